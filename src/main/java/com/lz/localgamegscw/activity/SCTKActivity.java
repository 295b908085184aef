/*
 * Runs one poem fill-in level at a time. It fetches the next "tk" level from the game service,
 * lays out the question rows and a shuffled tile grid, and lets AnswerDzcsQuestionAdapter drive
 * play through the IOplayGameStatus callbacks. getLevelData always clears the previous level
 * first, and setLevelData builds the rows and tiles from the GsBean. onGameSuccess reports the
 * level to the server, records the poem id locally on a worker thread, and shows the next-level
 * frame once the report succeeds. finish releases the adapter and the sound pool.
 */
package com.lz.localgamegscw.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamegscw.R;
import com.lz.localgamegscw.adapter.game.AnswerDzcsQuestionAdapter;
import com.lz.localgamegscw.adapter.game.DZCSAnswerShowAdapter;
import com.lz.localgamegscw.adapter.game.DZCSQuestionShowAdapter;
import com.lz.localgamegscw.bean.GsBean;
import com.lz.localgamegscw.interfac.IOplayGameStatus;
import com.lz.localgamegscw.utils.HTTPUtils.HttpUtil;
import com.lz.localgamegscw.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgamegscw.utils.RequestFailStausUtil;
import com.lz.localgamegscw.utils.ScreenUtils;
import com.lz.localgamegscw.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamegscw.utils.ThreadPoolUtils;
import com.lz.localgamegscw.utils.ToastUtils;
import com.lz.localgamegscw.utils.db.DbService;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.Request;

/**
 * 诗词填空: fill the blanks of a couplet with the tiles.
 */
public class SCTKActivity extends BaseActivity implements View.OnClickListener, IOplayGameStatus {

