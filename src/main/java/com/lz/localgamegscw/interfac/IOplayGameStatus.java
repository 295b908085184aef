/*
 * Callback set for a game ending in success or failure, plus grid clicks.
 */
package com.lz.localgamegscw.interfac;

public interface IOplayGameStatus {
    void onGameSuccess();

    void onGameFailed();

    void onGridClick();
}
