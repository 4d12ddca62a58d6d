/*
 * Runs a privacy-check screen driven only by fixed delays, with ads woven into it. On a first
 * entry, initData shows five check rows with spinning icons and then their results, and waits for
 * the button; its click slides the rows out and moves on to the result panels. On later entries,
 * once a finish time is stored, the page jumps straight to the result panels. Each path swaps
 * resultPanel for resultPanelC after 3 s and asks for a result ad there, while the ad requested on
 * entry can cut the sequence short when it closes. The flags isFirstScan, isDestroyed and
 * adLoadFailed are shared between the posted runnables and the ad callbacks.
 */
package com.yr.wifiyx.ui.home.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.app.core.network.NetworkState;
import common.app.core.ads.manager.AdCallback;
import common.app.core.ads.manager.AdManager;
import common.app.core.ads.manager.AdResultListener;
import common.app.core.ads.manager.BannerAdListener;
import common.app.core.ads.manager.InterstitialAdListener;
import common.app.core.ads.report.LogReporter;
import common.app.core.stats.event.EventStats;
import common.app.core.page.helper.ActivityHelper;
import common.app.core.util.PreferenceUtils;
import common.app.core.util.SafeClickListener;
import c.c.d.b.c_2;
import c.c.d.b.s;

import com.common.link.wifi.R;
import com.yr.wifiyx.base.BaseActivity;
import com.yr.wifiyx.widget.logreport.LogAdType;
import com.yr.wifiyx.widget.logreport.LogInnerType;

/**
 * 隐私风险检测
 */
