/*
 * Runs one word-filling game screen from start to finish. initView sizes the header art and the
 * answer grid from the screen width, and resets stored progress when the last correct answer was
 * not on the current day. It then calls getLevelData, which posts a form request, parses the reply
 * into MrgsBean and hands the list to setLevelData. setLevelData builds the level whose index
 * equals the stored finished count. AnswerDzcsQuestionAdapter reports picks back through
 * onGameSuccess or onGameFailed. A success advances the stored count and reveals the text and the
 * next button, whose click collapses the ExpandLinearLayout and then loads the next level or shows
 * the pass page.
 */
package com.lz.localgamegscw.activity;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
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
import com.lz.localgamegscw.bean.MrgsBean;
import com.lz.localgamegscw.interfac.IOplayGameStatus;
import com.lz.localgamegscw.interfac.ISuccess;
import com.lz.localgamegscw.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamegscw.utils.CalendarUtil;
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

public class FhlActivity extends BaseActivity implements View.OnClickListener, IOplayGameStatus {


    /**
     * Bound to the main looper; the only use in this class is clearing its pending callbacks in
     * finish.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private FrameLayout mFrameRootPage, mFramePassLevelPage;

    private TextView mTextLevel;

    private ExpandLinearLayout mExpandLinearLayout;

    private ImageView mImageRightOrWrongIcon, mImageSC, mImageTishiIcon, mImageSelectTiShiClose;

    private LinearLayout mLinearGsYuanWen, mLinearQuestionContainer;

    private TextView mTextGsTitle, mTextGsAuthor, mTextGsContet;

    private FrameLayout mFrameTiShiBtn;

    private TextView mTextTishiContent;

    private FrameLayout mFrameTishiFloat;

    private LinearLayout mLinearAnswerDes;

    private FrameLayout mFrameNextLevel;

    private TextView mTextNextLevel;

    private FrameLayout mFrameBottoomGridContainer;

    /**
     * Screen width in pixels, read once in initView; nearly every proportional size in this class
     * is derived from it.
     */
    private int mIntScreenWidth;

    /**
     * Column count of the candidate grid, set to 6 in initView.
     */
    private int mIntBottomGridLineNum;

    /**
     * Cell side in pixels, derived in initView from the screen width, the column count and the
     * gap.
     */
    private int mIntBottomGridSize;

    /**
     * Gap in pixels between grid cells, 6/375 of the screen width.
     */
    private int mIntBottomGridJianju;

    /**
     * True while mFrameTishiFloat is playing its 7-second fade. The tishi button and the ad button
     * both return early while it is set, so the float cannot be restarted mid-fade.
     */
    private boolean mBooleanIsShowTishi;

    /**
     * Handles to running YoYo animations; each one is stopped before it is replaced or its view is
     * hidden, so an old animation cannot change alpha on a view that is being reused.
     */
    private YoYo.YoYoString mRightOrWrongAnimation;

    private YoYo.YoYoString mImageScAnimation;

    private YoYo.YoYoString mFrameNextLevelAnimation;

    private YoYo.YoYoString mTishiAnimation;

    private FrameLayout mFrameBottom;

    private FrameLayout mFrameXXL;

    private FrameLayout mFrameSeleTiShiFloat, mFrameSelectTiShiSeeAdBtn;

    private LinearLayout mLinearSelectTiShiCzvipBtn, mLinearSeleTiShiContet;

    private DZCSQuestionShowAdapter mQuestionShowAdapter;

    private DZCSAnswerShowAdapter mAnswerShowAdapter;

    private AnswerDzcsQuestionAdapter mAnswerQuestionAdapter;

    /**
     * Width and height in dp that the layout listener in setLevelData computes and passes to
     * showXxlAd.
     */
    private int mIntXxlWidthDp, mIntXxlHeightDp, mVideoRecoverTili;//单位dp

    /**
     * Read from LzAdAndOcpcSharedPreferencesUtil on every setLevelData; when empty, no mFrameXXL
     * content is requested.
     */
    private String mStringXXLid;

    /**
     * Single pending action that onActivityResult runs once after a successful paysuccess result,
     * then drops. A later setter call replaces an earlier action that has not run yet.
     */
    private Runnable mRunnableAfterBuyVip;

    /**
     * Gate for game clicks: false from levelClear until setLevelData finishes, and false while a
     * float is opening or an ad call is pending. The same value is mirrored into
     * mAnswerQuestionAdapter.
     */
    private boolean mBooleanCanGameClick;

    /**
     * Current level; null between levelClear and the next setLevelData, and also read from worker
     * threads in the collection code.
     */
    private GsBean mGsBean;

