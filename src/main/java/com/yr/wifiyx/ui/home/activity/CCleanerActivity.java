/*
 * Runs an animated junk-cleaning screen whose counts are random or taken from the intent, with ads
 * around it. initView binds the views and reads the ad source from the intent. initData then
 * either plays a scan phase and a clear phase driven by two CountDownTimers, or, when the last
 * finish is within the configured cooldown or the stored view state is 5, jumps straight to the
 * finished view. Alongside this a video interstitial is loaded or shown, and closing it ends the
 * sequence early; reaching the finished view stores the finish flag and time and loads a native
 * result ad into adContainer.
 */
package com.yr.wifiyx.ui.home.activity;

import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.link.wifi.R;

import c.c.d.b.c_2;
import c.c.d.b.s;
import common.app.core.util.AppListHelper;
import common.app.core.util.PreferenceUtils;
import common.app.core.ads.manager.AdManager;
import common.app.core.ads.manager.InterstitialAdListener;
import common.app.core.ads.manager.AdCallback;
import common.app.core.ads.manager.AdResultListener;
import common.app.core.ads.manager.BannerAdListener;
import common.app.core.ads.report.LogReporter;
import common.app.core.network.NetworkState;
import common.app.core.stats.event.EventStats;
import common.app.core.page.helper.ActivityHelper;

