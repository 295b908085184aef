/*
 * Runs a five-question timed fill-in quiz. Each question is a text from the server that is split
 * at punctuation, and the player picks the missing segment from shuffled distractors. A start page
 * limits non-VIP players to a daily number of attempts, counted in SharedPreferences and checked
 * against a limit from the server's ad config; past the limit they must watch a rewarded ad or buy
 * VIP. getLevelData clears the last question and fetches the next, and setLevelData parses it,
 * renders it through three adapters and starts a 20-second countdown driven by mHandler. The
 * answer adapter reports back through IOplayGameStatus, which schedules the next question or, once
 * five have been shown, gameEnd and its summary page.
 */
package com.lz.localgamegscw.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamegscw.R;
import com.lz.localgamegscw.adapter.game.AnswerDtQuestionAdapter;
import com.lz.localgamegscw.adapter.game.AnswerDtShowAdapter;
import com.lz.localgamegscw.adapter.game.DZCSQuestionShowAdapter;
import com.lz.localgamegscw.bean.ClickBean;
import com.lz.localgamegscw.bean.GsBean;
import com.lz.localgamegscw.interfac.IOplayGameStatus;
import com.lz.localgamegscw.interfac.ISuccess;
import com.lz.localgamegscw.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamegscw.utils.CalendarUtil;
import com.lz.localgamegscw.utils.ClickUtil;
import com.lz.localgamegscw.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamegscw.utils.HTTPUtils.HttpUtil;
import com.lz.localgamegscw.utils.JsonUtil;
import com.lz.localgamegscw.utils.LayoutParamsUtil;
import com.lz.localgamegscw.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgamegscw.utils.RequestFailStausUtil;
import com.lz.localgamegscw.utils.ScreenUtils;
import com.lz.localgamegscw.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamegscw.utils.ThreadPoolUtils;
import com.lz.localgamegscw.utils.ToastUtils;
import com.lz.localgamegscw.utils.UserAccountUtil;
import com.lz.localgamegscw.utils.db.DbService;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 答题页面
 */
public class SCDTActivity extends BaseActivity implements View.OnClickListener,IOplayGameStatus {

    //初始值为20
    private int mIntJsTime = 20;
    /**
     * Countdown driver on the main looper. Each ADD_TIME_GAME message lowers mIntJsTime by one and
     * queues the next tick through startAddGameTime, so the count drops once per second. Starting
     * from 20, the twentieth tick brings it to 0 about 20 s after setLevelData. At that point
     * input is locked, the adapter is told to show the correct answer, the error sound plays and
     * the timer text is replaced.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ADD_TIME_GAME){
                mIntJsTime--;
                if (mIntJsTime <= 0){
                    if (mAnswerDtQuestionAdapter != null){
                        mAnswerDtQuestionAdapter.setCanGameClick(false);
                        mAnswerDtQuestionAdapter.onAnswerQuestionTimeOut(mStringAnswer);
                    }
                    mBooleanCanGameClick = false;
                    SoundPoolUtil.getInstance().playFillError(SCDTActivity.this);
                    if (mTextCutDownTime != null){
                        mTextDsjText.setVisibility(View.GONE);
                        mTextCutDownTime.setText("时间到！");
                    }
                    // The revealed answer stays on screen for 2 s before getLevelData's levelClear
                    // wipes the grids or gameEnd covers them.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // mIntTotalQuestionCnt counts questions already rendered, since
                            // setLevelData raises it. When the fifth question times out, the value
                            // is 5 and the round ends instead of requesting a sixth.
                            if (mIntTotalQuestionCnt >= 5){
                                gameEnd();
                            }else {
                                getLevelData();
                            }
                        }
                    },2000);
                }else {
                    // Still counting down, so show the new value and queue the next one-second
                    // tick.
                    if (mTextCutDownTime != null){
                        mTextCutDownTime.setText(""+mIntJsTime);
                    }
                    startAddGameTime();
                }

            }
        }
    };
    /**
     * Message code for one countdown tick. startAddGameTime sends it, cancleAddGameTime removes
     * it, and mHandler consumes it.
     */
    private static final int ADD_TIME_GAME = 102;

    private ImageView mImageEndPageAdIcon;
    private TextView mTextEndPageNotiliDes;
    private FrameLayout mFrameEndPageAgain;
    private FrameLayout mFrameEndPageItem1;
    private FrameLayout mFrameEndPageItem2;
    private FrameLayout mFrameEndPageItem3;
    private FrameLayout mFrameEndPageItem4;
    private FrameLayout mFrameEndPageItem5;
    private TextView mTextEndPageItem1;
    private TextView mTextEndPageItem2;
    private TextView mTextEndPageItem3;
    private TextView mTextEndPageItem4;
    private TextView mTextEndPageItem5;
    /**
     * Action saved before the VIP purchase screen opens. onActivityResult runs it once on a
     * successful payment and then sets it back to null.
     */
    private Runnable mRunnableAfterBuyVip;
    private LinearLayout mLinearEngPageCzVip;
    private LinearLayout mLinearEndPageBackIndex;
    private FrameLayout mFrameEndPage;
    private TextView mTextEndPageTotalCnt;
    private TextView mTextEndPageRightCnt;
    /**
     * Every question shown in the current round, in display order. The end page reads indices 0 to
     * 4 for its five rows and their detail links. The list is cleared only when a replay starts.
     */
    private List<GsBean> mListGsBeans;
    private LinearLayout mLinearStartPage;
    //----游戏相关
    private DZCSQuestionShowAdapter mQuestionShowAdapter;
    /**
     * Question currently on screen. It is null from levelClear until the next successful response
     * is parsed.
     */
    private GsBean mGsBean;
    private LinearLayout mLinearQuestionContainer;
    private TextView mTextCutDownTime;
    private TextView mTextDsjText;
    private FrameLayout mFrameBottoomGridContainer;

