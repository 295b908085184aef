/*
 * Runs a timed memorize-then-fill game over short texts fetched from a server, five texts to a
 * round. A start page gates each round on a per-day spent-play count kept in
 * SharedPreferencesUtil, compared with a limit that getAdConfig loads; a rewarded ad or a VIP
 * purchase is the way past that limit. Each text goes through getLevelData and setLevelData
 * (memorize page, 20-second Handler countdown, shuffled character tiles), then onGameSuccess or
 * onGameFailed, which schedule the next text or gameEnd. The field mBooleanCanGameClick acts as a
 * shared tap gate: handlers check it, clear it before starting work, and set it again when that
 * work settles.
 */
package com.lz.localgamegscw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lz.localgamegscw.R;
import com.lz.localgamegscw.adapter.game.AnswerDzcsQuestionAdapter;
import com.lz.localgamegscw.adapter.game.DZCSAnswerShowAdapter;
import com.lz.localgamegscw.adapter.game.DZCSQuestionShowAdapter;
import com.lz.localgamegscw.bean.ClickBean;
import com.lz.localgamegscw.bean.GsBean;
import com.lz.localgamegscw.interfac.IOplayGameStatus;
import com.lz.localgamegscw.interfac.ISuccess;
import com.lz.localgamegscw.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamegscw.utils.CalendarUtil;
import com.lz.localgamegscw.utils.ClickUtil;
import com.lz.localgamegscw.utils.CollectionUtils;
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
import com.lz.localgamegscw.view.ExpandLinearLayout;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;
import com.lz.lzadutis.utils.CacheUtis.LzAdAndOcpcSharedPreferencesUtil;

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
 * Registered in initView as the click listener for the back, start, replay, VIP, collect and
 * end-page row views, and handed to AnswerDzcsQuestionAdapter.setAnswerQuestionLevel.
 * onGameSuccess and onGameFailed are the IOplayGameStatus callbacks that carry a finished answer
 * back into the round.
 */
public class SCSJActivity extends BaseActivity implements View.OnClickListener, IOplayGameStatus {

