package com.lz.localgamegscw.utils.LitteGameUtils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.lz.localgamegscw.R;

/**
 * 游戏音效. Any game may release the shared pool; the next sound loads it again.
 */
public class SoundPoolUtil {

    private static SoundPoolUtil instance;
    private SoundPool mSoundPool;
    private int mIntFillError, mIntFillOk, mIntFillChar, mIntSelGrid;

    public static synchronized SoundPoolUtil getInstance() {
        if (instance == null) {
            instance = new SoundPoolUtil();
        }
        return instance;
    }

    private void init(Context context) {
        if (mSoundPool != null) {
            return;
        }
        mSoundPool = new SoundPool.Builder().setMaxStreams(4)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build()).build();
        Context app = context.getApplicationContext();
        mIntFillError = mSoundPool.load(app, R.raw.fill_error, 1);
        mIntFillOk = mSoundPool.load(app, R.raw.fill_ok, 1);
        mIntFillChar = mSoundPool.load(app, R.raw.fill_char, 1);
        mIntSelGrid = mSoundPool.load(app, R.raw.sel_grid, 1);
    }

    private void play(Context context, int which) {
        init(context);
        int sound = which == 0 ? mIntFillError : which == 1 ? mIntFillOk : which == 2 ? mIntFillChar : mIntSelGrid;
        mSoundPool.play(sound, 1, 1, 1, 0, 1);
    }

    public void playFillError(Context context) {
        play(context, 0);
    }

    public void playFillOk(Context context) {
        play(context, 1);
    }

    public void playFillChar(Context context) {
        play(context, 2);
    }

    public void playSelGrid(Context context) {
        play(context, 3);
    }

    public void release() {
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
    }
}