    private TextView mTextLevel;
    private LinearLayout mLinearQuestionContainer;
    private ImageView mImageRightOrWrongIcon;
    private LinearLayout mLinearGsYuanWen;
    private TextView mTextScTitle;
    private TextView mTextScAuthor;
    private TextView mTextScContent;
    private FrameLayout mFrameBottoomGridContainer;
    private FrameLayout mFrameNextLevel;
    private int mIntScreenWidth;
    private int mIntBottomGridLineNum;
    private int mIntBottomGridJianju;
    private int mIntBottomGridSize;
    /**
     * The three adapters are created once and reused for every level; levelClear resets them
     * between levels.
     */
    private DZCSQuestionShowAdapter mQuestionShowAdapter;
    private DZCSAnswerShowAdapter mAnswerShowAdapter;
    private AnswerDzcsQuestionAdapter mAnswerQuestionAdapter;
    /**
     * The current level; it is null while a new one is loading.
     */
    private GsBean mGsBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sctk);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        findViewById(R.id.ll_game_page).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_next_level).setOnClickListener(this);
        mTextLevel = findViewById(R.id.tv_current_level);
        mLinearQuestionContainer = findViewById(R.id.ll_question_container);
        mImageRightOrWrongIcon = findViewById(R.id.iv_right_or_wrong_icon);
        mLinearGsYuanWen = findViewById(R.id.ll_gsyw);
        mTextScTitle = findViewById(R.id.tv_sc_title);
        mTextScAuthor = findViewById(R.id.tv_sc_author);
        mTextScContent = findViewById(R.id.tv_sc_content);
        mFrameBottoomGridContainer = findViewById(R.id.fl_bottom_grid_container);
        mFrameNextLevel = findViewById(R.id.fl_next_level);
        // 与点字成诗相同的答题格子: 6 columns, centred with a side margin of 34/375 of the width.
        mIntBottomGridLineNum = 6;
        // The gap between tiles is 6/375 of the screen width, rounded down.
        mIntBottomGridJianju = mIntScreenWidth * 6 / 375;
        // The width left after both margins and the 5 gaps is split over 6 columns with integer
        // division. For example, at 1080 px the gap is 17 and the margins are 195, so the size is
        // (1080 - 195 - 85) / 6 = 133.
        mIntBottomGridSize = (mIntScreenWidth - mIntScreenWidth * 2 * 34 / 375 - mIntBottomGridJianju * (mIntBottomGridLineNum - 1)) / mIntBottomGridLineNum;
        mQuestionShowAdapter = new DZCSQuestionShowAdapter();
        mAnswerShowAdapter = new DZCSAnswerShowAdapter();
        mAnswerQuestionAdapter = new AnswerDzcsQuestionAdapter();
        getLevelData();
    }

    @Override
    public void onClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_next_level:
                // The next level is fetched again from the server, which picks it; no level number
                // is sent.
                getLevelData();
                break;
        }
    }

    private void getLevelData() {
        // Clearing first removes the old level's tiles and icons and turns game clicks off through
        // setCanGameClick(false) while the request is in flight.
        levelClear();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", "queryNextLevel");
        hashMap.put("mtype", "tk");
        HttpUtil.getInstance().postFormRequest(this, "https://api.example//miniapp/gs/gs.ashx", hashMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                mGsBean = mGson.fromJson(result, GsBean.class);
                // mtype is set to "tk" locally after parsing, whatever the response held.
                mGsBean.setMtype("tk");
                if (mGsBean.getStatus() == 0) {
                    setLevelData();
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(SCTKActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("网络异常，请检查当前网络");
            }
        });
    }

    /**
     * 显示题目: the timian is split into rows at its punctuation as in 诗词识句; fills index the raw
     * timian and are the cells shown.
     */
    private void setLevelData() {
        mTextLevel.setText(mGsBean.getLv());
        mTextScTitle.setText(URLDecoder.decode(mGsBean.getTitle()));
        mTextScAuthor.setText(URLDecoder.decode(mGsBean.getAuthor()));
        mTextScContent.setText(URLDecoder.decode(mGsBean.getZhengwen()));
        List<Integer> fills = mGsBean.getFills();
        String timian = URLDecoder.decode(mGsBean.getTimian());
        String value = "";
        List<String> lists = new ArrayList<>();
        List<String> punctuations = new ArrayList<>();
        List<Integer> answerGridList = new ArrayList<>();
        String content = "";
        int gridIndex = 0;
        // Punctuation (Unicode category P) ends a row and is kept separately. Other characters get
        // consecutive grid indexes that skip punctuation. A character whose raw index is in fills
        // adds its grid index to answerGridList, and any other character goes into content. For
        // example, timian "ab,cd" with fills [1,3] gives rows ["ab","cd"], punctuation [","],
        // answerGridList [1,2] and content "ad".
        for (int i = 0; i < timian.length(); i++) {
            char zi = timian.charAt(i);
            if (Pattern.matches("\\p{P}", "" + zi)) {
                punctuations.add("" + zi);
                lists.add(value);
                value = "";
            } else {
                value += zi;
                if (fills != null && fills.contains(i)) {
                    answerGridList.add(gridIndex);
                } else {
                    content += zi;
                }
                gridIndex++;
            }
        }
        // Only a non-empty tail is added, so a timian ending in punctuation has as many rows as
        // punctuation marks, and otherwise one row more. Two marks in a row give an empty row.
        if (!TextUtils.isEmpty(value)) {
            lists.add(value);
        }
        List<DZCSQuestionShowAdapter.QuestionGrid> questionGrids = mQuestionShowAdapter.showSctkQuestion(this, mLinearQuestionContainer,
                ScreenUtils.dp2px(this, 36), lists.toArray(new String[0]), punctuations.toArray(new String[0]), answerGridList);
        // The grx entries are URL-decoded and appended to content as extra tiles, one tile per
        // character.
        List<String> grx = mGsBean.getGrx();
        if (grx != null) {
            for (String s : grx) {
                content += URLDecoder.decode(s);
            }
        }
        List<String> listDati = new ArrayList<>();
        for (char c : content.toCharArray()) {
            listDati.add(c + "");
        }
        // The tile order is random on every level load.
        Collections.shuffle(listDati);
        List<DZCSAnswerShowAdapter.AnswerGrids> answerGrids = mAnswerShowAdapter.showAnsers(this, mFrameBottoomGridContainer, listDati,
                mIntScreenWidth, mIntBottomGridLineNum, mIntBottomGridSize, mIntBottomGridJianju);
        // Questions and tiles are linked only after both are laid out; this activity receives the
        // game callbacks.
        mAnswerQuestionAdapter.setAnswerQuestionLevel(this, questionGrids, answerGrids, this);
        mAnswerQuestionAdapter.setCanGameClick(true);
    }

    //恢复默认
    private void levelClear() {
        mGsBean = null;
        mImageRightOrWrongIcon.setVisibility(View.INVISIBLE);
        mLinearGsYuanWen.setVisibility(View.GONE);
        mFrameNextLevel.setVisibility(View.GONE);
        mQuestionShowAdapter.clearLevel();
        mAnswerShowAdapter.clearLevel();
        mFrameBottoomGridContainer.removeAllViews();
        mAnswerQuestionAdapter.clearLevel();
        mAnswerQuestionAdapter.setCanGameClick(false);
    }

    @Override
    public void onGridClick() {

    }

    @Override
    public void onGameFailed() {
        // A wrong answer only shows the wrong icon; the play state is left to the adapter.
        mImageRightOrWrongIcon.setImageResource(R.mipmap.public_icon_wrong);
        mImageRightOrWrongIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGameSuccess() {
        mImageRightOrWrongIcon.setImageResource(R.mipmap.public_icon_right);
        mImageRightOrWrongIcon.setVisibility(View.VISIBLE);
        mLinearGsYuanWen.setVisibility(View.VISIBLE);
        mFrameBottoomGridContainer.removeAllViews();
        // A local copy keeps the finished level for the request and the background insert, even if
        // a new load nulls mGsBean.
        final GsBean gsBean = mGsBean;
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "updateUserLevel");
        params.put("level", gsBean.getLv());
        params.put("mtype", "tk");
        // The server is sent the completed level number. The next-level frame appears only after
        // it answers, and a failure only shows a toast.
        HttpUtil.getInstance().postFormRequest(this, "https://api.example//miniapp/gs/gs.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                mFrameNextLevel.setVisibility(View.VISIBLE);
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("网络异常，请检查当前网络");
            }
        });
        // The poem id is stored with type "tk" off the main thread.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                DbService.getInstance().insertGsid(SCTKActivity.this, gsBean.getGsid(), "tk");
            }
        });
    }

    @Override
    public void finish() {
        // The game adapter and the shared SoundPoolUtil instance are released whenever finish() is
        // called on this activity.
        super.finish();
        if (mAnswerQuestionAdapter != null) {
            mAnswerQuestionAdapter.release();
        }
        SoundPoolUtil.getInstance().release();
    }
}
