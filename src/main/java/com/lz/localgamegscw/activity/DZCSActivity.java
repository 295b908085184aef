/*
 * Runs one poem-filling puzzle level after another in the "dz" mode. A player without VIP first
 * has stamina deducted on the server, or fetches stamina if a deduction is already recorded
 * locally; then the level is fetched. Its punctuation-free hint text becomes the question cells,
 * and that text's characters plus the getGrx strings are shuffled into an answer grid wired up by
 * AnswerDzcsQuestionAdapter. The adapter reports back through onGameSuccess and onGameFailed;
 * success reveals the poem and uploads the level, and the next-level button collapses the page and
 * restarts the cycle. mBooleanCanGameClick locks game taps while overlays animate,
 * mBooleanIsShowTishi blocks a new hint while one is fading, and mRunnableAfterBuyVip holds one
 * action that onActivityResult replays after a paid result.
 */
package com.lz.localgamegscw.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.google.gson.Gson;
import com.lz.localgamegscw.R;
import com.lz.localgamegscw.adapter.game.AnswerDzcsQuestionAdapter;
import com.lz.localgamegscw.adapter.game.DZCSAnswerShowAdapter;
import com.lz.localgamegscw.adapter.game.DZCSQuestionShowAdapter;
import com.lz.localgamegscw.bean.ClickBean;
import com.lz.localgamegscw.bean.GsBean;
import com.lz.localgamegscw.bean.TiLiBean;
import com.lz.localgamegscw.interfac.IOplayGameStatus;
import com.lz.localgamegscw.interfac.ISuccess;
import com.lz.localgamegscw.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamegscw.utils.ClickUtil;
import com.lz.localgamegscw.utils.CollectionUtils;
import com.lz.localgamegscw.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamegscw.utils.HTTPUtils.HttpUtil;
import com.lz.localgamegscw.utils.LayoutParamsUtil;
import com.lz.localgamegscw.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgamegscw.utils.RequestFailStausUtil;
import com.lz.localgamegscw.utils.ScreenUtils;
import com.lz.localgamegscw.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamegscw.utils.ThreadPoolUtils;
import com.lz.localgamegscw.utils.ToastUtils;
import com.lz.localgamegscw.utils.UserAccountUtil;
import com.lz.localgamegscw.utils.db.DbService;
import com.lz.localgamegscw.view.CountdownLifeTextView;
import com.lz.localgamegscw.view.ExpandLinearLayout;
import com.lz.localgamegscw.view.StrokeTextView;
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

