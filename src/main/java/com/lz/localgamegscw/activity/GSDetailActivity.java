/*
 * Shows one record identified by the "gsid" intent extra. It reads the title and the caller's
 * collection flags from the intent, loads the local collection state on a background thread, and
 * posts a queryGsInfo form request whose JSON fills the author line, the content split at
 * punctuation, the expandable zhushi text and the intro panel. The collection button runs its add
 * or remove on the thread pool, gated by mBooleanCanClickSc so taps are ignored while work is
 * pending, then updates the icon on the UI thread. On closing, finish hands the new collection
 * state back only when the caller asked for it and it changed. A failed add can store a retry that
 * onActivityResult runs after a payment result.
 */
package com.lz.localgamegscw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lz.localgamegscw.R;
import com.lz.localgamegscw.bean.GsBean;
import com.lz.localgamegscw.utils.CollectionUtils;
import com.lz.localgamegscw.utils.HTTPUtils.HttpUtil;
import com.lz.localgamegscw.utils.RequestFailStausUtil;
import com.lz.localgamegscw.utils.ScreenUtils;
import com.lz.localgamegscw.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamegscw.utils.ThreadPoolUtils;
import com.lz.localgamegscw.utils.db.DbService;
import com.lz.localgamegscw.view.StrokeTextView;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.regex.Pattern;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

/**
 * 详情
 */
public class GSDetailActivity extends BaseActivity implements View.OnClickListener {

