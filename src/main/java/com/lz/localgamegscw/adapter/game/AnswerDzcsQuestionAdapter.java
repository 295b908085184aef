/*
 * Pairs tapped answer tiles with the blanks of a question grid and judges the answer once every
 * blank holds a tile. setAnswerQuestionLevel stores the question list, the status callback and the
 * reveal delay, unpairs every blank and binds each tile's click to fillAnswer. fillAnswer writes
 * the tile's text into the first unpaired blank and hides the tile; when that blank was the last
 * unpaired one it calls checkAnswer. checkAnswer closes the click gate, then either reveals the
 * blanks in turn and reports success, or shakes the wrong ones, reports failure and may reset the
 * level after a delay. All delayed work runs on one main-looper handler, which
 * setAnswerQuestionLevel and clearLevel empty so that nothing left from an earlier level runs
 * later.
 */
package com.lz.localgamegscw.adapter.game;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lz.localgamegscw.R;
import com.lz.localgamegscw.adapter.game.DZCSAnswerShowAdapter.AnswerGrids;
import com.lz.localgamegscw.adapter.game.DZCSQuestionShowAdapter.QuestionGrid;
import com.lz.localgamegscw.interfac.IOplayGameStatus;
import com.lz.localgamegscw.utils.LitteGameUtils.SoundPoolUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the blanks of a question (DZCS, Fhl, SCSJ, SCTK) with tapped answer tiles. A tapped tile
 * goes into the first empty blank and is used up; once the last blank is filled the answer is
 * checked.
 */
public class AnswerDzcsQuestionAdapter {

	/**
	 * Taps are ignored while this is false, and it starts false, so setCanGameClick(true) must be
	 * called before any tap counts; checkAnswer sets it back to false.
	 */
	private boolean canGameClick = false;
	//答错后清空填入的字继续答题；false时本题结束
	private boolean resumeLevelWhenWrong = true;
	private Context mContext;
	/**
	 * The grids of the current level, each paired with a tile through setAnswerGrids; clearLevel
	 * sets it to null, which makes fillAnswer drop every tap.
	 */
	private List<QuestionGrid> mListQuestion;
	private IOplayGameStatus mIOplayGameStatus;
	//答对时逐格显示的间隔(ms)
	private int mIntShowDelay = 70;

	public void setCanGameClick(boolean canGameClick) {
		this.canGameClick = canGameClick;
	}

	public void setResumeLevelWhenWrong(boolean resumeLevelWhenWrong) {
		this.resumeLevelWhenWrong = resumeLevelWhenWrong;
	}

	/**
	 * Binds a level with the default reveal step of 70 ms.
	 */
	public void setAnswerQuestionLevel(Context context, List<QuestionGrid> questionGridList, List<AnswerGrids> answerGridsList,
									   IOplayGameStatus iOplayGameStatus) {
		setAnswerQuestionLevel(context, questionGridList, answerGridsList, iOplayGameStatus, 70);
	}

