/*
 * Holds a status code plus headurl and nickname strings, the same two display fields as
 * UserAccountBean but without userid.
 */
package com.lz.localgamegscw.bean;

/**
 * 用户资料
 */
public class UserInfoBean {

    private int status;
    private String headurl;
    private String nickname;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
