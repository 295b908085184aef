/*
 * Holds one category with five string fields, id, name, icon, lock flag and count, kept as text.
 */
package com.lz.localgamegscw.bean;

/**
 * 文库分类: islock "1" locks it behind an ad.
 */
public class ClassesBean {

    private String cid;
    private String cname;
    private String icon;
    /**
     * Compared as text, so any value other than "1", including null, leaves the category unlocked.
     */
    private String islock;
    /**
     * Kept as a string, so callers must parse it before using it as a number.
     */
    private String cnt;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIslock() {
        return islock;
    }

    public void setIslock(String islock) {
        this.islock = islock;
    }

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }
}
