/*
 * Holds a status code and five strings: versionname, forceupdate, note, url and dloadtype. Every
 * field is a plain value with a getter and setter, and nothing is checked when it is set.
 */
package com.lz.localgamegscw.bean;

/**
 * 版本检查: forceupdate "1" suggests the update, "2" forces it.
 */
public class VersionCheckBean {

    private int status;
    private String versionname;
    /**
     * Kept as text, so callers compare it with "1" or "2" as strings; any other value, including
     * null, matches neither case.
     */
    private String forceupdate;
    private String note;
    private String url;
    private String dloadtype;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getVersionname() {
        return versionname;
    }

    public void setVersionname(String versionname) {
        this.versionname = versionname;
    }

    public String getForceupdate() {
        return forceupdate;
    }

    public void setForceupdate(String forceupdate) {
        this.forceupdate = forceupdate;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDloadtype() {
        return dloadtype;
    }

    public void setDloadtype(String dloadtype) {
        this.dloadtype = dloadtype;
    }
}
