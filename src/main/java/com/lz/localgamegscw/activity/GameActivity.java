/*
 * An activity that handles clicks with an empty onClick.
 */
package com.lz.localgamegscw.activity;

import android.view.View;

public class GameActivity extends BaseActivity implements View.OnClickListener {


    @Override
    public void onClick(View view) {


    }
}
