/*
 * Runs a timed speed-boost page with ads. When connected, it shows a random boost percentage and
 * steps through two animation screens, driven by a countdown and delayed posts, until a result
 * screen appears. Meanwhile a full-screen video ad and later a native feed ad are loaded and
 * shown. When offline, it shows an animated no-network view and a dialog that can open Wi-Fi
 * settings. The timer steps and the video ad's close callback share the destroyed flag and the
 * result layout's visibility, so the result is shown and its ad loaded only once, by whichever
 * path gets there first.
 */
package com.yr.wifiyx.ui.home.activity;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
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
import common.app.core.event.MessageEvent;
import common.app.core.network.NetworkState;
import common.app.core.stats.event.EventStats;
import common.app.core.page.helper.ActivityHelper;
import common.app.core.util.WifiPageLauncher;
import common.app.core.util.SafeClickListener;
import common.app.core.util.DialogHelper;
import common.app.core.util.NetworkInfoHelper;
import common.app.core.util.PreferenceUtils;
import common.app.core.ads.manager.AdManager;
import common.app.core.ads.manager.InterstitialAdListener;
import common.app.core.ads.manager.AdCallback;
import common.app.core.ads.manager.AdResultListener;
import common.app.core.ads.manager.BannerAdListener;
import common.app.core.ads.report.LogReporter;

import com.common.link.wifi.R;
import com.yr.wifiyx.base.BaseActivity;
import com.yr.wifiyx.ui.outapp.bean.ToolConfigNewBean;
import com.yr.wifiyx.widget.logreport.LogAdType;
import com.yr.wifiyx.widget.logreport.LogInnerType;
import com.yr.wifiyx.widget.titlebar.CommonTitleBar;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 一键加速
 */
public class OneKeySpeedActivity extends BaseActivity {

    /**
     * Read from the ad_type_show intent extra in initView. "wifiOn", "random" and "wifiOff" pick
     * matching report keys and ad slots; any other value, null included, falls back to the
     * main-page ones.
     */
    private String adType;

    private CommonTitleBar titleBar;
    private TextView tipText;

    /**
     * First animation screen. It is hidden when dhLayoutB appears, 3 s after the countdown ends.
     */
    private LinearLayout dhLayoutA;
    private ImageView oneKeyImageA;

    private ImageView oneKeyImageB;

    /**
     * Network title, made visible 300 ms after the countdown ends; updateNetwork fills its texts.
     */
    private RelativeLayout titleLayout;
    private TextView netTitleText;
    private TextView wifiNameText;

    private LinearLayout dhLayoutB;
    private ImageView oneKeyImageD;

    private TextView speedText;

    /**
     * Result screen. Its visibility tells the video ad's close callback whether the timer path has
     * already shown the result.
     */
    private LinearLayout resultLayout;
    private TextView speedNumText;
    private FrameLayout adContainer;

    /**
     * No-network views, looked up only when the page opens offline; on the connected path they
     * stay null.
     */
    private FrameLayout noNetLayout;
    private ImageView networkSpeedImageA;
    private ImageView networkSpeedImageB;
    private AnimationDrawable speedAnimation;
    /**
     * Created only on the offline path; onDestroy dismisses it if it is still showing.
     */
    private Dialog networkSpeedDialog;
    private LinearLayout cancelLayout;
    private LinearLayout confirmLayout;

    /**
     * Loading tip for the video ad, looked up only in initSpeedView; every ad callback that hides
     * it runs only on that path.
     */
    private LinearLayout adLoadTipLayout;
    private TextView adLoadTitleText;
    private TextView adLoadContentText;
    /**
     * Cancelled in onDestroy. The posts it schedules in onFinish are not cancelled and are stopped
     * by the destroyed flag instead.
     */
    private CountDownTimer countDownTimer;