public class DZCSActivity extends BaseActivity implements View.OnClickListener, IOplayGameStatus
{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dzcs);
        initView();
    }

    private ExpandLinearLayout mExpandLinearLayout;
    private ImageView mImageRightOrWrongIcon;
    private YoYo.YoYoString mRightOrWrongAnimation;
    private LinearLayout mLinearQuestionContainer;
    private LinearLayout mLinearGsYuanWen;
    private TextView mTextGsTitle;
    private TextView mTextGsAuthor;
    private TextView mTextGsContet;
    private FrameLayout mFrameRootPage;
    private StrokeTextView mTextTiliCnt;
    private CountdownLifeTextView mTextTiLiCutDown;
    private FrameLayout mFrameTiLiBtn;
    private ImageView mImageAddTiliIcon;
    private LinearLayout mLinearWuXianTiliText;
    private ImageView mImageTishiIcon;
    private FrameLayout mFrameTiShiBtn;
    private FrameLayout mFrameSeleTiShiFloat;
    private LinearLayout mLinearSeleTiShiContet;
    private ImageView mImageSelectTiShiClose;
    private FrameLayout mFrameSelectTiShiSeeAdBtn;
    private LinearLayout mLinearSelectTiShiCzvipBtn;
    private FrameLayout mFrameTishiFloat;
    private TextView mTextTishiContent;
    private YoYo.YoYoString mTishiAnimation;
    private LinearLayout mLinearAnswerDes;
    private FrameLayout mFrameNextLevel;
    FrameLayout mFrameAddTiliPage;
    private LinearLayout mLinearAddTiliFloat;
    private ImageView mImageAddTiliClose;
    private TextView mTextAddTiliDes;
    TextView mTextAddTiliBackIndex;
    private Runnable mRunnableAfterBuyVip;
    private TextView mTextAddTiliCutDownTime;
    private FrameLayout mFrameAddTiliBtn;
    /**
     * Guards the get-stamina button while a rewarded video is pending; both ad callbacks set it
     * back to true, so a second tap during playback is dropped.
     */
    private boolean mBooleanCanClickGetTiliBtn = true;
    private FrameLayout mFrameBottoomGridContainer;
    private TextView mTextLevel;
    private int mIntScreenWidth;
    private FrameLayout mFrameBottom;
    /**
     * Cell side, column count and gap of the bottom answer grid, all in pixels, fixed once in
     * initView and passed to DZCSAnswerShowAdapter for every level.
     */
    private int mIntBottomGridSize;
    private int mIntBottomGridLineNum;
    private int mIntBottomGridJianju;
    private AnswerDzcsQuestionAdapter mAnswerQuestionAdapter;
    private DZCSQuestionShowAdapter mQuestionShowAdapter;
    private DZCSAnswerShowAdapter mAnswerShowAdapter;
    private YoYo.YoYoString mFrameNextLevelAnimation;
    private ImageView mImageSC;
    private YoYo.YoYoString mImageScAnimation;
    /**
     * Feed ad slot id read in setLevelData; an empty id skips the feed ad entirely.
     */
    private String mStringXXLid;
    private FrameLayout mFrameXXL;
    /**
     * Feed ad size in dp, recomputed from the bottom area's height each time a level lays out and
     * passed to showXxlAd.
     */
    private int mIntXxlWidthDp;
    private int mIntXxlHeightDp;
    /**
     * Current level from the server. It is null from levelClear until the level response arrives,
     * and it is read from pool threads in the collection code.
     */
    private GsBean mGsBean;
    /**
     * Stamina amount from the last stamina response, sent as the "tl" parameter by addTili; it
     * stays 0 until setTiliData has run once.
     */
    private int mVideoRecoverTili;
    /**
     * Main switch for game taps: levelClear sets it false, setLevelData sets it true once the
     * level is built, and overlay handlers clear it while they open.
     */
    private boolean mBooleanCanGameClick;
    /**
     * True while a hint float is fading; hint and stamina buttons return early while it is set.
     */
    private boolean mBooleanIsShowTishi;
    /**
     * Bound to the main looper so delayed stamina refreshes run on the UI thread; finish removes
     * all its pending callbacks.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private void initView()
    {
        ScreenUtils.hideSystemUI(this);
        //设置沉浸式状态栏
        StatusBarUtils.setTranslucentStatusBar(this);
        //设置状态栏为深色
        StatusBarUtils.setStatusBarFontColor(this, true);

        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        mFrameRootPage = findViewById(R.id.fl_root_page);


        LinearLayout mLinearGamePage = findViewById(R.id.ll_game_page);
        // The status bar is made translucent above, so this top padding equal to its height keeps
        // the game content below it.
        mLinearGamePage.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        mTextLevel = findViewById(R.id.tv_current_level);
        ImageView mImageBack = findViewById(R.id.iv_back);
        mImageBack.setOnClickListener(DZCSActivity.this);

        ImageView mImageTopBg = findViewById(R.id.iv_title_bg);
        // Scales 60dp by 430/120; at 3px per dp that is 180 * 430 / 120 = 645px, and -1 is passed
        // for the other dimension.
        LayoutParamsUtil.setFrameLayoutParams(mImageTopBg, ScreenUtils.dp2px(this, 60) * 430 / 120, -1,null);

        mExpandLinearLayout = findViewById(R.id.expandlinearlayout);

        FrameLayout mFrameQuestionContainer = findViewById(R.id.fl_question_content);
        // Sizes here follow a 375-unit wide design: on a 1080px screen this gives 1080 * 196 / 375
        // = 564px with integer division.
        LayoutParamsUtil.setLinearLayoutParams(mFrameQuestionContainer, -1,mIntScreenWidth * 196 / 375,null);



        mImageRightOrWrongIcon = findViewById(R.id.iv_right_or_wrong_icon);
        // On a 1080px screen the icon is 1080 * 69 / 375 = 198px, the margin array gets 54 and -14
        // (division truncates toward zero), and the icon stays hidden until a result is shown.
        LayoutParamsUtil.setFrameLayoutParams(mImageRightOrWrongIcon, mIntScreenWidth * 69 / 375, mIntScreenWidth * 69 / 375, new int[]{0, mIntScreenWidth * 19/375, -mIntScreenWidth * 5/375, 0});
        mImageRightOrWrongIcon.setVisibility(View.GONE);

        mLinearQuestionContainer = findViewById(R.id.ll_question_container);

        mLinearGsYuanWen = findViewById(R.id.ll_gsyw);
        mTextGsTitle = findViewById(R.id.tv_sc_title);
        mTextGsAuthor = findViewById(R.id.tv_sc_author);
        mTextGsContet = findViewById(R.id.tv_sc_content);
        mImageSC = findViewById(R.id.iv_sc);
        mImageSC.setVisibility(View.GONE);
        mImageSC.setOnClickListener(DZCSActivity.this);

        mFrameTiLiBtn = findViewById(R.id.fl_tili_btn);
        mFrameTiShiBtn = findViewById(R.id.fl_tishi_btn);
        mFrameTiShiBtn.setOnClickListener(DZCSActivity.this);
        // Both buttons stay hidden until data arrives; setTiliData and setLevelData make them
        // visible.
        mFrameTiShiBtn.setVisibility(View.GONE);
        mFrameTiLiBtn.setVisibility(View.GONE);
        mTextTiliCnt = findViewById(R.id.tv_tili_count);
        mTextTiLiCutDown = findViewById(R.id.tv_tili_time_cutdown);
        mImageAddTiliIcon = findViewById(R.id.iv_tili_add_icon);
        mLinearWuXianTiliText = findViewById(R.id.ll_wuxiantili_text);
        mImageTishiIcon = findViewById(R.id.iv_tishi_icon);

        mFrameSeleTiShiFloat = findViewById(R.id.fl_select_tishi_float);
        mFrameSeleTiShiFloat.setOnClickListener(DZCSActivity.this);
        mLinearSeleTiShiContet = findViewById(R.id.ll_select_tishi_content);
        mImageSelectTiShiClose = findViewById(R.id.iv_select_tishi_close);
        mImageSelectTiShiClose.setOnClickListener(DZCSActivity.this);
        mFrameSelectTiShiSeeAdBtn = findViewById(R.id.fl_select_tishi_see_ad_btn);
        mFrameSelectTiShiSeeAdBtn.setOnClickListener(DZCSActivity.this);
        mLinearSelectTiShiCzvipBtn = findViewById(R.id.ll_select_tishi_czvip);
        mLinearSelectTiShiCzvipBtn.setOnClickListener(DZCSActivity.this);

        mFrameTishiFloat = findViewById(R.id.fl_tishi_float);
        mTextTishiContent = findViewById(R.id.tv_tishi_content);
        mLinearAnswerDes = findViewById(R.id.ll_answer_des);
        mFrameNextLevel = findViewById(R.id.fl_next_level);
        LinearLayout mLinearBackIndex = findViewById(R.id.ll_back_index);
        TextView mTextNextLevel = findViewById(R.id.tv_next_level);
        mLinearBackIndex.setOnClickListener(DZCSActivity.this);
        mTextNextLevel.setOnClickListener(DZCSActivity.this);
        mFrameAddTiliPage = findViewById(R.id.fl_add_tili_page);
        mFrameAddTiliPage.setOnClickListener(DZCSActivity.this);
        mLinearAddTiliFloat = findViewById(R.id.ll_add_tili_page_float);
        LinearLayout mLinearCzvipWuXiantili = findViewById(R.id.ll_czvip_wuxiantili);
        mLinearCzvipWuXiantili.setOnClickListener(DZCSActivity.this);
        mImageAddTiliClose = findViewById(R.id.iv_add_tili_close);
        mTextAddTiliDes = findViewById(R.id.tv_add_tili_des);
        mTextAddTiliCutDownTime = findViewById(R.id.tv_add_tili_page_cutdowntime);
        mFrameAddTiliBtn = findViewById(R.id.fl_add_tili_page_getbtn);
        mFrameAddTiliBtn.setOnClickListener(DZCSActivity.this);
        mTextAddTiliBackIndex = findViewById(R.id.tv_add_tili_back_index);
        mTextAddTiliBackIndex.setOnClickListener(DZCSActivity.this);
        mFrameBottoomGridContainer = findViewById(R.id.fl_bottom_grid_container);
        // Six columns; the gap is 6/375 of the width and 34/375 margins are kept on each side. On
        // a 1080px screen: gap 17, margins 195 in total, cell (1080 - 195 - 17 * 5) / 6 = 133px.
        mIntBottomGridLineNum = 6;
        mIntBottomGridJianju = mIntScreenWidth * 6/375;
        mIntBottomGridSize =  (mIntScreenWidth - mIntScreenWidth * 2 * 34/375 - mIntBottomGridJianju * (mIntBottomGridLineNum - 1))/mIntBottomGridLineNum;

        mFrameBottom = findViewById(R.id.fl_bottom);
        mFrameXXL = findViewById(R.id.fl_xxl);
        mAnswerQuestionAdapter = new AnswerDzcsQuestionAdapter();
        mQuestionShowAdapter = new DZCSQuestionShowAdapter();
        mAnswerShowAdapter = new DZCSAnswerShowAdapter();

        // A player with VIP skips stamina and loads the level at once; any other player goes
        // through cutLife, which loads the level only after the deduction succeeds.
        if(UserAccountUtil.canUseVip(DZCSActivity.this))
        {
            mFrameTiLiBtn.setVisibility(View.VISIBLE);
            mImageAddTiliIcon.setVisibility(View.GONE);
            mLinearWuXianTiliText.setVisibility(View.VISIBLE);
            mImageTishiIcon.setVisibility(View.GONE);
            getLevelData();
        }else
        {
            mImageAddTiliIcon.setVisibility(View.VISIBLE);
            mLinearWuXianTiliText.setVisibility(View.GONE);
            mImageTishiIcon.setVisibility(View.VISIBLE);
            cutLife();
        }
    }

    /**
     * 扣除体力
     */
    final void cutLife()
    {
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getInstance(DZCSActivity.this);
        boolean hasCutLifeByUser = sharedPreferencesUtil.getHasCutLifeByUser("dz");
        //已经扣除了体力，就不用扣除了。直接请求体力信息
        if(hasCutLifeByUser)
        {
            getTiliData(true);
        }else
        {
            //如果还未扣除体力，扣除体力
            HashMap<String,String> params = new HashMap<>();
            // Form fields for the deduction request; the response is parsed into TiLiBean and
            // branched on its status.
            params.put("action","deductTili");
            params.put("mtype","dz");
            HttpUtil.getInstance().postFormRequest(DZCSActivity.this, "https://app.example//miniapp/com/tili.ashx", params, "", new HttpUtil.DataCallBack() {
                @Override
                public void requestSuccess(String result) throws Exception {
                    // An empty body or an unparsable one returns with nothing shown, so the game
                    // stays locked because mBooleanCanGameClick is still false.
                    if(TextUtils.isEmpty(result))
                    {
                        return;
                    }
                    TiLiBean tiLiBean = mGson.fromJson(result, TiLiBean.class);
                    if(tiLiBean == null)
                    {
                        return;
                    }
                    int status = tiLiBean.getStatus();
                    //请求成功
                    if(status == 0)
                    {
                        setTiliData(tiLiBean);
                        sharedPreferencesUtil.setHasCutLifeByUser("dz",true);
                        // Posted, so the stamina button just shown has its place and width.
                        mFrameTiLiBtn.post(new Runnable() {
                            @Override
                            public void run() {
                                cutDownAnimation(DZCSActivity.this, mFrameRootPage, mFrameTiLiBtn);
                            }
                        });
                        getLevelData();
                    }else
                    //体力不足
                    if(status == 100)
                    {
                        setTiliData(tiLiBean);
                        //页面体力不足,显示补充页
                        mFrameAddTiliPage.setVisibility(View.VISIBLE);
                        // The hint-choice overlay is hidden so the two overlays never stack.
                        mFrameSeleTiShiFloat.setVisibility(View.GONE);
                        mImageAddTiliClose.setVisibility(View.GONE);
                        mTextAddTiliDes.setText("体力用完");
                        mTextAddTiliBackIndex.setVisibility(View.VISIBLE);
                        mLinearAddTiliFloat.clearAnimation();
                        Animation addTiliAnimation = AnimationUtils.loadAnimation(DZCSActivity.this, R.anim.main_in);
                        mLinearAddTiliFloat.startAnimation(addTiliAnimation);
                    }else {
                        //其他错误提示
                        RequestFailStausUtil.handlerRequestErrorStatus(DZCSActivity.this,result);
                    }
                }

                @Override
                public void requestFailure(Request request, IOException e) {
                    ToastUtils.showShortToast("网络异常，请检查当前网络");
                }
            });
        }
    }

    /**
     * 获取体力值
     */
    final void getTiliData(boolean isCutDown)
    {
        HashMap<String,String> params = new HashMap<>();
        params.put("action","getTili");
        params.put("mtype","dz");
        HttpUtil.getInstance().postFormRequest(DZCSActivity.this, "https://app.example//miniapp/com/tili.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result))
                {
                    return;
                }
                TiLiBean tiLiBean = mGson.fromJson(result, TiLiBean.class);
                if (tiLiBean == null)
                {
                    return;
                }
                if(tiLiBean.getStatus() == 0)
                {
                    if(isCutDown)
                    {
                        getLevelData();
                    }
                    setTiliData(tiLiBean);
                }else
                {
                    RequestFailStausUtil.handlerRequestErrorStatus(DZCSActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("网络异常，请检查当前网络");
            }
        });
    }

    /**
     * Applies one server stamina snapshot: shows the count, rebinds the countdown listeners and
     * restarts the countdown, and rebinds the stamina button with this snapshot's recoverSec.
     */
    private void setTiliData(TiLiBean tiLiBean)
    {
        if(tiLiBean == null)
        {
            return;
        }
        final int tili = tiLiBean.getTili();
        final int recoverSec = tiLiBean.getRecoverSec();
        mVideoRecoverTili = tiLiBean.getVideoRecoverTili();

        mFrameTiLiBtn.setVisibility(View.VISIBLE);
        mTextTiliCnt.setText(tili + "");
        //停止计时，开始计时
        if (mTextTiLiCutDown != null)
        {
            // When the countdown ends, stamina is fetched again one second later. If the
            // add-stamina page is open it is closed, and in its blocking form (back-to-home
            // visible) cutLife retries the charge, which then loads the level.
            mTextTiLiCutDown.setiOnTimeFinished(()->{
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //重新获取时间和体力
                        getTiliData(false);
                        //如果体力补充页面显示则请求体力
                        if(mFrameAddTiliPage.getVisibility() == View.VISIBLE)
                        {
                            mFrameAddTiliPage.setVisibility(View.GONE);
                            if (mTextAddTiliBackIndex.getVisibility() == View.VISIBLE)
                            {
                                cutLife();
                            }
                        }
                    }
                },1000);
            });
            // The running countdown text is mirrored onto the add-stamina page only while that
            // page is visible.
            mTextTiLiCutDown.setiOnTimeCutDown(new CountdownLifeTextView.IOnTimeCutDown() {
                @Override
                public void onTimeCutDown(String time) {
                    //体力补充页面显示
                    if(mFrameAddTiliPage.getVisibility() == View.VISIBLE)
                    {
                        //更新补充页倒计时
                        mTextAddTiliCutDownTime.setText(time);
                    }
                }
            });
            // The countdown is reset first, then started from recoverSec seconds; zero or less
            // means stamina is full and the full label is shown instead.
            mTextTiLiCutDown.reset();
            //体力小于最大值
            if(recoverSec > 0)
            {
                mTextTiLiCutDown.init(recoverSec);
            }else {
                mTextTiLiCutDown.setText("已满");
            }
        }
        // The listener captures this call's final recoverSec, so the full-or-not check uses the
        // last server snapshot, not the live countdown.
        mFrameTiLiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提示在显示期间，返回
                if(mBooleanIsShowTishi)
                {
                    return;
                }
                //游戏点击开关
                if(!mBooleanCanGameClick)
                {
                    return;
                }
                // Taps are locked while the page slides in; onAnimationEnd unlocks them, so taps
                // during the slide-in are dropped.
                mBooleanCanGameClick = false;
                //体力已满，无需补充
                if(recoverSec <= 0)
                {
                    mBooleanCanGameClick = true;
                    ToastUtils.showShortToast("体力已满");
                    return;
                }
                //显示体力补充页
                mFrameAddTiliPage.setVisibility(View.VISIBLE);
                mFrameSeleTiShiFloat.setVisibility(View.GONE);
                // Dismissible form of the page: close icon visible and back-to-home hidden, which
                // onBackPressed and the backdrop tap both check.
                mImageAddTiliClose.setVisibility(View.VISIBLE);
                mTextAddTiliDes.setText("补充体力");
                mTextAddTiliBackIndex.setVisibility(View.GONE);
                mLinearAddTiliFloat.clearAnimation();
                Animation addTiliAnimation = AnimationUtils.loadAnimation(DZCSActivity.this, R.anim.main_in);
                addTiliAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mBooleanCanGameClick = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                mLinearAddTiliFloat.startAnimation(addTiliAnimation);
            }
        });
    }

    /**
     * 获取关卡数据
     */
    private void getLevelData()
    {
        // The old level is cleared and taps locked before the request, so nothing from the
        // previous level can be tapped while it loads.
        levelClear();
        HashMap<String,String> params = new HashMap<>();
        params.put("action","queryNextLevel");
        params.put("mtype","dz");
        HttpUtil.getInstance().postFormRequest(DZCSActivity.this, "https://app.example//miniapp/gs/gs.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if(TextUtils.isEmpty(result))
                {
                    return;
                }
                mGsBean = mGson.fromJson(result, GsBean.class);
                mGsBean.setMtype("dz");
                // Only status 0 builds the level; any other status goes to the shared error
                // handler and leaves the screen empty and locked.
                if(mGsBean.getStatus() == 0)
                {
                    setLevelData();
                }else
                {
                    RequestFailStausUtil.handlerRequestErrorStatus(DZCSActivity.this,result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("网络异常，请检查当前网络");
            }
        });
    }

    /**
     * 设置题目数据
     */
    private void setLevelData() {
        if(mGsBean == null)
        {
            return;
        }

        //提示内容
        String timian = mGsBean.getTimian();

        //设置题目顺序段位
        String lv = mGsBean.getLv();
        if(!TextUtils.isEmpty(lv))
        {
            mTextLevel.setText(lv);
        }

        //设置古诗题目
        String title = mGsBean.getTitle();
        String decode = null;
        if(!TextUtils.isEmpty(title))
        {
            // The single-argument URLDecoder.decode uses the platform default charset; every text
            // field from the server is decoded this way before display.
            decode = URLDecoder.decode(title);
            mTextGsTitle.setText(decode);
        }

        // Author line is "[dynasty]  author": dynasty X and author Y give "[X]  Y"; with no
        // dynasty the line starts with the two spaces.
        String allGsTxt = "";

        //设置朝代
        String chaodai = mGsBean.getChaodai();
        String chaodaiDecode = "";
        if(!TextUtils.isEmpty(chaodai))
        {
            chaodaiDecode = URLDecoder.decode(chaodai);
            chaodaiDecode = "["+chaodaiDecode+"]";
            allGsTxt += chaodaiDecode;
        }

        //设置作者
        String author = mGsBean.getAuthor();
        String authorDecode = "";
        if(!TextUtils.isEmpty(author))
        {
            authorDecode = URLDecoder.decode(author);
            allGsTxt += "  "+authorDecode;
        }
        mTextGsAuthor.setText(allGsTxt);

        //正文
        String zhengwen = mGsBean.getZhengwen();
        String zhengwenDecode = "";
        if(!TextUtils.isEmpty(zhengwen))
        {
            // A line break goes in after every second punctuation mark unless that mark ends the
            // text. "AB，CD。EF，GH。" becomes "AB，CD。" and "EF，GH。" on two lines; \p{P} matches
            // Unicode punctuation, so full-width marks count.
            String decodeStr = URLDecoder.decode(zhengwen);
            char[] zhengwenChar = decodeStr.toCharArray();
            zhengwenDecode ="";
            int punctuationCount = 0;
            for (int i = 0; i < zhengwenChar.length; i++) {
                char curr = zhengwenChar[i];
                zhengwenDecode += curr;
                if (Pattern.matches("\\p{P}", curr + "")) {
                    punctuationCount++;
                    if((punctuationCount % 2 == 0 && i != zhengwenChar.length - 1))
                    {
                        zhengwenDecode += "\n";
                    }
                }
            }
            mTextGsContet.setText(zhengwenDecode);
        }

        //显示题目
        if(TextUtils.isEmpty(timian))
        {
            return;
        }

        //显示提示按钮
        mFrameTiShiBtn.setVisibility(View.VISIBLE);
        //会员状态才显示体力剩余
        if(UserAccountUtil.canUseVip(this))
        {
            mFrameTiLiBtn.setVisibility(View.VISIBLE);
        }
        mLinearAnswerDes.setVisibility(View.VISIBLE);

        //查询是否已经收藏
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                if(mGsBean != null)
                {
                    String gsid = mGsBean.getGsid();
                    boolean hasCollect = DbService.getInstance().hasCollectGS(DZCSActivity.this, gsid);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int resId = 0;
                            if(hasCollect)
                            {
                                mGsBean.setHasCollection(true);
                                resId = R.mipmap.sc_ysc;
                            }else
                            {
                                mGsBean.setHasCollection(false);
                                resId = R.mipmap.sc_wsc;
                            }
                            if(mImageSC != null)
                            {
                                mImageSC.setImageResource(resId);
                            }
                        }
                    });
                }
            }
        });





        // The answer is the decoded hint with every punctuation mark removed: "AB，CD。" becomes
        // "ABCD". This text is also what the hint float shows.
        String tishiDecode = URLDecoder.decode(timian);
        char[] tishiDecodeChar = tishiDecode.toCharArray();
        String preContent = "";
        for (char c : tishiDecodeChar)
        {
            if (!Pattern.matches("\\p{P}", c + "")) {
                preContent += c;
            }
        }
        mTextTishiContent.setText(preContent);

        //显示问题字符,并获取显示出来的控件
        List<Integer> canShowIndexList = mGsBean.getFills();
        String[] showChars = {preContent};
        List<DZCSQuestionShowAdapter.QuestionGrid> questionGrids = mQuestionShowAdapter.showQuestion(this,
                mLinearQuestionContainer, ScreenUtils.dp2px(this,30),
                showChars, null,canShowIndexList);



        //答案组合
        char[] answerChars = null;
        //组合诗句
        String allAnswerContent = preContent;
        List<String> answerSet = mGsBean.getGrx();
        if(answerSet != null && answerSet.size() > 0)
        {
            for (String s : answerSet) {
                allAnswerContent += URLDecoder.decode(s);
            }
        }
        answerChars = allAnswerContent.toCharArray();
        List<String> needShowAnswers = new ArrayList<>();
        if(answerChars != null)
        {
            for (int i = 0; i < answerChars.length; i++) {
                needShowAnswers.add(answerChars[i] + "");
            }
        }
        //打乱
        Collections.shuffle(needShowAnswers);
        //把可显示的字符从答案中移除
        if(canShowIndexList != null && canShowIndexList.size() <= preContent.length())
        {
            for (int i = 0; i < canShowIndexList.size(); i++)
            {
                int shouldRemoveIndex = canShowIndexList.get(i);
                //当前限制的显示文字小于完全体字符长度，执行语句
                if(shouldRemoveIndex < preContent.length())
                {
                    if(needShowAnswers.contains(preContent.charAt(shouldRemoveIndex) + ""))
                    {
                        needShowAnswers.remove(preContent.charAt(shouldRemoveIndex)+"");
                    }
                }
            }
        }

        List<DZCSAnswerShowAdapter.AnswerGrids> answerList = mAnswerShowAdapter.showAnsers(DZCSActivity.this,
                mFrameBottoomGridContainer, needShowAnswers, mIntScreenWidth,
                mIntBottomGridLineNum, mIntBottomGridSize, mIntBottomGridJianju);

        //设置答案
        mAnswerQuestionAdapter.setAnswerQuestionLevel(this,questionGrids,answerList,this);

        //加载XXL广告，会员不显示
            mStringXXLid = LzAdAndOcpcSharedPreferencesUtil.getInstance(DZCSActivity.this).getCsjXxlId();
            // The feed ad loads only when a slot id is set and the player lacks VIP.
            if(!TextUtils.isEmpty(mStringXXLid) && !UserAccountUtil.canUseVip(DZCSActivity.this))
            {
                ViewTreeObserver viewTreeObserver = mFrameBottom.getViewTreeObserver();
                viewTreeObserver.addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // The listener removes itself on its first call, so if the bottom
                                // area has zero height then, no ad loads for this level.
                                mFrameBottom.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                //布局完成后才能拿到底部区域的高度
                                int height = mFrameBottom.getHeight();
                                if(height <= 0)
                                {
                                    return;
                                }
                                // Width is the screen minus 24dp and height keeps a 211/375 ratio:
                                // at 1080px and 3px per dp, width 1008 and height 567. A 500px
                                // bottom area fails 567 + 36, so the height becomes 500 - 36 =
                                // 464.
                                int xxlWidth = mIntScreenWidth - ScreenUtils.dp2px(DZCSActivity.this,12 * 2);
                                mIntXxlWidthDp = ScreenUtils.px2dp(DZCSActivity.this,xxlWidth);
                                //手机高度不够
                                int xxlHeightPx = xxlWidth * 211 / 375;
                                if(height < xxlHeightPx + ScreenUtils.dp2px(DZCSActivity.this,12))
                                {
                                    xxlHeightPx = height - ScreenUtils.dp2px(DZCSActivity.this,12);
                                }

                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFrameXXL.getLayoutParams();
                                layoutParams.height = xxlHeightPx;
                                mFrameXXL.setLayoutParams(layoutParams);

                                mIntXxlHeightDp = ScreenUtils.px2dp(DZCSActivity.this,xxlHeightPx);

                                //有广告就不加载了
                                if(mFrameXXL.getChildCount() > 0)
                                {
                                    return;
                                }
                                AdPlayUtil adPlayUtil = AdPlayUtil.getInstance(DZCSActivity.this);
                                adPlayUtil.showXxlAd(DZCSActivity.this, mFrameXXL, mIntXxlWidthDp, mIntXxlHeightDp, new AdPlayUtil.AdPlayStatus() {
                                    @Override
                                    public void playSuccess(AdSuccessBean bean) {

                                    }

                                    @Override
                                    public void playFailed(AdErrorBean bean) {

                                    }

                                    @Override
                                    public void playShow(AdShowBean bean) {
                                        if(bean != null)
                                        {
                                            String codeid = bean.getCodeid();
                                            //xxl按穿山甲类型上报
                                            GameActionUpLoadUtil.submitAdAction(DZCSActivity.this,"xxl_dz","type_csj_xxl",codeid,0);
                                        }
                                    }
                                });
                            }
                        });
            }
        // Taps open only here, after the question, the answers and the adapter links are all in
        // place.
        mBooleanCanGameClick = true;
        mAnswerQuestionAdapter.setCanGameClick(true);
    }


    @Override
    public void onGridClick() {
    }

    /**
     * Resets every view and flag one level shows, so a new level starts clean. It also clears
     * mBooleaHasUploadLevel, so the next success uploads again.
     */
    private void levelClear()
    {
        mGsBean = null;
        mBooleaHasUploadLevel = false;
        if(mLinearQuestionContainer != null)
        {
            mLinearQuestionContainer.removeAllViews();
        }
        if(mRightOrWrongAnimation != null && mRightOrWrongAnimation.isRunning())
        {
            mRightOrWrongAnimation.stop();
        }
        if(mImageRightOrWrongIcon != null)
        {
            mImageRightOrWrongIcon.setVisibility(View.GONE);
        }
        if(mImageScAnimation != null && mImageScAnimation.isRunning())
        {
            mImageScAnimation.stop();
        }
        if(mImageSC != null)
        {
            mImageSC.setVisibility(View.GONE);
        }
        if(mFrameBottoomGridContainer != null)
        {
            mFrameBottoomGridContainer.removeAllViews();
        }
        mBooleanCanGameClick = false;
        if(mAnswerQuestionAdapter != null)
        {
            mAnswerQuestionAdapter.clearLevel();
            mAnswerQuestionAdapter.setCanGameClick(false);
        }
        if(mQuestionShowAdapter != null)
        {
            mQuestionShowAdapter.clearLevel();
        }
        if(mAnswerShowAdapter != null)
        {
            mAnswerShowAdapter.clearLevel();
        }
        if(mTextGsTitle != null)
        {
            mTextGsTitle.setText("");
        }
        if(mTextGsAuthor != null)
        {
            mTextGsAuthor.setText("");
        }
        if(mTextGsContet != null)
        {
            mTextGsContet.setText("");
        }
        if(mTextTishiContent != null)
        {
            mTextTishiContent.setText("");
        }
        if(mTishiAnimation != null && mTishiAnimation.isRunning())
        {
            mTishiAnimation.stop();
        }
        if(mFrameTishiFloat != null)
        {
            mFrameTishiFloat.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGameFailed() {
        //答案错误
        if(mRightOrWrongAnimation != null && mRightOrWrongAnimation.isRunning())
        {
            mRightOrWrongAnimation.stop();
        }
        // Alpha is reset to fully visible because an earlier fade can leave the icon transparent.
        // AccelerateInterpolator(10f) follows t^20, so at 1.8s of the 2s fade only about 12% has
        // passed and the icon drops out at the very end.
        mImageRightOrWrongIcon.setAlpha(1f);
        mImageRightOrWrongIcon.setVisibility(View.VISIBLE);
        mImageRightOrWrongIcon.setImageResource(R.mipmap.public_icon_wrong);
        mRightOrWrongAnimation = YoYo.with(Techniques.FadeOut).interpolate(new AccelerateInterpolator(10f)) .duration(2000).playOn(mImageRightOrWrongIcon);
    }

    @Override
    public void onGameSuccess() {
        // Hiding the feed ad may throw; the error is printed and the success display goes on.
        try {
            AdPlayUtil adPlayUtil = AdPlayUtil.getInstance(DZCSActivity.this);
            adPlayUtil.hideXXLAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //答案正确
        if(mRightOrWrongAnimation != null && mRightOrWrongAnimation.isRunning())
        {
            mRightOrWrongAnimation.stop();
        }
        // Alpha starts at 0 so FadeIn starts from invisible, even if an earlier wrong-answer fade
        // left it visible.
        mImageRightOrWrongIcon.setAlpha(0f);
        mImageRightOrWrongIcon.setVisibility(View.VISIBLE);
        mImageRightOrWrongIcon.setImageResource(R.mipmap.public_icon_right);
        mRightOrWrongAnimation = YoYo.with(Techniques.FadeIn).interpolate(new AccelerateInterpolator()) .duration(800).playOn(mImageRightOrWrongIcon);

        if(mImageScAnimation != null && mImageScAnimation.isRunning())
        {
            mImageScAnimation.stop();
        }
        mImageSC.setAlpha(0f);
        mImageSC.setVisibility(View.VISIBLE);
        mImageScAnimation = YoYo.with(Techniques.FadeIn).interpolate(new AccelerateInterpolator()) .duration(800).playOn(mImageSC);

        if(mFrameNextLevelAnimation != null && mFrameNextLevelAnimation.isRunning())
        {
            mFrameNextLevelAnimation.stop();
        }
        mFrameNextLevel.setAlpha(0f);
        mFrameNextLevel.setVisibility(View.VISIBLE);
        mFrameNextLevelAnimation = YoYo.with(Techniques.FadeIn).interpolate(new AccelerateInterpolator()) .duration(800).playOn(mFrameNextLevel);

        mExpandLinearLayout.expandView();

        mLinearGsYuanWen.setVisibility(View.VISIBLE);
        if(mTishiAnimation != null && mTishiAnimation.isRunning())
        {
            mTishiAnimation.stop();
        }
        if(mFrameTishiFloat != null)
        {
            mFrameTishiFloat.setVisibility(View.GONE);
        }
        // The stamina and hint buttons, hint text and answer grid are removed so the finished
        // level cannot be played again.
        mFrameTiLiBtn.setVisibility(View.GONE);
        mFrameTiShiBtn.setVisibility(View.GONE);
        mLinearAnswerDes.setVisibility(View.GONE);
        if(mFrameBottoomGridContainer != null)
        {
            mFrameBottoomGridContainer.removeAllViews();
        }
        // Uploads with no callback; a success response sets mBooleaHasUploadLevel, which lets the
        // next-level tap skip a second upload.
        upDateUserLevel(null);

        //记录本关古诗id
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run()
            {
                try {
                    if(mGsBean != null)
                    {
                        DbService.getInstance().insertGsid(DZCSActivity.this,mGsBean.getGsid(),"dz");
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 是否已经上传过等级了
     */
    private boolean mBooleaHasUploadLevel;
    /**
     * 是否正在上传等级了
     */
    private boolean mBooleaIsUplaodLevel;

    /**
     * Sends the text shown in mTextLevel as the level. While a request is pending a new call
     * returns at once and its callback never runs: a next-level tap during onGameSuccess's upload
     * does nothing, and a later tap finds mBooleaHasUploadLevel set.
     */
    private void upDateUserLevel(ISuccess iSuccess) {
        if(mBooleaIsUplaodLevel)
        {
            return;
        }
        mBooleaIsUplaodLevel = true;
        HashMap<String,String> params = new HashMap<>();
        params.put("action","updateUserLevel");
        params.put("level",mTextLevel.getText().toString());
        params.put("mtype","dz");
        HttpUtil.getInstance().postFormRequest(DZCSActivity.this,
                "https://app.example//miniapp/gs/gs.ashx",
                params, "",
                new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        mBooleaIsUplaodLevel = false;
                        // Any success response marks this level as uploaded and re-arms the
                        // deduction flag, so a non-VIP player pays again for the next level. The
                        // callback runs after both.
                        mBooleaHasUploadLevel = true;
                        //体力第二次扣除开关也需要打开
                        SharedPreferencesUtil.getInstance(DZCSActivity.this).setHasCutLifeByUser("dz",false);
                        if(iSuccess != null)
                        {
                            iSuccess.success();
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        // A failure leaves mBooleaHasUploadLevel false, so the next-level tap
                        // tries the upload again.
                        mBooleaIsUplaodLevel = false;
                        ToastUtils.showShortToast("网络异常，请检查当前网络");
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back closes only the dismissible add-stamina page; in the blocking form the close icon
        // is hidden and back leaves the screen.
        if(mFrameAddTiliPage.getVisibility() == View.VISIBLE && mImageAddTiliClose.getVisibility() == View.VISIBLE)
        {
            mFrameAddTiliPage.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }
    @Override
    public void onClick(View v)
    {
        // When the check on mAntiShake returns true the click is dropped before any branch runs.
        if(mAntiShake.check(v))
        {
            return;
        }
        int id = v.getId();
        if(id == R.id.iv_back || id == R.id.ll_back_index)
        {
            finish();
        }else if(id == R.id.iv_sc)
        {
            // The collection toggle runs on a pool thread because CollectionUtils works with
            // storage; icon updates go back through runOnUiThread.
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // Read once: the field may change, or levelClear may null it, while this runs.
                    final GsBean mGsBean = DZCSActivity.this.mGsBean;
                    if(mGsBean == null)
                    {
                        return;
                    }
                    //已收藏，取消收藏
                    if(mGsBean.isHasCollection())
                    {
                        boolean cancelCollectSuccess = CollectionUtils.getInstance().removeCollect(DZCSActivity.this, mGsBean.getGsid());
                        if(cancelCollectSuccess)
                        {
                            mGsBean.setHasCollection(false);
                        }
                        if(cancelCollectSuccess && mImageSC != null)
                        {
                            //更新UI到主线程
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mImageSC.setImageResource(R.mipmap.sc_wsc);
                                }
                            });
                        }
                    }
                    //未收藏，添加收藏
                    else
                    {
                        // When addCollect returns false the add is stored for replay after a VIP
                        // purchase. The stored action holds this bean, not the field.
                        boolean addCollectSuccess = CollectionUtils.getInstance().addCollect(DZCSActivity.this, mGsBean);
                        if(addCollectSuccess)
                        {
                            mGsBean.setHasCollection(true);
                        }else
                        {
                            //在购买VIP后执行添加收藏逻辑
                            setmRunnableAfterBuyVip(new Runnable() {
                                @Override
                                public void run() {
                                    if(CollectionUtils.getInstance().addCollect(DZCSActivity.this, mGsBean))
                                    {
                                        mGsBean.setHasCollection(true);
                                        // The icon changes only if the player is still on the same
                                        // level; otherwise only the old bean's flag is set.
                                        if(mGsBean == DZCSActivity.this.mGsBean && mImageSC != null)
                                        {
                                            mImageSC.setImageResource(R.mipmap.sc_ysc);
                                        }
                                    }
                                }
                            });
                        }
                        if(addCollectSuccess && mImageSC != null)
                        {
                            //更新UI到主线程
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mImageSC.setImageResource(R.mipmap.sc_ysc);
                                }
                            });
                        }
                    }
                }
            });
        }else
        if(id == R.id.iv_select_tishi_close || id == R.id.fl_select_tishi_float)
        {
            //游戏关闭时不可点击
            if(!mBooleanCanGameClick)
            {
                return;
            }
            // Taps are locked and unlocked around a single visibility change with no animation
            // between.
            mBooleanCanGameClick = false;
            mFrameSeleTiShiFloat.setVisibility(View.GONE);
            mBooleanCanGameClick = true;
        }else if(id == R.id.fl_select_tishi_see_ad_btn)
        {
            //提示在显示期间，返回
            if(mBooleanIsShowTishi)
            {
                return;
            }
            //游戏点击开关
            if(!mBooleanCanGameClick)
            {
                return;
            }
            mBooleanCanGameClick = false;
            // Rewarded video for a hint. On success the hint float fades over 7s with the t^20
            // curve, so it stays almost fully visible for about 6s: at 6.3s only about 12% of the
            // fade has passed.
            AdPlayUtil.AdPlayStatus adPlayStatus = new AdPlayUtil.AdPlayStatus()
            {
                @Override
                public void playSuccess(AdSuccessBean bean)
                {
                    mFrameSeleTiShiFloat.setVisibility(View.GONE);
                    mBooleanIsShowTishi = true;
                    if(mTishiAnimation != null && mTishiAnimation.isRunning())
                    {
                        mTishiAnimation.stop();
                    }
                    mFrameTishiFloat.setAlpha(1f);
                    mFrameTishiFloat.setVisibility(View.VISIBLE);
                    mTishiAnimation = YoYo.with(Techniques.FadeOut).interpolate(new AccelerateInterpolator(10f)) .duration(7000).withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // A normal end hides the float; a cancel only clears the flag, and
                            // levelClear and onGameSuccess hide the float themselves after
                            // stopping the fade.
                            mBooleanIsShowTishi = false;
                            mFrameTishiFloat.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            mBooleanIsShowTishi = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).playOn(mFrameTishiFloat);
                    // Game taps reopen as soon as the hint starts; mBooleanIsShowTishi still
                    // blocks another hint until the fade ends.
                    mBooleanCanGameClick = true;
                    if(bean != null)
                    {
                        String codeid = bean.getCodeid();
                        String type = bean.getType();
                        int clickCnt = bean.getClickCnt();
                        GameActionUpLoadUtil.submitAdAction(DZCSActivity.this,
                                "ts_dz",
                                type,
                                codeid,
                                clickCnt);
                    }
                }
                @Override
                public void playFailed(AdErrorBean bean)
                {
                    mBooleanCanGameClick = true;
                    // Error code -1 and a null bean end without a toast; any other failure shows
                    // the ad-failed toast.
                    if(bean == null || bean.getErrorCode() == -1)
                    {
                        return;
                    }
                    ToastUtils.showShortToast("广告加载失败");
                }

                @Override
                public void playShow(AdShowBean bean) {

                }
            };
            AdPlayUtil adPlayUtil = AdPlayUtil.getInstance(DZCSActivity.this);
            adPlayUtil.playJlAd(DZCSActivity.this, adPlayStatus);
        }else if(id == R.id.ll_select_tishi_czvip)
        {
            //在购买VIP后显示提示
            setmRunnableAfterBuyVip(new Runnable() {
                @Override
                public void run() {
                    mFrameSeleTiShiFloat.setVisibility(View.GONE);
                    mBooleanIsShowTishi = true;
                    if(mTishiAnimation != null && mTishiAnimation.isRunning())
                    {
                        mTishiAnimation.stop();
                    }
                    mFrameTishiFloat.setAlpha(1f);
                    mFrameTishiFloat.setVisibility(View.VISIBLE);
                    mTishiAnimation = YoYo.with(Techniques.FadeOut).interpolate(new AccelerateInterpolator(10f)) .duration(7000).withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mBooleanIsShowTishi = false;
                            mFrameTishiFloat.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            mBooleanIsShowTishi = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).playOn(mFrameTishiFloat);
                }
            });
            ClickBean czVip = new ClickBean();
            czVip.setMethod("czVip");
            ClickUtil.click(this, czVip);
        }else if(id == R.id.fl_tishi_btn)
        {
            //提示在显示期间，返回
            if(mBooleanIsShowTishi)
            {
                return;
            }
            //游戏点击开关
            if(!mBooleanCanGameClick)
            {
                return;
            }
            mBooleanCanGameClick = false;

            //若VIP用户直接显示提示信息
            if(UserAccountUtil.canUseVip(DZCSActivity.this))
            {
                mBooleanIsShowTishi = true;
                if(mTishiAnimation != null && mTishiAnimation.isRunning())
                {
                    mTishiAnimation.stop();
                }
                mFrameTishiFloat.setAlpha(1f);
                mFrameTishiFloat.setVisibility(View.VISIBLE);
                mTishiAnimation = YoYo.with(Techniques.FadeOut).interpolate(new AccelerateInterpolator(10f)) .duration(7000).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mBooleanIsShowTishi = false;
                        mFrameTishiFloat.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        mBooleanIsShowTishi = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).playOn(mFrameTishiFloat);
                mBooleanCanGameClick = true;
                return;
            }
            mFrameSeleTiShiFloat.setVisibility(View.VISIBLE);
            // The add-stamina page is hidden so it cannot stack with the hint choice, and taps
            // stay locked until the overlay has slid in.
            mFrameAddTiliPage.setVisibility(View.GONE);

            mLinearSeleTiShiContet.clearAnimation();
            Animation selectTiShiAnimation = AnimationUtils.loadAnimation(DZCSActivity.this, R.anim.main_in);
            selectTiShiAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mBooleanCanGameClick = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mLinearSeleTiShiContet.startAnimation(selectTiShiAnimation);
        }else
        if(id == R.id.tv_next_level)
        {
            //上传等级数据并加载新的关卡
            ISuccess mNextLevelIsuccess = new ISuccess() {
                @Override
                public void success() {
                    //会员无需扣体力
                    if(UserAccountUtil.canUseVip(DZCSActivity.this))
                    {
                        getLevelData();
                    }else
                    //需要减体力
                    {
                        cutLife();
                    }
                }
            };
            //收起页面
            Runnable mNextLevelRunnable = new Runnable() {
                @Override
                public void run() {
                    mLinearQuestionContainer.removeAllViews();
                    mImageSC.setVisibility(View.GONE);
                    mImageRightOrWrongIcon.setVisibility(View.GONE);
                    mFrameNextLevel.setVisibility(View.GONE);
                    mLinearGsYuanWen.setVisibility(View.INVISIBLE);
                    // colseView is handed the ISuccess that loads the next level, so loading waits
                    // on that call.
                    mExpandLinearLayout.colseView(mNextLevelIsuccess);
                }
            };
            if(mBooleaHasUploadLevel)
            {
                mNextLevelRunnable.run();
            }else
            {
                upDateUserLevel(new ISuccess() {
                    @Override
                    public void success() {
                        mNextLevelRunnable.run();
                    }
                });
            }
        }else if(id == R.id.fl_add_tili_page)
        {
            //游戏关闭时不可点击
            if(!mBooleanCanGameClick)
            {
                return;
            }
            mBooleanCanGameClick = false;
            //如果在体力不足的过程，不让关闭
            if(mImageAddTiliClose != null && mImageAddTiliClose.getVisibility() == View.VISIBLE)
            {
                mFrameAddTiliPage.setVisibility(View.GONE);
            }
            mBooleanCanGameClick = true;
        }else if(id == R.id.ll_czvip_wuxiantili)
        {
            //在购买VIP后执行添加体力逻辑
            setmRunnableAfterBuyVip(new Runnable() {
                @Override
                public void run() {
                    mFrameAddTiliPage.setVisibility(View.GONE);
                    if(mImageAddTiliClose.getVisibility() != View.VISIBLE)
                    {
                        getLevelData();
                    }
                }
            });
            ClickBean czVip = new ClickBean();
            czVip.setMethod("czVip");
            ClickUtil.click(this, czVip);
        }else
        //体力不足时的返回首页按钮
        if(id == R.id.tv_add_tili_back_index)
        {
            finish();
        }else
        //体力不足时的领取体力按钮
        if(id == R.id.fl_add_tili_page_getbtn)
        {
            if(!mBooleanCanClickGetTiliBtn)
            {
                return;
            }
            mBooleanCanClickGetTiliBtn = false;


            //观看激励视频数据
            AdPlayUtil.AdPlayStatus adPlayStatus = new AdPlayUtil.AdPlayStatus()
            {
                @Override
                public void playSuccess(AdSuccessBean bean)
                {
                    mBooleanCanClickGetTiliBtn = true;
                    // The page is hidden once the stamina is added, so a failed request leaves it
                    // for another try. Hiding mFrameAddTiliPage leaves the close icon's own
                    // visibility flag as it was, so it still tells which mode opened the page.
                    // Dismissible mode only refreshes the count. Blocking mode retries the
                    // deduction, which then loads the level.
                    ISuccess mAddTiliSuccess = new ISuccess() {
                        @Override
                        public void success()
                        {
                            mFrameAddTiliPage.setVisibility(View.GONE);
                            //从体力按钮打开的补充页，只刷新体力
                            if(mImageAddTiliClose.getVisibility() == View.VISIBLE)
                            {
                                ToastUtils.showShortToast("成功补充体力！");
                                getTiliData(false);
                            }else
                            //体力领取
                            {
                                ToastUtils.showShortToast("体力获取成功！");
                                //体力用完时，领取后重新扣除体力进入关卡
                                cutLife();
                            }
                        }
                    };
                    // The stamina request starts before the ad action is reported; the report does
                    // not wait for it.
                    addTili(mAddTiliSuccess);
                    if(bean != null)
                    {
                        String codeid = bean.getCodeid();
                        String type = bean.getType();
                        int clickCnt = bean.getClickCnt();
                        GameActionUpLoadUtil.submitAdAction(DZCSActivity.this,
                                "add_tili_dz",
                                type,
                                codeid,
                                clickCnt);
                    }
                }
                @Override
                public void playFailed(AdErrorBean bean)
                {
                    mBooleanCanClickGetTiliBtn = true;
                    if(bean == null || bean.getErrorCode() == -1)
                    {
                        return;
                    }
                    ToastUtils.showShortToast("广告加载失败");
                }

                @Override
                public void playShow(AdShowBean bean) {

                }
            };
            AdPlayUtil adPlayUtil = AdPlayUtil.getInstance(DZCSActivity.this);
            adPlayUtil.playJlAd(DZCSActivity.this, adPlayStatus);
        }
    }

    /**
     * Adds mVideoRecoverTili stamina on the server. Only a status-0 reply runs the callback; other
     * statuses go to the error handler and a network failure only shows a toast.
     */
    private void addTili(ISuccess iSuccess)
    {
        HashMap<String,String> params = new HashMap<>();
        params.put("action","addTili");
        params.put("mtype","dz");
        params.put("tl",mVideoRecoverTili + "");
        HttpUtil.getInstance().postFormRequest(DZCSActivity.this, "https://app.example//miniapp/com/tili.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if(TextUtils.isEmpty(result))
                {
                    return;
                }
                Gson gson = new Gson();
                TiLiBean tiLiBean = gson.fromJson(result, TiLiBean.class);
                if(tiLiBean == null)
                {
                    return;
                }
                if(tiLiBean.getStatus() == 0)
                {
                    if(iSuccess != null)
                    {
                        iSuccess.success();
                    }
                }else
                {
                    RequestFailStausUtil.handlerRequestErrorStatus(DZCSActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("网络异常，请检查当前网络");
            }
        });
    }

    @Override
    public void finish() {
        // Cleanup runs on finish: pending delayed refreshes are removed so no refresh or cutLife
        // runs after leaving, and the countdown, feed ad, adapter and the shared SoundPool are
        // released.
        super.finish();
        if(mHandler != null)
        {
            mHandler.removeCallbacksAndMessages(null);
        }
        if(mTextTiLiCutDown != null)
        {
            mTextTiLiCutDown.reset();
        }
        try
        {
            AdPlayUtil adPlayUtil = AdPlayUtil.getInstance(DZCSActivity.this);
            adPlayUtil.hideXXLAd();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        if(mAnswerQuestionAdapter != null)
        {
            mAnswerQuestionAdapter.release();
        }
        SoundPoolUtil.getInstance().release();
    }

    /**
     * Floats an image from the top centre of targetView up 25dp over one second, fading it to 0.3
     * alpha, then removes it from the container. Sizes and positions are in pixels relative to
     * mContainerFrame.
     */
    private void cutDownAnimation(Context mContext,FrameLayout mContainerFrame, View targetView)
    {
        if (mContext == null||mContainerFrame == null||targetView ==null)
        {
            return;
        }
        //将要移动的图片
        ImageView mImageView = new ImageView(mContext);
        mImageView.setImageResource(R.mipmap.cut_1);
        //设置图片宽高
        int mImageSize = ScreenUtils.dp2px(mContext,37);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mImageSize, mImageSize);
        //将图片添加到容器中
        mContainerFrame.addView(mImageView,params);


        //容器位置
        int[] containerLocation = new int[2];
        //获取在整个屏幕内的绝对坐标
        mContainerFrame.getLocationInWindow(containerLocation);

        //目标控件位置
        int[] startLoc = new int[2];
        targetView.getLocationInWindow(startLoc);



        // Start is the target's top centre relative to the container. A target at (900, 100) in
        // the window, container at (0, 0), width 180 and a 111px image give startX 900 + 90 - 55 =
        // 935 and startY 100 - 55 = 45. With 25dp = 75px, endY is -30.
        float startX = startLoc[0] - containerLocation[0] + targetView.getWidth()/2  - mImageSize/2;
        float startY = startLoc[1] - containerLocation[1] - mImageSize/2;

        float endX = startX;
        float endY = startY - ScreenUtils.dp2px(mContext,25);



        //二次贝塞尔曲线的路径
        Path mPath = new Path();
        mPath.moveTo(startX, startY);//移动到起始点
        // endX equals startX, so the control point lies on the start point and the quadratic path
        // is a straight vertical line.
        mPath.quadTo((startX + endX) / 2, startY, endX, endY);


        //创建路径分法器
        PathMeasure mPathMeasure = new PathMeasure(mPath, false);
        float[] mCurrentPosition = new float[2];//当前路径

        final float mPathLength = mPathMeasure.getLength();

        // The animator runs over distance along the path, and getPosTan turns each distance into
        // the x,y used as translation.
        ValueAnimator mValueAnimator = ValueAnimator.ofFloat(0, mPathLength);
        mValueAnimator.setDuration(1000);
        mValueAnimator.setInterpolator(new AccelerateInterpolator());
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                float mCurrentAnimatorValue = (float) valueAnimator.getAnimatedValue();
                if (mPathMeasure == null || mImageView == null) {
                    return;
                }
                mPathMeasure.getPosTan(mCurrentAnimatorValue, mCurrentPosition, null);


                mImageView.setTranslationX(mCurrentPosition[0]);
                mImageView.setTranslationY(mCurrentPosition[1]);

                // Alpha falls with the share of the path covered: half way gives 0.5, and past 70%
                // it stays at the 0.3 floor.
                float alpha = 1 - (mCurrentAnimatorValue / mPathLength);

                alpha = alpha > 0.3f ? alpha : 0.3f;//设置最低透明度
                mImageView.setAlpha(alpha);

            }
        });
        mValueAnimator.start();
        mValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mContainerFrame != null && mImageView != null) {
                    //动画结束移除图片
                    mContainerFrame.removeView(mImageView);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * One slot only: a later call replaces an earlier pending action, and onActivityResult clears
     * it after running it once.
     */
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(data == null)
        {
            return;
        }
        // Only request code 10001 with RESULT_OK and a true "paysuccess" extra switches the screen
        // to unlimited stamina. The stamina button loses its listener, the feed ad is hidden and
        // the pending action runs once.
        if(10001 == requestCode  && RESULT_OK == resultCode)
        {
            boolean paysuccess = data.getBooleanExtra("paysuccess", false);
            if(paysuccess)
            {
                //清除体力数据，重新初始化
                mFrameTiLiBtn.setOnClickListener(null);
                mTextTiLiCutDown.reset();
                mTextTiLiCutDown.setText("");
                mTextTiliCnt.setText("");
                //显示无限体力，隐藏提示图标
                mImageAddTiliIcon.setVisibility(View.GONE);
                mLinearWuXianTiliText.setVisibility(View.VISIBLE);
                mImageTishiIcon.setVisibility(View.GONE);

                try {
                    AdPlayUtil adPlayUtil = AdPlayUtil.getInstance(DZCSActivity.this);
                    adPlayUtil.hideXXLAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(mRunnableAfterBuyVip != null)
                {
                    mRunnableAfterBuyVip.run();
                    mRunnableAfterBuyVip = null;
                }
            }
        }
    }
}
