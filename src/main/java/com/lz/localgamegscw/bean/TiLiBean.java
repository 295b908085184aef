/*
 * Holds four int fields, status, tili, recoverSec and videoRecoverTili, each 0 until set. Under
 * the rule above, a new instance therefore reads as full, since its recoverSec is 0.
 */
package com.lz.localgamegscw.bean;

/**
 * 体力: status 100 means no life is left; recoverSec 0 or less means full.
 */
public class TiLiBean {

    private int status;
    private int tili;
    private int recoverSec;
    private int videoRecoverTili;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTili() {
        return tili;
    }

    public void setTili(int tili) {
        this.tili = tili;
    }

    public int getRecoverSec() {
        return recoverSec;
    }

    public void setRecoverSec(int recoverSec) {
        this.recoverSec = recoverSec;
    }

    public int getVideoRecoverTili() {
        return videoRecoverTili;
    }

    public void setVideoRecoverTili(int videoRecoverTili) {
        this.videoRecoverTili = videoRecoverTili;
    }
}
