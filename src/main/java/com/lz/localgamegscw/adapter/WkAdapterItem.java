/*
 * Binds one type-1 row of the same category grid. Each row shows up to two tiles from the first
 * two entries, each with a decoded name, a decoded count text and a lock badge, but no icon. A
 * title strip above the row is 50dp tall with an unlock-all button when the row asks for it and
 * the user cannot use VIP; otherwise it is 8dp tall with no button. The tile size is fixed in the
 * constructor, and convert resets the recycled views before filling the left and right tiles.
 * Locked tiles (islock "1", no VIP, cid not stored as unlocked) play an ad first; success stores
 * the unlock and opens ClassesListActivity with the tile's cname and cid.
 */
package com.lz.localgamegscw.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
 * 真实的内容
 */

public class WkAdapterItem implements ItemViewDelegate<ClassListData> {
    /**
     * Must be an Activity whenever an ad is played, since it is cast for playJlAd.
     */
    private Context mContext;
    /**
     * Target of the unlock-all button; a null value makes the button do nothing.
     */
    private IOnBtnClick mIOnBtnClick;
    /**
     * Half of the screen width less 56dp, the same formula as WkAdapterHot. Example: 720px at
     * density 2 gives (720 - 112) / 2 = 304px.
     */
    private int mIntItemWidth;//每一个item的宽
    /**
     * Keeps a 314:142 ratio: 304 * 142 / 314 = 137, since integer division drops the fraction.
     */
    private int mIntItemHeight;
    //底部的高度
    private int mIntBottomMargin;

