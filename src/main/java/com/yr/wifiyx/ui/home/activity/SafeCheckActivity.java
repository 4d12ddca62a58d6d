/*
 * Shows a safety-check screen as a timed animation sequence with ads around it. When NetworkState
 * reports a connection, initView builds the check scene. Flyer layouts animate in staggered waves,
 * and the end of flyer D's animation starts the scan, then the one-key box, then the finish
 * layout. In parallel an interstitial video is shown or loaded, and a native result ad is
 * requested once the finish layout appears. Without a connection it shows a speed animation and a
 * dialog that offers the Wi-Fi settings. The destroyed flag is shared by every posted runnable and
 * by the video close callback; once it is set, every pending step returns without acting.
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
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import c.c.d.b.c_2;
import c.c.d.b.s;
import common.app.core.network.NetworkState;
import common.app.core.stats.event.EventStats;
import common.app.core.util.WifiPageLauncher;
import common.app.core.util.SafeClickListener;
import common.app.core.util.DialogHelper;
import common.app.core.util.NetworkInfoHelper;
import common.app.core.ads.manager.AdManager;
import common.app.core.ads.manager.InterstitialAdListener;
import common.app.core.ads.manager.AdCallback;
import common.app.core.ads.manager.AdResultListener;
import common.app.core.ads.manager.BannerAdListener;
import common.app.core.ads.report.LogReporter;

import com.common.link.wifi.R;
import com.yr.wifiyx.base.BaseActivity;
import com.yr.wifiyx.widget.logreport.LogAdType;
import com.yr.wifiyx.widget.logreport.LogInnerType;
import com.yr.wifiyx.widget.titlebar.CommonTitleBar;

/**
 * 安全检查
 */
public class SafeCheckActivity extends BaseActivity {

    private CommonTitleBar titleBar;
    private FrameLayout noNetFrame, safeCheckFrame;
    private ImageView safeCheckImageC, safeCheckImageB, speedImageA, speedImageB, scanImage, oneKeyImage;
    private AnimationDrawable speedAnimation;
    private Dialog dialog;
    /**
     * Layouts for both branches; the py* flyers, the scan and one-key boxes and finishLayout are
     * bound only by initSafeCheckView, confirm/cancel only by initNoNetView.
     */
    private LinearLayout confirmLayout, cancelLayout, pyLayoutA, pyLayoutB, pyLayoutC, pyLayoutD,
            pyLayoutE, pyLayoutF, pyLayoutG, pyLayoutH, safeCheckLayoutB, dhLayoutB, finishLayout, adLoadTipLayout;
    private FrameLayout adContainer, dhFrame;
    private TextView netTypeText, titleText, netTypeTitleText, statusText, adLoadTitle, adLoadContent;
    /**
     * Checked at the start of every posted runnable and of flyer D's end callback. It is set both
     * in onDestroy and when the video ad closes, so either event freezes the timed sequence
     * wherever it is.
     */
    private boolean destroyed = false;
    /**
     * Set only when the interstitial load fails; read only by the 2000 ms tip runnable, so a
     * failed load keeps the tip from ever appearing.
     */
    private boolean adLoadFailed = false;

    @Override
    public void initListener() {

    }

