package com.lz.localgamegscw.activity;

import android.net.Uri;

import com.lz.localgamegscw.utils.CacheUtis.SharedPreferencesUtil;

/**
 * 网页: loads the url of the "config" extra with the user id appended.
 */
public class CommonWebView extends CommonWebViewWithoutParams {

    @Override
    protected String getUrl(String url) {
        return Uri.parse(url).buildUpon().appendQueryParameter("userid", SharedPreferencesUtil.getInstance(this).getUserid()).toString();
    }
}
