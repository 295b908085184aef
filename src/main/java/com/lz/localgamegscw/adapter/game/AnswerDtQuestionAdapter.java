/*
 * Wires the answer option views built by AnswerDtShowAdapter into a one-shot quiz round and plays
 * the result on both the options and the question grids. setAnswerQuestionLevel attaches a click
 * listener to each option. The first accepted click, gated by canGameClick, compares the option's
 * text with the answer string and marks the option right or wrong. It then writes that text
 * character by character into the question grids and reports success or failure through
 * IOplayGameStatus. onAnswerQuestionTimeOut reveals the correct option from the list kept by the
 * last setup call, and delayed UI steps run through a main-looper Handler that release clears.
 */
package com.lz.localgamegscw.adapter.game;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lz.localgamegscw.R;
import com.lz.localgamegscw.adapter.game.AnswerDtShowAdapter.AnswerGrids;
import com.lz.localgamegscw.adapter.game.DZCSQuestionShowAdapter.QuestionGrid;
import com.lz.localgamegscw.interfac.IOplayGameStatus;
import com.lz.localgamegscw.utils.LitteGameUtils.SoundPoolUtil;

import java.util.List;

public class AnswerDtQuestionAdapter {

	/**
	 * Starts false, so clicks are ignored until the caller enables them. A click turns it back
	 * off, which allows one answer per round.
	 */
	private boolean canGameClick = false;
	/**
	 * Options of the current round, kept so a timeout can find the correct one. It is null after
	 * clearLevel or release.
	 */
	private List<AnswerGrids> mListCurrentAnswer;

	//表示：选中
	public final static int grid_answer_status_used = 8;
	//表示：没选中
	public final static int grid_answer_status_unused = 7;

	public boolean isCanGameClick() {
		return canGameClick;
	}

	public void setCanGameClick(boolean canGameClick) {
		this.canGameClick = canGameClick;
	}


