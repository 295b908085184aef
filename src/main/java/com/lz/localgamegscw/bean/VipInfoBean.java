/*
 * Holds a status code and two strings, isvip and expire_date; an isvip that was never set is null,
 * which is not "1".
 */
package com.lz.localgamegscw.bean;

/**
 * VIP信息: isvip "1" is VIP.
 */
public class VipInfoBean {

    private int status;
    private String isvip;
    private String expire_date;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getIsvip() {
        return isvip;
    }

    public void setIsvip(String isvip) {
        this.isvip = isvip;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public void setExpire_date(String expire_date) {
        this.expire_date = expire_date;
    }
}
