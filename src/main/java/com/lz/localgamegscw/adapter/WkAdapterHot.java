/*
 * Binds one row of a two-column category grid. Each row shows up to two tiles built from the first
 * two entries of its ClassListData, each with a decoded name, an icon and a lock badge. The
 * constructor computes the tile size once from the screen width. convert resets the recycled
 * views, applies the optional section header and bottom spacing, then fills the left and right
 * tiles the same way. A tile is locked when its entry's islock is "1", the user cannot use VIP,
 * and its cid is not stored as unlocked in SharedPreferencesUtil. Tapping a locked tile plays an
 * ad through AdPlayUtil; on success the unlock is stored before ClassesListActivity opens with the
 * tile's cname and cid.
 */
package com.lz.localgamegscw.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamegscw.R;
import com.lz.localgamegscw.activity.ClassesListActivity;
import com.lz.localgamegscw.bean.ClassListData;
import com.lz.localgamegscw.bean.ClassesBean;
import com.lz.localgamegscw.interfac.IOnBtnClick;
import com.lz.localgamegscw.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamegscw.utils.GlideUtils.GlideUtil;
import com.lz.localgamegscw.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamegscw.utils.LayoutParamsUtil;
import com.lz.localgamegscw.utils.ScreenUtils;
import com.lz.localgamegscw.utils.ToastUtils;
import com.lz.localgamegscw.utils.UserAccountUtil;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.net.URLDecoder;
import java.util.List;

/**
 * 热门
 */

public class WkAdapterHot implements ItemViewDelegate<ClassListData> {
    /**
     * Used for VIP checks, preferences, image loading and starting ClassesListActivity; playing an
     * ad casts it to Activity, so in that case it must be one.
     */
    private Context mContext;
    /**
     * Called by the unlock-all button; when null the button does nothing.
     */
    private IOnBtnClick mIOnBtnClick;
    /**
     * Two tiles share the screen width less 56dp. Example: a 1080px screen at density 3 gives 56dp
     * = 168px, so (1080 - 168) / 2 = 456px.
     */
    private int mIntItemWidth;//每一个item的宽
    /**
     * Keeps a 314:142 ratio to the width: 456 * 142 / 314 = 206 after integer division.
     */
    private int mIntItemHeight;
    //底部的高度
    private int mIntBottomPadding;
    /**
     * Applied as the row's bottom margin together with the 8dp bottom padding, only when the row
     * asks for bottom spacing.
     */
    private int mIntBottomMargin;

