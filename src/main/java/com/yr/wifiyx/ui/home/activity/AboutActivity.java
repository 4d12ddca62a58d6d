/*
 * onCreate lets BaseActivity set context, then initPage inflates activity_about and runs initView,
 * which writes the version into tv_version.
 */
package com.yr.wifiyx.ui.home.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.common.link.wifi.R;
import com.yr.wifiyx.base.BaseActivity;

/**
 * 关于我们: the app's name (in the layout) and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPage();
    }

    @Override
    public void initView() {
        String version;
        try {
            // Flags 0 ask for no extra package details; if the own package is not found, the text
            // becomes just "版本 ".
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        TextView versionText = findViewById(R.id.tv_version);
        versionText.setText("版本 " + version);
    }
}
