/*
 * Slides a share panel up from the bottom and shows the stored app name. Tapping the copy area
 * puts the decoded share text on the clipboard and briefly shows a confirmation. All sizes are
 * scaled from the screen width. Taps are ignored until the slide-in animation ends. The close icon
 * and the page background both finish the activity. The main-thread handler is shared by the copy
 * action, which schedules hiding the confirmation, and by finish, which cancels that pending hide.
 */
package com.lz.localgamegscw.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamegscw.R;
import com.lz.localgamegscw.utils.AppManager;
import com.lz.localgamegscw.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamegscw.utils.LayoutParamsUtil;
import com.lz.localgamegscw.utils.ScreenUtils;
import com.lz.localgamegscw.utils.ShakeUtils.AntiShake;
import com.lz.localgamegscw.utils.StatusBarUtil.StatusBarUtils;

import java.net.URLDecoder;

/**
 * 分享页面
 */
public class ActivityShare extends Activity implements View.OnClickListener{

    private AntiShake mAntiShake;
    private String mStringShareInfo;
    private LinearLayout mLinearDes;
    /**
     * Runs the delayed hide of the confirmation; both finish and a repeat copy clear its pending
     * callbacks.
     */
    private Handler mHandler=new Handler(Looper.getMainLooper());//在主线程中new Handler
    /**
     * Stays false until the slide-in animation ends, so onClick drops every tap while the panel is
     * still moving.
     */
    private boolean mBooleanCanClick;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_share);
        mAntiShake=new AntiShake();
        int screenwidth= ScreenUtils.getScreenWidth(this);
        FrameLayout flContainer=findViewById(R.id.fl_share);
        // The panel keeps a 750:535 aspect ratio using integer division, e.g. a width of 1080
        // gives 1080*535/750 = 770.
        int conentHeight=screenwidth*535/750;
        LayoutParamsUtil.setLinearLayoutParams(flContainer,LinearLayout.LayoutParams.MATCH_PARENT,conentHeight,null);
        Animation bottomInAnim = AnimationUtils.loadAnimation(this, R.anim.activity_bottom_in);
        bottomInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // From here on, taps on the close icon, the page and the copy area are handled.
                mBooleanCanClick=true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        flContainer.startAnimation(bottomInAnim);
        mStringShareInfo = getIntent().getStringExtra("shareInfo");
        // A missing or empty extra becomes "", so the clipboard gets an empty string instead of
        // null. Otherwise the text is percent-decoded using the platform default charset.
        mStringShareInfo= TextUtils.isEmpty(mStringShareInfo)?"":URLDecoder.decode(mStringShareInfo);
        ImageView ivClose=findViewById(R.id.iv_close);
        // The close icon is a square of 50/375 of the width, e.g. 1080 gives 144px, with 15/375
        // (43px) padding on each side.
        int closeWidth=screenwidth*50/375;
        LayoutParamsUtil.setFrameLayoutParams(ivClose,closeWidth,closeWidth,new int[]{0,screenwidth*10/375,0,0});
        int padding=screenwidth*15/375;
        ivClose.setPadding(padding,padding,padding,padding);
        ImageView ivShareIcon=findViewById(R.id.iv_share_icon);
        int shareHeight=screenwidth*56/750;
        // The top margin uses floating-point math because of the 27.5 factor and is then
        // truncated, e.g. 1080*27.5/375 = 79.2 becomes 79.
        LayoutParamsUtil.setFrameLayoutParams(ivShareIcon,screenwidth*271/750,shareHeight,new int[]{0,(int)((screenwidth*27.5)/375),0,0});
        LinearLayout llPage=findViewById(R.id.ll_page);
        ivClose.setOnClickListener(this);
        // Tapping anywhere on the page background also closes the panel, through the same branch
        // as the close icon.
        llPage.setOnClickListener(this);
        mLinearDes=findViewById(R.id.ll_success_des);
        LayoutParamsUtil.setFrameLayoutParams(mLinearDes,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,new int[]{0,0,0,screenwidth*46/375});
        LinearLayout llCopy=findViewById(R.id.ll_copy);
        LayoutParamsUtil.setFrameLayoutParams(llCopy,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,new int[]{0,screenwidth*123/375,0,0});
        llCopy.setOnClickListener(this);
        TextView tvShareName=findViewById(R.id.tv_share_appname);
        LayoutParamsUtil.setFrameLayoutParams(tvShareName,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,new int[]{0,screenwidth*80/375,0,0});
        tvShareName.setText(SharedPreferencesUtil.getInstance(this).getAppName()+"");
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
    }
    @Override
    public void finish() {
        // Removal is wrapped so that a failure in the manager cannot stop super.finish from
        // running.
        try {
            AppManager.getInstance().removeActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
        // The first argument is the enter animation for the screen being revealed; 0 means no exit
        // animation for this one.
        overridePendingTransition(R.anim.bottom_silent, 0);
        if(mHandler!=null){
            // Drops a pending hide so it cannot run after the activity is closing.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onClick(View v) {
        if(!mBooleanCanClick){
            return;
        }
        // When the anti-shake check returns true, the tap is discarded.
        if(mAntiShake.check(v)){
            return;
        }
        switch(v.getId()) {
            case R.id.iv_close:
            case R.id.ll_page:
               finish();
                break;
            case R.id.ll_copy://复制分享数据
                try{
                    //获取剪贴板管理器：
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
// 创建普通字符型ClipData
                    if(cm!=null){
                        ClipData mClipData = ClipData.newPlainText(null, mStringShareInfo);
// 将ClipData内容放到系统剪贴板里。
                        cm.setPrimaryClip(mClipData);
                        if (cm.hasPrimaryClip()) {
                            cm.getPrimaryClip().getItemAt(0).getText();
                        }
                    }
                    if(mHandler!=null){
                        // Cancels the hide from an earlier copy, so a quick second copy restarts
                        // the 2500 ms timer instead of being hidden early.
                        mHandler.removeCallbacksAndMessages(null);
                    }
                    // Clearing the running animation lets a repeated tap replay the fade-in from
                    // the start.
                    mLinearDes.clearAnimation();
                    mLinearDes.setVisibility(View.VISIBLE);
                    //加载动画
                    Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.grid_in);
                    // Overrides the duration set in the XML, so the confirmation appears almost at
                    // once.
                    loadAnimation.setDuration(50);
                    mLinearDes.startAnimation(loadAnimation);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(mLinearDes!=null){
                                // INVISIBLE keeps the view's layout space, so the rest of the
                                // panel does not shift.
                                mLinearDes.setVisibility(View.INVISIBLE);
                            }
                        }
                    },2500);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                break;
        }
    }
}
