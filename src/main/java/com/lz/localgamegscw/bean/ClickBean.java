/*
 * Holds four string fields with plain getters and setters; nothing is checked or given a default,
 * so a field that was never set reads as null.
 */
package com.lz.localgamegscw.bean;

/**
 * 点击事件: method names the action of ClickUtil; config, url and qq are its data.
 */
public class ClickBean {

    private String method;
    private String config;
    private String url;
    private String qq;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }
}
