/*
 * Manages a capacity-limited list of collected items stored through DbService. Adding first checks
 * capacity. VIP users are unlimited; everyone else may hold up to a stored per-user maximum, which
 * is 20 when nothing is stored. When the list is full and the context is an Activity, a popup is
 * laid over the window. It offers either a rewarded ad that raises the maximum by 10 or the VIP
 * screen via ClickUtil. The check returns false at once and does not wait for the popup. The
 * singleton has no other fields, so all data lives in SharedPreferencesUtil and the database.
 */
package com.lz.localgamegscw.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamegscw.R;
import com.lz.localgamegscw.bean.ClickBean;
import com.lz.localgamegscw.bean.GsBean;
import com.lz.localgamegscw.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamegscw.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamegscw.utils.db.DbService;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

public class CollectionUtils {
    private static CollectionUtils instance;

    public static CollectionUtils getInstance() {
        if (instance == null) {
            instance = new CollectionUtils();
        }
        return instance;
    }

    private CollectionUtils() {
    }

    /**
     * A stored value of zero or below counts as unset and falls back to 20. For example, a stored
     * 30 returns 30 and a stored 0 returns 20.
     */
    public int queryMaxVolume(Context context) {
        int maxCollectionVolumeByUser = SharedPreferencesUtil.getInstance(context).getMaxCollectionVolumeByUser();
        return maxCollectionVolumeByUser > 0 ? maxCollectionVolumeByUser : 20;
    }

    /**
     * 添加收藏
     *
     * @param context
     * @param gsBean
     * @return
     */
    public boolean addCollect(Context context, GsBean gsBean) {
        // A null bean or an empty gsid is rejected before capacity is checked, so no popup appears
        // in that case.
        if (gsBean == null || TextUtils.isEmpty(gsBean.getGsid())) {
            return false;
        }
        //检测收藏容量
        boolean checkVolumeEnough = checkVolumeEnough(context);
        if (!checkVolumeEnough) {
            return false;
        }
        // The return value comes straight from the database insert.
        return DbService.getInstance().insertCollectGs(context, gsBean);
    }

    /**
     * 取消收藏
     *
     * @param context
     * @param gsid
     * @return
     */
    public boolean removeCollect(Context context, String gsid) {
        // No capacity or id check is done here; removal and its result are left entirely to
        // DbService.
        return DbService.getInstance().removeCollectGs(context, gsid);
    }


