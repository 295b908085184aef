/*
 * Binds GsBean entries to RecyclerView rows through CommonAdapter. convert fills each row with the
 * URL-decoded title, the dynasty and author, and a short preview of the text. The preview splits
 * the text at punctuation into at most four clauses and lays them out on two or four lines.
 * Tapping a row opens GSDetailActivity with the entry's gsid and decoded title.
 */
package com.lz.localgamegscw.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamegscw.R;
import com.lz.localgamegscw.activity.GSDetailActivity;
import com.lz.localgamegscw.bean.GsBean;
import com.lz.localgamegscw.utils.ScreenUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.net.URLDecoder;
import java.util.List;
import java.util.regex.Pattern;

public class ClassedListAdapter extends CommonAdapter<GsBean> {

    private int mIntTopMargin;

    public ClassedListAdapter(Context context, int layoutId, List<GsBean> datas) {
        super(context, layoutId, datas);
        // 11 dp is converted to pixels once and used as the top margin of the first row only.
        mIntTopMargin = ScreenUtils.dp2px(context, 11);
    }

    @Override
    protected void convert(ViewHolder holder, GsBean gsBean, int position) {
        //marginTop
        FrameLayout frameLayout = holder.getView(R.id.fl_item);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
        // Rows are recycled, so every row's margin is set explicitly. Without the else branch, a
        // reused first-row view would keep the extra gap further down the list.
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
        // The dynasty goes in brackets, then a space and the author, e.g. "[唐] 李白". With no
        // dynasty the text starts with the space.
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
            // Each character is appended before it is tested, so every clause keeps its closing
            // punctuation. \p{P} is the Unicode punctuation category, so it matches both Chinese
            // and ASCII marks.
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
                    // At the fourth punctuation mark the loop stops, and any text after it is not
                    // shown.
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

            // Example: 床前明月光，疑是地上霜。举头望明月，低头思故乡。 gives four 6-character clauses, none over 10, so
            // the else branch shows two lines of two clauses each. Any clause over 10 characters
            // puts all four clauses on separate lines.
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
                Intent intent = new Intent(mContext,
                        GSDetailActivity.class);
                intent.putExtra("gsid", gsid);
                // mTitle is the decoded title, or empty when the bean has none.
                intent.putExtra("title", mTitle);
                mContext.startActivity(intent);
            }
        });
    }

}
