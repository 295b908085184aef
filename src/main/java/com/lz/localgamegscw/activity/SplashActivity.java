/*
 * Shows a full-screen splash layout and hands an ad container to AdPlayUtil, which plays an
 * opening ad sized to the whole screen. Whether the ad fails or succeeds, hideSpalshAd plays the
 * splash_out animation on the splash layout and finishes the activity when the animation ends. On
 * success the ad's id, type and click count are also uploaded through GameActionUpLoadUtil. finish
 * is overridden so the exit adds no system transition.
 */
package com.lz.localgamegscw.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lz.localgamegscw.R;
import com.lz.localgamegscw.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamegscw.utils.LayoutParamsUtil;
import com.lz.localgamegscw.utils.ScreenUtils;
import com.lz.localgamegscw.utils.StatusBarUtil.StatusBarUtils;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

public class SplashActivity extends BaseActivity {

    private LinearLayout mLinearSplash;
    private FrameLayout mFrameLayoutSplashAdContainer;
    private int mIntScreenWidth;
    private int mIntKpAdHeight;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        //隐藏系统UI
        ScreenUtils.hideSystemUI(this);

        //设置状态栏透明
        StatusBarUtils.setTranslucentStatusBar(this);
        //设置状态栏字体颜色
        StatusBarUtils.setStatusBarFontColor(this, true);

        //获取屏幕宽度和开屏广告高度
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        // The ad height is the screen height plus the status bar height, so the ad area also
        // covers the translucent status bar set above.
        mIntKpAdHeight = ScreenUtils.getScreenHeight(this)
                + StatusBarUtils.getStatusBarHeight(this);

        mFrameLayoutSplashAdContainer = findViewById(R.id.splash_container);
        mLinearSplash = findViewById(R.id.ll_splashad);

        ImageView mIvGuideMid = findViewById(R.id.iv_guide_mid);
        // The guide image is 301/750 of the screen width and keeps a 301:644 aspect ratio. With
        // integer math, a 1080 px wide screen gives 301*1080/750 = 433 px wide and 433*644/301 =
        // 926 px high.
        int width = 301 * mIntScreenWidth / 750;
        int height = width * 644 / 301;
        LayoutParamsUtil.setLinearLayoutParams(mIvGuideMid, width, height, null);

        // Both outcome callbacks end in hideSpalshAd, so the activity leaves the screen whether or
        // not an ad is shown; playShow does nothing.
        AdPlayUtil.getInstance(this).playKpAd(this, mFrameLayoutSplashAdContainer, mIntScreenWidth, mIntKpAdHeight, new AdPlayUtil.AdPlayStatus() {

            @Override
            public void playFailed(AdErrorBean mAdErrorBean) {
                hideSpalshAd();
            }

            @Override
            public void playSuccess(AdSuccessBean bean) {

                hideSpalshAd();
                // When the library passes a null bean, the upload is skipped but the splash still
                // closes.
                if (bean != null) {
                    String adid = bean.getCodeid();
                    String adType = bean.getType();
                    int clicknum = bean.getClickCnt();
                    GameActionUpLoadUtil.submitAdAction(SplashActivity.this, "kp2", adType, adid, clicknum);
                }

            }

            @Override
            public void playShow(AdShowBean bean) {}
        });
    }

    /**
     * Starts the splash_out animation on the splash layout. Only when it ends is the layout
     * hidden, the ad container emptied and the activity finished, so the whole animation is seen
     * before the exit.
     */
    private void hideSpalshAd() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.splash_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                mLinearSplash.setVisibility(View.GONE);
                if (mFrameLayoutSplashAdContainer != null) {
                    mFrameLayoutSplashAdContainer.removeAllViews();
                }
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mLinearSplash.startAnimation(animation);
    }

    @Override
    public void finish() {
        // Suppresses the system exit transition so only splash_out is seen. It has to run right
        // after super.finish().
        super.finish();
        overridePendingTransition(0, 0);
    }
}