import com.yr.wifiyx.base.BaseActivity;
import com.yr.wifiyx.widget.lineprogress.LineProgress;
import com.yr.wifiyx.widget.logreport.LogAdType;
import com.yr.wifiyx.widget.logreport.LogInnerType;
import com.yr.wifiyx.widget.titlebar.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CCleanerActivity extends BaseActivity {

    /**
     * Set in onDestroy and also when the video interstitial closes; every timer tick and delayed
     * runnable checks it and returns early, which halts the animated sequence.
     */
    private boolean isDestroy = false;
    /**
     * Set only when the interstitial load fails; read by the two-second tip runnable in initData.
     */
    private boolean adLoadFailed = false;
    private CommonTitleBar titleBar;

    /*扫描layout*/
    private FrameLayout scanLayout;
    private ImageView scanBg;
    private TextView trashText;
    private TextView scanAppName;
    private TextView scanTip;
    private TextView kbText;
    private TextView titleTrash;
    private LineProgress progressLine;

    /*清理图标layout*/
    private FrameLayout clearLayout;
    private ImageView clearIcon;
    private TextView clearText;

    /*完成layout*/
    private RelativeLayout finishLayout;

    /*广告条视图*/
    private FrameLayout adContainer;
    private LinearLayout adLoadTipLayout;
    private TextView adLoadTitle;
    private TextView adLoadContent;

    /**
     * Percent for progressLine, raised by progressStep on each scan tick and clamped at 100.
     */
    private double progress; //进度
    /**
     * Shared by both timers: the scan timer counts it up toward totalTrash and the clear timer
     * counts the same value back down to 0.
     */
    private int trashCount; //垃圾数
    /**
     * Random 600 to 799 unless the trash intent extra is non-zero, in which case that value is
     * used.
     */
    private int totalTrash; //总垃圾数
    private CountDownTimer progressTimer;
    private CountDownTimer clearTimer;

    /**
     * Package names of installed apps, picked at random for the scanning label.
     */
    private List<String> scanTextList = new ArrayList<>(); //扫描的应用包名list

    /**
     * Becomes false only in the cooldown branch of initData; it then selects the MAIN_CLEAN_OK ad
     * types and the WXQL back events.
     */
    private boolean isMainClean = true; //是否执行清理流程
    /**
     * Read from the ad_type_show extra in initView, so initData and the ad loaders see it only
     * after initView has run; null or unknown values fall through to the main-clean ad types.
     */
    private String adType; //广告类型
    private int intentTrash;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ccleaner;
    }

    @Override
    public void initData() {
        try {
            // Defaults to 0 when the extra is absent, and 0 means the random total is kept.
            intentTrash = getIntent().getIntExtra("trash", 0);
        } catch (Exception e){
            e.printStackTrace();
        }
        //2秒后显示广告加载提示
        // Not once the video's load has failed or the video has closed: nothing would hide it.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adLoadFailed || isDestroy) return;
                adLoadTipLayout.setVisibility(View.VISIBLE);
            }
        }, 2000);

        // A stored value of 5 forces the finished view even when the cooldown has passed.
        int viewState = PreferenceUtils.getInt(CCleanerActivity.this, "c_cleaner_view_state", 0);

        // With no tool config or no positive cooldown time neither branch runs: no layout
        // visibility changes here, isMainClean stays true and only the video ad and page events
        // follow.
        if (NetworkState.toolConfig!=null){
            if (NetworkState.toolConfig.TOOL_GARBAGE_CLEAN_TIME!=null
                    && NetworkState.toolConfig.TOOL_GARBAGE_CLEAN_TIME.time>0){
                long finishTime = PreferenceUtils.getLong(CCleanerActivity.this, "c_cleaner_finish_time", 0L);
                // Cooldown is in seconds. Example: time 600 needs 600000 ms since the stored
                // finish time; with no stored time the default 0 makes the difference the whole
                // current epoch millis, so the first visit scans.
                if ((System.currentTimeMillis()-finishTime) >= NetworkState.toolConfig.TOOL_GARBAGE_CLEAN_TIME.time*1000
                        && viewState != 5){
                    scanLayout.setVisibility(View.VISIBLE);
                    Animation scanAnima = AnimationUtils.loadAnimation(this, R.anim.anim_sf_line);
                    scanBg.startAnimation(scanAnima);
                    int maxTime =  new Random().nextInt(5)+5; //随机5到9
                    totalTrash =  new Random().nextInt(200)+600;
                    if (intentTrash!=0){
                        totalTrash = intentTrash;
                    }
                    List<PackageInfo> packageInfos = AppListHelper.getInstance().getInstalledPackages(this);
                    for (int i = 0; i < packageInfos.size(); i++){
                        scanTextList.add(packageInfos.get(i).packageName);
                    }
                    final int countSize = scanTextList.size();
                    // Sized so the bar reaches 100 after maxTime*10 ticks of 100 ms. Example:
                    // maxTime 5 gives a step of 2.0, full after 50 ticks (5 s); the timer lasts
                    // (5+3)*1000 = 8000 ms, so the last ticks hold at 100.
                    double progressStep = 100.0 / (maxTime * 10);
                    progressTimer = new CountDownTimer((maxTime + 3)*1000, 100) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (isDestroy) return;
                            progress = progress + progressStep;
                            if (progress>=100){
                                progress = 100;
                            }
                            progressLine.setProgress((float) progress);
                            // Integer step per tick. Example: totalTrash 650 and maxTime 5 give
                            // 650/50 = 13, reaching 650 after 50 ticks; the clamp catches any
                            // overshoot.
                            trashCount = trashCount + (totalTrash/(maxTime*10));
                            if (trashCount>=totalTrash){
                                trashCount = totalTrash;
                            }
                            trashText.setText(trashCount+"");

                            // Once the count is full the app name stops changing and keeps its
                            // last text.
                            if (trashCount<totalTrash){
                                int index = new Random().nextInt(countSize); //范围从0到countSize-1
                                if (index<scanTextList.size()){
                                    scanAppName.setText("正在扫描：" + scanTextList.get(index));
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                            if (isDestroy) return;
                            // Scan phase ends: the scan layout is swapped for the clear layout,
                            // which starts from the final scanned count.
                            scanBg.clearAnimation();
                            scanLayout.setVisibility(View.GONE);
                            clearLayout.setVisibility(View.VISIBLE);
                            titleBar.setBackgroundResource(R.drawable.bg_radius_0dp_1eba82_07a36a);
                            clearText.setText(trashCount+"");
                            // Waits 700 ms before the clear countdown; the isDestroy check drops
                            // it if the activity was destroyed or the video closed meanwhile.
                            clearLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isDestroy) return;
                                    clearTimer = new CountDownTimer((maxTime + 3)*1000, 100) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            if (isDestroy) return;
                                            // Same step as the scan, so the count falls back to 0
                                            // in about maxTime*10 ticks; for example 650 minus 13
                                            // per tick is 0 after 50 ticks, then stays clamped.
                                            trashCount = trashCount - (totalTrash/(maxTime*10));
                                            if (trashCount<=0){
                                                trashCount = 0;
                                            }
                                            clearText.setText(trashCount+"");
                                        }

                                        @Override
                                        public void onFinish() {
                                            if (isDestroy) return;
                                            // Keeps the clear layout up 3000 ms more before
                                            // switching to the finished view.
                                            finishLayout.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (isDestroy) return;
                                                    EventStats.reportEvent(CCleanerActivity.this, LogInnerType.PAGE_LJQLWC_LOAD);
                                                    LogReporter.report(LogInnerType.PAGE_LJQLWC_LOAD);
                                                    clearLayout.setVisibility(View.GONE);
                                                    finishLayout.setVisibility(View.VISIBLE);
                                                    titleBar.setBackgroundResource(R.drawable.title_background_blue);
                                                    // Marks the clean done and stores the time that the
                                                    // next visit's cooldown check compares against.
                                                    PreferenceUtils.putInt(CCleanerActivity.this, "c_cleaner_finish", 1);
                                                    PreferenceUtils.putLong(CCleanerActivity.this, "c_cleaner_finish_time", System.currentTimeMillis());
                                                    loadResultAd();
                                                }
                                            }, 3000);
                                        }
                                    };
                                    clearTimer.start();
                                    // Turns maxTime+3 times over maxTime+3 seconds, one turn per
                                    // second, matching the clear timer's length; for maxTime 5
                                    // that is 8 turns in 8 s.
                                    Animation scanAnima = new RotateAnimation(0, (maxTime + 3)*360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                                    scanAnima.setDuration((maxTime + 3)*1000);//动画的执行时间
                                    scanAnima.setRepeatCount(0);//动画的重复次数
                                    scanAnima.setFillAfter(true);//设置为true,动画转化结束后被应用
                                    clearIcon.startAnimation(scanAnima);//开始动画

                                }
                            }, 700);
                        }
                    };
                    progressTimer.start();
                } else { //在规定时间内或视图状态为5，提示已完成
                    // Cooldown branch: no timers run and the finished view shows at once, but the
                    // finish time is not rewritten, so the cooldown still counts from the last
                    // full clean.
                    isMainClean = false;
                    EventStats.reportEvent(this, LogInnerType.PAGE_WXQL_LOAD);
                    LogReporter.report(LogInnerType.PAGE_WXQL_LOAD);
                    scanLayout.setVisibility(View.GONE);
                    clearLayout.setVisibility(View.GONE);
                    finishLayout.setVisibility(View.VISIBLE);
                    PreferenceUtils.putInt(CCleanerActivity.this, "c_cleaner_finish", 1);
                    loadResultAd();
                    EventStats.reportEvent(this, LogInnerType.PAGE_WXQLWC_LOAD);
                    LogReporter.report(LogInnerType.PAGE_WXQLWC_LOAD);
                }
            }
        }

        // Runs after the cooldown check, so the fallback in loadCleanAd picks MAIN_CLEAN_OK there.
        loadCleanAd();

        // currentPage is attached as the event value; the report below picks its event from adType
        // with the same four strings the ad loaders use.
        EventStats.reportEventWithValue(this, LogInnerType.PAGE_LJQL_LOAD, NetworkState.currentPage);
        if ("userPresentRandom".equals(adType)){
            LogReporter.report(LogInnerType.P_CLEAN_UNLOCK);
        } else if ("install".equals(adType)){
            LogReporter.report(LogInnerType.P_CLEAN_INSTALL);
        } else if ("uninstall".equals(adType)){
            LogReporter.report(LogInnerType.P_CLEAN_UNINSTALL);
        } else if ("random".equals(adType)){
            LogReporter.report(LogInnerType.P_CLEAN_RANDOM);
        } else {
            LogReporter.report(LogInnerType.PAGE_LJQL_LOAD);
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        // Must run before initData, which reads adType and every view bound below.
        adType = getIntent().getStringExtra("ad_type_show");
        titleBar = findViewById(R.id.title_bar);
        titleBar.setBackgroundResource(R.drawable.title_background_blue);
        titleBar.setBackListener(new CommonTitleBar.OnBackListener() {
            @Override
            public void onBack(View view) {
                // Same logging as onKeyDown: LJQL events for the full clean, WXQL for the cooldown
                // view, each with its WC variant once the finished view shows.
                if (isMainClean){
                    if (finishLayout.getVisibility()==View.VISIBLE){
                        LogReporter.report(LogInnerType.BTN_LJQLWC_BACK);
                    } else {
                        LogReporter.report(LogInnerType.BTN_LJQL_BACK);
                    }
                } else {
                    if (finishLayout.getVisibility()==View.VISIBLE){
                        LogReporter.report(LogInnerType.BTN_WXQLWC_BACK);
                    } else {
                        LogReporter.report(LogInnerType.BTN_WXQL_BACK);
                    }
                }
                ActivityHelper.handleBack(CCleanerActivity.this);
                finish();
            }
        });

        scanLayout = findViewById(R.id.fl_sm);
        scanBg = findViewById(R.id.iv_sb_sm_bg);
        trashText = findViewById(R.id.tv_trash);
        trashText.getPaint().setFakeBoldText(true);
        scanAppName = findViewById(R.id.tv_sm_app_name);
        scanAppName.getPaint().setFakeBoldText(true);
        scanTip = findViewById(R.id.tv_sm_tip);
        scanTip.getPaint().setFakeBoldText(true);
        kbText = findViewById(R.id.tv_kb);
        kbText.getPaint().setFakeBoldText(true);
        titleTrash = findViewById(R.id.tv_title_trash);
        titleTrash.getPaint().setFakeBoldText(true);

        progressLine = findViewById(R.id.progress_line);
        progressLine.setBgColor(Color.parseColor("#3F86FF"));
        progressLine.setProgressColor(Color.parseColor("#669AFF"));

        clearLayout = findViewById(R.id.fl_clear);
        clearIcon = findViewById(R.id.iv_fs);
        clearText = findViewById(R.id.tv_trash_clear);
        clearText.getPaint().setFakeBoldText(true);

        finishLayout = findViewById(R.id.rl_clear_finish);
        adContainer = findViewById(R.id.ad_container);
        adLoadTipLayout = findViewById(R.id.ll_ad_load_tip);
        adLoadTitle = findViewById(R.id.tv_title_ad_load_tip);
        adLoadContent = findViewById(R.id.tv_content_ad_load_tip);

        adLoadTitle.setText("清理中");
        adLoadContent.setText("正在清理垃圾，观看视频等待一下...");

        // 2 marks the clean as in progress; it becomes 1 when the finished view is reached.
        PreferenceUtils.putInt(CCleanerActivity.this, "c_cleaner_finish", 2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Timers are cancelled, but runnables already posted with postDelayed stay queued; this
        // flag makes them return early.
        isDestroy = true;
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (clearTimer != null) {
            clearTimer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back presses by returning true so the default handling does not also run; other
        // keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isMainClean){
                if (finishLayout.getVisibility()==View.VISIBLE){
                    LogReporter.report(LogInnerType.BTN_LJQLWC_BACK);
                } else {
                    LogReporter.report(LogInnerType.BTN_LJQL_BACK);
                }
            } else {
                if (finishLayout.getVisibility()==View.VISIBLE){
                    LogReporter.report(LogInnerType.BTN_WXQLWC_BACK);
                } else {
                    LogReporter.report(LogInnerType.BTN_WXQL_BACK);
                }
            }
            ActivityHelper.handleBack(CCleanerActivity.this);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 清理结束，加载广告
     */
    private void loadResultAd(){
        // Picked from adType, or from isMainClean when adType matches none of the four sources.
        LogAdType adType1 = getResultAdType();

        // A cached feed ad is shown at once without a load round trip. In that case the ad-waiting
        // tip is only hidden by onAdShown.
        if (AdManager.isAdReady("xxl")){ //已有缓存则直接显示
            showResultBannerAd(adType1);
        } else {
            // Either result hides the waiting tip; only a successful load goes on to show the ad.
            AdManager.loadNativeAd(CCleanerActivity.this, adType1, new AdResultListener() {
                @Override
                public void onLoadFailed(s adError) {
                    adLoadTipLayout.setVisibility(View.GONE);
                }

                @Override
                public void onLoaded() {
                    adLoadTipLayout.setVisibility(View.GONE);
                    showResultBannerAd(adType1);
                }
            });
        }
    }

    /**
     * Maps each known ad_type_show value to its result-ad slot and otherwise falls back on
     * isMainClean, mirroring the mapping in loadCleanAd.
     */
    private LogAdType getResultAdType(){
        LogAdType adType1;
        if ("userPresentRandom".equals(adType)){
            adType1 = LogAdType.OUT_SCREEN_UNLOCK_RANDOM_CLEAN_AD2;
        } else if ("random".equals(adType)){
            adType1 = LogAdType.OUT_RANDOM_CACHE2;
        } else if ("install".equals(adType)){
            adType1 = LogAdType.OUT_INSTALL2;
        } else if ("uninstall".equals(adType)){
            adType1 = LogAdType.OUT_UNINSTALL2;
        } else {
            if (isMainClean){
                adType1 = LogAdType.MAIN_CLEAN_RESULT;
            } else {
                adType1 = LogAdType.MAIN_CLEAN_OK_RESULT;
            }
        }
        return adType1;
    }

    private void showResultBannerAd(LogAdType adType1){
        // The waiting tip is hidden once the native ad is actually shown, covering the cached path
        // in loadResultAd.
        AdManager.showNativeAd(CCleanerActivity.this, adContainer, adType1, new BannerAdListener() {
            @Override
            public void onAdShown(c_2 adInfo) {
                adLoadTipLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdClicked(c_2 adInfo) {

            }

            @Override
            public void onAdClosed(c_2 adInfo) {

            }
        });
    }

    /**
     * 清理中，加载广告-预加载-视频
     */
    private void loadCleanAd(){
        // Chosen per source like getResultAdType, but with the slots used while cleaning instead
        // of the result slots.
        LogAdType adType1;
        if ("userPresentRandom".equals(adType)){
            adType1 = LogAdType.OUT_SCREEN_UNLOCK_RANDOM_CLEAN_AD1;
        } else if ("install".equals(adType)){
            adType1 = LogAdType.OUT_INSTALL1;
        } else if ("uninstall".equals(adType)){
            adType1 = LogAdType.OUT_UNINSTALL1;
        } else if ("random".equals(adType)){
            adType1 = LogAdType.OUT_RANDOM_CACHE1;
        } else {
            if (isMainClean){
                adType1 = LogAdType.MAIN_CLEAN;
            } else {
                adType1 = LogAdType.MAIN_CLEAN_OK;
            }
        }
        // A cached video is shown at once; otherwise it is loaded and shown from onLoaded.
        if (AdManager.isAdReady("cp_video")){ //已有缓存则直接显示
            showCleanVideoAd(adType1);
        } else {
            AdManager.loadInterstitialAd(CCleanerActivity.this, adType1, new InterstitialAdListener() {
                @Override
                public void onLoadFailed(s adError) {
                    // Recorded so the delayed tip in initData stays hidden if the failure comes
                    // within the first two seconds.
                    adLoadFailed = true;
                    adLoadTipLayout.setVisibility(View.GONE);
                }

                @Override
                public void onLoaded() {
                    adLoadTipLayout.setVisibility(View.GONE);
                    showCleanVideoAd(adType1);
                }
            });
        }
    }

    /**
     * 显示清理视频
     */
    private void showCleanVideoAd(LogAdType logAdType){
        //加载视频
        AdManager.showInterstitialAd(this, logAdType, new AdCallback() {
            @Override
            public void onAdShown(c_2 adInfo) {

            }

            @Override
            public void onAdClicked(c_2 adInfo) {

            }

            @Override
            public void onAdClosed(c_2 adInfo) {
                //c_cleaner_finish=2 显示动画后更新为1
                isDestroy = true;
                // Setting isDestroy just above stops the scan and clear timer work and pending
                // runnables, so this callback ends the sequence itself; the tip is hidden in every
                // case.
                adLoadTipLayout.setVisibility(View.GONE);
                // Closed after the finished view is up (the cooldown branch, or the end of the
                // clean): its flag, time and result ad are already done.
                if (finishLayout.getVisibility() == View.VISIBLE) {
                    return;
                }
                // Video closed mid-clean: the finished state is written here directly, with the
                // same flag, time, events and result ad as the normal end of the clear phase.
                clearLayout.setVisibility(View.GONE);
                scanLayout.setVisibility(View.GONE);
                finishLayout.setVisibility(View.VISIBLE);
                titleBar.setBackgroundResource(R.drawable.title_background_blue);
                PreferenceUtils.putInt(CCleanerActivity.this, "c_cleaner_finish", 1);
                PreferenceUtils.putLong(CCleanerActivity.this, "c_cleaner_finish_time", System.currentTimeMillis());
                EventStats.reportEvent(CCleanerActivity.this, LogInnerType.PAGE_LJQLWC_LOAD);
                LogReporter.report(LogInnerType.PAGE_LJQLWC_LOAD);
                loadResultAd();
            }

        });
    }
}