    /**
     * 校验收藏容量是否足够
     * true 容量足够
     * false 容量不足
     */
    public boolean checkVolumeEnough(Context context) {
        // When canUseVip is true, the count is skipped, so VIP users never reach the full popup.
        boolean isVip = UserAccountUtil.canUseVip(context);
        if (isVip) {
            return true;
        }
        // The list is full once the count reaches the maximum. With the default 20, holding 20
        // items already blocks the 21st add.
        int cnt = DbService.getInstance().queryCollectGsCnt(context);
        int volume = queryMaxVolume(context);
        if (cnt >= volume) {//容量不足
            // The popup needs an Activity window; with any other context the method just returns
            // false without showing anything.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                // The views are built on the UI thread, so callers on other threads are handled.
                // This method has already returned false by the time the popup is drawn.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        View inflate = View.inflate(activity, R.layout.view_full_sc, null);
                        Window window = activity.getWindow();
                        if (window != null) {
                            // The overlay is added at full size on top of the window content. Each
                            // call that finds the list full adds another overlay.
                            window.addContentView(inflate, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));
                        }

                        // The panel width is the screen width minus 72dp, and the background
                        // height keeps a 310:276 ratio. Example: on a 1080px screen where 72dp is
                        // 216px, the width is 864 and bgHeight is 864*276/310 = 769 after integer
                        // division.
                        int panelWidth = ScreenUtils.getScreenWidth(activity) - ScreenUtils.dp2px(activity, 72);

                        int bgHeight = panelWidth * 276 / 310;//276
                        FrameLayout flContent = inflate.findViewById(R.id.fl_content);
                        LayoutParamsUtil.setLinearLayoutParams(flContent, ViewGroup.LayoutParams.MATCH_PARENT, bgHeight, null);

                        TextView tvFull = inflate.findViewById(R.id.tv_full);
                        // The offsets below are fractions of bgHeight over the 276-unit
                        // background, so elements keep their relative positions at any width. With
                        // bgHeight 769, this top offset is 769*63/276 = 175.
                        LayoutParamsUtil.setFrameLayoutParams(tvFull, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                                new int[]{0, bgHeight * 63 / 276, 0, 0});

                        LinearLayout llKuorongDes = inflate.findViewById(R.id.ll_kuorong_des);
                        LayoutParamsUtil.setFrameLayoutParams(llKuorongDes, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                                new int[]{0, bgHeight * 110 / 276, 0, 0});

                        FrameLayout flGetbtn = inflate.findViewById(R.id.fl_getbtn);
                        LayoutParamsUtil.setFrameLayoutParams(flGetbtn, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                                new int[]{bgHeight * 62 / 276, bgHeight * 148 / 276, bgHeight * 62 / 276, 0});

                        LinearLayout llCzVip = inflate.findViewById(R.id.ll_czvip);
                        LayoutParamsUtil.setFrameLayoutParams(llCzVip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                                new int[]{bgHeight * 62 / 276, bgHeight * 195 / 276, bgHeight * 62 / 276, 0});

                        //page页动画
                        LinearLayout llKuorongPageFloat = inflate.findViewById(R.id.ll_kuorong_page_float);
                        Animation translationAnim = AnimationUtils.loadAnimation(activity, R.anim.main_in);
                        llKuorongPageFloat.startAnimation(translationAnim);

                        FrameLayout flPage = inflate.findViewById(R.id.fl_kuorong_page);
                        // Dismissing removes the overlay from the parent that addContentView gave
                        // it. The ad and VIP handlers reuse this by calling performClick.
                        flPage.setOnClickListener(new View.OnClickListener() {
                            private boolean isclick;

                            @Override
                            public void onClick(View v) {
                                if (isclick) {
                                    return;
                                }
                                isclick = true;
                                ViewParent parent = inflate.getParent();
                                if (parent != null && parent instanceof ViewGroup) {
                                    ViewGroup viewGroup = (ViewGroup) parent;
                                    viewGroup.removeView(inflate);
                                }
                                isclick = false;
                            }
                        });

                        //领取按钮点击
                        flGetbtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Plays a rewarded ad; only the success callback grows the
                                // capacity.
                                AdPlayUtil.getInstance(activity).playJlAd(activity, new AdPlayUtil.AdPlayStatus() {
                                    @Override
                                    public void playSuccess(AdSuccessBean adSuccessBean) {
                                        // The new maximum builds on the effective one. A user
                                        // still on the default 20 gets 30 stored, and a stored 30
                                        // becomes 40.
                                        SharedPreferencesUtil.getInstance(activity).setMaxCollectionVolumeByUser(
                                                queryMaxVolume(activity) + 10);
                                        flPage.performClick();
                                        ToastUtils.showShortToast("已增加10条收藏容量!");
                                        // Ad details are uploaded under the add_collection action
                                        // only when the success bean is present.
                                        if (adSuccessBean != null) {
                                            String codeid = adSuccessBean.getCodeid();
                                            String type = adSuccessBean.getType();
                                            int clickCnt = adSuccessBean.getClickCnt();
                                            //广告信息
                                            //上传点击日志
                                            GameActionUpLoadUtil.submitAdAction(activity, "add_collection",
                                                    type, codeid, clickCnt);
                                        }
                                    }

                                    @Override
                                    public void playFailed(AdErrorBean adErrorBean) {
                                        // A toast appears only for a non-null error whose code is
                                        // not -1.
                                        if (adErrorBean != null && adErrorBean.getErrorCode() != -1) {
                                            ToastUtils.showShortToast("广告加载失败");
                                        }
                                    }

                                    @Override
                                    public void playShow(AdShowBean adShowBean) {

                                    }
                                });
                            }
                        });
                        //去充值按钮点击
                        llCzVip.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The popup is dismissed before the VIP screen opens through
                                // ClickUtil's czVip branch, which uses request code 10001.
                                flPage.performClick();
                                ClickBean clickBean = new ClickBean();
                                clickBean.setMethod("czVip");
                                ClickUtil.click(activity, clickBean);
                            }
                        });
                    }
                });
            }
            // In the full case this returns false right away, whether or not a popup was
            // scheduled.
            return false;
        }
        return true;
    }
}
