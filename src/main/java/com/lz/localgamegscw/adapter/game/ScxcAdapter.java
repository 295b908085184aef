/*
 * Builds a grid-swapping puzzle level inside a FrameLayout and runs its clicks. showLevel pairs up
 * the chosen positions and gives each grid in a pair the other's text. It then places reusable
 * grid views row by row and attaches a listener that swaps text between two selected grids.
 * mListGridData holds the right and current text for each swappable position, and
 * mSelectedView/mSelectedIndex hold the pending first selection. canGridClick gates both clicks
 * and hints, and is false until setCanGridClick(true). The hint methods click the grid whose text
 * belongs in the selected grid, so the normal swap path does the work; clearLevel must run before
 * showLevel is reused.
 */
package com.lz.localgamegscw.adapter.game;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.localgamegscw.R;
import com.lz.localgamegscw.activity.ScxcActivity;
import com.lz.localgamegscw.interfac.IOnStatus;
import com.lz.localgamegscw.interfac.IOplayGameStatus;
import com.lz.localgamegscw.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamegscw.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgamegscw.utils.ToastUtils;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 格子交换模式
 *
 * 每次随机两个格子，互换其文字后都不在正确位置。
 * 玩家点击两个格子将其文字调换，让其回到正确的位置，其他格子不可点击。
 */
public class ScxcAdapter {

    /**
     * Views inflated so far, reused by position in later levels; this list only grows and is never
     * cleared.
     */
    private List<View> mListAllGrids = new ArrayList<>(); //所有格子
    /**
     * Views shown in the current level, in position order; the hint methods search this list for
     * the grid to click.
     */
    private List<View> mListCurrentLevelGrids = new ArrayList<>(); //当前关卡显示的格子

    /**
     * One entry per swappable position, always added in pairs; index is a position in mListDatas,
     * not in this list.
     */
    private List<GridData> mListGridData = new ArrayList<>();
    /**
     * Kept in step with mSelectedView: -1 exactly when no grid is selected.
     */
    private int mSelectedIndex = -1; //选中的index
    private View mSelectedView;

    /**
     * Cleared while a click or hint is being handled so a second one is ignored; clearLevel also
     * sets it false.
     */
    private boolean canGridClick;

    public void setCanGridClick(boolean canGridClick) {
        this.canGridClick = canGridClick;
    }

