/*
 * Holds a status code and six strings named dz, tk, sj, dt, xc and scset, one per play mode. Each
 * is text, so a caller must parse it before using it as a count and must handle null for a field
 * that was never set.
 */
package com.lz.localgamegscw.bean;

/**
 * 各玩法的当前题数
 */
public class LevelLjBean {

    private int status;
    private String dz;
    private String tk;
    private String sj;
    private String dt;
    private String xc;
    private String scset;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDz() {
        return dz;
    }

    public void setDz(String dz) {
        this.dz = dz;
    }

    public String getTk() {
        return tk;
    }

    public void setTk(String tk) {
        this.tk = tk;
    }

    public String getSj() {
        return sj;
    }

    public void setSj(String sj) {
        this.sj = sj;
    }

    public String getDt() {
        return dt;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public String getXc() {
        return xc;
    }

    public void setXc(String xc) {
        this.xc = xc;
    }

    public String getScset() {
        return scset;
    }

    public void setScset(String scset) {
        this.scset = scset;
    }
}