    /**
     * Reports the page-load event twice: to EventStats with the current network type as its value,
     * and to LogReporter.
     */
    @Override
    public void onPageShow() {
        EventStats.reportEventWithValue(this, LogInnerType.PAGE_AQJC_LOAD, NetworkState.networkType);
        LogReporter.report(LogInnerType.PAGE_AQJC_LOAD);
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setBackgroundResource(R.drawable.title_background_blue);
        // The back listener only logs which back event applies. Connected with the result visible
        // gives BTN_AQJCWC_BACK, connected before the result gives BTN_AQJC_BACK, and offline
        // gives BTN_AQJC_WW_BACK.
        titleBar.setBackListener(view -> {
            if (NetworkState.isConnected) {
                // finishLayout is bound only in the connected branch, so this read relies on
                // NetworkState.isConnected matching the branch initView took.
                if (finishLayout.getVisibility() == View.VISIBLE) {
                    LogReporter.report(LogInnerType.BTN_AQJCWC_BACK);
                } else {
                    LogReporter.report(LogInnerType.BTN_AQJC_BACK);
                }
            } else {
                LogReporter.report(LogInnerType.BTN_AQJC_WW_BACK);
            }
        });

        //判断有无网络
        if (NetworkState.isConnected) {
            //初始化安全检测页面view
            initSafeCheckView();
        } else {
            //初始化没有网络图页面view
            initNoNetView();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy so that runnables still queued on views or the main looper see
        // it and return without touching the torn-down views.
        destroyed = true;
        // The dialog exists only on the no-network path, so the null check covers the connected
        // path.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 初始化无网view
     */
    private void initNoNetView() {
        noNetFrame = findViewById(R.id.fl_no_net);
        noNetFrame.setVisibility(View.VISIBLE);
        speedImageA = findViewById(R.id.iv_network_speed_a);
        speedImageB = findViewById(R.id.iv_network_speed_b);
        speedImageA.setImageResource(R.drawable.zdh_network_speed);
        // The cast needs zdh_network_speed to be an AnimationDrawable; any other drawable type
        // throws ClassCastException here.
        speedAnimation = (AnimationDrawable) speedImageA.getDrawable();
        speedAnimation.start();
        Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_sf_alpha_network_speed);
        speedImageB.startAnimation(alphaAnimation);
        // Kept in a field so the cancel button and onDestroy can dismiss the same instance.
        dialog = DialogHelper.showDialog(this, R.layout.dialog_network_speed, 0.8f, 0.0f, Gravity.CENTER);
        cancelLayout = dialog.findViewById(R.id.ll_cancel);
        confirmLayout = dialog.findViewById(R.id.ll_confirm);
        // Cancel dismisses the dialog before reporting. Confirm below leaves the dialog open and
        // only reports and opens the Wi-Fi settings.
        cancelLayout.setOnClickListener(new SafeClickListener(v -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            EventStats.reportEvent(this, LogInnerType.POP_AQJC_CANCEL);
            LogReporter.report(LogInnerType.POP_AQJC_CANCEL);
        }));
        confirmLayout.setOnClickListener(new SafeClickListener(v -> {
            EventStats.reportEvent(this, LogInnerType.POP_AQJC_WIFI);
            LogReporter.report(LogInnerType.POP_AQJC_WIFI);
            WifiPageLauncher.openWifiSettings(this);
        }));

        // The popup impression is reported once, when the no-network view is built, not on each
        // click.
        EventStats.reportEvent(this, LogInnerType.POP_AQJC);
        LogReporter.report(LogInnerType.POP_AQJC);
    }