    /**
     * 显示关卡
     *
     * @param mContext            上下文
     * @param mFlGameContent      布局id
     * @param mListDatas          随机游戏用到的所有内容
     * @param mFlGameContentWidth 布局宽度
     * @param mMaxColNumber       每行最大列数
     * @param mGridWidth          格子宽度
     * @param mLevelSpacing       格子间隔
     * @param finalChooseIndexes  本关显示的下标id
     * @param fontColor           文字颜色
     */
    public void showLevel(Context mContext,
                          FrameLayout mFlGameContent,
                          List<String> mListDatas,
                          int mFlGameContentWidth,
                          int mMaxColNumber,
                          int mGridWidth,
                          int mLevelSpacing,
                          List<Integer> finalChooseIndexes,
                          String fontColor,
                          IOplayGameStatus ioPlayGameStatus) {
        // Missing or empty input leaves the layout and all state unchanged.
        if (null == mFlGameContent || null == mListDatas || mListDatas.size() <= 0 || null == finalChooseIndexes || finalChooseIndexes.size() <= 0) {
            return;
        }

        // Positions that receive swapped text; every other position shows its own text and is
        // locked.
        List<Integer> currentLevelflagIndex = new ArrayList<>(); //当前关卡需要填空的index

        //先随机两个数（为两个格子，两个格子互换后，都不对号),为一组
        while (finalChooseIndexes.size() > 0){
            // Both picks are random and may land on the same slot; then the texts are equal and
            // the loop simply tries again.
            int index1 = (int) (Math.random() * finalChooseIndexes.size());
            int index2 = (int) (Math.random() * finalChooseIndexes.size());
            // With two left, the same-slot pick is ruled out by forcing the pair to positions 0
            // and 1.
            if(finalChooseIndexes.size() == 2){ //为最后两个，重新安排
                index1 = 0;
                index2 = 1;
            }
            int realIndex1 = finalChooseIndexes.get(index1);
            int realIndex2 = finalChooseIndexes.get(index2);

            // A pair is kept only if the texts differ, so after the swap neither grid shows its
            // right text.
            if(!mListDatas.get(realIndex1).equals(mListDatas.get(realIndex2))){
                GridData gridData1 = new GridData();
                // Example: text A at position 3 and text B at position 5 gives grid 3 showing B
                // with right text A, and grid 5 showing A with right text B.
                gridData1.setFillString(mListDatas.get(realIndex2));
                gridData1.setIndex(realIndex1);
                gridData1.setRightString(mListDatas.get(realIndex1));

                GridData gridData2 = new GridData();
                gridData2.setFillString(mListDatas.get(realIndex1));
                gridData2.setIndex(realIndex2);
                gridData2.setRightString(mListDatas.get(realIndex2));

                mListGridData.add(gridData1);
                mListGridData.add(gridData2);

                // The Integer cast selects remove(Object), so the value is removed rather than the
                // element at that index; the caller's list is emptied in the process.
                finalChooseIndexes.remove((Integer) realIndex1); //移除对象，非下标
                finalChooseIndexes.remove((Integer) realIndex2); //移除对象，非下标

                currentLevelflagIndex.add(realIndex1);
                currentLevelflagIndex.add(realIndex2);
            }else {
                // The last two positions with equal text can never form a valid pair, so the loop
                // stops and both stay unswapped and locked.
                if(finalChooseIndexes.size() == 2){ //为最后两个，不然死循环
                    break;
                }
            }
        }

        //计算内容高度
        FrameLayout.LayoutParams contentLp = (FrameLayout.LayoutParams) mFlGameContent.getLayoutParams();
        // Rows are n / cols rounded up, e.g. 10 items with 4 columns gives 3 rows.
        int rowCount = (int) Math.ceil(mListDatas.size() * 1.00 / mMaxColNumber);
        // With 3 rows, grid 100 and spacing 10 the height is 3*100 + 2*10 = 320.
        contentLp.height = rowCount * mGridWidth + (rowCount - 1) * mLevelSpacing;
        mFlGameContent.setLayoutParams(contentLp);

        //布局文字块位置
        int size = mListDatas.size();
        int firstLineStartX = 0; //第一个位置
        if (rowCount > 1) { //超过一行
            // Several rows centre a full row, e.g. width 1000, 4 columns, grid 100, spacing 10
            // gives (1000-400-30)/2 = 285; a short last row starts at the same x and is not
            // centred.
            firstLineStartX = (mFlGameContentWidth - mGridWidth * mMaxColNumber - (mMaxColNumber - 1) * mLevelSpacing) / 2;
        }else { //只有一行
            // A single row centres only the items it actually has.
            firstLineStartX = (mFlGameContentWidth - mListDatas.size() * mGridWidth - (mListDatas.size() - 1) * mLevelSpacing) / 2;
        }

        for (int i = 0; i < size; i++) {
            View gridView;
            // Views are matched to positions by index, so a grid view may show a different text in
            // each level.
            if (mListAllGrids.size() > i) { //是否已有的view
                gridView = mListAllGrids.get(i);
            } else {
                gridView = View.inflate(mContext, R.layout.view_game_bottom_grid, null);
                mListAllGrids.add(gridView);
            }
            final int capturedIndex = i;

            mListCurrentLevelGrids.add(gridView);

            // Added before its params are read: addView gives the view FrameLayout params, which
            // the cast below relies on, and it fails if the view still has a parent.
            mFlGameContent.addView(gridView);

            // Row-major placement, e.g. i=6 with 4 columns is col 2, row 1, so x = start +
            // 2*(grid+spacing) and y = grid+spacing.
            int col = capturedIndex % mMaxColNumber;
            int row = capturedIndex / mMaxColNumber;
            int startX = firstLineStartX + col * (mGridWidth + mLevelSpacing);
            int startY = row * (mGridWidth + mLevelSpacing);

            //更新格子布局
            FrameLayout.LayoutParams gridLp = (FrameLayout.LayoutParams) gridView.getLayoutParams();
            gridLp.width = mGridWidth;
            gridLp.height = mGridWidth;
            gridLp.leftMargin = startX;
            gridLp.topMargin = startY;
            gridView.setLayoutParams(gridLp);

            RelativeLayout rl_grid = gridView.findViewById(R.id.rl_grid);
            // The cast requires rl_grid's parent in the layout to be a LinearLayout.
            LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) rl_grid.getLayoutParams();
            lp1.height = mGridWidth;
            lp1.width = mGridWidth;
            rl_grid.setLayoutParams(lp1);

            final TextView tvGrid = gridView.findViewById(R.id.tv_grid);
            // Text size is 24/46 of the grid width in pixels with integer division, e.g. 92 px
            // grid gives 48 px text.
            tvGrid.setTextSize(TypedValue.COMPLEX_UNIT_PX, mGridWidth * 24 / 46);
            tvGrid.getPaint().setFakeBoldText(true);
            tvGrid.setVisibility(View.VISIBLE);
            // An empty color keeps the layout's text color; a string Color.parseColor cannot read
            // throws IllegalArgumentException.
            if (!TextUtils.isEmpty(fontColor)) {
                tvGrid.setTextColor(Color.parseColor(fontColor));
            }

            final ImageView viewBg = gridView.findViewById(R.id.iv_grid_bg2);
            viewBg.setVisibility(View.VISIBLE);

            // Only positions from the pairs get a click listener.
            if (currentLevelflagIndex.size() > 0 && currentLevelflagIndex.contains(i)) { //可以交换的格子
                rl_grid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is cleared for the whole handling and set again at the end or
                        // on deselect.
                        if(!canGridClick){
                            return;
                        }

                        canGridClick = false;

                        //判断下标
                        if (null == mSelectedView) {  //第一次点击
                            // First tap only records the selection and highlights it; no text
                            // changes yet.
                            mSelectedView = gridView;
                            mSelectedIndex = capturedIndex;

                            ImageView selectedViewBg = mSelectedView.findViewById(R.id.iv_grid_bg2);
                            selectedViewBg.setImageResource(R.mipmap.scxc_on);

                            SoundPoolUtil.getInstance().playSelGrid(mContext);

                        } else { //第二次点击
                            // Tapping the selected grid again deselects it and plays the same
                            // sound.
                            if (mSelectedView == gridView) { //取消选中
                                //回复
                                ImageView selectedViewBg = mSelectedView.findViewById(R.id.iv_grid_bg2);
                                selectedViewBg.setImageResource(R.mipmap.scxc_an);

                                mSelectedView = null;
                                mSelectedIndex = -1;

                                canGridClick = true;

                                SoundPoolUtil.getInstance().playSelGrid(mContext);
                                return;
                            }

                            //用于交换
                            ImageView selectedViewBg = mSelectedView.findViewById(R.id.iv_grid_bg2);
                            RelativeLayout selectedViewRelative = mSelectedView.findViewById(R.id.rl_grid);
                            TextView selectedTv = mSelectedView.findViewById(R.id.tv_grid);
                            // Both texts are read before either TextView is changed, so the swap
                            // does not lose one of them.
                            String selectedString = selectedTv.getText().toString();
                            String currentString = tvGrid.getText().toString();

                            //两个TV交换
                            selectedTv.setText(currentString);
                            tvGrid.setText(selectedString);

                            //数据交换
                            boolean isRight = false; //有没有放对位置
                            // Updates the entries of both grids; each grid that now holds its
                            // right text is locked with the done background and loses its
                            // listener, and one correct grid is enough for isRight.
                            for (GridData gridData : mListGridData) {
                                int dealIndex = gridData.getIndex();
                                if (dealIndex == mSelectedIndex) {
                                    gridData.setFillString(currentString);
                                    if (currentString.equals(gridData.getRightString())) { //填对了
                                        selectedViewBg.setImageResource(R.mipmap.public_bg_input);
                                        selectedViewRelative.setOnClickListener(null);
                                        selectedViewRelative.setClickable(false);
                                        isRight = true;
                                    }else {
                                        // A wrong result only removes the first grid's highlight;
                                        // the tapped grid keeps the background it already had.
                                        selectedViewBg.setImageResource(R.mipmap.scxc_an);
                                    }
                                }
                                if (dealIndex == capturedIndex) {
                                    gridData.setFillString(selectedString);
                                    if (selectedString.equals(gridData.getRightString())) {
                                        viewBg.setImageResource(R.mipmap.public_bg_input);
                                        rl_grid.setOnClickListener(null);
                                        rl_grid.setClickable(false);
                                        isRight = true;
                                    }
                                }
                            }

                            // The selection is cleared after every swap, right or wrong, so the
                            // next tap starts a new pair.
                            mSelectedView = null;
                            mSelectedIndex = -1;

                            //交换完毕
                            if(isRight){ //是否放对位置
                                SoundPoolUtil.getInstance().playFillOk(mContext); //填对
                            }else {
                                SoundPoolUtil.getInstance().playFillChar(mContext); //填错
                            }

                            //判断是否填完了
                            boolean isOver = true;
                            // The level is finished only when every entry's fill text equals its
                            // right text; onGameSuccess fires once per completing swap.
                            for (GridData gridData : mListGridData) {
                                //不等就未完成
                                String s1 = gridData.getFillString();
                                String s2 = gridData.getRightString();
                                if(!s1.equals(s2)){
                                    isOver = false;
                                }
                            }

                            if(isOver){ //完成
                                if(null != ioPlayGameStatus){
                                    ioPlayGameStatus.onGameSuccess();
                                }
                            }
                        }

                        // Reached after every swap, so clicks are enabled again even after the
                        // level is finished.
                        canGridClick = true;
                    }
                });
                rl_grid.setClickable(true);

                //初始显示
                if(null == mSelectedView){ //作为被选中的第一个
                    mSelectedView = gridView;
                    mSelectedIndex = capturedIndex;
                    viewBg.setImageResource(R.mipmap.scxc_on);
                }else {
                    viewBg.setImageResource(R.mipmap.scxc_an);
                }

                //填充当前文本
                for (GridData gridData : mListGridData) {
                    if(gridData.getIndex() == i){
                        tvGrid.setText(gridData.getFillString());
                        break;
                    }
                }

            } else { //不可交换
                // Locked grids show their own text with the done background.
                rl_grid.setOnClickListener(null);
                rl_grid.setClickable(false);
                viewBg.setImageResource(R.mipmap.public_bg_input);

                String s = mListDatas.get(capturedIndex);
                tvGrid.setText(s);
            }
        }
    }

    /**
     * Hint that first shows an ad; it needs a selected grid and blocks grid clicks until the ad
     * result arrives.
     */
    public void onTishiClickAd(final ScxcActivity scxcActivity, final IOnStatus callback) {
        if(!canGridClick){
            return;
        }

        canGridClick = false;

        if (null != mSelectedView && mSelectedIndex >= 0) {

            AdPlayUtil.AdPlayStatus adPlayStatus = new AdPlayUtil.AdPlayStatus() {
                @Override
                public void playSuccess(AdSuccessBean bean) {
                    // Must be set before performClick below, or the grid listener would return at
                    // once.
                    canGridClick = true;

                    String rightString = "";
                    // Looks up the right text for the selected position; it stays empty if no
                    // entry matches.
                    for (GridData gridData : mListGridData) {
                        if(gridData.getIndex() == mSelectedIndex){
                            rightString = gridData.getRightString();
                            break;
                        }
                    }

                    if (TextUtils.isEmpty(rightString) || mListCurrentLevelGrids.size() <= 0) {
                        ToastUtils.showShortToast("提示异常！");
                        if(callback != null){
                            callback.onFailed();
                        }
                    }else {
                        for (View listCurrentLevelGrid : mListCurrentLevelGrids) {
                            TextView tvGrid = listCurrentLevelGrid.findViewById(R.id.tv_grid);
                            RelativeLayout rl_grid = listCurrentLevelGrid.findViewById(R.id.rl_grid);
                            // Only unlocked grids are candidates, so a locked grid showing the
                            // same text is skipped; clicking the match swaps its text into the
                            // selected grid, which then holds its right text.
                            if(rl_grid.isClickable() && rightString.equals(tvGrid.getText().toString())){ //为可点击状态
                                rl_grid.performClick(); //触发点击,这个点击是成功
                                break;
                            }
                        }

                        // Reported as success even if no grid matched and nothing was clicked.
                        if(callback != null){
                            callback.onSuccess();
                        }

                        //埋点
                        if (null != bean) {
                            String codeid = bean.getCodeid();
                            String type = bean.getType();
                            int clickCnt = bean.getClickCnt();
                            // The ad action is reported with the tag ts_xc and the values from the
                            // success bean.
                            GameActionUpLoadUtil.submitAdAction(
                                    scxcActivity,
                                    "ts_xc",
                                    type,
                                    codeid,
                                    clickCnt);
                        }
                    }
                }

                @Override
                public void playFailed(AdErrorBean bean) {
                    // A failed ad gives back click access; an error code of -1 shows no toast.
                    if(callback != null){
                        callback.onFailed();
                    }
                    canGridClick = true;
                    if(null != bean){
                        int errorCode = bean.getErrorCode();
                        if(errorCode != -1){
                            ToastUtils.showShortToast("广告加载失败");
                        }
                    }
                }

                @Override
                public void playShow(AdShowBean bean) {

                }
            };
            // The result arrives through the adPlayStatus callbacks above, which also restore
            // canGridClick.
            AdPlayUtil.getInstance(scxcActivity).playJlAd(scxcActivity, adPlayStatus);

        } else { //没有选中的
            // Without a selection there is nothing to fill, so the hint fails and clicks are
            // enabled again.
            ToastUtils.showShortToast("请选择一个需要交换的格子！");
            if(callback != null){
                callback.onFailed();
            }

            canGridClick = true;
        }
    }

    /**
     * Same hint as onTishiClickAd but with no ad and no action report.
     */
    public void tishiDirect(ScxcActivity baseContentActivity, final IOnStatus callback) {
        if(!canGridClick){
            return;
        }

        canGridClick = false;

        if (null != mSelectedView && mSelectedIndex >= 0) {

            // Enabled before performClick so the grid listener does not ignore the click.
            canGridClick = true;

            String rightString = "";
            for (GridData gridData : mListGridData) {
                if(gridData.getIndex() == mSelectedIndex){
                    rightString = gridData.getRightString();
                    break;
                }
            }

            if (TextUtils.isEmpty(rightString) || mListCurrentLevelGrids.size() <= 0) {
                ToastUtils.showShortToast("提示异常！");
                if(callback != null){
                    callback.onFailed();
                }
            }else {
                for (View listCurrentLevelGrid : mListCurrentLevelGrids) {
                    TextView tvGrid = listCurrentLevelGrid.findViewById(R.id.tv_grid);
                    RelativeLayout rl_grid = listCurrentLevelGrid.findViewById(R.id.rl_grid);
                    if(rl_grid.isClickable() && rightString.equals(tvGrid.getText().toString())){ //为可点击状态
                        rl_grid.performClick(); //触发点击,这个点击是成功
                        break;
                    }
                }

                if(callback != null){
                    callback.onSuccess();
                }
            }


        } else { //没有选中的
            ToastUtils.showShortToast("请选择一个需要交换的格子！");
            if(callback != null){
                callback.onFailed();
            }

            canGridClick = true;
        }
    }

    /**
     * 下一关清空上一关
     */
    public void clearLevel() {
        // Resets all per-level state and leaves grid clicks disabled until setCanGridClick(true)
        // is called.
        mListCurrentLevelGrids.clear();
        mSelectedIndex = -1;
        mListGridData.clear();
        mSelectedView = null;
        canGridClick = false;

        // Views are detached but kept in mListAllGrids, so the next showLevel can add them again
        // without an error.
        if (null != mListAllGrids) {
            for (View listAllGrid : mListAllGrids) {
                ViewParent parent = listAllGrid.getParent();
                if (null != parent) {
                    ViewGroup viewParent = (ViewGroup) parent;
                    viewParent.removeView(listAllGrid);
                }
            }
        }
    }

    /**
     * Right text and current text for one swappable position; index is the position in the level's
     * text list.
     */
    class GridData {
        //格子下标
        private int index;
        //正确答案
        private String rightString;
        //填空的文本
        private String fillString;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getRightString() {
            return rightString;
        }

        public void setRightString(String rightString) {
            this.rightString = rightString;
        }

        public String getFillString() {
            return fillString;
        }

        public void setFillString(String fillString) {
            this.fillString = fillString;
        }
    }

}
