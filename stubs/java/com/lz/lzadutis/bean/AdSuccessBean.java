// Stand-in for the maker's ad library (com.lz.lzadutis), which is not served: a played ad.
package com.lz.lzadutis.bean;

public class AdSuccessBean {
    private String type;
    private String codeid;
    private int clickCnt;

    public AdSuccessBean(String type, String codeid, int clickCnt) {
        this.type = type;
        this.codeid = codeid;
        this.clickCnt = clickCnt;
    }

    public String getType() {
        return type;
    }

    public String getCodeid() {
        return codeid;
    }

    public int getClickCnt() {
        return clickCnt;
    }
}
