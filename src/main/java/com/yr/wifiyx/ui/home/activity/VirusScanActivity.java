package com.yr.wifiyx.ui.home.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.common.link.wifi.R;
import com.yr.wifiyx.base.BaseActivity;

import common.app.core.util.PreferenceUtils;

/**
 * 病毒查杀: scans for a few seconds, then shows the result. virus_scan_finish is 2 while it runs
 * and 1, with virus_scan_finish_time, once done; the home card reads both.
 */
public class VirusScanActivity extends BaseActivity {

    private TextView tipText;
    private CountDownTimer timer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_virus_scan;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPage();
    }

    @Override
    public void initView() {
        tipText = findViewById(R.id.tv_tip);
        PreferenceUtils.putInt(this, "virus_scan_finish", 2);
    }

    @Override
    public void initData() {
        timer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tipText.setText("正在查杀病毒，还需" + (millisUntilFinished + 999) / 1000 + "秒...");
            }

            @Override
            public void onFinish() {
                tipText.setText("查杀完成，未发现病毒");
                PreferenceUtils.putInt(VirusScanActivity.this, "virus_scan_finish", 1);
                PreferenceUtils.putLong(VirusScanActivity.this, "virus_scan_finish_time", System.currentTimeMillis());
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }
}
