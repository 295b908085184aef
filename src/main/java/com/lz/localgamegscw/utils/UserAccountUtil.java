package com.lz.localgamegscw.utils;

import android.content.Context;

import com.lz.localgamegscw.utils.CacheUtis.SharedPreferencesUtil;

public class UserAccountUtil {

    /**
     * VIP rights need a logged-in user with the VIP flag.
     */
    public static boolean canUseVip(Context context) {
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getInstance(context);
        return sharedPreferencesUtil.getIsWxLogin() && sharedPreferencesUtil.getIsVip();
    }
}
