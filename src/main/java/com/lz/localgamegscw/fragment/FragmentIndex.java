/*
 * Drives the home page: it scales the page to the screen width, fetches the daily poem, the fhl
 * word, the VIP state and the user's avatar over HTTP, and routes taps to the game screens.
 * onPageVisible is the refresh point, and onPageResume also reaches it. It fires the requests, and
 * their callbacks write straight into views bound in initView, so initView must run first. mGsBean
 * is shared state: the daily-poem callback sets it, worker threads check and flip its collected
 * flag against the local database, and the collect tap acts on it. Four game entries are gated by
 * a per-user unlock flag or VIP access; when locked, a rewarded ad plays, and success stores the
 * unlock before opening the game.
 */
package com.lz.localgamegscw.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lz.localgamegscw.R;
import com.lz.localgamegscw.activity.DZCSActivity;
import com.lz.localgamegscw.activity.FhlActivity;
import com.lz.localgamegscw.activity.IndexActivity;
import com.lz.localgamegscw.activity.SCDTActivity;
import com.lz.localgamegscw.activity.SCSJActivity;
import com.lz.localgamegscw.activity.SCTKActivity;
import com.lz.localgamegscw.activity.ScsetActivity;
import com.lz.localgamegscw.activity.ScxcActivity;
import com.lz.localgamegscw.bean.ClickBean;
import com.lz.localgamegscw.bean.GsBean;
import com.lz.localgamegscw.bean.MrgsBean;
import com.lz.localgamegscw.bean.UserInfoBean;
import com.lz.localgamegscw.bean.VipInfoBean;
import com.lz.localgamegscw.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamegscw.utils.CalendarUtil;
import com.lz.localgamegscw.utils.ClickUtil;
import com.lz.localgamegscw.utils.CollectionUtils;
import com.lz.localgamegscw.utils.GlideUtils.GlideUtil;
import com.lz.localgamegscw.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamegscw.utils.HTTPUtils.HttpUtil;
import com.lz.localgamegscw.utils.JsonUtil;
import com.lz.localgamegscw.utils.LayoutParamsUtil;
import com.lz.localgamegscw.utils.PageUtils;
import com.lz.localgamegscw.utils.RequestFailStausUtil;
import com.lz.localgamegscw.utils.ScreenUtils;
import com.lz.localgamegscw.utils.ThreadPoolUtils;
import com.lz.localgamegscw.utils.ToastUtils;
import com.lz.localgamegscw.utils.UserAccountUtil;
import com.lz.localgamegscw.utils.db.DbService;
import com.lz.localgamegscw.view.StrokeTextView;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * Relies on BaseLazyFragment for mActivity, mGson and mAntiShake, and for calling onLayoutRes and
 * initView before any onPageVisible, since onPageVisible dereferences mTextStartFhl, mImageHead
 * and mImageVipIcon without null checks.
 */
public class FragmentIndex extends BaseLazyFragment implements View.OnClickListener {

    private StrokeTextView mTextFhlWord;
    private TextView mTextStartFhl;
    private ImageView mImageSc;
    private TextView mTextSc;

    private ImageView mImageVipIcon;
    private ImageView mImageScsjAdIcon;
    private ImageView mImageScdtAdIcon;
    private ImageView mImageScsetAdIcon;
    private ImageView mImageScxcAdIcon;
    private ImageView mImageHead;
    /**
     * True only between initView and the first onPageVisible. It lets the first visit skip the
     * collection check, which getMrgsData's callback runs anyway once the poem arrives.
     */
    private boolean mBooleanIsFirstVisible;
    /**
     * The first item of the latest daily-poem response. It stays null until one loads, and is
     * replaced on every refresh while worker threads may still hold the old one.
     */
    private GsBean mGsBean;
    private TextView mTextGsTitle;
    private TextView mTextGsAuthor;
    private StrokeTextView mTextGsContent;
    /**
     * Screen width in pixels, read once in initView and used only to compute the page scale
     * factor.
     */
    private int mIntScreenWidth;

