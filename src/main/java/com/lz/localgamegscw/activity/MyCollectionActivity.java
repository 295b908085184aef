/*
 * Shows the user's saved GsBean entries as a list with a "current / capacity" counter and an
 * expansion panel for raising that capacity. Entries are read from DbService on a pool thread and
 * then shown on the UI thread; capacity is shown as "/无限" for VIP users and as "/N" from
 * CollectionUtils otherwise. The adapter's button callback changes the counter by reading back the
 * displayed text, so the two TextViews act as shared state. The panel offers a rewarded ad that
 * adds 10 capacity, or a VIP purchase whose follow-up runs from onActivityResult with request
 * 10001; request 3 removes an entry that was uncollected elsewhere.
 */
package com.lz.localgamegscw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamegscw.R;
import com.lz.localgamegscw.adapter.MyCollectionAdapter;
import com.lz.localgamegscw.bean.ClickBean;
import com.lz.localgamegscw.bean.GsBean;
import com.lz.localgamegscw.interfac.IOnBtnClick;
import com.lz.localgamegscw.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamegscw.utils.ClickUtil;
import com.lz.localgamegscw.utils.CollectionUtils;
import com.lz.localgamegscw.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamegscw.utils.LayoutParamsUtil;
import com.lz.localgamegscw.utils.ScreenUtils;
import com.lz.localgamegscw.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamegscw.utils.ThreadPoolUtils;
import com.lz.localgamegscw.utils.ToastUtils;
import com.lz.localgamegscw.utils.UserAccountUtil;
import com.lz.localgamegscw.utils.db.DbService;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * @description 我的收藏
 */