	/**
	 * Returns without binding anything if either list is null or the answer string is empty.
	 * Options are compared by their displayed text, so the answer string must equal one option's
	 * text exactly to count as correct.
	 */
	public void setAnswerQuestionLevel(final Context context, final List<QuestionGrid> questionGridList, final List<AnswerGrids> answerGridsList,  String asnwerString
			 , IOplayGameStatus iOplayGameStatus) {
		if (questionGridList == null || answerGridsList == null || TextUtils.isEmpty(asnwerString)) {
			return;
		}

		mListCurrentAnswer = answerGridsList;

		for (AnswerGrids answerGrids : answerGridsList) {
			if (answerGrids == null) {
				continue;
			}
			View view = answerGrids.getViewGrid();

			final FrameLayout flAnswer = view.findViewById(R.id.fl_answer);
			final TextView tvAnswer = view.findViewById(R.id.tv_answer);
			final TextView tvAnswerDes = view.findViewById(R.id.tv_asnwer_des);
			ImageView ivRight = view.findViewById(R.id.iv_right);
			final ImageView ivWrong = view.findViewById(R.id.iv_wrong);

			flAnswer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!canGameClick) {
						return;
					}
					// Cleared before any outcome work, so a second tap during the animations can't
					// report a second result.
					canGameClick = false;

					if (iOplayGameStatus != null) {
						iOplayGameStatus.onGridClick();
					}

					String content = tvAnswer.getText().toString();

					if (!asnwerString.equals(content)) {//错误
						ivWrong.setVisibility(View.VISIBLE);
						flAnswer.setBackgroundResource(R.mipmap.scdt_btnbg_wrong);
						tvAnswer.setTextColor(Color.parseColor("#ffffff"));

						//显示正确的答案
						View viewOK = null;

						// Finds the first option whose text equals the answer, so that option can
						// be highlighted as correct.
						for (AnswerGrids answerGrids : answerGridsList) {
							View view = answerGrids.getViewGrid();
							TextView tvAnswerT = view.findViewById(R.id.tv_answer);
							if (asnwerString.equals(tvAnswerT.getText().toString())) {
								viewOK = view;
								break;
							}
						}

						if (viewOK != null) {
							final TextView tvAnswerDesT = viewOK.findViewById(R.id.tv_asnwer_des);
							final FrameLayout flAnswerT = viewOK.findViewById(R.id.fl_answer);
							final TextView tvAnswerT = viewOK.findViewById(R.id.tv_answer);
							// The 200 ms delay lets the wrong mark show first, before the correct
							// option is highlighted.
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									tvAnswerT.setTextColor(Color.parseColor("#fefefe"));
									flAnswerT.setBackgroundResource(R.mipmap.scdt_btnbg_right);
									tvAnswerDesT.setVisibility(View.VISIBLE);
									YoYo.with(Techniques.FadeInLeft).duration(500).playOn(tvAnswerDesT);
								}
							},200);

						}


						//抖动
						char[] chars = content.toCharArray();
						// The wrong option's characters fill the fillable question grids in order,
						// skipping punctuation grids and grids with status 0. Grids past the text
						// length stay unchanged: a 3-character option over 4 fillable grids leaves
						// the last grid as it was.
						int errorPosition = 0;
						for (QuestionGrid questionGrid : questionGridList) {
							if (questionGrid != null && !questionGrid.isBiaoDian() && questionGrid.getStatus() != 0) {
								if (errorPosition < chars.length) {
									TextView questionTVCD = questionGrid.getView().findViewById(R.id.tv_grid);
									char word = chars[errorPosition];
									errorPosition++;
									questionTVCD.setText(word + "");
									questionTVCD.setTextColor(Color.parseColor("#7da193"));
									YoYo.with(Techniques.Shake).duration(100).playOn(questionTVCD);
								}
							}
						}
						SoundPoolUtil.getInstance().playFillError(context);


						//游戏结束
						if (iOplayGameStatus != null) {
							iOplayGameStatus.onGameFailed();
						}
						return;
					} else {//正确

						ivRight.setVisibility(View.VISIBLE);
						flAnswer.setBackgroundResource(R.mipmap.scdt_btnbg_right);
						SoundPoolUtil.getInstance().playFillOk(context);
						tvAnswer.setTextColor(Color.parseColor("#fefefe"));
						//显示进去
						char[] chars = content.toCharArray();
						int charPosition = 0;
						for (int i = 0; i < questionGridList.size(); i++) {
							QuestionGrid questionGrid = questionGridList.get(i);
							if (questionGrid != null && !questionGrid.isBiaoDian() && questionGrid.getStatus() != 0) {
								if (charPosition < chars.length) {
									final char w = chars[charPosition];
									charPosition++;
									final int finalI = i;
									// The delay uses the grid index i, not charPosition, so
									// skipped punctuation grids still add to the stagger. For
									// example, the grid at index 3 appears after 210 ms.
									mHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											if (questionGrid != null) {
												TextView questionTVCD = questionGrid.getView().findViewById(R.id.tv_grid);

												questionTVCD.setText(w + "");
												questionTVCD.setTextColor(Color.parseColor("#000000"));
												YoYo.with(Techniques.ZoomIn).duration(50).playOn(questionTVCD);
											}

										}
									},finalI * 70);
								}


							}
						}

						//游戏成功
						if (iOplayGameStatus != null) {
							// Reported right away, while the staggered character reveals are still
							// pending on the handler.
							iOplayGameStatus.onGameSuccess();
						}
					}


				}
			});
		}


	}

	//答题的时候，时间超时
	public void onAnswerQuestionTimeOut(String answer) {
		// Needs a prior setAnswerQuestionLevel call. Unlike a wrong click, it highlights the
		// correct option at once and leaves canGameClick unchanged.
		if (mListCurrentAnswer == null || TextUtils.isEmpty(answer)) {
			return;
		}
		//显示正确的答案
		View viewOK = null;

		for (AnswerGrids answerGrids : mListCurrentAnswer) {
			View view = answerGrids.getViewGrid();
			TextView tvAnswerT = view.findViewById(R.id.tv_answer);
			if (answer.equals(tvAnswerT.getText().toString())) {
				viewOK = view;
				break;
			}
		}

		if (viewOK != null) {
			final TextView tvAnswerDesT = viewOK.findViewById(R.id.tv_asnwer_des);
			final FrameLayout flAnswerT = viewOK.findViewById(R.id.fl_answer);
			final TextView tvAnswerT = viewOK.findViewById(R.id.tv_answer);
			tvAnswerT.setTextColor(Color.parseColor("#fefefe"));
			flAnswerT.setBackgroundResource(R.mipmap.scdt_btnbg_right);
			tvAnswerDesT.setVisibility(View.VISIBLE);
			YoYo.with(Techniques.FadeInLeft).duration(500).playOn(tvAnswerDesT);

		}
	}


	//清空当前关
	public void clearLevel() {
		canGameClick = false;
		mListCurrentAnswer = null;
	}

	public void release() {
		mListCurrentAnswer = null;
		if (mHandler != null) {
			// Dropping pending runnables keeps delayed reveals from touching views after teardown.
			// The handler is then nulled, so the delayed steps in setAnswerQuestionLevel need a
			// new instance after this.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}

	/**
	 * Bound to the main looper so delayed runnables update views on the UI thread. It is created
	 * when the instance is constructed, whatever its position in the class.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
}