    /**
     * Set in onDestroy and when the video ad closes. The delayed timer steps check it, so they
     * never switch views after either event.
     */
    private boolean destroyed = false;
    /**
     * Set when the video ad fails to load, so the 2 s delayed post does not show the loading tip
     * afterwards.
     */
    private boolean adLoadFailed = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_one_key_speed;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onPageShow() {
        // The use_one_key_speed preference records that the first-visit exposure was reported, so
        // later visits skip it.
        if(!PreferenceUtils.getBoolean(context,"use_one_key_speed",false)){
            EventStats.reportEvent(context, LogInnerType.GUID_YJJS_EXPOSE);
            LogReporter.report(LogInnerType.GUID_YJJS_EXPOSE);
            PreferenceUtils.putBoolean(OneKeySpeedActivity.this,"use_one_key_speed",true);
        }

        // On every show, a load event carrying the current network type is reported, plus one
        // LogReporter key chosen by adType.
        EventStats.reportEventWithValue(this, LogInnerType.PAGE_WFJS_LOAD, NetworkState.networkType);
        if("wifiOn".equals(adType)){
            LogReporter.report(LogInnerType.P_SPEED_WIFION);
        }else if("random".equals(adType)){
            LogReporter.report(LogInnerType.P_SPEED_RANDOM);
        }else if("wifiOff".equals(adType)){
            LogReporter.report(LogInnerType.P_SPEED_WIFIOFF);
        }else{
            LogReporter.report(LogInnerType.PAGE_WFJS_LOAD);
        }
    }

