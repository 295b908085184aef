/*
 * Shows the user's collected GsBean entries with the same row layout and clause preview as
 * ClassedListAdapter, plus a collection toggle per row. Tapping a row opens GSDetailActivity
 * through startActivityForResult on the owning MyCollectionActivity, passing the current
 * collection flag and asking for the state back. Tapping the icon calls CollectionUtils on a
 * ThreadPoolUtils worker and updates the bean's flag on success. It then swaps the icon and
 * notifies the optional iOnBtnClick listener on the UI thread, with 0 for removed or 1 for added.
 * A failed add instead registers a retry on the activity through setmRunnableAfterBuyVip.
 */
package com.lz.localgamegscw.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamegscw.R;
import com.lz.localgamegscw.activity.GSDetailActivity;
import com.lz.localgamegscw.activity.MyCollectionActivity;
import com.lz.localgamegscw.bean.GsBean;
import com.lz.localgamegscw.interfac.IOnBtnClick;
import com.lz.localgamegscw.utils.CollectionUtils;
import com.lz.localgamegscw.utils.ScreenUtils;
import com.lz.localgamegscw.utils.ThreadPoolUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.net.URLDecoder;
import java.util.List;
import java.util.regex.Pattern;

public class MyCollectionAdapter extends CommonAdapter<GsBean> {
    /**
     * This is kept as MyCollectionActivity because the adapter calls startActivityForResult,
     * runOnUiThread and setmRunnableAfterBuyVip on it.
     */
    private MyCollectionActivity mActivity;
    /**
     * An optional listener that stays null until setiOnBtnClick is called; both places that call
     * it check for null first.
     */
    private IOnBtnClick iOnBtnClick;
    private int mIntTopMargin;

    public void setiOnBtnClick(IOnBtnClick iOnBtnClick) {
        this.iOnBtnClick = iOnBtnClick;
    }

    public MyCollectionAdapter(MyCollectionActivity context, int layoutId, List<GsBean> datas) {
        super(context, layoutId, datas);
        mIntTopMargin = ScreenUtils.dp2px(context, 11);
        mActivity = context;
    }

