/*
 * Holds a status code and three strings, userid, nickname and headurl; the string userid has the
 * same type that SharedPreferencesUtil.setUserid stores.
 */
package com.lz.localgamegscw.bean;

/**
 * 微信登录结果
 */
public class UserAccountBean {

    private int status;
    private String userid;
    private String nickname;
    private String headurl;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }
}
