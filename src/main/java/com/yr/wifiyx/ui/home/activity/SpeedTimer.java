package com.yr.wifiyx.ui.home.activity;

import common.app.core.util.NumberFormatUtils;

import java.util.Random;

/**
 * Starts the speed test of NetworkSpeedActivity: sets the download speed from the Random, shows
 * it as the max speed, then runs SpeedCountDownTimer, whose ticks jitter below it using the
 * offset indices from startIndex to endIndex - 1.
 */
public class SpeedTimer
{
    final NetworkSpeedActivity activity;
    final Random random;
    final int startIndex;
    final int endIndex;
    private final long millisInFuture;
    private final long countDownInterval;

    public SpeedTimer(NetworkSpeedActivity activity, long millisInFuture, long countDownInterval, Random random, int endIndex, int startIndex)
    {
        this.activity = activity;
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        this.random = random;
        this.endIndex = endIndex;
        this.startIndex = startIndex;
    }

    public void start()
    {
        // 10.0 to 39.9, so every offset (at most 2.5) leaves the readout positive
        double downloadSpeed = NetworkSpeedActivity.setDownloadSpeed(activity, 10 + random.nextInt(300) / 10.0);
        NetworkSpeedActivity.getMaxSpeed(activity).setText(NumberFormatUtils.format(downloadSpeed));
        NetworkSpeedActivity.getMaxSpeedFinish(activity).setText(NumberFormatUtils.format(downloadSpeed));
        new SpeedCountDownTimer(this, millisInFuture, countDownInterval).start();
    }
}
