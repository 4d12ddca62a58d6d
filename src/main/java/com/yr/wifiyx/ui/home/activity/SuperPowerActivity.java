/*
 * Runs the power-saving page: on entry it either plays a timed icon animation with a 14 s progress
 * count and then shows the result, or, when re-entered within the configured cooldown, shows the
 * result at once. initData picks the branch by comparing the stored finish time with the
 * configured cooldown, then requests a full-screen ad; closing that ad also jumps straight to the
 * result. The result step writes the finish flag and time to preferences and requests a native ad
 * for adContainer. A shared destroyed flag, set on destroy or on ad close, makes every delayed
 * step and timer callback return early.
 */
package com.yr.wifiyx.ui.home.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c.c.d.b.c_2;
import c.c.d.b.s;
import common.app.core.network.NetworkState;
import common.app.core.page.helper.ActivityHelper;
import common.app.core.ads.manager.AdCallback;
import common.app.core.ads.manager.AdManager;
import common.app.core.ads.manager.AdResultListener;
import common.app.core.ads.manager.BannerAdListener;
import common.app.core.ads.manager.InterstitialAdListener;
import common.app.core.ads.report.LogReporter;
import common.app.core.stats.event.EventStats;
import common.app.core.util.PreferenceUtils;

import com.common.link.wifi.R;
import com.yr.wifiyx.base.BaseActivity;
import com.yr.wifiyx.widget.lineprogress.LineProgress;
import com.yr.wifiyx.widget.logreport.LogAdType;
import com.yr.wifiyx.widget.logreport.LogInnerType;
import com.yr.wifiyx.widget.titlebar.CommonTitleBar;

/**
 * 超级省电
 */
public class SuperPowerActivity extends BaseActivity {
    private CommonTitleBar titleBar;
    private ImageView iconA;
    private ImageView iconB;
    private ImageView iconC;
    private ImageView iconD;
    private ImageView iconE;
    private ImageView iconF;
    private ImageView iconG;
    private ImageView iconSm;
    private FrameLayout fxLayout;
    private TextView numText;
    private TextView tipText;
    private LineProgress progressLine;
    private RelativeLayout superPowerLayout;
    private TextView contentText;
    private FrameLayout adContainer;
    private LinearLayout adLoadTipLayout;
    private TextView adLoadTitleText;
    private TextView adLoadContentText;
    /**
     * Read from the "power_time" extra and shown in the result text; stays 0 if the extra is
     * absent or reading it throws.
     */
    private int powerTime;//省电的时间，分钟
    /**
     * Percentage from 0 to 100, raised on each timer tick and clamped at 100; it starts at 0 on
     * each new instance.
     */
    private double progress;//进度
    /**
     * Only created in the full-animation branch, so it stays null on a cooldown re-entry and
     * onDestroy checks for that.
     */
    private CountDownTimer timer;
    /**
     * Set by onDestroy and also by the interstitial's close callback, so after the ad closes the
     * remaining animation steps and timer callbacks do nothing.
     */
    private boolean destroyed = false;
    /**
     * Set only when the interstitial fails to load, which keeps the 2 s delayed loading tip from
     * appearing.
     */
    private boolean adLoadFailed = false;
    private String adType;
    /**
     * Decides which ad log types and back-button events are used; it is only cleared in the
     * cooldown branch of initData.
     */
    private boolean firstTime = true;//冷却时间内再次进入时为false

