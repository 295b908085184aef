/*
 * Shows the app name stored in SharedPreferencesUtil and the installed version name, with a back
 * button that closes the screen.
 */
package com.lz.localgamegscw.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.lz.localgamegscw.R;
import com.lz.localgamegscw.utils.CacheUtis.SharedPreferencesUtil;

/**
 * 关于我们: the app name and version name.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvAppName = findViewById(R.id.tv_app_name);
        tvAppName.setText(SharedPreferencesUtil.getInstance(this).getAppName());
        TextView tvVersion = findViewById(R.id.tv_version);
        try {
            // The version name is read from the package manager at run time; if that lookup throws
            // NameNotFoundException, the label keeps its layout text and only the stack trace is
            // printed.
            tvVersion.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
