/*
 * Single no-argument callback that is invoked to report success.
 */
package com.lz.localgamegscw.interfac;

public interface ISuccess {
    void success();
}