    /**
     * 初始化安全检测页面view
     */
    private void initSafeCheckView() {
        titleText = findViewById(R.id.tv_title);
        netTypeText = findViewById(R.id.tv_net_type);
        netTypeTitleText = findViewById(R.id.tv_net_type_title);
        //大盒子
        dhFrame = findViewById(R.id.fl_dh_a);
        dhFrame.setVisibility(View.VISIBLE);
        safeCheckFrame = findViewById(R.id.fl_safe_check_a);
        safeCheckImageC = findViewById(R.id.iv_safe_check_c);
        safeCheckImageB = findViewById(R.id.iv_safe_check_b);
        //飞蚊
        pyLayoutA = findViewById(R.id.ll_py_a);
        pyLayoutB = findViewById(R.id.ll_py_b);
        pyLayoutC = findViewById(R.id.ll_py_c);
        pyLayoutD = findViewById(R.id.ll_py_d);
        pyLayoutE = findViewById(R.id.ll_py_e);
        pyLayoutF = findViewById(R.id.ll_py_f);
        pyLayoutG = findViewById(R.id.ll_py_g);
        pyLayoutH = findViewById(R.id.ll_py_h);
        //扫描灯光
        safeCheckLayoutB = findViewById(R.id.ll_safe_check_b);
        statusText = findViewById(R.id.tv_lh);
        scanImage = findViewById(R.id.iv_safe_check_dd);
        //一键防护盒子
        dhLayoutB = findViewById(R.id.ll_dh_b);
        oneKeyImage = findViewById(R.id.iv_one_key_js_d);
        //大小结束盒子
        finishLayout = findViewById(R.id.ll_safe_check_finish);
        //ad
        adContainer = findViewById(R.id.ad_container);
        //广告位提示
        adLoadTipLayout = findViewById(R.id.ll_ad_load_tip);
        adLoadTitle = findViewById(R.id.tv_title_ad_load_tip);
        adLoadContent = findViewById(R.id.tv_content_ad_load_tip);
        // Tip text for the interstitial stage; the layout stays hidden until the delayed runnable
        // below makes it visible.
        adLoadTitle.setText("检测中");
        adLoadContent.setText("正在安全检测，观看视频等待一下...");
        // The loading tip appears 2000 ms after the check begins, unless the video's load has
        // failed or the video has closed by then. The ad load callbacks hide it again.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adLoadFailed || destroyed) {
                    return;
                }
                adLoadTipLayout.setVisibility(View.VISIBLE);
            }
        }, 2000);

        // The ad flow starts before the animations and runs independently of them; only the close
        // callback and the tip visibility tie it back to the sequence.
        showSafeCheckAd();

        setNetworkName(NetworkState.networkType);
        // The title concatenates the raw network type string, so it reads the same for WiFi and
        // other types, unlike netTypeText, which shows the SSID for WiFi.
        netTypeTitleText.setText(NetworkState.networkType + "已经连上");

        Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
        // These two image animations run until flyer D's animation ends; that end callback clears
        // them and hides their frame.
        safeCheckImageC.startAnimation(alphaAnimation);
        Animation alphaAnimation1 = AnimationUtils.loadAnimation(this, R.anim.anim_xz_alpha_safe_check);
        safeCheckImageB.startAnimation(alphaAnimation1);


        //飞蚊动画
        //A
        Animation pyAnimationA = AnimationUtils.loadAnimation(this, R.anim.anim_py_safe_check_a);
        // Fill-after keeps each flyer at its animation's end transform, so it stays where it stops
        // instead of snapping back to its layout position before the next wave.
        pyAnimationA.setFillEnabled(true);
        pyAnimationA.setFillAfter(true);
        pyAnimationA.setInterpolator(new LinearInterpolator());
        pyLayoutA.startAnimation(pyAnimationA);

        // Flyers start 700 ms apart: A at 0, B at 700, C at 1400, D at 2100 ms. Each delayed flyer
        // is made fully opaque just before its animation starts.
        pyLayoutB.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                pyLayoutB.setAlpha(1f);
                //B
                Animation pyAnimationB = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_py_safe_check_b);
                pyAnimationB.setFillEnabled(true);
                pyAnimationB.setFillAfter(true);
                pyAnimationB.setInterpolator(new LinearInterpolator());
                pyLayoutB.startAnimation(pyAnimationB);
            }
        }, 700);

        pyLayoutC.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                pyLayoutC.setAlpha(1f);
                //C
                Animation pyAnimationC = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_py_safe_check_c);
                pyAnimationC.setFillEnabled(true);
                pyAnimationC.setFillAfter(true);
                pyAnimationC.setInterpolator(new LinearInterpolator());
                pyLayoutC.startAnimation(pyAnimationC);
            }
        }, 1400);

        pyLayoutD.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                pyLayoutD.setAlpha(1f);
                //D
                Animation pyAnimationD = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_py_safe_check_d);
                pyAnimationD.setFillEnabled(true);
                pyAnimationD.setFillAfter(true);
                pyAnimationD.setInterpolator(new LinearInterpolator());
                pyLayoutD.startAnimation(pyAnimationD);
                //监听D动画的结束
                pyAnimationD.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (destroyed) {
                            return;
                        }
                        safeCheckFrame.setVisibility(View.GONE);
                        safeCheckImageC.clearAnimation();
                        safeCheckImageB.clearAnimation();
                        safeCheckLayoutB.setVisibility(View.VISIBLE);
                        titleText.setText("信号分析中");
                        // The scan image's drawable is replaced, then cast to AnimationDrawable
                        // and started; the cast requires zdh_safe_check to be an
                        // AnimationDrawable.
                        scanImage.setImageResource(R.drawable.zdh_safe_check);
                        AnimationDrawable scanAnimation = (AnimationDrawable) scanImage.getDrawable();
                        scanAnimation.start();
                        //3秒后显示状态文字
                        scanImage.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (destroyed) {
                                    return;
                                }
                                statusText.setVisibility(View.VISIBLE);
                            }
                        }, 3000);

                        //扫描7秒后切换到一键防护盒子
                        safeCheckLayoutB.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (destroyed) {
                                    return;
                                }
                                // Hiding dhFrame removes the whole first scene, including the scan
                                // box, before the one-key box appears.
                                dhFrame.setVisibility(View.GONE);
                                dhLayoutB.setVisibility(View.VISIBLE);
                                Animation alphaAnimation = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_sf_alpha);
                                oneKeyImage.startAnimation(alphaAnimation);
                                //3秒后隐藏 dhLayoutB，显示结果
                                dhLayoutB.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (destroyed) {
                                            return;
                                        }
                                        // This is one of two routes to the result; the other is
                                        // the video close callback. If the video closed first,
                                        // destroyed is already true and this runnable returns; if
                                        // this runs first, finishLayout is visible and the close
                                        // callback returns early. Either way PAGE_AQJCWC_LOAD and
                                        // showResultAd run once per close.
                                        EventStats.reportEventWithValue(SafeCheckActivity.this, LogInnerType.PAGE_AQJCWC_LOAD, NetworkState.networkType);
                                        LogReporter.report(LogInnerType.PAGE_AQJCWC_LOAD);
                                        dhLayoutB.setVisibility(View.GONE);
                                        finishLayout.setVisibility(View.VISIBLE);
                                        showResultAd();
                                    }
                                }, 3000);
                            }
                        }, 7000);

                        //飞蚊到中间动画，停一会儿
                        pyLayoutD.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (destroyed) {
                                    return;
                                }
                                Animation pyAnimationH = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_py_safe_check_h);
                                pyAnimationH.setFillEnabled(true);
                                pyAnimationH.setFillAfter(true);
                                pyAnimationH.setInterpolator(new LinearInterpolator());
                                pyLayoutA.startAnimation(pyAnimationH);

                                pyLayoutB.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (destroyed) {
                                            return;
                                        }
                                        Animation pyAnimationG = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_py_safe_check_g);
                                        pyAnimationG.setFillEnabled(true);
                                        pyAnimationG.setFillAfter(true);
                                        pyAnimationG.setInterpolator(new LinearInterpolator());
                                        pyLayoutB.startAnimation(pyAnimationG);
                                    }
                                }, 100);

                                pyLayoutC.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (destroyed) {
                                            return;
                                        }
                                        Animation pyAnimationF = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_py_safe_check_f);
                                        pyAnimationF.setFillEnabled(true);
                                        pyAnimationF.setFillAfter(true);
                                        pyAnimationF.setInterpolator(new LinearInterpolator());
                                        pyLayoutC.startAnimation(pyAnimationF);
                                    }
                                }, 200);

                                pyLayoutD.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (destroyed) {
                                            return;
                                        }
                                        Animation pyAnimationE = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_py_safe_check_e);
                                        pyAnimationE.setFillEnabled(true);
                                        pyAnimationE.setFillAfter(true);
                                        pyAnimationE.setInterpolator(new LinearInterpolator());
                                        pyLayoutD.startAnimation(pyAnimationE);
                                    }
                                }, 300);
                                //I
                                pyLayoutE.setAlpha(1f);
                                // Unlike the other flyers, no LinearInterpolator is set here, so
                                // this one keeps the interpolator from the resource or the
                                // Animation default.
                                Animation pyAnimationI = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_py_safe_check_i);
                                pyAnimationI.setFillEnabled(true);
                                pyAnimationI.setFillAfter(true);
                                pyLayoutE.startAnimation(pyAnimationI);

                                pyLayoutF.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (destroyed) {
                                            return;
                                        }
                                        pyLayoutF.setAlpha(1f);
                                        //B
                                        Animation pyAnimationB = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_py_safe_check_b);
                                        pyAnimationB.setFillEnabled(true);
                                        pyAnimationB.setFillAfter(true);
                                        pyAnimationB.setInterpolator(new LinearInterpolator());
                                        pyLayoutF.startAnimation(pyAnimationB);
                                    }
                                }, 700);

                                pyLayoutG.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (destroyed) {
                                            return;
                                        }
                                        pyLayoutG.setAlpha(1f);
                                        //C
                                        Animation pyAnimationC = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_py_safe_check_c);
                                        pyAnimationC.setFillEnabled(true);
                                        pyAnimationC.setFillAfter(true);
                                        pyAnimationC.setInterpolator(new LinearInterpolator());
                                        pyLayoutG.startAnimation(pyAnimationC);
                                    }
                                }, 1400);

                                pyLayoutH.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (destroyed) {
                                            return;
                                        }
                                        pyLayoutH.setAlpha(1f);
                                        //D
                                        Animation pyAnimationD = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_py_safe_check_d);
                                        pyAnimationD.setFillEnabled(true);
                                        pyAnimationD.setFillAfter(true);
                                        pyAnimationD.setInterpolator(new LinearInterpolator());
                                        pyLayoutH.startAnimation(pyAnimationD);
                                    }
                                }, 2100);


                            }
                        }, 1000);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
        }, 2100);
    }

    /**
     * 展示检测广告
     */
    private void showSafeCheckAd() {
        // With a ready "cp_video" ad the video is shown at once and the tip layout is left alone.
        // Otherwise a load is started; on success the tip is hidden and the video shown, and on
        // failure the tip is hidden and adLoadFailed stops the delayed runnable from showing it.
        if (AdManager.isAdReady("cp_video")) {
            showVideoAd();
        } else {
            // The load uses the same LogAdType.MAIN_SAFETY placement that showVideoAd later shows,
            // so a successful load is what makes showVideoAd have something to display.
            AdManager.loadInterstitialAd(this, LogAdType.MAIN_SAFETY, new InterstitialAdListener() {
                @Override
                public void onLoadFailed(s adError) {
                    adLoadFailed = true;
                    adLoadTipLayout.setVisibility(View.GONE);
                }

                @Override
                public void onLoaded() {
                    adLoadTipLayout.setVisibility(View.GONE);
                    showVideoAd();
                }
            });
        }
    }

    /**
     * 展示安全广告
     */
    private void showResultAd() {
        // Same pattern for the result native ad under key "xxl": if one is ready it is shown into
        // adContainer; otherwise it is loaded and shown on success. A failed load only hides the
        // tip and is not retried.
        if (AdManager.isAdReady("xxl")) {
            showResultBannerAd();
        } else {
            AdManager.loadNativeAd(this, LogAdType.MAIN_SAFETY_RESULT, new AdResultListener() {
                @Override
                public void onLoadFailed(s adError) {
                    adLoadTipLayout.setVisibility(View.GONE);
                }

                @Override
                public void onLoaded() {
                    adLoadTipLayout.setVisibility(View.GONE);
                    showResultBannerAd();
                }
            });
        }
    }

    /**
     * 根据网络设置文字显示到控件中
     *
     * @param netWork 网络类型
     */
    private void setNetworkName(String netWork) {
        // The comparison is case-sensitive, so only the exact string "WiFi" shows the SSID from
        // NetworkInfoHelper; any other value, including other spellings, is shown as it is.
        if (netWork.equals("WiFi")) {
            netTypeText.setText(NetworkInfoHelper.getWifiInfo(this).getSSID());
        } else {
            netTypeText.setText(netWork);
        }
    }

    /**
     * 展示全屏视频
     */
    private void showVideoAd() {
        // Only the close callback does work; click and show are ignored for this video.
        AdManager.showInterstitialAd(this, LogAdType.MAIN_SAFETY, new AdCallback() {
            @Override
            public void onAdClosed(c_2 atAdInfo) {
                // Closing the video sets destroyed, which stops every pending step of the timed
                // sequence, including the 2000 ms tip runnable, whether the animations had
                // finished or not.
                destroyed = true;
                adLoadTipLayout.setVisibility(View.GONE);
                // Closed after the timed sequence reached the result: it is reported and shown.
                if (finishLayout.getVisibility() == View.VISIBLE) {
                    return;
                }
                EventStats.reportEventWithValue(SafeCheckActivity.this, LogInnerType.PAGE_AQJCWC_LOAD, NetworkState.networkType);
                LogReporter.report(LogInnerType.PAGE_AQJCWC_LOAD);
                // This is the same final switch as the timer path: hide the scene and one-key
                // boxes, show finishLayout and request the result ad.
                dhFrame.setVisibility(View.GONE);
                dhLayoutB.setVisibility(View.GONE);
                finishLayout.setVisibility(View.VISIBLE);
                showResultAd();
            }

            @Override
            public void onAdClicked(c_2 atAdInfo) {

            }

            @Override
            public void onAdShown(c_2 atAdInfo) {

            }
        });
    }

    /**
     * 展示结果xxl广告
     */
    private void showResultBannerAd() {
        // The native ad is placed into adContainer inside finishLayout, which is visible by the
        // time showResultAd is called on either path; its show callback is a further point where
        // the tip is hidden.
        AdManager.showNativeAd(this, adContainer, LogAdType.MAIN_SAFETY_RESULT, new BannerAdListener() {
            @Override
            public void onAdShown(c_2 atAdInfo) {
                adLoadTipLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdClicked(c_2 atAdInfo) {

            }

            @Override
            public void onAdClosed(c_2 atAdInfo) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        // Supplies the layout resource to BaseActivity; every id looked up above, for both the
        // connected and offline branches, must exist in activity_safe_check.
        return R.layout.activity_safe_check;
    }
}
