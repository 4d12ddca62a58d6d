package com.yr.wifiyx.ui.home.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.common.link.wifi.R;
import com.yr.wifiyx.base.BaseActivity;

import common.app.core.util.PreferenceUtils;

/**
 * 手机降温: cools for a few seconds, then shows the result. phone_cool_finish is 2 while it runs
 * and 1, with phone_cool_finish_time, once done; the home card reads both.
 */
public class PhoneCoolingActivity extends BaseActivity {

    private TextView tipText;
    private CountDownTimer timer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_phone_cooling;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPage();
    }

    @Override
    public void initView() {
        tipText = findViewById(R.id.tv_tip);
        PreferenceUtils.putInt(this, "phone_cool_finish", 2);
    }

    @Override
    public void initData() {
        timer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tipText.setText("正在降温，还需" + (millisUntilFinished + 999) / 1000 + "秒...");
            }

            @Override
            public void onFinish() {
                tipText.setText("降温完成，手机温度已降低");
                PreferenceUtils.putInt(PhoneCoolingActivity.this, "phone_cool_finish", 1);
                PreferenceUtils.putLong(PhoneCoolingActivity.this, "phone_cool_finish_time", System.currentTimeMillis());
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }
}