    @Override
    protected void convert(ViewHolder holder, GsBean gsBean, int position) {
        //marginTop
        FrameLayout frameLayout = holder.getView(R.id.fl_item);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
        // Same recycling rule as the list adapter: every row's margin is written, with 11 dp only
        // at position 0.
        if (position == 0) {
            layoutParams.topMargin = mIntTopMargin;
        } else {
            layoutParams.topMargin = 0;
        }
        frameLayout.setLayoutParams(layoutParams);

        //标题
        TextView mTvTitle = holder.getView(R.id.tv_title);
        mTvTitle.getPaint().setFakeBoldText(true);
        String mTitle;
        if (TextUtils.isEmpty(gsBean.getTitle())) {
            mTitle = "";
        } else {
            mTitle = URLDecoder.decode(gsBean.getTitle());
        }
        mTvTitle.setText(mTitle);

        //朝代、作者
        TextView mTvAuthor = holder.getView(R.id.tv_author);
        String mAuthor = "";
        if (!TextUtils.isEmpty(gsBean.getChaodai())) {
            mAuthor = "[" + URLDecoder.decode(gsBean.getChaodai()) + "]";
        }

        if (!TextUtils.isEmpty(gsBean.getAuthor())) {
            mAuthor += " " + URLDecoder.decode(gsBean.getAuthor());
        }

        mTvAuthor.setText(mAuthor);

        //正文内容
        TextView mTvContent = holder.getView(R.id.tv_gs_content);
        String mContent;
        if (!TextUtils.isEmpty(gsBean.getZhengwen())) {
            mContent = URLDecoder.decode(gsBean.getZhengwen());
            char[] mContents = mContent.toCharArray();
            String mFirst = "";
            String mSecond = "";
            String mThird = "";
            String mFourth = "";
            String mClause = "";
            int mIntCnt = 0;
            // Clauses are cut at \p{P} punctuation and keep their mark. The fourth mark ends the
            // loop, and later text is not shown.
            for (char t : mContents) {
                mClause += t;
                //判断字符是否为标点符号
                if (Pattern.matches("\\p{P}", t + "")) {
                    mIntCnt++;
                    if (mIntCnt == 1) {
                        mFirst = mClause;
                        mClause = "";
                    }
                    if (mIntCnt == 2) {
                        mSecond = mClause;
                        mClause = "";
                    }
                    if (mIntCnt == 3) {
                        mThird = mClause;
                        mClause = "";
                    }
                    if (mIntCnt == 4) {
                        mFourth = mClause;
                        break;//这个的意思就是，只要出现了4个断句标点就强制断句，而且下面的剩余字符也不会显示出来了
                    }
                }
            }

            //结束循环后，若只出现了3个标点，则剩余字符作为第四句显示
            if (!TextUtils.isEmpty(mClause) && mIntCnt == 3) {
                mFourth = mClause;
            }

            // Any clause over 10 characters gives four lines; otherwise there are two lines of two
            // clauses. For example, four 6-character clauses show as two 12-character lines.
            if (mFirst.length() > 10 || mSecond.length() > 10 || mThird.length() > 10
                    || mFourth.length() > 10) {
                mContent = mFirst + "\n" + mSecond + "\n" + mThird + "\n" +
                        mFourth;
            } else {
                mContent = mFirst + mSecond + "\n" + mThird + mFourth;
            }

        } else {
            mContent = "";
        }

        mTvContent.setText(mContent);

        LinearLayout mLlItem = holder.getView(R.id.ll_item);
        String gsid = gsBean.getGsid();
        mLlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至详情页
                Intent intent = new Intent(mActivity,
                        GSDetailActivity.class);
                intent.putExtra("gsid", gsid);
                intent.putExtra("title", mTitle);
                intent.putExtra("isCollection", gsBean.isHasCollection());//传递是否收藏标记
                intent.putExtra("needBackCollectionResult", true);//是否需要传递收藏状态回来
                // Request code 3 marks this launch when MyCollectionActivity receives the result.
                // The two extras pass the current flag and ask for the collection state to be sent
                // back.
                mActivity.startActivityForResult(intent, 3);
            }
        });

        //是否收藏
        final ImageView ivSc = holder.getView(R.id.iv_sc);
        // The icon shows the bean's flag at bind time. The click handler reads that same flag to
        // choose between remove and add.
        if (gsBean.isHasCollection()) {
            ivSc.setImageResource(R.mipmap.sc_ysc);
        } else {
            ivSc.setImageResource(R.mipmap.sc_wsc);
        }

        ivSc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CollectionUtils calls run off the main thread, so every view change below is
                // posted back with runOnUiThread.
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {

                        if (gsBean == null) {
                            return;
                        }

                        if (gsBean.isHasCollection()) {
                            //已经收藏

                            //取消收藏
                            boolean success = CollectionUtils.getInstance().removeCollect(mActivity, gsBean.getGsid());
                            // The bean's flag flips only after a successful remove. On failure
                            // nothing changes and no callback fires.
                            if (success) {
                                gsBean.setHasCollection(false);
                            }

                            // The listener gets 0 before the icon switches to the not-collected
                            // image.
                            if (success && ivSc != null && mActivity instanceof Activity) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (iOnBtnClick != null) {
                                            iOnBtnClick.onClick(0);
                                        }
                                        ivSc.setImageResource(R.mipmap.sc_wsc);
                                    }
                                });
                            }

                        } else {
                            //未收藏

                            //添加收藏
                            boolean success = CollectionUtils.getInstance().addCollect(mActivity, gsBean);
                            // Only a successful add sets the flag, so after a failure it stays
                            // false and a retry takes the add branch again.
                            if (success) {
                                gsBean.setHasCollection(true);
                            } else {
                                //收藏失败时，设置购买vip后要执行的操作

                                mActivity.setmRunnableAfterBuyVip(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (ivSc != null) {
                                            // performClick goes through this same listener, so the
                                            // retry reads the current bean flag and, if it is
                                            // still not collected, calls addCollect again.
                                            ivSc.performClick();//重新调用一次点击事件
                                        }
                                    }
                                });
                            }

                            // The listener gets 1 before the icon switches to the collected image.
                            // A failed add changes nothing on screen here.
                            if (success && ivSc != null) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (iOnBtnClick != null) {
                                            iOnBtnClick.onClick(1);
                                        }
                                        ivSc.setImageResource(R.mipmap.sc_ysc);
                                    }
                                });
                            }
                        }
                    }
                });
            }
        });

    }
}
