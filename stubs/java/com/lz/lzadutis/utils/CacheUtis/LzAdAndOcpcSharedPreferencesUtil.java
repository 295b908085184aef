// Stand-in for the maker's ad library (com.lz.lzadutis), which is not served: no feed ad is
// configured.
package com.lz.lzadutis.utils.CacheUtis;

import android.content.Context;

public class LzAdAndOcpcSharedPreferencesUtil {

    private static final LzAdAndOcpcSharedPreferencesUtil instance = new LzAdAndOcpcSharedPreferencesUtil();

    public static LzAdAndOcpcSharedPreferencesUtil getInstance(Context context) {
        return instance;
    }

    public String getCsjXxlId() {
        return "";
    }
}
