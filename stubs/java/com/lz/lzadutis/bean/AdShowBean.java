// Stand-in for the maker's ad library (com.lz.lzadutis), which is not served: a shown ad.
package com.lz.lzadutis.bean;

public class AdShowBean {
    private String codeid;

    public String getCodeid() {
        return codeid;
    }
}
