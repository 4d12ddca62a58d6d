/*
 * Subclasses pass their flag key and two texts to the constructor. onCreate calls initPage, so
 * initView marks the step running and initData starts a 3-s countdown that ticks each second.
 * onFinish writes the result text and the done flag, and onDestroy cancels the countdown.
 */
package com.yr.wifiyx.ui.home.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.common.link.wifi.R;
import com.yr.wifiyx.base.BaseActivity;

import common.app.core.util.PreferenceUtils;

/**
 * A tool page that runs one short timed step, then shows its result. Its finish flag
 * (finishKey) is 2 while the step runs and 1, with finishKey + "_time", once done; the home card
 * reads both.
 */
public abstract class TimedStepActivity extends BaseActivity {

    private final String finishKey;
    private final String runningText;
    private final String resultText;
    private TextView tipText;
    private CountDownTimer timer;

    TimedStepActivity(String finishKey, String runningText, String resultText) {
        this.finishKey = finishKey;
        this.runningText = runningText;
        this.resultText = resultText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPage();
    }

    @Override
    public void initView() {
        tipText = findViewById(R.id.tv_tip);
        PreferenceUtils.putInt(this, finishKey, 2);
    }

    @Override
    public void initData() {
        timer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining time up: 2990 ms shows 3 s and 1990 ms shows 2 s.
                tipText.setText(runningText + "，还需" + (millisUntilFinished + 999) / 1000 + "秒...");
            }

            @Override
            public void onFinish() {
                tipText.setText(resultText);
                PreferenceUtils.putInt(TimedStepActivity.this, finishKey, 1);
                PreferenceUtils.putLong(TimedStepActivity.this, finishKey + "_time", System.currentTimeMillis());
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onFinish from running after the page is gone, so a step left early
        // keeps flag 2 and gets no finish time.
        timer.cancel();
    }
}
