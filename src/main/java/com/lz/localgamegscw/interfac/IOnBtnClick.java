/*
 * Callback for a button press, given a variable list of untyped arguments.
 */
package com.lz.localgamegscw.interfac;

public interface IOnBtnClick {
    void onClick(Object... object);
}
