/*
 * Runs one level at a time of a puzzle in which the player swaps pairs of characters back into a
 * poem's text, with stamina limits for users who are not VIP. initView sizes every view from the
 * screen width and then picks a start path. VIP users go straight to getLevelData; everyone else
 * goes through cutLife, which deducts stamina on the server, or only refreshes it when a deduction
 * is already recorded locally, and then loads the level. setLevelData fills in the header and
 * text, strips punctuation from the puzzle string and hands the characters and swap positions to
 * ScxcAdapter, which reports a solved board through onGameSuccess. mBooleanCanGameClick gates most
 * taps while a dialog animates or a request runs. mRunnableAfterBuyVip holds one action for
 * onActivityResult to run after a successful payment, and upDateUserLevel clears the stored
 * deduction flag once a finished level is uploaded.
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
import android.text.Html;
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
import com.lz.localgamegscw.adapter.game.ScxcAdapter;
import com.lz.localgamegscw.bean.ClickBean;
import com.lz.localgamegscw.bean.GsBean;
import com.lz.localgamegscw.bean.TiLiBean;
import com.lz.localgamegscw.interfac.IOnStatus;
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
import com.lz.localgamegscw.view.StrokeTextView;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;
import com.lz.lzadutis.utils.CacheUtis.LzAdAndOcpcSharedPreferencesUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.Request;

public class ScxcActivity extends BaseActivity implements View.OnClickListener, IOplayGameStatus {

    /**
     * Collection toggle. It stays GONE until onGameSuccess, and its icon is sc_ysc when mGsBean is
     * collected and sc_wsc when it is not.
     */
    private ImageView mImageSc;

    private FrameLayout mFrameRootPage;

    private ScxcAdapter mAdapter;

    /**
     * Screen width in pixels. Almost every size below is this width times a ratio over 375 or 750;
     * a 1080 px screen, for example, gives a content width of 1080*328/375 = 944.
     */
    private int mIntScreenWidth;

    private TextView mTextDes;

    private TextView mTextLevel;

    private TextView mTextGsTitle;

    private TextView mTextGsAuthor;

    private FrameLayout mFrameTiShiBtn;

    /**
     * Panel with the back and next-level buttons. onGameSuccess fades it in, and the next-level
     * action hides it again.
     */
    private FrameLayout mFrameNextLevel;

    /**
     * Container that the adapter draws the character grid into. levelClear, onGameSuccess and the
     * next-level action all empty it.
     */
    private FrameLayout mFrameQuestionContainer;

    private ImageView mImageTishiIcon;

    private ImageView mImageAddTiliIcon;

    private ImageView mImageRightIcon;

    /**
     * Full text of the poem, with a line break after each inner punctuation mark. It stays
     * INVISIBLE during play and is revealed on success.
     */
    private TextView mTextGsContet;

    /**
     * Stamina count. For VIP users, and after a payment, it is left blank and the
     * unlimited-stamina text is shown instead.
     */
    private StrokeTextView mTextTiliCnt;

    private LinearLayout mLinearWuXianTiliText;

    /**
     * Countdown to the next stamina recovery. Its finish callback refetches stamina, and its tick
     * callback copies the remaining time into the add-stamina page while that page is visible.
     */
    private CountdownLifeTextView mTextTiLiCutDown;

    /**
     * Main-thread handler for the delayed refresh after the countdown ends; finish removes all its
     * pending callbacks.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Overlay used in two modes, told apart by the visibility of mImageAddTiliClose. A visible
     * close button means an optional top-up; a hidden close button means stamina ran out and the
     * level cannot start.
     */
    private FrameLayout mFrameAddTiliPage;

    private LinearLayout mLinearAddTiliFloat;

    private ImageView mImageAddTiliClose;

    /**
     * Gate for game taps and dialog buttons. levelClear clears it, and so does the start of each
     * dialog animation. It is set again when that animation ends, when a callback returns, or when
     * setLevelData has built the board.
     */
    private boolean mBooleanCanGameClick;

    private TextView mTextAddTiliBackIndex;

    private TextView mTextAddTiliCutDownTime;

    private FrameLayout mFrameAddTiliBtn;

    /**
     * Blocks repeat taps on the get-stamina button while a rewarded ad plays; both play callbacks
     * set it back to true.
     */
    private boolean mBooleanCanClickGetTiliBtn = true;

    private FrameLayout mFrameBottom;

    private FrameLayout mFrameXXL;

    /**
     * Ad width in dp, computed once fl_bottom has been laid out in setLevelData.
     */
    private int mIntXxlWidthDp;

    /**
     * Ad height in dp after the cap against the bottom area; it is passed with the width to
     * showXxlAd.
     */
    private int mIntXxlHeightDp;

    /**
     * Ad code id read from preferences. When it is empty, no ad space is sized and no ad is
     * requested.
     */
    private String mStringXXLid;

    private TextView mTextAddTiliDes;

    private FrameLayout mFrameTiLiBtn;

    private FrameLayout mFrameSeleTiShiFloat;

    private LinearLayout mLinearSeleTiShiContet;

    private ImageView mImageSelectTiShiClose;

    private FrameLayout mFrameSelectTiShiSeeAdBtn;

    private LinearLayout mLinearSelectTiShiCzvipBtn;

    /**
     * A single pending action. onActivityResult runs it once after a successful payment and then
     * clears it; each setter call replaces the action stored before.
     */
    private Runnable mRunnableAfterBuyVip;

    /**
     * Stamina amount from the latest stamina response, sent back as the "tl" field by addTili.
     */
    private int mVideoRecoverTili;

    /**
     * True once the current level's completion has been uploaded. levelClear resets it, and the
     * next-level tap uploads first while it is false.
     */
    private boolean mBooleaHasUploadLevel;

    /**
     * True while an upload request is in flight. A call to upDateUserLevel made meanwhile returns
     * at once without running its callback.
     */
    private boolean mBooleaIsUplaodLevel;

    /**
     * Width of the puzzle area, 328/375 of the screen; setLevelData divides it into grid columns.
     */
    private int mIntContentWidth;

    /**
     * Handles of the fade-ins started by onGameSuccess, kept so that a running fade can be stopped
     * before it is started again.
     */
    private YoYo.YoYoString mRightPicAnimation;

    private YoYo.YoYoString mImageScAnimation;

    private YoYo.YoYoString mFrameNextLevelAnimation;

    /**
     * Current level from the server. Each getLevelData response replaces it and levelClear sets it
     * to null, so background work copies it into a local before use.
     */
    private GsBean mGsBean;

    /**
     * Inflates the layout and leaves all setup, including loading the first level, to initView.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scxc);
        initView();
    }

    /**
     * Binds views, sizes them from the screen width and wires the click listeners, then chooses
     * how the first level starts: VIP users get the unlimited-stamina display and load it
     * directly, while others must pass cutLife first.
     */
    private void initView() {
        //隐藏系统栏
        ScreenUtils.hideSystemUI(this);
        //设置全屏的时候标题就会是透明的
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        mFrameRootPage = findViewById(R.id.fl_root_page);

        FrameLayout mFrameTitle = findViewById(R.id.fl_title);
        LayoutParamsUtil.setFrameLayoutParams(mFrameTitle, -1, -1,
                new int[]{0, StatusBarUtils.getStatusBarHeight(this), 0, 0});
        ImageView mImageBack = findViewById(R.id.iv_back);
        mImageBack.setOnClickListener(this);
        ImageView mImageTitleBg = findViewById(R.id.iv_title_bg);
        // The title background is 219/750 of the screen width and keeps a 219:421 aspect, so a 750
        // px screen gives 219 × 421 px.
        int mWidthTitleBg = mIntScreenWidth * 219 / 750;
        LayoutParamsUtil.setFrameLayoutParams(mImageTitleBg, mWidthTitleBg, mWidthTitleBg * 421 / 219,
                null);
        ImageView mImageTopBg1 = findViewById(R.id.iv_top_bg1);
        // The top background uses a 375:386 aspect below the status bar plus 60 dp. The title,
        // content and question offsets that follow are fractions of this height (38/386, 88/386
        // and 39/386), so they scale with it.
        int mHeightTop1 = mIntScreenWidth * 386 / 375;
        LayoutParamsUtil.setFrameLayoutParams(mImageTopBg1, -1, mHeightTop1,
                new int[]{ScreenUtils.dp2px(this, 10), StatusBarUtils.getStatusBarHeight(this) +
                        ScreenUtils.dp2px(this, 60), ScreenUtils.dp2px(this, 10), 0});

        mTextGsTitle = findViewById(R.id.tv_gs_title);
        LayoutParamsUtil.setFrameLayoutParams(mTextGsTitle, -1, -1,
                new int[]{0, StatusBarUtils.getStatusBarHeight(this) + ScreenUtils.dp2px(this,
                        60) + mHeightTop1 * 38 / 386, 0, 0});

        FrameLayout mFrameContent = findViewById(R.id.fl_content);
        // The content area is 328 × 256 per 375 of screen width; a 1080 px screen gives 944 × 737
        // px.
        mIntContentWidth = mIntScreenWidth * 328 / 375;
        int mFrameContentHeight = mIntScreenWidth * 256 / 375;
        LayoutParamsUtil.setFrameLayoutParams(mFrameContent, mIntContentWidth, mFrameContentHeight,
                new int[]{0, StatusBarUtils.getStatusBarHeight(this) + ScreenUtils.dp2px(this,
                        60) + mHeightTop1 * 88 / 386, 0, 0});

        mFrameQuestionContainer = findViewById(R.id.fl_question_container);
        LayoutParamsUtil.setFrameLayoutParams(mFrameQuestionContainer, -1, -1, new int[]{0, mHeightTop1 *
                39 / 386, 0, 0});
        mImageRightIcon = findViewById(R.id.iv_right_icon);
        // The check-mark icon is a square 69/375 of the screen wide, inset 14/375 from the top and
        // right of the content area.
        int mImageRightIconWidth = mIntScreenWidth * 69 / 375;
        LayoutParamsUtil.setFrameLayoutParams(mImageRightIcon, mImageRightIconWidth, mImageRightIconWidth,
                new int[]{0, mIntScreenWidth * 14 / 375, mIntScreenWidth * 14 / 375, 0});
        mImageSc = findViewById(R.id.iv_sc);
        mImageSc.setOnClickListener(this);
        // Hidden until the level is solved. The 15/375 padding inside the 50/375 square widens the
        // tap area without enlarging the drawn icon.
        mImageSc.setVisibility(View.GONE);
        int mIntImageScPadding = mIntScreenWidth * 15 / 375;
        mImageSc.setPadding(mIntImageScPadding, mIntImageScPadding, mIntImageScPadding, mIntImageScPadding);
        int mImageScWidth = mIntScreenWidth * 50 / 375;
        LayoutParamsUtil.setFrameLayoutParams(mImageSc, mImageScWidth, mImageScWidth, new int[]{0,
                0, mIntScreenWidth * 13 / 375, 0});

        mTextDes = findViewById(R.id.tv_des);
        // Html.fromHtml applies the font tag, so the word meaning "correct" in the instruction
        // shows in the orange colour.
        mTextDes.setText(Html.fromHtml("选中两个文字，交换到<font color=#e08337>正确</font>的位置"));
        LayoutParamsUtil.setFrameLayoutParams(mTextDes, -1, -1,
                new int[]{0, 0, 0, mIntScreenWidth * 14 / 375});

        mTextLevel = findViewById(R.id.tv_current_level);
        mTextGsAuthor = findViewById(R.id.tv_gs_author);
        mTextGsContet = findViewById(R.id.tv_sc_content);

        mFrameNextLevel = findViewById(R.id.fl_next_level);
        LinearLayout mLinearBackIndex = findViewById(R.id.ll_back_index);
        TextView mTextNextLevel = findViewById(R.id.tv_next_level);
        mLinearBackIndex.setOnClickListener(this);
        mTextNextLevel.setOnClickListener(this);

        mFrameTiLiBtn = findViewById(R.id.fl_tili_btn);
        mFrameTiShiBtn = findViewById(R.id.fl_tishi_btn);
        mFrameTiShiBtn.setOnClickListener(this);
        //先不显示
        mFrameTiShiBtn.setVisibility(View.GONE);
        // Both buttons stay hidden until there is data: setTiliData or the VIP branch shows the
        // stamina button, and setLevelData shows the hint button once the puzzle text exists.
        mFrameTiLiBtn.setVisibility(View.GONE);
        mTextTiliCnt = findViewById(R.id.tv_tili_count);
        mTextTiLiCutDown = findViewById(R.id.tv_tili_time_cutdown);
        mImageAddTiliIcon = findViewById(R.id.iv_tili_add_icon);
        mLinearWuXianTiliText = findViewById(R.id.ll_wuxiantili_text);
        mImageTishiIcon = findViewById(R.id.iv_tishi_icon);

        mFrameSeleTiShiFloat = findViewById(R.id.fl_select_tishi_float);
        mFrameSeleTiShiFloat.setOnClickListener(this);
        mLinearSeleTiShiContet = findViewById(R.id.ll_select_tishi_content);
        mImageSelectTiShiClose = findViewById(R.id.iv_select_tishi_close);
        mImageSelectTiShiClose.setOnClickListener(this);
        mFrameSelectTiShiSeeAdBtn = findViewById(R.id.fl_select_tishi_see_ad_btn);
        mFrameSelectTiShiSeeAdBtn.setOnClickListener(this);
        mLinearSelectTiShiCzvipBtn = findViewById(R.id.ll_select_tishi_czvip);
        mLinearSelectTiShiCzvipBtn.setOnClickListener(this);

        mFrameAddTiliPage = findViewById(R.id.fl_add_tili_page);
        mFrameAddTiliPage.setOnClickListener(this);
        mLinearAddTiliFloat = findViewById(R.id.ll_add_tili_page_float);
        LinearLayout mLinearCzVip = findViewById(R.id.ll_czvip_wuxiantili);
        mLinearCzVip.setOnClickListener(this);
        mImageAddTiliClose = findViewById(R.id.iv_add_tili_close);
        mTextAddTiliDes = findViewById(R.id.tv_add_tili_des);
        mTextAddTiliCutDownTime = findViewById(R.id.tv_add_tili_page_cutdowntime);
        mFrameAddTiliBtn = findViewById(R.id.fl_add_tili_page_getbtn);
        mFrameAddTiliBtn.setOnClickListener(this);
        mTextAddTiliBackIndex = findViewById(R.id.tv_add_tili_back_index);
        mTextAddTiliBackIndex.setOnClickListener(this);
        mFrameBottom = findViewById(R.id.fl_bottom);
        mFrameXXL = findViewById(R.id.fl_xxl);

        // Created once and reused. levelClear empties it and showLevel refills it for every level.
        mAdapter = new ScxcAdapter();

        //判断是否需要显示体力逻辑
        if (UserAccountUtil.canUseVip(this)) {
            // VIP branch: the stamina button shows the unlimited text instead of a count and add
            // icon, the hint needs no ad, and no deduction is made.
            mFrameTiLiBtn.setVisibility(View.VISIBLE);
            mImageAddTiliIcon.setVisibility(View.GONE);
            mLinearWuXianTiliText.setVisibility(View.VISIBLE);
            mImageTishiIcon.setVisibility(View.GONE);
            //vip直接去获取关卡数据
            getLevelData();
        } else {
            // Non-VIP branch: shows the add and hint icons, then pays stamina before any level is
            // requested.
            mImageAddTiliIcon.setVisibility(View.VISIBLE);
            mLinearWuXianTiliText.setVisibility(View.GONE);
            mImageTishiIcon.setVisibility(View.VISIBLE);
            cutLife();
        }

    }

    /**
     * Makes sure stamina has been paid for the current level before it loads. A flag stored
     * locally under mtype "xc" records a deduction whose level is not yet finished, so reopening
     * the screen calls getTiliData(true) instead of deducting twice. Otherwise it posts
     * deductTili. Status 0 shows the new stamina, sets the flag, plays the -1 animation and loads
     * the level. Status 100 opens the add-stamina page with no close button, and any other status
     * goes to the shared error handler.
     */
    final void cutLife() {
        boolean hasCutLifeByUser = SharedPreferencesUtil.getInstance(this).getHasCutLifeByUser("xc");
        if (hasCutLifeByUser) {
            //说明已经扣过体力了，这里只需要获取体力信息
            getTiliData(true);
            return;
        }
        HashMap<String, String> maps = new HashMap<>();
        maps.put("action", "deductTili");
        maps.put("mtype", "xc");
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/com/tili.ashx", maps, "",
                new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        // An empty body or a null bean ends here silently, and no level loads.
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        TiLiBean tiLiBean = mGson.fromJson(result, TiLiBean.class);
                        if (tiLiBean == null) {
                            return;
                        }
                        int status = tiLiBean.getStatus();
                        if (status == 0) {
                            setTiliData(tiLiBean);
                            // Set before getLevelData, so leaving and coming back before finishing
                            // does not charge again; upDateUserLevel clears it after completion.
                            SharedPreferencesUtil.getInstance(ScxcActivity.this).setHasCutLifeByUser("xc", true);
                            // Posted, so the stamina button just shown has its place and width.
                            mFrameTiLiBtn.post(new Runnable() {
                                @Override
                                public void run() {
                                    cutDownAnimation(ScxcActivity.this,mFrameRootPage,mFrameTiLiBtn);
                                }
                            });
                            getLevelData();
                        } else if (status == 100) {
                            // Out-of-stamina mode. The close button is hidden and back-to-index is
                            // shown, so the only ways out are adding stamina, buying VIP or
                            // leaving; onBackPressed will not dismiss the page in this mode.
                            setTiliData(tiLiBean);
                            mFrameAddTiliPage.setVisibility(View.VISIBLE);
                            mFrameSeleTiShiFloat.setVisibility(View.GONE);
                            mImageAddTiliClose.setVisibility(View.GONE);
                            mTextAddTiliDes.setText("体力用完");
                            mTextAddTiliBackIndex.setVisibility(View.VISIBLE);
                            mLinearAddTiliFloat.clearAnimation();
                            Animation inAnimation = AnimationUtils.loadAnimation(ScxcActivity.this, R.anim.main_in);
                            mLinearAddTiliFloat.startAnimation(inAnimation);
                        } else {
                            RequestFailStausUtil.handlerRequestErrorStatus(ScxcActivity.this, result);
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        // After a network failure the screen stays without a level; nothing here
                        // retries.
                        ToastUtils.showShortToast("网络异常，请检查当前网络");
                    }
                });
    }

    /**
     * Fetches current stamina without deducting any. needLoadLevelData is true only on the
     * already-paid path from cutLife, which also needs the level. The countdown refresh and the
     * top-up success pass false, so the board on screen is not replaced.
     */
    final void getTiliData(boolean needLoadLevelData) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("action", "getTili");
        maps.put("mtype", "xc");
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/com/tili.ashx", maps, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                TiLiBean tiLiBean = mGson.fromJson(result, TiLiBean.class);
                if (tiLiBean == null) {
                    return;
                }
                if (tiLiBean.getStatus() == 0) {
                    //需要体力的时候才加载关卡数据，不需要其他时候也会调用本接口
                    if (needLoadLevelData) {
                        getLevelData();
                    }
                    setTiliData(tiLiBean);
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(ScxcActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("网络异常，请检查当前网络");
            }
        });
    }

    /**
     * Shows the stamina count, restarts the countdown and replaces the stamina button's listener
     * from one response. recoverSec is captured by the listener: with 0 the text reads "已满" and a
     * tap only toasts, while 120 starts a 120-second countdown and a tap opens the top-up page.
     */
    private void setTiliData(TiLiBean tiLiBean) {
        if (tiLiBean == null) {
            return;
        }
        int tili = tiLiBean.getTili();
        int recoverSec = tiLiBean.getRecoverSec();
        mVideoRecoverTili = tiLiBean.getVideoRecoverTili();
        mFrameTiLiBtn.setVisibility(View.VISIBLE);
        mTextTiliCnt.setText("" + tili);
        if (mTextTiLiCutDown != null) {
            // One second after the countdown ends, stamina is refetched. If the page is open in
            // out-of-stamina mode (back-to-index visible), it is closed and cutLife is tried
            // again; an open top-up page is simply closed.
            mTextTiLiCutDown.setiOnTimeFinished(() -> {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getTiliData(false);
                        if (mFrameAddTiliPage.getVisibility() == View.VISIBLE) {
                            mFrameAddTiliPage.setVisibility(View.GONE);
                            if (mTextAddTiliBackIndex.getVisibility() == View.VISIBLE) {
                                //弹窗显示时，需要重新扣回体力
                                cutLife();
                            }
                        }
                    }
                }, 1000);
            });
            mTextTiLiCutDown.setiOnTimeCutDown(new CountdownLifeTextView.IOnTimeCutDown() {
                @Override
                public void onTimeCutDown(String msg) {
                    // The time is copied only while the page is showing; otherwise the countdown
                    // updates just its own view.
                    if (mFrameAddTiliPage.getVisibility() == View.VISIBLE) {
                        mTextAddTiliCutDownTime.setText(msg);
                    }
                }
            });
            mTextTiLiCutDown.reset();
            // A non-positive recoverSec means stamina is full, so no countdown starts and the
            // finish callback never fires.
            if (recoverSec <= 0) {
                mTextTiLiCutDown.setText("已满");
            } else {
                mTextTiLiCutDown.init(recoverSec);
            }
        }
        // Replaced on every response, so the "full" check always uses the latest recoverSec.
        mFrameTiLiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mBooleanCanGameClick) {
                    return;
                }
                // Taps are blocked while the page animates in and reopen in onAnimationEnd, so a
                // double tap cannot restart the animation.
                mBooleanCanGameClick = false;
                if (recoverSec <= 0) {
                    mBooleanCanGameClick = true;
                    ToastUtils.showShortToast("体力已满");
                    return;
                }
                mFrameAddTiliPage.setVisibility(View.VISIBLE);
                mFrameSeleTiShiFloat.setVisibility(View.GONE);
                mImageAddTiliClose.setVisibility(View.VISIBLE);
                mTextAddTiliDes.setText("补充体力");
                mTextAddTiliBackIndex.setVisibility(View.GONE);
                mLinearAddTiliFloat.clearAnimation();
                Animation inAnimation = AnimationUtils.loadAnimation(ScxcActivity.this, R.anim.main_in);
                inAnimation.setAnimationListener(new Animation.AnimationListener() {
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
                mLinearAddTiliFloat.startAnimation(inAnimation);
            }
        });
    }

    /**
     * Clears the previous board and state through levelClear, so stale views and taps are gone
     * before the request. It then asks for the next level with queryNextLevel; the response
     * replaces mGsBean, gets mtype "xc" set locally and, on status 0, is drawn by setLevelData.
     */
    private void getLevelData() {
        levelClear();
        HashMap<String, String> maps = new HashMap<>();
        maps.put("action", "queryNextLevel");
        maps.put("mtype", "xc");
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/gs/gs.ashx", maps, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                mGsBean = mGson.fromJson(result, GsBean.class);
                mGsBean.setMtype("xc");
                if (mGsBean.getStatus() == 0) {
                    //处理数据
                    setLevelData();
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(ScxcActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("网络异常，请检查当前网络");
            }
        });
    }

    /**
     * Draws mGsBean: the level label, the decoded title, a "[chaodai]  author" line and the full
     * text, then builds the board from timian. With an empty timian it stops after the text, so
     * the hint button stays hidden and mBooleanCanGameClick stays false. It also checks collection
     * state on a pool thread, sizes the ad for non-VIP users, and reopens taps only at the very
     * end.
     */
    private void setLevelData() {
        if (mGsBean == null) {
            return;
        }
        String lvStr = mGsBean.getLv();
        if (!TextUtils.isEmpty(lvStr)) {
            mTextLevel.setText(lvStr);
        }
        String title = mGsBean.getTitle();
        if (!TextUtils.isEmpty(title)) {
            // URLDecoder.decode(String) uses the platform default charset and turns '+' into a
            // space.
            title = URLDecoder.decode(title);
            mTextGsTitle.setText(title);
        }
        String chaodai = mGsBean.getChaodai();
        // With chaodai "X" and author "Y" the line reads "[X]  Y"; either part is left out when
        // its field is empty.
        String authName = "";
        if (!TextUtils.isEmpty(chaodai)) {
            chaodai = URLDecoder.decode(chaodai);
            authName += "[" + chaodai + "]";
        }
        String author = mGsBean.getAuthor();
        if (!TextUtils.isEmpty(author)) {
            author = URLDecoder.decode(author);
            authName += "  " + author;
        }
        mTextGsAuthor.setText(authName);
        String zhengwen = mGsBean.getZhengwen();
        if (!TextUtils.isEmpty(zhengwen)) {
            zhengwen = URLDecoder.decode(zhengwen);
            // For "ab，cd。" the result is "ab，\ncd。": a break follows the inner comma but not the
            // final mark.
            char[] charArray = zhengwen.toCharArray();
            String contentText = "";
            for (int i = 0; i < charArray.length; i++) {
                char c = charArray[i];
                contentText += c;
                String str = "" + c;
                //这里显示正文的时候如果是标点符号,且不是最后一个符号就换行显示
                boolean fuHao = Pattern.matches("\\p{P}", str);
                if (fuHao && i != charArray.length - 1) {
                    contentText += "\n";
                }
            }
            mTextGsContet.setText(contentText);
        }
        String timian = mGsBean.getTimian();
        if (TextUtils.isEmpty(timian)) {
            return;
        }
        //有了关卡数据后才需要显示其他组件
        mFrameTiShiBtn.setVisibility(View.VISIBLE);
        if (UserAccountUtil.canUseVip(this)){
            mFrameTiLiBtn.setVisibility(View.VISIBLE);
        }
        mTextDes.setVisibility(View.VISIBLE);
        //判断答题是否收藏了
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (mGsBean != null) {
                    String gsid = mGsBean.getGsid();
                    boolean hasCollectGS = DbService.getInstance().hasCollectGS(ScxcActivity.this, gsid);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int id = -1;
                            if (hasCollectGS) {
                                mGsBean.setHasCollection(true);
                                id = R.mipmap.sc_ysc;
                            } else {
                                mGsBean.setHasCollection(false);
                                id = R.mipmap.sc_wsc;
                            }
                            if (mImageSc != null) {
                                mImageSc.setImageResource(id);
                            }
                        }
                    });
                }
            }
        });
        timian = URLDecoder.decode(timian);
        List<Integer> fills = mGsBean.getFills();
        // Positions in levelWord, which has no punctuation, of the characters the adapter marks as
        // swappable.
        List<Integer> swapIndexes = new ArrayList<>();
        char[] charArray_ts = timian.toCharArray();
        ArrayList<String> levelWord = new ArrayList<>();
        int indexStr = 0;
        int indexNoFuHao = 0;
        // fills indexes into timian including punctuation, but levelWord drops punctuation, so
        // each fill is remapped to its position among the kept characters. For "ab，cd" with fills
        // [3], 'c' is at index 3 but is the third kept character, so swapIndexes gets 2. The check runs
        // before indexNoFuHao advances, so a fill that points at punctuation maps to the next kept
        // character.
        for (char c : charArray_ts) {
            if (fills != null && fills.contains(indexStr)) {
                swapIndexes.add(indexNoFuHao);
            }
            indexStr++;
            String str = "" + c;
            boolean fuHao = Pattern.matches("\\p{P}", str);
            if (!fuHao) {
                indexNoFuHao++;
                levelWord.add("" + c);
            }
        }
        int gridSpacing;
        int gridWidth;
        int columnCount;
        // Columns are the character count / 4, so 20 characters give 5 columns and 28 give 7;
        // integer division drops any remainder.
        columnCount = levelWord.size() / 4;
        //等于5是说明是五言
        if (columnCount == 5) {
            // Five-column case: 7 dp spacing and a side inset of 37/375 on each side. On a 1080
            // px, 3x screen that is (944 − 213 − 4*21) / 5 = 129 px per cell.
            gridSpacing = ScreenUtils.dp2px(this, 7);
            gridWidth = (mIntContentWidth - (mIntScreenWidth * 2) * 37 / 375 - (columnCount -
                    1) * gridSpacing) / columnCount;
        } else {
            // Other counts use 5 dp spacing and a 9/375 inset; 7 columns on the same screen give
            // (944 − 51 − 6*15) / 7 = 114 px.
            gridSpacing = ScreenUtils.dp2px(this, 5);
            gridWidth = (mIntContentWidth - (mIntScreenWidth * 2) * 9 / 375 - (columnCount -
                    1) * gridSpacing) / columnCount;
        }
        // Passing this as the status listener lets the adapter call onGameSuccess when the board
        // is solved.
        mAdapter.showLevel(this, mFrameQuestionContainer, levelWord, mIntContentWidth, columnCount,
                gridWidth, gridSpacing, swapIndexes, "#000000", this);

        mStringXXLid = LzAdAndOcpcSharedPreferencesUtil.getInstance(ScxcActivity.this).getCsjXxlId();
        // The ad is sized and requested only when an id is stored and the user is not VIP.
        if (!TextUtils.isEmpty(mStringXXLid) && !UserAccountUtil.canUseVip(ScxcActivity.this)) {
            //有xxl广告才适配
            mFrameBottom.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // 移除监听避免重复回调
                    mFrameBottom.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // 获取 bottom 的实际高度
                    int bottomHeight = mFrameBottom.getHeight();
                    if (bottomHeight <= 0) {
                        return;
                    }
                    // 按 375:211 的宽高比计算信息流广告高度
                    int xxlWidthPx = mIntScreenWidth - ScreenUtils.dp2px(ScxcActivity.this, 24);
                    mIntXxlWidthDp = ScreenUtils.px2dp(ScxcActivity.this, xxlWidthPx);
                    int xxlHeightPx = xxlWidthPx * 211 / 375;
                    // 限制信息流广告高度不超过 bottom 高度减去 12dp
                    int maxHeightPx = bottomHeight - ScreenUtils.dp2px(ScxcActivity.this, 12);
                    if (xxlHeightPx > maxHeightPx) {
                        xxlHeightPx = maxHeightPx;
                    }
                    // 更新信息流广告 Frame 的高度
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mFrameXXL.getLayoutParams();
                    params.height = xxlHeightPx;
                    mFrameXXL.setLayoutParams(params);
                    mIntXxlHeightDp = ScreenUtils.px2dp(ScxcActivity.this, xxlHeightPx);
                    // An ad is requested only into an empty container, so the view already inside
                    // is not stacked with a second one.
                    if (mFrameXXL.getChildCount() <= 0) {
                        AdPlayUtil.getInstance(ScxcActivity.this).showXxlAd(ScxcActivity.this,
                                mFrameXXL, mIntXxlWidthDp, mIntXxlHeightDp, new AdPlayUtil.AdPlayStatus() {
                                    @Override
                                    public void playSuccess(AdSuccessBean successBean) {

                                    }

                                    @Override
                                    public void playFailed(AdErrorBean errorBean) {

                                    }

                                    @Override
                                    public void playShow(AdShowBean bean) {
                                        if (bean != null) {
                                            String adCodeid = bean.getCodeid();
                                            //上传本次动作数据
                                            GameActionUpLoadUtil.submitAdAction(ScxcActivity.this, "xxl_xc", "type_csj_xxl",
                                                    adCodeid, 0);
                                        }
                                    }
                                });
                    }
                }
            });
        }
        // Taps on the game and the grid reopen only after the board exists.
        mBooleanCanGameClick = true;
        mAdapter.setCanGridClick(true);
    }

    /**
     * Resets per-level state before a new level is requested. It sets mGsBean to null, marks the
     * level as not uploaded, hides the text, check mark and collection icon and stops their fades,
     * empties the board and the adapter, and blocks taps until setLevelData reopens them.
     */
    private void levelClear() {
        mGsBean = null;
        mBooleaHasUploadLevel = false;
        if (mTextGsContet != null) {
            mTextGsContet.setVisibility(View.INVISIBLE);
            mTextGsContet.setText("");
        }
        if (mRightPicAnimation != null && mRightPicAnimation.isRunning()) {
            mRightPicAnimation.stop();
        }
        if (mImageRightIcon != null) {
            mImageRightIcon.setVisibility(View.GONE);
        }
        if (mImageScAnimation != null && mImageScAnimation.isRunning()) {
            mImageScAnimation.stop();
        }
        if (mImageSc != null) {
            mImageSc.setVisibility(View.GONE);
        }
        if (mFrameQuestionContainer != null) {
            mFrameQuestionContainer.removeAllViews();
        }
        mBooleanCanGameClick = false;
        if (mAdapter != null) {
            mAdapter.clearLevel();
        }
        if (mTextGsTitle != null) {
            mTextGsTitle.setText("");
        }
        if (mTextGsAuthor != null) {
            mTextGsAuthor.setText("");
        }
    }

    /**
     * Back closes the add-stamina page only in top-up mode; in out-of-stamina mode, or with no
     * page open, it leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (mFrameAddTiliPage.getVisibility() == View.VISIBLE && mImageAddTiliClose.getVisibility() == View.VISIBLE) {
            mFrameAddTiliPage.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    /**
     * After super.finish it drops pending handler callbacks, so the delayed stamina refresh cannot
     * run later. It also stops the countdown, hides the ad and releases the shared sound pool.
     */
    @Override
    public void finish() {
        super.finish();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mTextTiLiCutDown != null) {
            mTextTiLiCutDown.reset();
        }
        try {
            AdPlayUtil.getInstance(this).hideXXLAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        SoundPoolUtil.getInstance().release();
    }

    /**
     * One handler for every tap, branching on view id. A tap for which mAntiShake.check returns
     * true is dropped before any branch runs.
     */
    @Override
    public void onClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back || id == R.id.ll_back_index) {
            finish();
        } else if (id == R.id.iv_sc) {
            //收藏功能
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // Read once: the field may change, or levelClear may null it, while this runs.
                    final GsBean mGsBean = ScxcActivity.this.mGsBean;
                    if (mGsBean == null) {
                        return;
                    }
                    if (mGsBean.isHasCollection()) {
                        // The flag and icon change only when the removal succeeds, so a failed
                        // removal still shows the poem as collected.
                        boolean success = CollectionUtils.getInstance().removeCollect(ScxcActivity.this, mGsBean.getGsid());
                        if (success) {
                            //说明删除成功了
                            mGsBean.setHasCollection(false);
                        }
                        if (success && mImageSc != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mImageSc.setImageResource(R.mipmap.sc_wsc);
                                }
                            });
                        }
                    } else {
                        // A failed add leaves a retry that onActivityResult runs after a
                        // successful payment. The retry adds this poem and, while it is still
                        // shown, changes the icon.
                        boolean success = CollectionUtils.getInstance().addCollect(ScxcActivity.this,
                                mGsBean);
                        if (success) {
                            //说明收藏成功了
                            mGsBean.setHasCollection(true);
                        } else {
                            //说明需要开通会员，需要在弹窗中记录本次动作
                            setmRunnableAfterBuyVip(new Runnable() {
                                @Override
                                public void run() {
                                    if (CollectionUtils.getInstance().addCollect(ScxcActivity.this,
                                            mGsBean)) {
                                        mGsBean.setHasCollection(true);
                                        if (mGsBean == ScxcActivity.this.mGsBean && mImageSc != null) {
                                            mImageSc.setImageResource(R.mipmap.sc_ysc);
                                        }
                                    }
                                }
                            });
                        }
                        if (success && mImageSc != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mImageSc.setImageResource(R.mipmap.sc_ysc);
                                }
                            });
                        }
                    }
                }
            });

        } else if (id == R.id.iv_select_tishi_close || id == R.id.fl_select_tishi_float) {
            // Closing the hint dialog, by its close icon or by its backdrop, is gated like the
            // other dialog taps.
            if (!mBooleanCanGameClick) {
                return;
            }
            mBooleanCanGameClick = false;
            //隐藏提示选择弹窗
            mFrameSeleTiShiFloat.setVisibility(View.GONE);
            mBooleanCanGameClick = true;
        } else if (id == R.id.fl_select_tishi_see_ad_btn) {
            if (!mBooleanCanGameClick) {
                return;
            }
            // The adapter plays an ad and gives the hint. The gate reopens in both callbacks, but
            // the dialog closes only on success.
            mBooleanCanGameClick = false;
            if (mAdapter != null) {
                mAdapter.onTishiClickAd(this, new IOnStatus() {
                    @Override
                    public void onSuccess() {
                        //看视频
                        mFrameSeleTiShiFloat.setVisibility(View.GONE);
                        mBooleanCanGameClick = true;
                    }

                    @Override
                    public void onFailed() {
                        mBooleanCanGameClick = true;
                    }
                });
            }
        } else if (id == R.id.ll_select_tishi_czvip) {
            // Stores the action for after payment, which closes the dialog and gives a hint
            // directly, then starts the purchase with method "czVip". onActivityResult runs the
            // action only when paysuccess comes back true.
            setmRunnableAfterBuyVip(new Runnable() {
                @Override
                public void run() {
                    mFrameSeleTiShiFloat.setVisibility(View.GONE);
                    if (!mBooleanCanGameClick) {
                        return;
                    }
                    mBooleanCanGameClick = false;
                    if (mAdapter != null) {
                        mAdapter.tishiDirect(ScxcActivity.this, new IOnStatus() {
                            @Override
                            public void onSuccess() {
                                mBooleanCanGameClick = true;
                            }

                            @Override
                            public void onFailed() {
                                mBooleanCanGameClick = true;
                            }
                        });
                    }
                }
            });
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("czVip");
            ClickUtil.click(this, clickBean);
        } else if (id == R.id.fl_tishi_btn) {
            // VIP users get the hint at once; others see the dialog offering an ad or VIP, and
            // that dialog closes the stamina page.
            if (!mBooleanCanGameClick) {
                return;
            }
            mBooleanCanGameClick = false;
            if (UserAccountUtil.canUseVip(this)) {
                if (mAdapter != null) {
                    mAdapter.tishiDirect(this, new IOnStatus() {
                        @Override
                        public void onSuccess() {
                            mBooleanCanGameClick = true;
                        }

                        @Override
                        public void onFailed() {
                            mBooleanCanGameClick = true;
                        }
                    });
                }
                return;
            }
            mFrameSeleTiShiFloat.setVisibility(View.VISIBLE);
            mFrameAddTiliPage.setVisibility(View.GONE);
            mLinearSeleTiShiContet.clearAnimation();
            Animation inAnimation = AnimationUtils.loadAnimation(this, R.anim.main_in);
            inAnimation.setAnimationListener(new Animation.AnimationListener() {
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
            mLinearSeleTiShiContet.startAnimation(inAnimation);
        } else if (id == R.id.tv_next_level) {
            // Clears the finished board and loads the next level. VIP users load directly; others
            // pay stamina through cutLife first.
            Runnable nextRunnable = new Runnable() {
                @Override
                public void run() {
                    mFrameQuestionContainer.removeAllViews();
                    mImageSc.setVisibility(View.GONE);
                    mImageRightIcon.setVisibility(View.GONE);
                    mFrameNextLevel.setVisibility(View.GONE);
                    if (UserAccountUtil.canUseVip(ScxcActivity.this)) {
                        getLevelData();
                    } else {
                        cutLife();
                    }
                }
            };
            // If the upload after success failed, the tap uploads again and moves on only when it
            // returns. While an upload is still in flight, upDateUserLevel returns at once and the
            // tap does nothing.
            if (mBooleaHasUploadLevel) {
                nextRunnable.run();
            } else {
                upDateUserLevel(new ISuccess() {
                    @Override
                    public void success() {
                        nextRunnable.run();
                    }
                });
            }
        } else if (id == R.id.fl_add_tili_page) {
            if (!mBooleanCanGameClick) {
                return;
            }
            // A tap on the backdrop closes the page only in top-up mode; in out-of-stamina mode it
            // is ignored.
            mBooleanCanGameClick = false;
            if (mImageAddTiliClose != null) {
                if (mImageAddTiliClose.getVisibility() == View.VISIBLE) {
                    //当前是加体力弹窗的时候才允许点击空白处关闭
                    mFrameAddTiliPage.setVisibility(View.GONE);
                }
            }
            mBooleanCanGameClick = true;
        } else if (id == R.id.ll_czvip_wuxiantili) {
            // After a payment the page closes. If it was in out-of-stamina mode no level was
            // loaded, so the level is requested directly, since VIP needs no stamina.
            setmRunnableAfterBuyVip(new Runnable() {
                @Override
                public void run() {
                    //无限体力弹窗隐藏
                    mFrameAddTiliPage.setVisibility(View.GONE);
                    //有可能是体力为0的时候需要进入会员，所以正常情况下是需要有关卡索引的，这里直接越过一下
                    if (mImageAddTiliClose.getVisibility() != View.VISIBLE) {
                        getLevelData();
                    }
                }
            });
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("czVip");
            ClickUtil.click(this, clickBean);
        } else if (id == R.id.tv_add_tili_back_index) {
            finish();
        } else if (id == R.id.fl_add_tili_page_getbtn) {
            //点击获取体力
            if (!mBooleanCanClickGetTiliBtn) {
                return;
            }
            // The button stays blocked until the ad reports success or failure.
            mBooleanCanClickGetTiliBtn = false;
            AdPlayUtil.AdPlayStatus adPlayStatus = new AdPlayUtil.AdPlayStatus() {
                @Override
                public void playSuccess(AdSuccessBean successBean) {
                    mBooleanCanClickGetTiliBtn = true;
                    //发送加体力请求
                    addTili(new ISuccess() {
                        @Override
                        public void success() {
                            // The page stays up until the stamina is added, so a failed request
                            // leaves it for another try.
                            mFrameAddTiliPage.setVisibility(View.GONE);
                            // The page's mode picks the follow-up. A top-up only refreshes
                            // stamina, while out-of-stamina calls cutLife to deduct and load the
                            // level.
                            if (mImageAddTiliClose.getVisibility() == View.VISIBLE) {
                                //补充体力
                                ToastUtils.showShortToast("成功补充体力！");
                                getTiliData(false);
                            } else {
                                ToastUtils.showShortToast("体力获取成功！");
                                cutLife();
                            }
                        }
                    });
                    if (successBean != null) {
                        String codeid = successBean.getCodeid();
                        String adType = successBean.getType();
                        int clickCnt = successBean.getClickCnt();
                        //上传本次动作数据
                        GameActionUpLoadUtil.submitAdAction(ScxcActivity.this, "add_tili_xc",
                                adType, codeid, clickCnt);
                    }
                }

                @Override
                public void playFailed(AdErrorBean errorBean) {
                    mBooleanCanClickGetTiliBtn = true;
                    // An errorCode of -1 fails silently; any other code shows the load-failed
                    // toast.
                    if (errorBean != null && errorBean.getErrorCode() != -1) {
                        ToastUtils.showShortToast("广告加载失败");
                    }
                }

                @Override
                public void playShow(AdShowBean bean) {

                }
            };
            AdPlayUtil.getInstance(this).playJlAd(this, adPlayStatus);
        }
    }

    /**
     * Posts addTili with mVideoRecoverTili as "tl" and calls iSuccess only for status 0. An empty
     * body or a null bean ends with no callback and no message, and the caller's page stays open.
     */
    private void addTili(ISuccess iSuccess) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("action", "addTili");
        maps.put("mtype", "xc");
        maps.put("tl", "" + mVideoRecoverTili);
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/com/tili.ashx", maps, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                TiLiBean tiLiBean = new Gson().fromJson(result, TiLiBean.class);
                if (tiLiBean == null) {
                    return;
                }
                if (tiLiBean.getStatus() == 0) {
                    if (iSuccess != null) {
                        iSuccess.success();
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(ScxcActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("网络异常，请检查当前网络");
            }
        });
    }

    /**
     * Floats a 37 dp "-1" image 25 dp straight up over one second, fading it, then removes it from
     * the root. Its start is centred horizontally on the target view's top edge. Taking the
     * difference of two getLocationInWindow results gives coordinates relative to the root, and
     * cutLife posts the call so the button already has its position and width.
     */
    private void cutDownAnimation(Context context, FrameLayout mFrameRootGame, View clickView) {
        if (context == null) {
            return;
        }
        if (mFrameRootGame == null) {
            return;
        }
        if (clickView == null) {
            return;
        }
        // 1. 创建"-1"图片
        ImageView flyImage = new ImageView(context);
        // 设置图片资源
        int iconId = R.mipmap.cut_1;
        flyImage.setImageResource(iconId);
        // 设置图片大小
        int imageSize = ScreenUtils.dp2px(context, 37);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
                imageSize, imageSize);

        // 将图片添加到父容器
        mFrameRootGame.addView(flyImage, imageParams);

        // 2. 计算起点和终点位置
        // 起点：clickView顶部的水平中心位置
        int[] parentLocation = new int[2];
        mFrameRootGame.getLocationInWindow(parentLocation);
        // 获取clickView在屏幕中的位置
        int[] clickViewLocation = new int[2];
        clickView.getLocationInWindow(clickViewLocation);
        // 转换为相对于父容器的坐标（起点x坐标，起点y坐标）
        int startX = clickViewLocation[0] - parentLocation[0] + clickView.getWidth() / 2 - imageSize / 2;
        // Centres the image on the view's top edge: a top at 200 px with a 111 px image (37 dp at
        // 3x) gives startY 145 and endY 145 − 75 = 70.
        int startY = clickViewLocation[1] - parentLocation[1] - imageSize / 2;

        int endY = startY - ScreenUtils.dp2px(context,25);

        // 3. 路径为垂直线
        Path path = new Path();
        float finalStartX = startX;
        float finalStartY = startY ;
        // 终点（垂直向上 25dp，x 坐标与起点相同，确保严格垂直）
        float finalEndX = finalStartX ;
        float finalEndY = endY;
        // 路径：从起点到终点的直线
        path.moveTo(finalStartX, finalStartY);
        // 使用quadTo创建一条直线（控制点设为起点，实际效果为直线）
        path.quadTo((finalStartX+finalStartX)/2, finalStartY, finalEndX, finalEndY);

        // 4. 创建路径测量器
        PathMeasure mPathMeasure = new PathMeasure(path, false);
        float[] mCurrentPosition = new float[2];

        // 5. 创建动画（沿路径移动+淡出）
        ValueAnimator animator = ValueAnimator.ofFloat(0, mPathMeasure.getLength());
        animator.setDuration(1000); // 动画时长1000毫秒
        animator.setInterpolator(new AccelerateInterpolator()); // 速度插值器

        float maxLength = mPathMeasure.getLength();
        // 动画更新监听（核心逻辑）
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (mPathMeasure != null && flyImage != null) {
                    // 获取路径上位置
                    mPathMeasure.getPosTan(value, mCurrentPosition, null);

                    float newX = mCurrentPosition[0];
                    float newY = mCurrentPosition[1];

                    // 设置位置
                    flyImage.setTranslationX(newX);
                    flyImage.setTranslationY(newY);
                    // 计算透明度：根据动画进度动态更新
                    float progress = value / maxLength; // 动画进度（0~1）
                    float alpha = 1 - progress;
                    // 透明度最低为 0.3
                    alpha = alpha > 0.3f ? alpha : 0.3f;
                    flyImage.setAlpha(alpha); // 动态设置透明度
                }
            }
        });

        // 开始动画
        animator.start();

        // 动画结束监听（移除图片）
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mFrameRootGame != null && flyImage != null) {
                    mFrameRootGame.removeView(flyImage);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
    }

    /**
     * The adapter calls this when the board is solved. It hides the ad and fades in the check
     * mark, collection icon and next-level panel over 800 ms, with any running fade stopped and
     * alpha set to 0 first so each starts from invisible. It then hides the stamina and hint
     * buttons and the instruction, swaps the board for the full text, and uploads the level with
     * no callback.
     */
    @Override
    public void onGameSuccess() {
        //关闭信息流广告
        try {
            AdPlayUtil.getInstance(this).hideXXLAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mRightPicAnimation != null && mRightPicAnimation.isRunning()) {
            mRightPicAnimation.stop();
        }
        mImageRightIcon.setAlpha(0f);
        mImageRightIcon.setVisibility(View.VISIBLE);
        mImageRightIcon.setImageResource(R.mipmap.public_icon_right);
        mRightPicAnimation = YoYo.with(Techniques.FadeIn)
                .interpolate(new AccelerateInterpolator())
                .duration(800)
                .playOn(mImageRightIcon);

        if (mImageScAnimation != null && mImageScAnimation.isRunning()) {
            mImageScAnimation.stop();
        }
        mImageSc.setAlpha(0f);
        mImageSc.setVisibility(View.VISIBLE);
        mImageScAnimation = YoYo.with(Techniques.FadeIn)
                .interpolate(new AccelerateInterpolator())
                .duration(800)
                .playOn(mImageSc);

        if (mFrameNextLevelAnimation != null && mFrameNextLevelAnimation.isRunning()) {
            mFrameNextLevelAnimation.stop();
        }
        mFrameNextLevel.setAlpha(0f);
        mFrameNextLevel.setVisibility(View.VISIBLE);
        mFrameNextLevelAnimation = YoYo.with(Techniques.FadeIn)
                .interpolate(new AccelerateInterpolator())
                .duration(800)
                .playOn(mFrameNextLevel);

        mFrameTiLiBtn.setVisibility(View.GONE);
        mFrameTiShiBtn.setVisibility(View.GONE);
        mTextDes.setVisibility(View.GONE);
        mFrameQuestionContainer.removeAllViews();
        mTextGsContet.setVisibility(View.VISIBLE);
        mTextGsContet.clearAnimation();
        Animation inAnimation = AnimationUtils.loadAnimation(this, R.anim.main_in);
        mTextGsContet.startAnimation(inAnimation);

        //上传接口给后台修改记录关卡数据
        upDateUserLevel(null);
    }

    /**
     * Reports the finished level, sending the label shown in mTextLevel, which setLevelData took
     * from the response's lv. Only one request is in flight at a time.
     */
    private void upDateUserLevel(ISuccess iSuccess) {
        if (mBooleaIsUplaodLevel) {
            return;
        }
        mBooleaIsUplaodLevel = true;
        HashMap<String, String> maps = new HashMap<>();
        maps.put("action", "updateUserLevel");
        maps.put("level", mTextLevel.getText().toString());
        maps.put("mtype", "xc");
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/gs/gs.ashx", maps, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // Any response that reaches requestSuccess marks the level uploaded and clears the
                // paid flag, so the next cutLife deducts again. The callback runs after both.
                mBooleaIsUplaodLevel = false;
                mBooleaHasUploadLevel = true;
                //标注当前用户没有扣过体力
                SharedPreferencesUtil.getInstance(ScxcActivity.this).setHasCutLifeByUser("xc", false);
                if (iSuccess != null) {
                    iSuccess.success();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // The failure branch releases the in-flight flag but leaves mBooleaHasUploadLevel
                // false, so the next-level tap retries the upload.
                mBooleaIsUplaodLevel = false;
                ToastUtils.showShortToast("网络异常，请检查当前网络");
            }
        });
    }

    /**
     * Required by IOplayGameStatus; a failed round changes nothing here.
     */
    @Override
    public void onGameFailed() {
    }

    /**
     * Replaces any action stored earlier, so only the most recent purchase intent runs after
     * payment.
     */
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    /**
     * Grid taps need no handling in this screen.
     */
    @Override
    public void onGridClick() {

    }

    /**
     * Acts only on request code 10001 with RESULT_OK and paysuccess true. It then switches the
     * stamina display to unlimited, detaches the stamina button's listener, clears the countdown,
     * hides the ad, and runs the pending action once before clearing it. Any other result keeps
     * the pending action for a later payment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (10001 == requestCode && RESULT_OK == resultCode) {
            boolean paysuccess = data.getBooleanExtra("paysuccess", false);
            if (paysuccess) {
                mFrameTiLiBtn.setOnClickListener(null);
                mTextTiLiCutDown.reset();
                mTextTiLiCutDown.setText("");
                mTextTiliCnt.setText("");
                mImageAddTiliIcon.setVisibility(View.GONE);
                mLinearWuXianTiliText.setVisibility(View.VISIBLE);
                mImageTishiIcon.setVisibility(View.GONE);
                try {
                    AdPlayUtil.getInstance(ScxcActivity.this).hideXXLAd();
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
}