    /**
     * Sizes are fixed from the screen width at construction and are not re-read on each bind.
     */
    public WkAdapterItem(Context context, IOnBtnClick mIOnBtnClick) {
        this.mIOnBtnClick = mIOnBtnClick;
        mIntItemWidth = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 56)) / 2;
        mIntItemHeight = mIntItemWidth * 142 / 314;
        mIntBottomMargin = ScreenUtils.dp2px(context, 8);
        this.mContext = context;
    }
    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_wk_item;
    }
    @Override
    public boolean isForViewType(ClassListData item, int position) {
        return item.getType() == 1 ;
    }
    @Override
    public void convert(ViewHolder holder, final ClassListData classListData, int position) {
        FrameLayout mFlTitle = holder.getView(R.id.fl_title);
        ImageView ivUnLockAll = holder.getView(R.id.iv_unlock_all);
        boolean needTip = classListData.isNeedItemTitle();
        // The strip is always shown and only its height changes. Example: a VIP user with needTip
        // true still gets the 8dp strip and no button.
        if (!needTip || UserAccountUtil.canUseVip(mContext)) {
            ivUnLockAll.setVisibility(View.GONE);
            LayoutParamsUtil.setLinearLayoutParams(mFlTitle, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(mContext, 8), null);
            ivUnLockAll.setOnClickListener(null);
        } else {
            ivUnLockAll.setVisibility(View.VISIBLE);
            LayoutParamsUtil.setLinearLayoutParams(mFlTitle, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(mContext, 50), null);
            ivUnLockAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mIOnBtnClick != null) {
                        mIOnBtnClick.onClick();
                    }
                }
            });
        }
        LinearLayout mLlItem = holder.getView(R.id.ll_item);
        boolean needBottomMargin = classListData.isNeedItemBottomMargin();
        // Requires ll_item's parent to be a LinearLayout. Both branches write bottomMargin, so a
        // recycled row never keeps the previous value.
        LinearLayout.LayoutParams itemLayoutParams = (LinearLayout.LayoutParams) mLlItem.getLayoutParams();
        if (needBottomMargin) {
            itemLayoutParams.bottomMargin = mIntBottomMargin;
        } else {
            itemLayoutParams.bottomMargin = 0;
        }
        mLlItem.setLayoutParams(itemLayoutParams);
        final FrameLayout mFlItem1 = holder.getView(R.id.fl_item1);
        LayoutParamsUtil.setLinearLayoutParams(mFlItem1, mIntItemWidth, mIntItemHeight, null);
        final FrameLayout mFlItem2 = holder.getView(R.id.fl_item2);
        LayoutParamsUtil.setLinearLayoutParams(mFlItem2, mIntItemWidth, mIntItemHeight, null);
        // Listeners are cleared before the empty-list return, so a hidden tile keeps no handler
        // from an earlier row.
        mFlItem1.setOnClickListener(null);
        mFlItem2.setOnClickListener(null);
        final ImageView ivLock1 = holder.getView(R.id.iv_lock1);
        final ImageView ivLock2 = holder.getView(R.id.iv_lock2);
        final TextView tvItem1 = holder.getView(R.id.tv_item1);
        final TextView tvItem2 = holder.getView(R.id.tv_item2);
        final TextView tvCnt1 = holder.getView(R.id.tv_cnt1);
        final TextView tvCnt2 = holder.getView(R.id.tv_cnt2);
        // Name and count are written only when non-empty, so these resets stop a recycled row from
        // showing old text.
        tvItem1.setText("");
        tvItem2.setText("");
        tvCnt1.setText("");
        tvCnt2.setText("");
        List<ClassesBean> items = classListData.getItems();
        // A null or empty list hides both tiles. One entry shows only the left tile, and entries
        // past index 1 are ignored.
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
                String nameLeftDeCode = URLDecoder.decode(cnameLeft);
                tvItem1.setText(nameLeftDeCode);
            }
            String cntLeft = beanLeft.getCnt();
            if (!TextUtils.isEmpty(cntLeft)) {
                // The count is URL-decoded like the name and shown as plain text; it is never
                // parsed as a number.
                String cntLeftDeCode = URLDecoder.decode(cntLeft);
                tvCnt1.setText(cntLeftDeCode);
            }
            String isLockLeft = beanLeft.getIslock();
            // The lock shows only for islock "1" when the user cannot use VIP and getWkUnLock(cid)
            // is false. Any other islock value, including null, hides it.
            if ("1".equals(isLockLeft)) {
                boolean isLockVipLeft = UserAccountUtil.canUseVip(mContext);
                if (isLockVipLeft) {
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
            // A fresh listener is created on each bind. Its canClick flag guards against repeat
            // taps until the activity starts or the ad fails.
            mFlItem1.setOnClickListener(new View.OnClickListener() {
                private boolean canClick = true;
                @Override
                public void onClick(View v) {
                    if (!canClick) {
                        return;
                    }
                    canClick = false;
                    // Shared launch step for both the direct path and the ad success path. It
                    // passes cname undecoded and re-enables taps after starting the activity.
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
                    // The badge's current visibility decides the path: visible means an ad must be
                    // played first.
                    if (ivLock1.getVisibility() == View.VISIBLE) {
                        AdPlayUtil.AdPlayStatus playStatus = new AdPlayUtil.AdPlayStatus() {
                            @Override
                            public void playShow(AdShowBean adShowBean) {
                            }
                            @Override
                            public void playSuccess(AdSuccessBean adSuccessBean) {
                                // Hiding the badge and storing the unlock by cid make the next tap
                                // and the next bind open without an ad.
                                ivLock1.setVisibility(View.GONE);
                                SharedPreferencesUtil.getInstance(mContext).setWkUnLock(cidLeft, true);
                                mRunnable.run();
                                if (adSuccessBean != null) {
                                    String codeid = adSuccessBean.getCodeid();
                                    String type = adSuccessBean.getType();
                                    int currentClickCnt = adSuccessBean.getClickCnt();
                                    // Reports the ad event under "js_wk" with the type, code id
                                    // and click count from the success data.
                                    GameActionUpLoadUtil.submitAdAction(mContext, "js_wk", type, codeid, currentClickCnt);
                                }
                            }
                            @Override
                            public void playFailed(AdErrorBean adErrorBean) {
                                // Taps are re-enabled on failure, and a short toast appears for
                                // any error code except -1.
                                canClick = true;
                                if (adErrorBean != null) {
                                    int errorCode = adErrorBean.getErrorCode();
                                    if (errorCode != -1) {
                                        ToastUtils.showShortToast("广告加载失败");
                                    }
                                }
                            }
                        };
                        // The outcome arrives only through playStatus; its playShow method does
                        // nothing.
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
        // The right tile mirrors the left using the entry at index 1 and its own views and
        // listener.
        if (items.size() > 1) {
            mFlItem2.setVisibility(View.VISIBLE);
            ClassesBean beanRight = items.get(1);
            final String cnameRight = beanRight.getCname();
            final String cidRight = beanRight.getCid();
            if (!TextUtils.isEmpty(cnameRight)) {
                String nameRightDeCode = URLDecoder.decode(cnameRight);
                tvItem2.setText(nameRightDeCode);
            }
            String cntRight = beanRight.getCnt();
            if (!TextUtils.isEmpty(cntRight)) {
                String cntRightDeCode = URLDecoder.decode(cntRight);
                tvCnt2.setText(cntRightDeCode);
            }
            String isLockRight = beanRight.getIslock();
            if ("1".equals(isLockRight)) {
                boolean canUseVipRight = UserAccountUtil.canUseVip(mContext);
                if (canUseVipRight) {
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
            // With a single entry the right tile stays hidden.
            mFlItem2.setVisibility(View.GONE);
        }
    }
}
