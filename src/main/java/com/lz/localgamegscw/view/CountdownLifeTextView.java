package com.lz.localgamegscw.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 体力恢复倒计时: counts the given seconds down once a second and shows mm:ss.
 */
public class CountdownLifeTextView extends TextView {

    public interface IOnTimeCutDown {
        void onTimeCutDown(String time);
    }

    public interface IOnTimeFinished {
        void onTimeFinished();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IOnTimeCutDown iOnTimeCutDown;
    private IOnTimeFinished iOnTimeFinished;
    private int mIntSeconds;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mIntSeconds--;
            show();
            if (mIntSeconds <= 0) {
                if (iOnTimeFinished != null) {
                    iOnTimeFinished.onTimeFinished();
                }
            } else {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public CountdownLifeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setiOnTimeCutDown(IOnTimeCutDown iOnTimeCutDown) {
        this.iOnTimeCutDown = iOnTimeCutDown;
    }

    public void setiOnTimeFinished(IOnTimeFinished iOnTimeFinished) {
        this.iOnTimeFinished = iOnTimeFinished;
    }

    public void init(int seconds) {
        reset();
        mIntSeconds = seconds;
        show();
        mHandler.postDelayed(mTick, 1000);
    }

    /**
     * Stops the countdown without calling back.
     */
    public void reset() {
        mHandler.removeCallbacks(mTick);
    }

    private void show() {
        String time = String.format(Locale.CHINA, "%02d:%02d", mIntSeconds / 60, mIntSeconds % 60);
        setText(time);
        if (iOnTimeCutDown != null) {
            iOnTimeCutDown.onTimeCutDown(time);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        reset();
        super.onDetachedFromWindow();
    }
}