    private String mStringGsid;
    private TextView mTextAuthor;
    private StrokeTextView mTextContent;
    private GsBean mGsBean;
    private FrameLayout mFrameZhushi;
    private ExpandableTextView mExpandableTextView;
    private ImageButton mImageBtnExpand;
    private LinearLayout mLinearBtnExpand;
    private FrameLayout mFrameAuthorDes;
    private TextView mTextAuthorDes;
    private ImageView mImageCollection;
    /**
     * Current collection state. The initial DB query sets it, and each successful add or remove
     * flips it; finish compares it with mBooleanHasCollectionOrgin.
     */
    private boolean mBooleanHasCollection =false;
    /**
     * Gate for the collection button. It stays false until the initial DB query returns and again
     * while a toggle runs on the thread pool; onClick ignores collection taps while it is false.
     */
    private boolean mBooleanCanClickSc = false;
    //收藏数据
    private boolean mBoolenNeedBackCollectionRestult = false;
    /**
     * Read from the "isCollection" extra, which defaults to true when the caller does not supply
     * it.
     */
    private boolean mBooleanHasCollectionOrgin = true;//收藏的原始状态：收藏了还是没收藏

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gs_detail);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        FrameLayout flTitle = findViewById(R.id.fl_title);
        flTitle.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        findViewById(R.id.iv_back).setOnClickListener(this);

        // This id drives the DB lookup, the request and the returned result; an empty id makes the
        // activity call finish.
        mStringGsid = getIntent().getStringExtra("gsid");
        if (TextUtils.isEmpty(mStringGsid)) {
            finish();
        }

        // Both values only matter in finish, which returns a result when the first is true and the
        // state differs from the second.
        mBoolenNeedBackCollectionRestult = getIntent().getBooleanExtra("needBackCollectionResult", false);
        mBooleanHasCollectionOrgin = getIntent().getBooleanExtra("isCollection", true);


        TextView textTitle = findViewById(R.id.tv_title);
        textTitle.getPaint().setFakeBoldText(true);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            // The title arrives URL-encoded; URLDecoder.decode also turns '+' into spaces.
            textTitle.setText(URLDecoder.decode(title));
        }

        mTextAuthor = findViewById(R.id.tv_author);
        mTextContent = findViewById(R.id.tv_gs_content);

        ExpandableTextView tv_expand = findViewById(R.id.expand_text_view);
        mExpandableTextView = tv_expand.findViewById(R.id.expand_text_view);
        TextView tv_expand_str = findViewById(R.id.tv_expand);
        // Keeps the separate "展开全文"/"收起全文" label in step with the expandable view's current state.
        mExpandableTextView.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(TextView textView, boolean isExpanded) {
                if (isExpanded) {
                    tv_expand_str.setText("收起全文");
                } else {
                    tv_expand_str.setText("展开全文");
                }
            }
        });
        mFrameZhushi = findViewById(R.id.fl_zhushi);
        mImageBtnExpand = findViewById(R.id.expand_collapse);
        mLinearBtnExpand = findViewById(R.id.ll_show_all_zhushi);
        // The whole row is forwarded in onClick to the view's own collapse button, so tapping
        // anywhere in it toggles the zhushi text.
        mLinearBtnExpand.setOnClickListener(this);
        mFrameAuthorDes = findViewById(R.id.fl_author_des);
        mTextAuthorDes = findViewById(R.id.tv_author_des);

        LinearLayout linearLayout = findViewById(R.id.ll_collection);
        mImageCollection = findViewById(R.id.iv_collection);

        linearLayout.setOnClickListener(this);

        // 查询本地收藏状态
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the thread pool because it queries the database. The result goes into
                // the shared field, then the icon and the click gate are set on the UI thread, so
                // the button stays inert until this lookup completes.
                mBooleanHasCollection = DbService.getInstance().hasCollectGS(GSDetailActivity.this, mStringGsid);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int res = mBooleanHasCollection ? R.mipmap.index_ysc : R.mipmap.index_wsc;
                        mImageCollection.setImageResource(res);
                        mBooleanCanClickSc = true;
                    }
                });
            }
        });


        // Adds over-scroll bounce to the page's scroll view.
        OverScrollDecoratorHelper.setUpOverScroll((ScrollView) findViewById(R.id.scrollview));
        getGsData();
    }

    /**
     * Posts action=queryGsInfo with the record id as form fields. On success the JSON becomes
     * mGsBean, which the collection toggle depends on, so collection taps do nothing until a
     * response has been parsed.
     */
    private void getGsData() {

        HashMap<String, String> map = new HashMap<>();
        map.put("action", "queryGsInfo");
        map.put("gsid", mStringGsid);
        HttpUtil.getInstance().postFormRequest(GSDetailActivity.this, "https://app.example//miniapp/gs/gs.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty body leaves the views untouched and mGsBean unchanged.
                if (TextUtils.isEmpty(result)) return;
                mGsBean = mGson.fromJson(result, GsBean.class);
                // Sets the type to "wk" before storing the bean, so addCollect later receives it
                // with that type.
                mGsBean.setMtype("wk");
                // Status 0 fills the views; any other status passes the raw response to
                // RequestFailStausUtil.
                if (mGsBean.getStatus() == 0) {
                    String author = mGsBean.getAuthor();
                    String chaodai = mGsBean.getChaodai();
                    // Example: chaodai "X" and author "Y" give "[X] Y"; with only an author the
                    // text starts with a space, " Y".
                    String authorStr = "";
                    if (!TextUtils.isEmpty(chaodai)) {
                        authorStr = authorStr + "[" + URLDecoder.decode(chaodai) + "]";
                    }
                    if (!TextUtils.isEmpty(author)) {
                        authorStr = authorStr + " " + URLDecoder.decode(author);
                    }
                    mTextAuthor.setText(authorStr);


                    // 正文按标点换行
                    String zhengwen = mGsBean.getZhengwen();
                    if (!TextUtils.isEmpty(zhengwen)) {
                        String content = URLDecoder.decode(zhengwen);
                        // Adds a line break after every Unicode punctuation character (\p{P}). For
                        // example, "ab,cd.ef" becomes "ab,\ncd.\nef": each mark flushes the
                        // pending run plus "\n", and the trailing "ef" is appended by the check
                        // after the loop.
                        char[] cArray = content.toCharArray();
                        String each = "";
                        String contentLast = "";
                        for (int i = 0; i < cArray.length; i++) {
                            char c = cArray[i];
                            each += c;
                            //标点符号
                            String regex = "\\p{P}";
                            String charString = "" + c;
                            boolean matches = Pattern.matches(regex, charString);
                            if (matches) {
                                //这里需要注意，最后一个标点符号
                                if (i == cArray.length - 1) {
                                    contentLast += each;
                                } else {
                                    contentLast += each + "\n";
                                }
                                each = "";
                            }
                        }
                        if (!TextUtils.isEmpty(each)) {
                            contentLast += each;
                        }
                        mTextContent.setText(contentLast);
                    }


                    String zhushi = mGsBean.getZhushi();
                    if (!TextUtils.isEmpty(zhushi)) {
                        mFrameZhushi.setVisibility(View.VISIBLE);
                        zhushi = URLDecoder.decode(zhushi);
                        mExpandableTextView.setText(zhushi);

                        // Posted so it runs after the expandable view has laid out the text and
                        // decided whether its collapse button is needed. The outer "show all" row
                        // mirrors that button and is hidden when the text fits without it.
                        mExpandableTextView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mImageBtnExpand.getVisibility() != View.VISIBLE) {
                                    mLinearBtnExpand.setVisibility(View.GONE);
                                } else {
                                    mLinearBtnExpand.setVisibility(View.VISIBLE);
                                }
                            }
                        });

                    } else {
                        mFrameZhushi.setVisibility(View.GONE);
                    }
                    // The intro panel is shown only when an intro is present; otherwise it is
                    // hidden.
                    String intro = mGsBean.getIntro();
                    if (!TextUtils.isEmpty(intro)) {
                        mFrameAuthorDes.setVisibility(View.VISIBLE);
                        intro = URLDecoder.decode(intro);
                        mTextAuthorDes.setText(intro);
                    } else {
                        mFrameAuthorDes.setVisibility(View.GONE);
                    }

                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(GSDetailActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    @Override
    public void finish() {
        //回收结果
        if (mBoolenNeedBackCollectionRestult) {
            //对比原始状态  和  现在状态有变化
            if (mBooleanHasCollectionOrgin != mBooleanHasCollection) {
                Intent intent = getIntent();
                intent.putExtra("gsid", mStringGsid);
                intent.putExtra("isCollection", mBooleanHasCollection);
                setResult(RESULT_OK,intent);
            }
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        // Taps rejected by mAntiShake.check are dropped before any action runs.
        if (mAntiShake.check(v)) return;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_show_all_zhushi:
                // Delegates to the expandable view's own button, so its toggle logic and state
                // listener, which relabels the row, both run.
                mImageBtnExpand.performClick();
                break;
            case R.id.ll_collection:
                //有数据
                if (mGsBean != null) {
                    if (mBooleanCanClickSc) {
                        // The gate is cleared before the background work starts, so repeated taps
                        // are ignored until one of the branches below sets it back.
                        mBooleanCanClickSc = false;
                    } else {
                        //数据没处理完 稍后
                        return;
                    }
                    //收藏
                    ThreadPoolUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Remove path: the flag flips only when removeCollect reports success.
                            // The gate is restored on the UI thread together with the icon change,
                            // or directly when nothing changed.
                            if (mBooleanHasCollection) {
                                boolean removeCollect = CollectionUtils.getInstance().removeCollect(GSDetailActivity.this, mGsBean.getGsid());
                                if (removeCollect) {
                                    mBooleanHasCollection = false;
                                }
                                if (removeCollect && mImageCollection!=null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mImageCollection.setImageResource(R.mipmap.index_wsc);
                                            mBooleanCanClickSc = true;
                                        }
                                    });
                                }else{
                                    mBooleanCanClickSc = true;
                                }
                            } else {
                                // Add path: when addCollect fails, a retry is stored for after a
                                // payment. In both outcomes the gate is restored, either with the
                                // icon update or directly.
                                boolean addCollect = CollectionUtils.getInstance().addCollect(GSDetailActivity.this, mGsBean);
                                if (addCollect) {
                                    mBooleanHasCollection = true;
                                }else{
                                    setmRunnableAfterBuyVip(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Runs later from onActivityResult on the main thread,
                                            // so the icon is set directly. It adds again and
                                            // updates the state only if that second add succeeds.
                                            if (mGsBean!=null && CollectionUtils.getInstance().addCollect(GSDetailActivity.this, mGsBean)){
                                                mBooleanHasCollection = true;
                                                mImageCollection.setImageResource(R.mipmap.index_ysc);
                                            }
                                        }
                                    });
                                }
                                if (addCollect && mImageCollection!=null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mImageCollection.setImageResource(R.mipmap.index_ysc);
                                            mBooleanCanClickSc = true;
                                        }
                                    });
                                }else{
                                    mBooleanCanClickSc = true;
                                }
                            }
                        }
                    });

                }
                break;
        }
    }

    // 开通会员的 回调
    private Runnable mRunnableAfterBuyVip;

    /**
     * Stores the retry created by a failed add; onActivityResult runs it once and then clears it.
     */
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that carry no data intent are ignored.
        if (data==null)return;

        // The stored retry runs only for request code 10001 with RESULT_OK and a true "paysuccess"
        // extra. It is cleared afterwards, so it fires at most once.
        if (10001 == requestCode && RESULT_OK == resultCode) {
            boolean isVip = data.getBooleanExtra("paysuccess", false);
            if (mRunnableAfterBuyVip!=null && isVip) {
                mRunnableAfterBuyVip.run();
                mRunnableAfterBuyVip = null;
            }
        }
    }
}
