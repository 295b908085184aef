package com.lz.localgamegscw.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Without a Context it uses the application of the newest live activity.
     */
    public static void showShortToast(String msg) {
        Activity activity = AppManager.getInstance().currentActivity();
        if (activity != null) {
            showShortToast(activity.getApplicationContext(), msg);
        }
    }

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
