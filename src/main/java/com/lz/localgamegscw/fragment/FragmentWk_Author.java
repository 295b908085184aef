/*
 * Page that lists authors as two-per-row cards in a RecyclerView, split into a hot section and a
 * full section. initView creates the empty row list and a multi-type adapter with two row
 * delegates sharing one click handler; onPageVisible then fetches the list when the row list is
 * empty, or otherwise just redraws the adapter. getListData posts one form request, and the
 * success callback groups the returned hots and items into ClassListData rows before notifying the
 * adapter. mBooleanIsLoadingList keeps a second request from starting while one is in flight.
 */
package com.lz.localgamegscw.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.lz.localgamegscw.R;
import com.lz.localgamegscw.adapter.WkAdapterHot;
import com.lz.localgamegscw.adapter.WkAdapterItem;
import com.lz.localgamegscw.bean.ClassListBean;
import com.lz.localgamegscw.bean.ClassListData;
import com.lz.localgamegscw.bean.ClassesBean;
import com.lz.localgamegscw.bean.ClickBean;
import com.lz.localgamegscw.interfac.IOnBtnClick;
import com.lz.localgamegscw.utils.ClickUtil;
import com.lz.localgamegscw.utils.HTTPUtils.HttpUtil;
import com.lz.localgamegscw.utils.RequestFailStausUtil;
import com.lz.localgamegscw.utils.ScreenUtils;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

public class FragmentWk_Author extends BaseFragmentWkInner implements View.OnClickListener {
    private int mIntScreenWidth;
    private boolean mBooleanIsFirstVisible;
    private boolean mBooleanIsLoadingList;
    /**
     * Rows shown by mAdapter, which holds this same list; rows are added only when a response
     * arrives while the list is still empty, so it is filled once.
     */
    private List<ClassListData> mListData;
    private MultiItemTypeAdapter mAdapter;

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_author;
    }

    @Override
    protected void onPageVisible() {
        if (mBooleanIsFirstVisible) {
            mBooleanIsFirstVisible = false;
        }

        // mListData is null only before initView; an empty list means no successful response has
        // filled it yet, so each visit retries the request until one does.
        if (null != mListData && mListData.size() <= 0) {
            getListData();
        } else {
            refreshList();
        }
    }

    @Override
    protected void initView(View view) {
        mBooleanIsFirstVisible = true;
        mIntScreenWidth = ScreenUtils.getScreenWidth(mActivity);

        mListData = new ArrayList<>();
        RecyclerView mRecyclerView = view.findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new MultiItemTypeAdapter(mActivity, mListData);

        // Both delegates get this handler: it clears the runnable set through
        // setmRunnableAfterBuyVip and then dispatches a ClickBean with method czVip through
        // ClickUtil.
        IOnBtnClick mOnBtnClick = new IOnBtnClick() {
            @Override
            public void onClick(Object... params) {
                mActivity.setmRunnableAfterBuyVip(null);
                ClickBean click = new ClickBean();
                click.setMethod("czVip");
                ClickUtil.click(mActivity, click);
            }
        };
        WkAdapterHot mAdapterHot = new WkAdapterHot(mActivity, mOnBtnClick);
        mAdapter.addItemViewDelegate(mAdapterHot);
        WkAdapterItem mAdapterItem = new WkAdapterItem(mActivity, mOnBtnClick);
        mAdapter.addItemViewDelegate(mAdapterItem);
        mRecyclerView.setAdapter(mAdapter);

        //添加回弹效果
        OverScrollDecoratorHelper.setUpOverScroll(mRecyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
    }

    @Override
    public void onClick(View view) {
        if (mAntiShake.check(view)) return;

        switch (view.getId()) {
        }
    }

    public void refreshList() {
        // Redraws only when there are rows and the adapter exists; with an empty list
        // onPageVisible fetches instead.
        if (null != mListData && mListData.size() > 0 && null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void getListData() {
        // The flag is set before the request and cleared at the start of both callbacks, so a
        // failure or an empty body lets the next visit try again.
        if (mBooleanIsLoadingList) return;

        mBooleanIsLoadingList = true;

        HashMap<String, String> params = new HashMap<>();
        params.put("action", "queryClassList");
        params.put("grouptype", "2");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.host.example//miniapp/gs/gs.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                mBooleanIsLoadingList = false;

                if (TextUtils.isEmpty(result)) return;

                ClassListBean bean = mGson.fromJson(result, ClassListBean.class);
                // Status 0 is handled as success; any other status is passed with the whole body
                // to RequestFailStausUtil.
                if (bean.getStatus() == 0) {
                    // A response arriving after rows already exist is dropped, so overlapping
                    // fills cannot duplicate rows.
                    if (mListData.size() > 0) return;

                    List<ClassesBean> hotList = bean.getHots();
                    if (null != hotList && hotList.size() > 0) {
                        List<ClassesBean> beans = null;
                        ClassListData data = null;
                        // Entries are packed two to a row: each even index opens a new type-0 row,
                        // and it and the next entry go into that row's list. For 5 hot entries,
                        // rows start at 0, 2 and 4 holding 2, 2 and 1 entries; only the row at 0
                        // gets the hot title, and only the row at 4 matches size-1 or size-2, so
                        // only the last row gets the bottom margin.
                        for (int i = 0; i < hotList.size(); i++) {
                            if (i % 2 == 0) {
                                beans = new ArrayList<ClassesBean>();
                                data = new ClassListData();
                                data.setType(0);
                                data.setItems(beans);
                                if (i == 0) {
                                    data.setNeedHotTitle(true);
                                } else {
                                    data.setNeedHotTitle(false);
                                }

                                if (i == hotList.size() - 1 || i == hotList.size() - 2) {
                                    data.setNeedHotBottomMargin(true);
                                } else {
                                    data.setNeedHotBottomMargin(false);
                                }

                                mListData.add(data);
                            }

                            if (null != beans) beans.add(hotList.get(i));
                        }
                    }

                    List<ClassesBean> listAllAuthors = bean.getItems();
                    if (null != listAllAuthors && listAllAuthors.size() > 0) {
                        List<ClassesBean> beans = null;
                        ClassListData data = null;
                        for (int i = 0; i < listAllAuthors.size(); i++) {
                            if (i % 2 == 0) {
                                beans = new ArrayList<ClassesBean>();
                                data = new ClassListData();
                                data.setType(1);
                                data.setItems(beans);
                                // The item-section title goes on the first full-list row only when
                                // no hot rows were added, e.g. hots empty and items present.
                                if (i == 0 && mListData.size() <= 0) {
                                    data.setNeedItemTitle(true);
                                } else {
                                    data.setNeedItemTitle(false);
                                }

                                if (i == listAllAuthors.size() - 1 || i == listAllAuthors.size() - 2) {
                                    data.setNeedItemBottomMargin(true);
                                } else {
                                    data.setNeedItemBottomMargin(false);
                                }

                                mListData.add(data);
                            }

                            if (null != beans) beans.add(listAllAuthors.get(i));
                        }
                    }
                    // One notify after both sections are built redraws the whole list.
                    mAdapter.notifyDataSetChanged();
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // On failure nothing is shown and the rows stay empty, so the next onPageVisible
                // requests again.
                mBooleanIsLoadingList = false;
            }
        });
    }
}
