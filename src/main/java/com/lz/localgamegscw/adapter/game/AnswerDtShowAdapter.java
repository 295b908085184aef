/*
 * Builds the stacked answer option views for a round inside a FrameLayout and returns them wrapped
 * as AnswerGrids for AnswerDtQuestionAdapter to bind. showAnsers sizes the container to fit every
 * option and reuses earlier inflated option views by index, inflating only the extra ones. It also
 * resets each option to its unanswered look. clearLevel detaches the pooled views while keeping
 * them for reuse, and it must run before the next showAnsers, because a view that still has a
 * parent can't be added again.
 */
package com.lz.localgamegscw.adapter.game;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamegscw.R;
import com.lz.localgamegscw.utils.LayoutParamsUtil;

import java.util.ArrayList;
import java.util.List;

public class AnswerDtShowAdapter {

	/**
	 * Pool of inflated option views, indexed by option position. It only ever grows; clearLevel
	 * detaches views but keeps them here.
	 */
	private List<View> mListAllGrids = new ArrayList<>();

	/**
	 * Returns null for a null container or empty answers. flRoot's layout params are cast to
	 * LinearLayout.LayoutParams, so its parent must be a LinearLayout.
	 */
	public List<AnswerGrids> showAnsers(Context context, FrameLayout flRoot, List<String> answer,  int picWidth, int picHeight, int space,int leftRightPadding){
		if (flRoot == null || answer == null || answer.size() <= 0) {
			return null;
		}
		List<AnswerGrids> mListAnswers = new ArrayList<>();

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) flRoot.getLayoutParams();

		int count = answer.size();
		// Each option takes its height plus one gap: 4 options of 100 px with 20 px space give 480
		// px.
		layoutParams.height =  picHeight * count + space * count;
		flRoot.setLayoutParams(layoutParams);

		// Width loses the padding on both sides, so 300 with 20 padding gives 260. Each option is
		// then shifted right by that padding.
		picWidth = picWidth - leftRightPadding * 2;

		for (int i = 0; i < count; i++) {
			//显示体型答案
			View viewGrid;
			if (mListAllGrids.size() > i) {
				viewGrid = mListAllGrids.get(i);
			} else {
				viewGrid = View.inflate(context, R.layout.view_dt_game_bottom_grid, null);
				mListAllGrids.add(viewGrid);
			}
			flRoot.addView(viewGrid);
			FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) viewGrid.getLayoutParams();
			flp.height = picHeight;
			flp.width = picWidth;
			flp.leftMargin = leftRightPadding;
			// Options are stacked by top margin: index 2, with 100 px height and 20 px space,
			// starts at 240.
			flp.topMargin = (picHeight + space) * i;
			viewGrid.setLayoutParams(flp);


			//答案容器
			FrameLayout flAnswer = viewGrid.findViewById(R.id.fl_answer);
			LinearLayout.LayoutParams lflp = (LinearLayout.LayoutParams) flAnswer.getLayoutParams();
			lflp.height = picHeight;
			lflp.width = picWidth;
			flAnswer.setLayoutParams(lflp);
			flAnswer.setBackgroundResource(R.mipmap.scdt_btnbg_normal);

			//答案
			TextView tvAnswer = viewGrid.findViewById(R.id.tv_answer);
			tvAnswer.getPaint().setFakeBoldText(true);
			tvAnswer.setText(answer.get(i));
			// Text sizes scale with option height in pixels: a height of 108 px gives 38 px answer
			// text and 34 px description text.
			int width = picHeight * 19 / 54;
			tvAnswer.setTextSize(TypedValue.COMPLEX_UNIT_PX,width);
			tvAnswer.setVisibility(View.VISIBLE);
			tvAnswer.setTextColor(Color.parseColor("#306069"));
			//解释
			TextView tvAnswerDes = viewGrid.findViewById(R.id.tv_asnwer_des);
			tvAnswerDes.setVisibility(View.INVISIBLE);
			tvAnswerDes.getPaint().setFakeBoldText(true);
			width = picHeight * 17 / 54;
			tvAnswerDes.setTextSize(TypedValue.COMPLEX_UNIT_PX,width);
			//对
			ImageView answerTIvRight = viewGrid.findViewById(R.id.iv_right);
			answerTIvRight.setVisibility(View.INVISIBLE);
			width = picHeight * 32 / 54;
			int  height = picHeight * 30 / 54;
			LayoutParamsUtil.setFrameLayoutParams(answerTIvRight, width, height, null);
			//错
			 ImageView answerTIvWrong = viewGrid.findViewById(R.id.iv_wrong);
			answerTIvWrong.setVisibility(View.INVISIBLE);
			LayoutParamsUtil.setFrameLayoutParams(answerTIvWrong, width, height, null);

			// Every option starts as unused. The right and wrong marks hidden above clear any
			// result state left on a reused view.
			AnswerGrids answerTopGrids = new AnswerGrids();
			answerTopGrids.setStatus(AnswerDtQuestionAdapter.grid_answer_status_unused);
			answerTopGrids.setViewGrid(viewGrid);
			mListAnswers.add(answerTopGrids);
		}

		return mListAnswers;
	}

	public void clearLevel(){
		if(mListAllGrids!=null){
			for(View view : mListAllGrids){
				// Views stay in the pool so the next showAnsers can add them again.
				ViewParent viewParent = view.getParent();
				if (viewParent != null) {
					((ViewGroup) viewParent).removeView(view);
				}
			}
		}
	}

	public class AnswerGrids {
		private View viewGrid;
		private int status;

		public View getViewGrid() {
			return viewGrid;
		}

		public void setViewGrid(View viewGrid) {
			this.viewGrid = viewGrid;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}
	}

}
