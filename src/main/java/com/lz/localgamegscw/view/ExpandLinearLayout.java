package com.lz.localgamegscw.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lz.localgamegscw.interfac.ISuccess;

/**
 * 可展开收起的LinearLayout. It starts collapsed (height 0); its height follows the content's
 * height times the open fraction, which expandView and colseView animate.
 */
public class ExpandLinearLayout extends LinearLayout {

    //0 收起, 1 展开
    private float mFloatOpen = 0f;
    private ValueAnimator mAnimator;

    public ExpandLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredHeight() * mFloatOpen));
    }

    //展开
    public void expandView() {
        animateTo(1f, null);
    }

    /**
     * 收起: iSuccess runs once the collapse has ended (not when another expand/collapse replaces it).
     */
    public void colseView(final ISuccess iSuccess) {
        animateTo(0f, iSuccess);
    }

    private void animateTo(float open, final ISuccess iSuccess) {
        if (mAnimator != null) {
            mAnimator.removeAllListeners();
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mFloatOpen, open);
        mAnimator.setDuration(300);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFloatOpen = (float) animation.getAnimatedValue();
                requestLayout();
            }
        });
        if (iSuccess != null) {
            mAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    iSuccess.success();
                }
            });
        }
        mAnimator.start();
    }
}
