/*
 * Shows the paged list of entries for the category id passed in the intent, and closes at once
 * when that id is missing. getListData loads page 1 on open. It loads the next page when the
 * load-more wrapper asks and the last page was non-empty. A flag allows only one request at a
 * time. The page number is advanced before a load-more request and rolled back if it fails. Each
 * returned entry is kept only if its decoded text has no overly long stretch without punctuation.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamegscw.R;
import com.lz.localgamegscw.adapter.ClassedListAdapter;
import com.lz.localgamegscw.bean.GsBean;
import com.lz.localgamegscw.bean.MrgsBean;
import com.lz.localgamegscw.utils.HTTPUtils.HttpUtil;
import com.lz.localgamegscw.utils.LoadMoreWraper.MyLoadMoreWraper;
import com.lz.localgamegscw.utils.RequestFailStausUtil;
import com.lz.localgamegscw.utils.StatusBarUtil.StatusBarUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

/**
 * 某分类下的文章列表
 */
public class ClassesListActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The 1-based page number of the page being requested, sent as "pageno".
     */
    private int mIntPageNum;
    private String mStringCid;
    private ClassedListAdapter mAdapter;
    private MyLoadMoreWraper mLoadMoreAdapter;
    private List<GsBean> mListData;
    /**
     * True while a request is in flight; getListData returns early while it is set.
     */
    private boolean mBooleanIsLoadList;
    /**
     * Becomes true after a non-empty page and false after an empty one, which stops further
     * load-more requests.
     */
    private boolean mBooleanCanLoadMore;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activvity_class_list);
        initView();
    }

    private void initView() {
        mStringCid=getIntent().getStringExtra("cid");
        if(TextUtils.isEmpty(mStringCid)){//没有分类id
            finish();
            return;
        }
        Drawable drawable = getResources().getDrawable(R.color.color_ffffff);
        StatusBarUtils.setStatusBarBg(this, drawable);
        StatusBarUtils.setStatusBarFontColor(this,true);
        ImageView ivBack=findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        TextView tvCName=findViewById(R.id.tv_cname);
        tvCName.getPaint().setFakeBoldText(true);
        String cname=getIntent().getStringExtra("cname");
        if(!TextUtils.isEmpty(cname)){
            tvCName.setText(URLDecoder.decode(cname));
        }
        RecyclerView recyclerView=findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        mListData=new ArrayList<>();
        mAdapter=new ClassedListAdapter(this,R.layout.item_classes_list,mListData);
        mLoadMoreAdapter=new MyLoadMoreWraper(mAdapter);
        // A 1px-high blank view serves as the load-more footer, so no visible footer is shown.
        View view=new View(this);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        mLoadMoreAdapter.setLoadMoreView(view);
        mLoadMoreAdapter.setOnLoadMoreListener(new MyLoadMoreWraper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more requests are ignored until a non-empty page has arrived, and again
                // after an empty page.
                if(mBooleanCanLoadMore){//可以加载更多
                    getListData(true);
                }
            }
        });
        recyclerView.setAdapter(mLoadMoreAdapter);
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        getListData(false);
    }
    /**
     * 列表数据
     */
    private void getListData(final boolean loadMore) {
        // A call made while another request is running is dropped, not queued.
        if(mBooleanIsLoadList){
            return;
        }
        mBooleanIsLoadList =true;
        if(loadMore){
            // Advances before sending, e.g. after page 3 this requests page 4.
            mIntPageNum++;
        }else{
            mIntPageNum=1;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("action","queryGsList");
        params.put("cid",mStringCid);
        params.put("pageno",""+mIntPageNum);
        HttpUtil.getInstance().postFormRequest(this,
                "https://service.example//miniapp/gs/gs.ashx",
                params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleanIsLoadList =false;
                // The failed page is asked for again by the next load-more.
                if(loadMore){
                    // Rolls back, e.g. from 4 to 3, so the next load-more asks for page 4 again.
                    mIntPageNum--;
                }
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                // Reset first, so a body that does not parse cannot block later loads.
                mBooleanIsLoadList =false;
                if(TextUtils.isEmpty(result)){
                    mBooleanIsLoadList =false;
                    return;
                }
                MrgsBean mrgsBean=mGson.fromJson(result,MrgsBean.class);
                if(mrgsBean==null){
                    mBooleanIsLoadList =false;
                    return;
                }
                int status=mrgsBean.getStatus();
                if(status==0){
                    List<GsBean> listData=mrgsBean.getItems();
                    // An empty page stops load-more and leaves the list and the adapter unchanged.
                    if(listData==null||listData.size()<=0){
                        mBooleanIsLoadList =false;
                        mBooleanCanLoadMore=false;
                        return;
                    }else{
                        mBooleanCanLoadMore=true;
                    }
                    // A refresh clears the old rows only after a non-empty page arrives, so a
                    // failed refresh keeps them on screen.
                    if(!loadMore){//重新加载第一页
                        mListData.clear();
                    }
                    //过滤数据：跳过两个标点之间超过15个字的内容
                    for(GsBean gsBean:listData){
                        String zhengwen = gsBean.getZhengwen();
                        // Entries with empty text are never added.
                        if(!TextUtils.isEmpty(zhengwen)){
                            zhengwen=URLDecoder.decode(zhengwen);
                            char[] charArray = zhengwen.toCharArray();
                            boolean isCanAdd = true;
                            String stringNoPunctuation="";
                            // The run includes the punctuation mark that ends it, so a run passes
                            // only if it is at most 15 characters including that mark. For
                            // example, 15 characters plus a comma makes 16 and rejects the entry.
                            for(char ch:charArray){
                                stringNoPunctuation+=ch;
                                // \p{P} is the Unicode punctuation category, so full-width marks
                                // such as ， and 。 also end a run.
                                if(Pattern.matches("\\p{P}",""+ch)){
                                    //清除
                                    if(stringNoPunctuation.length()>15){
                                        isCanAdd = false;
                                        break;
                                    }
                                    stringNoPunctuation="";
                                }
                            }
                            // Checks the text after the last punctuation mark. That run has no
                            // closing mark, so up to 15 characters pass.
                            if(!TextUtils.isEmpty(stringNoPunctuation)&&stringNoPunctuation.length()>15){
                                isCanAdd=false;
                            }
                            if(isCanAdd){
                                mListData.add(gsBean);
                            }
                        }
                    }
                    // Notifies the wrapper rather than the inner adapter so that the footer
                    // position is recalculated too; a full refresh is sent even when rows were
                    // only appended.
                    mLoadMoreAdapter.notifyDataSetChanged();
                    mBooleanIsLoadList =false;
                }else{
                    mBooleanIsLoadList =false;
                    // For a non-zero status, the list and the load-more flag stay as they were,
                    // and the raw body goes to the shared error handler.
                    RequestFailStausUtil.handlerRequestErrorStatus(ClassesListActivity.this,result);
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }
        switch(v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
