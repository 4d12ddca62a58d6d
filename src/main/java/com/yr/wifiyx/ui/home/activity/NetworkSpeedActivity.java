/*
 * Runs a network speed page with two paths, chosen once in initView by NetworkState.isConnected.
 * When connected, a gauge fades in, a needle sweeps and then wobbles, and SpeedCountDownTimer
 * changes the speed text until it finishes, while an interstitial is loaded or shown. After the
 * test, the page swaps to a result panel (cs_finish_Ad) and loads a native ad into adContainer.
 * When not connected, it plays an idle animation and shows a dialog that can open Wi-Fi settings.
 * Static accessors let SpeedCountDownTimer reach private views and values, and the isDestroyed
 * flag is shared with it to stop late view work.
 */
package com.yr.wifiyx.ui.home.activity;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import c.c.d.b.c_2;
import c.c.d.b.s;
import common.app.core.network.NetworkState;
import common.app.core.stats.event.EventStats;
import common.app.core.util.DialogHelper;
import common.app.core.util.NetworkInfoHelper;
import common.app.core.util.SafeClickListener;
import common.app.core.util.WifiPageLauncher;
import common.app.core.ads.manager.AdCallback;
import common.app.core.ads.manager.AdManager;
import common.app.core.ads.manager.AdResultListener;
import common.app.core.ads.manager.BannerAdListener;
import common.app.core.ads.manager.InterstitialAdListener;
import common.app.core.ads.report.LogReporter;

import com.common.link.wifi.R;
import com.yr.wifiyx.base.BaseActivity;
import com.yr.wifiyx.widget.logreport.LogAdType;
import com.yr.wifiyx.widget.logreport.LogInnerType;
import com.yr.wifiyx.widget.titlebar.CommonTitleBar;

import java.util.Random;

public class NetworkSpeedActivity extends BaseActivity
{
    private FrameLayout adContainer;
    private FrameLayout frameLayout_noNet;
    private ImageView gaugeImage;
    private ImageView needleImage;
    private ImageView oneKeySpeed;
    private TextView speed;
    private TextView maxSpeed;
    private LinearLayout cs;
    private LinearLayout cs_finish;
    private LinearLayout cs_finish_Ad;
    /**
     * This is the needle's final angle, 250 on WiFi and 210 otherwise; the wobble runs from here
     * to 5 degrees past it.
     */
    private float endAngle;
    private TextView maxSpeedFinish;
    private CommonTitleBar mTitle;

    private TextView tvNetType;
    /**
     * Each tick reads this through getDownloadSpeed; in this class it is written only through
     * setDownloadSpeed.
     */
    private double downloadSpeed;
    private double uploadSpeed;
    /**
     * Both onDestroy and the interstitial's close set this, so it means "stop late view work"
     * rather than only destruction; the delayed tip and FinishRunnable both check it.
     */
    private boolean isDestroyed = false;
    private boolean adLoadFailed = false;

    private ImageView speedImageA;
    private ImageView speedImageB;
    private AnimationDrawable speedAnimDrawable1;
    /**
     * Each tick subtracts one randomly picked entry from downloadSpeed, so the shown speed jitters
     * just below it; for example, 12.0 minus 0.3 shows 11.7. The WiFi set below is five times
     * larger and is used when the type is WiFi.
     */
    private double[] speedOffsets = {0.1, 0.2, 0.3, 0.4, 0.5};
    private double[] wifiSpeedOffsets = {0.5, 1.0, 1.5, 2.0, 2.5};

    /**
     * This is created only on the no-network path, so it stays null on the connected path, and
     * onDestroy checks for that.
     */
    private Dialog speedDialog;
    private LinearLayout cancelLayout;
    private LinearLayout confirmLayout;

