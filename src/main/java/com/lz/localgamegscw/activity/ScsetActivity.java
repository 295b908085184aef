/*
 * Runs one round of a poem game: a poem fetched from a server is shown with line breaks, its
 * non-punctuation characters are dealt into a four-row grid, and after the start tap they are
 * shuffled and must be tapped back in reading order against a stopwatch. Loading goes from
 * initView (for non-VIP users only after getAdConfig has read the daily limit) to getLevelData,
 * levelClear, setLevelData and createGrids. The start tap shuffles the grid text, enables the
 * grids and starts the one-second Handler tick, and the last correct tap calls passLevel. Non-VIP
 * starts are counted per calendar day in SharedPreferences against mIntTLNum; once they are used
 * up, the result panel offers a rewarded ad that resets the count, or a VIP purchase whose
 * follow-up runs from onActivityResult. The best finishing time is stored in SharedPreferences,
 * and a finished poem is written to the local database and reported to the server, while the
 * collect icon toggles the poem's saved state on a worker thread.
 */
package com.lz.localgamegscw.activity;

import android.animation.AnimatorInflater;
import android.animation.StateListAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.localgamegscw.R;
import com.lz.localgamegscw.bean.ClickBean;
import com.lz.localgamegscw.bean.GsBean;
import com.lz.localgamegscw.interfac.ISuccess;
import com.lz.localgamegscw.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamegscw.utils.CalendarUtil;
import com.lz.localgamegscw.utils.ClickUtil;
import com.lz.localgamegscw.utils.CollectionUtils;
import com.lz.localgamegscw.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamegscw.utils.HTTPUtils.HttpUtil;
import com.lz.localgamegscw.utils.JsonUtil;
import com.lz.localgamegscw.utils.LayoutParamsUtil;
import com.lz.localgamegscw.utils.RequestFailStausUtil;
import com.lz.localgamegscw.utils.ScreenUtils;
import com.lz.localgamegscw.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamegscw.utils.ThreadPoolUtils;
import com.lz.localgamegscw.utils.ToastUtils;
import com.lz.localgamegscw.utils.UserAccountUtil;
import com.lz.localgamegscw.utils.VibrateHelp;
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
 * Handles taps on the back, start, again, VIP and collect views; grid taps use their own
 * listeners, which createGrids attaches for each level.
 */
public class ScsetActivity extends BaseActivity implements View.OnClickListener{
    private ImageView mImageSc;
    private TextView mTextAuthor;
    private TextView mTextGsContent;
    private TextView mTextTitle;
    private FrameLayout mFrameQiPan;
    private ImageView mImageStartBtn;
    private TextView mTextNextText;
    /**
     * Whole seconds shown by the on-screen counter; the start tap sets it to 0 and each
     * ADD_TIME_GAME tick adds one.
     */
    private long mLongGameTime;//游戏时间
    /**
     * Answer characters in reading order, as createGrids adds them. The start tap shuffles this
     * list in place and deals it to the grids by index, so its size must match
     * mListCurrentLevelGrids.
     */
    private List<String> mListGridsText;
    /**
     * Pool of grid TextViews kept across levels: createGrids reuses entry j when it exists and
     * only creates views past the pool's end.
     */
    private List<TextView> mListTextGrids;
    /**
     * Grids of the current level in position order; levelClear empties it, createGrids fills it,
     * and resetGridPressStatus and the start tap walk it.
     */
    private List<TextView> mListCurrentLevelGrids;
    private TextView mTextLevelDes;
    private LinearLayout mLinearPassLevel;
    private ImageView mImagePassIcon;
    private TextView mTextSpentTime,mTextBestHistory;
    private ImageView mImageNewIcon;
    private TextView mTextNotiliDes;
    private FrameLayout mFrameFinishPageAgain;
    private TextView mTextAgain;
    private RelativeLayout mRelativeSpentTime;
    private TextView mTextLevelTime;
    private LinearLayout mLinearNextText;
    private LinearLayout mLinearGameTime;
    /**
     * Poem characters that are not punctuation, in order, which the grids must be tapped in.
     * levelClear sets it to an empty string that setLevelData then appends to.
     */
    private String mStringAnswer;


    /**
     * Daily limit on start taps for non-VIP users, replaced by the server's tl_num when
     * getAdConfig gets status 0. Every check also requires it to be positive, so a value of 0 or
     * less never counts as used up.
     */
    private int mIntTLNum=3;//默认 3
    /**
     * Tap guard, false while a level loads, while a grid tap is judged and while the result panel
     * waits for an ad; the start, grid and again handlers return while it is false.
     */
    private boolean mBooleanCanGameClick;
    /**
     * True from the start tap until the next levelClear; it decides whether resetGridPressStatus
     * makes the grids clickable and whether onResume restarts the tick.
     */
    private boolean mBooleanHasClickStartBtn;
    /**
     * Index into mStringAnswer of the character to tap next; reaching its length ends the level.
     */
    private int mIntCurrentRightIndex;
    /**
     * Whether createGrids shows the start button and level description; it is false only when a
     * non-VIP user has already used up today's starts at launch.
     */
    private boolean mBooleanCanShowStartBtn;
    /**
     * Set when passLevel runs so that it cannot run twice for one level; the again button also
     * reads it to choose between loading the next poem and starting the current one.
     */
    private boolean isShowPassLevel;

