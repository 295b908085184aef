/*
 * Callback pair that reports either a failure or a success, without details.
 */
package com.lz.localgamegscw.interfac;

public interface IOnStatus {
    void onFailed();
    void onSuccess();
}