    private LinearLayout adLoadTip;
    private TextView tv_title_ad_load_tip;
    private TextView tv_content_ad_load_tip;

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_network_speed;
    }

    @Override
    public void initData()
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        initPage();
    }

    @Override
    public void onPageShow()
    {
        // This reports the page load with the current network type as the event's value.
        EventStats.reportEventWithValue(NetworkSpeedActivity.this, LogInnerType.PAGE_WLCS_LOAD, NetworkState.networkType);
        LogReporter.report(LogInnerType.PAGE_WLCS_LOAD);
    }

    @Override
    public void initView()
    {
        mTitle = findViewById(R.id.title_bar);

        //设置整个标题栏背景
        mTitle.setBackgroundResource(R.drawable.title_background_blue);

        mTitle.setBackListener(new CommonTitleBar.OnBackListener()
        {
            @Override
            public void onBack(View view)
            {
                if (NetworkState.isConnected)
                {
                    // A visible result panel means the test has finished, so the finished-page
                    // back event is reported; otherwise the in-progress one is.
                    if (cs_finish_Ad.getVisibility() == View.VISIBLE)
                    {
                        LogReporter.report(LogInnerType.BTN_WLCSWC_BACK);
                    } else
                    {
                        LogReporter.report(LogInnerType.BTN_WLCS_BACK);
                    }
                } else
                {
                    // The no-network page has its own back event.
                    LogReporter.report(LogInnerType.BTN_WLCS_WW_BACK);
                }
            }
        });

        // The path is chosen once here, so a later change in connectivity does not switch the
        // page.
        if (NetworkState.isConnected)
        {
            initSpeedViews();
        } else
        {
            initNoNetViews();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // This stops the pending tip runnable and FinishRunnable from touching views after the
        // page is gone.
        isDestroyed = true;

        if (speedDialog != null && speedDialog.isShowing())
        {
            // Dismissing the dialog while its window still exists avoids a leaked-window error.
            speedDialog.dismiss();
        }
    }

    // 初始化网络测速相关界面
    private void initSpeedViews()
    {
        cs = findViewById(R.id.ll_cs);
        cs.setVisibility(View.VISIBLE);
        speed = findViewById(R.id.tv_net_speed);
        tvNetType = findViewById(R.id.tv_net_type);
        gaugeImage = findViewById(R.id.iv_network_speed_g);
        cs_finish = findViewById(R.id.ll_cs_finish);
        oneKeySpeed = findViewById(R.id.iv_one_key_js_d);
        cs_finish_Ad = findViewById(R.id.ll_cs_finish_ad);
        maxSpeed = findViewById(R.id.tv_max_progress);
        needleImage = findViewById(R.id.iv_network_speed_d);
        maxSpeedFinish = findViewById(R.id.tv_max_progress_finish);

        adContainer = findViewById(R.id.ad_container);

        // This needs tvNetType, which is found above.
        setNetworkName(NetworkState.networkType);

        Animation anim_1 = AnimationUtils.loadAnimation(this, R.anim.anim_xz_alpha);
        // The listener is set after startAnimation; that still works because the animation runs on
        // later frames.
        gaugeImage.startAnimation(anim_1);
        // 设置背景图片从透明图片变成实心图片
        anim_1.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                gaugeImage.setImageResource(R.drawable.ic_network_speed_f);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
        // 随机数，算下载速度
        Random random = new Random();
        // offsetCount matches the five entries of both offset arrays, and it is passed to
        // SpeedTimer together with the shared Random.
        final int offsetCount = 5;
        // 指针旋转角度，与网络类型对应
        if (NetworkState.networkType.equals("WiFi"))
        { // wifi
            // Only an exact, case-sensitive "WiFi" gets 250; any other type string gets 210 below.
            endAngle = 250.0f;
        } else
        {
            endAngle = 210.0f;
        }
        // The pivot is at the image's right edge (x = 1.0) and top (y = 0), so the needle turns
        // around that corner. It sweeps from 0 to endAngle over 1 s.
        RotateAnimation rotateAnimation_A = new RotateAnimation(0, endAngle, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0f);
        rotateAnimation_A.setDuration(1000);
        rotateAnimation_A.setRepeatCount(0);
        // setAnimation only attaches the animation; with the default start time it begins when the
        // needle next draws, and its end hands over to the wobble.
        needleImage.setAnimation(rotateAnimation_A);
        // This wobbles from endAngle to endAngle + 5 and back, e.g. 250–255° on WiFi, taking
        // 300 ms each way. It repeats until SpeedCountDownTimer.onFinish clears it.
        final RotateAnimation rotateAnimation_B = new RotateAnimation(endAngle, endAngle + 5,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0f);
        rotateAnimation_B.setDuration(300);
        rotateAnimation_B.setRepeatCount(Animation.INFINITE);
        rotateAnimation_B.setRepeatMode(Animation.REVERSE);
        rotateAnimation_B.setFillAfter(true);
        // 设置偏动的动画，与指针旋转的动画衔接，表示正在计算
        rotateAnimation_A.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Switching here makes the wobble start where the sweep stopped, at endAngle.
                needleImage.setAnimation(rotateAnimation_B);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });

        // 设置下载速度的数值定时变化
        new SpeedTimer(this, 1000, 50, random, offsetCount, 0).start();

        // adLoadTip must be found before loadTestAd, because its load callbacks hide it.
        adLoadTip = findViewById(R.id.ll_ad_load_tip);
        tv_title_ad_load_tip = findViewById(R.id.tv_title_ad_load_tip);
        tv_content_ad_load_tip = findViewById(R.id.tv_content_ad_load_tip);
        tv_title_ad_load_tip.setText("测速中");
        tv_content_ad_load_tip.setText("正在测速网络，观看视频等待一下...");

        // The runnable is posted on the main looper, so it runs on the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run()
            {
                // The tip appears after 2 s, unless the ad's load has failed or the ad has closed
                // by then. The ad callbacks hide it.
                if (adLoadFailed || isDestroyed)
                {
                    return;
                }
                adLoadTip.setVisibility(View.VISIBLE);
            }
        }, 2000);

        // The load starts after the tip is scheduled; a failed load sets adLoadFailed so the tip
        // stays hidden.
        loadTestAd();
    }

    // 初始化无网络页面
    private void initNoNetViews()
    {
        frameLayout_noNet = findViewById(R.id.fl_no_net);
        frameLayout_noNet.setVisibility(View.VISIBLE);
        speedImageA = findViewById(R.id.iv_network_speed_a);
        speedImageB = findViewById(R.id.iv_network_speed_b);
        speedImageA.setImageResource(R.drawable.zdh_network_speed);
        // The cast needs zdh_network_speed to be a frame animation drawable; otherwise it throws
        // ClassCastException.
        speedAnimDrawable1 = (AnimationDrawable) speedImageA.getDrawable();
        speedAnimDrawable1.start();

        Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.anim_sf_alpha_network_speed);
        speedImageB.startAnimation(anim1);

        // The dialog is kept in a field so that the cancel button and onDestroy can dismiss it.
        speedDialog = DialogHelper.showDialog(this, R.layout.dialog_network_speed, 0.8f, 0.0f, Gravity.CENTER);
        cancelLayout = speedDialog.findViewById(R.id.ll_cancel);
        confirmLayout = speedDialog.findViewById(R.id.ll_confirm);
        cancelLayout.setOnClickListener(new SafeClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The check makes dismiss do nothing once the dialog is already closed.
                if (speedDialog != null && speedDialog.isShowing())
                {
                    speedDialog.dismiss();
                }

                EventStats.reportEvent(NetworkSpeedActivity.this, LogInnerType.POP_WLCS_CANCEL);
                LogReporter.report(LogInnerType.POP_WLCS_CANCEL);
            }
        }));
        confirmLayout.setOnClickListener(new SafeClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                EventStats.reportEvent(NetworkSpeedActivity.this, LogInnerType.POP_WLCS_WIFI);
                LogReporter.report(LogInnerType.POP_WLCS_WIFI);

                // The dialog stays open here; only cancel or onDestroy dismisses it.
                WifiPageLauncher.openWifiSettings(NetworkSpeedActivity.this);
            }
        }));

        // This reports that the no-network popup was shown.
        EventStats.reportEvent(this, LogInnerType.POP_WLCS);
        LogReporter.report(LogInnerType.POP_WLCS);
    }

    private void loadTestAd()
    {
        // A cached ad that is ready is shown at once, so no load callback hides the tip; it stays
        // until the interstitial closes or the result's native ad shows.
        if (AdManager.isAdReady("cp_video"))
        {
            showTestAd();
        } else
        {
            AdManager.loadInterstitialAd(this, LogAdType.MAIN_NET_TEST, new InterstitialAdListener() {
                @Override
                public void onLoadFailed(s adError)
                {
                    // The flag is set before the tip is hidden so the pending 2 s runnable won't
                    // show it; the test still finishes through SpeedCountDownTimer and
                    // FinishRunnable.
                    adLoadFailed = true;
                    adLoadTip.setVisibility(View.GONE);
                }

                @Override
                public void onLoaded()
                {
                    adLoadTip.setVisibility(View.GONE);

                    showTestAd();
                }
            });
        }
    }

    private void loadResultAd()
    {
        // Two places reach this: the interstitial close and FinishRunnable. The close checks
        // cs_finish_Ad and sets isDestroyed, and FinishRunnable checks isDestroyed, so each
        // switches panels only if the other hasn't, and this runs once per test.
        if (AdManager.isAdReady("xxl"))
        {
            showResultBannerAd();
        } else
        {
            AdManager.loadNativeAd(this, LogAdType.MAIN_NET_TEST_RESULT, new AdResultListener()
            {
                @Override
                public void onLoadFailed(s adError)
                {
                    // On failure the result panel stays without an ad.
                    adLoadTip.setVisibility(View.GONE);
                }

                @Override
                public void onLoaded()
                {
                    adLoadTip.setVisibility(View.GONE);

                    showResultBannerAd();
                }
            });
        }
    }

    private void setNetworkName(String netWorkName)
    {
        if (netWorkName.equals("WiFi"))
        { // wifi
            // On WiFi the SSID is shown instead of the type string.
            tvNetType.setText(NetworkInfoHelper.getWifiInfo(this).getSSID());
        } else
        {
            tvNetType.setText(netWorkName);
        }
    }

    /**
     * This static bridge lets other classes call the private loadResultAd on an instance.
     */
    public static void loadResultAdStatic(NetworkSpeedActivity aty)
    {
        aty.loadResultAd();
    }

    private void showTestAd()
    {
        AdManager.showInterstitialAd(this, LogAdType.MAIN_NET_TEST, new AdCallback()
        {
            @Override
            public void onAdShown(c_2 atAdInfo)
            {
            }

            @Override
            public void onAdClosed(c_2 atAdInfo)
            {
                // Setting this flag stops FinishRunnable from repeating the switch below and keeps
                // the 2 s tip from appearing.
                isDestroyed = true;

                adLoadTip.setVisibility(View.GONE);
                // Closed after the test's own switch: the result panel and its ad are up already.
                if (cs_finish_Ad.getVisibility() == View.VISIBLE)
                {
                    return;
                }
                // This is the same switch FinishRunnable makes: hide the finish panel, stop the
                // icon animation, show the result panel and load its ad.
                cs_finish.setVisibility(View.GONE);

                oneKeySpeed.clearAnimation();

                cs_finish_Ad.setVisibility(View.VISIBLE);

                loadResultAd();
            }

            @Override
            public void onAdClicked(c_2 atAdInfo)
            {

            }
        });
    }

    private void showResultBannerAd()
    {
        // This fills adContainer inside the result panel.
        AdManager.showNativeAd(this, adContainer, LogAdType.MAIN_NET_TEST_RESULT, new BannerAdListener()
        {
            @Override
            public void onAdClicked(c_2 atAdInfo)
            {

            }

            @Override
            public void onAdClosed(c_2 atAdInfo)
            {

            }

            @Override
            public void onAdShown(c_2 atAdInfo)
            {
                adLoadTip.setVisibility(View.GONE);
            }
        });
    }

    /**
     * These static accessors expose private fields to SpeedCountDownTimer and other callers. Each
     * reads its field at call time, so a view getter returns null until the matching lookup in
     * initSpeedViews or initNoNetViews has run.
     */
    public static LinearLayout getAdLoadTip(NetworkSpeedActivity aty)
    {
        return aty.adLoadTip;
    }

    public static double[] getSpeedOffsets(NetworkSpeedActivity aty)
    {
        return aty.speedOffsets;
    }

    public static double[] getWifiSpeedOffsets(NetworkSpeedActivity aty)
    {
        return aty.wifiSpeedOffsets;
    }

    public static double getUploadSpeed(NetworkSpeedActivity aty)
    {
        return aty.uploadSpeed;
    }

    public static ImageView getGaugeImage(NetworkSpeedActivity aty)
    {
        return aty.gaugeImage;
    }

    public static ImageView getNeedleImage(NetworkSpeedActivity aty)
    {
        return aty.needleImage;
    }

    public static ImageView getOneKeySpeed(NetworkSpeedActivity aty)
    {
        return aty.oneKeySpeed;
    }

    public static TextView getMaxSpeedFinish(NetworkSpeedActivity aty)
    {
        return aty.maxSpeedFinish;
    }

    public static TextView getSpeedText(NetworkSpeedActivity aty)
    {
        return aty.speed;
    }

    public static double getDownloadSpeed(NetworkSpeedActivity aty)
    {
        return aty.downloadSpeed;
    }

    public static Dialog getSpeedDialog(NetworkSpeedActivity aty)
    {
        return aty.speedDialog;
    }

    /**
     * This returns the page's own flag, not Activity.isDestroyed(), and it is also true once the
     * interstitial has closed.
     */
    public static boolean isDestroyed(NetworkSpeedActivity aty)
    {
        return aty.isDestroyed;
    }

    public static LinearLayout getCs(NetworkSpeedActivity aty)
    {
        return aty.cs;
    }

    public static LinearLayout getCs_finish(NetworkSpeedActivity aty)
    {
        return aty.cs_finish;
    }

    public static LinearLayout getCs_finish_Ad(NetworkSpeedActivity aty)
    {
        return aty.cs_finish_Ad;
    }

    public static TextView getMaxSpeed(NetworkSpeedActivity aty)
    {
        return aty.maxSpeed;
    }

    /**
     * Each setter stores the value and returns it unchanged.
     */
    public static boolean setDestroyed(NetworkSpeedActivity aty, boolean bl)
    {
        aty.isDestroyed = bl;
        return bl;
    }

    public static double setUploadSpeed(NetworkSpeedActivity aty, double d)
    {
        aty.uploadSpeed = d;
        return d;
    }

    public static double setDownloadSpeed(NetworkSpeedActivity aty, double d)
    {
        aty.downloadSpeed = d;
        return d;
    }
}