    //header
    private FrameLayout mFrameXXL;
    /**
     * Host whose measured height caps the height given to mFrameXXL, the container the feed ad is
     * drawn into. The measurement is taken on the first layout after answering starts.
     */
    private FrameLayout mFrameBottom;
    /**
     * Feed ad code id, read from LzAdAndOcpcSharedPreferencesUtil when answering starts. If it is
     * empty, or the user can use VIP, no feed ad is requested.
     */
    private String mStringXXLid;
    private ImageView mImageTitleBg;
    private ImageView mImageSc;
    private ImageView mImageScGame;
    /**
     * Handler message code for the countdown tick. startAddGameTime removes a pending tick before
     * posting a new one, so at most one tick is queued at a time.
     */
    private static final int ADD_TIME_GAME = 102;
    //题目
    private TextView mTextRememberContent;
    private LinearLayout mLinearRemenberPage;
    private TextView mTextCutDownTime;
    private TextView mTextLevel;
    private ExpandLinearLayout mExpandLinearLayout;
    private ImageView mImageRightOrWrongIcon;
    private LinearLayout mLinearQuestionContainer;
    //
    private LinearLayout mLinearGsYuanWen;
    private TextView mTextGsContet;
    //
    private LinearLayout mLinearAnswerDes;
    //底部答案
    private FrameLayout mFrameBottoomGridContainer;
    /**
     * Answer tile geometry in pixels, fixed in initView: tiles per row, tile side and the gap
     * between tiles. All three are passed to DZCSAnswerShowAdapter.showAnsers.
     */
    private int mIntBottomGridLineNum;
    private int mIntBottomGridSize;
    private int mIntBottomGridJianju;
    /**
     * Handle on the icon fade-in. A result that arrives while the previous fade is still running
     * stops it first, then restarts the icon from alpha 0.
     */
    private YoYo.YoYoString mRightOrWrongAnimation;
    //结束页面
    private FrameLayout mFrameEndPage;
    private TextView mTextEndPageTotalCnt;
    private TextView mTextEndPageRightCnt;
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
    private LinearLayout mLinearEndPageBackIndex;
    private FrameLayout mFrameEndPageAgain;
    //
    private int mIntScreenWidth;
    /**
     * Feed ad size in dp. The start-answer layout listener derives it and hands it to showXxlAd.
     */
    private int mIntXxlWidthDp;
    private int mIntXxlHeightDp;
    //
    private int mIntJsTime = 20;
    //
    private int mIntTotalQuestionCnt;
    /**
     * Together with mIntTotalQuestionCnt above, this is the round score that gameEnd shows, and
     * replay zeroes both. mIntTotalQuestionCnt also drives the level label and the five-text
     * limit.
     */
    private int mIntAnswerRightCnt;
    //适配器
    private DZCSQuestionShowAdapter mQuestionShowAdapter;
    private DZCSAnswerShowAdapter mAnswerShowAdapter;
    private AnswerDzcsQuestionAdapter mAnswerQuestionAdapter;
    //题目数据
    private GsBean mGsBean;
    /**
     * Start page overlay, which fades out with splash_out once a round is started from it.
     */
    private LinearLayout mLinearStartPage;
    /**
     * Tap gate shared by the start, answer, replay and end-row handlers and by the countdown. It
     * is false until getAdConfig answers (VIP users get it at once), and again while a text loads,
     * a fade runs or an ad plays.
     */
    private boolean mBooleanCanGameClick;
    private ImageView mImageEndPageAdIcon;
    /**
     * The end-page VIP entry and the no-play notice are shown by gameEnd in the same cases that
     * show the replay ad icon.
     */
    private LinearLayout mLinearEngPageCzVip;
    private TextView mTextEndPageNotiliDes;
    /**
     * Action to run after a successful VIP purchase. onActivityResult runs it once and then clears
     * it; a later setmRunnableAfterBuyVip call replaces an earlier one that has not run yet.
     */
    private Runnable mRunnableAfterBuyVip;
    /**
     * Only inflates the layout. View wiring and start-page state are set up in initView.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scsj);
        initView();
    }

    private void initView() {
        // System UI is hidden and the status bar made translucent, so views that must clear the
        // status bar are offset below by getStatusBarHeight.
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this,true);
        // Sizes below scale from this width against a 375-unit design width, for example width *
        // 196 / 375.
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        // Start buttons stay inert until the VIP check, or the getAdConfig callback below, decides
        // which start controls to show.
        mBooleanCanGameClick = false;
        //
        mLinearStartPage = findViewById(R.id.ll_start_page);
        FrameLayout flBackContainer = findViewById(R.id.fl_start_page_back);
        // The top margin is the status bar height plus 7/375 of the screen width. On a 1080 px
        // screen the extra part is 1080 * 7 / 375 = 20 px, because integer division drops the .16.
        LayoutParamsUtil.setLinearLayoutParams(flBackContainer, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, new int[]{
                0, StatusBarUtils.getStatusBarHeight(this) + (mIntScreenWidth * 7 / 375), 0, 0
        });
        ImageView imageStartPageBack = findViewById(R.id.iv_start_page_back);
        imageStartPageBack.setOnClickListener(this);
        //某某时间没有用户体力
        TextView tvStartPageNoTiliDes = findViewById(R.id.tv_start_page_no_tili_des);
        //点击
        View viewStartPageNoTiliFenge = findViewById(R.id.view_start_page_no_tili_fenge);
        // Shown in place of the start button when the day's plays are used up. Its click plays a
        // rewarded ad before the round starts.
        FrameLayout flStartPageNoTiliBtn = findViewById(R.id.fl_start_page_no_tili_btn);
        flStartPageNoTiliBtn.setOnClickListener(this);
        //开始游戏
        TextView tvStartPageStartBtn = findViewById(R.id.tv_start_page_start_btn);
        tvStartPageStartBtn.setOnClickListener(this);
        //vip充值
        View viewStartPageVipFenge = findViewById(R.id.view_start_page_vipfenge);
        LinearLayout llStartPageCzvip = findViewById(R.id.ll_start_page_czvip);
        llStartPageCzvip.setOnClickListener(this);
        //
        FrameLayout frameLayout = findViewById(R.id.fl_game_page);
        frameLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        //返回
        ImageView imageBack = findViewById(R.id.iv_back);
        imageBack.setOnClickListener(this);
        // 标题背景
        mImageTitleBg = findViewById(R.id.iv_title_bg);
        mImageTitleBg.setVisibility(View.GONE);
        // Width keeps the 430:120 art at the 60dp title height, as in the other games. At density
        // 3: 180 * 430 / 120 = 645 px wide.
        int titleWidth = ScreenUtils.dp2px(this, 60) * 430 / 120;
        LayoutParamsUtil.setFrameLayoutParams(mImageTitleBg, titleWidth, FrameLayout.LayoutParams.MATCH_PARENT, null);
        ImageView imageRemember = findViewById(R.id.iv_remember_bg);
        //
        int rememberWidth = mIntScreenWidth - ScreenUtils.dp2px(this, 62);
        // Remember-page art keeps a 630:130 ratio over the screen width minus 62 dp. At 1080 px
        // and density 3 that is 1080 - 186 = 894 px wide and 894 * 130 / 630 = 184 px high.
        int rememberHeight = rememberWidth * 130 / 630;
        LayoutParamsUtil.setLinearLayoutParams(imageRemember, LinearLayout.LayoutParams.MATCH_PARENT, rememberHeight, null);
        //
        FrameLayout flRemenbContent = findViewById(R.id.fl_remember_content);
        // Memorize area height is 235/375 of the screen width, which is 676 px on a 1080 px
        // screen.
        LayoutParamsUtil.setLinearLayoutParams(flRemenbContent, LinearLayout.LayoutParams.MATCH_PARENT, mIntScreenWidth * 235 / 375, null);
        //收藏
        mImageSc = findViewById(R.id.iv_sc);
        mImageSc.setVisibility(View.GONE);
        mImageSc.setOnClickListener(this);
        mTextRememberContent = findViewById(R.id.tv_remember_content);
        mLinearRemenberPage = findViewById(R.id.ll_remenber_page);
        //总时间
        mTextCutDownTime = findViewById(R.id.tv_cutdown_time);
        mTextLevel = findViewById(R.id.tv_current_level);
        mExpandLinearLayout = findViewById(R.id.expandlinearlayout);
        FrameLayout questionContent = findViewById(R.id.fl_question_content);
        // Question area height is 196/375 of the screen width, which is 564 px at 1080 px.
        LayoutParamsUtil.setLinearLayoutParams(questionContent, LinearLayout.LayoutParams.MATCH_PARENT, mIntScreenWidth * 196 / 375, null);
        mImageRightOrWrongIcon = findViewById(R.id.iv_right_or_wrong_icon);
        // The right/wrong icon is a square 69/375 of the screen width (198 px at 1080 px), with a
        // top margin of 19/375 and one negative margin of 5/375 (14 px at 1080).
        LayoutParamsUtil.setFrameLayoutParams(mImageRightOrWrongIcon, mIntScreenWidth * 69 / 375, mIntScreenWidth * 69 / 375, new int[]{
                0, mIntScreenWidth * 19 / 375, -(mIntScreenWidth * 5 / 375), 0
        });
        mImageRightOrWrongIcon.setVisibility(View.GONE);
        mLinearQuestionContainer = findViewById(R.id.ll_question_container);
        //
        mLinearGsYuanWen = findViewById(R.id.ll_gsyw);
        mTextGsContet = findViewById(R.id.tv_sc_content);
        //加粗
        mTextGsContet.getPaint().setFakeBoldText(true);
        mImageScGame = findViewById(R.id.iv_sc_game);
        mImageScGame.setVisibility(View.GONE);
        mImageScGame.setOnClickListener(this);
        //
        mLinearAnswerDes = findViewById(R.id.ll_answer_des);
        TextView textStartAnswer = findViewById(R.id.tv_start_answer);
        textStartAnswer.setOnClickListener(this);
        //
        mFrameBottoomGridContainer = findViewById(R.id.fl_bottom_grid_container);
        mIntBottomGridLineNum = 6;
        mIntBottomGridJianju = mIntScreenWidth * 6 / 375;
        int gridSizeTemp = mIntScreenWidth - (mIntScreenWidth * 2 * 34 / 375);
        // Worked at 1080 px: gap = 1080 * 6 / 375 = 17, usable width = 1080 - 1080 * 68 / 375 =
        // 1080 - 195 = 885, tile = (885 - 17 * 5) / 6 = 133 px. Six tiles and five gaps then take
        // 883 px, which fits inside the usable width.
        mIntBottomGridSize = (gridSizeTemp - mIntBottomGridJianju * (mIntBottomGridLineNum - 1)) / mIntBottomGridLineNum;
        //广告容器
        mFrameBottom = findViewById(R.id.fl_bottom);
        mFrameXXL = findViewById(R.id.fl_xxl);
        //
        //结束页面
        mFrameEndPage = findViewById(R.id.fl_end_float);
        mTextEndPageTotalCnt = findViewById(R.id.tv_end_has_dati);
        mTextEndPageRightCnt = findViewById(R.id.tv_end_best_dati);
        //
        ImageView imageBg = findViewById(R.id.iv_end_page_bg);
        //680
        int endBgW = mIntScreenWidth - ScreenUtils.dp2px(this, 34);
        // End-page banner keeps a 680:118 ratio over the screen width minus 34 dp. At 1080 px and
        // density 3, a 978 px width gives a height of 169 px.
        int endBgH = endBgW * 118 / 680;
        LayoutParamsUtil.setLinearLayoutParams(imageBg, LinearLayout.LayoutParams.MATCH_PARENT, endBgH, null);
        //
        //642  108
        int endItemH = (mIntScreenWidth - ScreenUtils.dp2px(this, 52)) * 108 / 642;
        // The five end-page rows share one height, a 642:108 ratio over the screen width minus 52
        // dp (924 * 108 / 642 = 155 px at 1080 px and density 3). Row n opens the nth text in
        // mListGsBeans.
        mFrameEndPageItem1 = findViewById(R.id.fl_end_page_item1);
        LayoutParamsUtil.setLinearLayoutParams(mFrameEndPageItem1, LinearLayout.LayoutParams.MATCH_PARENT, endItemH, null);
        mFrameEndPageItem1.setOnClickListener(this);
        mFrameEndPageItem2 = findViewById(R.id.fl_end_page_item2);
        LayoutParamsUtil.setLinearLayoutParams(mFrameEndPageItem2, LinearLayout.LayoutParams.MATCH_PARENT, endItemH, null);
        mFrameEndPageItem2.setOnClickListener(this);
        mFrameEndPageItem3 = findViewById(R.id.fl_end_page_item3);
        LayoutParamsUtil.setLinearLayoutParams(mFrameEndPageItem3, LinearLayout.LayoutParams.MATCH_PARENT, endItemH, null);
        mFrameEndPageItem3.setOnClickListener(this);
        mFrameEndPageItem4 = findViewById(R.id.fl_end_page_item4);
        LayoutParamsUtil.setLinearLayoutParams(mFrameEndPageItem4, LinearLayout.LayoutParams.MATCH_PARENT, endItemH, null);
        mFrameEndPageItem4.setOnClickListener(this);
        mFrameEndPageItem5 = findViewById(R.id.fl_end_page_item5);
        LayoutParamsUtil.setLinearLayoutParams(mFrameEndPageItem5, LinearLayout.LayoutParams.MATCH_PARENT, endItemH, null);
        mFrameEndPageItem5.setOnClickListener(this);
        //
        mTextEndPageItem1 = findViewById(R.id.tv_end_page_item1);
        mTextEndPageItem2 = findViewById(R.id.tv_end_page_item2);
        mTextEndPageItem3 = findViewById(R.id.tv_end_page_item3);
        mTextEndPageItem4 = findViewById(R.id.tv_end_page_item4);
        mTextEndPageItem5 = findViewById(R.id.tv_end_page_item5);
        //返回首页
        mLinearEndPageBackIndex = findViewById(R.id.ll_end_page_back_index);
        mLinearEndPageBackIndex.setOnClickListener(this);
        mTextEndPageNotiliDes = findViewById(R.id.tv_end_page_notili_des);
        //
        mFrameEndPageAgain = findViewById(R.id.fl_end_replay);
        mFrameEndPageAgain.setOnClickListener(this);
        mImageEndPageAdIcon = findViewById(R.id.iv_end_replay_ad_icon);
        //vip充值
        mLinearEngPageCzVip = findViewById(R.id.ll_end_page_czvip);
        mLinearEngPageCzVip.setOnClickListener(this);


        // The two show adapters draw the question grids and the answer tiles, and
        // AnswerDzcsQuestionAdapter binds them for each level. The same three instances are reused
        // across levels, and levelClear resets each of them.
        mQuestionShowAdapter = new DZCSQuestionShowAdapter();
        mAnswerShowAdapter = new DZCSAnswerShowAdapter();
        mAnswerQuestionAdapter = new AnswerDzcsQuestionAdapter();
        mAnswerQuestionAdapter.setResumeLevelWhenWrong(false);

        // VIP users skip the play-count check and can start at once, without waiting for
        // getAdConfig.
        if (UserAccountUtil.canUseVip(this)) {
            tvStartPageNoTiliDes.setVisibility(View.GONE);
            viewStartPageNoTiliFenge.setVisibility(View.GONE);
            tvStartPageStartBtn.setVisibility(View.VISIBLE);
            flStartPageNoTiliBtn.setVisibility(View.GONE);
            viewStartPageVipFenge.setVisibility(View.GONE);
            llStartPageCzvip.setVisibility(View.GONE);
            mBooleanCanGameClick = true;
        } else {
            // The start controls are chosen in this callback because the choice compares today's
            // spent count with mIntTLNum. getAdConfig also runs the callback on a network failure,
            // in which case the default limit stays.
            getAdConfig(new ISuccess() {
                @Override
                public void success() {
                    // A stored spend time from an earlier day means a new day: the spent count is
                    // reset to 0 and the normal start button is shown.
                    boolean isSameData = CalendarUtil.isSameData(System.currentTimeMillis(), SharedPreferencesUtil.getInstance(SCSJActivity.this).getSpentSJTiliTimeByUser());
                    if (!isSameData) {
                        SharedPreferencesUtil.getInstance(SCSJActivity.this).setSpendSJTiLiCntByUser(0);
                        tvStartPageNoTiliDes.setVisibility(View.GONE);
                        viewStartPageNoTiliFenge.setVisibility(View.GONE);
                        tvStartPageStartBtn.setVisibility(View.VISIBLE);
                        flStartPageNoTiliBtn.setVisibility(View.GONE);
                        viewStartPageVipFenge.setVisibility(View.GONE);
                        llStartPageCzvip.setVisibility(View.GONE);
                    } else {
                        int spendSJTiLiCntByUser = SharedPreferencesUtil.getInstance(SCSJActivity.this).getSpendSJTiLiCntByUser();
                        // A limit of 0 or less turns the check off and shows the start button.
                        // Example with limit 3: spent counts 0 to 2 show the start button, while 3
                        // or more show the no-play notice, the ad button and the VIP entry.
                        if (mIntTLNum > 0) {
                            if (spendSJTiLiCntByUser >= mIntTLNum) {
                                tvStartPageNoTiliDes.setVisibility(View.VISIBLE);
                                viewStartPageNoTiliFenge.setVisibility(View.VISIBLE);
                                tvStartPageStartBtn.setVisibility(View.GONE);
                                flStartPageNoTiliBtn.setVisibility(View.VISIBLE);
                                viewStartPageVipFenge.setVisibility(View.VISIBLE);
                                llStartPageCzvip.setVisibility(View.VISIBLE);
                            } else {
                                tvStartPageNoTiliDes.setVisibility(View.GONE);
                                viewStartPageNoTiliFenge.setVisibility(View.GONE);
                                tvStartPageStartBtn.setVisibility(View.VISIBLE);
                                flStartPageNoTiliBtn.setVisibility(View.GONE);
                                viewStartPageVipFenge.setVisibility(View.GONE);
                                llStartPageCzvip.setVisibility(View.GONE);
                            }
                        } else {
                            tvStartPageNoTiliDes.setVisibility(View.GONE);
                            viewStartPageNoTiliFenge.setVisibility(View.GONE);
                            tvStartPageStartBtn.setVisibility(View.VISIBLE);
                            flStartPageNoTiliBtn.setVisibility(View.GONE);
                            viewStartPageVipFenge.setVisibility(View.GONE);
                            llStartPageCzvip.setVisibility(View.GONE);
                        }
                    }
                    // Clicks are enabled on every branch, once the start controls match the limit.
                    mBooleanCanGameClick = true;
                }
            });
        }
        // Created here because setLevelData appends to it, so it must exist before the first text
        // loads.
        mListGsBeans = new ArrayList<>();
    }

    /**
     * Plays allowed per day before the ad or VIP path is needed. It starts at 3 until a status-0
     * getAdConfig reply replaces it with the server's tl_num.
     */
    private int mIntTLNum = 3;