public class PrivacyRisksActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleText;
    private RelativeLayout scanPanel;
    private ImageView headBgImage;
    private LinearLayout numLayout;
    private LinearLayout stateLayout;
    /**
     * Each of the five checks has a row, a loading icon and a text view with the same prefix, and
     * every step of the sequence touches all five together.
     */
    private RelativeLayout ysRow, ccRow, smRow, tkRow, jkRow;
    private ImageView ysLoadingIcon, ccLoadingIcon, smLoadingIcon, tkLoadingIcon, jkLoadingIcon;
    private TextView ysText, ccText, smText, tkText, jkText;
    private TextView button;
    /**
     * First result panel, on screen for 3 s before resultPanelC replaces it, on either path.
     */
    private LinearLayout resultPanel;
    private ImageView oneKeyIcon;
    private LinearLayout resultPanelC;
    private FrameLayout adContainer;
    /**
     * Waiting notice shown over the entry ad; initView sets its texts, and the load, failure,
     * close and shown callbacks hide it.
     */
    private LinearLayout adLoadTipLayout;
    private TextView adLoadTitle, adLoadContent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_privacy_risks;
    }

    @Override
    public void initView() {
        backButton = findViewById(R.id.iv_back);
        // Both the back icon and the button go to onClick through a SafeClickListener built around
        // this activity.
        backButton.setOnClickListener(new SafeClickListener(this));
        titleText = findViewById(R.id.tv_title);
        titleText.setText("隐私风险检测");
        scanPanel = findViewById(R.id.rl_dh_a);
        headBgImage = findViewById(R.id.iv_head_bg);
        numLayout = findViewById(R.id.ll_num);
        stateLayout = findViewById(R.id.ll_state);
        ysRow = findViewById(R.id.rl_ys);
        ysLoadingIcon = findViewById(R.id.iv_ys_loading);
        ysText = findViewById(R.id.tv_ys);
        ccRow = findViewById(R.id.rl_cc);
        ccLoadingIcon = findViewById(R.id.iv_cc_loading);
        ccText = findViewById(R.id.tv_cc);
        smRow = findViewById(R.id.rl_sm);
        smLoadingIcon = findViewById(R.id.iv_sm_loading);
        smText = findViewById(R.id.tv_sm);
        tkRow = findViewById(R.id.rl_tk);
        tkLoadingIcon = findViewById(R.id.iv_tk_loading);
        tkText = findViewById(R.id.tv_tk);
        jkRow = findViewById(R.id.rl_jk);
        jkLoadingIcon = findViewById(R.id.iv_jk_loading);
        jkText = findViewById(R.id.tv_jk);
        button = findViewById(R.id.tv_btn);
        button.setOnClickListener(new SafeClickListener(this));
        resultPanel = findViewById(R.id.ll_dh_b);
        oneKeyIcon = findViewById(R.id.iv_one_key_js_d);
        resultPanelC = findViewById(R.id.ll_dh_c);
        adContainer = findViewById(R.id.ad_container);
        adLoadTipLayout = findViewById(R.id.ll_ad_load_tip);
        adLoadTitle = findViewById(R.id.tv_title_ad_load_tip);
        adLoadContent = findViewById(R.id.tv_content_ad_load_tip);

        adLoadTitle.setText("检测中");
        adLoadContent.setText("正在检测隐私风险，观看视频等待一下...");

        // Marks the check as started but not finished: 2 is written here, while both finish paths
        // and the repeat entry write 1.
        PreferenceUtils.putInt(this, "privacy_risks_finish", 2);
    }

    @Override
    public void initData() {
        // The ad loading tip appears only after 2 s, and not once the video's load has failed or
        // the video has closed. The ad callbacks below hide it on load, on failure or when the ad
        // shows.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // adLoadFailed is set only when the interstitial fails to load. isDestroyed is set
                // on destroy and also when the entry ad closes, so either one keeps the tip from
                // appearing after the ad flow is over.
                if (adLoadFailed || isDestroyed) {
                    return;
                }
                adLoadTipLayout.setVisibility(View.VISIBLE);
            }
        }, 2000);

        // Only the finish step in startScanAnimation or a first scan's video close writes this
        // time, so 0 means no scan has reached the result panel yet. In that case the item list
        // is shown and the page waits for the button; any other value jumps straight to the
        // result screens.
        long time = PreferenceUtils.getLong(this, "privacy_risks_finish_time", 0L);
        if (time == 0L) {
            //首次扫描
            scanPanel.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isDestroyed) {
                        return;
                    }
                    scanPanel.setVisibility(View.VISIBLE);
                    // Each icon gets its own loaded Animation instance, so the five spins start
                    // and are cleared independently.
                    Animation ysAnimation = AnimationUtils.loadAnimation(PrivacyRisksActivity.this, R.anim.anim_xz_privacy_riske);
                    ysLoadingIcon.startAnimation(ysAnimation);
                    Animation ccAnimation = AnimationUtils.loadAnimation(PrivacyRisksActivity.this, R.anim.anim_xz_privacy_riske);
                    ccLoadingIcon.startAnimation(ccAnimation);
                    Animation smAnimation = AnimationUtils.loadAnimation(PrivacyRisksActivity.this, R.anim.anim_xz_privacy_riske);
                    smLoadingIcon.startAnimation(smAnimation);
                    Animation tkAnimation = AnimationUtils.loadAnimation(PrivacyRisksActivity.this, R.anim.anim_xz_privacy_riske);
                    tkLoadingIcon.startAnimation(tkAnimation);
                    Animation jkAnimation = AnimationUtils.loadAnimation(PrivacyRisksActivity.this, R.anim.anim_xz_privacy_riske);
                    jkLoadingIcon.startAnimation(jkAnimation);
                    // Timeline from entry: scanPanel becomes visible at 3 s, results replace the
                    // spinners at 8 s (3000 + 5000), and only then does the button appear.
                    titleText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isDestroyed) {
                                return;
                            }
                            ysLoadingIcon.clearAnimation();
                            ysLoadingIcon.setVisibility(View.GONE);
                            ccLoadingIcon.clearAnimation();
                            ccLoadingIcon.setVisibility(View.GONE);
                            smLoadingIcon.clearAnimation();
                            smLoadingIcon.setVisibility(View.GONE);
                            tkLoadingIcon.clearAnimation();
                            tkLoadingIcon.setVisibility(View.GONE);
                            jkLoadingIcon.clearAnimation();
                            jkLoadingIcon.setVisibility(View.GONE);
                            ysText.setVisibility(View.VISIBLE);
                            ccText.setVisibility(View.VISIBLE);
                            smText.setVisibility(View.VISIBLE);
                            tkText.setVisibility(View.VISIBLE);
                            jkText.setVisibility(View.VISIBLE);
                            // Swapping numLayout for stateLayout is the only header change at the
                            // end of this phase.
                            numLayout.setVisibility(View.GONE);
                            stateLayout.setVisibility(View.VISIBLE);
                            button.setVisibility(View.VISIBLE);
                        }
                    }, 5000);
                }
            }, 3000);
        } else {
            //二次扫描
            isFirstScan = false;
            // Repeat entry. isFirstScan is cleared before showScanAd runs below, so the ad types,
            // the back-button reports and onAdClosed all use the repeat variants.
            LogInnerType innerType = LogInnerType.PAGE_WYSFX_LOAD;
            EventStats.reportEvent(this, innerType);
            LogReporter.report(innerType);
            scanPanel.setVisibility(View.GONE);
            resultPanel.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(PrivacyRisksActivity.this, R.anim.anim_sf_alpha);
            oneKeyIcon.startAnimation(animation);
            // Writes the finished state but leaves the stored time alone, so the time from the
            // first finished scan stays.
            PreferenceUtils.putInt(PrivacyRisksActivity.this, "privacy_risks_finish", 1);
            //3秒之后自动展示广告
            resultPanelC.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isDestroyed) {
                        return;
                    }
                    LogInnerType innerType = LogInnerType.PAGE_WYSFXWC_LOAD;
                    EventStats.reportEvent(PrivacyRisksActivity.this, innerType);
                    LogReporter.report(innerType);
                    // Same 3 s hand-off from resultPanel to resultPanelC as at the end of
                    // startScanAnimation, but reported with the repeat-entry page event.
                    resultPanel.setVisibility(View.GONE);
                    resultPanelC.setVisibility(View.VISIBLE);
                    //结果广告
                    showResultAd();
                }
            }, 3000);
        }

        //广告 (after the scan round is known, for its ad type)
        showScanAd();

        // The page-load event carries the current network type as its value.
        LogInnerType innerType = LogInnerType.PAGE_FXJC_LOAD;
        EventStats.reportEventWithValue(this, innerType, NetworkState.networkType);
        LogReporter.report(innerType);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {
        // Back reports one of four events: first scan or repeat, crossed with whether resultPanelC
        // is already showing.
        int id = v.getId();
        if (id == R.id.iv_back) {
            if (isFirstScan) {
                if (resultPanelC.getVisibility() == View.VISIBLE) {
                    LogReporter.report(LogInnerType.BTN_FXJCWC_BACK);
                } else {
                    LogReporter.report(LogInnerType.BTN_FXJC_BACK);
                }
            } else {
                if (resultPanelC.getVisibility() == View.VISIBLE) {
                    LogReporter.report(LogInnerType.BTN_WYSFXWC_BACK);
                } else {
                    LogReporter.report(LogInnerType.BTN_WYSFX_BACK);
                }
            }
            ActivityHelper.handleBack(this);
            finish();
        } else if (id == R.id.tv_btn) {
            //点击
            //按钮行为
            EventStats.reportEventWithValue(v.getContext(), LogInnerType.BTN_RENOVATE, NetworkState.networkType);
            //日志
            LogReporter.report(LogInnerType.BTN_RENOVATE);
            //扫描动效
            startScanAnimation();
        }
    }

    /**
     * Cleared only in initData's repeat branch. It is read by the ad type choices, the back
     * reports and onAdClosed.
     */
    private boolean isFirstScan = true;   //首次扫描

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPage();
    }

    /**
     * Slides the five rows out with the same animation, started 200 ms apart (0, 200, 400, 600 and
     * 800 ms after the click). Fill-after holds each row where its animation ends until scanPanel
     * is hidden. At 3 s after the click the result panel appears and the finish time is stored,
     * and resultPanelC follows at 6 s.
     */
    private void startScanAnimation() {
        Animation ysAnimation = AnimationUtils.loadAnimation(PrivacyRisksActivity.this, R.anim.anim_py_privacy_risks);
        ysAnimation.setFillEnabled(true);
        ysAnimation.setFillAfter(true);
        ysRow.startAnimation(ysAnimation);
        ccRow.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed) {
                    return;
                }
                Animation animation = AnimationUtils.loadAnimation(PrivacyRisksActivity.this, R.anim.anim_py_privacy_risks);
                animation.setFillEnabled(true);
                animation.setFillAfter(true);
                ccRow.startAnimation(animation);
            }
        }, 200L);
        smRow.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed) {
                    return;
                }
                Animation animation = AnimationUtils.loadAnimation(PrivacyRisksActivity.this, R.anim.anim_py_privacy_risks);
                animation.setFillEnabled(true);
                animation.setFillAfter(true);
                smRow.startAnimation(animation);
            }
        }, 400L);
        tkRow.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed) {
                    return;
                }
                Animation animation = AnimationUtils.loadAnimation(PrivacyRisksActivity.this, R.anim.anim_py_privacy_risks);
                animation.setFillEnabled(true);
                animation.setFillAfter(true);
                tkRow.startAnimation(animation);
            }
        }, 600L);
        jkRow.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed) {
                    return;
                }
                Animation animation = AnimationUtils.loadAnimation(PrivacyRisksActivity.this, R.anim.anim_py_privacy_risks);
                animation.setFillEnabled(true);
                animation.setFillAfter(true);
                jkRow.startAnimation(animation);
            }
        }, 800L);

        //动效结束，请求过后显示结果面板
        backButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed) {
                    return;
                }
                // From here on the flow matches the repeat entry, except that the first-scan page
                // event is used.
                scanPanel.setVisibility(View.GONE);
                resultPanel.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(PrivacyRisksActivity.this, R.anim.anim_sf_alpha);
                oneKeyIcon.startAnimation(animation);
                PreferenceUtils.putInt(PrivacyRisksActivity.this, "privacy_risks_finish", 1);
                // The stored millisecond time is only compared with 0 in initData, so any non-zero
                // value sends later entries down the repeat branch.
                PreferenceUtils.putLong(PrivacyRisksActivity.this, "privacy_risks_finish_time", System.currentTimeMillis());
                //3秒之后自动展示广告
                resultPanelC.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed) {
                            return;
                        }
                        LogInnerType innerType = LogInnerType.PAGE_FXJCWC_LOAD;
                        EventStats.reportEvent(PrivacyRisksActivity.this, innerType);
                        LogReporter.report(innerType);
                        resultPanel.setVisibility(View.GONE);
                        resultPanelC.setVisibility(View.VISIBLE);
                        //结果广告
                        showResultAd();
                    }
                }, 3000);
            }
        }, 3000);
    }

    /**
     * Every postDelayed runnable checks this first and returns without touching views. onDestroy
     * and the entry ad's onAdClosed both set it, and nothing clears it.
     */
    private boolean isDestroyed = false;
    /**
     * Set only by the interstitial's load failure, and read only by the 2 s tip runnable.
     */
    private boolean adLoadFailed = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy, so runnables still queued on the main thread see it when they
        // run later.
        isDestroyed = true;
    }

    /**
     * Picks the ad type from isFirstScan, so it must run after initData's branch has set that
     * flag. A ready "cp_video" ad is shown at once. Otherwise an interstitial is loaded and shown
     * from onLoaded; if loading fails, the timed sequence simply continues without an entry ad.
     */
    private void showScanAd() {
        LogAdType adType;
        if (isFirstScan) {
            adType = LogAdType.MAIN_PRIVACY;
        } else {
            adType = LogAdType.MAIN_PRIVACY_OK;
        }
        if (AdManager.isAdReady("cp_video")) {
            //加载视频广告
            showVideoAd(adType);
        } else {
            //加载插屏广告
            AdManager.loadInterstitialAd(PrivacyRisksActivity.this, adType, new InterstitialAdListener() {
                @Override
                public void onLoadFailed(s adError) {
                    // Hides the tip now and keeps the pending 2 s runnable from showing it later.
                    adLoadFailed = true;
                    adLoadTipLayout.setVisibility(View.GONE);
                }

                @Override
                public void onLoaded() {
                    // Hidden before showing, so the tip does not sit under the ad once it is
                    // ready.
                    adLoadTipLayout.setVisibility(View.GONE);
                    showVideoAd(adType);
                }
            });
        }
    }

    /**
     * Shows the interstitial for the given type. Only onAdClosed acts; the shown and clicked
     * callbacks are empty.
     */
    private void showVideoAd(LogAdType adType) {
        AdManager.showInterstitialAd(PrivacyRisksActivity.this, adType, new AdCallback() {
            @Override
            public void onAdShown(c_2 atAdInfo) {
            }

            @Override
            public void onAdClicked(c_2 atAdInfo) {
            }

            @Override
            public void onAdClosed(c_2 atAdInfo) {
                // stops the pending scan runnables once the result is shown
                isDestroyed = true;
                // Hiding the tip is needed because setting isDestroyed above blocks only the
                // pending 2 s runnable, not a tip that is already visible.
                adLoadTipLayout.setVisibility(View.GONE);
                // Closed after the final panel is up: it has been reported and given its ad.
                if (resultPanelC.getVisibility() == View.VISIBLE) {
                    return;
                }
                // Closing the ad before the sequence reaches resultPanelC jumps straight there.
                // For example, if it closes at 4 s on a first entry, the icons are still spinning,
                // but all scan views are hidden and the completed event is reported now. Because
                // isDestroyed is already set, the pending 8 s swap and the 3 s hand-offs return
                // early, so the event and showResultAd happen only once.
                LogInnerType innerType = isFirstScan ? LogInnerType.PAGE_FXJCWC_LOAD : LogInnerType.PAGE_WYSFXWC_LOAD;
                EventStats.reportEvent(PrivacyRisksActivity.this, innerType);
                LogReporter.report(innerType);
                scanPanel.setVisibility(View.GONE);
                resultPanel.setVisibility(View.GONE);
                resultPanelC.setVisibility(View.VISIBLE);
                // A first scan cut short is finished, as at the end of startScanAnimation.
                if (isFirstScan) {
                    PreferenceUtils.putInt(PrivacyRisksActivity.this, "privacy_risks_finish", 1);
                    PreferenceUtils.putLong(PrivacyRisksActivity.this, "privacy_risks_finish_time", System.currentTimeMillis());
                }
                //结果广告
                showResultAd();
            }
        });
    }

    /**
     * Mirrors showScanAd for the result panel. A ready "xxl" ad goes straight into adContainer;
     * otherwise a native ad is loaded first. The type again depends on isFirstScan, giving a
     * result variant for either round.
     */
    private void showResultAd() {
        LogAdType adType;
        if (isFirstScan) {
            adType = LogAdType.MAIN_PRIVACY_RESULT;
        } else {
            adType = LogAdType.MAIN_PRIVACY_OK_RESULT;
        }
        if (AdManager.isAdReady("xxl")) {
            //加载广告
            showBannerAd(adType);
        } else {
            //加载结果广告
            AdManager.loadNativeAd(PrivacyRisksActivity.this, adType, new AdResultListener() {
                @Override
                public void onLoadFailed(s adError) {
                    // Nothing is retried here; adContainer stays empty and only the tip is
                    // cleared.
                    adLoadTipLayout.setVisibility(View.GONE);
                }

                @Override
                public void onLoaded() {
                    adLoadTipLayout.setVisibility(View.GONE);
                    // Showing happens only after the load reports success, so showNativeAd is
                    // never reached on a failed load.
                    showBannerAd(adType);
                }
            });
        }
    }

    /**
     * Places the native ad into adContainer. Only onAdShown acts, hiding the tip once more in case
     * it appeared while the ad was loading.
     */
    private void showBannerAd(LogAdType adType) {
        AdManager.showNativeAd(this, adContainer, adType, new BannerAdListener() {
            @Override
            public void onAdClicked(c_2 atAdInfo) {

            }

            @Override
            public void onAdShown(c_2 atAdInfo) {
                // Repeats the hide done in onLoaded for the path where a ready "xxl" ad skips
                // loading.
                adLoadTipLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdClosed(c_2 atAdInfo) {

            }
        });
    }

}