    @Override
    public void initView() {
        // Paired with unregister in onDestroy, so onMessageEvent can update the network title only while
        // the page is alive.
        EventBus.getDefault().register(this);
        adType = getIntent().getStringExtra("ad_type_show");

        titleBar = findViewById(R.id.title_bar);
        titleBar.setBackgroundResource(R.drawable.title_background_blue);
        // Reports which back event applies: the finished-page key when the result screen is
        // visible, the in-progress key otherwise, or the no-network key when offline. It then
        // hands off to ActivityHelper and finishes.
        titleBar.setBackListener(new CommonTitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                if(NetworkState.isConnected){
                    if(resultLayout!=null&&resultLayout.getVisibility()==View.VISIBLE){
                        LogReporter.report(LogInnerType.BTN_WFJSWC_BACK);
                    }else{
                        LogReporter.report(LogInnerType.BTN_WFJS_BACK);
                    }
                }else{
                    LogReporter.report(LogInnerType.BTN_WFJS_WW_BACK);
                }
                ActivityHelper.handleBack(OneKeySpeedActivity.this);
                finish();
            }
        });

        // Connectivity is read once here; a later change does not switch between the speed view
        // and the no-network view.
        if (NetworkState.isConnected) {
            initSpeedView();
        } else {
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
        // Set before the cleanup below, so any posted Runnable that runs after this returns early.
        destroyed = true;
        EventBus.getDefault().unregister(this);
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }

        if(networkSpeedDialog!=null){
            if(networkSpeedDialog.isShowing()){
                networkSpeedDialog.dismiss();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the title bar's back handling so the hardware key reports the same keys.
        // Returning true consumes the event, so the default back handling does not run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(NetworkState.isConnected){
                if(resultLayout!=null&&resultLayout.getVisibility()==View.VISIBLE){
                    LogReporter.report(LogInnerType.BTN_WFJSWC_BACK);
                }else{
                    LogReporter.report(LogInnerType.BTN_WFJS_BACK);
                }
            }else{
                LogReporter.report(LogInnerType.BTN_WFJS_WW_BACK);
            }

            ActivityHelper.handleBack(OneKeySpeedActivity.this);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initNoNetView() {
        noNetLayout = findViewById(R.id.fl_no_net);
        noNetLayout.setVisibility(View.VISIBLE);
        networkSpeedImageA = findViewById(R.id.iv_network_speed_a);
        networkSpeedImageB = findViewById(R.id.iv_network_speed_b);
        networkSpeedImageA.setImageResource(R.drawable.zdh_network_speed);
        // The cast requires zdh_network_speed to be an animation-list drawable; any other drawable
        // type throws ClassCastException here.
        speedAnimation = (AnimationDrawable) networkSpeedImageA.getDrawable();
        speedAnimation.start();

        Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_sf_alpha_network_speed);
        networkSpeedImageB.startAnimation(alphaAnimation);

        // The dialog opens as soon as the offline view does. Cancel dismisses it; confirm only
        // reports and opens Wi-Fi settings, so the dialog is still open on return.
        networkSpeedDialog = DialogHelper.showDialog(this, R.layout.dialog_network_speed, 0.8f, 0, Gravity.CENTER);

        cancelLayout = networkSpeedDialog.findViewById(R.id.ll_cancel);
        confirmLayout = networkSpeedDialog.findViewById(R.id.ll_confirm);

        cancelLayout.setOnClickListener(new SafeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(networkSpeedDialog!=null&&networkSpeedDialog.isShowing()){
                    networkSpeedDialog.dismiss();
                }
                EventStats.reportEvent(v.getContext(), LogInnerType.POP_WFJS_CANCEL);
                LogReporter.report(LogInnerType.POP_WFJS_CANCEL);
            }
        }));

        confirmLayout.setOnClickListener(new SafeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventStats.reportEvent(v.getContext(), LogInnerType.POP_WFJS_WIFI);
                LogReporter.report(LogInnerType.POP_WFJS_WIFI);
                WifiPageLauncher.openWifiSettings(v.getContext());
            }
        }));
        EventStats.reportEvent(this, LogInnerType.POP_WFJS);
        LogReporter.report(LogInnerType.POP_WFJS);
    }

    private void initSpeedView() {
        // The defaults 5 and 20 are replaced by the TOOL_ONE_KEY_ACCELERATION range only when its
        // min is above zero; its max is then taken as given.
        int min = 5;
        int max = 20;
        ToolConfigNewBean toolConfigNewBean = NetworkState.toolConfig;
        if(toolConfigNewBean!=null&&toolConfigNewBean.TOOL_ONE_KEY_ACCELERATION!=null){
            if(toolConfigNewBean.TOOL_ONE_KEY_ACCELERATION.min>0){
                min = toolConfigNewBean.TOOL_ONE_KEY_ACCELERATION.min;
                max = toolConfigNewBean.TOOL_ONE_KEY_ACCELERATION.max;
            }
        }
        Random random = new Random();
        // nextInt(max - min) + min gives a value from min to max - 1. With the defaults,
        // nextInt(15) yields 0 to 14, so speed is 5 to 19. The same number goes into both the
        // animation text and the result text.
        int speed = random.nextInt(max-min)+min;
        tipText = findViewById(R.id.tv_tip);

        dhLayoutA = findViewById(R.id.ll_dh_a);
        dhLayoutA.setVisibility(View.VISIBLE);
        oneKeyImageA = findViewById(R.id.iv_one_key_js_a);
        oneKeyImageB = findViewById(R.id.iv_one_key_js_b);

        titleLayout = findViewById(R.id.rl_title_a);
        netTitleText = findViewById(R.id.tv_title_net);
        wifiNameText = findViewById(R.id.tv_wifi_name);

        dhLayoutB = findViewById(R.id.ll_dh_b);
        oneKeyImageD = findViewById(R.id.iv_one_key_js_d);

        speedText = findViewById(R.id.tv_speed);
        speedText.setText("已加速" + speed + "%");

        resultLayout = findViewById(R.id.ll_dh_c);
        adContainer = findViewById(R.id.ad_container);
        speedNumText = findViewById(R.id.tv_speed_num);
        speedNumText.setText("已加速" + speed + "%");

        adLoadTipLayout = findViewById(R.id.ll_ad_load_tip);

        adLoadTitleText = findViewById(R.id.tv_title_ad_load_tip);
        adLoadContentText = findViewById(R.id.tv_content_ad_load_tip);
        adLoadTitleText.setText("加速中");
        adLoadContentText.setText("正在一键加速，观看视频等待一下...");

        // Shows the ad loading tip 2 s after the page opens, unless the ad's load has failed or the
        // ad has closed by then; the ad callbacks hide it again.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adLoadFailed || destroyed) {
                    return;
                }
                adLoadTipLayout.setVisibility(View.VISIBLE);
            }
        }, 2000);

        // Requested before the animation starts; with a cached ad, the video can open over the
        // page at once.
        loadSpeedAd();

        // Fills the title for the network type at this moment; later changes arrive through
        // onMessageEvent.
        updateNetwork(NetworkState.networkType);

        Animation xzBAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_xz_b);
        oneKeyImageB.startAnimation(xzBAnimation);
        // The tip text runs for 4 s. The title frame animation starts 300 ms later, the second
        // animation screen 3 s after finishing, and the result screen 7 s after that. So the
        // result shows about 14 s after this point, unless the video ad closes first.
        countDownTimer = new CountDownTimer(4000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Ticks arrive near 4000, 3000, 2000 and 1000 ms remaining. The first, above 3000,
                // changes nothing, so the tip's layout text stays for about a second before the
                // three messages follow, chosen by the remaining time.
                if(millisUntilFinished<=3000){
                    if(millisUntilFinished>2000){
                        tipText.setText(NetworkState.networkType + "信号增强中...");
                    }else if(millisUntilFinished>1000){
                        tipText.setText("准备进入网络加速通道...");
                    }else{
                        tipText.setText("正在加速"+NetworkState.networkType+"网络...");
                    }
                }
            }
            public void onFinish() {
                // All three steps are posted on view handlers, so they run on the main thread.
                // They fire 300 ms, 3 s and 10 s after the countdown ends, the last being nested
                // inside the 3 s step.
                oneKeyImageB.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        oneKeyImageB.setVisibility(View.GONE);

                        titleLayout.setVisibility(View.VISIBLE);
                        // As on the offline view, zdh_one_key must be an animation-list drawable
                        // for this cast.
                        oneKeyImageA.setImageResource(R.drawable.zdh_one_key);
                        AnimationDrawable wifiOpenAnimation = (AnimationDrawable) oneKeyImageA.getDrawable();
                        wifiOpenAnimation.start();
                    }
                }, 300);

                titleLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        dhLayoutA.setVisibility(View.GONE);

                        dhLayoutB.setVisibility(View.VISIBLE);

                        Animation alphaAnimation = AnimationUtils.loadAnimation(OneKeySpeedActivity.this, R.anim.anim_sf_alpha);
                        oneKeyImageD.startAnimation(alphaAnimation);
                        resultLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(destroyed){
                                    return;
                                }
                                // One of two routes to the result, the other being the video ad's
                                // onAdClosed. Each reports the finished-page load and loads the
                                // result ad, and the destroyed flag plus the visibility check keep
                                // both from running.
                                EventStats.reportEventWithValue(OneKeySpeedActivity.this, LogInnerType.PAGE_WFJSWC_LOAD, NetworkState.networkType);
                                LogReporter.report(LogInnerType.PAGE_WFJSWC_LOAD);

                                dhLayoutA.setVisibility(View.GONE);
                                dhLayoutB.setVisibility(View.GONE);
                                resultLayout.setVisibility(View.VISIBLE);
                                oneKeyImageD.clearAnimation();
                                loadResultAd();
                            }
                        }, 7000);
                    }
                }, 3000);
            }
        }.start();
    }

    private void updateNetwork(String netWork) {
        // netWork must be non-null. Only the exact text WiFi takes the SSID branch; any other type
        // name is shown with the suffix and the Wi-Fi name is cleared.
        if (netWork.equals("WiFi")) {
            netTitleText.setText("WiFi  网速优化");
            wifiNameText.setText(NetworkInfoHelper.getWifiInfo(OneKeySpeedActivity.this).getSSID());
        } else {
            netTitleText.setText(netWork + "  网速优化");
            wifiNameText.setText("");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent msg) {
        // Only network_state_info is handled. Its data is turned into text, which has to match the
        // names updateNetwork compares against. A page opened offline has no title to update.
        switch (msg.getType()) {
            case "network_state_info":
                if (netTitleText != null) {
                    updateNetwork(msg.getData().toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * The slot is chosen from adType, with MAIN_SPEED as the fallback, but the readiness check
     * always uses the cp_video key.
     */
    private void loadSpeedAd(){
        LogAdType logAdType;
        if("wifiOn".equals(adType)){
            logAdType = LogAdType.OUT_WIFION1;
        }else if("random".equals(adType)){
            logAdType = LogAdType.OUT_RANDOM_NET1;
        }else if("wifiOff".equals(adType)){
            logAdType = LogAdType.OUT_WIFIOFF1;
        }else{
            logAdType = LogAdType.MAIN_SPEED;
        }
        // A cached video ad is shown at once; otherwise it is preloaded and shown when loaded.
        // On failure only the tip is hidden, and the timer still leads to the result screen.
        if (AdManager.isAdReady("cp_video")) {
            showVideoAd(logAdType);
        } else {
            AdManager.loadInterstitialAd(OneKeySpeedActivity.this, logAdType, new InterstitialAdListener() {
                @Override
                public void onLoadFailed(s adError) {
                    // The flag is set so that a failure landing within the first 2 s stops the
                    // delayed post from showing the tip.
                    adLoadFailed = true;
                    adLoadTipLayout.setVisibility(View.GONE);
                }

                @Override
                public void onLoaded() {
                    // The ad is shown as soon as it loads, even if the animation has already moved
                    // to a later screen.
                    adLoadTipLayout.setVisibility(View.GONE);
                    showVideoAd(logAdType);
                }
            });
        }
    }

    /**
     * Runs once, when the result screen first becomes visible. It maps adType to the second-step
     * slot, with MAIN_SPEED_RESULT as the fallback, and shows a cached xxl native ad or loads one.
     */
    private void loadResultAd(){
        LogAdType logAdType;
        if("random".equals(adType)){
            logAdType = LogAdType.OUT_RANDOM_NET2;
        }else if("wifiOn".equals(adType)){
            logAdType = LogAdType.OUT_WIFION2;
        }else if("wifiOff".equals(adType)){
            logAdType = LogAdType.OUT_WIFIOFF2;
        }else{
            logAdType = LogAdType.MAIN_SPEED_RESULT;
        }
        if (AdManager.isAdReady("xxl")) {
            showFeedAd(logAdType);
        } else {
            AdManager.loadNativeAd(OneKeySpeedActivity.this, logAdType, new AdResultListener() {
                @Override
                public void onLoadFailed(s adError) {
                    // Only the tip is hidden; there is no retry, so the result screen stays
                    // without a feed ad.
                    adLoadTipLayout.setVisibility(View.GONE);
                }

                @Override
                public void onLoaded() {
                    adLoadTipLayout.setVisibility(View.GONE);
                    showFeedAd(logAdType);
                }
            });
        }
    }

    private void showVideoAd(LogAdType logAdType){
        AdManager.showInterstitialAd(OneKeySpeedActivity.this, logAdType, new AdCallback() {
            @Override
            public void onAdClosed(c_2 atAdInfo) {
                // stops the pending timer steps from switching the views again
                destroyed = true;
                adLoadTipLayout.setVisibility(View.GONE);
                // Closed after the timer steps reached the result: it is reported and shown.
                if (resultLayout.getVisibility() == View.VISIBLE) {
                    return;
                }
                // The video closed before the timer reached the result, so the result is shown
                // now. This skips the remaining animation, with the same reporting and result ad
                // as the timer path.
                EventStats.reportEventWithValue(OneKeySpeedActivity.this, LogInnerType.PAGE_WFJSWC_LOAD, NetworkState.networkType);
                LogReporter.report(LogInnerType.PAGE_WFJSWC_LOAD);
                dhLayoutA.setVisibility(View.GONE);
                dhLayoutB.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
                oneKeyImageD.clearAnimation();
                loadResultAd();
            }

            @Override
            public void onAdShown(c_2 atAdInfo) {

            }

            @Override
            public void onAdClicked(c_2 atAdInfo) {

            }
        });
    }

    private void showFeedAd(LogAdType logAdType){
        // The native ad is drawn into adContainer, which sits inside the result layout looked up
        // in initSpeedView.
        AdManager.showNativeAd(OneKeySpeedActivity.this, adContainer, logAdType, new BannerAdListener() {
            @Override
            public void onAdShown(c_2 atAdInfo) {
                // Hides the tip once the feed ad is on screen, so it cannot stay over the result
                // while the video ad has neither loaded nor failed.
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
}