    /**
     * Posts a form request for scene tl_sj. On status 0 it parses tl_num into mIntTLNum; any other
     * status leaves the current limit in place. iSuccess is called after a parsed reply and also
     * after a network failure.
     */
    private void getAdConfig(ISuccess iSuccess) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", "getAdConfig");
        hashMap.put("scene", "tl_sj");
        HttpUtil.getInstance().postFormRequest(this, "https://api.example//webservice/config/adConfig.ashx", hashMap, "", new HttpUtil.DataCallBack
                () {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(result);
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                if (status == 0) {
                    String stringTlNum = JsonUtil.getStringInJson(jsonObject, "tl_num", "8");
                    if (!TextUtils.isEmpty(stringTlNum)) {
                        mIntTLNum = Integer.parseInt(stringTlNum);
                    }
                }
                if (iSuccess != null) {
                    iSuccess.success();
                }
            }

            // A network failure shows a toast and still continues with the current limit, so the
            // start page does not stay disabled.
            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("网络异常，请检查当前网络");
                if (iSuccess != null) {
                    iSuccess.success();
                }
            }
        });
    }

    /**
     * Starts the next text. levelClear resets the board first, so between the request and its
     * reply mGsBean is null and collect taps return early. A status-0 reply is stored in mGsBean,
     * tagged mtype sj, and drawn by setLevelData. Other statuses go to RequestFailStausUtil, and a
     * network failure only shows a toast.
     */
    private void getLevelData() {
        levelClear();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", "queryNextLevel");
        hashMap.put("mtype", "sj");
        HttpUtil.getInstance().postFormRequest(this, "https://api.example//miniapp/gs/gs.ashx", hashMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                mGsBean = mGson.fromJson(result, GsBean.class);
                mGsBean.setMtype("sj");
                if (mGsBean.getStatus() == 0) {
                    setLevelData();
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(SCSJActivity.this, result);
                }

            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("网络异常，请检查当前网络");
            }
        });
    }

    /**
     * 显示题目
     */
    private void setLevelData() {
        // Draws one text: counts it, records it for the end page, refreshes the collect icons from
        // the database off the main thread, and splits the decoded text into segments and tiles.
        // It then binds them through the adapters and starts the 20-second countdown. A null
        // mGsBean returns before the count changes.
        if (mGsBean == null) {
            return;
        }
        // The count is raised before drawing. The first text therefore shows level 1, and after
        // the fifth text the post-answer check of >= 5 ends the round.
        mIntTotalQuestionCnt++;
        mTextLevel.setText(mIntTotalQuestionCnt + "");
        mListGsBeans.add(mGsBean);
        // The collection lookup goes to DbService, so it runs on ThreadPoolUtils and posts the
        // icon choice back through runOnUiThread. The icons stay hidden, as levelClear left them,
        // until that result arrives.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (mGsBean != null) {
                    //查询是否已收藏
                    String gsid = mGsBean.getGsid();
                    final boolean hasCollectGS = DbService.getInstance().hasCollectGS(SCSJActivity.this, gsid);
                    mGsBean.setHasCollection(hasCollectGS);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int iconRes = R.mipmap.sc_wsc;
                            if (hasCollectGS) {
                                iconRes = R.mipmap.sc_ysc;
                            }
                            if (mImageSc != null && mImageScGame != null) {
                                mImageSc.setVisibility(View.VISIBLE);
                                mImageScGame.setVisibility(View.VISIBLE);
                                mImageSc.setImageResource(iconRes);
                                mImageScGame.setImageResource(iconRes);
                            }
                        }
                    });
                }
            }
        });
        // fills holds indices into the whole decoded string, punctuation included. The loop below
        // turns them into grid indices that count only non-punctuation characters.
        List<Integer> fills = mGsBean.getFills();
        String timian = mGsBean.getTimian();
        if (TextUtils.isEmpty(timian)) {
            timian = "";
        }
        // URLDecoder.decode(String) uses the platform default charset and turns '+' into a space.
        timian = URLDecoder.decode(timian);
        char[] chars = timian.toCharArray();
        //值
        String value = "";
        List<String> lists = new ArrayList<>();
        List<String> punctuations = new ArrayList<>();
        //需要做答的题
        List<Integer> answerGridList = new ArrayList<>();
        //
        String timianContent = "";
        //需要填写的题答案
        String content = "";
        int gridIndex = 0;
        int punctuatuionCnt = 0;
        // Trace for AB,CD. with fills [1, 4]. A goes to content. B (i 1) adds grid 1. The comma
        // closes segment AB and gets a newline. C goes to content. D (i 4) adds grid 3. The period
        // closes CD. Result: lists [AB, CD], punctuations [comma, period], answerGridList [1, 3],
        // content AC.
        for (int i = 0; i < chars.length; i++) {
            char zi = chars[i];
            timianContent += zi;
            // Each character is tested alone against the Unicode punctuation class. A punctuation
            // mark closes the current segment and takes no grid slot, so gridIndex does not
            // advance for it.
            if (Pattern.matches("\\p{P}", "" + zi)) {
                punctuatuionCnt++;
                // Only the first punctuation mark in the text is followed by a line break in the
                // display string.
                if (punctuatuionCnt == 1) {
                    //换行
                    timianContent += "\n";
                }
                punctuations.add("" + zi);
                lists.add(value);
                //遇到标点符号，保存前面的文字
                value = "";
            } else {
                value += zi;
                // A null fills list puts every non-punctuation character into content and leaves
                // answerGridList empty.
                if (fills != null && fills.contains(i)) {
                    answerGridList.add(gridIndex);
                } else {
                    //获取到答案
                    content += zi;
                }
                gridIndex++;
            }
        }
        // A text that does not end in punctuation leaves its last segment here. An empty trailing
        // value is not added, so a text ending in punctuation has as many segments as marks.
        if (!TextUtils.isEmpty(value)) {
            lists.add(value);
        }
        //显示记忆页面的题面
        mTextRememberContent.setText(timianContent);
        //显示原文
        mTextGsContet.setText(timianContent);
        // Segments and marks go to the question adapter as parallel arrays, together with the grid
        // indices collected above.
        String[] listQuestionCotent = lists.toArray(new String[lists.size()]);
        String[] punctuationArrays = punctuations.toArray(new String[punctuations.size()]);
        ///显示问题
        List<DZCSQuestionShowAdapter.QuestionGrid> questionGrids = mQuestionShowAdapter.showQuestion(this, mLinearQuestionContainer,
                ScreenUtils.dp2px(this, 30), listQuestionCotent, punctuationArrays, answerGridList);
        //获取所有的干扰项
        List<String> grx = mGsBean.getGrx();
        // Distractor strings from grx are decoded and appended. The tile pool is therefore the
        // characters left in content plus every distractor character; a null or empty grx adds
        // none.
        if (grx != null && grx.size() > 0) {
            for (String s : grx) {
                content += URLDecoder.decode(s);
            }
        }

        // Each char becomes a one-character string, and the list is shuffled, so the tile order
        // changes each time a text is drawn.
        char[] answerChars = content.toCharArray();
        List<String> listDati = new ArrayList<>();
        if (answerChars != null) {
            for (int a = 0; a < answerChars.length; a++) {
                listDati.add(answerChars[a] + "");
            }
        }
        //随机打乱一下答案
        Collections.shuffle(listDati);
        // Tiles are laid into mFrameBottoomGridContainer using the row count, tile side and gap
        // computed in initView.
        List<DZCSAnswerShowAdapter.AnswerGrids> answerGrids = mAnswerShowAdapter.showAnsers(this, mFrameBottoomGridContainer, listDati,
                mIntScreenWidth, mIntBottomGridLineNum, mIntBottomGridSize, mIntBottomGridJianju, "#000000");
        //答案之间进行绑定
        mAnswerQuestionAdapter.setAnswerQuestionLevel(this, questionGrids, answerGrids, this, 50);

        //显示倒计时
        mIntJsTime = 20;
        // The countdown restarts at 20 and the label is set directly, because the first Handler
        // tick only updates the label after one second.
        mTextCutDownTime.setText("20");
        startAddGameTime();
        // The activity gate and the adapter's click flag are opened last, after the board is
        // bound, so taps made while drawing are ignored.
        mBooleanCanGameClick = true;
        mAnswerQuestionAdapter.setCanGameClick(true);
    }

    //恢复默认
    private void levelClear() {
        // Resets the per-text state before a fetch: closes both tap gates, drops mGsBean, hides
        // the collect icons and clears the three adapters and the tile container. It keeps
        // mListGsBeans and the round counters, which only replay resets.
        mBooleanCanGameClick = false;
        mGsBean = null;
        //
        mIntJsTime = 20;
        //收藏
        if (mImageSc != null) {
            mImageSc.setVisibility(View.GONE);
        }
        if (mImageScGame != null) {
            mImageScGame.setVisibility(View.GONE);
        }

        if (mQuestionShowAdapter != null) {
            mQuestionShowAdapter.clearLevel();
        }
        if (mAnswerShowAdapter != null) {
            mAnswerShowAdapter.clearLevel();
        }
        if (mFrameBottoomGridContainer != null) {
            mFrameBottoomGridContainer.removeAllViews();
        }
        if (mAnswerQuestionAdapter != null) {
            mAnswerQuestionAdapter.clearLevel();
            mAnswerQuestionAdapter.setCanGameClick(false);
        }
        if (mTextCutDownTime != null) {
            mTextCutDownTime.setText("20");
        }
        if (mTextRememberContent != null) {
            mTextRememberContent.setText("");
        }

    }

    /**
     * One dispatcher for every view registered in initView. Handlers that start async work clear
     * mBooleanCanGameClick and rely on that work's end (a drawn level, an ad failure, an animation
     * end) to set it again.
     */
    @Override
    public void onClick(View v) {
        if (mAntiShake.check(v)) {
            //判断是否是快速点击
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.iv_start_page_back:
            case R.id.ll_end_page_back_index:
                finish();
                break;
            case R.id.tv_start_page_start_btn:
            // The start button and the watch-ad button share one runnable. The plain start runs it
            // at once; the ad button runs it only after a rewarded ad succeeds.
            case R.id.fl_start_page_no_tili_btn: {
                if (!mBooleanCanGameClick) {
                    return;
                }
                mBooleanCanGameClick = false;
                // For non-VIP users the runnable charges one play: it raises the spent count and
                // stamps the current time, so the next same-day check counts this play. The level
                // request is sent before the start page begins to fade.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        getLevelData();
                        if (!UserAccountUtil.canUseVip(SCSJActivity.this)) {
                            SharedPreferencesUtil.getInstance(SCSJActivity.this).setSpendSJTiLiCntByUser(SharedPreferencesUtil.getInstance(SCSJActivity.this).getSpendSJTiLiCntByUser() + 1);
                            SharedPreferencesUtil.getInstance(SCSJActivity.this).setSpentSJTiliTimeByUser(System.currentTimeMillis());
                        }
                        mLinearStartPage.setVisibility(View.VISIBLE);
                        Animation loadAnimation = AnimationUtils.loadAnimation(SCSJActivity.this, R.anim.splash_out);
                        loadAnimation.setAnimationListener(new Animation.AnimationListener() {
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
                        mLinearStartPage.startAnimation(loadAnimation);
                    }
                };
                if (v.getId() == R.id.tv_start_page_start_btn) {
                    runnable.run();
                } else {
                    //看广告
                    AdPlayUtil.getInstance(this).playJlAd(this, new AdPlayUtil.AdPlayStatus() {
                        @Override
                        public void playShow(AdShowBean bean) {

                        }

                        @Override
                        public void playSuccess(AdSuccessBean bean) {
                            // A watched ad resets the spent count to 0, and the runnable then
                            // charges this play, which leaves the count at 1. The ad result is
                            // reported under more_chance_tz_sj.
                            SharedPreferencesUtil.getInstance(SCSJActivity.this).setSpendSJTiLiCntByUser(0);
                            runnable.run();
                            if (bean != null) {

                                String codeid = bean.getCodeid();
                                String type = bean.getType();
                                int clickCnt = bean.getClickCnt();
                                GameActionUpLoadUtil.submitAdAction(SCSJActivity.this, "more_chance_tz_sj", type
                                        , codeid, clickCnt);
                            }
                        }

                        @Override
                        public void playFailed(AdErrorBean bean) {
                            // A failed ad reopens the gate. The toast is skipped when the error
                            // code is -1.
                            mBooleanCanGameClick = true;
                            if (bean != null && bean.getErrorCode() != -1) {
                                ToastUtils.showShortToast("广告加载失败");
                            }
                        }
                    });
                }
            }
            break;
            case R.id.ll_start_page_czvip: {
                // Buying VIP from the start page stores a start action for onActivityResult and
                // then calls ClickUtil with method czVip. Unlike the start button, this action
                // charges no play and does not check the tap gate.
                setmRunnableAfterBuyVip(new Runnable() {
                    @Override
                    public void run() {
                        getLevelData();
                        mLinearStartPage.setVisibility(View.VISIBLE);
                        Animation loadAnimation = AnimationUtils.loadAnimation(SCSJActivity.this, R.anim.splash_out);
                        loadAnimation.setAnimationListener(new Animation.AnimationListener() {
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
                        mLinearStartPage.startAnimation(loadAnimation);
                    }
                });
                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                ClickUtil.click(this, clickBean);
            }
            break;
            case R.id.iv_sc:
            case R.id.iv_sc_game:
                // The collect toggle runs on ThreadPoolUtils, and only the icon changes are posted
                // back to the main thread.
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Read once: the field may change, or levelClear may null it, while this runs.
                        final GsBean gsBean = SCSJActivity.this.mGsBean;
                        if (gsBean == null) {
                            return;
                        }
                        if (gsBean.isHasCollection()) {
                            //已经收藏，再次点击需要取消收藏
                            boolean removeCollect = CollectionUtils.getInstance().removeCollect(SCSJActivity.this, gsBean.getGsid());
                            // The bean's flag and the icons change only when the removal reports
                            // success, so a failed removal leaves the text shown as collected.
                            if (removeCollect) {
                                gsBean.setHasCollection(false);
                            }
                            if (removeCollect && mImageSc != null && mImageScGame != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mImageSc.setImageResource(R.mipmap.sc_wsc);
                                        mImageScGame.setImageResource(R.mipmap.sc_wsc);
                                    }
                                });

                            }
                        } else {
                            boolean addCollect = CollectionUtils.getInstance().addCollect(SCSJActivity.this, gsBean);
                            if (addCollect) {
                                gsBean.setHasCollection(true);
                            } else {
                                // A failed add stores a retry to run after a VIP purchase.
                                // onActivityResult runs it on the main thread, and it updates the
                                // icons only if the same text is still current.
                                setmRunnableAfterBuyVip(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (CollectionUtils.getInstance().addCollect(SCSJActivity.this, gsBean)) {
                                            gsBean.setHasCollection(true);
                                            if (gsBean == SCSJActivity.this.mGsBean && mImageSc != null && mImageScGame != null) {
                                                mImageSc.setImageResource(R.mipmap.sc_ysc);
                                                mImageScGame.setImageResource(R.mipmap.sc_ysc);
                                            }
                                        }
                                    }
                                });
                            }
                            if (addCollect && mImageSc != null && mImageScGame != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mImageSc.setImageResource(R.mipmap.sc_ysc);
                                        mImageScGame.setImageResource(R.mipmap.sc_ysc);
                                    }
                                });

                            }
                        }
                    }
                });
                break;
            case R.id.tv_start_answer:
                if (!mBooleanCanGameClick) {
                    return;
                }
                // Ends memorizing early: the countdown is cancelled, the remember page fades out
                // and the title art appears. mBooleanCanGameClick stays false until the next text
                // is drawn or gameEnd's fade ends.
                mBooleanCanGameClick = false;
                cancleAddGameTime();
                mLinearRemenberPage.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.splash_out);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Hidden once the fade has run, as the countdown's timeout does.
                        mLinearRemenberPage.setVisibility(View.GONE);
                        mImageTitleBg.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mLinearRemenberPage.startAnimation(animation);
                // The feed ad is shown below the grid only for non-VIP users with a configured
                // code id. Its size needs the measured height of mFrameBottom, so the request
                // waits for a layout pass.
                mStringXXLid = LzAdAndOcpcSharedPreferencesUtil.getInstance(this).getCsjXxlId();
                if (!TextUtils.isEmpty(mStringXXLid) && !UserAccountUtil.canUseVip(this)) {
                    mFrameBottom.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself at once, so it runs for a single layout
                            // pass. A zero height on that pass means no ad is shown this time.
                            mFrameBottom.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            int height = mFrameBottom.getHeight();
                            if (height <= 0) {
                                return;
                            }
                            int widthTemp = mIntScreenWidth - ScreenUtils.dp2px(SCSJActivity.this, 24);
                            mIntXxlWidthDp = ScreenUtils.px2dp(SCSJActivity.this, widthTemp);
                            // Height aims at 211/375 of the ad width but is capped to leave 12 dp.
                            // At 1080 px and density 3 a 1008 px width gives 567 px; a 500 px host
                            // lowers it to 500 - 36 = 464 px.
                            int hTemp = widthTemp * 211 / 375;
                            if (height < hTemp + ScreenUtils.dp2px(SCSJActivity.this, 12)) {
                                hTemp = height - ScreenUtils.dp2px(SCSJActivity.this, 12);
                            }
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFrameXXL.getLayoutParams();
                            layoutParams.height = hTemp;
                            mFrameXXL.setLayoutParams(layoutParams);
                            mIntXxlHeightDp = ScreenUtils.px2dp(SCSJActivity.this, hTemp);
                            Log.e("erfregrg", "onGlobalLayout: " + mIntXxlWidthDp + "            " + mIntXxlHeightDp);
                            // No new ad is requested while mFrameXXL already holds a child view;
                            // only its height is refreshed.
                            if (mFrameXXL.getChildCount() > 0) {
                                return;
                            }
                            AdPlayUtil.getInstance(SCSJActivity.this).showXxlAd(SCSJActivity.this, mFrameXXL, mIntXxlWidthDp, mIntXxlHeightDp, new AdPlayUtil.AdPlayStatus() {
                                @Override
                                public void playSuccess(AdSuccessBean bean) {

                                }

                                @Override
                                public void playFailed(AdErrorBean bean) {

                                }

                                // Only the show event is reported, under xxl_sj with type
                                // type_csj_xxl and a click count of 0.
                                @Override
                                public void playShow(AdShowBean bean) {
                                    if (bean == null) {
                                        return;
                                    }
                                    String codeid = bean.getCodeid();
                                    GameActionUpLoadUtil.submitAdAction(SCSJActivity.this,
                                            "xxl_sj", "type_csj_xxl", codeid, 0);
                                }
                            });
                        }
                    });
                }
                break;
            case R.id.fl_end_replay: {
                if (!mBooleanCanGameClick) {
                    return;
                }
                mBooleanCanGameClick = false;
                // Starts a new round: hides the end page, charges one play for non-VIP users,
                // empties mListGsBeans and zeroes both counters. It then fades the remember page
                // in and fetches the first text 200 ms later.
                Runnable replayRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mFrameEndPage.setVisibility(View.GONE);
                        if (!UserAccountUtil.canUseVip(SCSJActivity.this)) {
                            SharedPreferencesUtil.getInstance(SCSJActivity.this).setSpendSJTiLiCntByUser(SharedPreferencesUtil.getInstance(SCSJActivity.this).getSpendSJTiLiCntByUser() + 1);
                            SharedPreferencesUtil.getInstance(SCSJActivity.this).setSpentSJTiliTimeByUser(System.currentTimeMillis());
                        }
                        mListGsBeans.clear();
                        mIntAnswerRightCnt = 0;
                        mIntTotalQuestionCnt = 0;
                        //开始游戏
                        mLinearRemenberPage.setVisibility(View.VISIBLE);
                        mImageTitleBg.setVisibility(View.GONE);
                        mLinearRemenberPage.clearAnimation();
                        Animation animation = AnimationUtils.loadAnimation(SCSJActivity.this, R.anim.main_in);
                        mLinearRemenberPage.startAnimation(animation);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getLevelData();
                            }
                        }, 200);
                    }
                };
                // Replay goes through a rewarded ad when gameEnd showed the ad icon (the day's
                // plays are used up) and the user cannot use VIP; otherwise it starts directly.
                if (mImageEndPageAdIcon.getVisibility() == View.VISIBLE && !UserAccountUtil.canUseVip(this)) {
                    AdPlayUtil.getInstance(this).playJlAd(this, new AdPlayUtil.AdPlayStatus() {
                        @Override
                        public void playSuccess(AdSuccessBean bean) {
                            // As on the start page, the ad resets the spent count to 0 and the
                            // replay then charges one play, which leaves the count at 1.
                            SharedPreferencesUtil.getInstance(SCSJActivity.this).setSpendSJTiLiCntByUser(0);
                            replayRunnable.run();
                            if (bean != null) {

                                String codeid = bean.getCodeid();
                                String type = bean.getType();
                                int clickCnt = bean.getClickCnt();
                                GameActionUpLoadUtil.submitAdAction(SCSJActivity.this, "more_chance_tz_sj", type
                                        , codeid, clickCnt);
                            }
                        }

                        @Override
                        public void playFailed(AdErrorBean bean) {
                            mBooleanCanGameClick = true;
                            if (bean != null && bean.getErrorCode() != -1) {
                                ToastUtils.showShortToast("广告加载失败");
                            }
                        }

                        @Override
                        public void playShow(AdShowBean bean) {

                        }
                    });
                } else {
                    replayRunnable.run();
                }
            }
            break;
            case R.id.ll_end_page_czvip: {
                setmRunnableAfterBuyVip(new Runnable() {
                    @Override
                    public void run() {
                        // After a purchase from the end page, the stored action performs a click
                        // on the replay frame, which passes through onClick's checks again.
                        mFrameEndPageAgain.performClick();
                    }
                });
                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                ClickUtil.click(this, clickBean);
            }
            break;
            case R.id.fl_end_page_item1: {
                // Rows 1 to 5 open GSDetailActivity for the text at index 0 to 4, passing its gsid
                // and title. A row whose text was not loaded in this round does nothing.
                if (mListGsBeans != null && mListGsBeans.size() > 0) {
                    GsBean gsBean1 = mListGsBeans.get(0);
                    if (!mBooleanCanGameClick || gsBean1 == null) {
                        return;
                    }
                    mBooleanCanGameClick = false;
                    Intent intent = new Intent(this, GSDetailActivity.class);
                    intent.putExtra("gsid", gsBean1.getGsid());
                    intent.putExtra("title", gsBean1.getTitle());
                    startActivity(intent);
                    mBooleanCanGameClick = true;
                }
            }
            break;
            case R.id.fl_end_page_item2: {
                if (mListGsBeans != null && mListGsBeans.size() > 1) {
                    GsBean gsBean = mListGsBeans.get(1);
                    if (!mBooleanCanGameClick || gsBean == null) {
                        return;
                    }
                    mBooleanCanGameClick = false;
                    Intent intent = new Intent(this, GSDetailActivity.class);
                    intent.putExtra("gsid", gsBean.getGsid());
                    intent.putExtra("title", gsBean.getTitle());
                    startActivity(intent);
                    mBooleanCanGameClick = true;
                }
            }
            break;
            case R.id.fl_end_page_item3: {
                if (mListGsBeans != null && mListGsBeans.size() > 2) {
                    GsBean gsBean = mListGsBeans.get(2);
                    if (!mBooleanCanGameClick || gsBean == null) {
                        return;
                    }
                    mBooleanCanGameClick = false;
                    Intent intent = new Intent(this, GSDetailActivity.class);
                    intent.putExtra("gsid", gsBean.getGsid());
                    intent.putExtra("title", gsBean.getTitle());
                    startActivity(intent);
                    mBooleanCanGameClick = true;
                }
            }
            break;
            case R.id.fl_end_page_item4: {
                if (mListGsBeans != null && mListGsBeans.size() > 3) {
                    GsBean gsBean = mListGsBeans.get(3);
                    if (!mBooleanCanGameClick || gsBean == null) {
                        return;
                    }
                    mBooleanCanGameClick = false;
                    Intent intent = new Intent(this, GSDetailActivity.class);
                    intent.putExtra("gsid", gsBean.getGsid());
                    intent.putExtra("title", gsBean.getTitle());
                    startActivity(intent);
                    mBooleanCanGameClick = true;
                }
            }
            break;
            case R.id.fl_end_page_item5: {
                if (mListGsBeans != null && mListGsBeans.size() > 4) {
                    GsBean gsBean = mListGsBeans.get(4);
                    if (!mBooleanCanGameClick || gsBean == null) {
                        return;
                    }
                    mBooleanCanGameClick = false;
                    Intent intent = new Intent(this, GSDetailActivity.class);
                    intent.putExtra("gsid", gsBean.getGsid());
                    intent.putExtra("title", gsBean.getTitle());
                    startActivity(intent);
                    mBooleanCanGameClick = true;
                }
            }
            break;
        }
    }

    /**
     * Cleanup on finish: pending countdown ticks and delayed fetches are dropped from mHandler,
     * the feed ad is hidden, and the answer adapter and the shared SoundPoolUtil instance are
     * released.
     */
    @Override
    public void finish() {
        super.finish();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // hideXXLAd is wrapped so that an exception there does not stop the releases after it.
        try {
            AdPlayUtil.getInstance(this).hideXXLAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mAnswerQuestionAdapter != null) {
            mAnswerQuestionAdapter.release();
        }
        SoundPoolUtil.getInstance().release();
    }


    /**
     * Main-looper Handler that drives the memorize countdown and also runs the delayed steps
     * posted elsewhere. Each ADD_TIME_GAME tick lowers mIntJsTime by one and reschedules itself.
     * Starting from 20, the label reads 19 after one second, and the twentieth tick reaches 0 and
     * stops.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ADD_TIME_GAME) {
                mIntJsTime--;
                if (mIntJsTime <= 0) {
                    //时间到了，隐藏记忆页面
                    mBooleanCanGameClick = false;
                    if (mTextCutDownTime != null) {
                        mTextCutDownTime.setText("0");
                    }
                    // At 0 the remember page is faded out only if it is still up. If the player
                    // already tapped to answer, the tick simply stops. The gate reopens when the
                    // fade ends.
                    if (mLinearRemenberPage != null && mLinearRemenberPage.getVisibility() == View.VISIBLE) {
                        Animation loadAnimation = AnimationUtils.loadAnimation(SCSJActivity.this, R.anim.splash_out);
                        loadAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                mLinearRemenberPage.setVisibility(View.GONE);
                                mBooleanCanGameClick = true;
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        mLinearRemenberPage.startAnimation(loadAnimation);
                        mImageTitleBg.setVisibility(View.VISIBLE);
                    }
                    // Returning here leaves no tick scheduled, which ends the countdown.
                    return;
                }
                if (mTextCutDownTime != null) {
                    mTextCutDownTime.setText("" + mIntJsTime);
                }
                startAddGameTime();
            }
        }
    };

    /**
     * 开始倒计时
     */
    private void startAddGameTime() {
        if (mHandler == null) {
            return;
        }
        // Clearing first keeps a single pending tick when this is called again before the last one
        // fires; both setLevelData and the tick itself call it.
        mHandler.removeMessages(ADD_TIME_GAME);
        mHandler.sendEmptyMessageDelayed(ADD_TIME_GAME, 1000);
    }

    /**
     * Stops the countdown; the label keeps its last value.
     */
    private void cancleAddGameTime() {
        if (mHandler == null) {
            return;
        }
        mHandler.removeMessages(ADD_TIME_GAME);
    }

    /**
     * Texts drawn in this round, in order; index n feeds end-page row n + 1. Replay empties it.
     */
    private List<GsBean> mListGsBeans;

    /**
     * Required by IOplayGameStatus and left empty.
     */
    @Override
    public void onGridClick() {

    }

    /**
     * Wrong answer: shows the wrong icon, expands the original text and clears the tiles. After 3
     * s it collapses the text and either ends the round or loads the next text. Unlike
     * onGameSuccess it sends no level update and records no gsid.
     */
    @Override
    public void onGameFailed() {
        try {
            AdPlayUtil.getInstance(this).hideXXLAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mRightOrWrongAnimation != null && mRightOrWrongAnimation.isRunning()) {
            mRightOrWrongAnimation.stop();
        }
        // Alpha is set to 0 before the view is made visible, so the icon does not flash at full
        // opacity ahead of the fade.
        mImageRightOrWrongIcon.setAlpha(0f);
        mImageRightOrWrongIcon.setVisibility(View.VISIBLE);
        mImageRightOrWrongIcon.setImageResource(R.mipmap.public_icon_wrong);
        mRightOrWrongAnimation = YoYo.with(Techniques.FadeIn)
                .interpolate(new AccelerateInterpolator())
                .duration(800).playOn(mImageRightOrWrongIcon);
        mExpandLinearLayout.expandView();
        mLinearGsYuanWen.setVisibility(View.VISIBLE);
        mLinearAnswerDes.setVisibility(View.GONE);
        if (mFrameBottoomGridContainer != null) {
            mFrameBottoomGridContainer.removeAllViews();
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fifth text was already counted by setLevelData, so a result on it ends the
                // round here.
                if (mIntTotalQuestionCnt >= 5) {
                    //游戏结束
                    mLinearGsYuanWen.setVisibility(View.INVISIBLE);
                    // colseView reports back through ISuccess. The next step waits for it, so the
                    // original text is closed before the end page or the next text appears.
                    mExpandLinearLayout.colseView(new ISuccess() {
                        @Override
                        public void success() {
                            gameEnd();
                        }
                    });
                } else {
                    mLinearGsYuanWen.setVisibility(View.INVISIBLE);
                    mExpandLinearLayout.colseView(new ISuccess() {
                        @Override
                        public void success() {
                            //开始游戏
                            mLinearRemenberPage.setVisibility(View.VISIBLE);
                            mImageTitleBg.setVisibility(View.GONE);
                            mLinearRemenberPage.clearAnimation();
                            Animation animation = AnimationUtils.loadAnimation(SCSJActivity.this, R.anim.main_in);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                // The answer prompt returns and the icon hides only after the
                                // remember page has faded in.
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    mLinearAnswerDes.setVisibility(View.VISIBLE);
                                    mImageRightOrWrongIcon.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            mLinearRemenberPage.startAnimation(animation);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getLevelData();
                                }
                            }, 200);
                        }
                    });
                }
            }
        }, 3000);
    }

    /**
     * Right answer: counts it, shows the right icon, sends the level update and records the gsid.
     * The next step waits for the update reply plus 3 s.
     */
    @Override
    public void onGameSuccess() {
        mIntAnswerRightCnt++;
        try {
            AdPlayUtil.getInstance(this).hideXXLAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mRightOrWrongAnimation != null && mRightOrWrongAnimation.isRunning()) {
            mRightOrWrongAnimation.stop();
        }
        mImageRightOrWrongIcon.setAlpha(0f);
        mImageRightOrWrongIcon.setVisibility(View.VISIBLE);
        mImageRightOrWrongIcon.setImageResource(R.mipmap.public_icon_right);
        mRightOrWrongAnimation = YoYo.with(Techniques.FadeIn)
                .interpolate(new AccelerateInterpolator())
                .duration(800).playOn(mImageRightOrWrongIcon);
        upDateUserLevel(new ISuccess() {
            @Override
            public void success() {
                // The next question or the end page is scheduled once the level update request
                // has answered, or has failed.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Same round limit as onGameFailed, but there is no collapse here, because
                        // a correct answer does not expand the original text.
                        if (mIntTotalQuestionCnt >= 5) {
                            //游戏结束
                            gameEnd();
                        } else {
                            //开始游戏
                            mLinearRemenberPage.setVisibility(View.VISIBLE);
                            mImageTitleBg.setVisibility(View.GONE);
                            mLinearRemenberPage.clearAnimation();
                            Animation animation = AnimationUtils.loadAnimation(SCSJActivity.this, R.anim.main_in);
                            mLinearRemenberPage.startAnimation(animation);
                            mImageRightOrWrongIcon.setVisibility(View.INVISIBLE);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getLevelData();
                                }
                            }, 200);

                        }
                    }
                }, 3000);
            }
        });
        // The solved text's gsid is recorded with type "sj" on a background thread. Errors are
        // only logged.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mGsBean != null) {
                        DbService.getInstance().insertGsid(SCSJActivity.this, mGsBean.getGsid(), "sj");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the end page with the round totals and the texts played. The replay ad icon, the
     * no-play notice and the VIP entry follow the start-page rule: hidden for VIP users, on a new
     * day, or with a limit of 0 or less; shown when today's spent count is at least mIntTLNum.
     */
    private void gameEnd() {
        mBooleanCanGameClick = false;
        if (UserAccountUtil.canUseVip(this)) {
            mImageEndPageAdIcon.setVisibility(View.INVISIBLE);
            mTextEndPageNotiliDes.setVisibility(View.GONE);
            mLinearEngPageCzVip.setVisibility(View.GONE);
        } else {
            // Plays charged when this round started count here. With limit 3, a round started as
            // the third play today leaves the spent count at 3, so replay needs an ad.
            boolean isSameData = CalendarUtil.isSameData(System.currentTimeMillis(), SharedPreferencesUtil.getInstance(SCSJActivity.this).getSpentSJTiliTimeByUser());
            if (!isSameData) {
                mImageEndPageAdIcon.setVisibility(View.INVISIBLE);
                mTextEndPageNotiliDes.setVisibility(View.GONE);
                mLinearEngPageCzVip.setVisibility(View.GONE);
            } else {
                int spendSJTiLiCntByUser = SharedPreferencesUtil.getInstance(this).getSpendSJTiLiCntByUser();
                if (mIntTLNum > 0) {
                    if (spendSJTiLiCntByUser >= mIntTLNum) {
                        mImageEndPageAdIcon.setVisibility(View.VISIBLE);
                        mTextEndPageNotiliDes.setVisibility(View.VISIBLE);
                        mLinearEngPageCzVip.setVisibility(View.VISIBLE);
                    } else {
                        mImageEndPageAdIcon.setVisibility(View.INVISIBLE);
                        mTextEndPageNotiliDes.setVisibility(View.GONE);
                        mLinearEngPageCzVip.setVisibility(View.GONE);
                    }
                } else {
                    mImageEndPageAdIcon.setVisibility(View.INVISIBLE);
                    mTextEndPageNotiliDes.setVisibility(View.GONE);
                    mLinearEngPageCzVip.setVisibility(View.GONE);
                }
            }
        }
        // The end page is shown, and the rows are cleared before filling, so a round with fewer
        // than five texts shows no text left over from an earlier round.
        mFrameEndPage.setVisibility(View.VISIBLE);
        mTextEndPageTotalCnt.setText(mIntTotalQuestionCnt + "");
        mTextEndPageRightCnt.setText(mIntAnswerRightCnt + "");
        //
        mTextEndPageItem1.setText("");
        mTextEndPageItem2.setText("");
        mTextEndPageItem3.setText("");
        mTextEndPageItem4.setText("");
        mTextEndPageItem5.setText("");
        // Row text is the URL-decoded timian of the stored bean; a missing timian is shown as
        // empty.
        if (mListGsBeans != null && mListGsBeans.size() > 0) {
            GsBean gsBean = mListGsBeans.get(0);
            String timian = gsBean.getTimian();
            if (TextUtils.isEmpty(timian)) {
                timian = "";
            }
            String timianDecodedOnce = URLDecoder.decode(timian);
            mTextEndPageItem1.setText(URLDecoder.decode(timianDecodedOnce));
        }
        if (mListGsBeans != null && mListGsBeans.size() > 1) {
            GsBean gsBean = mListGsBeans.get(1);
            String timian = gsBean.getTimian();
            if (TextUtils.isEmpty(timian)) {
                timian = "";
            }
            String timianDecodedOnce = URLDecoder.decode(timian);
            mTextEndPageItem2.setText(URLDecoder.decode(timianDecodedOnce));
        }
        if (mListGsBeans != null && mListGsBeans.size() > 2) {
            GsBean gsBean = mListGsBeans.get(2);
            String timian = gsBean.getTimian();
            if (TextUtils.isEmpty(timian)) {
                timian = "";
            }
            String timianDecodedOnce = URLDecoder.decode(timian);
            mTextEndPageItem3.setText(URLDecoder.decode(timianDecodedOnce));
        }
        if (mListGsBeans != null && mListGsBeans.size() > 3) {
            GsBean gsBean = mListGsBeans.get(3);
            String timian = gsBean.getTimian();
            if (TextUtils.isEmpty(timian)) {
                timian = "";
            }
            String timianDecodedOnce = URLDecoder.decode(timian);
            mTextEndPageItem4.setText(URLDecoder.decode(timianDecodedOnce));
        }
        if (mListGsBeans != null && mListGsBeans.size() > 4) {
            GsBean gsBean = mListGsBeans.get(4);
            String timian = gsBean.getTimian();
            if (TextUtils.isEmpty(timian)) {
                timian = "";
            }
            String timianDecodedOnce = URLDecoder.decode(timian);
            mTextEndPageItem5.setText(URLDecoder.decode(timianDecodedOnce));
        }
        // clearAnimation drops any leftover animation on the frame before main_in runs.
        mFrameEndPage.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.main_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The gate opens only after the fade, so end-page taps made during it are dropped.
                // The question grid is then cleared and the answer prompt restored for the next
                // round.
                mBooleanCanGameClick = true;
                if (mQuestionShowAdapter != null) {
                    mQuestionShowAdapter.clearLevel();
                }
                mLinearAnswerDes.setVisibility(View.VISIBLE);
                mImageRightOrWrongIcon.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mFrameEndPage.startAnimation(animation);
    }

    /**
     * Reports one level for mtype sj. The reply body is not read: iSuccess runs for a reply of any
     * content, and also after a network failure.
     */
    private void upDateUserLevel(ISuccess iSuccess) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", "updateUserLevel");
        hashMap.put("level", "1");
        hashMap.put("mtype", "sj");
        HttpUtil.getInstance().postFormRequest(this, "https://api.example//miniapp/gs/gs.ashx", hashMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (iSuccess != null) {
                    iSuccess.success();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("网络异常，请检查当前网络");
                // A failed update still lets the round go on, so the player is not left stuck.
                if (iSuccess != null) {
                    iSuccess.success();
                }
            }
        });
    }

    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    /**
     * The buy-VIP action runs only for request code 10001 with RESULT_OK and a true paysuccess
     * extra, after the feed ad is hidden. It is cleared after one run, so a later result cannot
     * repeat it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored, even when the request code is 10001.
        if (data == null) {
            return;
        }
        if (10001 == requestCode && RESULT_OK == resultCode && data.getBooleanExtra("paysuccess", false)) {
            try {
                AdPlayUtil.getInstance(this).hideXXLAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mRunnableAfterBuyVip != null) {
                mRunnableAfterBuyVip.run();
                mRunnableAfterBuyVip = null;
            }
        }
    }
}
