/*
 * Callback that delivers a user account result; the login popup registers it on IndexActivity.
 */
package com.lz.localgamegscw.interfac;

import com.lz.localgamegscw.bean.UserAccountBean;

public interface IOnWxLoginOrBind {
    void onBindOrLoginResult(UserAccountBean accountBean);
}
