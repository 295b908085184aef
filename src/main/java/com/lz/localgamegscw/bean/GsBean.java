/*
 * Holds one entry of the MrgsBean list: an int status code, the string fields gsid through lv, a
 * list of Integer fills and a list of grx strings. It also has four local fields, mtype,
 * hasCollection, uid and itime, which no server data fills in. Every field has a plain getter and
 * setter, and no getter decodes or converts its value.
 */
package com.lz.localgamegscw.bean;

import java.util.List;

/**
 * 古诗文. Text fields come URL-encoded from the server; mtype, hasCollection, uid and itime are local.
 */
public class GsBean {

    /**
     * The one server field stored as an int; the other server values are strings or lists.
     */
    private int status;
    private String gsid;
    private String title;
    private String author;
    private String chaodai;
    /**
     * Like the other server text fields, this stays URL-encoded here, so it must be decoded before
     * it is shown.
     */
    private String zhengwen;
    private String zhushi;
    private String intro;
    private String timian;
    private String lv;
    /**
     * Holds boxed Integers, so an element can be null and unboxing it would throw; the list itself
     * is null until it is set.
     */
    private List<Integer> fills;
    private List<String> grx;
    private String mtype;
    /**
     * hasCollection defaults to false and uid and itime default to 0; nothing in this class
     * derives them from the other fields.
     */
    private boolean hasCollection;
    private int uid;
    private int itime;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getGsid() {
        return gsid;
    }

    public void setGsid(String gsid) {
        this.gsid = gsid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getChaodai() {
        return chaodai;
    }

    public void setChaodai(String chaodai) {
        this.chaodai = chaodai;
    }

    public String getZhengwen() {
        return zhengwen;
    }

    public void setZhengwen(String zhengwen) {
        this.zhengwen = zhengwen;
    }

    public String getZhushi() {
        return zhushi;
    }

    public void setZhushi(String zhushi) {
        this.zhushi = zhushi;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getTimian() {
        return timian;
    }

    public void setTimian(String timian) {
        this.timian = timian;
    }

    public String getLv() {
        return lv;
    }

    public void setLv(String lv) {
        this.lv = lv;
    }

    public List<Integer> getFills() {
        return fills;
    }

    public void setFills(List<Integer> fills) {
        this.fills = fills;
    }

    public List<String> getGrx() {
        return grx;
    }

    public void setGrx(List<String> grx) {
        this.grx = grx;
    }

    public String getMtype() {
        return mtype;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public boolean isHasCollection() {
        return hasCollection;
    }

    public void setHasCollection(boolean hasCollection) {
        this.hasCollection = hasCollection;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getItime() {
        return itime;
    }

    public void setItime(int itime) {
        this.itime = itime;
    }
}