	public void setAnswerQuestionLevel(Context context, List<QuestionGrid> questionGridList, List<AnswerGrids> answerGridsList,
									   IOplayGameStatus iOplayGameStatus, int showDelay) {
		// Runs before the null check, so even a call with missing lists cancels reveals and resets
		// still pending from the previous level.
		mHandler.removeCallbacksAndMessages(null);
		if (questionGridList == null || answerGridsList == null) {
			return;
		}
		mContext = context;
		mListQuestion = questionGridList;
		mIOplayGameStatus = iOplayGameStatus;
		mIntShowDelay = showDelay;
		// Unpairs every grid so that one carried over from an earlier level counts as empty in
		// fillAnswer.
		for (QuestionGrid questionGrid : questionGridList) {
			if (questionGrid != null) {
				questionGrid.setAnswerGrids(null);
			}
		}
		for (final AnswerGrids answerGrids : answerGridsList) {
			if (answerGrids == null) {
				continue;
			}
			// The tile views are pooled, so this replaces the listener of the previous level.
			answerGrids.getViewGrid().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fillAnswer(answerGrids);
				}
			});
		}
	}

	//空格：非标点、待填
	private static boolean isBlank(QuestionGrid questionGrid) {
		// A grid is skipped by filling, checking, revealing and resetting when it is null, is
		// punctuation or has status 0.
		return questionGrid != null && !questionGrid.isBiaoDian() && questionGrid.getStatus() != 0;
	}

	private static TextView gridText(QuestionGrid questionGrid) {
		return questionGrid.getView().findViewById(R.id.tv_grid);
	}

	/**
	 * One pass finds the first unpaired blank and counts them all. With three blanks of which the
	 * first is paired, the second gets the tile and emptyCnt is 2, so there is no check yet; on
	 * the next tap emptyCnt is 1 and checkAnswer runs right after that tile is placed.
	 */
	private void fillAnswer(AnswerGrids answerGrids) {
		if (!canGameClick || mListQuestion == null || answerGrids.getStatus() == DZCSAnswerShowAdapter.grid_answer_status_used) {
			return;
		}
		QuestionGrid emptyGrid = null;
		int emptyCnt = 0;
		for (QuestionGrid questionGrid : mListQuestion) {
			if (isBlank(questionGrid) && questionGrid.getAnswerGrids() == null) {
				if (emptyGrid == null) {
					emptyGrid = questionGrid;
				}
				emptyCnt++;
			}
		}
		// Every blank already holds a tile, so the tap is dropped before onGridClick fires.
		if (emptyGrid == null) {
			return;
		}
		if (mIOplayGameStatus != null) {
			mIOplayGameStatus.onGridClick();
		}
		//填入第一个空格，字块用掉
		gridText(emptyGrid).setText(answerGrids.getText());
		emptyGrid.setAnswerGrids(answerGrids);
		answerGrids.setStatus(DZCSAnswerShowAdapter.grid_answer_status_used);
		answerGrids.getViewGrid().setVisibility(View.INVISIBLE);
		SoundPoolUtil.getInstance().playFillChar(mContext);
		if (emptyCnt == 1) {
			checkAnswer();
		}
	}

	/**
	 * Every blank is filled: compares each with its right string. The gate stays closed after a
	 * success, and after a failure unless resumeLevelWhenWrong reopens it.
	 */
	private void checkAnswer() {
		canGameClick = false;
		final List<QuestionGrid> wrongList = new ArrayList<>();
		for (QuestionGrid questionGrid : mListQuestion) {
			// Compares the text shown in the blank with the right string rather than the tile
			// itself, so two tiles with the same character can be swapped.
			if (isBlank(questionGrid) && !gridText(questionGrid).getText().toString().equals(questionGrid.getRightString())) {
				wrongList.add(questionGrid);
			}
		}
		if (wrongList.isEmpty()) {//正确
			// Each blank's reveal waits for its position among the blanks times mIntShowDelay:
			// with 70 ms the first runs at once, the second at 70 ms and the third at 140 ms.
			int index = 0;
			for (QuestionGrid questionGrid : mListQuestion) {
				if (!isBlank(questionGrid)) {
					continue;
				}
				final TextView textView = gridText(questionGrid);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						textView.setTextColor(Color.parseColor("#000000"));
						YoYo.with(Techniques.ZoomIn).duration(50).playOn(textView);
					}
				}, index++ * mIntShowDelay);
			}
			// The sound and onGameSuccess run at once, before the staged reveal has finished.
			SoundPoolUtil.getInstance().playFillOk(mContext);
			if (mIOplayGameStatus != null) {
				mIOplayGameStatus.onGameSuccess();
			}
			return;
		}
		//错误：抖动错字
		for (QuestionGrid questionGrid : wrongList) {
			TextView textView = gridText(questionGrid);
			textView.setTextColor(Color.parseColor("#7da193"));
			YoYo.with(Techniques.Shake).duration(100).playOn(textView);
		}
		SoundPoolUtil.getInstance().playFillError(mContext);
		if (mIOplayGameStatus != null) {
			mIOplayGameStatus.onGameFailed();
		}
		// With resumeLevelWhenWrong off, the gate stays closed and the wrong characters stay on
		// screen.
		if (!resumeLevelWhenWrong) {
			return;
		}
		//清空填入的字，字块放回，继续答题
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				for (QuestionGrid questionGrid : mListQuestion) {
					if (!isBlank(questionGrid)) {
						continue;
					}
					TextView textView = gridText(questionGrid);
					textView.setText("");
					textView.setTextColor(Color.parseColor("#306069"));
					AnswerGrids answerGrids = questionGrid.getAnswerGrids();
					if (answerGrids != null) {
						answerGrids.setStatus(DZCSAnswerShowAdapter.grid_answer_status_unused);
						answerGrids.getViewGrid().setVisibility(View.VISIBLE);
					}
					questionGrid.setAnswerGrids(null);
				}
				canGameClick = true;
			}
		}, 800);
	}

	//清空当前关
	public void clearLevel() {
		// The tile listeners are still attached, but with the list gone they return at once;
		// removing the callbacks stops reveals or resets that would otherwise change the old
		// views.
		canGameClick = false;
		mListQuestion = null;
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Also drops the context and the callback; calls made after this are harmless because
	 * clearLevel has already cleared the list that fillAnswer checks.
	 */
	public void release() {
		clearLevel();
		mContext = null;
		mIOplayGameStatus = null;
	}

	/**
	 * Bound to the main looper, so delayed reveals and resets change views on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
}
