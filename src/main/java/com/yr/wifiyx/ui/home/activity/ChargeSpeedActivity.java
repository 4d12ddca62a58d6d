/*
 * Shows a charge-boost page. A Lottie animation plays while an interstitial is shown or loaded,
 * and whichever comes first, the animation's end or the interstitial's close, switches the page to
 * a result line with a random percentage. initView finds the views and starts the animation.
 * onPageShow schedules the loading tip, starts the first ad and logs the page. showResult is
 * guarded by isTimeOut, so the switch and the native ad load into adContainer happen once, while
 * adLoadFailed and isTimeOut keep the delayed tip hidden after a failed load or once the result is
 * up.
 */
package com.yr.wifiyx.ui.home.activity;

import android.animation.Animator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import c.c.d.b.c_2;
import c.c.d.b.s;
import common.app.core.page.helper.ActivityHelper;
import common.app.core.util.SafeClickListener;
import common.app.core.ads.manager.AdCallback;
import common.app.core.ads.manager.AdManager;
import common.app.core.ads.manager.AdResultListener;
import common.app.core.ads.manager.BannerAdListener;
import common.app.core.ads.manager.InterstitialAdListener;
import common.app.core.ads.report.LogReporter;

import com.airbnb.lottie.LottieAnimationView;
import com.common.link.wifi.R;
import com.yr.wifiyx.base.BaseActivity;
import com.yr.wifiyx.widget.logreport.LogAdType;
import com.yr.wifiyx.widget.logreport.LogInnerType;

import java.util.Random;

public class ChargeSpeedActivity extends BaseActivity
{
    private LinearLayout titleLayout;
    private FrameLayout adContainer;
    private FrameLayout frameLayout_speed;
    private LottieAnimationView lottieAnimationViewSpeed;
    private TextView tv_charge_speed;
    /**
     * This is the percentage shown in the result. initView sets it once, to a value from 50 to
     * 89.
     */
    private int number = 0;

    private LinearLayout adLoadTip;
    private TextView tv_title_ad_load_tip;
    private TextView tv_content_ad_load_tip;

    private String adType;

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_charge_speed;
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
        // The waiting tip appears 2 s after the page shows, unless the ad's load has failed or the
        // result is up by then. The ad load callbacks set it back to GONE.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run()
            {
                if (adLoadFailed || isTimeOut)
                {
                    return;
                }
                adLoadTip.setVisibility(View.VISIBLE);
            }
        }, 2000);

        loadFirstAd();

        LogReporter.report(LogInnerType.P_CHARGE);
    }

    @Override
    public void initView()
    {
        adType = getIntent().getStringExtra("ad_type_show");

        ImageView backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new SafeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // This is the same back handling as the hardware back key in onKeyDown, so keep
                // the two in step.
                ActivityHelper.handleBack(ChargeSpeedActivity.this);

                finish();
            }
        }));

        adLoadTip = findViewById(R.id.ll_ad_load_tip);
        tv_title_ad_load_tip = findViewById(R.id.tv_title_ad_load_tip);
        tv_content_ad_load_tip = findViewById(R.id.tv_content_ad_load_tip);
        tv_title_ad_load_tip.setText("加速中");
        tv_content_ad_load_tip.setText("正在加速，观看视频等待一下...");

        // nextInt(40) returns 0 to 39; for example, 17 gives 67, which showResult later shows as
        // 充电已加速67%.
        number = new Random().nextInt(40) + 50;
        tv_charge_speed = findViewById(R.id.tv_charge_speed);
        titleLayout = findViewById(R.id.ll_title);
        adContainer = findViewById(R.id.ad_charge_speed);
        frameLayout_speed = findViewById(R.id.fl_charge_speed);
        lottieAnimationViewSpeed = findViewById(R.id.speed_charge);
        lottieAnimationViewSpeed.addAnimatorListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {

            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                // This is one of two ways into showResult; the other is the interstitial's close
                // in showVideoAd.
                showResult();
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {

            }
        });
        // runOnUiThread runs the Runnable at once when already on the main thread and posts it
        // otherwise, so the animation always starts on the UI thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                lottieAnimationViewSpeed.playAnimation();
            }
        });
    }

    /**
     * Only showResult sets this, on its first run; from then on it blocks later showResult calls
     * and the delayed tip in onPageShow.
     */
    private boolean isTimeOut = false;
    /**
     * This is set only when the interstitial load fails, and only the delayed tip runnable reads
     * it.
     */
    private boolean adLoadFailed = false;

    private void showResult()
    {
        // Both the animation end and the interstitial close call here, so without this check the
        // second call would redo the switch and load the native ad a second time.
        if (!isTimeOut)
        {
            isTimeOut = true;

            adLoadTip.setVisibility(View.GONE);
            frameLayout_speed.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
            tv_charge_speed.setText("充电已加速" + number + "%");

            loadSecondAd();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Returning true consumes the key, so super does not also handle back after finish.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            ActivityHelper.handleBack(ChargeSpeedActivity.this);

            finish();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loadFirstAd()
    {
        // A cached ad that is ready is shown without a load, so no load callback hides the tip on
        // this path; showResult or the native ad's onAdShown hides it instead.
        if (AdManager.isAdReady("cp_video"))
        {
            showVideoAd();
        } else
        {
            AdManager.loadInterstitialAd(this, LogAdType.OUT_CHARGE1, new InterstitialAdListener() {
                @Override
                public void onLoadFailed(s adError)
                {
                    // The flag is set before the tip is hidden so that the 2 s runnable, if still
                    // pending, won't show it again; with no interstitial, only the animation end
                    // leads to the result.
                    adLoadFailed = true;
                    adLoadTip.setVisibility(View.GONE);
                }

                @Override
                public void onLoaded()
                {
                    adLoadTip.setVisibility(View.GONE);

                    showVideoAd();
                }
            });
        }
    }

    private void loadSecondAd()
    {
        // This is called only from showResult, after the result line is visible.
        if (AdManager.isAdReady("xxl"))
        {
            showBannerAd();
        } else
        {
            AdManager.loadNativeAd(this, LogAdType.OUT_CHARGE2, new AdResultListener()
            {
                @Override
                public void onLoadFailed(s adError)
                {
                    // On failure the result stays without an ad, and only the tip is hidden.
                    adLoadTip.setVisibility(View.GONE);
                }

                @Override
                public void onLoaded()
                {
                    adLoadTip.setVisibility(View.GONE);

                    showBannerAd();
                }
            });
        }
    }

    private void showVideoAd()
    {
        AdManager.showInterstitialAd(this, LogAdType.OUT_CHARGE1, new AdCallback()
        {
            @Override
            public void onAdShown(c_2 atAdInfo)
            {

            }

            @Override
            public void onAdClosed(c_2 atAdInfo)
            {
                // If the animation has already ended, showResult returns at once here.
                showResult();
            }

            @Override
            public void onAdClicked(c_2 atAdInfo)
            {

            }
        });
    }

    private void showBannerAd()
    {
        // The native ad goes into adContainer, and onAdShown hides the tip in case it is still
        // visible.
        AdManager.showNativeAd(ChargeSpeedActivity.this, adContainer, LogAdType.OUT_CHARGE2, new BannerAdListener()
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
}
