/*
 * Places answer tiles in a grid of absolute positions inside a FrameLayout and returns one
 * AnswerGrids record per tile, for AnswerDzcsQuestionAdapter to bind. The tile views come from a
 * pool that grows when needed and is reused level after level. clearLevel detaches the pooled
 * views from their parent but keeps them. It has to run before the next showAnsers, because
 * addView throws if the view already has a parent.
 */
package com.lz.localgamegscw.adapter.game;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.localgamegscw.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer tiles of DZCS, Fhl, SCSJ and SCTK: one tile per character, in rows of the given
 * column count, centred in the container.
 */
public class DZCSAnswerShowAdapter {

    /**
     * Tile states: AnswerDzcsQuestionAdapter ignores taps on used tiles and sets them back to
     * unused when it resets after a wrong answer.
     */
    public static final int grid_answer_status_unused = 0;
    public static final int grid_answer_status_used = 1;

    /**
     * A pool of tile views reused across levels.
     */
    private List<View> mListAllGrids = new ArrayList<>();

    /**
     * Uses the default tile font colour.
     */
    public List<AnswerGrids> showAnsers(Context context, FrameLayout flRoot, List<String> answer, int screenWidth, int columnCount, int gridSize, int space) {
        return showAnsers(context, flRoot, answer, screenWidth, columnCount, gridSize, space, "#306069");
    }

    public List<AnswerGrids> showAnsers(Context context, FrameLayout flRoot, List<String> answer, int screenWidth, int columnCount, int gridSize, int space, String fontColor) {
        // Returns null, not an empty list, when there is no container or no answers, so callers
        // must check for null.
        if (flRoot == null || answer == null || answer.size() <= 0) {
            return null;
        }
        List<AnswerGrids> mListAnswers = new ArrayList<>();
        // Left offset that centres a full row: a width of 720 with 6 columns of 100 and a space of
        // 10 gives (720 - 600 - 50) / 2 = 35. A shorter last row starts at the same offset, so it
        // is not centred on its own.
        int startX = (screenWidth - columnCount * gridSize - (columnCount - 1) * space) / 2;
        for (int i = 0; i < answer.size(); i++) {
            View viewGrid;
            // Reuses pool view i or inflates a new one and appends it, so the pool always holds as
            // many views as the largest answer list shown so far.
            if (mListAllGrids.size() > i) {
                viewGrid = mListAllGrids.get(i);
            } else {
                viewGrid = View.inflate(context, R.layout.view_dzcs_answer_grid, null);
                mListAllGrids.add(viewGrid);
            }
            // Added first, so that it gets FrameLayout params from the container.
            flRoot.addView(viewGrid);
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) viewGrid.getLayoutParams();
            flp.width = gridSize;
            flp.height = gridSize;
            // Tile i goes to column i % columnCount and row i / columnCount: with 6 columns, tile
            // 7 is at column 1, row 1, left 35 + 110 = 145, top 110.
            flp.leftMargin = startX + (i % columnCount) * (gridSize + space);
            flp.topMargin = (i / columnCount) * (gridSize + space);
            viewGrid.setLayoutParams(flp);
            // A pooled view may still be hidden from its last use as a tile, so visibility and
            // clickability are reset here.
            viewGrid.setVisibility(View.VISIBLE);
            viewGrid.setClickable(true);

            TextView tvGrid = viewGrid.findViewById(R.id.tv_grid);
            tvGrid.getPaint().setFakeBoldText(true);
            // Text size is 24/46 of the tile size in whole pixels: a tile of 100 gives 2400 / 46 =
            // 52 px.
            tvGrid.setTextSize(TypedValue.COMPLEX_UNIT_PX, gridSize * 24 / 46);
            tvGrid.setTextColor(Color.parseColor(fontColor));
            tvGrid.setText(answer.get(i));

            AnswerGrids answerGrids = new AnswerGrids();
            answerGrids.setStatus(grid_answer_status_unused);
            answerGrids.setViewGrid(viewGrid);
            answerGrids.setText(answer.get(i));
            mListAnswers.add(answerGrids);
        }
        return mListAnswers;
    }

    /**
     * Detaches the pooled tiles but keeps them for the next level.
     */
    public void clearLevel() {
        for (View view : mListAllGrids) {
            ViewParent viewParent = view.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(view);
            }
        }
    }

    /**
     * A non-static inner class, so each record refers to its adapter; it holds the tile view, its
     * used state and the text that is copied into a blank.
     */
    public class AnswerGrids {
        private View viewGrid;
        private int status;
        private String text;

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

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