    /**
     * Sizes are computed once here from the context's screen width, so every bound row uses the
     * same tile dimensions.
     */
    public WkAdapterHot(Context context, IOnBtnClick mIOnBtnClick) {
        this.mIOnBtnClick = mIOnBtnClick;
        mIntItemWidth = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 56)) / 2;
        mIntItemHeight = mIntItemWidth * 142 / 314;
        mIntBottomPadding = ScreenUtils.dp2px(context, 8);
        mIntBottomMargin = ScreenUtils.dp2px(context, 10);
        this.mContext = context;
    }
    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_wk_hot;
    }
    /**
     * Rows of type 0 are drawn here while WkAdapterItem takes type 1, so both delegates can serve
     * one list.
     */
    @Override
    public boolean isForViewType(ClassListData item, int position) {
        return item.getType() == 0 ;
    }
    @Override
    public void convert(ViewHolder holder, final ClassListData classListData, int position) {
        final FrameLayout mFlItem1 = holder.getView(R.id.fl_item1);
        LayoutParamsUtil.setLinearLayoutParams(mFlItem1, mIntItemWidth, mIntItemHeight, null);
        final FrameLayout mFlItem2 = holder.getView(R.id.fl_item2);
        LayoutParamsUtil.setLinearLayoutParams(mFlItem2, mIntItemWidth, mIntItemHeight, null);
        // Clearing must happen before the empty-list return below, so a hidden tile keeps no
        // listener from a previous row.
        mFlItem1.setOnClickListener(null);
        mFlItem2.setOnClickListener(null);
        final TextView tvItem1 = holder.getView(R.id.tv_item1);
        final TextView tvItem2 = holder.getView(R.id.tv_item2);
        // A name is written only when non-empty, so without this reset a recycled tile would keep
        // the old row's name.
        tvItem1.setText("");
        tvItem2.setText("");
        final ImageView ivIcon1 = holder.getView(R.id.iv_icon1);
        final ImageView ivIcon2 = holder.getView(R.id.iv_icon2);
        final ImageView ivLock1 = holder.getView(R.id.iv_lock1);
        final ImageView ivLock2 = holder.getView(R.id.iv_lock2);
        FrameLayout mFlTitle = holder.getView(R.id.fl_title);
        ImageView ivUnLockAll = holder.getView(R.id.iv_unlock_all);
        boolean needTip = classListData.isNeedHotTitle();
        // The header appears only when the row needs it. Its unlock-all button appears only for
        // users who cannot use VIP, and it forwards the tap to mIOnBtnClick.
        if (needTip) {
            mFlTitle.setVisibility(View.VISIBLE);
            boolean b = UserAccountUtil.canUseVip(mContext);
            if (!b) {
                ivUnLockAll.setVisibility(View.VISIBLE);
                ivUnLockAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mIOnBtnClick != null) {
                            mIOnBtnClick.onClick();
                        }
                    }
                });
            } else {
                ivUnLockAll.setVisibility(View.GONE);
                ivUnLockAll.setOnClickListener(null);
            }
        } else {
            mFlTitle.setVisibility(View.GONE);
            ivUnLockAll.setVisibility(View.GONE);
            ivUnLockAll.setOnClickListener(null);
        }
        LinearLayout mLlItem = holder.getView(R.id.ll_item);
        boolean needBottomMargin = classListData.isNeedHotBottomMargin();
        // The cast requires ll_item's parent to be a LinearLayout. Both branches set padding and
        // margin, so a recycled row never keeps the previous row's spacing.
        LinearLayout.LayoutParams itemLayoutParams = (LinearLayout.LayoutParams) mLlItem.getLayoutParams();
        if (needBottomMargin) {
            mLlItem.setPadding(0, 0, 0, mIntBottomPadding);
            itemLayoutParams.bottomMargin = mIntBottomMargin;
        } else {
            mLlItem.setPadding(0, 0, 0, 0);
            itemLayoutParams.bottomMargin = 0;
        }
        // Reassigning the params makes the view pick up the changed bottomMargin.
        mLlItem.setLayoutParams(itemLayoutParams);
        List<ClassesBean> items = classListData.getItems();
        // A null or empty list hides both tiles and stops. A list of one shows only the left tile,
        // and entries past index 1 are never shown.
        if (items == null || items.size() <= 0) {
            mFlItem1.setVisibility(View.GONE);
            mFlItem2.setVisibility(View.GONE);
            return;
        }
        if (items.size() > 0) {
            mFlItem1.setVisibility(View.VISIBLE);
            ClassesBean beanLeft = items.get(0);
            final String cnameLeft = beanLeft.getCname();
            final String cidLeft = beanLeft.getCid();
            if (!TextUtils.isEmpty(cnameLeft)) {
                // Names arrive URL-encoded, and decoding turns sequences like "%20" or "+" into
                // spaces.
                String nameLeftDeCode = URLDecoder.decode(cnameLeft);
                tvItem1.setText(nameLeftDeCode);
            }
            String isLockLeft = beanLeft.getIslock();
            // Only entries with islock "1" can be locked, and VIP users or a cid already unlocked
            // through an ad see them open. Example: islock "1", no VIP and getWkUnLock false give
            // a visible lock.
            if ("1".equals(isLockLeft)) {
                boolean canUseVip = UserAccountUtil.canUseVip(mContext);
                if (canUseVip) {
                    ivLock1.setVisibility(View.GONE);
                } else {
                    boolean wkUnLockLeft = SharedPreferencesUtil.getInstance(mContext).getWkUnLock(cidLeft);
                    if (wkUnLockLeft) {
                        ivLock1.setVisibility(View.GONE);
                    } else {
                        ivLock1.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                ivLock1.setVisibility(View.GONE);
            }
            String iconLeft = beanLeft.getIcon();
            // An empty icon clears the image so a recycled tile does not show the previous
            // picture.
            if (!TextUtils.isEmpty(iconLeft)) {
                String iconLeftDeCode = URLDecoder.decode(iconLeft);
                GlideUtil.loadBitmap(mContext, ivIcon1, iconLeftDeCode);
            } else {
                ivIcon1.setImageDrawable(null);
            }
            // A new listener is created on each bind, so its canClick flag starts as true for
            // every bound row.
            mFlItem1.setOnClickListener(new View.OnClickListener() {
                // Blocks repeated taps while an ad or a launch is in progress. It is reset after
                // the activity starts or when the ad fails.
                private boolean canClick = true;
                @Override
                public void onClick(View v) {
                    if (!canClick) {
                        return;
                    }
                    canClick = false;
                    // Wrapping the launch lets one step serve both the unlocked path and the ad
                    // success callback. The intent carries cname as received, not the decoded
                    // text.
                    final Runnable mRunnable = new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(mContext, ClassesListActivity.class);
                            intent.putExtra("cname", cnameLeft);
                            intent.putExtra("cid", cidLeft);
                            mContext.startActivity(intent);
                            canClick = true;
                        }
                    };
                    // Reads the badge state set during binding, or hidden by an earlier ad
                    // success, to decide whether an ad is needed first.
                    if (ivLock1.getVisibility() == View.VISIBLE) {
                        AdPlayUtil.AdPlayStatus playStatus = new AdPlayUtil.AdPlayStatus() {
                            @Override
                            public void playShow(AdShowBean adShowBean) {
                            }
                            @Override
                            public void playSuccess(AdSuccessBean adSuccessBean) {
                                // Hides the badge and stores the unlock for this cid before
                                // opening, so later binds and taps skip the ad.
                                ivLock1.setVisibility(View.GONE);
                                SharedPreferencesUtil.getInstance(mContext).setWkUnLock(cidLeft, true);
                                mRunnable.run();
                                if (adSuccessBean != null) {
                                    String codeid = adSuccessBean.getCodeid();
                                    String type = adSuccessBean.getType();
                                    int currentClickCnt = adSuccessBean.getClickCnt();
                                    // Reports the ad event under the fixed tag "js_wk" after the
                                    // activity has been started; this is skipped when no success
                                    // data comes back.
                                    GameActionUpLoadUtil.submitAdAction(mContext, "js_wk", type, codeid, currentClickCnt);
                                }
                            }
                            @Override
                            public void playFailed(AdErrorBean adErrorBean) {
                                // Re-enables taps so the user can retry. A short toast is shown
                                // for any error code except -1, which shows no message.
                                canClick = true;
                                if (adErrorBean != null) {
                                    int errorCode = adErrorBean.getErrorCode();
                                    if (errorCode != -1) {
                                        ToastUtils.showShortToast("广告加载失败");
                                    }
                                }
                            }
                        };
                        // The outcome arrives only through playStatus, and canClick stays false
                        // until its success or failure method runs.
                        AdPlayUtil.getInstance(mContext).playJlAd((Activity) mContext, playStatus);
                    } else {
                        mRunnable.run();
                    }
                }
            });

        } else {
            mFlItem1.setVisibility(View.GONE);
            mFlItem2.setVisibility(View.GONE);
        }
        // The right tile repeats the left tile's steps using the entry at index 1 and its own
        // lock, icon and listener.
        if (items.size() > 1) {
            mFlItem2.setVisibility(View.VISIBLE);
            ClassesBean beanRight = items.get(1);
            final String cnameRight = beanRight.getCname();
            final String cidRight = beanRight.getCid();
            if (!TextUtils.isEmpty(cnameRight)) {
                String nameRightDeCode = URLDecoder.decode(cnameRight);
                tvItem2.setText(nameRightDeCode);
            }
            String isLockRight = beanRight.getIslock();
            if ("1".equals(isLockRight)) {
                boolean canUseVip = UserAccountUtil.canUseVip(mContext);
                if (canUseVip) {
                    ivLock2.setVisibility(View.GONE);
                } else {
                    boolean wkUnLockRight = SharedPreferencesUtil.getInstance(mContext).getWkUnLock(cidRight);
                    if (wkUnLockRight) {
                        ivLock2.setVisibility(View.GONE);
                    } else {
                        ivLock2.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                ivLock2.setVisibility(View.GONE);
            }
            String iconRight = beanRight.getIcon();
            if (!TextUtils.isEmpty(iconRight)) {
                String iconRightDeCode = URLDecoder.decode(iconRight);
                GlideUtil.loadBitmap(mContext, ivIcon2, iconRightDeCode);
            } else {
                ivIcon2.setImageDrawable(null);
            }

            mFlItem2.setOnClickListener(new View.OnClickListener() {
                private boolean canClick = true;
                @Override
                public void onClick(View v) {
                    if (!canClick) {
                        return;
                    }
                    canClick = false;
                    final Runnable mRunnable = new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(mContext, ClassesListActivity.class);
                            intent.putExtra("cname", cnameRight);
                            intent.putExtra("cid", cidRight);
                            mContext.startActivity(intent);
                            canClick = true;
                        }
                    };
                    if (ivLock2.getVisibility() == View.VISIBLE) {
                        AdPlayUtil.AdPlayStatus playStatus = new AdPlayUtil.AdPlayStatus() {
                            @Override
                            public void playShow(AdShowBean adShowBean) {
                            }
                            @Override
                            public void playSuccess(AdSuccessBean adSuccessBean) {
                                SharedPreferencesUtil.getInstance(mContext).setWkUnLock(cidRight, true);
                                ivLock2.setVisibility(View.GONE);
                                mRunnable.run();
                                if (adSuccessBean != null) {
                                    String codeid = adSuccessBean.getCodeid();
                                    String type = adSuccessBean.getType();
                                    int currentClickCnt = adSuccessBean.getClickCnt();
                                    GameActionUpLoadUtil.submitAdAction(mContext, "js_wk", type, codeid, currentClickCnt);
                                }
                            }
                            @Override
                            public void playFailed(AdErrorBean adErrorBean) {
                                canClick = true;
                                if (adErrorBean != null) {
                                    int errorCode = adErrorBean.getErrorCode();
                                    if (errorCode != -1) {
                                        ToastUtils.showShortToast("广告加载失败");
                                    }
                                }
                            }
                        };
                        AdPlayUtil.getInstance(mContext).playJlAd((Activity) mContext, playStatus);
                    } else {
                        mRunnable.run();
                    }
                }
            });
        } else {
            // With exactly one entry the right tile is hidden and the left tile stands alone in
            // the row.
            mFlItem2.setVisibility(View.GONE);
        }
    }
}
