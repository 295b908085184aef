/*
 * Searches poems by keyword and lists the results, loading further pages as the list reaches its
 * end. search resets the paging state and asks for page 1, and getListData asks for the page after
 * mIntPageNum. mBooleanIsLoadList allows one request at a time, and mBooleanCanLoadMore lets the
 * footer trigger further pages only after a non-empty page has arrived.
 */
package com.lz.localgamegscw.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lz.localgamegscw.R;
import com.lz.localgamegscw.adapter.ClassedListAdapter;
import com.lz.localgamegscw.bean.GsBean;
import com.lz.localgamegscw.bean.MrgsBean;
import com.lz.localgamegscw.utils.HTTPUtils.HttpUtil;
import com.lz.localgamegscw.utils.LoadMoreWraper.MyLoadMoreWraper;
import com.lz.localgamegscw.utils.RequestFailStausUtil;
import com.lz.localgamegscw.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamegscw.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

/**
 * 搜索: poems whose title, author or text hold the keyword, paged like ClassesListActivity (an
 * empty page ends paging); a row opens GSDetailActivity.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEditSearch;
    private String mStringKeyword;
    /**
     * The last page shown for the current keyword; 0 before the first.
     */
    private int mIntPageNum;
    private List<GsBean> mListData;
    private MyLoadMoreWraper mLoadMoreAdapter;
    /**
     * True while a page request is in flight; it is cleared on every response and on failure.
     */
    private boolean mBooleanIsLoadList;
    /**
     * False until a non-empty page arrives, and false again after an empty page, so the footer
     * stops asking.
     */
    private boolean mBooleanCanLoadMore;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Drawable drawable = getResources().getDrawable(R.color.color_ffffff);
        StatusBarUtils.setStatusBarBg(this, drawable);
        StatusBarUtils.setStatusBarFontColor(this, true);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        mEditSearch = findViewById(R.id.et_search);

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mListData = new ArrayList<>();
        mLoadMoreAdapter = new MyLoadMoreWraper(new ClassedListAdapter(this, R.layout.item_classes_list, mListData));
        // A 1 px blank footer: binding it asks for the next page.
        View footer = new View(this);
        footer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        mLoadMoreAdapter.setLoadMoreView(footer);
        mLoadMoreAdapter.setOnLoadMoreListener(new MyLoadMoreWraper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Until a search has returned a non-empty page this flag is false, so no request
                // goes out without a keyword.
                if (mBooleanCanLoadMore) {
                    getListData();
                }
            }
        });
        recyclerView.setAdapter(mLoadMoreAdapter);
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
    }

    /**
     * Starts a new search for the field's text from page 1; an empty keyword is refused.
     */
    private void search() {
        // The text is trimmed, so blank input is refused with a toast.
        String keyword = mEditSearch.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showShortToast(this, "请输入诗名或作者");
            return;
        }
        mStringKeyword = keyword;
        // Resetting the load flag lets a new search start even while a page for the previous
        // keyword is still loading.
        mIntPageNum = 0;
        mBooleanIsLoadList = false;
        mBooleanCanLoadMore = false;
        // Old results are removed at once, before the first page for the new keyword arrives.
        mListData.clear();
        mLoadMoreAdapter.notifyDataSetChanged();
        getListData();
    }

    /**
     * Asks for the page after the last one shown.
     */
    private void getListData() {
        if (mBooleanIsLoadList) {
            return;
        }
        mBooleanIsLoadList = true;
        // The page number is computed now but stored in mIntPageNum only after a non-empty
        // success, so a failed page is requested again next time. For example, after page 2
        // succeeds and page 3 fails, the next request is page 3 again.
        final int page = mIntPageNum + 1;
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "searchGs");
        params.put("keyword", mStringKeyword);
        params.put("pageno", "" + page);
        HttpUtil.getInstance().postFormRequest(this, "https://service.example//miniapp/gs/gs.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // Cleared before any early return, so an empty body or a bad status does not block
                // later requests.
                mBooleanIsLoadList = false;
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                MrgsBean mrgsBean = mGson.fromJson(result, MrgsBean.class);
                // Gson gives null for a JSON null body, and that case is ignored.
                if (mrgsBean == null) {
                    return;
                }
                if (mrgsBean.getStatus() != 0) {
                    RequestFailStausUtil.handlerRequestErrorStatus(SearchActivity.this, result);
                    return;
                }
                List<GsBean> items = mrgsBean.getItems();
                // An empty or missing item list means there are no more pages: loading stops, and
                // the page number and list stay as they are.
                if (items == null || items.size() <= 0) {
                    mBooleanCanLoadMore = false;
                    return;
                }
                mIntPageNum = page;
                mBooleanCanLoadMore = true;
                mListData.addAll(items);
                mLoadMoreAdapter.notifyDataSetChanged();
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // Only the in-flight flag is cleared and mBooleanCanLoadMore is unchanged, so the
                // footer can retry the same page.
                mBooleanIsLoadList = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                search();
                break;
        }
    }
}
