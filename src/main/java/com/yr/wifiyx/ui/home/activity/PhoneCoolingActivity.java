package com.yr.wifiyx.ui.home.activity;

import com.common.link.wifi.R;

/**
 * 手机降温: cools for a few seconds, then shows the result (phone_cool_finish for the home).
 */
public class PhoneCoolingActivity extends TimedStepActivity {

    public PhoneCoolingActivity() {
        super("phone_cool_finish", "正在降温", "降温完成，手机温度已降低");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_phone_cooling;
    }
}