public class MyCollectionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Backing list handed to the adapter; it is only cleared, refilled or trimmed, never replaced,
     * so the adapter keeps seeing this same instance.
     */
    private List<GsBean> mListData;
    private MyCollectionAdapter mAdapter;
    private LinearLayout mLinearKongPage;
    private LinearLayout mLinearCollecitonInfo;
    private TextView mTextCurrentCnt;
    private TextView mTextTotalRongLiang;

    private LinearLayout mLinearKuoRongBtn;
    private LinearLayout mLinearFloat;
    private FrameLayout mFramePage;

    /**
     * Set when the panel's enter animation starts and cleared in onAnimationEnd, so taps on the
     * expand button during the animation are ignored.
     */
    private boolean isShowFloat;
    /**
     * Stored when the VIP button is tapped, then run once and cleared by a successful 10001
     * result.
     */
    private Runnable mRunnableAfterBuyVip;//购买vip之后的回调

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        FrameLayout flPage = findViewById(R.id.fl_page);
        // The status bar is made translucent above, so the page and the title bar are pushed down
        // by its height to stay below it.
        flPage.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);

        FrameLayout flTitle = findViewById(R.id.fl_title);
        flTitle.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);

        RecyclerView recyclearview = findViewById(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclearview.setLayoutManager(manager);
        mListData = new ArrayList<>();
        mAdapter = new MyCollectionAdapter(this, R.layout.item_collection_list, mListData);
        recyclearview.setAdapter(mAdapter);
        mAdapter.setiOnBtnClick(new IOnBtnClick() {
            @Override
            public void onClick(Object... obj) {
                // The counter has no separate field: the new count is worked out from what the two
                // TextViews currently display.
                if (null == mTextCurrentCnt || null == mTextTotalRongLiang)
                    return;
                String strCurrent = mTextCurrentCnt.getText().toString();
                String strTotal = mTextTotalRongLiang.getText().toString();
                if (TextUtils.isEmpty(strCurrent) || TextUtils.isEmpty(strTotal))
                    return;

                // The capacity label holds a leading slash, so "/30" becomes "30" before parsing.
                strTotal = strTotal.replace("/", "");
                int currentCnt = Integer.parseInt(strCurrent);
                // obj[0] must be an Integer: 0 decrements and any other value increments. Example
                // with "/30" and 30 shown: type 1 gives 31, which is clamped to 30; type 0 with 0
                // shown stays at 0.
                int type = (int) obj[0];
                // With an unlimited label only the lower bound of 0 is enforced.
                if (strTotal.contains("无限")) {
                    if (type == 0) {
                        currentCnt = currentCnt - 1;
                        if (currentCnt < 0) {
                            currentCnt = 0;
                        }
                        mTextCurrentCnt.setText(currentCnt + "");
                    } else {
                        currentCnt = currentCnt + 1;
                        mTextCurrentCnt.setText(currentCnt + "");
                    }
                } else {
                    int total = Integer.parseInt(strTotal);
                    if (type == 0) {
                        currentCnt = currentCnt - 1;
                        if (currentCnt < 0) {
                            currentCnt = 0;
                        }
                        mTextCurrentCnt.setText(currentCnt + "");
                    } else {
                        currentCnt = currentCnt + 1;
                        if (currentCnt > total) {
                            currentCnt = total;
                        }
                        mTextCurrentCnt.setText(currentCnt + "");
                    }
                }

            }
        });
        OverScrollDecoratorHelper.setUpOverScroll(recyclearview, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        ImageView ivClose = findViewById(R.id.iv_close_page);
        ivClose.setOnClickListener(this);

        mLinearCollecitonInfo = findViewById(R.id.ll_collection_info);
        mTextCurrentCnt = findViewById(R.id.tv_current_cnt);
        mTextTotalRongLiang = findViewById(R.id.tv_rongliang_cnt);
        mLinearKuoRongBtn = findViewById(R.id.ll_kuorong);
        // VIP users get unlimited capacity, so they never see the expand button.
        if (UserAccountUtil.canUseVip(this)) {
            mLinearKuoRongBtn.setVisibility(View.GONE);
        } else {
            mLinearKuoRongBtn.setVisibility(View.VISIBLE);
        }
        mLinearKuoRongBtn.setOnClickListener(this);
        mLinearFloat = findViewById(R.id.ll_kuorong_page_float);
        mFramePage = findViewById(R.id.fl_kuorong_page);
        mFramePage.setOnClickListener(this);
        // Panel width is the screen width minus 72dp, and its height keeps a 310:276 ratio.
        // Example: at 1080px wide and density 3, 1080-216=864, and 864*276/310 = 769.
        int width = ScreenUtils.getScreenWidth(this) - ScreenUtils.dp2px(this, 72);
        int height = width * 276 / 310;

        FrameLayout flContent = findViewById(R.id.fl_content);
        LayoutParamsUtil.setLinearLayoutParams(flContent, -1, height, null);

        TextView tvFull = findViewById(R.id.tv_full);
        // Child offsets are fractions of that height on a 276-unit scale; with height 769 this top
        // offset is 769*63/276 = 175.
        LayoutParamsUtil.setFrameLayoutParams(tvFull, -1, -1, new int[]{0, height * 63 / 276, 0, 0});

        LinearLayout llKuorongDes = findViewById(R.id.ll_kuorong_des);
        LayoutParamsUtil.setFrameLayoutParams(llKuorongDes, -1, -1, new int[]{0, height * 110 / 276, 0, 0});

        FrameLayout flGetBtn = findViewById(R.id.fl_getbtn);
        flGetBtn.setOnClickListener(this);
        // The get button is inset height*62/276 on both sides and starts at 148/276 of the height;
        // the VIP button below uses the same sides and starts at 195/276.
        LayoutParamsUtil.setFrameLayoutParams(flGetBtn, -1, -1, new int[]{height * 62 / 276, height * 148 / 276, height * 62 / 276, 0});

        LinearLayout llCzVip = findViewById(R.id.ll_czvip);
        LayoutParamsUtil.setFrameLayoutParams(llCzVip, -1, -1, new int[]{height * 62 / 276, height * 195 / 276, height * 62 / 276, 0});
        llCzVip.setOnClickListener(this);

        mLinearKongPage = findViewById(R.id.ll_kong_page);
        // Loaded last because the UI-thread callback touches the views looked up above.
        loadCurrentXhyList();
    }

    //从数据库加载收藏列表
    private void loadCurrentXhyList() {
        // The database query runs off the main thread; its results are applied through
        // runOnUiThread because views may only change on the main thread.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                List<GsBean> list = DbService.getInstance().queryAllCollectGs(MyCollectionActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty result shows the empty page and hides the counter row;
                        // otherwise the count is the list size and the capacity comes from VIP
                        // status or queryMaxVolume.
                        if (null != list && list.size() > 0) {
                            //show
                            mLinearKongPage.setVisibility(View.GONE);
                            mLinearCollecitonInfo.setVisibility(View.VISIBLE);
                            mTextCurrentCnt.setText(list.size() + "");
                            if (UserAccountUtil.canUseVip(MyCollectionActivity.this)) {
                                mTextTotalRongLiang.setText("/无限");
                            } else {
                                int vol = CollectionUtils.getInstance().queryMaxVolume(MyCollectionActivity.this);
                                mTextTotalRongLiang.setText("/" + vol);
                            }
                            mListData.clear();
                            mListData.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            //kong
                            mLinearKongPage.setVisibility(View.VISIBLE);
                            mLinearCollecitonInfo.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks that mAntiShake rejects are dropped before any branch runs.
        if (mAntiShake.check(v))
            return;
        int id = v.getId();
        if (id == R.id.iv_close_page) {
            finish();
        } else if (id == R.id.fl_kuorong_page) {
            // Tapping the panel's backdrop closes it.
            mFramePage.setVisibility(View.GONE);
        } else if (id == R.id.ll_kuorong) {
            if (isShowFloat)
                return;
            isShowFloat = true;
            mFramePage.setVisibility(View.VISIBLE);
            //show
            mLinearFloat.clearAnimation();
            Animation animationUp = AnimationUtils.loadAnimation(this, R.anim.main_in);
            animationUp.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isShowFloat = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mLinearFloat.startAnimation(animationUp);
        } else if (id == R.id.fl_getbtn) {
            // Plays a rewarded ad; the capacity and counter change only in playSuccess.
            AdPlayUtil.getInstance(MyCollectionActivity.this).playJlAd(MyCollectionActivity.this, new AdPlayUtil.AdPlayStatus() {
                @Override
                public void playShow(AdShowBean adShowBean) {
                }

                @Override
                public void playSuccess(AdSuccessBean adSuccessBean) {
                    mFramePage.setVisibility(View.GONE);
                    if (UserAccountUtil.canUseVip(MyCollectionActivity.this)) {
                        mTextTotalRongLiang.setText("/无限");
                    } else {
                        // Capacity is raised by 10 over the current queryMaxVolume and saved, then
                        // read back for the label, e.g. 30 is saved as 40 and shown as "/40".
                        SharedPreferencesUtil.getInstance(MyCollectionActivity.this).setMaxCollectionVolumeByUser(CollectionUtils.getInstance().queryMaxVolume(MyCollectionActivity.this) + 10);
                        ToastUtils.showShortToast("已增加10条收藏容量!");
                        int vol = CollectionUtils.getInstance().queryMaxVolume(MyCollectionActivity.this);
                        mTextTotalRongLiang.setText("/" + vol);
                    }
                    // Ad details are reported only when a success bean is supplied; the capacity
                    // change has already happened either way.
                    if (adSuccessBean != null) {
                        String posId = adSuccessBean.getCodeid();
                        String advId = adSuccessBean.getType();
                        int price = adSuccessBean.getClickCnt();
                        //上报数据
                        GameActionUpLoadUtil.submitAdAction(MyCollectionActivity.this, "add_collection", advId, posId, price);
                    }
                }

                @Override
                public void playFailed(AdErrorBean adErrorBean) {
                    // A null error or error code -1 returns quietly; any other error shows a
                    // failure toast.
                    if (adErrorBean == null || adErrorBean.getErrorCode() == -1)
                        return;
                    ToastUtils.showShortToast("广告加载失败");
                }
            });
        } else if (id == R.id.ll_czvip) {
            // The follow-up is stored before the click is dispatched, so it is already in place
            // when the 10001 result arrives.
            setmRunnableAfterBuyVip(new Runnable() {
                @Override
                public void run() {
                    mFramePage.setVisibility(View.GONE);
                    mLinearKuoRongBtn.setVisibility(View.GONE);
                    mTextTotalRongLiang.setText("/无限");
                }
            });
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("czVip");
            ClickUtil.click(this, clickBean);
        }
    }

    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    public void onBackPressed() {
        // Back first closes the expansion panel if it is open; only a second press leaves the
        // page.
        if (null != mFramePage && mFramePage.getVisibility() == View.VISIBLE) {
            mFramePage.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    /**
     * 处理返回的收藏状态以及购买vip的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 3 carries "gsid" and "isCollection". The flag defaults to true, so a missing
        // extra leaves the list unchanged.
        if (requestCode == 3) {
            if (resultCode == RESULT_OK && data != null) {
                if (mListData != null && mListData.size() > 0 && mAdapter != null) {
                    String gsId = data.getStringExtra("gsid");
                    boolean isCollection = data.getBooleanExtra("isCollection", true);
                    // Entries with an empty id are skipped, and only the first entry whose id
                    // matches is handled.
                    for (int i = 0; i < mListData.size(); i++) {
                        GsBean bean = mListData.get(i);
                        String id = bean.getGsid();
                        if (TextUtils.isEmpty(id))
                            continue;
                        if (id.equals(gsId)) {
                            //找到当前位置 删除
                            if (!isCollection) {
                                // After removal the counter is set from the new list size and the
                                // empty page is toggled; the break below stops the loop before it
                                // can go on over the shortened list.
                                mListData.remove(bean);
                                mTextCurrentCnt.setText(mListData.size() + "");
                                mAdapter.notifyDataSetChanged();
                                if (mListData != null && mListData.size() > 0) {
                                    //show
                                    mLinearKongPage.setVisibility(View.GONE);
                                    mLinearCollecitonInfo.setVisibility(View.VISIBLE);
                                } else {
                                    //kong
                                    mLinearKongPage.setVisibility(View.VISIBLE);
                                    mLinearCollecitonInfo.setVisibility(View.GONE);
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }

        //用户购买vip之后
        if (10001 == requestCode) {
            // -1 is the value of RESULT_OK. "paysuccess" defaults to false, so a result without it
            // changes nothing.
            if (-1 == resultCode && data != null) {
                boolean paySuccess = data.getBooleanExtra("paysuccess", false);
                if (paySuccess) {
                    mLinearKuoRongBtn.setVisibility(View.GONE);
                    mTextTotalRongLiang.setText("/无限");
                    // The stored follow-up also closes the panel; it is cleared after running so a
                    // later result cannot run it again.
                    if (null != mRunnableAfterBuyVip) {
                        mRunnableAfterBuyVip.run();
                        mRunnableAfterBuyVip = null;
                    }
                }
            }
        }
    }
}
