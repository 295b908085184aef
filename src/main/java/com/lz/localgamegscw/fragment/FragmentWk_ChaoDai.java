/*
 * Shows a vertical list of class entries fetched from the server with grouptype 1, laid out two
 * per row in a RecyclerView. initView must run first: it creates mListData and hands that same
 * list to a MultiItemTypeAdapter that has a hot-row delegate and an item-row delegate. Each time
 * the page becomes visible, onPageVisible either starts getListData while the list is empty or
 * just redraws what is already there. getListData fills mListData in its network callback, hot
 * rows before item rows, and mBooleanIsLoadingList keeps a second request from starting while one
 * is in flight.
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

public class FragmentWk_ChaoDai extends BaseFragmentWkInner implements View.OnClickListener {
    private boolean mBooleanIsFirstVisible;
    private MultiItemTypeAdapter mAdapter;
    private int mIntScreenWidth;
    /**
     * Backing list of rows, shared by reference with mAdapter, so adding to it and calling
     * notifyDataSetChanged is enough to update the screen.
     */
    private List<ClassListData> mListData;
    /**
     * True from the start of getListData until the request succeeds or fails, so overlapping
     * requests are refused.
     */
    private boolean mBooleanIsLoadingList;

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_chaodai;
    }

    @Override
    protected void onPageVisible() {
        if (mBooleanIsFirstVisible) {
            mBooleanIsFirstVisible = false;
        }
        // An empty list means no successful load yet, so a fetch starts; otherwise only a redraw
        // is needed. A null list (before initView) falls to refreshList, which ignores it.
        if (mListData != null && mListData.size() <= 0) {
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
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new MultiItemTypeAdapter(mActivity, mListData);
        // Shared by both row delegates: a buy tap clears the activity's pending after-VIP-purchase
        // runnable, then dispatches a ClickBean with method "czVip" through ClickUtil.
        IOnBtnClick clickBuyBtn = new IOnBtnClick() {
            @Override
            public void onClick(Object... params) {
                mActivity.setmRunnableAfterBuyVip(null);
                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                ClickUtil.click(mActivity, clickBean);
            }
        };
        // Both delegates sit on the same adapter; getListData marks each row with type 0 (hot) or
        // 1 (item) for them.
        mAdapter.addItemViewDelegate(new WkAdapterHot(mActivity, clickBuyBtn));
        mAdapter.addItemViewDelegate(new WkAdapterItem(mActivity, clickBuyBtn));
        recyclerView.setAdapter(mAdapter);
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
    }

    public void refreshList() {
        // Skips the redraw while nothing has been loaded.
        if (mListData != null && mListData.size() > 0) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void getListData() {
        // Returns at once while an earlier request is pending; both callbacks clear the flag, so a
        // failed load can be retried on the next onPageVisible.
        if (mBooleanIsLoadingList) {
            return;
        }
        mBooleanIsLoadingList = true;

        HashMap<String, String> params = new HashMap<>();
        params.put("action", "queryClassList");
        params.put("grouptype", "1");

        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.appserver.example//miniapp/gs/gs.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // Cleared before parsing, so an empty body or a parse exception still lets later
                // requests run.
                mBooleanIsLoadingList = false;
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                ClassListBean bean = mGson.fromJson(result, ClassListBean.class);
                // Status 0 is the only case that builds rows; any other status hands the raw body
                // to RequestFailStausUtil.
                if (bean.getStatus() == 0) {
                    // Drops a response that arrives after the list is already filled, so rows are
                    // never added twice.
                    if (mListData.size() > 0) {
                        return;
                    }
                    List<ClassesBean> hotList = bean.getHots();
                    List<ClassesBean> hotChildren = null;
                    if (hotList != null && hotList.size() > 0) {
                        // Groups hots two per row: a new ClassListData starts at each even index
                        // and the next odd index joins it. With 5 hots the rows hold [0,1], [2,3],
                        // [4].
                        for (int i = 0; i < hotList.size(); i++) {
                            if (i % 2 == 0) {
                                hotChildren = new ArrayList<>();
                                ClassListData classListData = new ClassListData();
                                classListData.setType(0);
                                classListData.setItems(hotChildren);
                                if (i == 0) {
                                    // Only the first hot row carries the hot title.
                                    classListData.setNeedHotTitle(true);
                                } else {
                                    classListData.setNeedHotTitle(false);
                                }
                                // Matches only the row starting at one of the last two indexes,
                                // which is always the last row: with 4 hots the row starting at 2
                                // (size-2), with 5 hots the row starting at 4 (size-1).
                                if (i == hotList.size() - 1 || i == hotList.size() - 2) {
                                    classListData.setNeedHotBottomMargin(true);
                                } else {
                                    classListData.setNeedHotBottomMargin(false);
                                }
                                mListData.add(classListData);
                            }
                            if (hotChildren != null) {
                                hotChildren.add(hotList.get(i));
                            }
                        }
                    }
                    List<ClassesBean> itemList = bean.getItems();
                    List<ClassesBean> listChildren = null;
                    if (itemList != null && itemList.size() > 0) {
                        // Same pairing for the items, as rows of type 1.
                        for (int i = 0; i < itemList.size(); i++) {
                            if (i % 2 == 0) {
                                listChildren = new ArrayList<>();
                                ClassListData classListData = new ClassListData();
                                classListData.setType(1);
                                classListData.setItems(listChildren);
                                // The item title goes on the first item row only when no hot rows
                                // were added; with 3 hots there are already 2 rows, so no item row
                                // gets it.
                                if (i == 0 && mListData.size() <= 0) {
                                    classListData.setNeedItemTitle(true);
                                } else {
                                    classListData.setNeedItemTitle(false);
                                }
                                if (i == itemList.size() - 1 || i == itemList.size() - 2) {
                                    classListData.setNeedItemBottomMargin(true);
                                } else {
                                    classListData.setNeedItemBottomMargin(false);
                                }
                                mListData.add(classListData);
                            }
                            if (listChildren != null) {
                                listChildren.add(itemList.get(i));
                            }
                        }
                    }
                    // One full redraw after all hot and item rows are added.
                    mAdapter.notifyDataSetChanged();
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // Failure only clears the flag; the list stays empty, so the next onPageVisible
                // fetches again.
                mBooleanIsLoadingList = false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // A tap that mAntiShake.check flags is dropped before the id switch.
        if (mAntiShake.check(view)) {
            return;
        }
        switch (view.getId()) {

        }
    }
}
