/*
 * Builds the profile tab: it scales a 375dp-wide design to the screen width, fades in a title bar
 * as the page scrolls, and switches the top area between a logged-out layout and a
 * WeChat-logged-in layout. Each time the page becomes visible it requests level progress, counts
 * collections off the main thread, and refreshes the login-dependent views, plus VIP status and
 * profile data when logged in. The login flag kept in SharedPreferences is shared state that both
 * checkTopUserInfo and onClick read. The login button registers a callback on IndexActivity before
 * it sends the WeChat auth request, and that callback sets the flag and rebuilds the top area.
 * Logout and account cancellation returned from AccountActivity both go through the logout click.
 */
package com.lz.localgamegscw.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamegscw.R;
import com.lz.localgamegscw.activity.AboutUsActivity;
import com.lz.localgamegscw.activity.AccountActivity;
import com.lz.localgamegscw.activity.ActivityShare;
import com.lz.localgamegscw.activity.IndexActivity;
import com.lz.localgamegscw.activity.MyCollectionActivity;
import com.lz.localgamegscw.bean.ClickBean;
import com.lz.localgamegscw.bean.LevelLjBean;
import com.lz.localgamegscw.bean.UserAccountBean;
import com.lz.localgamegscw.bean.UserInfoBean;
import com.lz.localgamegscw.bean.VipInfoBean;
import com.lz.localgamegscw.interfac.IOnWxLoginOrBind;
import com.lz.localgamegscw.utils.AppManager;
import com.lz.localgamegscw.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamegscw.utils.ClickUtil;
import com.lz.localgamegscw.utils.GlideUtils.GlideUtil;
import com.lz.localgamegscw.utils.HTTPUtils.HttpUtil;
import com.lz.localgamegscw.utils.LayoutParamsUtil;
import com.lz.localgamegscw.utils.RequestFailStausUtil;
import com.lz.localgamegscw.utils.ScreenUtils;
import com.lz.localgamegscw.utils.ThreadPoolUtils;
import com.lz.localgamegscw.utils.ToastUtils;
import com.lz.localgamegscw.utils.db.DbService;
import com.lz.localgamegscw.view.MyScrollViewWithListener;
import com.lz.lzadutis.utils.ApkFile;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMine extends BaseLazyFragment implements View.OnClickListener {
    /**
     * Passed both to WXAPIFactory.createWXAPI and to registerApp when the login button is tapped.
     */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private boolean mBooleanIsFirstVisible;//第一次完全显示当前页面

    private MyScrollViewWithListener mScrollView;

    /**
     * Height of the root frame in pixels, read once after the first global layout; until then it
     * is 0 and scroll fading is skipped.
     */
    private int mIntRootPageHeight;
    /**
     * Holds the scaled page height, design height times scale plus one pixel; checkTopUserInfo
     * recomputes it whenever the login state changes the design height.
     */
    private int mIntScrollPageHeight;//滚动的高度
    private int mIntScreenWidth;

    private LinearLayout mLinearPageContent;
    private LinearLayout mLinearScrollPage;

    private FrameLayout mFrameHeadBg;
    private ImageView mImageHead;
    private ImageView mImageVipIcon;//会员图标
    private LinearLayout mLinearNotLoginArea;//未登录时的布局
    private TextView mTextLoginBtn;//绑定微信按钮
    private ImageView mImageCheckBox;//同意用户协议框
    /**
     * Gates the login button; it starts false and is reset to false on logout, so the user must
     * tick the box again.
     */
    private boolean mBooleanIsCheckBox;//是否同意用户协议

    private LinearLayout mLinearHasLoginArea;//已经登录时的布局
    private TextView mTextNickName;//微信昵称
    private TextView mTextVipInfo;//会员到期时间,若非会员,展示"尊享专属权益"
    private TextView mTextVipStatus;//若为会员,展示"查看",否则展示"升级"
    private TextView mTextLogout;//退出当前微信账号,重新登录

    private LinearLayout mLinearGeReZiLiao;//个人资料(ScrollView下面)及头像(ScrollView上面)布局

    //当前进度,经过多少题
    private TextView mTextDzcs;//子页面答题第几题进度
    private TextView mTextSctk;//子页面答题第几题进度
    private TextView mTextScsj;//子页面答题第几题进度
    private TextView mTextScdt;//子页面答题第几题进度
    private TextView mTextScxc;//子页面答题第几题进度
    private TextView mTextScset;//子页面答题第几题进度
    private TextView mTextScCnt;//收藏个数

    /**
     * True while a level-progress request is in flight, so repeated page-visible events do not
     * stack requests.
     */
    private boolean mBooleanIsLoadLevelLj;//标记是否加载累计的关卡数据

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(View mContentView) {
        // This flag is only cleared in onPageVisible and is not read elsewhere in this class.
        mBooleanIsFirstVisible = true;

        mIntScreenWidth = ScreenUtils.getScreenWidth(mActivity);
        // Ratio of the real screen width to the 375dp design width, e.g. a 1080px screen at
        // density 3 gives 1080 / 1125 = 0.96; every scaled size below uses it.
        final float scalePage = mIntScreenWidth * 1.0f / (ScreenUtils.dp2px(mActivity, 375));

        final FrameLayout flTitle = mContentView.findViewById(R.id.fl_title);
        // Posted so the title bar has been measured; before layout getHeight would be 0 and the
        // height branch would be skipped.
        flTitle.post(new Runnable() {
            @Override
            public void run() {
                int height = flTitle.getHeight();
                if (height > 0) {
                    // The int cast truncates, so the extra pixel keeps the new height above the
                    // exact scaled value.
                    int changeHeight = (int) (height * scalePage);
                    changeHeight += 1;
                    LayoutParamsUtil.setFrameLayoutParams(flTitle, ViewGroup.LayoutParams.MATCH_PARENT, changeHeight, null);
                }

                // Scaling from the top-left corner keeps the scaled title anchored to the top edge
                // instead of shrinking toward its centre.
                flTitle.setPivotX(0);
                flTitle.setPivotY(0);
                flTitle.setScaleX(scalePage);
                flTitle.setScaleY(scalePage);
            }
        });

        final TextView tvTitle = mContentView.findViewById(R.id.tv_title);
        tvTitle.getPaint().setFakeBoldText(true);
        tvTitle.setAlpha(0);

        mLinearPageContent = mContentView.findViewById(R.id.ll_page_content);
        mLinearScrollPage = mContentView.findViewById(R.id.ll_scroll_page);
        // Initial design height of 830dp, scaled; at scale 0.96 and density 3 this is 2490 * 0.96
        // = 2390 after truncation, plus one gives 2391. checkTopUserInfo later replaces it with
        // the 1030dp or 896dp height.
        mIntScrollPageHeight = (int) (ScreenUtils.dp2px(mActivity, 830) * scalePage);
        mIntScrollPageHeight += 1;

        // Both the content and its container get the scaled height, because setScaleX/Y only
        // change drawing, not layout bounds, and the scroll range comes from the container's
        // layout height.
        LayoutParamsUtil.setLinearLayoutParams(mLinearPageContent, ViewGroup.LayoutParams.MATCH_PARENT, mIntScrollPageHeight, null);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLinearScrollPage.getLayoutParams();
        layoutParams.height = mIntScrollPageHeight;
        mLinearScrollPage.setLayoutParams(layoutParams);

        mLinearPageContent.setPivotX(0);
        mLinearPageContent.setPivotY(0);
        mLinearPageContent.setScaleX(scalePage);
        mLinearPageContent.setScaleY(scalePage);

        mFrameHeadBg = mContentView.findViewById(R.id.fl_head_bg);
        mFrameHeadBg.setOnClickListener(this);
        mImageHead = mContentView.findViewById(R.id.iv_head);//头像
        mImageVipIcon = mContentView.findViewById(R.id.iv_vip_icon);//会员图标

        mLinearNotLoginArea = mContentView.findViewById(R.id.ll_not_login_area);//未登录时的布局
        mTextLoginBtn = mContentView.findViewById(R.id.tv_login_btn);
        mTextLoginBtn.setOnClickListener(this);//绑定微信按钮
        mImageCheckBox = mContentView.findViewById(R.id.iv_check_box);//同意用户协议框
        mImageCheckBox.setImageResource(R.mipmap.mine_btn_unselect);
        mImageCheckBox.setOnClickListener(this);//同意用户协议框
        mBooleanIsCheckBox = false;

        TextView textYinSi = mContentView.findViewById(R.id.tv_yinsi);
        textYinSi.setOnClickListener(this);
        TextView textXieYi = mContentView.findViewById(R.id.tv_xieyi);
        textXieYi.setOnClickListener(this);

        mLinearHasLoginArea = mContentView.findViewById(R.id.ll_has_login_area);//已经登录时的布局
        mLinearHasLoginArea.setOnClickListener(this);
        mTextNickName = mContentView.findViewById(R.id.tv_nick_name);//微信昵称
        mTextVipInfo = mContentView.findViewById(R.id.tv_vip_info);//会员到期时间,若非会员,展示“尊享专属权益”

        mTextVipStatus = mContentView.findViewById(R.id.tv_vip_status);//若为会员,展示"查看",否则展示"升级"

        View viewVipClickArea = mContentView.findViewById(R.id.view_vip_info_click_area);//会员信息点击区域
        viewVipClickArea.setOnClickListener(this);

        mTextLogout = mContentView.findViewById(R.id.tv_logout);//退出当前微信账号,重新登录
        mTextLogout.setOnClickListener(this);

        mLinearGeReZiLiao = mContentView.findViewById(R.id.ll_gerenziliao);//个人资料(ScrollView下面)及头像(ScrollView上面)布局
        mLinearGeReZiLiao.setOnClickListener(this);

        //当前进度,经过多少题
        mTextDzcs = mContentView.findViewById(R.id.tv_dzcs);//子页面答题第几题进度
        mTextSctk = mContentView.findViewById(R.id.tv_sctk);//子页面答题第几题进度
        mTextScsj = mContentView.findViewById(R.id.tv_scsj);//子页面答题第几题进度
        mTextScdt = mContentView.findViewById(R.id.tv_scdt);//子页面答题第几题进度
        mTextScxc = mContentView.findViewById(R.id.tv_scxc);//子页面答题第几题进度
        mTextScset = mContentView.findViewById(R.id.tv_scset);//子页面答题第几题进度
        mTextScCnt = mContentView.findViewById(R.id.tv_sc_cnt);//我的收藏个数

        LinearLayout llYinsi = mContentView.findViewById(R.id.ll_yinsizhengce);//隐私政策
        llYinsi.setOnClickListener(this);
        LinearLayout llProtocol = mContentView.findViewById(R.id.ll_yonghuxieyi);//用户协议
        llProtocol.setOnClickListener(this);
        LinearLayout llFankui = mContentView.findViewById(R.id.ll_yijianfankui);//意见反馈
        llFankui.setOnClickListener(this);
        LinearLayout llAbout = mContentView.findViewById(R.id.ll_guanyuwomen);//关于我们
        llAbout.setOnClickListener(this);

        ImageView ivShare = mContentView.findViewById(R.id.iv_share);
        ivShare.setOnClickListener(this);//分享

        LinearLayout llScj = mContentView.findViewById(R.id.ll_scj);//我的收藏
        llScj.setOnClickListener(this);

        mScrollView = mContentView.findViewById(R.id.scrollview);
        // Adds an elastic over-scroll effect to the scroll view.
        OverScrollDecoratorHelper.setUpOverScroll(mScrollView);

        final FrameLayout flRoot = mContentView.findViewById(R.id.fl_root);
        ViewTreeObserver vto = flRoot.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first call, so later layout passes never overwrite the stored
                // root height.
                flRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);//移除监听,只取一次高度
                mIntRootPageHeight = flRoot.getHeight();
            }
        });

        //滚动时标题栏渐显
        final int minH = ScreenUtils.dp2px(mActivity, 10);//设置最小高度
        // Scroll distance over which the title fades in, 20% of a scaled 72dp; e.g. 216px * 0.96 *
        // 0.2 truncates to 41px. minH is the smallest scrollable range that still triggers the
        // fade.
        final int maxH = (int) (ScreenUtils.dp2px(mActivity, 72) * scalePage * 0.2f);

        final View viewMineBg = mContentView.findViewById(R.id.view_mine_bg);
        viewMineBg.setAlpha(0f);

        mScrollView.setOnScrollListener(new MyScrollViewWithListener.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // Both heights must be known; before the first layout the root height is 0 and
                // nothing changes.
                if (mIntRootPageHeight > 0 &&
                        mIntScrollPageHeight > 0) {
                    // If the page can scroll less than minH pixels beyond the root, e.g. 2391 -
                    // 2380 = 11 < 30, the title stays as it is.
                    if (mIntScrollPageHeight - mIntRootPageHeight < minH) {
                        return;
                    }

                    int realMaxH = maxH;
                    // Caps the fade distance at the actual scroll range, so full opacity can still
                    // be reached on short pages.
                    if (maxH > mIntScrollPageHeight - mIntRootPageHeight) {
                        //计算maxH值
                        realMaxH = mIntScrollPageHeight - mIntRootPageHeight;
                    }

                    if (scrollY <= 0) {
                        //未滚动归0
                        viewMineBg.setAlpha(0f);
                        tvTitle.setAlpha(0);
                    } else if (scrollY >= realMaxH) {
                        //滚动大于等于最大出现高度,设置1
                        viewMineBg.setAlpha(1f);
                        tvTitle.setAlpha(1);
                    } else {
                        // Linear fade between 0 and realMaxH, e.g. scrollY 20 with realMaxH 41
                        // gives alpha of about 0.49 for both the background and the title.
                        float alpha = scrollY * 1f / realMaxH;
                        viewMineBg.setAlpha(alpha);
                        tvTitle.setAlpha(alpha);
                    }
                }
            }
        });
    }

    @Override
    protected void onPageVisible() {
        // The version check runs on every visible event, whenever the hosting activity allows it.
        if (mActivity.isCanVercheck()) {
            mActivity.versionCheck();
        }

        if (mBooleanIsFirstVisible) {
            mBooleanIsFirstVisible = false;
        }

        // Guarded by mBooleanIsLoadLevelLj, so it does nothing while an earlier request is still
        // pending.
        getUserLevelLj();

        // The database count runs on a pool thread; only the TextView update is posted back to the
        // UI thread. Any exception is printed and the count keeps its previous text.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final int collectGsCnt = DbService.getInstance().queryCollectGsCnt(mActivity);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Null check on the view field before the posted update uses it.
                            if (mTextScCnt != null) {
                                mTextScCnt.setText("" + collectGsCnt);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Passes false so a visible event never clears the agreement checkbox.
        checkTopUserInfo(false);
    }

    /**
     * 根据是否登录展示相关布局
     *
     * @param isLogout 是否是退出登录操作
     */
    private void checkTopUserInfo(boolean isLogout) {
        int changeHeight;
        // The stored WeChat login flag alone decides which layout is shown; no network check is
        // made here.
        boolean isWxLogin = SharedPreferencesUtil.getInstance(mActivity).getIsWxLogin();
        if (isWxLogin) {//已微信登录
            // Design height of the whole page in dp when logged in; it is taller than the 896dp
            // logged-out height because the profile entry and logout button are shown.
            changeHeight = ScreenUtils.dp2px(mActivity, 1030);

            mLinearNotLoginArea.setVisibility(View.GONE);
            mLinearHasLoginArea.setVisibility(View.VISIBLE);
            mLinearGeReZiLiao.setVisibility(View.VISIBLE);
            mTextLogout.setVisibility(View.VISIBLE);

            // Both requests run asynchronously and fill the VIP and profile views when they
            // answer; until then the views keep their current content.
            getUserVipData();

            getUserData();
        } else {//未微信登录
            changeHeight = ScreenUtils.dp2px(mActivity, 896);

            mLinearNotLoginArea.setVisibility(View.VISIBLE);
            mLinearHasLoginArea.setVisibility(View.GONE);
            mImageHead.setImageResource(R.mipmap.mine_userpic_nopic);//头像
            mImageVipIcon.setImageDrawable(null);//会员图标

            // Only this branch reads isLogout; the login callback also passes true, but it runs
            // with the flag already set and takes the logged-in branch.
            if (isLogout) {
                mImageCheckBox.setImageResource(R.mipmap.mine_btn_unselect);//同意用户协议框
                mBooleanIsCheckBox = false;
            }

            mTextNickName.setText("");
            mLinearGeReZiLiao.setVisibility(View.GONE);
            mTextLogout.setVisibility(View.GONE);

            mTextVipInfo.setText("尊享专属权益");
            mTextVipStatus.setText("升级");
        }

        // Same width ratio as in initView, recomputed from the stored screen width; e.g. 1030dp at
        // density 3 is 3090px, times 0.96 gives 2966, plus one gives 2967.
        float scale = mIntScreenWidth * 1.0f / (ScreenUtils.dp2px(mActivity, 375));
        mIntScrollPageHeight = (int) (changeHeight * scale);
        mIntScrollPageHeight += 1;

        // Reapplies both the layout height and the top-left scaling so the scroll range and the
        // title-fade calculation follow the new page height.
        LayoutParamsUtil.setLinearLayoutParams(mLinearPageContent, ViewGroup.LayoutParams.MATCH_PARENT, mIntScrollPageHeight, null);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLinearScrollPage.getLayoutParams();
        layoutParams.height = mIntScrollPageHeight;
        mLinearScrollPage.setLayoutParams(layoutParams);

        mLinearPageContent.setPivotX(0);
        mLinearPageContent.setPivotY(0);
        mLinearPageContent.setScaleX(scale);
        mLinearPageContent.setScaleY(scale);
    }

    private void getUserVipData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getUserVipInfo");

        String url = "https://app.example//miniapp/com/vip/vip.ashx";

        HttpUtil.getInstance().postFormRequest(mActivity, url, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty body is ignored and the VIP views stay unchanged.
                if (TextUtils.isEmpty(result)) {
                    return;
                }

                VipInfoBean vipInfoBean = mGson.fromJson(result, VipInfoBean.class);
                // Status 0 means success; any other status is handed to RequestFailStausUtil with
                // the raw body.
                if (vipInfoBean.getStatus() == 0) {
                    String isvip = vipInfoBean.getIsvip();
                    // Stores the VIP flag for other screens; any value other than "1", including
                    // null, is stored as false.
                    SharedPreferencesUtil.getInstance(mActivity).setIsVip("1".equals(isvip));
                    if ("1".equals(isvip)) {//是会员
                        mImageVipIcon.setImageResource(R.mipmap.public_icon_vip);

                        String expire_date = vipInfoBean.getExpire_date();
                        mTextVipInfo.setText("到期时间: " + expire_date);
                        mTextVipStatus.setText("查看");
                    } else {
                        mImageVipIcon.setImageResource(R.mipmap.public_icon_novip);

                        mTextVipInfo.setText("尊享专属权益");
                        mTextVipStatus.setText("升级");
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
            }

            // A network failure is ignored, so the VIP views keep whatever they showed before.
            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * 获取用户头像及昵称
     */
    public void getUserData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getUserInfo");

        String url = "https://app.example//webservice/account/UserInfo.ashx";

        HttpUtil.getInstance().postFormRequest(mActivity, url, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }

                // The body is parsed with Gson; a parse exception leaves requestSuccess through
                // its throws clause.
                UserInfoBean infoBean = mGson.fromJson(result, UserInfoBean.class);
                if (infoBean.getStatus() == 0) {
                    String headurl = infoBean.getHeadurl();
                    if (!TextUtils.isEmpty(headurl)) {
                        // The avatar URL arrives URL-encoded and is decoded before Glide loads it
                        // as a circular image; an empty URL keeps the current avatar.
                        headurl = URLDecoder.decode(headurl);
                        GlideUtil.loadCircleBitmap(mActivity, mImageHead, headurl);
                    }

                    String nickname = infoBean.getNickname();
                    if (!TextUtils.isEmpty(nickname)) {
                        nickname = URLDecoder.decode(nickname);
                        mTextNickName.setVisibility(View.VISIBLE);
                        mTextNickName.setText(unicodeToString(nickname));
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Unicode转中文
     *
     * @param string 需要转换的unicode字符串
     * @return 中文字符串
     */
    private String unicodeToString(String string) {
        // Null or empty input gives an empty string, so callers never get null back.
        if (TextUtils.isEmpty(string)) {
            return "";
        }

        // Matches a literal backslash, then u, then 2 to 4 hex digits; group 1 is the whole escape
        // and group 2 is the hex part.
        Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{2,4}))");
        Matcher matcher = pattern.matcher(string);
        while (matcher.find()) {
            char character = (char) Integer.parseInt(matcher.group(2), 16);
            // Replaces every copy of this escape at once; the matcher keeps scanning the original
            // input, so later identical matches just replace nothing.
            string = string.replace(matcher.group(1), character + "");
        }
        return string;
    }

    //查询,我已经做过了多少关
    private void getUserLevelLj() {
        // Returns early while a previous request is pending; the flag is cleared in both
        // callbacks.
        if (mBooleanIsLoadLevelLj) {
            return;
        }
        mBooleanIsLoadLevelLj = true;

        HashMap<String, String> params = new HashMap<>();
        params.put("action", "queryUserLevelLj");

        String url = "https://app.example//miniapp/gs/gs.ashx";

        HttpUtil.getInstance().postFormRequest(mActivity, url, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // The flag is cleared before parsing, so a parse exception later in this method
                // cannot leave further requests blocked.
                mBooleanIsLoadLevelLj = false;

                if (TextUtils.isEmpty(result)) {
                    return;
                }

                LevelLjBean levelLjBean = mGson.fromJson(result, LevelLjBean.class);
                // Each of the six counters is updated only when its value is non-empty; a missing
                // value leaves that row's old text.
                if (levelLjBean.getStatus() == 0) {
                    String dz = levelLjBean.getDz();
                    if (!TextUtils.isEmpty(dz)) {
                        mTextDzcs.setText("第 " + dz + " 题");
                    }

                    String tk = levelLjBean.getTk();
                    if (!TextUtils.isEmpty(tk)) {
                        mTextSctk.setText("第 " + tk + " 题");
                    }

                    String sj = levelLjBean.getSj();
                    if (!TextUtils.isEmpty(sj)) {
                        mTextScsj.setText("第 " + sj + " 题");
                    }

                    String dt = levelLjBean.getDt();
                    if (!TextUtils.isEmpty(dt)) {
                        mTextScdt.setText("第 " + dt + " 题");
                    }

                    String xc = levelLjBean.getXc();
                    if (!TextUtils.isEmpty(xc)) {
                        mTextScxc.setText("第 " + xc + " 题");
                    }

                    String scset = levelLjBean.getScset();
                    if (!TextUtils.isEmpty(scset)) {
                        mTextScset.setText("第 " + scset + " 题");
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // Clearing the flag on failure lets the next visible event try again.
                mBooleanIsLoadLevelLj = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // When mAntiShake.check reports this click, it is dropped before any handling.
        if (mAntiShake.check(v)) {
            return;
        }

        int id = v.getId();
        // Both the list row and the inline link near the checkbox open the same bundled privacy
        // page through ClickUtil's WebViewWithoutParams method.
        if (id == R.id.ll_yinsizhengce || id == R.id.tv_yinsi) {//隐私政策
            try {
                ClickBean clickBean = new ClickBean();

                JSONObject object = new JSONObject();
                clickBean.setMethod("WebViewWithoutParams");
                object.put("url", "file:///android_asset/yinsizhengce.html");
                clickBean.setConfig(object.toString());
                ClickUtil.click(mActivity, clickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.ll_yonghuxieyi || id == R.id.tv_xieyi) {//用户协议
            try {
                ClickBean clickBean = new ClickBean();
                JSONObject object = new JSONObject();
                clickBean.setMethod("WebViewWithoutParams");
                object.put("url", "file:///android_asset/yonghuxieyi.html");
                clickBean.setConfig(object.toString());
                ClickUtil.click(mActivity, clickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.iv_check_box) {//勾选同意用户协议
            // Toggles the image first, then the flag, so the image always matches the new state.
            if (mBooleanIsCheckBox) {
                mImageCheckBox.setImageResource(R.mipmap.mine_btn_unselect);
            } else {
                mImageCheckBox.setImageResource(R.mipmap.mine_btn_selected);
            }

            mBooleanIsCheckBox = !mBooleanIsCheckBox;
        } else if (id == R.id.tv_login_btn) {//绑定微信
            // The agreement check comes first, then two separate WeChat checks: a package lookup
            // and the SDK's own installed check.
            if (!mBooleanIsCheckBox) {
                ToastUtils.showShortToast(mActivity, "请先勾选同意用户协议与隐私政策");
                return;
            }

            boolean isWeChatInstall = ApkFile.isAPKinstall(mActivity, "com.tencent.mm");
            if (!isWeChatInstall) {
                ToastUtils.showShortToast(mActivity, "您的设备未安装微信客户端");
                return;
            }

            //全局变量赋值,在授权回调赋值方法之后,会调用当前方法
            Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
            // The callback is stored on IndexActivity before the auth request is sent; if
            // IndexActivity is not found, the request is still sent but no login result reaches
            // this fragment.
            if (activity != null) {
                IndexActivity indexActivity = (IndexActivity) activity;
                indexActivity.setiOnWxLoginOrBind(new IOnWxLoginOrBind() {
                    @Override
                    public void onBindOrLoginResult(UserAccountBean loginBean) {
                        // Any login or bind result sets the flag to true, then the top area is
                        // rebuilt in its logged-in form and starts the VIP and profile requests.
                        SharedPreferencesUtil.getInstance(mActivity).setIsWxLogin(true);

                        checkTopUserInfo(true);
                    }
                });
            }

            IWXAPI wxapi = WXAPIFactory.createWXAPI(mActivity, WX_APP_ID, false);
            wxapi.registerApp(WX_APP_ID);
            if (!wxapi.isWXAppInstalled()) {
                ToastUtils.showShortToast(mActivity, "您的设备未安装微信客户端");
                return;
            }

            SendAuth.Req req = new SendAuth.Req();
            // Requests the user-info scope; the state string is returned with the auth response so
            // it can be matched.
            req.scope = "snsapi_userinfo";//用户账号信息
            req.state = "wechat_sdk_login";
            wxapi.sendReq(req);
        } else if (id == R.id.fl_head_bg || id == R.id.ll_has_login_area) {//头像及权限信息整块区域
            //已经登录
            boolean isWxLogin = SharedPreferencesUtil.getInstance(mActivity).getIsWxLogin();
            if (isWxLogin) {
                // Delegates to the profile row, whose own handler checks the login state again and
                // opens AccountActivity.
                mLinearGeReZiLiao.performClick();
            }
        } else if (id == R.id.ll_gerenziliao) {//个人资料(ScrollView下面)
            boolean isWxLogin = SharedPreferencesUtil.getInstance(mActivity).getIsWxLogin();
            if (!isWxLogin) {
                return;
            }

            // Request code 10000 is the one onActivityResult checks for a cancellation result.
            startActivityForResult(new Intent(mActivity, AccountActivity.class), 10000);
        } else if (id == R.id.tv_logout) {//退出当前微信账号,重新登录
            if (mScrollView == null) {
                return;
            }

            // Clears the stored login, rebuilds the logged-out layout with the checkbox reset,
            // then scrolls back to the top so the title fade returns to 0.
            SharedPreferencesUtil.getInstance(mActivity).setIsWxLogin(false);
            checkTopUserInfo(true);

            mScrollView.setScrollY(0);
        } else if (id == R.id.view_vip_info_click_area) {//会员信息区域,打开会员充值
            // Clears any pending action to run after purchase, so opening the recharge screen from
            // here triggers nothing extra.
            mActivity.setmRunnableAfterBuyVip(null);

            ClickBean czviptc = new ClickBean();
            czviptc.setMethod("czVip");
            ClickUtil.click(mActivity, czviptc);
        } else if (id == R.id.ll_yijianfankui) {//意见反馈
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("OpenFanKui");
            ClickUtil.click(mActivity, clickBean);
        } else if (id == R.id.iv_share) {//分享
            Intent intent = new Intent(mActivity, ActivityShare.class);
            // Passes the host activity's share text to the share screen; the 0 enter animation
            // opens it without a slide-in.
            intent.putExtra("shareInfo", mActivity.getmStringShareInfo());
            startActivity(intent);
            mActivity.overridePendingTransition(0, R.anim.bottom_silent);
        } else if (id == R.id.ll_scj) {  //我的收藏
            startActivity(new Intent(mActivity, MyCollectionActivity.class));
        } else if (id == R.id.ll_guanyuwomen) {//关于我们
            startActivity(new Intent(mActivity, AboutUsActivity.class));
        }
    }

    public void onZhuXiaoSuccess() {
        // Cancellation reuses the logout click, so it gets the same flag reset and layout rebuild.
        mTextLogout.performClick();
    }

    //个人资料页返回注销成功
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All four conditions must hold; a missing zhuxiao_status extra defaults to false, so a
        // normal return from AccountActivity keeps the user logged in.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK && data != null && data.getBooleanExtra("zhuxiao_status", false)) {
            onZhuXiaoSuccess();
        }
    }
}
