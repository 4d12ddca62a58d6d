/*
 * Drives the running speed test: each tick writes a jittered speed into the activity's speed text,
 * and the finish swaps to the finish panel and then, 3 s later, to the result panel with its ad.
 * It reads random and the index bounds from SpeedTimer, and it reaches the activity's private
 * views and values through NetworkSpeedActivity's static accessors. The delayed step checks the
 * activity's isDestroyed flag, which the interstitial close also sets, so the result switch
 * happens once.
 */
package com.yr.wifiyx.ui.home.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import common.app.core.network.NetworkState;
import common.app.core.stats.event.EventStats;
import common.app.core.util.NumberFormatUtils;
import common.app.core.ads.report.LogReporter;

import com.common.link.wifi.R;
import com.yr.wifiyx.widget.logreport.LogInnerType;

public class SpeedCountDownTimer extends CountDownTimer
{
    private final SpeedTimer speedTimer;

    public SpeedCountDownTimer(SpeedTimer speedTimer, long millisInFuture, long countDownInterval)
    {
        super(millisInFuture, countDownInterval);

        this.speedTimer = speedTimer;
    }

    @Override
    public void onFinish()
    {
        EventStats.reportEventWithValue(speedTimer.activity, LogInnerType.PAGE_WLCSWC_LOAD, NetworkState.networkType);
        LogReporter.report(LogInnerType.PAGE_WLCSWC_LOAD);

        // 隐藏正在测速的页面
        NetworkSpeedActivity.getCs(speedTimer.activity).setVisibility(View.GONE);
        // 显示测速完成的页面
        NetworkSpeedActivity.getCs_finish(speedTimer.activity).setVisibility(View.VISIBLE);
        // 去掉旋转的动画
        NetworkSpeedActivity.getNeedleImage(speedTimer.activity).clearAnimation();
        // 一键加速图标开始动画
        Animation anim_2 = AnimationUtils.loadAnimation(speedTimer.activity,
                R.anim.anim_sf_alpha);
        NetworkSpeedActivity.getOneKeySpeed(speedTimer.activity).startAnimation(anim_2);
        // View.postDelayed runs FinishRunnable on the main thread after 3000 ms; the runnable
        // holds this timer to reach the activity.
        NetworkSpeedActivity.getCs_finish(speedTimer.activity).postDelayed(new FinishRunnable(this), 3000);
    }

    @Override
    public void onTick(long millisUntilFinished)
    {
        // 随机取速度偏移的下标
        int ds = speedTimer.random.nextInt(speedTimer.endIndex - speedTimer.startIndex) + speedTimer.startIndex;
        // The index ds above falls from startIndex to endIndex - 1, for example 0 to 4 for bounds
        // 0 and 5. It must stay below 5 to index the offset arrays, and equal bounds would make
        // nextInt throw. On WiFi, a download speed of 20.0 minus an offset of 1.5 gives 18.5
        // before formatting.
        if (NetworkState.networkType.equals("WiFi"))
        { // wifi
            NetworkSpeedActivity.getSpeedText(speedTimer.activity).setText(NumberFormatUtils.format(NetworkSpeedActivity.getDownloadSpeed(speedTimer.activity) - NetworkSpeedActivity.getWifiSpeedOffsets(speedTimer.activity)[ds]));
        } else
        {
            NetworkSpeedActivity.getSpeedText(speedTimer.activity).setText(NumberFormatUtils.format(NetworkSpeedActivity.getDownloadSpeed(speedTimer.activity) - NetworkSpeedActivity.getSpeedOffsets(speedTimer.activity)[ds]));
        }
    }

    /**
     * Posted on cs_finish when the test ends. Unless the page is gone or the interstitial's close
     * has already done it, it makes the same switch as that close: the result panel and its ad.
     */
    static class FinishRunnable implements Runnable
    {
        private final SpeedCountDownTimer timer;

        FinishRunnable(SpeedCountDownTimer timer)
        {
            this.timer = timer;
        }

        @Override
        public void run()
        {
            NetworkSpeedActivity activity = timer.speedTimer.activity;
            // This is true after onDestroy or after the interstitial has closed, and in the second
            // case the close has already made this switch.
            if (NetworkSpeedActivity.isDestroyed(activity))
            {
                return;
            }
            NetworkSpeedActivity.getCs_finish(activity).setVisibility(View.GONE);
            NetworkSpeedActivity.getOneKeySpeed(activity).clearAnimation();
            NetworkSpeedActivity.getCs_finish_Ad(activity).setVisibility(View.VISIBLE);
            // loadResultAd is private, so the call goes through the static bridge.
            NetworkSpeedActivity.loadResultAdStatic(activity);
        }
    }
}