    private AnswerDtShowAdapter mAnswerDtShowAdapter;
    private AnswerDtQuestionAdapter mAnswerDtQuestionAdapter;
    /**
     * Segment the player must choose. setLevelData sets it, the answer adapter gets it, and the
     * timeout path shows it. levelClear resets it to an empty string.
     */
    private String mStringAnswer;
    /**
     * Screen width in pixels. All layout sizes below are scaled from it against a 375-unit-wide
     * design.
     */
    private int mIntScreenWidth;
    private int mIntBottomGridMargins;
    private int mIntBottomGridJianju;
    private int mIntBottomGridHeight;
    private int mIntAnswerRightCnt;
    /**
     * Shared guard against repeated or early taps on the start, replay and end-page buttons. It is
     * false while a question loads, while an ad plays, during the end page's entry animation, and
     * for non-VIP players until the ad config has been read.
     */
    private boolean mBooleanCanGameClick;
    private TextView mTextLevel;
    /**
     * Number of questions rendered in this round. It is shown as the level number, ends the round
     * at 5, and is reset to 0 only by replay.
     */
    private int mIntTotalQuestionCnt;
    //限制
    private int mIntTLNum = 3;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scdt);
        initView();
    }

    /**
     * Hides system UI, binds and sizes the views, and creates the adapters and the question list.
     * It then picks the start page layout: VIP users can start at once, while everyone else waits
     * for getAdConfig's callback before the attempt limit is checked and clicks are enabled.
     */
    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this,true);
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        mBooleanCanGameClick = false;
        //开始界面
        mLinearStartPage = findViewById(R.id.ll_start_page);
        FrameLayout frameStartPageBack = findViewById(R.id.fl_start_page_back);
        // The top margin is the status bar height plus 7/375 of the width. On a 1080 px screen
        // that is 1080*7/375 = 20 px below the status bar.
        LayoutParamsUtil.setLinearLayoutParams(frameStartPageBack, FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT,
                new int[]{0,StatusBarUtils.getStatusBarHeight(this) + mIntScreenWidth*7/375,0,0});

        ImageView ivStartPageBack = findViewById(R.id.iv_start_page_back);
        ivStartPageBack.setOnClickListener(this);

        TextView tvStartPageNoTiliDes = findViewById(R.id.tv_start_page_no_tili_des);
        View viewStartPageNoTiliFenge = findViewById(R.id.view_start_page_no_tili_fenge);

        FrameLayout flStartPageNoTiliBtn = findViewById(R.id.fl_start_page_no_tili_btn);
        flStartPageNoTiliBtn.setOnClickListener(this);

        TextView tvStartPageStartBtn = findViewById(R.id.tv_start_page_start_btn);
        tvStartPageStartBtn.setOnClickListener(this);

        View viewStartPageVipFenge = findViewById(R.id.view_start_page_vipfenge);
        LinearLayout llStartPageCzvip = findViewById(R.id.ll_start_page_czvip);
        llStartPageCzvip.setOnClickListener(this);

        //返回
        FrameLayout gameContainer = findViewById(R.id.fl_game_page);
        gameContainer.setPadding(0,StatusBarUtils.getStatusBarHeight(this),0,0);
        ImageView backIv = findViewById(R.id.iv_back);
        backIv.setOnClickListener(this);
        //关卡
        ImageView ivTitleBg = findViewById(R.id.iv_title_bg);
        int realTitleBottomHight = ScreenUtils.dp2px(this,60);
        // Keeps the title background at a 430:120 aspect ratio. At 3x density, 60 dp is 180 px
        // tall, so the width is 180*430/120 = 645 px.
        int realTitleBottomWidth = realTitleBottomHight*430/120;
        LayoutParamsUtil.setFrameLayoutParams(ivTitleBg,realTitleBottomWidth,ViewGroup.LayoutParams.MATCH_PARENT,null);
        mTextLevel = findViewById(R.id.tv_current_level);
        // The question area is 196/375 of the width, so 1080 px gives 1080*196/375 = 564 px.
        int realQuestionHight = mIntScreenWidth*196/375;
        LayoutParamsUtil.setFrameLayoutParams(findViewById(R.id.fl_question_content), ViewGroup.LayoutParams.MATCH_PARENT,realQuestionHight,null);
        mLinearQuestionContainer = findViewById(R.id.ll_question_container);

        mTextCutDownTime = findViewById(R.id.tv_cutdown_time);
        mTextDsjText = findViewById(R.id.tv_dsj_text);
        mFrameBottoomGridContainer = findViewById(R.id.fl_bottom_grid_container);
        // Bottom answer grid geometry, kept for every later showAnsers call. On a 375 px screen
        // the side margin is 43 and the row height is (375-86)*54/291 = 53 px. The gap between
        // cells is a fixed 12 dp.
        mIntBottomGridMargins = mIntScreenWidth*43/375;
        mIntBottomGridJianju = ScreenUtils.dp2px(this,12);
        mIntBottomGridHeight = (mIntScreenWidth - mIntBottomGridMargins*2) * 54 / 291;




        //结束界面
        mFrameEndPage = findViewById(R.id.fl_end_float);
        mTextEndPageTotalCnt = findViewById(R.id.tv_end_has_dati);
        mTextEndPageRightCnt = findViewById(R.id.tv_end_best_dati);
        ImageView ivEndPageBg = findViewById(R.id.iv_end_page_bg);
        int realItemBgWidth = mIntScreenWidth-ScreenUtils.dp2px(this,34);
        // The end page background keeps a 680:126 ratio over the width minus 34 dp.
        int realItemBgHeight = realItemBgWidth*126/680;
        LayoutParamsUtil.setLinearLayoutParams(ivEndPageBg,ViewGroup.LayoutParams.MATCH_PARENT,realItemBgHeight,null);

        int realItemWidth = mIntScreenWidth-ScreenUtils.dp2px(this,52);
        // Each of the five end-page rows is the width minus 52 dp, with height at a 642:108 ratio.
        int realItemHeight = realItemWidth*108/642;
        mFrameEndPageItem1 = findViewById(R.id.fl_end_page_item1);
        LayoutParamsUtil.setLinearLayoutParams(mFrameEndPageItem1,ViewGroup.LayoutParams.MATCH_PARENT,realItemHeight,null);
        mFrameEndPageItem1.setOnClickListener(this);
        mFrameEndPageItem2 = findViewById(R.id.fl_end_page_item2);
        LayoutParamsUtil.setLinearLayoutParams(mFrameEndPageItem2,ViewGroup.LayoutParams.MATCH_PARENT,realItemHeight,null);
        mFrameEndPageItem2.setOnClickListener(this);

        mFrameEndPageItem3 = findViewById(R.id.fl_end_page_item3);
        LayoutParamsUtil.setLinearLayoutParams(mFrameEndPageItem3,ViewGroup.LayoutParams.MATCH_PARENT,realItemHeight,null);
        mFrameEndPageItem3.setOnClickListener(this);

        mFrameEndPageItem4 = findViewById(R.id.fl_end_page_item4);
        LayoutParamsUtil.setLinearLayoutParams(mFrameEndPageItem4,ViewGroup.LayoutParams.MATCH_PARENT,realItemHeight,null);
        mFrameEndPageItem4.setOnClickListener(this);

        mFrameEndPageItem5 = findViewById(R.id.fl_end_page_item5);
        LayoutParamsUtil.setLinearLayoutParams(mFrameEndPageItem5,ViewGroup.LayoutParams.MATCH_PARENT,realItemHeight,null);
        mFrameEndPageItem5.setOnClickListener(this);

        mTextEndPageItem1 = findViewById(R.id.tv_end_page_item1);
        mTextEndPageItem2 = findViewById(R.id.tv_end_page_item2);
        mTextEndPageItem3 = findViewById(R.id.tv_end_page_item3);
        mTextEndPageItem4 = findViewById(R.id.tv_end_page_item4);
        mTextEndPageItem5 = findViewById(R.id.tv_end_page_item5);


        mLinearEndPageBackIndex = findViewById(R.id.ll_end_page_back_index);
        mLinearEndPageBackIndex.setOnClickListener(this);
        mTextEndPageNotiliDes = findViewById(R.id.tv_end_page_notili_des);
        mFrameEndPageAgain = findViewById(R.id.fl_end_replay);
        mFrameEndPageAgain.setOnClickListener(this);

        mImageEndPageAdIcon = findViewById(R.id.iv_end_replay_ad_icon);
        mLinearEngPageCzVip = findViewById(R.id.ll_end_page_czvip);
        mLinearEngPageCzVip.setOnClickListener(this);

        mQuestionShowAdapter = new DZCSQuestionShowAdapter();
        mAnswerDtShowAdapter = new AnswerDtShowAdapter();
        mAnswerDtQuestionAdapter = new AnswerDtQuestionAdapter();
        mListGsBeans = new ArrayList<>();
        // VIP users skip the attempt limit entirely: only the start button shows and clicks are
        // enabled at once.
        if (UserAccountUtil.canUseVip(this)){
            tvStartPageNoTiliDes.setVisibility(View.GONE);
            viewStartPageNoTiliFenge.setVisibility(View.GONE);
            tvStartPageStartBtn.setVisibility(View.VISIBLE);
            flStartPageNoTiliBtn.setVisibility(View.GONE);
            viewStartPageVipFenge.setVisibility(View.GONE);
            llStartPageCzvip.setVisibility(View.GONE);
            mBooleanCanGameClick = true;
        }else{
            // For non-VIP users, mBooleanCanGameClick stays false from the start of initView until
            // this callback runs. getAdConfig also runs the callback when the request fails, in
            // which case the current limit is used.
            getAdConfig(new ISuccess() {
                @Override
                public void success() {
                    // A last-spend timestamp from another calendar day resets the stored count to
                    // 0, which restores the full daily allowance.
                    if (!CalendarUtil.isSameData(System.currentTimeMillis(), SharedPreferencesUtil.getInstance(SCDTActivity.this).getSpentDTTiliTimeByUser())){
                        SharedPreferencesUtil.getInstance(SCDTActivity.this).setSpendDTTiLiCntByUser(0);
                        tvStartPageNoTiliDes.setVisibility(View.GONE);
                        viewStartPageNoTiliFenge.setVisibility(View.GONE);
                        tvStartPageStartBtn.setVisibility(View.VISIBLE);
                        flStartPageNoTiliBtn.setVisibility(View.GONE);
                        viewStartPageVipFenge.setVisibility(View.GONE);
                        llStartPageCzvip.setVisibility(View.GONE);
                    }else{
                        int spendCnt = SharedPreferencesUtil.getInstance(SCDTActivity.this).getSpendDTTiLiCntByUser();
                        // Example: with a limit of 3 and 3 attempts spent today, the
                        // out-of-attempts text, the ad button and the VIP button show and the
                        // plain start button hides. With 2 spent, start is still offered.
                        if (mIntTLNum > 0 && spendCnt >= mIntTLNum){
                            tvStartPageNoTiliDes.setVisibility(View.VISIBLE);
                            viewStartPageNoTiliFenge.setVisibility(View.VISIBLE);
                            tvStartPageStartBtn.setVisibility(View.GONE);
                            flStartPageNoTiliBtn.setVisibility(View.VISIBLE);
                            viewStartPageVipFenge.setVisibility(View.VISIBLE);
                            llStartPageCzvip.setVisibility(View.VISIBLE);

                        }else{
                            tvStartPageNoTiliDes.setVisibility(View.GONE);
                            viewStartPageNoTiliFenge.setVisibility(View.GONE);
                            tvStartPageStartBtn.setVisibility(View.VISIBLE);
                            flStartPageNoTiliBtn.setVisibility(View.GONE);
                            viewStartPageVipFenge.setVisibility(View.GONE);
                            llStartPageCzvip.setVisibility(View.GONE);
                        }
                    }
                    mBooleanCanGameClick = true;
                }
            });
        }
    }

    /**
     * Posts the ad-config request for the tl_dt scene and copies tl_num into mIntTLNum when the
     * reply has status 0. It then runs iOnSuccess, also after a network failure, but not when the
     * body is empty.
     */
    private void getAdConfig(ISuccess iOnSuccess) {
        HashMap<String,String> mapRequest = new HashMap<>();
        mapRequest.put("action","getAdConfig");
        mapRequest.put("scene","tl_dt");
        HttpUtil.getInstance().postFormRequest(this, "https://app.api-server.example//webservice/config/adConfig.ashx", mapRequest, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (!TextUtils.isEmpty(result)){
                    JSONObject jsonObject = new JSONObject(result);
                    int intStatus = JsonUtil.getIntInJson(jsonObject,"status",-1);
                    if (intStatus == 0){
                        // tl_num arrives as a string and defaults to "8" when the key is missing.
                        // A non-numeric value makes parseInt throw out of requestSuccess before
                        // the callback is reached.
                        String tlNums = JsonUtil.getStringInJson(jsonObject,"tl_num","8");
                        if (!TextUtils.isEmpty(tlNums)){
                            mIntTLNum = Integer.parseInt(tlNums);
                        }
                    }
                }else{
                    // An empty body leaves mIntTLNum unchanged and never runs iOnSuccess.
                    return;
                }
                if (iOnSuccess != null){
                    iOnSuccess.success();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("网络异常，请检查当前网络");
                // After a failed request the callback still runs, so the start page is decided
                // with the existing limit.
                if (iOnSuccess != null){
                    iOnSuccess.success();
                }
            }
        });
    }

    /**
     * 获取数据的方法
     */
    private void getLevelData() {
        // Clears the old question first, so the previous grids and answer are gone and clicks are
        // blocked while the request is in flight.
        levelClear();
        HashMap<String,String> mapRequest = new HashMap<>();
        mapRequest.put("action","queryNextLevel");
        mapRequest.put("mtype","dt");
        HttpUtil.getInstance().postFormRequest(SCDTActivity.this, "https://app.api-server.example//miniapp/gs/gs.ashx", mapRequest, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (!TextUtils.isEmpty(result)){
                    // The reply is parsed into GsBean with mGson and tagged with mtype "dt" before
                    // its status is checked.
                    mGsBean = mGson.fromJson(result, GsBean.class);
                    mGsBean.setMtype("dt");
                    if (mGsBean.getStatus() == 0){
                        setLevelData();
                    }else{
                        // On a non-zero status, no question is rendered and nothing here schedules
                        // another request.
                        RequestFailStausUtil.handlerRequestErrorStatus(SCDTActivity.this,result);
                    }
                }
            }
            @Override
            public void requestFailure(Request request, IOException e) {
                // A network failure only shows a toast. The screen stays cleared by levelClear and
                // the countdown is not restarted.
                ToastUtils.showShortToast("网络异常，请检查当前网络");
            }
        });
    }

    /**
     * 设置此关的基本数据
     */
    private void setLevelData() {
        // Turns mGsBean into a question. It counts and records the question, splits its text at
        // punctuation, renders the stem, shows the answer plus distractors in random order, and
        // restarts the 20 s countdown.
        if (mGsBean == null)  return;
        mIntTotalQuestionCnt++;
        mTextLevel.setText(""+mIntTotalQuestionCnt);
        mListGsBeans.add(mGsBean);
        String strTm = mGsBean.getTimian();

        // The question text is percent-decoded first; a missing or empty text becomes "", which
        // yields no segments.
        strTm = TextUtils.isEmpty(strTm) ? "" : URLDecoder.decode(strTm);
        char[] tmChArray = strTm.toCharArray();
        List<String> listQuestion = new ArrayList<>();
        List<String> listQuestionTag = new ArrayList<>();
        ArrayList<Integer> listQuestionTm = new ArrayList<Integer>();
        ArrayList<String> ztTag = new ArrayList<>();
        //保存截取的字符串
        String strCut = "";
        //非标点字符的序号
        int textCharIndex = 0;
        //统计出现的标点符号数目
        int yhPointCnt = 0;
        // Splits the text at punctuation characters. The segment before the first mark and the one
        // between the first and second marks go into listQuestion, and their marks go into
        // listQuestionTag. The second segment becomes the answer. Later marks are counted but
        // otherwise ignored. Example: "ABC,DE." gives segments [ABC, DE], tags [",", "."],
        // listQuestionTm [0,1,2] and answer "DE".
        for (int i = 0; i < tmChArray.length; i++) {
            char chQuestion = tmChArray[i];
            // \p{P} is the Unicode punctuation category, so full-width marks split the text as
            // well as ASCII ones.
            String regex="\\p{P}";
            String questionContent = chQuestion+"";
            if (Pattern.matches(regex, questionContent)) {
                yhPointCnt++;
                if (yhPointCnt ==1 || yhPointCnt == 2){
                    listQuestionTag.add(questionContent+"");
                    listQuestion.add(strCut);
                    if (yhPointCnt == 2){
                        ztTag.add(strCut);
                        mStringAnswer = strCut;
                    }
                    strCut = "";
                }
            } else {
                strCut += chQuestion;
                // Only characters before the first punctuation mark have their running index
                // recorded in listQuestionTm.
                if (yhPointCnt == 0){
                    listQuestionTm.add(textCharIndex);
                }
                textCharIndex++;
            }
        }
        //只有一个标点符号且其后还有文字时，把剩余文字作为答案
        if (yhPointCnt == 1 && !TextUtils.isEmpty(strCut)){
            // Example: "ABC,DE" has one mark and leftover "DE", so "DE" becomes the second segment
            // and the answer.
            listQuestion.add(strCut);
            ztTag.add(strCut);
            mStringAnswer = strCut;
        }
        // The segments and their marks go to the adapter as parallel arrays, segment i followed by
        // mark i.
        String[] questionRes = listQuestion.toArray(new String[listQuestion.size()]);
        String[] questionTagRes = listQuestionTag.toArray(new String[listQuestionTag.size()]);
        //显示题干
        List<DZCSQuestionShowAdapter.QuestionGrid> questionGrids = mQuestionShowAdapter.showScdtQuestion(this,mLinearQuestionContainer,ScreenUtils.dp2px(this,25), questionRes, questionTagRes,listQuestionTm);
        //加入干扰项
        ztTag.addAll(mGsBean.getGrx());
        //打乱后显示答案
        Collections.shuffle(ztTag);
        // ztTag now holds the answer plus the server's distractors, shuffled so the answer's cell
        // position is random. The grids are laid out with the geometry computed in initView.
        List<AnswerDtShowAdapter.AnswerGrids> answerGrids = mAnswerDtShowAdapter.showAnsers(this,mFrameBottoomGridContainer, ztTag,mIntScreenWidth, mIntBottomGridHeight, mIntBottomGridJianju,mIntBottomGridMargins);
        // Links the stem grids and answer grids with the correct answer and registers this
        // activity as the IOplayGameStatus listener for the result.
        mAnswerDtQuestionAdapter.setAnswerQuestionLevel(this, questionGrids, answerGrids, mStringAnswer, this);
        //设置初始值,并且开始计时
        mIntJsTime = 20;
        // The timer text shows 20 before the first tick. The first message, one second later,
        // changes it to 19.
        mTextDsjText.setVisibility(View.VISIBLE);
        mTextCutDownTime.setText("20");
        startAddGameTime();
        mBooleanCanGameClick = true;
        mAnswerDtQuestionAdapter.setCanGameClick(true);
    }

    /**
     * Resets the per-question state: blocks clicks, drops the current question and answer, and
     * clears all three adapters' views. The round counters and mListGsBeans are left untouched.
     */
    private void levelClear(){
        mBooleanCanGameClick = false;
        mGsBean = null;
        mStringAnswer = "";
        if (mQuestionShowAdapter != null){
            mQuestionShowAdapter.clearLevel();
        }
        if (mAnswerDtShowAdapter != null){
            mAnswerDtShowAdapter.clearLevel();
        }
        if (mAnswerDtQuestionAdapter != null){
            mAnswerDtQuestionAdapter.clearLevel();
            mAnswerDtQuestionAdapter.setCanGameClick(false);
        }
    }

    @Override
    public void onClick(View v) {
        // When mAntiShake.check flags this view, the tap is dropped before any button logic runs.
        if (mAntiShake.check(v)){
            return;
        }
        int vId = v.getId();
        if (vId == R.id.iv_start_page_back || vId == R.id.iv_back || vId == R.id.ll_end_page_back_index){
            finish();
        }else if (vId == R.id.tv_start_page_start_btn || vId == R.id.fl_start_page_no_tili_btn){
            // Ignores the tap until start is allowed, then blocks further taps so one press starts
            // at most one game.
            if (!mBooleanCanGameClick) return;
            mBooleanCanGameClick = false;
            // Fetches the first question, and for non-VIP users charges one attempt stamped with
            // the current time. It then plays the start page's exit animation and hides the page
            // when the animation ends.
            final Runnable startGameRunnable = new Runnable() {
                @Override
                public void run() {
                    getLevelData();
                    if (!UserAccountUtil.canUseVip(SCDTActivity.this)){
                        SharedPreferencesUtil.getInstance(SCDTActivity.this).setSpendDTTiLiCntByUser(SharedPreferencesUtil.getInstance(SCDTActivity.this).getSpendDTTiLiCntByUser()+1);
                        SharedPreferencesUtil.getInstance(SCDTActivity.this).setSpentDTTiliTimeByUser(System.currentTimeMillis());
                    }
                    mLinearStartPage.setVisibility(View.VISIBLE);
                    Animation animOut = AnimationUtils.loadAnimation(SCDTActivity.this, R.anim.splash_out);
                    animOut.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mLinearStartPage.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    mLinearStartPage.startAnimation(animOut);
                }
            };
            // The plain start button begins at once. The no-attempts button begins only after a
            // rewarded ad completes.
            if (vId == R.id.tv_start_page_start_btn){
                startGameRunnable.run();
            }else{
                //广告
                AdPlayUtil.getInstance(SCDTActivity.this).playJlAd(SCDTActivity.this, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playSuccess(AdSuccessBean adSuccessBean) {
                        // A finished ad resets the count to 0 before startGameRunnable adds one,
                        // so the player has 1 attempt spent afterwards.
                        SharedPreferencesUtil.getInstance(SCDTActivity.this).setSpendDTTiLiCntByUser(0);
                        startGameRunnable.run();
                        if (adSuccessBean != null){
                            String codeId = adSuccessBean.getCodeid();
                            String rwardType = adSuccessBean.getType();
                            int clickCnt = adSuccessBean.getClickCnt();
                            GameActionUpLoadUtil.submitAdAction(SCDTActivity.this,"more_chance_tz_dt",rwardType,codeId,clickCnt);
                        }
                    }

                    @Override
                    public void playFailed(AdErrorBean adErrorBean) {
                        // Re-enables the start buttons after a failed ad. Error code -1 gets no
                        // toast.
                        mBooleanCanGameClick = true;
                        if (adErrorBean != null && adErrorBean.getErrorCode() != -1){
                            ToastUtils.showShortToast("广告加载失败");
                        }
                    }

                    @Override
                    public void playShow(AdShowBean adShowBean) {

                    }
                });
            }
        }else if (vId == R.id.ll_start_page_czvip){
            // Stores a start action that fetches a question without charging an attempt, then
            // opens the VIP purchase through ClickUtil. The action runs only after a successful
            // payment in onActivityResult.
            setmRunnableAfterBuyVip(new Runnable() {
                @Override
                public void run() {
                    getLevelData();
                    mLinearStartPage.setVisibility(View.VISIBLE);
                    Animation animOut = AnimationUtils.loadAnimation(SCDTActivity.this, R.anim.splash_out);
                    animOut.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mLinearStartPage.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    mLinearStartPage.startAnimation(animOut);
                }
            });
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("czVip");
            ClickUtil.click(SCDTActivity.this,clickBean);
        }else if (vId == R.id.fl_end_replay){
            if (!mBooleanCanGameClick) return;
            mBooleanCanGameClick = false;
            // Charges an attempt for non-VIP users, resets the round (question list, correct
            // count, question count), loads the first question and hides the end page.
            final Runnable runnableReplay = new Runnable() {
                @Override
                public void run() {
                    if (!UserAccountUtil.canUseVip(SCDTActivity.this)){
                        SharedPreferencesUtil.getInstance(SCDTActivity.this).setSpendDTTiLiCntByUser(SharedPreferencesUtil.getInstance(SCDTActivity.this).getSpendDTTiLiCntByUser()+1);
                        SharedPreferencesUtil.getInstance(SCDTActivity.this).setSpentDTTiliTimeByUser(System.currentTimeMillis());
                    }
                    mListGsBeans.clear();
                    mIntAnswerRightCnt = 0;
                    mIntTotalQuestionCnt = 0;
                    getLevelData();
                    mFrameEndPage.setVisibility(View.GONE);
                }
            };
            // The ad icon's visibility carries the decision gameEnd made: it is visible only when
            // a non-VIP player has used today's limit, so only then must an ad be watched before
            // replaying.
            if (mImageEndPageAdIcon.getVisibility() == View.VISIBLE && !UserAccountUtil.canUseVip(this)){
                AdPlayUtil.getInstance(SCDTActivity.this).playJlAd(SCDTActivity.this, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playSuccess(AdSuccessBean adSuccessBean) {
                        SharedPreferencesUtil.getInstance(SCDTActivity.this).setSpendDTTiLiCntByUser(0);
                        runnableReplay.run();
                        if (adSuccessBean != null){
                            String codeId = adSuccessBean.getCodeid();
                            String rwardType = adSuccessBean.getType();
                            int clickCnt = adSuccessBean.getClickCnt();
                            GameActionUpLoadUtil.submitAdAction(SCDTActivity.this,"more_chance_tz_dt",rwardType,codeId,clickCnt);
                        }
                    }

                    @Override
                    public void playFailed(AdErrorBean adErrorBean) {
                        mBooleanCanGameClick = true;
                        if (adErrorBean != null && adErrorBean.getErrorCode() != -1){
                            ToastUtils.showShortToast("广告加载失败");
                        }
                    }

                    @Override
                    public void playShow(AdShowBean adShowBean) {

                    }
                });
            }else{
                runnableReplay.run();
            }
        }else if (vId == R.id.ll_end_page_czvip){
            // After a successful purchase, replay is triggered by clicking the replay button, so
            // it goes back through onClick and its guards.
            setmRunnableAfterBuyVip(new Runnable() {
                @Override
                public void run() {
                    //直接再来一次
                    mFrameEndPageAgain.performClick();
                }
            });
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("czVip");
            ClickUtil.click(this,clickBean);
        }else if (vId == R.id.fl_end_page_item1){
            // Each row opens the detail screen for the question at the same index in mListGsBeans.
            // A row with no question behind it does nothing. The guard is restored right after
            // startActivity, so it only blocks re-entry during this call.
            if (mListGsBeans != null && mListGsBeans.size() > 0){
                GsBean mForCiBean = mListGsBeans.get(0);
                if (!mBooleanCanGameClick || mForCiBean == null) return;
                mBooleanCanGameClick = false;
                Intent mIntentToGSDetail = new Intent(this, GSDetailActivity.class);
                mIntentToGSDetail.putExtra("gsid",mForCiBean.getGsid());
                mIntentToGSDetail.putExtra("title",mForCiBean.getTitle());
                startActivity(mIntentToGSDetail);
                mBooleanCanGameClick = true;
            }

        }else if (vId == R.id.fl_end_page_item2){
            if (mListGsBeans != null && mListGsBeans.size() > 1){
                GsBean mForCiBean = mListGsBeans.get(1);
                if (!mBooleanCanGameClick || mForCiBean == null) return;
                mBooleanCanGameClick = false;
                Intent mIntentToGSDetail = new Intent(this, GSDetailActivity.class);
                mIntentToGSDetail.putExtra("gsid",mForCiBean.getGsid());
                mIntentToGSDetail.putExtra("title",mForCiBean.getTitle());
                startActivity(mIntentToGSDetail);
                mBooleanCanGameClick = true;
            }
        }else if (vId == R.id.fl_end_page_item3){
            if (mListGsBeans != null && mListGsBeans.size() > 2){
                GsBean mForCiBean = mListGsBeans.get(2);
                if (!mBooleanCanGameClick || mForCiBean == null) return;
                mBooleanCanGameClick = false;
                Intent mIntentToGSDetail = new Intent(this, GSDetailActivity.class);
                mIntentToGSDetail.putExtra("gsid",mForCiBean.getGsid());
                mIntentToGSDetail.putExtra("title",mForCiBean.getTitle());
                startActivity(mIntentToGSDetail);
                mBooleanCanGameClick = true;
            }
        }else if (vId == R.id.fl_end_page_item4){
            if (mListGsBeans != null && mListGsBeans.size() > 3){
                GsBean mForCiBean = mListGsBeans.get(3);
                if (!mBooleanCanGameClick || mForCiBean == null) return;
                mBooleanCanGameClick = false;
                Intent mIntentToGSDetail = new Intent(this, GSDetailActivity.class);
                mIntentToGSDetail.putExtra("gsid",mForCiBean.getGsid());
                mIntentToGSDetail.putExtra("title",mForCiBean.getTitle());
                startActivity(mIntentToGSDetail);
                mBooleanCanGameClick = true;
            }
        }else if (vId == R.id.fl_end_page_item5){
            if (mListGsBeans != null && mListGsBeans.size() > 4){
                GsBean mForCiBean = mListGsBeans.get(4);
                if (!mBooleanCanGameClick || mForCiBean == null) return;
                mBooleanCanGameClick = false;
                Intent mIntentToGSDetail = new Intent(this, GSDetailActivity.class);
                mIntentToGSDetail.putExtra("gsid",mForCiBean.getGsid());
                mIntentToGSDetail.putExtra("title",mForCiBean.getTitle());
                startActivity(mIntentToGSDetail);
                mBooleanCanGameClick = true;
            }
        }
    }

    //点击格子，取消定时器
    @Override
    public void onGridClick() {
        // A tap on a grid stops the countdown, so the timeout path cannot fire while the adapter
        // judges the answer.
        cancleAddGameTime();
    }

    @Override
    public void onGameFailed() {
        // After a wrong answer there is a 3 s pause, then the next question, or gameEnd once five
        // questions have been shown.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mIntTotalQuestionCnt >= 5){
                    gameEnd();
                }else {
                    getLevelData();
                }
            }
        },3000);
    }

    @Override
    public void onGameSuccess() {
        // The correct count rises immediately. The next question waits for upDateUserLevel's
        // callback.
        mIntAnswerRightCnt++;
        // The next question is scheduled from the level update's callback, which also runs when
        // the request fails, with a 3 s pause as in onGameFailed.
        upDateUserLevel(new ISuccess() {
            @Override
            public void success() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mIntTotalQuestionCnt >= 5){
                            gameEnd();
                        }else {
                            getLevelData();
                        }
                    }
                },3000);
            }
        });
        //更新玩过的关卡
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on ThreadPoolUtils and reads mGsBean when it runs. It stores that
                // question's id under type "dt" in the local database; any exception is printed
                // and dropped.
                try {
                    if (mGsBean != null){
                        //数据库
                        DbService.getInstance().insertGsid(SCDTActivity.this,mGsBean.getGsid(),"dt");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the summary page. It sets the replay ad icon, the out-of-attempts text and the VIP
     * button using the same daily-limit rule as the start page, fills in the totals and up to five
     * question texts, and re-enables clicks only when the entry animation ends.
     */
    private void gameEnd() {
        mBooleanCanGameClick = false;
        if (UserAccountUtil.canUseVip(this)){
            mImageEndPageAdIcon.setVisibility(View.INVISIBLE);
            mTextEndPageNotiliDes.setVisibility(View.GONE);
            mLinearEngPageCzVip.setVisibility(View.GONE);
        }else{
            if (!CalendarUtil.isSameData(System.currentTimeMillis(), SharedPreferencesUtil.getInstance(SCDTActivity.this).getSpentDTTiliTimeByUser())){
                mImageEndPageAdIcon.setVisibility(View.INVISIBLE);
                mTextEndPageNotiliDes.setVisibility(View.GONE);
                mLinearEngPageCzVip.setVisibility(View.GONE);
            }else{
                int spendCnt = SharedPreferencesUtil.getInstance(SCDTActivity.this).getSpendDTTiLiCntByUser();
                if (mIntTLNum > 0 && spendCnt >= mIntTLNum){
                    mImageEndPageAdIcon.setVisibility(View.VISIBLE);
                    mTextEndPageNotiliDes.setVisibility(View.VISIBLE);
                    mLinearEngPageCzVip.setVisibility(View.VISIBLE);
                }else{
                    mImageEndPageAdIcon.setVisibility(View.INVISIBLE);
                    mTextEndPageNotiliDes.setVisibility(View.GONE);
                    mLinearEngPageCzVip.setVisibility(View.GONE);
                }
            }
        }
        // Shows the number of questions shown and the number answered correctly in this round.
        mFrameEndPage.setVisibility(View.VISIBLE);
        mTextEndPageTotalCnt.setText(""+mIntTotalQuestionCnt);
        mTextEndPageRightCnt.setText(""+ mIntAnswerRightCnt);
        // Rows are blanked first, so a round with fewer than five recorded questions leaves the
        // remaining rows empty.
        mTextEndPageItem1.setText("");
        mTextEndPageItem2.setText("");
        mTextEndPageItem3.setText("");
        mTextEndPageItem4.setText("");
        mTextEndPageItem5.setText("");
        if (mListGsBeans != null && mListGsBeans.size() > 0){
            String strTm = mListGsBeans.get(0).getTimian();
            strTm = TextUtils.isEmpty(strTm) ? "" : URLDecoder.decode(strTm);
            mTextEndPageItem1.setText(strTm);
        }
        if (mListGsBeans != null && mListGsBeans.size() > 1){
            String strTm = mListGsBeans.get(1).getTimian();
            strTm = TextUtils.isEmpty(strTm) ? "" : URLDecoder.decode(strTm);
            mTextEndPageItem2.setText(strTm);
        }
        if (mListGsBeans != null && mListGsBeans.size() > 2){
            String strTm = mListGsBeans.get(2).getTimian();
            strTm = TextUtils.isEmpty(strTm) ? "" : URLDecoder.decode(strTm);
            mTextEndPageItem3.setText(strTm);
        }
        if (mListGsBeans != null && mListGsBeans.size() > 3){
            String strTm = mListGsBeans.get(3).getTimian();
            strTm = TextUtils.isEmpty(strTm) ? "" : URLDecoder.decode(strTm);
            mTextEndPageItem4.setText(strTm);
        }
        if (mListGsBeans != null && mListGsBeans.size() > 4){
            String strTm = mListGsBeans.get(4).getTimian();
            strTm = TextUtils.isEmpty(strTm) ? "" : URLDecoder.decode(strTm);
            mTextEndPageItem5.setText(strTm);
        }
        // Clears any leftover animation before the entry animation starts.
        mFrameEndPage.clearAnimation();
        Animation animIn = AnimationUtils.loadAnimation(SCDTActivity.this, R.anim.main_in);
        animIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Until the animation finishes, replay and row taps are ignored.
                mBooleanCanGameClick = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mFrameEndPage.startAnimation(animIn);
    }

    /**
     * Posts updateUserLevel with level "1" and type "dt" and ignores the reply body. iOnSuccess
     * runs on both success and network failure.
     */
    private void upDateUserLevel(ISuccess iOnSuccess) {
        HashMap<String,String> mapRequest = new HashMap<>();
        mapRequest.put("action","updateUserLevel");
        mapRequest.put("level","1");
        mapRequest.put("mtype","dt");
        HttpUtil.getInstance().postFormRequest(SCDTActivity.this, "https://app.api-server.example//miniapp/gs/gs.ashx", mapRequest, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (iOnSuccess != null){
                    iOnSuccess.success();
                }
            }
            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("网络异常，请检查当前网络");
                // A failed update still lets the round go on, so the player is not left stuck.
                if (iOnSuccess != null){
                    iOnSuccess.success();
                }
            }
        });
    }

    @Override
    public void finish() {
        // Removing every pending message and runnable stops queued countdown ticks and delayed
        // next-question or gameEnd runnables from running after the activity finishes. The answer
        // adapter and the shared sound pool are then released.
        super.finish();
        if (mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mAnswerDtQuestionAdapter != null){
            mAnswerDtQuestionAdapter.release();
        }
        SoundPoolUtil.getInstance().release();
    }

    private void startAddGameTime() {
        // Removing the pending tick before sending keeps at most one tick queued, so repeated
        // calls never speed up the countdown.
        if (mHandler == null) return;
        mHandler.removeMessages(ADD_TIME_GAME);
        mHandler.sendEmptyMessageDelayed(ADD_TIME_GAME,1000);
    }

    private void cancleAddGameTime(){
        if (mHandler == null) return;
        mHandler.removeMessages(ADD_TIME_GAME);
    }

    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        if (10001 == requestCode && Activity.RESULT_OK == resultCode) {
            //支付结束返回的数据
            boolean paySuccess = data.getBooleanExtra("paysuccess", false);
            if (paySuccess) {
                //支付成功
                if (mRunnableAfterBuyVip != null) {
                    mRunnableAfterBuyVip.run();
                    mRunnableAfterBuyVip = null;
                }
            }
        }
    }
}