    @Override
    public int getLayoutId() {
        return R.layout.activity_super_power;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        try {
            // The catch leaves powerTime at its default 0, so the result text then reads 0
            // minutes.
            powerTime = getIntent().getIntExtra("power_time", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After 2 s the loading tip appears, unless the interstitial's load has failed or it has
        // closed by then; the ad callbacks hide it again.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adLoadFailed || destroyed) return;
                adLoadTipLayout.setVisibility(View.VISIBLE);
            }
        }, 2000);
        // If the config, its power-saving entry or a positive time is missing, neither branch
        // runs: no animation, no timer and no result yet, and the result then appears only through
        // the interstitial's close callback.
        if (NetworkState.toolConfig != null && NetworkState.toolConfig.TOOL_SUPER_POWER_SAVING != null && NetworkState.toolConfig.TOOL_SUPER_POWER_SAVING.time > 0) {
            // Defaults to 0 when nothing was stored, so the elapsed time equals the current epoch
            // milliseconds and the first run always takes the animation branch.
            long finishTime = PreferenceUtils.getLong(this, "super_power_finish_time", 0L);
            // The configured time is in seconds and the stored time in milliseconds. Example: time
            // 600 gives a 600000 ms cooldown; a finish 300000 ms ago takes the else branch, one
            // 700000 ms ago replays the animation.
            if ((System.currentTimeMillis() - finishTime) >= (NetworkState.toolConfig.TOOL_SUPER_POWER_SAVING.time * 1000)) {
                // Icons A to F enter 300 ms apart (0 to 1500 ms), G enters at 1800 ms with its own
                // animation and Sm at 3800 ms; the exits run from 11800 to 13600 ms.
                Animation aIn = AnimationUtils.loadAnimation(this, R.anim.anim_dr);
                iconA.startAnimation(aIn);
                iconB.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) return;
                        Animation bIn = AnimationUtils.loadAnimation(SuperPowerActivity.this, R.anim.anim_dr);
                        iconB.startAnimation(bIn);
                        iconB.setAlpha(1f);
                    }
                }, 300);
                iconC.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) return;
                        Animation cIn = AnimationUtils.loadAnimation(SuperPowerActivity.this, R.anim.anim_dr);
                        iconC.startAnimation(cIn);
                        iconC.setAlpha(1f);
                    }
                }, 600);
                iconD.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) return;
                        Animation dIn = AnimationUtils.loadAnimation(SuperPowerActivity.this, R.anim.anim_dr);
                        iconD.startAnimation(dIn);
                        iconD.setAlpha(1f);
                    }
                }, 900);
                iconE.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) return;
                        Animation eIn = AnimationUtils.loadAnimation(SuperPowerActivity.this, R.anim.anim_dr);
                        iconE.startAnimation(eIn);
                        iconE.setAlpha(1f);
                    }
                }, 1200);
                iconF.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) return;
                        Animation fIn = AnimationUtils.loadAnimation(SuperPowerActivity.this, R.anim.anim_dr);
                        iconF.startAnimation(fIn);
                        iconF.setAlpha(1f);
                    }
                }, 1500);
                iconG.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) return;
                        Animation gIn = AnimationUtils.loadAnimation(SuperPowerActivity.this, R.anim.anim_sf_alpha_line);
                        iconG.startAnimation(gIn);
                        iconG.setAlpha(1f);
                    }
                }, 1800);
                // Sm starts 2000 ms after G, written as a sum so the offset from G stays visible.
                iconSm.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) return;
                        Animation sIn = AnimationUtils.loadAnimation(SuperPowerActivity.this, R.anim.anim_xz);
                        iconSm.startAnimation(sIn);
                        iconSm.setAlpha(1f);
                    }
                }, 1800 + 2000);
                // Exit sequence: each icon starts its exit 300 ms after the previous one, and each
                // step sets the previous icon's alpha to 0, so each icon is hidden as the next one
                // exits.
                iconA.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) return;
                        Animation aC = AnimationUtils.loadAnimation(SuperPowerActivity.this, R.anim.anim_dc);
                        iconA.startAnimation(aC);
                    }
                }, 11800);
                iconB.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) return;
                        Animation bC = AnimationUtils.loadAnimation(SuperPowerActivity.this, R.anim.anim_dc);
                        iconB.startAnimation(bC);
                        iconA.setAlpha(0f);
                    }
                }, 12100);
                iconC.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) return;
                        Animation cC = AnimationUtils.loadAnimation(SuperPowerActivity.this, R.anim.anim_dc);
                        iconC.startAnimation(cC);
                        iconB.setAlpha(0f);
                    }
                }, 12400);
                iconD.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) return;
                        Animation dC = AnimationUtils.loadAnimation(SuperPowerActivity.this, R.anim.anim_dc);
                        iconD.startAnimation(dC);
                        iconC.setAlpha(0f);
                    }
                }, 12700);
                iconE.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) return;
                        Animation eC = AnimationUtils.loadAnimation(SuperPowerActivity.this, R.anim.anim_dc);
                        iconE.startAnimation(eC);
                        iconD.setAlpha(0f);
                    }
                }, 13000);
                iconF.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) return;
                        Animation fC = AnimationUtils.loadAnimation(SuperPowerActivity.this, R.anim.anim_dc);
                        iconF.startAnimation(fC);
                        iconE.setAlpha(0f);
                    }
                }, 13300);
                iconG.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) return;
                        Animation gC = AnimationUtils.loadAnimation(SuperPowerActivity.this, R.anim.anim_dc);
                        iconG.startAnimation(gC);
                        iconF.setAlpha(0f);
                    }
                }, 13600);
                iconSm.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) return;
                        Animation sC = AnimationUtils.loadAnimation(SuperPowerActivity.this, R.anim.anim_dc);
                        iconSm.startAnimation(sC);
                    }
                }, 13600);
                // Last icon cleanup at 13900 ms, just before the 14000 ms timer ends; G and Sm
                // share the final exit time, so both are hidden together here.
                fxLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) return;
                        iconG.setAlpha(0f);
                        iconSm.setAlpha(0f);
                    }
                }, 13900);
                // Ticks every 100 ms for 14 s; at about 0.83 per tick roughly 120 ticks reach 100,
                // so the bar fills near 12 s and later ticks stay clamped.
                timer = new CountDownTimer(14000, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (destroyed) return;
                        // 0.8333… is 100 / 120, so the count reaches 100 after about 120 ticks.
                        progress = progress + 0.8333333333333334;
                        if (progress >= 100f) {
                            progress = 100f;
                        }
                        progressLine.setProgress((float) progress);
                        // The int cast truncates, so the first tick (0.83) shows 0 and the display
                        // reads 100 only once the value is clamped.
                        numText.setText((int) progress + "");
                    }

                    @Override
                    public void onFinish() {
                        if (destroyed) return;
                        // The result shows 3 s after the count ends, about 17 s after entry,
                        // unless the interstitial closed first and set destroyed.
                        superPowerLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (destroyed) return;
                                EventStats.reportEvent(SuperPowerActivity.this, LogInnerType.PAGE_CQSDWC_LOAD);
                                LogReporter.report(LogInnerType.PAGE_CQSDWC_LOAD);
                                fxLayout.setVisibility(View.GONE);
                                superPowerLayout.setVisibility(View.VISIBLE);
                                contentText.setText("已延长使用时间" + powerTime + "分钟");
                                // 1 marks completion, replacing the 2 written in initView; the
                                // finish time written next starts the cooldown checked in
                                // initData.
                                PreferenceUtils.putInt(SuperPowerActivity.this, "super_power_finish", 1);
                                PreferenceUtils.putLong(SuperPowerActivity.this, "super_power_finish_time", System.currentTimeMillis());
                                showResultAd();
                            }
                        }, 3000);
                    }
                };
                timer.start();
            } else {
                // Cleared before showResultAd and showPowerAd run, so both pick the "OK" log types
                // for this re-entry.
                firstTime = false;
                EventStats.reportEvent(SuperPowerActivity.this, LogInnerType.PAGE_WXSD_LOAD);
                LogReporter.report(LogInnerType.PAGE_WXSD_LOAD);
                fxLayout.setVisibility(View.GONE);
                superPowerLayout.setVisibility(View.VISIBLE);
                contentText.setText("已延长使用时间" + powerTime + "分钟");
                // No finish time is written here, so the cooldown still counts from the last full
                // run or ad close rather than from this visit.
                PreferenceUtils.putInt(SuperPowerActivity.this, "super_power_finish", 1);
                showResultAd();
                EventStats.reportEvent(SuperPowerActivity.this, LogInnerType.PAGE_WXSDWC_LOAD);
                LogReporter.report(LogInnerType.PAGE_WXSDWC_LOAD);
            }
        }
        // After the branch above, which clears firstTime on a cooldown re-entry.
        showPowerAd();
        // Uses "lowPower".equals so a null adType falls through to the default report.
        EventStats.reportEvent(this, LogInnerType.PAGE_CQSD_LOAD);
        if ("lowPower".equals(adType)) {
            LogReporter.report(LogInnerType.P_POWER_LOW);
        } else {
            LogReporter.report(LogInnerType.PAGE_CQSD_LOAD);
        }
    }

    /**
     * Picks the interstitial log type from adType first, then firstTime, and shows the ad at once
     * if one is ready, otherwise loads it and shows it when the load succeeds.
     */
    private void showPowerAd() {
        LogAdType logAdType;
        if ("lowPower".equals(adType)) {
            logAdType = LogAdType.OUT_LOWPOWER1;
        } else if (firstTime) {
            logAdType = LogAdType.MAIN_POWER;
        } else {
            logAdType = LogAdType.MAIN_POWER_OK;
        }
        if (AdManager.isAdReady("cp_video")) {
            showVideoAd(logAdType);
        } else {
            // Either load outcome hides the loading tip; on failure no ad appears, and the result
            // then comes only from the timer path or, without a timer, not at all.
            AdManager.loadInterstitialAd(this, logAdType, new InterstitialAdListener() {
                @Override
                public void onLoadFailed(s adError) {
                    // Setting this before hiding the tip stops the 2 s delayed runnable from
                    // showing it again afterwards.
                    adLoadFailed = true;
                    adLoadTipLayout.setVisibility(View.GONE);
                }

                @Override
                public void onLoaded() {
                    adLoadTipLayout.setVisibility(View.GONE);
                    showVideoAd(logAdType);
                }
            });
        }
    }

    /**
     * Shows the full-screen ad; its close callback is the second way into the result screen
     * besides the timer.
     */
    private void showVideoAd(LogAdType logAdType) {
        AdManager.showInterstitialAd(this, logAdType, new AdCallback() {
            @Override
            public void onAdShown(c_2 atAdInfo) {

            }

            @Override
            public void onAdClicked(c_2 atAdInfo) {

            }

            @Override
            public void onAdClosed(c_2 atAdInfo) {
                // Stops every pending animation step and the timer's ticks and finish, since each
                // checks this flag; the result is then shown directly below instead of after the
                // remaining animation.
                destroyed = true;
                adLoadTipLayout.setVisibility(View.GONE);
                // Closed after the result is up (a cooldown re-entry, or the end of the run): it
                // has been reported, stored and given its ad already.
                if (superPowerLayout.getVisibility() == View.VISIBLE) {
                    return;
                }
                // Same result steps as the timer's finish path, including writing the finish time,
                // so closing the ad mid-animation also starts the cooldown.
                EventStats.reportEvent(SuperPowerActivity.this, LogInnerType.PAGE_CQSDWC_LOAD);
                LogReporter.report(LogInnerType.PAGE_CQSDWC_LOAD);
                fxLayout.setVisibility(View.GONE);
                superPowerLayout.setVisibility(View.VISIBLE);
                contentText.setText("已延长使用时间" + powerTime + "分钟");
                PreferenceUtils.putInt(SuperPowerActivity.this, "super_power_finish", 1);
                PreferenceUtils.putLong(SuperPowerActivity.this, "super_power_finish_time", System.currentTimeMillis());
                showResultAd();
            }
        });
    }

    /**
     * Mirrors showPowerAd for the result page, with its own three log types chosen by adType and
     * then firstTime.
     */
    private void showResultAd() {
        LogAdType logAdType;
        if ("lowPower".equals(adType)) {
            logAdType = LogAdType.OUT_LOWPOWER2;
        } else if (firstTime) {
            logAdType = LogAdType.MAIN_POWER_RESULT;
        } else {
            logAdType = LogAdType.MAIN_POWER_OK_RESULT;
        }
        // A ready native ad is shown straight into adContainer; otherwise it is loaded first and
        // shown only on success.
        if (AdManager.isAdReady("xxl")) {
            showBannerAd(logAdType);
        } else {
            // Either outcome hides the loading tip; on failure adContainer is left empty.
            AdManager.loadNativeAd(this, logAdType, new AdResultListener() {
                @Override
                public void onLoadFailed(s atAdError) {
                    adLoadTipLayout.setVisibility(View.GONE);
                }

                @Override
                public void onLoaded() {
                    adLoadTipLayout.setVisibility(View.GONE);
                    showBannerAd(logAdType);
                }
            });
        }
    }

    /**
     * Renders the native ad into adContainer; only the shown callback acts, hiding the loading tip
     * in case it is still up.
     */
    private void showBannerAd(LogAdType logAdType) {
        AdManager.showNativeAd(this, adContainer, logAdType, new BannerAdListener() {
            @Override
            public void onAdClicked(c_2 atAdInfo) {

            }

            @Override
            public void onAdShown(c_2 atAdInfo) {
                adLoadTipLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdClosed(c_2 atAdInfo) {

            }
        });
    }

    @Override
    public void initView() {
        // adType is read here, and the lowPower checks in initData and the ad methods compare
        // against it; a missing extra leaves it null, which selects the default log types.
        adType = getIntent().getStringExtra("ad_type_show");
        titleBar = findViewById(R.id.title_bar);
        titleBar.setBackgroundResource(R.drawable.title_background_blue);
        titleBar.setBackListener(new CommonTitleBar.OnBackListener() {
            @Override
            public void onBack(View view) {
                // Back event is chosen from two facts: whether this is a first run or a cooldown
                // re-entry, and whether the result layout is already visible, giving four report
                // types.
                if (firstTime) {
                    if (superPowerLayout.getVisibility() == View.VISIBLE) {
                        LogReporter.report(LogInnerType.BTN_CQSDWC_BACK);
                    } else {
                        LogReporter.report(LogInnerType.BTN_CQSD_BACK);
                    }
                } else {
                    if (superPowerLayout.getVisibility() == View.VISIBLE) {
                        LogReporter.report(LogInnerType.BTN_WXSDWC_BACK);
                    } else {
                        LogReporter.report(LogInnerType.BTN_WXSD_BACK);
                    }
                }
                ActivityHelper.handleBack(SuperPowerActivity.this);
                finish();
            }
        });
        iconA = findViewById(R.id.iv_a);
        iconB = findViewById(R.id.iv_b);
        iconC = findViewById(R.id.iv_c);
        iconD = findViewById(R.id.iv_d);
        iconE = findViewById(R.id.iv_e);
        iconF = findViewById(R.id.iv_f);
        iconG = findViewById(R.id.iv_g);
        iconSm = findViewById(R.id.iv_sm);
        fxLayout = findViewById(R.id.fl_fx);
        numText = findViewById(R.id.tv_num);
        numText.getPaint().setFakeBoldText(true);
        tipText = findViewById(R.id.tv_tip);
        tipText.getPaint().setFakeBoldText(true);
        progressLine = findViewById(R.id.progress_line);
        progressLine.setBgColor(Color.parseColor("#1869C8"));
        progressLine.setProgressColor(Color.parseColor("#62D595"));
        superPowerLayout = findViewById(R.id.rl_super_power);
        contentText = findViewById(R.id.tv_content);
        adContainer = findViewById(R.id.ad_container);
        adLoadTipLayout = findViewById(R.id.ll_ad_load_tip);
        adLoadTitleText = findViewById(R.id.tv_title_ad_load_tip);
        adLoadContentText = findViewById(R.id.tv_content_ad_load_tip);
        adLoadTitleText.setText("省电中");
        adLoadContentText.setText("正在省电，观看视频等待一下...");
        // 2 marks a run that has started but not finished; the result paths overwrite it with 1.
        PreferenceUtils.putInt(this, "super_power_finish", 2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Delayed view runnables are not removed; they still run but return early on this flag,
        // while the timer is cancelled outright.
        destroyed = true;
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same four-way report and exit as the title bar's back listener; returning true consumes
        // the key so the default back handling does not run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (firstTime) {
                if (superPowerLayout.getVisibility() == View.VISIBLE) {
                    LogReporter.report(LogInnerType.BTN_CQSDWC_BACK);
                } else {
                    LogReporter.report(LogInnerType.BTN_CQSD_BACK);
                }
            } else {
                if (superPowerLayout.getVisibility() == View.VISIBLE) {
                    LogReporter.report(LogInnerType.BTN_WXSDWC_BACK);
                } else {
                    LogReporter.report(LogInnerType.BTN_WXSD_BACK);
                }
            }
            ActivityHelper.handleBack(this);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