    /**
     * Side of one square grid in pixels, set in createGrids and reused for the start button size
     * and the radius and text size passed to resetGridPressStatus.
     */
    private int mIntGridSize;
    private static final int ADD_TIME_GAME=102;
    /**
     * Wall-clock time of the start tap; passLevel measures the spent time from here.
     */
    private long mLongGameTimeStartMil;
    /**
     * Wall-clock time of the latest tick. The start tap does not reset it, so passLevel only uses
     * it when it is later than mLongGameTimeStartMil.
     */
    private long mLongGameTimePassMil;
    private ImageView mImageAdIcon;
    /**
     * Action to run once after onActivityResult reports a successful payment; only one is kept,
     * and the latest setter wins.
     */
    private Runnable mRunnableAfterBuyVip;
    private LinearLayout mLinearCzvip;
    private View mViewCzVipFenGe;
    /**
     * Bound to the main looper, so the tick can update views directly. Each ADD_TIME_GAME message
     * counts a second, records when it happened, shows the formatted time and schedules the next
     * tick.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==ADD_TIME_GAME){
                mLongGameTime++;
                mLongGameTimePassMil=System.currentTimeMillis();
                String timeText = second2TimeSecond(mLongGameTime);
                if(mTextLevelTime!=null&&!TextUtils.isEmpty(timeText)){
                    mTextLevelTime.setText(timeText);
                }
               // Each tick posts the next one a full second after it was handled, so the chain
               // runs one message at a time until cancleAddGameTime removes the pending one.
               startAddGameTime();
            }
        }
    };
    /**
     * Poem of the current level. Each successful getLevelData response replaces it, and worker
     * threads in setLevelData, passLevel and the collect action read it.
     */
    private GsBean mGsBean;
    /**
     * Screen width in pixels. Most sizes below are scaled from a 375-unit design width, so with a
     * 1080-pixel screen, 43/375 of the width is 123 pixels.
     */
    private int mIntScreenWidth;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scset);
        initView();
    }

    /**
     * Sizes the header views in proportion to the screen width, binds listeners, then decides how
     * the level starts: VIP users get the start button at once, and others only after getAdConfig
     * returns.
     */
    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);

        ImageView image_icon = findViewById(R.id.iv_top_bg);
        // The top image keeps a 750:585 ratio; a 1080-pixel-wide screen gives it a height of
        // 1080*585/750 = 842 pixels.
        LayoutParamsUtil.setFrameLayoutParams(image_icon,-1,mIntScreenWidth* 585/750,null);

        ImageView iv_back = findViewById(R.id.iv_back);
        LayoutParamsUtil.setFrameLayoutParams(iv_back,-1,-1,new int[]{0, mIntScreenWidth * 30/375, 0, 0});
        iv_back.setOnClickListener(this);


        FrameLayout mFrameTopContent = findViewById(R.id.fl_top_content);
        LayoutParamsUtil.setFrameLayoutParams(mFrameTopContent,mIntScreenWidth* 315/375,mIntScreenWidth* 136/375,new int[]{0,mIntScreenWidth* 82/375,0,0});

        mTextAuthor = findViewById(R.id.tv_author);
        LayoutParamsUtil.setFrameLayoutParams(mTextAuthor,-1,-1,new int[]{0,mIntScreenWidth* 32/375,0,0});


        mTextGsContent = findViewById(R.id.tv_gs_content);
        LayoutParamsUtil.setFrameLayoutParams(mTextGsContent,mIntScreenWidth* 270/375,mIntScreenWidth* 43/375,new int[]{0,mIntScreenWidth* 67/375,0,0});


        mImageSc = findViewById(R.id.iv_sc);
        mImageSc.setOnClickListener(this);

        LayoutParamsUtil.setFrameLayoutParams(mImageSc,mIntScreenWidth* 43/375,mIntScreenWidth* 43/375,new int[]{0,mIntScreenWidth* 176/375,mIntScreenWidth* 10/375,0});
        // 12/375 of the width on each side; at 1080 pixels that is 34 pixels of padding inside the
        // 123-pixel collect icon.
        int dp_12 = mIntScreenWidth * 12 / 375;
        mImageSc.setPadding(dp_12,dp_12,dp_12,dp_12);

        mTextTitle = findViewById(R.id.tv_title);
        mTextTitle.getPaint().setFakeBoldText(true);
        LayoutParamsUtil.setFrameLayoutParams(mTextTitle,mIntScreenWidth* 180/375,-1,null);

        LinearLayout mLinearLayoutLevelTiShi = findViewById(R.id.ll_level_tishi);
        LayoutParamsUtil.setFrameLayoutParams(mLinearLayoutLevelTiShi,-1,-1,new int[]{0,0,0, mIntScreenWidth * 23/375});

        mFrameQiPan = findViewById(R.id.fl_qipan);

        mImageStartBtn = findViewById(R.id.iv_start);
        mImageStartBtn.setOnClickListener(this);

        mTextNextText = findViewById(R.id.tv_next_text);
        mLinearNextText = findViewById(R.id.ll_level_next_text);

        mLinearGameTime = findViewById(R.id.ll_game_time);
        mTextLevelTime = findViewById(R.id.tv_game_time);
        mTextLevelDes = findViewById(R.id.tv_level_des);


        mLinearPassLevel = findViewById(R.id.ll_pass_level);
        LayoutParamsUtil.setFrameLayoutParams( mLinearPassLevel,-1,-1,new int[]{0, mIntScreenWidth * 218/375,0,0});


        mRelativeSpentTime = findViewById(R.id.rl_finish_page_spend_time);
        mTextSpentTime = findViewById(R.id.tv_level_pass_time);

        mImageNewIcon = findViewById(R.id.iv_best_time_icon);
        mTextBestHistory = findViewById(R.id.tv_passlevel_best_time);

        mTextNotiliDes = findViewById(R.id.tv_finish_page_no_chance_des);
        mFrameFinishPageAgain = findViewById(R.id.fl_finish_page_again);
        mFrameFinishPageAgain.setOnClickListener(this);
        mTextAgain = findViewById(R.id.tv_start_again_passlevel);

        mImageAdIcon = findViewById(R.id.iv_finish_page_ad_icon);
        mImagePassIcon = findViewById(R.id.iv_pass_icon);
        mViewCzVipFenGe = findViewById(R.id.view_start_page_vipfenge);
        mLinearCzvip = findViewById(R.id.ll_start_page_czvip);
        mLinearCzvip.setOnClickListener(this);



        // The lists must exist before getLevelData runs, because levelClear clears them first.
        mListCurrentLevelGrids = new ArrayList<>();
        mListGridsText = new ArrayList<>();
        mListTextGrids = new ArrayList<>();

        // VIP users skip the daily limit and never change the stored start count.
        if(UserAccountUtil.canUseVip(this)){
            mImageStartBtn.setVisibility(View.VISIBLE);
            mBooleanCanShowStartBtn=true;
            getLevelData();
        }else{
            getAdConfig(new ISuccess() {
                @Override
                public void success() {
                    // The stored time is that of the last non-VIP start tap, so if isSameData
                    // reports a different day since then, the count begins again at zero.
                    boolean isSameToday = CalendarUtil.isSameData(System.currentTimeMillis(), SharedPreferencesUtil.getInstance(ScsetActivity.this).getSpentSetTiliTimeByUser());
                    if(!isSameToday){//不是同一天了 ,使用次数清空
                        SharedPreferencesUtil.getInstance(ScsetActivity.this).setSpendSetTiLiCntByUser(0);
                        mBooleanCanShowStartBtn=true;
                        getLevelData();
                    }else{
                        int spendSetTiLiCntByUser = SharedPreferencesUtil.getInstance(ScsetActivity.this).getSpendSetTiLiCntByUser();
                        // Example: with a limit of 3 and 3 starts already made today, the user
                        // sees the result panel in its out-of-starts form instead of a start
                        // button. The level still loads underneath, so a replay can start it.
                        if(mIntTLNum>0&&spendSetTiLiCntByUser>=mIntTLNum){//已经用完
                            mBooleanCanShowStartBtn=false;
                            mLinearPassLevel.setVisibility(View.VISIBLE);
                            Animation AnimationIn = AnimationUtils.loadAnimation(ScsetActivity.this, R.anim.main_in);
                            AnimationIn.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    mLinearPassLevel.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            mLinearPassLevel.startAnimation(AnimationIn);

                            // This pass icon differs from the one passLevel sets, and the
                            // spent-time row is hidden because no round was played.
                            mImagePassIcon.setImageResource(R.mipmap.set_icon_succeed1);
                            mRelativeSpentTime.setVisibility(View.GONE);

                            // A stored best of 0 means there is no record yet.
                            long bestSetLevelTimeByUser = SharedPreferencesUtil.getInstance(ScsetActivity.this).getBestSetLevelTimeByUser();
                            if(bestSetLevelTimeByUser>0){
                                mTextBestHistory.setText("最高纪录    "+mil2TimeMil(bestSetLevelTimeByUser));
                            }else{
                                mTextBestHistory.setText("暂无最高记录！");
                            }

                            mTextNotiliDes.setVisibility( View.VISIBLE);
                            mTextAgain.setText("更多挑战次数");
                            mImageAdIcon.setVisibility(View.VISIBLE);

                            mViewCzVipFenGe.setVisibility(View.VISIBLE);
                            mLinearCzvip.setVisibility(View.VISIBLE);
                            // mBooleanCanShowStartBtn is false here, so createGrids keeps the
                            // start button hidden.
                            getLevelData();
                        }else{//还可以玩,显示开始按钮
                            mImageStartBtn.setVisibility(View.VISIBLE);
                            mBooleanCanShowStartBtn=true;
                            getLevelData();
                        }
                    }
                }
            });
        }

    }


    /**
     * 从服务器获取当前体力数
     */
    private void getAdConfig(ISuccess onSuccess) {
        // Posts the ad-config request for the tl_set scene and calls onSuccess after a response or
        // after a network failure, so the caller goes on either way; only mIntTLNum can change.
        HashMap<String, String> map = new HashMap<>();
        map.put("action","getAdConfig");
        map.put("scene", "tl_set");
        HttpUtil.getInstance().postFormRequest(ScsetActivity.this, "https://app.example//webservice/config/adConfig.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty body returns before onSuccess, so in initView no level is loaded.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(result);
                // -1 is passed as the fallback for a missing status; any status other than 0 keeps
                // the earlier mIntTLNum.
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                if (status == 0) {
                    // "8" is the fallback passed for a missing tl_num, which differs from the
                    // field's default of 3.
                    String tl_num = JsonUtil.getStringInJson(jsonObject,"tl_num","8");
                    if(!TextUtils.isEmpty(tl_num)){
                        mIntTLNum = Integer.parseInt(tl_num);
                    }
                }
               if(onSuccess!=null){
                   onSuccess.success();
               }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("网络异常，请检查当前网络");
                if(onSuccess!=null){
                    onSuccess.success();
                }
            }
        });
    }

    /**
     * Resets the board, then asks the server for the next scset poem. On status 0 the response
     * becomes mGsBean and is drawn; otherwise RequestFailStausUtil gets the raw result, and taps
     * stay blocked until a later load succeeds.
     */
    private void getLevelData() {
        // Clearing first hides the start button and blocks taps until the new poem is drawn.
        levelClear();
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "queryNextLevel");
        map.put("mtype", "scset");
        HttpUtil.getInstance().postFormRequest(ScsetActivity.this, "https://app.example//miniapp/gs/gs.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) return;
                mGsBean = mGson.fromJson(result, GsBean.class);
                // mtype is set locally so the collect and database code sees this mode.
                mGsBean.setMtype("scset");
                if (mGsBean.getStatus() == 0) {
                    setLevelData();
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(ScsetActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("网络异常，请检查当前网络");
            }
        });
    }

    /**
     * Fills the title, author line and poem text from mGsBean, builds mStringAnswer and lays out
     * the grid. Every text field is URL-decoded before it is shown.
     */
    private void setLevelData() {
        if (mGsBean == null) return;
        String title = mGsBean.getTitle();
        if (!TextUtils.isEmpty(title)) {
            mTextTitle.setText(URLDecoder.decode(title));
        }
        // The collection lookup runs on a worker thread. The icon is set and made visible back on
        // the UI thread, once the lookup has finished.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (mGsBean != null) {
                    String gsid = mGsBean.getGsid();
                    final boolean hasCollectGS = DbService.getInstance().hasCollectGS(ScsetActivity.this, gsid);
                    mGsBean.setHasCollection(hasCollectGS);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int scRes = hasCollectGS ? R.mipmap.sc_ysc : R.mipmap.sc_wsc;
                            if(mImageSc!=null){
                                mImageSc.setVisibility(View.VISIBLE);
                                mImageSc.setImageResource(scRes);
                            }
                        }
                    });
                }
            }
        });
        // Author line: chaodai in brackets, then a space and the author, such as "[X] Y"; with
        // only an author, the line starts with the space.
        String chaodai = mGsBean.getChaodai();
        String authorInfo = "";
        if (!TextUtils.isEmpty(chaodai)) {
            authorInfo = authorInfo + "[" + URLDecoder.decode(chaodai) + "]";
        }
        String author = mGsBean.getAuthor();
        if (!TextUtils.isEmpty(author)) {
            authorInfo = authorInfo + " " + URLDecoder.decode(author);
        }
        mTextAuthor.setText(authorInfo);
        String zhengwen = mGsBean.getZhengwen();
        if (!TextUtils.isEmpty(zhengwen)) {
            String gsContent = "";
            // Walks the decoded poem once. Each character is copied to the display text,
            // punctuation (Unicode class \p{P}) counts towards line breaks, and every other
            // character goes into the answer.
            char[] zwChars = URLDecoder.decode(zhengwen).toCharArray();
            int pntIndex=0;
            for (int ia = 0; ia < zwChars.length; ia++) {
                char temp = zwChars[ia];
                gsContent = gsContent + temp;
                boolean isMatch = Pattern.matches("\\p{P}", "" + temp);
                if (isMatch) {
                    pntIndex++;
                    // A newline follows every second punctuation mark unless that mark is the last
                    // character. Example: "AB，CD。EF，GH。" shows as the lines "AB，CD。" and "EF，GH。"
                    // and yields the answer "ABCDEFGH".
                    if(pntIndex%2==0&&ia!=zwChars.length-1){
                        gsContent = gsContent +"\n";
                    }
                }else{
                    mStringAnswer = mStringAnswer + temp;
                }
            }
            mTextGsContent.setText(gsContent);
        }
        if (!TextUtils.isEmpty(mStringAnswer)) {
            // The first answer character is shown as the first one to tap.
            mTextNextText.setText("" + mStringAnswer.charAt(0));
            int answerLength = mStringAnswer.length();
            // The grid always has four rows, so the column count is length/4; 28 characters give 7
            // columns, and a length not divisible by 4 makes createGrids return without building a
            // board.
            int columnCount = answerLength / 4;
            createGrids(columnCount, mStringAnswer);
        }
        // Taps are allowed again only here, once a poem has been drawn.
        mBooleanCanGameClick = true;
    }

    /**
     * Resets per-level state before a new poem loads. It leaves mListTextGrids and the board views
     * alone, because createGrids reuses them.
     */
    private void levelClear() {
        isShowPassLevel = false;
        mBooleanCanGameClick = false;
        mBooleanHasClickStartBtn = false;
        mTextTitle.setText("");
        mTextAuthor.setText("");
        mTextGsContent.setText("");
        // It must be an empty string rather than null, because setLevelData appends characters to
        // it.
        mStringAnswer = "";
        mIntCurrentRightIndex = 0;
        mListCurrentLevelGrids.clear();
        mTextNextText.setText("");
        mLinearNextText.setVisibility(View.INVISIBLE);
        mImageStartBtn.setVisibility(View.GONE);
        mListGridsText.clear();
        mTextLevelTime.setText("00:00");
    }

    /**
     * @param columnCount 每行的格子数，共 4 行；字符串长度须为 columnCount 的 4 倍
     * @param answer 按顺序放入格子的答案字符
     */
    private void createGrids(final int columnCount, String answer) {
        if (TextUtils.isEmpty(answer)) return;
        int answerLength = answer.length();
        int gridCount = columnCount * 4;
        int jianxi = ScreenUtils.dp2px(this, 5);
        // A mismatched length returns here, before the old board is cleared.
        if (gridCount != answerLength) return;
        // Grids are 5dp apart unless there are 7 columns, which use 7dp; the case for 5 only
        // repeats the default.
        switch (columnCount) {
            case 5:
                jianxi = ScreenUtils.dp2px(this, 5);
                break;
            case 7:
                jianxi = ScreenUtils.dp2px(this, 7);
                break;
            default:
                break;
        }

        // 28dp in total is left beside the grid, and half of it, 14dp, goes before the first
        // column. Example: on a 1080-pixel screen where 28dp and 5dp come to 84 and 15 pixels,
        // five columns give (1080-84-15*4)/5 = 187-pixel grids.
        int rightLeftDistance = ScreenUtils.dp2px(this, 28);
        int leftLeftDistance = ScreenUtils.dp2px(this, 14);
        mIntGridSize = (mIntScreenWidth - rightLeftDistance - jianxi * (columnCount - 1)) / columnCount;


        mFrameQiPan.removeAllViews();
        ViewGroup.LayoutParams layoutParams = mFrameQiPan.getLayoutParams();
        // Four rows plus three gaps: 187-pixel grids with 15-pixel gaps make the board 4*187+3*15
        // = 793 pixels tall.
        layoutParams.height = mIntGridSize*4+jianxi*3;
        mFrameQiPan.setLayoutParams(layoutParams);
        mLinearGameTime.setVisibility(View.VISIBLE);
        if(mBooleanCanShowStartBtn){
            mImageStartBtn.setVisibility(View.VISIBLE);
            mTextLevelDes.setVisibility(View.VISIBLE);
        }else{
            mImageStartBtn.setVisibility(View.GONE);
            mTextLevelDes.setVisibility(View.GONE);
        }
        // The start button is 2*grid+3*gap pixels square, which is 419 pixels in the example
        // above.
        LayoutParamsUtil.setFrameLayoutParams(mImageStartBtn,mIntGridSize*2+jianxi*3,mIntGridSize*2+jianxi*3,null);
        for (int j = 0; j < gridCount; j++) {
            // This method gives the grids no text; the start tap shuffles this list and writes it
            // into them.
            mListGridsText.add("" + answer.charAt(j));
            TextView textGrid;
            // Pooled views are reused; only positions beyond the pool's size get a new TextView,
            // with bold text and the press-scale animator.
            if (mListTextGrids.size() > j) {
                textGrid = mListTextGrids.get(j);
            } else {
                textGrid = new TextView(this);
                textGrid.getPaint().setFakeBoldText(true);
                textGrid.setGravity(Gravity.CENTER);
                StateListAnimator stateListAnimator = AnimatorInflater.loadStateListAnimator(this, R.animator.animate_scale);
                textGrid.setStateListAnimator(stateListAnimator);

                mListTextGrids.add(textGrid);
            }
            // A view cannot be added to a layout while it still has a parent, so any parent is
            // detached first.
            ViewParent parent = textGrid.getParent();
            if(parent!=null){
                ((ViewGroup) parent).removeView(textGrid);
            }
            int row = j / columnCount;
            int column = j % columnCount;
            FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(mIntGridSize, mIntGridSize);
            // The row is j / columnCount and the column is j % columnCount, so grids fill row by row. With 5
            // columns, j = 7 lands in row 1, column 2.
            layoutParams1.leftMargin = leftLeftDistance + column * (mIntGridSize + jianxi);
            layoutParams1.topMargin = row * (mIntGridSize + jianxi);
            mFrameQiPan.addView(textGrid, layoutParams1);

            // Setting a listener makes the view clickable again, which is why resetGridPressStatus
            // runs after the loop.
            textGrid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(TextUtils.isEmpty(mStringAnswer)){
                        return;
                    }
                    // Once every character has been matched, further taps do nothing.
                    if(mIntCurrentRightIndex>=mStringAnswer.length()){
                        return;
                    }
                    // A tap is judged only by text, so any grid holding a repeated character is
                    // accepted, and the tapped grid keeps its text and stays clickable.
                    String clickText = textGrid.getText().toString();
                    if(TextUtils.isEmpty(clickText))return;
                    if(!mBooleanCanGameClick){
                        return;
                    }
                    // Blocks other grid taps while this one is judged; the end of the handler sets
                    // it back.
                    mBooleanCanGameClick=false;
                    String nextText = mTextNextText.getText().toString();
                    if(clickText.equals(nextText)){
                        mIntCurrentRightIndex++;
                        if(mIntCurrentRightIndex>=mStringAnswer.length()){
                            // After the last correct character, passLevel shows the result, then
                            // each grid is blanked, made unclickable and given the idle
                            // background.
                            passLevel();
                            for (TextView mListCurrentLevelGrid : mListCurrentLevelGrids) {
                                if(mListCurrentLevelGrid==null){
                                    return;
                                }
                                GradientDrawable gradientDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_game_grid);
                                gradientDrawable.setColor(Color.parseColor("#f9fcfc"));
                                gradientDrawable.setStroke(ScreenUtils.dp2px(ScsetActivity.this,1), Color.parseColor("#dbe8e6"));
                                mListCurrentLevelGrid.setBackground(gradientDrawable);
                                mListCurrentLevelGrid.setClickable(false);
                                mListCurrentLevelGrid.setText("");

                            }
                        }else{
                            // Shows the next character and redraws the grids so that the pressed
                            // fill now marks the grids that hold it.
                            mTextNextText.setText(""+mStringAnswer.charAt(mIntCurrentRightIndex));
                            // With 187-pixel grids this passes a radius of 187*4/65 = 11 and a
                            // text size of 187*27/65 = 77 pixels.
                            resetGridPressStatus(mIntGridSize*4/65, mIntGridSize * 27 / 65);
                        }
                    }else{
                        // 错误 震动一下 但还是可以玩游戏
                        VibrateHelp.vSimple(ScsetActivity.this,60);

                    }
                    // This also allows taps after the last correct character, which the result
                    // panel's again button needs.
                    mBooleanCanGameClick=true;

                }
            });
            mListCurrentLevelGrids.add(textGrid);
        }
        // Runs after every listener has been set, so before the start tap all grids end up
        // unclickable with the idle background.
        resetGridPressStatus(mIntGridSize*4/65, mIntGridSize * 27 / 65);
    }

    /**
     * Before the start tap every grid is plain and unclickable. After it, all grids are clickable,
     * and their pressed fill depends on whether the grid holds the next character. textSize is
     * in pixels.
     */
    private void resetGridPressStatus(int gradientRadius, int textSize) {
        // An empty list returns at once, as happens when createGrids has not built a board for
        // this level.
        if (mListCurrentLevelGrids == null || mListCurrentLevelGrids.size() <= 0) return;
        for (int ia = 0; ia < mListCurrentLevelGrids.size(); ia++) {
            final TextView textGrid = mListCurrentLevelGrids.get(ia);
            if (textGrid == null) continue;
            String gridText = textGrid.getText().toString().trim();
            String nextText = mTextNextText.getText().toString().trim();
            textGrid.setTextColor(Color.parseColor("#383838"));
            textGrid.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
            if (mBooleanHasClickStartBtn) {
                textGrid.setClickable(true);
                // A grid whose text equals the next character gets one pressed fill and every
                // other grid gets another, while the unpressed look is shared, so the difference
                // only shows while a grid is pressed.
                if (gridText.equals(nextText)) {
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    final GradientDrawable gradientDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_game_grid);
                    gradientDrawable.setColor(Color.parseColor("#bce4d5"));
                    gradientDrawable.setStroke(ScreenUtils.dp2px(ScsetActivity.this,1), Color.parseColor("#a5c5c1"));
                    gradientDrawable.setGradientRadius(gradientRadius);
                    stateListDrawable.addState(new int[]{android.R.attr.state_pressed},gradientDrawable);

                    final GradientDrawable gradientDrawable1 = (GradientDrawable) getResources().getDrawable(R.drawable.bg_game_grid);
                    gradientDrawable1.setColor(Color.parseColor("#f0f7f8"));
                    gradientDrawable1.setStroke(ScreenUtils.dp2px(ScsetActivity.this,1), Color.parseColor("#a5c5c1"));
                    gradientDrawable1.setGradientRadius(gradientRadius);
                    stateListDrawable.addState(new int[]{-android.R.attr.state_pressed},gradientDrawable1);
                    textGrid.setBackground(stateListDrawable);
                } else {
                    final StateListDrawable stateListDrawable = new StateListDrawable();
                    GradientDrawable gradientDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_game_grid);
                    gradientDrawable.setColor(Color.parseColor("#f9b5b0"));
                    gradientDrawable.setStroke(ScreenUtils.dp2px(ScsetActivity.this,1), Color.parseColor("#a5c5c1"));
                    gradientDrawable.setGradientRadius(gradientRadius);
                    stateListDrawable.addState(new int[]{android.R.attr.state_pressed},gradientDrawable);


                    final GradientDrawable gradientDrawable1 = (GradientDrawable) getResources().getDrawable(R.drawable.bg_game_grid);
                    gradientDrawable1.setColor(Color.parseColor("#f0f7f8"));
                    gradientDrawable1.setStroke(ScreenUtils.dp2px(ScsetActivity.this,1), Color.parseColor("#a5c5c1"));
                    gradientDrawable1.setGradientRadius(gradientRadius);
                    stateListDrawable.addState(new int[]{-android.R.attr.state_pressed},gradientDrawable1);

                    textGrid.setBackground(stateListDrawable);
                }
            } else {
                textGrid.setClickable(false);
                GradientDrawable gradientDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_game_grid);
                gradientDrawable.setColor(Color.parseColor("#f9fcfc"));
                gradientDrawable.setStroke(ScreenUtils.dp2px(ScsetActivity.this,1), Color.parseColor("#dbe8e6"));
                gradientDrawable.setGradientRadius(gradientRadius);
                textGrid.setBackground(gradientDrawable);

            }
        }
    }

    /**
     * Shows the result for a finished level. It stops the tick, compares the time with the stored
     * best, sets the panel's button to go to the next poem or ask for more chances, and records
     * the finish on the server and in the local database.
     */
    private void passLevel() {
        if(isShowPassLevel){
            return;
        }
        isShowPassLevel=true;
        mTextLevelDes.setVisibility(View.INVISIBLE);
        mLinearGameTime.setVisibility(View.INVISIBLE);
        mLinearNextText.setVisibility(View.INVISIBLE);
        // Stopping the tick here leaves mLongGameTimePassMil at the last tick before the finish.
        cancleAddGameTime();

        mLinearPassLevel.setVisibility(View.VISIBLE);
        Animation AnimationIn = AnimationUtils.loadAnimation(ScsetActivity.this, R.anim.main_in);
        AnimationIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLinearPassLevel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mLinearPassLevel.startAnimation(AnimationIn);
        mImagePassIcon.setImageResource(R.mipmap.set_icon_succeed);
        mRelativeSpentTime.setVisibility(View.VISIBLE);
        if(mLongGameTimePassMil>0&&mLongGameTimePassMil>mLongGameTimeStartMil){
            long bestSetLevelTimeByUser = SharedPreferencesUtil.getInstance(this).getBestSetLevelTimeByUser();
            // The time runs on the wall clock up to the last tick, not to the final tap, so time
            // spent paused counts. Example: a start at 10000 ms and a last tick at 73020 ms give
            // 63020 ms, shown as "01:03.020".
            long spentTime = mLongGameTimePassMil - mLongGameTimeStartMil;
            // A lower time is better; a stored 0 means there is no record, so the first timed
            // finish always becomes the record.
            if(bestSetLevelTimeByUser==0||spentTime<bestSetLevelTimeByUser){
                mImageNewIcon.setVisibility(View.VISIBLE);
                mTextSpentTime.setText(mil2TimeMil(spentTime));
                mTextBestHistory.setText("最高纪录    "+mil2TimeMil(spentTime));

                // 存储最新最好战绩
                SharedPreferencesUtil.getInstance(this).setBestSetLevelTimeByUser(spentTime);
            }else{
                mImageNewIcon.setVisibility(View.INVISIBLE);
                mTextSpentTime.setText(mil2TimeMil(spentTime));
                mTextBestHistory.setText("最高纪录    "+mil2TimeMil(bestSetLevelTimeByUser));
            }
        }else{
            // No tick since the start tap, for example a finish in under a second. The shown time
            // is zero and is not stored: a stored record stays, and without one the stored 0 (or
            // none) already reads as having no record, in this method and in initView.
            long bestSetLevelTimeByUser = SharedPreferencesUtil.getInstance(this).getBestSetLevelTimeByUser();
            mImageNewIcon.setVisibility(bestSetLevelTimeByUser == 0 ? View.VISIBLE : View.INVISIBLE);
            mTextSpentTime.setText("00:00:00");
            mTextBestHistory.setText("最高纪录    " + (bestSetLevelTimeByUser == 0 ? "00:00:00" : mil2TimeMil(bestSetLevelTimeByUser)));
        }
        // The button text and the ad and VIP rows follow the same limit rules as initView, after
        // this round's start has been counted. Example: with a limit of 3 and the third start of
        // the day just used, the button asks for more chances and shows the ad icon.
        if(UserAccountUtil.canUseVip(this)){
            mTextNotiliDes.setVisibility( View.GONE);
            mTextAgain.setText("挑战下一首");
            mImageAdIcon.setVisibility(View.GONE);
            mViewCzVipFenGe.setVisibility(View.GONE);
            mLinearCzvip.setVisibility(View.GONE);
        }else{
            boolean isSameToday = CalendarUtil.isSameData(System.currentTimeMillis(), SharedPreferencesUtil.getInstance(ScsetActivity.this).getSpentSetTiliTimeByUser());
            // The start tap stored the current time just before this round, so this branch runs
            // only if isSameData reports a different day since then.
            if(!isSameToday){//不是同一天了 ,使用次数清空
                mTextNotiliDes.setVisibility( View.GONE);
                mTextAgain.setText("挑战下一首");
                mImageAdIcon.setVisibility(View.GONE);
                mViewCzVipFenGe.setVisibility(View.GONE);
                mLinearCzvip.setVisibility(View.GONE);
            }else{
                int spendSetTiLiCntByUser = SharedPreferencesUtil.getInstance(ScsetActivity.this).getSpendSetTiLiCntByUser();
                if(mIntTLNum>0&&spendSetTiLiCntByUser>=mIntTLNum){//已经用完
                    mTextNotiliDes.setVisibility( View.VISIBLE);
                    mTextAgain.setText("更多挑战次数");
                    mImageAdIcon.setVisibility(View.VISIBLE);
                    mViewCzVipFenGe.setVisibility(View.VISIBLE);
                    mLinearCzvip.setVisibility(View.VISIBLE);
                }else{
                    mTextNotiliDes.setVisibility( View.GONE);
                    mTextAgain.setText("挑战下一首");
                    mImageAdIcon.setVisibility(View.GONE);
                    mViewCzVipFenGe.setVisibility(View.GONE);
                    mLinearCzvip.setVisibility(View.GONE);
                }
            }
        }

        // Reports one more finished level for scset; no follow-up runs on success.
        upDateUserLevel(null);//当前用户关卡加1
        // The local record of the finished poem is written on a worker thread, and any exception
        // there is only printed.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try{
                    if(mGsBean!=null){
                        DbService.getInstance().insertGsid(ScsetActivity.this,mGsBean.getGsid(),"scset");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 服务器保存当前类别的用户关卡数
     */
    private void upDateUserLevel(ISuccess onSuccess) {
        // Posts updateUserLevel with level 1 for scset and calls onSuccess after any successful
        // response without reading it; a failure only shows a toast.
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "updateUserLevel");
        map.put("level", "1");
        map.put("mtype", "scset");

        HttpUtil.getInstance().postFormRequest(ScsetActivity.this, "https://app.example//miniapp/gs/gs.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if(onSuccess!=null){
                    onSuccess.success();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("网络异常，请检查当前网络");
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Only a round in progress restarts its tick. The counter picks up from mLongGameTime, so
        // the paused time is not added to the display.
        if(mBooleanHasClickStartBtn&&!isShowPassLevel){
            startAddGameTime();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling on pause stops the counter while the screen is in the background.
        cancleAddGameTime();
    }

    @Override
    public void onClick(View view) {
        // The tap is dropped when mAntiShake.check returns true.
        if (mAntiShake.check(view)) return;
        switch (view.getId()) {
            case R.id.iv_back:
               finish();
                break;
            case R.id.iv_start:
                if (!mBooleanCanGameClick) return;
                mBooleanCanGameClick = false;
                mImageStartBtn.setVisibility(View.GONE);
                mLinearNextText.setVisibility(View.VISIBLE);
                // Each non-VIP start uses one of today's starts: the count goes up, and the time
                // of this start is stored for the day check.
                if(!UserAccountUtil.canUseVip(this)){
                    SharedPreferencesUtil.getInstance(ScsetActivity.this).setSpendSetTiLiCntByUser(SharedPreferencesUtil.getInstance(ScsetActivity.this).getSpendSetTiLiCntByUser()+1);
                    SharedPreferencesUtil.getInstance(ScsetActivity.this).setSpentSetTiliTimeByUser(System.currentTimeMillis());
                }
                // Text is dealt only when both lists have the same size, so index i is valid in
                // both; otherwise the grids keep their current text.
                if (mListCurrentLevelGrids.size() == mListGridsText.size()) {
                    // Collections.shuffle reorders the answer characters in place, and grid i then
                    // gets character i of the shuffled list.
                    Collections.shuffle(mListGridsText);
                    for (int i = 0; i < mListCurrentLevelGrids.size(); i++) {
                        final TextView textView = mListCurrentLevelGrids.get(i);
                        if(textView!=null){
                            textView.setText(""+mListGridsText.get(i));
                        }
                    }
                }
                // It must be set before resetGridPressStatus so that the grids become clickable
                // and get their pressed fills.
                mBooleanHasClickStartBtn = true;
                resetGridPressStatus(mIntGridSize * 4 / 65, mIntGridSize * 27 / 65);
                // Timing starts now and the counter starts at 0; startAddGameTime first drops any
                // pending tick.
                mLongGameTimeStartMil=System.currentTimeMillis();
                mLongGameTime=0;
                startAddGameTime();
                mBooleanCanGameClick = true;
                break;

            case R.id.fl_finish_page_again:
                if(!mBooleanCanGameClick){
                    return;
                }
                mBooleanCanGameClick= false;
                // Replay shared by the ad path and the free path. It slides the panel out, then
                // loads the next poem after a finished round, or, when the panel was shown for
                // running out of starts, starts the poem already loaded.
                final Runnable runnableReplay = new Runnable() {
                    @Override
                    public void run() {

                        Animation AnimationOut = AnimationUtils.loadAnimation(ScsetActivity.this, R.anim.splash_out);
                        AnimationOut.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                mLinearPassLevel.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        mLinearPassLevel.startAnimation(AnimationOut);
                        if(isShowPassLevel){
                            mBooleanCanShowStartBtn=true;
                            getLevelData();
                        }else{
                            mBooleanCanGameClick=true;
                            mTextLevelDes.setVisibility(View.VISIBLE);
                            // performClick runs the start case above, which counts another start
                            // and shuffles the grids; the flag is set just before it so that case
                            // does not return.
                            mImageStartBtn.performClick();
                        }
                    }
                };
                // The ad icon is visible only in the out-of-starts form of the panel, so only then
                // must a non-VIP user watch a rewarded ad first.
                if(mImageAdIcon.getVisibility()==View.VISIBLE&&!UserAccountUtil.canUseVip(this)){
                    AdPlayUtil.getInstance(ScsetActivity.this).playJlAd(ScsetActivity.this, new AdPlayUtil.AdPlayStatus() {
                        @Override
                        public void playShow(AdShowBean adShowBean) {

                        }

                        @Override
                        public void playSuccess(AdSuccessBean adSuccessBean) {
                            // A finished ad sets today's count back to 0 before the replay, so the
                            // replay's own start tap makes it 1.
                            SharedPreferencesUtil.getInstance(ScsetActivity.this).setSpendSetTiLiCntByUser(0);
                            runnableReplay.run();
                            if(adSuccessBean!=null){
                                String codeid = adSuccessBean.getCodeid();
                                String type = adSuccessBean.getType();
                                int score = adSuccessBean.getClickCnt();
                                // Reports the ad with the scene more_chance_tz_scset and the ad's
                                // codeid, type and click count.
                                GameActionUpLoadUtil.submitAdAction(ScsetActivity.this,"more_chance_tz_scset",type,codeid,score);
                            }
                        }
                        @Override
                        public void playFailed(AdErrorBean adErrorBean) {
                            // Allowing taps again lets the user retry the ad; an error code of -1
                            // gets no toast.
                            mBooleanCanGameClick=true;
                            if(adErrorBean!=null&&adErrorBean.getErrorCode()!=-1){
                                ToastUtils.showShortToast("广告加载失败");
                            }
                        }
                    });

                }else{
                    runnableReplay.run();
                }


                break;
            case R.id.ll_start_page_czvip:
                // After a successful purchase, onActivityResult clicks the again button in code,
                // which repeats the ad-or-replay choice above.
                setmRunnableAfterBuyVip(new Runnable() {
                    @Override
                    public void run() {
                        mFrameFinishPageAgain.performClick();
                    }
                });
                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                ClickUtil.click(this, clickBean);
                break;
            case R.id.iv_sc:
                // Collect and uncollect run on a worker thread, and the icon changes on the UI
                // thread only when the change succeeded.
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Read once: the next level replaces the field while this or the retry
                        // below may still run.
                        final GsBean mGsBean = ScsetActivity.this.mGsBean;
                        if (mGsBean == null) return;
                        if (mGsBean.isHasCollection()) {
                            //已收藏
                            boolean isSuccess = CollectionUtils.getInstance().removeCollect(ScsetActivity.this, mGsBean.getGsid());
                            if (isSuccess) {
                                mGsBean.setHasCollection(false);
                            }
                            if (isSuccess && mImageSc != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mImageSc.setImageResource(R.mipmap.sc_wsc);
                                    }
                                });
                            }
                        } else {

                            //未收藏
                            boolean isSuccess = CollectionUtils.getInstance().addCollect(ScsetActivity.this, mGsBean);
                            if (isSuccess) {
                                mGsBean.setHasCollection(true);
                            }else{
                                // Only one after-purchase action is kept. This one replaces any
                                // set earlier, and it tries adding this poem to the collection
                                // again, changing the icon while the poem is still shown.
                                setmRunnableAfterBuyVip(new Runnable() {
                                    @Override
                                    public void run() {
                                        // This runs from onActivityResult, and the icon changes
                                        // only if the same poem is still current.
                                        if(CollectionUtils.getInstance().addCollect(ScsetActivity.this,mGsBean)){
                                            mGsBean.setHasCollection(true);
                                            if(mGsBean==ScsetActivity.this.mGsBean&&mImageSc!=null){
                                                mImageSc.setImageResource(R.mipmap.sc_ysc);
                                            }
                                        }
                                    }
                                });
                            }
                            if (isSuccess && mImageSc != null) {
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

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases VibrateHelp, which wrong grid taps use.
        VibrateHelp.release();
    }
    /**
     * Removing any pending tick before posting keeps at most one tick queued, so repeated calls
     * from onResume and the start tap cannot speed up the counter.
     */
    private void startAddGameTime(){
        if(mHandler==null) return;
        mHandler.removeMessages(ADD_TIME_GAME);
        mHandler.sendEmptyMessageDelayed(ADD_TIME_GAME,1000);
    }
    private void cancleAddGameTime(){
        if(mHandler==null) return;
        // Stops the tick chain; mLongGameTime keeps its value.
        mHandler.removeMessages(ADD_TIME_GAME);
    }
    /**
     * Formats whole seconds as mm:ss, or hh:mm:ss from one hour up, with a leading zero on any
     * part below 10. Example: 75 gives "01:15" and 3725 gives "01:02:05".
     */
    private String second2TimeSecond(long second) {
        //时
        long hour = second / 3600;
        //分
        long mintue = ((second % 3600) / 60);
        //秒
        long second1 = second % 60;

        StringBuilder sb = new StringBuilder();
        String hourStr, mintueStr, second1Str;
        if (hour < 10) {//不足10时
            if (hour == 0) {
                hourStr = "0" + "0";
            } else {
                hourStr = "0" + String.valueOf(hour);
            }
        } else {
            hourStr = String.valueOf(hour);
        }

        if (mintue < 10) {
            if (mintue == 0) {
                mintueStr = "0" + "0";
            } else {
                mintueStr = "0" + String.valueOf(mintue);
            }
        } else {
            mintueStr = String.valueOf(mintue);
        }

        if (second1 < 10) {
            if (second1 == 0) {
                second1Str = "0" + "0";
            } else {
                second1Str = "0" + String.valueOf(second1);
            }
        } else {
            second1Str = String.valueOf(second1);
        }

        if (hour > 0) {
            sb.append(hourStr);
            sb.append(":");
            sb.append(mintueStr);
            sb.append(":");
            sb.append(second1Str);
        } else {
            sb.append(mintueStr);
            sb.append(":");
            sb.append(second1Str);
        }

        return sb.toString();
    }

    /**
     * Formats milliseconds like second2TimeSecond, then appends a dot and three-digit
     * milliseconds. Example: 75043 gives "01:15.043" and 3725009 gives "01:02:05.009".
     */
    private String mil2TimeMil(long mil) {
        long second = mil/1000;
        //时
        long hour = second / 3600;
        //分
        long mintue = ((second % 3600) / 60);
        //秒
        long second1 = second % 60;
        //毫秒
        long millis = mil %1000;

        StringBuilder sb = new StringBuilder();
        String hourStr, mintueStr, second1Str,millisStr;
        if (hour < 10) {//不足10时
            if (hour == 0) {
                hourStr = "0" + "0";
            } else {
                hourStr = "0" + String.valueOf(hour);
            }
        } else {
            hourStr = String.valueOf(hour);
        }

        if (mintue < 10) {
            if (mintue == 0) {
                mintueStr = "0" + "0";
            } else {
                mintueStr = "0" + String.valueOf(mintue);
            }
        } else {
            mintueStr = String.valueOf(mintue);
        }

        if (second1 < 10) {
            if (second1 == 0) {
                second1Str = "0" + "0";
            } else {
                second1Str = "0" + String.valueOf(second1);
            }
        } else {
            second1Str = String.valueOf(second1);
        }
        // Milliseconds are padded to three digits: 0 becomes "000", 7 becomes "007" and 42 becomes
        // "042".
        if (millis < 10) {
            if (millis == 0) {
                millisStr = "00" + "0";
            } else {
                millisStr = "00" + String.valueOf(millis);
            }
        } else if(millis<100) {
            millisStr = "0"+String.valueOf(millis);
        }else{
            millisStr = String.valueOf(millis);
        }

        if (hour > 0) {
            sb.append(hourStr);
            sb.append(":");
            sb.append(mintueStr);
            sb.append(":");
            sb.append(second1Str);
            sb.append(".");
            sb.append(millisStr);
        } else {
            sb.append(mintueStr);
            sb.append(":");
            sb.append(second1Str);
            sb.append(".");
            sb.append(millisStr);
        }

        return sb.toString();
    }
    /**
     * Replaces any action set earlier, so only the latest one runs after a purchase.
     */
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent returns here, before the request code is checked.
        if(data==null)return;
        // The pending action runs only for request code 10001 with RESULT_OK and a paysuccess
        // extra of true.
        if (10001 == requestCode && Activity.RESULT_OK == resultCode) {
            boolean booleanExtra = data.getBooleanExtra("paysuccess", false);
            if (booleanExtra) {
                if(mRunnableAfterBuyVip!=null){
                    mRunnableAfterBuyVip.run();
                    // Clearing it after the run makes the action run once only.
                    mRunnableAfterBuyVip=null;
                }
            }
        }
    }
}
