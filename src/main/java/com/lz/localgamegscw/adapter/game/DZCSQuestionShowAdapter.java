/*
 * Lays out a puzzle as rows of single-character cells inside a caller-supplied vertical container
 * and returns one QuestionGrid per cell in reading order, marking each cell as already shown
 * (status 0) or as a blank to fill (status 1). Each of the three show methods takes one string per
 * row, can append an extra trailing string to a row, and reveals a cell when its running position
 * is listed in indexList. Row layouts and cell views are pooled in two lists shared by all three
 * methods and reused across calls, so clearLevel must detach them before the next show call adds
 * them to a parent again.
 */
package com.lz.localgamegscw.adapter.game;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamegscw.R;
import com.lz.localgamegscw.utils.LayoutParamsUtil;
import com.lz.localgamegscw.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the row and cell view pools for one puzzle container, so one instance should back one
 * container and be cleared between levels.
 */
public class DZCSQuestionShowAdapter {

    /**
     * Cell pool indexed by the cell's position across all rows, not within its row; it only grows,
     * and a slot keeps whichever grid layout first inflated it, even if a later call comes from a
     * different show method.
     */
    private List<View> mListAllGrids = new ArrayList<>();
    /**
     * Row pool indexed by row number; rows are reused the same way as cells and are never removed
     * from the list.
     */
    private List<LinearLayout> mListAllRows = new ArrayList<>();