    /**
     * Levels from the server; the stored finished count is used as the index of the level to show.
     */
    private List<GsBean> mListGsBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view by id.
        setContentView(R.layout.activity_fhl);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        mFrameRootPage = findViewById(R.id.fl_root_page);
        LinearLayout llGamePageContainer = findViewById(R.id.ll_game_page);
        llGamePageContainer.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        mTextLevel = findViewById(R.id.tv_current_level);
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        TextView tvFhlWord = findViewById(R.id.tv_fhl_word);
        // Header text box is 278/750 of the screen width. For a 1080 px screen this gives width
        // 1080*278/750 = 400, text size 400*24/139 = 69 px (integer division before the float
        // conversion), and height 400*146/278 = 210.
        int textWidth = mIntScreenWidth * 278 / 750;
        float textSize = textWidth * 24 / 139;
        tvFhlWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        int textHeight = textWidth * 146 / 278;
        // The word sits below the status bar plus 51 dp, while the title background sits directly
        // below the status bar.
        int topGap = StatusBarUtils.getStatusBarHeight(this) + ScreenUtils.dp2px(this, 51);
        int[] wordMargins = new int[]{0, topGap, 0, 0};
        LayoutParamsUtil.setFrameLayoutParams(tvFhlWord, textWidth, textHeight, wordMargins);
        String fhlWord = getIntent().getStringExtra("fhlWord");
        if (!TextUtils.isEmpty(fhlWord)) {
            tvFhlWord.setText(fhlWord);
        }
        ImageView ivTitleBg = findViewById(R.id.iv_title_bg);
        // For a 1080 px screen: 1080*308/750 = 443 px wide and 443*172/308 = 247 px high.
        int imageWidth = mIntScreenWidth * 308 / 750;
        int imageHeight = imageWidth * 172 / 308;
        int topGap2 = StatusBarUtils.getStatusBarHeight(this);
        int[] titleMargins = new int[]{0, topGap2, 0, 0};
        LayoutParamsUtil.setFrameLayoutParams(ivTitleBg, imageWidth, imageHeight, titleMargins);
        mFramePassLevelPage = findViewById(R.id.fl_passlevel_page);
        LinearLayout llPassLevelPageContainer = findViewById(R.id.ll_passlevel_game_page);
        llPassLevelPageContainer.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        TextView tvPassLevelWord = findViewById(R.id.tv_passlevel_word);
        // The pass page reuses the same text size, box and margins, so its header lines up with
        // the game page header.
        tvPassLevelWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        LayoutParamsUtil.setFrameLayoutParams(tvPassLevelWord, textWidth, textHeight, wordMargins);
        ImageView ivPassLevelTitleBg = findViewById(R.id.iv_passlevel_title_bg);
        LayoutParamsUtil.setFrameLayoutParams(ivPassLevelTitleBg, imageWidth, imageHeight, titleMargins);
        TextView tvPassLevelFinish = findViewById(R.id.tv_passlevel_finish);
        tvPassLevelFinish.setOnClickListener(this);
        mExpandLinearLayout = findViewById(R.id.expandlinearlayout);
        FrameLayout flQuestionContent = findViewById(R.id.fl_question_content);
        // Question area is 196/375 of the width, so 564 px on a 1080 px screen; -1 is MATCH_PARENT
        // for the width.
        int questionHeight = mIntScreenWidth * 196 / 375;
        LayoutParamsUtil.setLinearLayoutParams(flQuestionContent, -1, questionHeight, null);
        mImageRightOrWrongIcon = findViewById(R.id.iv_right_or_wrong_icon);
        int iconSize = mIntScreenWidth * 69 / 375;
        int topMargin = mIntScreenWidth * 19 / 375;
        // The negative right margin pushes the icon partly past the right edge: -1080*5/375
        // truncates to -14 px.
        int rightMargin = -mIntScreenWidth * 5 / 375;
        int[] iconMargins = new int[]{0, topMargin, rightMargin, 0};
        LayoutParamsUtil.setFrameLayoutParams(mImageRightOrWrongIcon, iconSize, iconSize, iconMargins);
        mImageRightOrWrongIcon.setVisibility(View.GONE);
        mLinearQuestionContainer = findViewById(R.id.ll_question_container);
        mLinearGsYuanWen = findViewById(R.id.ll_gsyw);
        mTextGsTitle = findViewById(R.id.tv_sc_title);
        mTextGsAuthor = findViewById(R.id.tv_sc_author);
        mTextGsContet = findViewById(R.id.tv_sc_content);
        mImageSC = findViewById(R.id.iv_sc);
        mImageSC.setVisibility(View.GONE);
        mImageSC.setOnClickListener(this);
        mFrameTiShiBtn = findViewById(R.id.fl_tishi_btn);
        mFrameTiShiBtn.setOnClickListener(this);
        mFrameTiShiBtn.setVisibility(View.GONE);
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
        mFrameTishiFloat = findViewById(R.id.fl_tishi_float);
        mTextTishiContent = findViewById(R.id.tv_tishi_content);
        mLinearAnswerDes = findViewById(R.id.ll_answer_des);
        mFrameNextLevel = findViewById(R.id.fl_next_level);
        LinearLayout llBackIndex = findViewById(R.id.ll_back_index);
        mTextNextLevel = findViewById(R.id.tv_next_level);
        llBackIndex.setOnClickListener(this);
        mTextNextLevel.setOnClickListener(this);
        mFrameBottoomGridContainer = findViewById(R.id.fl_bottom_grid_container);
        mIntBottomGridLineNum = 6;
        // Grid sizing for a 1080 px screen: gap 1080*6/375 = 17, side margins 2*1080*34/375 = 195,
        // usable width 885, cell size (885 - 5*17)/6 = 133 px.
        mIntBottomGridJianju = mIntScreenWidth * 6 / 375;
        int newWidth = (mIntScreenWidth - (mIntScreenWidth * 2 * 34 / 375));
        mIntBottomGridSize = (newWidth - (mIntBottomGridLineNum - 1) * mIntBottomGridJianju) / mIntBottomGridLineNum;
        mFrameBottom = findViewById(R.id.fl_bottom);
        mFrameXXL = findViewById(R.id.fl_xxl);
        mAnswerQuestionAdapter = new AnswerDzcsQuestionAdapter();
        mQuestionShowAdapter = new DZCSQuestionShowAdapter();
        mAnswerShowAdapter = new DZCSAnswerShowAdapter();
        // When canUseVip is true the icon on the tishi button is hidden. onActivityResult hides it
        // too after a paysuccess result.
        boolean booleanCanVip = UserAccountUtil.canUseVip(this);
        if (booleanCanVip) {
            mImageTishiIcon.setVisibility(View.GONE);
        } else {
            mImageTishiIcon.setVisibility(View.VISIBLE);
        }
        // Progress only survives within one day: if the stored time of the last correct answer is
        // not the same day as now per CalendarUtil.isSameData, the finished count goes back to 0
        // and play restarts at the first level.
        long fhlRightTimeByUser =  SharedPreferencesUtil.getInstance(this).getFhlRightTimeByUser();
        boolean sameData = CalendarUtil.isSameData(System.currentTimeMillis(), fhlRightTimeByUser);
        if (!sameData) {
            SharedPreferencesUtil.getInstance(this).setFhlFinishLevelByUser(0);
        }
        getLevelData();

    }

    /**
     * 获取关卡数据
     */
    private void getLevelData() {
        // Clears the previous level first, so nothing stale stays on screen or clickable while the
        // request is in flight.
        levelClear();

        HashMap<String, String> map = new HashMap<>();
        map.put("action", "queryFhlLevel");
        HttpUtil.getInstance().postFormRequest(this,
                "https://app.example//miniapp/gs/gs.ashx",
                map, "", new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        // An empty body is ignored silently, and the screen stays in the cleared
                        // state.
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        MrgsBean mrgsBean = mGson.fromJson(result, MrgsBean.class);
                        // Status 0 means success; any other status is handed whole to
                        // RequestFailStausUtil.
                        if (mrgsBean.getStatus() == 0) {
                            mListGsBean = mrgsBean.getItems();
                            setLevelData();
                        } else {
                            RequestFailStausUtil.handlerRequestErrorStatus(FhlActivity.this, result);
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        // A transport failure only shows a toast; nothing retries the request.
                        ToastUtils.showShortToast("网络异常，请检查当前网络");
                    }
                });
    }

    /**
     * 设置关卡
     */
    private void setLevelData() {
        // The stored finished count is the zero-based index of the level to show.
        int fhlFinishLevelByUser = SharedPreferencesUtil.getInstance(this).getFhlFinishLevelByUser();
        // A missing or empty list, or a count that has reached the list size, goes straight to the
        // pass page. For example, with 10 levels and a count of 10, no level is built.
        if (mListGsBean == null || mListGsBean.size() <= 0 || fhlFinishLevelByUser >= mListGsBean.size()) {
            passLevel();
            return;
        }

        mGsBean = mListGsBean.get(fhlFinishLevelByUser);
        mGsBean.setMtype("fhl");
        String timian = mGsBean.getTimian();

        // The shown level number is one-based: an index of 0 displays as 1.
        mTextLevel.setText("" + (fhlFinishLevelByUser + 1));
        String title = mGsBean.getTitle();
        if (!TextUtils.isEmpty(title)) {
            // The server fields are URL-encoded. The one-argument URLDecoder.decode uses the
            // platform default charset.
            mTextGsTitle.setText(URLDecoder.decode(title));
        }

        // The author line becomes "[chaodai]  author". Without chaodai it starts with the two
        // spaces; without author it is only the bracketed part.
        String chaodai = mGsBean.getChaodai();
        if (!TextUtils.isEmpty(chaodai)) {
            chaodai = "[" + URLDecoder.decode(chaodai) + "]";
        } else {
            chaodai = "";
        }
        String author = mGsBean.getAuthor();
        if (!TextUtils.isEmpty(author)) {
            chaodai = chaodai + "  " + URLDecoder.decode(author);
        }
        mTextGsAuthor.setText(chaodai);

        // The body text is rebuilt with a line break after every second punctuation mark, as \p{P}
        // matches Unicode punctuation, full-width marks included. No break is added after the
        // final character. For example, "ab,cd.ef,gh." becomes "ab,cd.\nef,gh.".
        String zhengwen = mGsBean.getZhengwen();
        if (!TextUtils.isEmpty(zhengwen)) {
            char[] zhengwenCharArr = URLDecoder.decode(zhengwen).toCharArray();
            String newZhengweStr = "";
            int knowFuHaoCnt = 0;
            for (int i = 0; i < zhengwenCharArr.length; i++) {
                char zhengwenChar = zhengwenCharArr[i];
                newZhengweStr = newZhengweStr + zhengwenChar;
                boolean matches = Pattern.matches("\\p{P}", "" + zhengwenChar);
                if (!matches) {
                    continue;
                }
                knowFuHaoCnt++;
                if (knowFuHaoCnt % 2 == 0 && i != (zhengwenCharArr.length - 1)) {
                    newZhengweStr = newZhengweStr + "\n";
                }
            }
            mTextGsContet.setText(newZhengweStr);
        }
        // Without question text, only the text fields are filled. The grids are not built, and
        // clicks stay disabled from levelClear.
        if (TextUtils.isEmpty(timian)) {
            return;
        }
        mFrameTiShiBtn.setVisibility(View.VISIBLE);
        mLinearAnswerDes.setVisibility(View.VISIBLE);
        // The collection lookup runs on a worker thread. Its result sets the bean flag and the
        // icon on the UI thread, and that flag then decides add or remove when mImageSC is
        // clicked.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (mGsBean != null) {
                    String gsid = mGsBean.getGsid();
                    final boolean hasCollectGs = DbService.getInstance().hasCollectGS(FhlActivity.this, gsid);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int iconRes;
                            if (hasCollectGs) {
                                mGsBean.setHasCollection(true);
                                iconRes = R.mipmap.sc_ysc;
                            } else {
                                mGsBean.setHasCollection(false);
                                iconRes = R.mipmap.sc_wsc;
                            }
                            if (mImageSC != null) {
                                mImageSC.setImageResource(iconRes);
                            }
                        }
                    });

                }
            }
        });
        // Punctuation is stripped from the question text, so "ab,c." becomes "abc". This stripped
        // string is used for the question grid, the candidates and mTextTishiContent.
        char[] tiMianChars = URLDecoder.decode(timian).toCharArray();
        String tiMian = "";
        for (char tiMianChar :
                tiMianChars) {
            boolean matches = Pattern.matches("\\p{P}", "" + tiMianChar);
            if (!matches) {
                tiMian = tiMian + tiMianChar;
            }
        }
        mTextTishiContent.setText(tiMian);
        List<Integer> fills = mGsBean.getFills();
        // Question cells are 30 dp. The fills positions are passed through to the adapter, and the
        // returned grids are later paired with the answer grids.
        List<DZCSQuestionShowAdapter.QuestionGrid> questionGridList = mQuestionShowAdapter.showQuestion(this, mLinearQuestionContainer, ScreenUtils.dp2px(this, 30), new String[]{tiMian}, null, fills);
        List<String> grx = mGsBean.getGrx();
        // 备选字：题面加上干扰项
        String tiMianWithGrx = tiMian;
        if (grx != null && grx.size() > 0) {
            for (String grxStr :
                    grx) {
                tiMianWithGrx = tiMianWithGrx + URLDecoder.decode(grxStr);
            }
        }
        char[] charArr = tiMianWithGrx.toCharArray();
        List<String> randomGrx = new ArrayList<>();
        if (charArr != null) {
            for (int i = 0; i < charArr.length; i++) {
                randomGrx.add("" + charArr[i]);
            }
        }
        // Shuffled before the fill positions are removed, so the candidate order differs on each
        // build.
        Collections.shuffle(randomGrx);
        // One candidate is removed for each in-range fill index, since List.remove(Object) drops
        // only the first equal entry. For example, question "abca" with fills [0] loses one "a"
        // and keeps the other. The whole step is skipped when there are more fill indices than
        // question characters.
        if (fills != null && fills.size() <= tiMian.length()) {
            for (int i = 0; i < fills.size(); i++) {
                int fillIndex = fills.get(i);
                if (fillIndex < tiMian.length() && randomGrx.contains("" + tiMian.charAt(fillIndex))) {
                    randomGrx.remove("" + tiMian.charAt(fillIndex));
                }
            }
        }
        // Lays the candidates out in rows of mIntBottomGridLineNum cells using the sizes computed
        // in initView.
        List<DZCSAnswerShowAdapter.AnswerGrids> answerGridsLIst = mAnswerShowAdapter.showAnsers(this, mFrameBottoomGridContainer, randomGrx, mIntScreenWidth, mIntBottomGridLineNum, mIntBottomGridSize, mIntBottomGridJianju);
        // The adapter links question and answer cells and reports results back to this activity
        // through IOplayGameStatus, which is how onGameSuccess and onGameFailed get called.
        mAnswerQuestionAdapter.setAnswerQuestionLevel(this, questionGridList, answerGridsLIst, this);
        mStringXXLid = LzAdAndOcpcSharedPreferencesUtil.getInstance(this).getCsjXxlId();
        // mFrameXXL is only filled when an id is stored and canUseVip is false.
        if (!TextUtils.isEmpty(mStringXXLid)) {
            //不是vip
            if (!UserAccountUtil.canUseVip(this)) {
                // Waits for a layout pass so mFrameBottom has a real height. The listener removes
                // itself first, so it runs once per level.
                mFrameBottom.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mFrameBottom.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int height = mFrameBottom.getHeight();
                        // A zero height means no usable space, so nothing is requested.
                        if (height <= 0) {
                            return;
                        }
                        // Example at 1080 px and density 3: width 1080 - 72 = 1008 px, height
                        // 1008*211/375 = 567 px. If mFrameBottom is shorter than 567 + 36 px, the
                        // height shrinks to the bottom height minus 36 px.
                        int newWidthPx = mIntScreenWidth - ScreenUtils.dp2px(FhlActivity.this, 24 );
                        mIntXxlWidthDp = ScreenUtils.px2dp(FhlActivity.this, newWidthPx);
                        int newHeightPx = newWidthPx * 211 / 375;
                        if (height < newHeightPx + ScreenUtils.dp2px(FhlActivity.this, 12)) {
                            newHeightPx = height - ScreenUtils.dp2px(FhlActivity.this, 12);
                        }
                        ViewGroup.LayoutParams layoutParams = mFrameXXL.getLayoutParams();
                        ((FrameLayout.LayoutParams) layoutParams).height = newHeightPx;
                        mFrameXXL.setLayoutParams(layoutParams);
                        mIntXxlHeightDp = ScreenUtils.px2dp(FhlActivity.this, newHeightPx);
                        int childCount = mFrameXXL.getChildCount();
                        // Loading is skipped when mFrameXXL already has a child view, as it can on
                        // a later level, so children are not stacked.
                        if (childCount <= 0) {
                            AdPlayUtil.getInstance(FhlActivity.this).showXxlAd(FhlActivity.this, mFrameXXL, mIntXxlWidthDp, mIntXxlHeightDp, new AdPlayUtil.AdPlayStatus() {
                                @Override
                                public void playShow(AdShowBean adShowBean) {
                                    if (adShowBean != null) {
                                        String codeid = adShowBean.getCodeid();
                                        // Only the show event is reported, tagged "xxl_fhl" with a
                                        // click count of 0; success and failure are ignored.
                                        GameActionUpLoadUtil.submitAdAction(FhlActivity.this, "xxl_fhl", "type_csj_xxl", codeid, 0);
                                    }
                                }

                                @Override
                                public void playSuccess(AdSuccessBean adSuccessBean) {

                                }

                                @Override
                                public void playFailed(AdErrorBean adErrorBean) {

                                }
                            });
                        }
                    }
                });
            }
        }

        // Clicks are enabled only after both grids are wired, so a pick cannot reach a half-built
        // level.
        mBooleanCanGameClick = true;
        mAnswerQuestionAdapter.setCanGameClick(true);
    }

    /**
     * 通关页面
     */
    private void passLevel() {
        // Made visible before the main_in animation starts, so the animation plays on a shown
        // view.
        mFramePassLevelPage.setVisibility(View.VISIBLE);
        Animation action_in = AnimationUtils.loadAnimation(this, R.anim.main_in);
        action_in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mFramePassLevelPage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mFramePassLevelPage.startAnimation(action_in);
    }

    /**
     * 清空关卡
     */
    private void levelClear() {
        // Undoes everything setLevelData fills: each running animation is stopped before its view
        // is hidden, both grids and all three adapters are cleared, and clicks are disabled on the
        // activity and the adapter. It does not hide mFrameNextLevel or mLinearGsYuanWen; the
        // tv_next_level click hides those.
        mGsBean = null;
        if (mLinearQuestionContainer != null) {
            mLinearQuestionContainer.removeAllViews();
        }
        if (mRightOrWrongAnimation != null && mRightOrWrongAnimation.isRunning()) {
            mRightOrWrongAnimation.stop();
        }
        if (mImageRightOrWrongIcon != null) {
            mImageRightOrWrongIcon.setVisibility(View.GONE);
        }
        if (mImageScAnimation != null && mImageScAnimation.isRunning()) {
            mImageScAnimation.stop();
        }
        if (mImageSC != null) {
            mImageSC.setVisibility(View.GONE);
        }

        if (mFrameBottoomGridContainer != null) {
            mFrameBottoomGridContainer.removeAllViews();
        }
        mBooleanCanGameClick = false;
        if (mAnswerQuestionAdapter != null) {
            mAnswerQuestionAdapter.clearLevel();
            mAnswerQuestionAdapter.setCanGameClick(false);
        }
        if (mQuestionShowAdapter != null) {
            mQuestionShowAdapter.clearLevel();
        }
        if (mAnswerShowAdapter != null) {
            mAnswerShowAdapter.clearLevel();
        }
        if (mTextGsTitle != null) {
            mTextGsTitle.setText("");
        }
        if (mTextGsAuthor != null) {
            mTextGsAuthor.setText("");
        }
        if (mTextGsContet != null) {
            mTextGsContet.setText("");
        }

        if (mTextTishiContent != null) {
            mTextTishiContent.setText("");
        }
        if (mTishiAnimation != null && mTishiAnimation.isRunning()) {
            mTishiAnimation.stop();
        }
        if (mFrameTishiFloat != null) {
            mFrameTishiFloat.setVisibility(View.GONE);
        }
    }

    /**
     * 回答错误
     */
    @Override
    public void onGameFailed() {
        // Stops any previous result animation and resets alpha to 1, because an earlier FadeOut
        // leaves the view transparent.
        if (mRightOrWrongAnimation != null && mRightOrWrongAnimation.isRunning()) {
            mRightOrWrongAnimation.stop();
        }
        mImageRightOrWrongIcon.setAlpha(1f);
        mImageRightOrWrongIcon.setVisibility(View.VISIBLE);
        mImageRightOrWrongIcon.setImageResource(R.mipmap.public_icon_wrong);
        // A steep accelerate curve (factor 10) over 2 s keeps the wrong icon almost fully visible
        // for most of the time, then drops it quickly.
        mRightOrWrongAnimation = YoYo.with(Techniques.FadeOut).interpolate(new AccelerateInterpolator(10)).duration(2000).playOn(mImageRightOrWrongIcon);
    }

    /**
     * 回答正确
     */
    @Override
    public void onGameSuccess() {
        try {
            // Any exception from hiding mFrameXXL content is only printed, so the success flow
            // continues.
            AdPlayUtil.getInstance(this).hideXXLAd();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Advances the stored count and stamps the time that initView uses for its same-day check.
        int levelByUser = SharedPreferencesUtil.getInstance(this).getFhlFinishLevelByUser() + 1;
        SharedPreferencesUtil.getInstance(this).setFhlFinishLevelByUser(levelByUser);
        long currentTimeMillis = System.currentTimeMillis();
        SharedPreferencesUtil.getInstance(this).setFhlRightTimeByUser(currentTimeMillis);
        // On the last level the count wraps to 0 and the finish time is stored. The button then
        // reads "完成", and the tv_next_level click checks that text to choose the pass page.
        // Example: with 5 levels, finishing index 4 gives a count of 5, and 5 >= 5.
        if (levelByUser >= mListGsBean.size()) {
            SharedPreferencesUtil.getInstance(this).setFhlFinishTimeByUser(currentTimeMillis);
            SharedPreferencesUtil.getInstance(this).setFhlFinishLevelByUser(0);
            mTextNextLevel.setText("完成");
        } else {
            mTextNextLevel.setText("下一题");
        }
        if (mRightOrWrongAnimation != null && mRightOrWrongAnimation.isRunning()) {
            mRightOrWrongAnimation.stop();
        }
        // Alpha is set to 0 before showing, so the FadeIn starts from transparent instead of
        // flashing at full opacity.
        mImageRightOrWrongIcon.setAlpha(0f);
        mImageRightOrWrongIcon.setVisibility(View.VISIBLE);
        mImageRightOrWrongIcon.setImageResource(R.mipmap.public_icon_right);
        mRightOrWrongAnimation = YoYo.with(Techniques.FadeIn).interpolate(new AccelerateInterpolator()).duration(800).playOn(mImageRightOrWrongIcon);
        if (mImageScAnimation != null && mImageScAnimation.isRunning()) {
            mImageScAnimation.stop();
        }
        mImageSC.setAlpha(0f);
        mImageSC.setVisibility(View.VISIBLE);
        mImageScAnimation = YoYo.with(Techniques.FadeIn).interpolate(new AccelerateInterpolator()).duration(800).playOn(mImageSC);
        if (mFrameNextLevelAnimation != null && mFrameNextLevelAnimation.isRunning()) {
            mFrameNextLevelAnimation.stop();
        }
        mFrameNextLevel.setAlpha(0);
        mFrameNextLevel.setVisibility(View.VISIBLE);
        mFrameNextLevelAnimation = YoYo.with(Techniques.FadeIn).interpolate(new AccelerateInterpolator()).duration(800).playOn(mFrameNextLevel);
        // Reveals the full text area on success; tv_next_level collapses it again.
        mExpandLinearLayout.expandView();
        mLinearGsYuanWen.setVisibility(View.VISIBLE);
        if (mTishiAnimation != null && mTishiAnimation.isRunning()) {
            mTishiAnimation.stop();
        }
        if (mFrameTishiFloat != null) {
            mFrameTishiFloat.setVisibility(View.GONE);
        }
        // Hint controls are hidden, and the candidate grid is removed, so no further picks can be
        // made on a solved level.
        mFrameTiShiBtn.setVisibility(View.GONE);
        mLinearAnswerDes.setVisibility(View.GONE);
        if(mFrameBottoomGridContainer!=null){
            mFrameBottoomGridContainer.removeAllViews();
        }
        // Stores the solved id with the "fhl" type on a worker thread; a failure is only printed.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mGsBean != null) {
                        DbService.getInstance().insertGsid(FhlActivity.this, mGsBean.getGsid(), "fhl");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // When mAntiShake.check returns true the click is dropped before any handling.
        if (mAntiShake.check(view)) {
            return;
        }
        int id = view.getId();
        // These three controls all leave the screen through finish, which also releases resources.
        if (id == R.id.iv_back || id == R.id.ll_back_index || id == R.id.tv_passlevel_finish) {
            finish();
            return;
        }

        // The collection toggle runs on a worker thread; the icon is changed only on the UI
        // thread, and only after the add or remove call reports success.
        if (id == R.id.iv_sc) {
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // Read once: the field may change, or levelClear may null it, while this runs.
                    final GsBean gsBean = FhlActivity.this.mGsBean;
                    if (gsBean == null) {
                        return;
                    }

                    boolean booleanHasCollection = gsBean.isHasCollection();
                    if (booleanHasCollection) {
                        boolean removeCollect = CollectionUtils.getInstance().removeCollect(FhlActivity.this, gsBean.getGsid());
                        if (removeCollect) {
                            gsBean.setHasCollection(false);
                        }
                        if (removeCollect) {
                            if (mImageSC != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mImageSC.setImageResource(R.mipmap.sc_wsc);
                                    }
                                });
                            }
                        }
                    } else {
                        boolean addCollectResult = CollectionUtils.getInstance().addCollect(FhlActivity.this, gsBean);
                        if (addCollectResult) {
                            gsBean.setHasCollection(true);
                        } else {
                            // When the add call fails, a retry is stored for onActivityResult. It
                            // runs on the main thread, and it updates the icon only if the same
                            // bean is still the current level.
                            setmRunnableAfterBuyVip(new Runnable() {
                                @Override
                                public void run() {
                                    if (CollectionUtils.getInstance().addCollect(FhlActivity.this, gsBean)) {
                                        gsBean.setHasCollection(true);
                                        if (gsBean == FhlActivity.this.mGsBean && mImageSC != null) {
                                            mImageSC.setImageResource(R.mipmap.sc_ysc);
                                        }
                                    }
                                }
                            });
                        }
                        if (addCollectResult) {
                            if (mImageSC != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mImageSC.setImageResource(R.mipmap.sc_ysc);
                                    }
                                });
                            }
                        }
                    }
                }
            });
            return;
        }
        // Ignored while clicks are gated. Otherwise the selection float is hidden, and the gate is
        // set false and back to true in the same call.
        if (id == R.id.iv_select_tishi_close || id == R.id.fl_select_tishi_float) {
            if (!mBooleanCanGameClick) {
                return;
            }
            mBooleanCanGameClick = false;
            mFrameSeleTiShiFloat.setVisibility(View.GONE);
            mBooleanCanGameClick = true;
            return;
        }

        if (id == R.id.fl_select_tishi_see_ad_btn) {
            // Ignored while the fade float is already showing or while another action holds the
            // gate; the gate stays closed until the callback arrives.
            if (mBooleanIsShowTishi) {
                return;
            }
            if (!mBooleanCanGameClick) {
                return;
            }
            mBooleanCanGameClick = false;
            AdPlayUtil.AdPlayStatus adPlayStatus = new AdPlayUtil.AdPlayStatus() {
                @Override
                public void playShow(AdShowBean adShowBean) {

                }

                @Override
                public void playSuccess(AdSuccessBean adSuccessBean) {
                    // After playSuccess the selection float closes and mFrameTishiFloat shows at
                    // full alpha.
                    mFrameSeleTiShiFloat.setVisibility(View.GONE);
                    mBooleanIsShowTishi = true;
                    if (mTishiAnimation != null && mTishiAnimation.isRunning()) {
                        mTishiAnimation.stop();
                    }
                    mFrameTishiFloat.setAlpha(1);
                    mFrameTishiFloat.setVisibility(View.VISIBLE);
                    // A factor-10 accelerate over 7 s keeps the text nearly opaque, then fades it
                    // at the end. The end callback hides the view and clears the flag; the cancel
                    // callback only clears the flag, and levelClear or the next start hides or
                    // replaces the view.
                    mTishiAnimation = YoYo.with(Techniques.FadeOut).interpolate(new AccelerateInterpolator(10)).duration(7000).withListener(new Animator.AnimatorListener() {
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
                    // Reports the result with tag "ts_fhl" and the type, code id and click count
                    // from the success bean.
                    if (adSuccessBean != null) {
                        String codeid = adSuccessBean.getCodeid();
                        String type = adSuccessBean.getType();
                        int clickCnt = adSuccessBean.getClickCnt();
                        GameActionUpLoadUtil.submitAdAction(FhlActivity.this, "ts_fhl", type, codeid, clickCnt);
                    }
                }

                @Override
                public void playFailed(AdErrorBean adErrorBean) {
                    // Failure re-opens the gate; error code -1 gets no toast, and every other code
                    // shows one.
                    mBooleanCanGameClick = true;
                    if (adErrorBean != null) {
                        int errorCode = adErrorBean.getErrorCode();
                        if (errorCode != -1) {
                            ToastUtils.showShortToast("广告加载失败");
                        }
                    }

                }
            };
            AdPlayUtil.getInstance(this).playJlAd(this, adPlayStatus);
            return;
        }

        if (id == R.id.ll_select_tishi_czvip) {
            // The fade-float display is stored first, so it is ready before ClickUtil starts the
            // "czVip" flow. It only runs if onActivityResult sees request 10001 with RESULT_OK and
            // paysuccess true.
            setmRunnableAfterBuyVip(new Runnable() {
                @Override
                public void run() {
                    mFrameSeleTiShiFloat.setVisibility(View.GONE);
                    mBooleanIsShowTishi = true;
                    if (mTishiAnimation != null && mTishiAnimation.isRunning()) {
                        mTishiAnimation.stop();
                    }
                    mFrameTishiFloat.setAlpha(1);
                    mFrameTishiFloat.setVisibility(View.VISIBLE);
                    mTishiAnimation = YoYo.with(Techniques.FadeOut).interpolate(new AccelerateInterpolator(10)).duration(7000).withListener(new Animator.AnimatorListener() {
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
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("czVip");
            ClickUtil.click(this, clickBean);
            return;
        }

        if (id == R.id.fl_tishi_btn) {
            if (mBooleanIsShowTishi) {
                return;
            }
            if (!mBooleanCanGameClick) {
                return;
            }
            mBooleanCanGameClick = false;
            // When canUseVip is true the fade float shows at once. Otherwise the selection float
            // opens, and the gate reopens only when its main_in animation ends.
            boolean booleanCanVip = UserAccountUtil.canUseVip(this);
            if (booleanCanVip) {
                mBooleanIsShowTishi = true;
                if (mTishiAnimation != null && mTishiAnimation.isRunning()) {
                    mTishiAnimation.stop();
                }
                mFrameTishiFloat.setAlpha(1);
                mFrameTishiFloat.setVisibility(View.VISIBLE);
                mTishiAnimation = YoYo.with(Techniques.FadeOut).interpolate(new AccelerateInterpolator(10)).duration(7000).withListener(new Animator.AnimatorListener() {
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
            // Clears any earlier animation on the content so main_in restarts from its first
            // frame.
            mLinearSeleTiShiContet.clearAnimation();
            Animation action_in = AnimationUtils.loadAnimation(this, R.anim.main_in);
            action_in.setAnimationListener(new Animation.AnimationListener() {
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
            mLinearSeleTiShiContet.startAnimation(action_in);
            return;
        }

        if (id == R.id.tv_next_level) {
            // Hides the result views and empties the question row, then collapses the layout. The
            // choice between the pass page and the next level waits for the collapse callback.
            mLinearQuestionContainer.removeAllViews();
            mImageSC.setVisibility(View.GONE);
            mImageRightOrWrongIcon.setVisibility(View.GONE);
            mFrameNextLevel.setVisibility(View.GONE);
            mLinearGsYuanWen.setVisibility(View.INVISIBLE);
            mExpandLinearLayout.colseView(new ISuccess() {
                @Override
                public void success() {
                    String nextText = mTextNextLevel.getText().toString();
                    // "完成" is set by onGameSuccess only when the last level was solved, so the
                    // button text tells which path to take.
                    boolean equals = "完成".equals(nextText);
                    if (equals) {
                        passLevel();
                        return;
                    }
                    // levelClear runs before setLevelData, which reads the count that
                    // onGameSuccess already advanced.
                    levelClear();
                    setLevelData();
                }
            });
            return;
        }
    }

    @Override
    public void onGridClick() {
    }

    @Override
    public void finish() {
        // Cleans up on every finish path: pending handler callbacks are removed, mFrameXXL content
        // is hidden (errors only printed), the adapter is released, and the shared SoundPoolUtil
        // instance is released.
        super.finish();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        try {
            AdPlayUtil.getInstance(this).hideXXLAd();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (mAnswerQuestionAdapter != null) {
            mAnswerQuestionAdapter.release();
        }
        SoundPoolUtil.getInstance().release();
    }

    /**
     * Replaces any earlier pending action; only the latest one runs after payment.
     */
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored, even for request 10001.
        if (data == null) {
            return;
        }
        // Only request 10001 with RESULT_OK and paysuccess true hides the tishi icon and mFrameXXL
        // content. The pending action runs there and is then cleared, so it cannot run twice.
        if (10001 == requestCode) {
            if (RESULT_OK == resultCode) {
                boolean paysuccess = data.getBooleanExtra("paysuccess", false);
                if (paysuccess) {
                    mImageTishiIcon.setVisibility(View.GONE);
                    try {
                        AdPlayUtil.getInstance(this).hideXXLAd();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (mRunnableAfterBuyVip != null) {
                        mRunnableAfterBuyVip.run();
                        mRunnableAfterBuyVip = null;
                    }
                }

            }
        }
    }

}
