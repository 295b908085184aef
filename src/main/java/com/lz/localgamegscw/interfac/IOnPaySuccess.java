/*
 * Single no-argument callback used to signal a success notification.
 */
package com.lz.localgamegscw.interfac;

public interface IOnPaySuccess {
    void onSuccess();
}