    /**
     * Cell side is size pixels and text is 24/30 of it; each char of a row, plus that row's
     * optional appended string, becomes one cell. Returns null when there are no rows or size is
     * not positive.
     */
    public List<QuestionGrid> showQuestion(Context context, LinearLayout llContainer, int size, String[] rowsStringQuestion,
                                           String[] rowsStringAnswerIndex, List<Integer> indexList) {
        if (rowsStringQuestion != null && rowsStringQuestion.length > 0 && size > 0) {
            List<QuestionGrid> questionGrids = new ArrayList<>();
            int index = 0;
            int startIndex = 0;
            for (int i = 0; i < rowsStringQuestion.length; i++) {
                LinearLayout linearLayout;
                // Reuse the pooled row for this row number, creating it on first need; a pooled
                // row still attached from a previous call would make addView below throw
                // IllegalStateException, which is why clearLevel comes first.
                if (mListAllRows.size() > i) {
                    linearLayout = mListAllRows.get(i);
                } else {
                    linearLayout = new LinearLayout(context);
                    mListAllRows.add(linearLayout);
                }
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                llContainer.addView(linearLayout);
                // The params come from llContainer's addView, so they exist and are LinearLayout
                // params only because the row was just added to a LinearLayout; this line must
                // stay after addView.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
                // Only rows after the first get a 7dp gap above them, so the block has no extra
                // space at its top.
                if (i == 0) {
                    layoutParams.topMargin = 0;
                } else {
                    layoutParams.topMargin = ScreenUtils.dp2px(context, 7);
                }
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.CENTER;
                linearLayout.setGravity(Gravity.CENTER);
                linearLayout.setLayoutParams(layoutParams);
                //一行字符串
                String question = rowsStringQuestion[i];
                boolean isHasBiaoDian = false;
                // A non-empty entry is appended to the row text; only its last char is later
                // treated as the punctuation cell, any earlier chars of it become ordinary cells.
                if (rowsStringAnswerIndex != null && rowsStringAnswerIndex.length > i && !TextUtils.isEmpty(rowsStringAnswerIndex[i])) {
                    question = question + rowsStringAnswerIndex[i];
                    isHasBiaoDian = true;
                }
                char[] chars = question.toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    View view;
                    // index counts cells over the whole puzzle, so row 2's first cell reuses the
                    // pool slot right after row 1's last cell.
                    if (mListAllGrids.size() > index) {
                        view = mListAllGrids.get(index);
                    } else {
                        view = View.inflate(context, R.layout.view_dzcsquestion_grid, null);
                        mListAllGrids.add(view);
                    }
                    linearLayout.addView(view);
                    FrameLayout flGrid = view.findViewById(R.id.fl_grid_text);
                    LayoutParamsUtil.setLinearLayoutParams(flGrid, size, size, null);
                    View viewBg = view.findViewById(R.id.view_bg);
                    TextView tvGrid = view.findViewById(R.id.tv_grid);

                    //文字大小
                    int textSize = 24 * size / 30;
                    // Integer math in pixels: size 60 gives a text size of 24*60/30 = 48 px, size
                    // 31 gives 24.
                    tvGrid.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    tvGrid.getPaint().setFakeBoldText(true);
                    tvGrid.setGravity(Gravity.CENTER);
                    tvGrid.setIncludeFontPadding(false);
                    tvGrid.setPadding(0, 0, 0, 0);
                    View bottomLine = view.findViewById(R.id.view_gird_bottom_line);
                    // Every visual property is set again here because a recycled cell still
                    // carries the text, colors and visibility from its previous use.
                    viewBg.setVisibility(View.INVISIBLE);
                    bottomLine.setVisibility(View.VISIBLE);
                    //创建一个正确结果对象
                    QuestionGrid questionGrid = new QuestionGrid();
                    questionGrid.setRightString(chars[j] + "");
                    // startIndex is the cell's position counting across rows but skipping each
                    // row's trailing punctuation cell; this check comes first, so a punctuation
                    // cell whose position is listed is revealed with isBiaoDian false.
                    if (indexList != null && indexList.contains(startIndex)) {
                        questionGrid.setBiaoDian(false);
                        questionGrid.setStatus(0);
                        //显示答案
                        tvGrid.setText(chars[j] + "");
                        tvGrid.setTextColor(Color.parseColor("#000000"));
                        LayoutParamsUtil.setLinearLayoutParams(bottomLine, 0, ViewGroup.LayoutParams.MATCH_PARENT, null);
                    } else if (rowsStringAnswerIndex != null && isHasBiaoDian && j == chars.length - 1) {
                        questionGrid.setBiaoDian(true);
                        questionGrid.setStatus(0);
                        //显示答案
                        tvGrid.setText(chars[j] + "");
                        tvGrid.setTextColor(Color.parseColor("#000000"));
                        LayoutParamsUtil.setLinearLayoutParams(bottomLine, 0, ViewGroup.LayoutParams.MATCH_PARENT, null);
                    } else {
                        // Blank cell: the answer char is kept only in the QuestionGrid, the
                        // TextView stays empty, and the underline gets textSize as its first
                        // dimension while revealed cells get 0.
                        questionGrid.setBiaoDian(false);
                        questionGrid.setStatus(1);
                        //待填的空格
                        tvGrid.setText("");
                        tvGrid.setTextColor(Color.parseColor("#306069"));
                        LayoutParamsUtil.setLinearLayoutParams(bottomLine, textSize, ViewGroup.LayoutParams.MATCH_PARENT, null);
                    }
                    questionGrid.setView(view);
                    questionGrids.add(questionGrid);
                    /**
                     * 因为有标点符号的时候,标点符号式不算数的
                     */
                    if (isHasBiaoDian && j == chars.length - 1) {
                        // The punctuation cell hides its background entirely and does not advance
                        // startIndex, so positions in indexList refer only to fillable chars.
                        viewBg.setVisibility(View.GONE);
                    } else {
                        startIndex++;
                    }
                    // index advances for every cell, punctuation included, so it always matches
                    // the size of the returned list.
                    index++;
                }
            }
            // The list is fresh per call while the views inside it come from the shared pool, so
            // grids from an earlier call point at views that may now show other chars.
            return questionGrids;
        } else {
            return null;
        }
    }

    /**
     * Same row and position logic as showQuestion with a 4dp row gap and a different cell layout;
     * cells fill the row width and are size pixels tall, with the background square, text and
     * underline scaled to size/31.
     */
    public List<QuestionGrid> showSctkQuestion(Context context, LinearLayout llContainer, int size, String[] rowsStringQuestion,
                                               String[] rowsStringAnswerIndex, List<Integer> indexList) {
        if (rowsStringQuestion != null && rowsStringQuestion.length > 0 && size > 0) {
            List<QuestionGrid> questionGrids = new ArrayList<>();
            int index = 0;
            int startIndex = 0;
            for (int i = 0; i < rowsStringQuestion.length; i++) {
                LinearLayout linearLayout;
                // Shares mListAllRows with the other show methods, so rows made by any of them are
                // reused here.
                if (mListAllRows.size() > i) {
                    linearLayout = mListAllRows.get(i);
                } else {
                    linearLayout = new LinearLayout(context);
                    mListAllRows.add(linearLayout);
                }
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                llContainer.addView(linearLayout);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
                if (i == 0) {
                    layoutParams.topMargin = 0;
                } else {
                    layoutParams.topMargin = ScreenUtils.dp2px(context, 4);
                }
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.CENTER;
                linearLayout.setGravity(Gravity.CENTER);
                linearLayout.setLayoutParams(layoutParams);
                //一行字符串
                String question = rowsStringQuestion[i];
                boolean isHasBiaoDian = false;
                if (rowsStringAnswerIndex != null && rowsStringAnswerIndex.length > i && !TextUtils.isEmpty(rowsStringAnswerIndex[i])) {
                    question = question + rowsStringAnswerIndex[i];
                    isHasBiaoDian = true;
                }
                char[] chars = question.toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    View view;
                    if (mListAllGrids.size() > index) {
                        view = mListAllGrids.get(index);
                    } else {
                        view = View.inflate(context, R.layout.view_sctkquestion_grid, null);
                        mListAllGrids.add(view);
                    }
                    linearLayout.addView(view);
                    FrameLayout flGridTextContainer = view.findViewById(R.id.fl_grid_text);
                    // Unlike showQuestion the cell width is MATCH_PARENT, so how cells share a
                    // row's width depends on the cell layout's own settings.
                    LayoutParamsUtil.setLinearLayoutParams(flGridTextContainer, FrameLayout.LayoutParams.MATCH_PARENT, size, null);
                    View viewBg = view.findViewById(R.id.view_bg);
                    // Sizes scale from a 31 px design: size 62 gives a 50 px background, a 10 px
                    // margin value, 38 px text, 8 px text bottom offset and a 48 by 4 px
                    // underline.
                    int bgSize = 25 * size / 31;
                    int top = 5 * size / 31;
                    LayoutParamsUtil.setFrameLayoutParams(viewBg, bgSize, bgSize, new int[]{top, 0, top, 0});
                    TextView tvGrid = view.findViewById(R.id.tv_grid);
                    //文字大小
                    tvGrid.setTextSize(TypedValue.COMPLEX_UNIT_PX, 19 * size / 31);
                    LayoutParamsUtil.setFrameLayoutParams(tvGrid, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, new int[]{0, 0, 0, 4 * size / 31});
                    tvGrid.getPaint().setFakeBoldText(true);
                    tvGrid.setGravity(Gravity.CENTER);
                    tvGrid.setIncludeFontPadding(false);
                    tvGrid.setPadding(0, 0, 0, 0);
                    View bottomLine = view.findViewById(R.id.view_gird_bottom_line);
                    LayoutParamsUtil.setFrameLayoutParams(bottomLine, 24 * size / 31, 2 * size / 31, null);
                    // Background and underline start hidden and only blank cells show them below;
                    // revealed cells keep both GONE.
                    viewBg.setVisibility(View.GONE);
                    bottomLine.setVisibility(View.GONE);
                    //创建一个正确结果对象
                    QuestionGrid questionGrid = new QuestionGrid();
                    questionGrid.setRightString(chars[j] + "");
                    // Same reveal order as showQuestion: a listed position wins, then the trailing
                    // punctuation char, otherwise the cell is a blank.
                    if (indexList != null && indexList.contains(startIndex)) {
                        questionGrid.setBiaoDian(false);
                        questionGrid.setStatus(0);
                        //显示答案
                        tvGrid.setText(chars[j] + "");
                        tvGrid.setTextColor(Color.parseColor("#000000"));
                    } else if (rowsStringAnswerIndex != null && isHasBiaoDian && j == chars.length - 1) {
                        questionGrid.setBiaoDian(true);
                        questionGrid.setStatus(0);
                        //显示答案
                        tvGrid.setText(chars[j] + "");
                        tvGrid.setTextColor(Color.parseColor("#000000"));
                    } else {
                        questionGrid.setBiaoDian(false);
                        questionGrid.setStatus(1);
                        //待填的空格
                        tvGrid.setText("");
                        tvGrid.setTextColor(Color.parseColor("#306069"));
                        // A blank shows the underline and makes the background INVISIBLE, so it
                        // keeps its space in the layout without being drawn.
                        bottomLine.setVisibility(View.VISIBLE);
                        viewBg.setVisibility(View.INVISIBLE);
                    }
                    questionGrid.setView(view);
                    questionGrids.add(questionGrid);
                    /**
                     * 因为有标点符号的时候,标点符号式不算数的
                     */
                    if (isHasBiaoDian && j == chars.length - 1) {
                        // Forces the background GONE on the punctuation cell and leaves startIndex
                        // unchanged, as in showQuestion.
                        viewBg.setVisibility(View.GONE);
                    } else {
                        startIndex++;
                    }
                    index++;
                }
            }
            return questionGrids;
        } else {
            return null;
        }
    }

    /**
     * Same row and position logic again, reusing the showSctkQuestion cell layout but filling the
     * container in both directions, with text and underline scaled to size/25 and no background
     * square.
     */
    public List<QuestionGrid> showScdtQuestion(Context context, LinearLayout llContainer, int size, String[] rowsStringQuestion,
                                               String[] rowsStringAnswerIndex, List<Integer> indexList) {
        if (rowsStringQuestion != null && rowsStringQuestion.length > 0 && size > 0) {
            List<QuestionGrid> questionGrids = new ArrayList<>();
            int index = 0;
            int startIndex = 0;
            for (int i = 0; i < rowsStringQuestion.length; i++) {
                LinearLayout linearLayout;
                if (mListAllRows.size() > i) {
                    linearLayout = mListAllRows.get(i);
                } else {
                    linearLayout = new LinearLayout(context);
                    mListAllRows.add(linearLayout);
                }
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                llContainer.addView(linearLayout);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
                if (i == 0) {
                    layoutParams.topMargin = 0;
                } else {
                    layoutParams.topMargin = ScreenUtils.dp2px(context, 4);
                }
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.CENTER;
                linearLayout.setGravity(Gravity.CENTER);
                linearLayout.setLayoutParams(layoutParams);
                //一行字符串
                String question = rowsStringQuestion[i];
                boolean isHasBiaoDian = false;
                if (rowsStringAnswerIndex != null && rowsStringAnswerIndex.length > i && !TextUtils.isEmpty(rowsStringAnswerIndex[i])) {
                    question = question + rowsStringAnswerIndex[i];
                    isHasBiaoDian = true;
                }
                char[] chars = question.toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    View view;
                    if (mListAllGrids.size() > index) {
                        view = mListAllGrids.get(index);
                    } else {
                        // Inflates the same layout as showSctkQuestion, while pooled slots may
                        // still hold cells inflated by showQuestion's layout.
                        view = View.inflate(context, R.layout.view_sctkquestion_grid, null);
                        mListAllGrids.add(view);
                    }
                    linearLayout.addView(view);
                    FrameLayout flGridTextContainer = view.findViewById(R.id.fl_grid_text);
                    // The text container is MATCH_PARENT in both directions here, so cell size
                    // comes from the surrounding layout rather than from size.
                    LayoutParamsUtil.setLinearLayoutParams(flGridTextContainer, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, null);
                    View viewBg = view.findViewById(R.id.view_bg);
                    // The background is hidden for every cell in this mode, blanks included.
                    viewBg.setVisibility(View.GONE);
                    TextView tvGrid = view.findViewById(R.id.tv_grid);
                    //文字大小
                    tvGrid.setTextSize(TypedValue.COMPLEX_UNIT_PX, 23 * size / 25);
                    // Size 50 gives 46 px text, an 8 px bottom offset on the text and a 50 by 4 px
                    // underline.
                    LayoutParamsUtil.setFrameLayoutParams(tvGrid, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, new int[]{0, 0, 0, 4 * size / 25});
                    tvGrid.getPaint().setFakeBoldText(true);
                    tvGrid.setGravity(Gravity.CENTER);
                    tvGrid.setIncludeFontPadding(false);
                    tvGrid.setPadding(0, 0, 0, 0);
                    View bottomLine = view.findViewById(R.id.view_gird_bottom_line);

                    // The underline spans the full size and starts INVISIBLE so every cell
                    // reserves the same height whether or not it is a blank.
                    LayoutParamsUtil.setFrameLayoutParams(bottomLine, size, 2 * size / 25, null);
                    bottomLine.setVisibility(View.INVISIBLE);
                    //创建一个正确结果对象
                    QuestionGrid questionGrid = new QuestionGrid();
                    questionGrid.setRightString(chars[j] + "");
                    if (indexList != null && indexList.contains(startIndex)) {
                        questionGrid.setBiaoDian(false);
                        questionGrid.setStatus(0);
                        //显示答案
                        tvGrid.setText(chars[j] + "");
                        tvGrid.setTextColor(Color.parseColor("#000000"));
                    } else if (rowsStringAnswerIndex != null && isHasBiaoDian && j == chars.length - 1) {
                        questionGrid.setBiaoDian(true);
                        questionGrid.setStatus(0);
                        //显示答案
                        tvGrid.setText(chars[j] + "");
                        tvGrid.setTextColor(Color.parseColor("#000000"));
                    } else {
                        questionGrid.setBiaoDian(false);
                        questionGrid.setStatus(1);
                        //待填的空格
                        tvGrid.setText("");
                        tvGrid.setTextColor(Color.parseColor("#306069"));
                        // Only blanks show the underline; revealed and punctuation cells keep it
                        // INVISIBLE.
                        bottomLine.setVisibility(View.VISIBLE);
                    }
                    questionGrid.setView(view);
                    questionGrids.add(questionGrid);
                    /**
                     * 因为有标点符号的时候,标点符号式不算数的
                     */
                    if (isHasBiaoDian && j == chars.length - 1) {
                        //不计算
                    } else {
                        // As in the other methods, only non-punctuation cells advance the position
                        // used to match indexList.
                        startIndex++;
                    }
                    index++;
                }
            }
            return questionGrids;
        } else {
            return null;
        }
    }

    /**
     * Detaches every pooled row from its container and every cell from its row, but keeps both
     * pools, so the next show call reuses the same views without any addView hitting a view that
     * already has a parent.
     */
    public void clearLevel() {
        if (mListAllRows != null) {
            for (LinearLayout linearLayout : mListAllRows) {
                // A row may never have been attached, for example past the row count of the last
                // call, so the parent is checked before removal.
                ViewParent viewParent = linearLayout.getParent();
                if (viewParent != null) {
                    ViewGroup viewGroup = (ViewGroup) viewParent;
                    viewGroup.removeView(linearLayout);
                }
                // Emptying the row releases its cells, which is what the later cell loop and the
                // next show call rely on.
                linearLayout.removeAllViews();
            }
        }
        // Catches cells that are still attached to some parent after the rows were emptied.
        if (mListAllGrids != null) {
            for (View view : mListAllGrids) {
                ViewParent viewParent = view.getParent();
                if (viewParent != null) {
                    ViewGroup viewGroup = (ViewGroup) viewParent;
                    viewGroup.removeView(view);
                }
            }
        }
    }

    /**
     * Result record for one cell; it is an inner class, so each instance holds a reference to the
     * adapter that made it.
     */
    public class QuestionGrid {
        private View view;
        /**
         * The single correct char for this cell, stored even when the TextView is left empty.
         */
        private String rightString;
        /**
         * 0 when the char is shown from the start, 1 when it is a blank to fill; the show methods
         * set no other value.
         */
        private int status;
        /**
         * True only for a revealed trailing char of a row with appended text that was not matched
         * through indexList.
         */
        private boolean isBiaoDian;

        /**
         * Not set by the show methods; it stays null until a caller links an answer grid.
         */
        private DZCSAnswerShowAdapter.AnswerGrids answerGrids;

        public DZCSAnswerShowAdapter.AnswerGrids getAnswerGrids() {
            return answerGrids;
        }

        public void setAnswerGrids(DZCSAnswerShowAdapter.AnswerGrids answerGrids) {
            this.answerGrids = answerGrids;
        }

        public View getView() {
            return view;
        }

        public void setView(View view) {
            this.view = view;
        }

        public String getRightString() {
            return rightString;
        }

        public void setRightString(String rightString) {
            this.rightString = rightString;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public boolean isBiaoDian() {
            return isBiaoDian;
        }

        public void setBiaoDian(boolean biaoDian) {
            isBiaoDian = biaoDian;
        }
    }
}
