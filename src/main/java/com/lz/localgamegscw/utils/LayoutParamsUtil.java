package com.lz.localgamegscw.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Sizes and margins of a view whose parent is a LinearLayout or a FrameLayout. A size of -1
 * keeps the view's current size; margins are {left, top, right, bottom}.
 */
public class LayoutParamsUtil {

    public static void setLinearLayoutParams(View view, int width, int height, int[] margins) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        set(view, params, width, height, margins);
    }

    public static void setFrameLayoutParams(View view, int width, int height, int[] margins) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        set(view, params, width, height, margins);
    }

    private static void set(View view, ViewGroup.MarginLayoutParams params, int width, int height, int[] margins) {
        if (width != -1) {
            params.width = width;
        }
        if (height != -1) {
            params.height = height;
        }
        if (margins != null) {
            params.setMargins(margins[0], margins[1], margins[2], margins[3]);
        }
        view.setLayoutParams(params);
    }
}
