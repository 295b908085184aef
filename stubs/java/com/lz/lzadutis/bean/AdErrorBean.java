// Stand-in for the maker's ad library (com.lz.lzadutis), which is not served: a failed ad
// (-1 = the app shows no toast).
package com.lz.lzadutis.bean;

public class AdErrorBean {
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }
}