    @Override
    protected void onPageVisible() {
        // The activity decides whether a version check is due. This fragment only triggers it on
        // each visit.
        if (mActivity.isCanVercheck()) {
            mActivity.versionCheck();
        }
        //获取每日古诗
        getMrgsData();
        //获取飞花令首页数据
        getFHLData();
        //判断当前古诗收藏状态
        if (mBooleanIsFirstVisible) {
            // On the first visit mGsBean is still null (the daily poem has not loaded), so the
            // database check would do nothing.
            mBooleanIsFirstVisible = false;
        } else {
            // The database lookup runs off the UI thread, and only the icon and label change is
            // posted back with runOnUiThread.
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    if (mGsBean != null) {
                        String gsid = mGsBean.getGsid();
                        boolean hasCollectGS = DbService.getInstance().hasCollectGS(mActivity, gsid);
                        mGsBean.setHasCollection(hasCollectGS);
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // -1 is only an initial value; both branches overwrite it, so
                                // setImageResource always gets a real mipmap.
                                int resid = -1;
                                if (hasCollectGS) {
                                    resid = R.mipmap.index_ysc;
                                    if (mTextSc != null) {
                                        mTextSc.setText("已收藏");
                                    }
                                } else {
                                    resid = R.mipmap.index_wsc;
                                    if (mTextSc != null) {
                                        mTextSc.setText("收藏");
                                    }
                                }
                                if (mImageSc != null) {
                                    mImageSc.setImageResource(resid);
                                }
                            }
                        });
                    }
                }
            });
        }
        //更新飞花令状态
        long fhlFinishTimeByUser = SharedPreferencesUtil.getInstance(mActivity).getFhlFinishTimeByUser();
        // Compares today with the stored fhl finish time, so the button flips back to its start
        // state on the first visit of a new day. A stored 0 means it was never finished and falls
        // into the else branch.
        boolean isToday = CalendarUtil.isSameData(System.currentTimeMillis(), fhlFinishTimeByUser);
        // Assumes the button's background is a GradientDrawable (a shape drawable). Recolouring it
        // in place keeps the shape and only changes the fill.
        GradientDrawable fhlStartBg = (GradientDrawable) mTextStartFhl.getBackground();
        // The label set here is the state that onClick checks for tv_start_fhl, so these strings
        // and the comparison there must stay in sync.
        if (isToday) {
            mTextStartFhl.setText("已完成");
            fhlStartBg.setColor(Color.parseColor("#99bcb3"));
        } else {
            mTextStartFhl.setText("开 始");
            fhlStartBg.setColor(Color.parseColor("#a3855b"));
        }
        mTextStartFhl.setBackground(fhlStartBg);

        //更新vip状态
        boolean wxLogin = SharedPreferencesUtil.getInstance(mActivity).getIsWxLogin();
        // Logged-in users refresh lock status inside the VIP callback once the VIP answer arrives.
        // Logged-out users get it at once below, along with a placeholder avatar and no VIP badge.
        if (wxLogin) {
            getUserVipData();
            //获取用户数据
            getUserData();
        } else {
            mImageHead.setImageResource(R.mipmap.mine_userpic_nopic);
            mImageVipIcon.setImageDrawable(null);
            //更新广告状态
            synclizeLockStatus();
        }
    }

    /**
     * Resuming repeats the whole visible-page refresh, so every network request and the fhl and
     * lock checks run again.
     */
    public void onPageResume() {
        onPageVisible();
    }


    /**
     * Posts action=getUserVipInfo. An empty body or network failure leaves the current badge and
     * lock icons as they are. A non-zero status goes to RequestFailStausUtil.
     */
    private void getUserVipData() {
        HashMap<String, String> headmap = new HashMap<>();
        headmap.put("action", "getUserVipInfo");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.poemgame.example//miniapp/com/vip/vip.ashx", headmap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String jsonResult) throws Exception {
                if (TextUtils.isEmpty(jsonResult))
                    return;
                VipInfoBean vipInfoBean = mGson.fromJson(jsonResult, VipInfoBean.class);
                if (vipInfoBean.getStatus() == 0) {
                    String isvip = vipInfoBean.getIsvip();
                    // The stored flag and the badge both come from the same "1" check; any other
                    // value, including null, counts as not VIP.
                    SharedPreferencesUtil.getInstance(mActivity).setIsVip("1".equals(isvip));
                    if ("1".equals(isvip)) {
                        mImageVipIcon.setImageResource(R.mipmap.public_icon_vip);
                    } else {
                        mImageVipIcon.setImageResource(R.mipmap.public_icon_novip);
                    }
                    //更新广告状态
                    synclizeLockStatus();
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, jsonResult);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }


    /**
     * Posts action=getUserInfo and, on status 0, loads the URL-decoded head URL as a circular
     * avatar. An empty URL keeps the current image, which for a logged-in user is whatever was
     * shown before.
     */
    public void getUserData() {
        HashMap<String, String> headmap = new HashMap<>();
        headmap.put("action", "getUserInfo");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.poemgame.example//webservice/account/UserInfo.ashx", headmap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String jsonResult) throws Exception {
                if (TextUtils.isEmpty(jsonResult))
                    return;
                UserInfoBean userInfoBean = mGson.fromJson(jsonResult, UserInfoBean.class);
                if (userInfoBean.getStatus() == 0) {
                    String headurl = userInfoBean.getHeadurl();
                    if (TextUtils.isEmpty(headurl))
                        return;
                    GlideUtil.loadCircleBitmap(mActivity, mImageHead, URLDecoder.decode(headurl));
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, jsonResult);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_index;
    }

    /**
     * Binds every view the callbacks and onClick use, registers this fragment as the click
     * listener, and sets lock icons from local state before any network answer arrives.
     */
    @Override
    protected void initView(View view) {
        mBooleanIsFirstVisible = true;
        mIntScreenWidth = ScreenUtils.getScreenWidth(mActivity);

        final LinearLayout llPageContent = view.findViewById(R.id.ll_page_content);
        // Posted so it runs after the first layout pass, when getHeight returns the measured
        // height instead of 0.
        llPageContent.post(new Runnable() {
            @Override
            public void run() {
                // The page is designed for a 375dp-wide screen. For example, a 1080px screen at
                // density 3 gives dp2px(375) = 1125 and a scale of 0.96.
                final float scale = mIntScreenWidth * 1.0f / ScreenUtils.dp2px(mActivity, 375);
                int measuredHeight = llPageContent.getHeight();
                // Scaling does not change layout size, so the height is shrunk to match. With a
                // measured height of 2000 and a scale of 0.96 the new height is (int) 1920.0 + 1 =
                // 1921; the +1 covers the fraction lost by the int cast. A height of 0 skips the
                // resize but still scales.
                if (measuredHeight > 0) {
                    LayoutParamsUtil.setLinearLayoutParams(llPageContent, LinearLayout.LayoutParams.MATCH_PARENT, (int) (measuredHeight * scale) + 1, null);
                }
                // A pivot at the top-left keeps the scaled content pinned to the left and top
                // edges instead of shrinking toward the centre.
                llPageContent.setPivotX(0);
                llPageContent.setPivotY(0);
                llPageContent.setScaleX(scale);
                llPageContent.setScaleY(scale);
            }
        });

        FrameLayout flHead = view.findViewById(R.id.fl_head);
        flHead.setOnClickListener(this);

        mImageHead = view.findViewById(R.id.iv_head);
        mImageVipIcon = view.findViewById(R.id.iv_vip_icon);
        //每日古诗
        mTextGsContent = view.findViewById(R.id.tv_gs_content);
        mTextGsTitle = view.findViewById(R.id.tv_gs_title);
        mTextGsAuthor = view.findViewById(R.id.tv_gs_author);
        //飞花令
        mTextFhlWord = view.findViewById(R.id.tv_fhl_word);

        mTextStartFhl = view.findViewById(R.id.tv_start_fhl);
        mTextStartFhl.setOnClickListener(this);

        mImageSc = view.findViewById(R.id.iv_sc);
        mTextSc = view.findViewById(R.id.tv_sc);

        LinearLayout llSc = view.findViewById(R.id.ll_sc);
        llSc.setOnClickListener(this);

        LinearLayout llDzcs = view.findViewById(R.id.ll_dzcs);
        llDzcs.setOnClickListener(this);
        LinearLayout llSctk = view.findViewById(R.id.ll_sctk);
        llSctk.setOnClickListener(this);
        LinearLayout llScsj = view.findViewById(R.id.ll_scsj);
        mImageScsjAdIcon = view.findViewById(R.id.iv_scsj_ad_icon);
        llScsj.setOnClickListener(this);
        LinearLayout llScdt = view.findViewById(R.id.ll_scdt);
        mImageScdtAdIcon = view.findViewById(R.id.iv_scdt_ad_icon);
        llScdt.setOnClickListener(this);
        LinearLayout llScset = view.findViewById(R.id.ll_scset);
        mImageScsetAdIcon = view.findViewById(R.id.iv_scset_ad_icon);
        llScset.setOnClickListener(this);
        LinearLayout llScxc = view.findViewById(R.id.ll_scxc);
        mImageScxcAdIcon = view.findViewById(R.id.iv_scxc_ad_icon);
        llScxc.setOnClickListener(this);

        //更新广告状态
        synclizeLockStatus();

        ImageView ivBuyVip = view.findViewById(R.id.iv_czvip_btn);
        ivBuyVip.setOnClickListener(this);
        //设置支持上下拉
        OverScrollDecoratorHelper.setUpOverScroll((ScrollView) view.findViewById(R.id.scrollview));
    }

    /**
     * Shows each game's ad badge only when the user has neither unlocked that game nor has VIP
     * access. The keys sj, dt, scset and xc must match those used in onClick.
     */
    private void synclizeLockStatus() {
        if (!SharedPreferencesUtil.getInstance(mActivity).getGameUnlockByUser("sj")
                && !UserAccountUtil.canUseVip(mActivity)) {
            mImageScsjAdIcon.setVisibility(View.VISIBLE);
        } else {
            mImageScsjAdIcon.setVisibility(View.GONE);
        }
        if (!SharedPreferencesUtil.getInstance(mActivity).getGameUnlockByUser("dt")
                && !UserAccountUtil.canUseVip(mActivity)) {
            mImageScdtAdIcon.setVisibility(View.VISIBLE);
        } else {
            mImageScdtAdIcon.setVisibility(View.GONE);
        }
        if (!SharedPreferencesUtil.getInstance(mActivity).getGameUnlockByUser("scset")
                && !UserAccountUtil.canUseVip(mActivity)) {
            mImageScsetAdIcon.setVisibility(View.VISIBLE);
        } else {
            mImageScsetAdIcon.setVisibility(View.GONE);
        }
        if (!SharedPreferencesUtil.getInstance(mActivity).getGameUnlockByUser("xc")
                && !UserAccountUtil.canUseVip(mActivity)) {
            mImageScxcAdIcon.setVisibility(View.VISIBLE);
        } else {
            mImageScxcAdIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Posts action=queryMrGs and shows only the first returned item. An empty body, an empty or
     * null item list, or a null first item leaves the previous poem and mGsBean untouched.
     */
    private void getMrgsData() {
        HashMap<String, String> headmap = new HashMap<>();
        headmap.put("action", "queryMrGs");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.poemgame.example//miniapp/gs/gs.ashx", headmap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String jsonResult) throws Exception {
                if (TextUtils.isEmpty(jsonResult))
                    return;

                MrgsBean mrGsBean = mGson.fromJson(jsonResult, MrgsBean.class);
                if (mrGsBean.getStatus() == 0) {
                    final List<GsBean> items = mrGsBean.getItems();
                    if (items == null || items.size() <= 0)
                        return;
                    mGsBean = items.get(0);
                    if (mGsBean == null)
                        return;

                    String zhengwen = mGsBean.getZhengwen();
                    if (!TextUtils.isEmpty(zhengwen)) {
                        // Walks the decoded text and inserts one newline after the second
                        // punctuation mark only. For example "AB,CD.EF,GH." becomes
                        // "AB,CD.\nEF,GH."; later marks push count past 2 and add no more breaks.
                        char[] chars = URLDecoder.decode(zhengwen).toCharArray();
                        int count = 0;
                        String zwResult = "";
                        // break the line after the second punctuation mark
                        for (char aChar : chars) {
                            zwResult += aChar;
                            // \p{P} is the Unicode punctuation category, so full-width marks count
                            // as well as ASCII ones.
                            boolean matches = Pattern.matches("\\p{P}", aChar + "");
                            if (matches) {
                                ++count;
                                if (count == 2) {
                                    zwResult += "\n";
                                }
                            }
                        }
                        mTextGsContent.setText(zwResult);
                    }
                    String title = mGsBean.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        mTextGsTitle.setText(URLDecoder.decode(title));
                    }
                    // Builds "[dynasty] author" from two optional fields. With dynasty X and
                    // author Y the text is "[X] Y"; with no dynasty it is " Y" with a leading
                    // space; with neither it is empty.
                    String author = "";
                    String chaodai = mGsBean.getChaodai();
                    if (!TextUtils.isEmpty(chaodai)) {
                        author = chaodai;
                        author = "[" + URLDecoder.decode(author) + "]";
                    }
                    String aut = mGsBean.getAuthor();
                    if (!TextUtils.isEmpty(aut)) {
                        author += " " + URLDecoder.decode(aut);
                    }
                    mTextGsAuthor.setText(author);

                    // Looks up the new poem's collected state in the local database. Without this,
                    // mGsBean would keep the default flag from JSON, and the collect tap would
                    // choose the wrong branch.
                    ThreadPoolUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (mGsBean != null) {
                                String gsid = mGsBean.getGsid();
                                boolean hasCollectGS = DbService.getInstance().hasCollectGS(mActivity, gsid);
                                mGsBean.setHasCollection(hasCollectGS);
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        int resid = -1;
                                        if (hasCollectGS) {
                                            resid = R.mipmap.index_ysc;
                                            if (mTextSc != null) {
                                                mTextSc.setText("已收藏");
                                            }
                                        } else {
                                            resid = R.mipmap.index_wsc;
                                            if (mTextSc != null) {
                                                mTextSc.setText("收藏");
                                            }
                                        }
                                        if (mImageSc != null) {
                                            mImageSc.setImageResource(resid);
                                        }
                                    }
                                });
                            }
                        }
                    });
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, jsonResult);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Posts action=queryFhlWord and shows the URL-decoded word. A missing status is read as -1 and
     * handled as an error; an empty word keeps the previous text, which the fhl tap then passes
     * on.
     */
    private void getFHLData() {
        HashMap<String, String> headmap = new HashMap<>();
        headmap.put("action", "queryFhlWord");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.poemgame.example//miniapp/gs/gs.ashx", headmap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String jsonResult) throws Exception {
                if (TextUtils.isEmpty(jsonResult))
                    return;
                JSONObject jsonObject = new JSONObject(jsonResult);
                // JsonUtil supplies defaults (-1 and "") instead of throwing when a key is absent.
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                if (status == 0) {
                    String word = JsonUtil.getStringInJson(jsonObject, "word", "");
                    if (!TextUtils.isEmpty(word)) {
                        mTextFhlWord.setText(URLDecoder.decode(word));
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, jsonResult);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Returns early when mAntiShake.check reports the tap, so a repeated tap does not start a
        // second ad or collect request.
        if (mAntiShake.check(v)) {
            return;
        }
        int vId = v.getId();
        // The add and remove calls run on a worker thread, and the UI change is posted only when
        // the call reports success, so the icon never shows a state the store rejected.
        if (vId == R.id.ll_sc) {
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // mGsBean is null until the daily poem has loaded, so a tap before that does
                    // nothing. Read once: a refresh may replace the field while this or the retry
                    // below runs.
                    final GsBean gsBean = mGsBean;
                    if (gsBean == null)
                        return;
                    if (gsBean.isHasCollection()) {
                        //移除收藏
                        boolean removeCollect = CollectionUtils.getInstance().removeCollect(mActivity, gsBean.getGsid());
                        if (removeCollect) {
                            gsBean.setHasCollection(false);
                        }
                        if (removeCollect && mImageSc != null && mTextSc != null) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mImageSc.setImageResource(R.mipmap.index_wsc);
                                    mTextSc.setText("收藏");
                                }
                            });
                        }
                    } else {
                        //添加收藏
                        boolean addCollect = CollectionUtils.getInstance().addCollect(mActivity, gsBean);
                        if (addCollect) {
                            gsBean.setHasCollection(true);
                        } else {
                            // When adding fails, a retry is handed to the activity to run after a
                            // VIP purchase. It captures this gsBean, and updates the views only if
                            // that poem is still the one on screen.
                            mActivity.setmRunnableAfterBuyVip(new Runnable() {
                                @Override
                                public void run() {
                                    if (CollectionUtils.getInstance().addCollect(mActivity, gsBean)) {
                                        gsBean.setHasCollection(true);
                                        if (gsBean == mGsBean && mImageSc != null && mTextSc != null) {
                                            mImageSc.setImageResource(R.mipmap.index_ysc);
                                            mTextSc.setText("已收藏");
                                        }
                                    }
                                }
                            });
                        }
                        if (addCollect && mImageSc != null && mTextSc != null) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mImageSc.setImageResource(R.mipmap.index_ysc);
                                    mTextSc.setText("已收藏");
                                }
                            });
                        }
                    }
                }
            });
        } else if (vId == R.id.ll_dzcs) {
            Intent intent = new Intent(mActivity, DZCSActivity.class);
            startActivity(intent);
        } else if (vId == R.id.ll_sctk) {
            Intent intent = new Intent(mActivity, SCTKActivity.class);
            startActivity(intent);
        } else if (vId == R.id.ll_scsj) {
            // Same lock test as synclizeLockStatus. An unlocked game or VIP access opens the game
            // directly, with no ad.
            if (!SharedPreferencesUtil.getInstance(mActivity).getGameUnlockByUser("sj")
                    && !UserAccountUtil.canUseVip(mActivity)) {
                AdPlayUtil.getInstance(mActivity).playJlAd(mActivity, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playSuccess(AdSuccessBean bean) {
                        // The unlock is stored before the game opens, so later taps and refreshes
                        // skip the ad for this user.
                        SharedPreferencesUtil.getInstance(mActivity).setGameUnlockByUser("sj", true);
                        //更新广告icon状态
                        mImageScsjAdIcon.setVisibility(View.GONE);

                        Intent intent = new Intent(mActivity, SCSJActivity.class);
                        startActivity(intent);

                        if (bean != null) {
                            String codeid = bean.getCodeid();
                            String type = bean.getType();
                            int clickCnt = bean.getClickCnt();
                            //提交广告回调
                            GameActionUpLoadUtil.submitAdAction(mActivity, "js_sj", type, codeid, clickCnt);
                        }
                    }

                    @Override
                    public void playShow(AdShowBean bean) {
                        ToastUtils.showShortToast("观看广告，解锁新模式！");
                    }

                    @Override
                    public void playFailed(AdErrorBean bean) {
                        // A failed ad still opens the game unless the bean is null or its error
                        // code is -1; in those cases the tap does nothing.
                        if (bean != null && bean.getErrorCode() != -1) {
                            Intent intent = new Intent(mActivity, SCSJActivity.class);
                            startActivity(intent);
                        }
                    }
                });
            } else {
                Intent intent = new Intent(mActivity, SCSJActivity.class);
                startActivity(intent);
            }
        } else if (vId == R.id.ll_scdt) {
            // Same ad-gated flow as the sj entry, using the dt unlock key and the js_dt report
            // key.
            if (!SharedPreferencesUtil.getInstance(mActivity).getGameUnlockByUser("dt")
                    && !UserAccountUtil.canUseVip(mActivity)) {
                AdPlayUtil.getInstance(mActivity).playJlAd(mActivity, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playSuccess(AdSuccessBean bean) {
                        SharedPreferencesUtil.getInstance(mActivity).setGameUnlockByUser("dt", true);

                        //更新广告icon状态
                        mImageScdtAdIcon.setVisibility(View.GONE);

                        Intent intent = new Intent(mActivity, SCDTActivity.class);
                        startActivity(intent);

                        if (bean != null) {
                            String codeid = bean.getCodeid();
                            String type = bean.getType();
                            int clickCnt = bean.getClickCnt();
                            //提交广告回调
                            GameActionUpLoadUtil.submitAdAction(mActivity, "js_dt", type, codeid, clickCnt);
                        }
                    }

                    @Override
                    public void playShow(AdShowBean bean) {
                        ToastUtils.showShortToast("观看广告，解锁新模式！");
                    }

                    @Override
                    public void playFailed(AdErrorBean bean) {
                        if (bean != null && bean.getErrorCode() != -1) {
                            Intent intent = new Intent(mActivity, SCDTActivity.class);
                            startActivity(intent);
                        }
                    }
                });
            } else {
                Intent intent = new Intent(mActivity, SCDTActivity.class);
                startActivity(intent);
            }
        } else if (vId == R.id.ll_scset) {
            // Same ad-gated flow, using the scset unlock key and the js_scset report key.
            if (!SharedPreferencesUtil.getInstance(mActivity).getGameUnlockByUser("scset")
                    && !UserAccountUtil.canUseVip(mActivity)) {
                AdPlayUtil.getInstance(mActivity).playJlAd(mActivity, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playSuccess(AdSuccessBean bean) {
                        SharedPreferencesUtil.getInstance(mActivity).setGameUnlockByUser("scset", true);
                        //更新广告icon状态
                        mImageScsetAdIcon.setVisibility(View.GONE);

                        Intent intent = new Intent(mActivity, ScsetActivity.class);
                        startActivity(intent);

                        if (bean != null) {
                            String codeid = bean.getCodeid();
                            String type = bean.getType();
                            int clickCnt = bean.getClickCnt();
                            //提交广告回调
                            GameActionUpLoadUtil.submitAdAction(mActivity, "js_scset", type, codeid, clickCnt);
                        }
                    }

                    @Override
                    public void playShow(AdShowBean bean) {
                        ToastUtils.showShortToast("观看广告，解锁新模式！");
                    }

                    @Override
                    public void playFailed(AdErrorBean bean) {
                        if (bean != null && bean.getErrorCode() != -1) {
                            Intent intent = new Intent(mActivity, ScsetActivity.class);
                            startActivity(intent);
                        }
                    }
                });
            } else {
                Intent intent = new Intent(mActivity, ScsetActivity.class);
                startActivity(intent);
            }
        } else if (vId == R.id.ll_scxc) {
            // Same ad-gated flow, using the xc unlock key and the js_xc report key.
            if (!SharedPreferencesUtil.getInstance(mActivity).getGameUnlockByUser("xc")
                    && !UserAccountUtil.canUseVip(mActivity)) {
                AdPlayUtil.getInstance(mActivity).playJlAd(mActivity, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playSuccess(AdSuccessBean bean) {
                        SharedPreferencesUtil.getInstance(mActivity).setGameUnlockByUser("xc", true);
                        //更新广告icon状态
                        mImageScxcAdIcon.setVisibility(View.GONE);

                        Intent intent = new Intent(mActivity, ScxcActivity.class);
                        startActivity(intent);

                        if (bean != null) {
                            String codeid = bean.getCodeid();
                            String type = bean.getType();
                            int clickCnt = bean.getClickCnt();
                            //提交广告回调
                            GameActionUpLoadUtil.submitAdAction(mActivity, "js_xc", type, codeid, clickCnt);
                        }
                    }

                    @Override
                    public void playShow(AdShowBean bean) {
                        ToastUtils.showShortToast("观看广告，解锁新模式！");
                    }

                    @Override
                    public void playFailed(AdErrorBean bean) {
                        if (bean != null && bean.getErrorCode() != -1) {
                            Intent intent = new Intent(mActivity, ScxcActivity.class);
                            startActivity(intent);
                        }
                    }
                });
            } else {
                Intent intent = new Intent(mActivity, ScxcActivity.class);
                startActivity(intent);
            }
        } else if (vId == R.id.tv_start_fhl) {
            String startFhlLabel = mTextStartFhl.getText().toString();
            // The label set in onPageVisible is the only completion check here; a finished day
            // shows a toast and does not open the screen.
            if ("已完成".equals(startFhlLabel)) {
                ToastUtils.showShortToast("今日飞花令已完成！");
                return;
            }
            // Passes whatever word is shown. If the fhl request has not succeeded yet, that is the
            // layout's default text.
            String fhlWord = mTextFhlWord.getText().toString();
            Intent intent = new Intent(mActivity, FhlActivity.class);
            intent.putExtra("fhlWord", fhlWord);
            startActivity(intent);
        } else if (vId == R.id.fl_head) {
            // Switches the host activity to its mine tab instead of starting a new activity.
            PageUtils.selectPage(mActivity, IndexActivity.MENU_MINE, "");
        } else if (vId == R.id.iv_czvip_btn) {
            // Clears any collect retry left by an earlier failed add, so a purchase started from
            // this button does not also run it.
            mActivity.setmRunnableAfterBuyVip(null);
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("czVip");
            ClickUtil.click(mActivity, clickBean);
        }
    }
}
