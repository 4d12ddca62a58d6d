/*
 * Plays a staged phone speed-up screen, with moving images, fading layers and count-up numbers,
 * then switches to a result layout; a full-screen ad is shown first and a native ad is shown in
 * the result. initData picks the path. If the configured cooldown has passed since the last
 * recorded finish, a chain of view animations, posted runnables and three CountDownTimers runs for
 * more than sixteen seconds after the first animations end. Otherwise the page is marked as
 * already optimal and shows the result after three seconds. Both paths, and the close of the first
 * ad, end by making dhLayoutC visible and calling showSecondAd. The shared destroyed flag stops
 * pending steps, and normalMode and adTypeShow select the ad types and log events.
 */
package com.yr.wifiyx.ui.home.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import c.c.d.b.c_2;
import c.c.d.b.s;
import common.app.core.util.SafeClickListener;
import common.app.core.util.NumberFormatUtils;
import common.app.core.util.PreferenceUtils;
import common.app.core.ads.manager.AdManager;
import common.app.core.ads.manager.InterstitialAdListener;
import common.app.core.ads.manager.AdCallback;
import common.app.core.ads.manager.AdResultListener;
import common.app.core.ads.manager.BannerAdListener;
import common.app.core.ads.report.LogReporter;
import common.app.core.stats.event.EventStats;
import common.app.core.page.helper.ActivityHelper;
import common.app.core.network.NetworkState;

import com.common.link.wifi.R;
import com.yr.wifiyx.base.BaseActivity;
import com.yr.wifiyx.ui.outapp.bean.ToolConfigNewBean;
import com.yr.wifiyx.widget.circleimage.CircleImageView;
import com.yr.wifiyx.widget.logreport.LogAdType;
import com.yr.wifiyx.widget.logreport.LogInnerType;

/**
 * Implements OnClickListener so that the SafeClickListener on the back button can pass taps to
 * onClick.
 */
public class PhoneSpeedActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set by onDestroy and also by the first ad's onAdClosed. Every posted runnable, and timer B's
     * onFinish, checks it and returns, so once it is true the animation chain stops where it is.
     */
    private boolean destroyed = false;
    /**
     * Set only when the first ad fails to load. It is read by the 2 s runnable that shows the
     * loading tip.
     */
    private boolean adLoadFailed = false;

    // 为 false 时表示手机已加速过，直接展示完成页
    private boolean normalMode = true;

    /**
     * Running values for the three count-ups. Each starts at 0 and is clamped at maxSpeed.
     */
    private double speedCounterA;
    private double speedCounterB;
    private double speedCounterC;

    /**
     * Per-tick increments computed in initData. Timer A uses A, and timers B and C both use B.
     */
    private double speedStepA;
    private double speedStepB;
    /**
     * Taken from the int extra "ram", default 0. At 0 both steps are 0, so every counter stays at
     * 0.
     */
    private double maxSpeed;

    /**
     * From the string extra "ad_type_show". Only the value "random" is tested; it changes both ad
     * slot types and the page-load log event.
     */
    private String adTypeShow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    private ImageView backButton;
    private TextView titleText;

    private ImageView bgImageA;
    private ImageView phoneSpeedA;
    private ImageView phoneSpeedB;
    private ImageView phoneSpeedC;

    // 六个圆点
    private CircleImageView circleA, circleB, circleC, circleD, circleE, circleF;

    private ImageView bgImageB;
    private LinearLayout speedingLayout;
    private ImageView phoneSpeedD;
    private ImageView phoneSpeedE;
    private TextView speedNumText;
    private CircleImageView yuanBgCircle;
    private ImageView phoneSpeedG;
    private ImageView xyA, xyB;

    private TextView speedingText;
    private TextView titleJsText;
    private RelativeLayout jsNumLayout;


    private LinearLayout dhLayoutB;
    private ImageView oneKeyJsD;
    private ImageView phoneSpeedH;

    private ImageView oneKeyJsF;


    private TextView speedNumSecondText;
    private LinearLayout dhLayoutC;

    // 广告容器
    private FrameLayout adContainer;

    private LinearLayout adLoadTipLayout;
    private TextView titleAdLoadTip, contentAdLoadTip;
    private FrameLayout animFrame;


    @Override
    public int getLayoutId() {
        return R.layout.activity_phone_speed;
    }

    @Override
    public void initView() {

        // Read before any ad is chosen. A missing extra gives null, and the "random".equals checks
        // then take the non-random branch.
        adTypeShow = getIntent().getStringExtra("ad_type_show");

        backButton = findViewById(R.id.iv_back);
        // SafeClickListener wraps this activity, so taps reach onClick, which acts only on
        // R.id.iv_back.
        backButton.setOnClickListener(new SafeClickListener(this));
        titleText = findViewById(R.id.tv_title);
        titleText.setText("手机加速");
        animFrame = findViewById(R.id.fl_dh_a);

        bgImageA = findViewById(R.id.iv_bg_a);
        bgImageB = findViewById(R.id.iv_bg_b);


        phoneSpeedA = findViewById(R.id.iv_phone_speed_a);
        phoneSpeedB = findViewById(R.id.iv_phone_speed_b);
        phoneSpeedC = findViewById(R.id.iv_phone_speed_c);

        circleA = findViewById(R.id.cv_a);
        circleB = findViewById(R.id.cv_b);
        circleC = findViewById(R.id.cv_c);
        circleD = findViewById(R.id.cv_d);
        circleE = findViewById(R.id.cv_e);
        circleF = findViewById(R.id.cv_f);

        speedingLayout = findViewById(R.id.ll_js_ing);
        phoneSpeedD = findViewById(R.id.iv_phone_speed_d);

        phoneSpeedE = findViewById(R.id.iv_phone_speed_e);
        speedNumText = findViewById(R.id.tv_speed_num);
        yuanBgCircle = findViewById(R.id.cv_yuan_bg);

        phoneSpeedG = findViewById(R.id.iv_phone_speed_g);
        xyA = findViewById(R.id.iv_xy_a);
        xyB = findViewById(R.id.iv_xy_b);
        speedingText = findViewById(R.id.tv_speed_ing);
        titleJsText = findViewById(R.id.tv_title_js);
        jsNumLayout = findViewById(R.id.rl_js_num);
        dhLayoutB = findViewById(R.id.ll_dh_b);
        oneKeyJsD = findViewById(R.id.iv_one_key_js_d);
        phoneSpeedH = findViewById(R.id.iv_phone_speed_h);
        oneKeyJsF = findViewById(R.id.iv_one_key_js_f);
        speedNumSecondText = findViewById(R.id.tv_speed_num_second);
        dhLayoutC = findViewById(R.id.ll_dh_c);
        adContainer = findViewById(R.id.ad_container);

        adLoadTipLayout = findViewById(R.id.ll_ad_load_tip);
        titleAdLoadTip = findViewById(R.id.tv_title_ad_load_tip);
        contentAdLoadTip = findViewById(R.id.tv_content_ad_load_tip);
        // Sets the tip text only; the layout stays hidden until the 2 s runnable in initData shows
        // it.
        titleAdLoadTip.setText("加速中");
        contentAdLoadTip.setText("正在手机加速，观看视频等待一下...");

        // Stored as 2 when the page opens. The end of the full animation, the interstitial's close
        // and the already-optimal branch overwrite it with 1.
        PreferenceUtils.putInt(this, "phone_speed_finish", 2);

    }

    @Override
    public void initData() {
        // If reading the extra throws, maxSpeed keeps its default of 0.
        try {
            maxSpeed = getIntent().getIntExtra("ram", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Worked example: with ram 800, step A is 10 and step B is 20. At one step per 50 ms tick,
        // A reaches 800 after 80 ticks (about 4 s) and B after 40 ticks (about 2 s).
        speedStepA = maxSpeed / 80;
        speedStepB = maxSpeed / 40;

        // Shows the loading tip after 2 s, unless the first ad's load has failed or the ad has
        // closed by then. The ad load callbacks and the feed ad's onAdShown hide it again.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adLoadFailed || destroyed) {
                    return;
                }
                adLoadTipLayout.setVisibility(View.VISIBLE);
            }
        }, 2000);

        // If toolConfig or its TOOL_MOBILE_ACCELERATION entry is null, or time is 0 or less,
        // neither branch runs. normalMode stays true, nothing animates, and dhLayoutC appears only
        // through the first ad's onAdClosed.
        if (NetworkState.toolConfig != null && NetworkState.toolConfig.TOOL_MOBILE_ACCELERATION != null
                && NetworkState.toolConfig.TOOL_MOBILE_ACCELERATION.time > 0) {
            // time is compared in seconds, scaled by 1000. Example: with time 300, a finish
            // recorded 200 s ago gives 200000 ms, which is below 300000 ms, so the already-optimal
            // branch runs. With no recorded finish, the default 0 makes the difference the full
            // current epoch time.
            long phoneSpeedFinishTime = PreferenceUtils.getLong(this, "phone_speed_finish_time", 0L);
            // 距上次加速超过配置的时间才播放加速动画
            if (System.currentTimeMillis() - phoneSpeedFinishTime >= (NetworkState.toolConfig.TOOL_MOBILE_ACCELERATION.time * 1000)) {
                // The nine animations below start together, and fill-after holds each view at its
                // end state. Only phoneSpeedC's animation gets a listener, so its end drives the
                // whole remaining sequence.
                animFrame.setVisibility(View.VISIBLE);
                Animation animPySpeedA = AnimationUtils.loadAnimation(this, R.anim.anim_py_phone_speed_a);
                animPySpeedA.setFillAfter(true);
                animPySpeedA.setFillEnabled(true);
                animPySpeedA.setInterpolator(new LinearInterpolator());
                phoneSpeedA.startAnimation(animPySpeedA);

                Animation animPySpeedB = AnimationUtils.loadAnimation(this, R.anim.anim_py_phone_speed_b);
                animPySpeedB.setFillAfter(true);
                animPySpeedB.setFillEnabled(true);
                animPySpeedB.setInterpolator(new LinearInterpolator());
                phoneSpeedB.startAnimation(animPySpeedB);

                Animation animPySpeedC = AnimationUtils.loadAnimation(this, R.anim.anim_py_phone_speed_c);
                animPySpeedC.setFillAfter(true);
                animPySpeedC.setFillEnabled(true);
                animPySpeedC.setInterpolator(new LinearInterpolator());
                phoneSpeedC.startAnimation(animPySpeedC);

                Animation animPySpeedD = AnimationUtils.loadAnimation(this, R.anim.anim_py_phone_speed_d);
                animPySpeedD.setFillAfter(true);
                animPySpeedD.setFillEnabled(true);
                animPySpeedD.setInterpolator(new FastOutSlowInInterpolator());
                circleA.startAnimation(animPySpeedD);

                Animation animPySpeedE = AnimationUtils.loadAnimation(this, R.anim.anim_py_phone_speed_e);
                animPySpeedE.setFillAfter(true);
                animPySpeedE.setFillEnabled(true);
                animPySpeedE.setInterpolator(new FastOutSlowInInterpolator());
                circleB.startAnimation(animPySpeedE);

                Animation animPySpeedF = AnimationUtils.loadAnimation(this, R.anim.anim_py_phone_speed_f);
                animPySpeedF.setFillAfter(true);
                animPySpeedF.setFillEnabled(true);
                animPySpeedF.setInterpolator(new FastOutSlowInInterpolator());
                circleC.startAnimation(animPySpeedF);

                Animation animPySpeedG = AnimationUtils.loadAnimation(this, R.anim.anim_py_phone_speed_g);
                animPySpeedG.setFillAfter(true);
                animPySpeedG.setFillEnabled(true);
                animPySpeedG.setInterpolator(new FastOutSlowInInterpolator());
                circleD.startAnimation(animPySpeedG);

                Animation animPySpeedH = AnimationUtils.loadAnimation(this, R.anim.anim_py_phone_speed_h);
                animPySpeedH.setFillAfter(true);
                animPySpeedH.setFillEnabled(true);
                animPySpeedH.setInterpolator(new FastOutSlowInInterpolator());
                circleE.startAnimation(animPySpeedH);

                Animation animPySpeedI = AnimationUtils.loadAnimation(this, R.anim.anim_py_phone_speed_i);
                animPySpeedI.setFillAfter(true);
                animPySpeedI.setFillEnabled(true);
                animPySpeedI.setInterpolator(new FastOutSlowInInterpolator());
                circleF.startAnimation(animPySpeedI);

                // The listener is attached after startAnimation. The animation only advances on
                // later frame draws, so its end is still delivered here.
                animPySpeedC.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The page may be gone by the time phoneSpeedC finishes, so nothing
                        // further is scheduled then.
                        if (destroyed) {
                            return;
                        }
                        // Times below are measured from this 100 ms point. Timer A starts at 0.3 s
                        // and ends near 5.3 s. Timer B starts near 6.3 s and ends near 10 s. Timer
                        // C ends near 13.7 s, and the result layout appears near 16.7 s.
                        speedingLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (destroyed) {
                                    return;
                                }
                                Animation animAlphaA = AnimationUtils.loadAnimation(PhoneSpeedActivity.this, R.anim.anim_alpha_phone_speed_a);
                                animAlphaA.setFillEnabled(true);
                                animAlphaA.setFillAfter(true);
                                // phoneSpeedC fades out while phoneSpeedD and speedingLayout fade
                                // in. The two fade-ins use separately loaded instances of the same
                                // animation resource.
                                phoneSpeedC.startAnimation(animAlphaA);
                                phoneSpeedD.setVisibility(View.VISIBLE);
                                Animation animAlphaB = AnimationUtils.loadAnimation(PhoneSpeedActivity.this, R.anim.anim_alpha_phone_speed_b);
                                phoneSpeedD.startAnimation(animAlphaB);

                                speedingLayout.setVisibility(View.VISIBLE);
                                Animation animAlphaD = AnimationUtils.loadAnimation(PhoneSpeedActivity.this, R.anim.anim_alpha_phone_speed_b);
                                speedingLayout.startAnimation(animAlphaD);

                                // 300 ms after the fade: timer A and phoneSpeedD's anim j start
                                // together.
                                phoneSpeedD.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (destroyed) {
                                            return;
                                        }
                                        // Runs 5000 ms with 50 ms ticks, about 100 ticks. With
                                        // step maxSpeed/80, the count reaches maxSpeed after 80
                                        // ticks, and the clamp holds it there for the remaining
                                        // ticks.
                                        CountDownTimer countDownTimer = new CountDownTimer(5000L, 50L) {
                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                                speedCounterA += speedStepA;
                                                if (speedCounterA >= maxSpeed) {
                                                    speedCounterA = maxSpeed;
                                                }
                                                speedNumText.setText(NumberFormatUtils.format(speedCounterA));
                                            }

                                            @Override
                                            public void onFinish() {
                                                // Only the display drops to "0.0"; speedCounterA
                                                // keeps its value. Timer B counts from its own
                                                // counter, which starts at 0.
                                                speedNumText.setText("0.0");
                                                // One second after timer A ends, the circle animates
                                                // again and timer B starts. The destroyed check
                                                // inside the runnable covers this timer's onFinish,
                                                // which has no check of its own.
                                                speedNumText.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (destroyed) {
                                                            return;
                                                        }

                                                        Animation animSfAlphaA = AnimationUtils.loadAnimation(PhoneSpeedActivity.this, R.anim.anim_sf_alpha_phone_speed);
                                                        animSfAlphaA.setFillAfter(true);
                                                        animSfAlphaA.setFillEnabled(true);
                                                        yuanBgCircle.startAnimation(animSfAlphaA);

                                                        // Two seconds later, phoneSpeedG and phoneSpeedD get
                                                        // anim m and phoneSpeedA gets anim n. Each replaces
                                                        // the fill-after state left by that view's earlier
                                                        // animation.
                                                        speedNumText.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (destroyed) {
                                                                    return;
                                                                }
                                                                Animation animPyH = AnimationUtils.loadAnimation(PhoneSpeedActivity.this, R.anim.anim_py_phone_speed_m);
                                                                animPyH.setFillAfter(true);
                                                                animPyH.setFillEnabled(true);
                                                                phoneSpeedG.startAnimation(animPyH);

                                                                Animation animPyE = AnimationUtils.loadAnimation(PhoneSpeedActivity.this, R.anim.anim_py_phone_speed_n);
                                                                animPyE.setFillAfter(true);
                                                                animPyE.setFillEnabled(true);
                                                                phoneSpeedA.startAnimation(animPyE);

                                                                Animation animPyD = AnimationUtils.loadAnimation(PhoneSpeedActivity.this, R.anim.anim_py_phone_speed_m);
                                                                animPyD.setFillAfter(true);
                                                                animPyD.setFillEnabled(true);
                                                                phoneSpeedD.startAnimation(animPyD);
                                                            }
                                                        }, 2000);

                                                        // Reuses speedNumText. Over 3700 ms, about 74 ticks,
                                                        // step maxSpeed/40 reaches maxSpeed after 40 ticks,
                                                        // about 2 s in.
                                                        CountDownTimer countDownTimerB = new CountDownTimer(3700L, 50L) {
                                                            @Override
                                                            public void onTick(long millisUntilFinished) {
                                                                speedCounterB += speedStepB;
                                                                if (speedCounterB >= maxSpeed) {
                                                                    speedCounterB = maxSpeed;
                                                                }
                                                                speedNumText.setText(NumberFormatUtils.format(speedCounterB));
                                                            }

                                                            @Override
                                                            public void onFinish() {
                                                                // Checks destroyed directly, so a close or destroy
                                                                // before this point leaves the preferences unwritten
                                                                // and the next stage hidden.
                                                                if (destroyed) {
                                                                    return;
                                                                }
                                                                // The moving layers stop before animFrame is hidden.
                                                                // phoneSpeedD loses the anim m state set above.
                                                                xyA.clearAnimation();
                                                                xyB.clearAnimation();
                                                                phoneSpeedD.clearAnimation();
                                                                animFrame.setVisibility(View.GONE);

                                                                // Intermediate stage: dhLayoutB stays visible until
                                                                // the runnable after timer C swaps it for dhLayoutC.
                                                                dhLayoutB.setVisibility(View.VISIBLE);
                                                                // The finish time is recorded after the full
                                                                // animation or the interstitial's close, and it feeds
                                                                // the cooldown check in initData.
                                                                PreferenceUtils.putInt(PhoneSpeedActivity.this, "phone_speed_finish", 1);
                                                                PreferenceUtils.putLong(PhoneSpeedActivity.this, "phone_speed_finish_time", System.currentTimeMillis());
                                                                Animation animSfAlpha = AnimationUtils.loadAnimation(PhoneSpeedActivity.this, R.anim.anim_sf_alpha);
                                                                oneKeyJsD.startAnimation(animSfAlpha);
                                                                // The cast requires the root of R.animator.anim_fz
                                                                // to be a set; any other root throws
                                                                // ClassCastException.
                                                                AnimatorSet animatorFz = (AnimatorSet) AnimatorInflater.loadAnimator(PhoneSpeedActivity.this, R.animator.anim_fz);
                                                                animatorFz.setTarget(phoneSpeedH);
                                                                animatorFz.start();
                                                                animatorFz.addListener(new AnimatorListenerAdapter() {
                                                                    @Override
                                                                    public void onAnimationEnd(Animator animation, boolean isReverse) {
                                                                        // oneKeyJsF is revealed only when the set on
                                                                        // phoneSpeedH ends.
                                                                        oneKeyJsF.setVisibility(View.VISIBLE);
                                                                    }
                                                                });

                                                                // Timer C also uses speedStepB. It fills
                                                                // speedNumSecondText from 0 to maxSpeed over about 2
                                                                // s of its 3.7 s run.
                                                                CountDownTimer countDownTimerC = new CountDownTimer(3700L, 50L) {
                                                                    @Override
                                                                    public void onTick(long millisUntilFinished) {
                                                                        speedCounterC += speedStepB;
                                                                        if (speedCounterC >= maxSpeed) {
                                                                            speedCounterC = maxSpeed;
                                                                        }
                                                                        speedNumSecondText.setText(NumberFormatUtils.format(speedCounterC));
                                                                    }

                                                                    @Override
                                                                    public void onFinish() {
                                                                        // This onFinish has no destroyed check, but the
                                                                        // runnable it posts does, three seconds later.
                                                                        dhLayoutC.postDelayed(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                if (destroyed) {
                                                                                    return;
                                                                                }

                                                                                // The same completion event is reported by
                                                                                // onAdClosed in normal mode. A close before this
                                                                                // point sets destroyed, so this runnable returns. A
                                                                                // close after it sees dhLayoutC visible and returns.
                                                                                // Either way the event and showSecondAd occur once.
                                                                                EventStats.reportEvent(PhoneSpeedActivity.this, LogInnerType.PAGE_SJJSWC_LOAD);
                                                                                LogReporter.report(LogInnerType.PAGE_SJJSWC_LOAD);

                                                                                oneKeyJsD.clearAnimation();
                                                                                dhLayoutB.setVisibility(View.GONE);
                                                                                dhLayoutC.setVisibility(View.VISIBLE);

                                                                                // Result layout is visible. The native ad is
                                                                                // requested for adContainer.
                                                                                showSecondAd();
                                                                            }
                                                                        }, 3000);
                                                                    }
                                                                };
                                                                countDownTimerC.start();
                                                            }
                                                        };
                                                        countDownTimerB.start();
                                                    }
                                                }, 1000);
                                            }
                                        };
                                        countDownTimer.start();
                                        Animation animPyC = AnimationUtils.loadAnimation(PhoneSpeedActivity.this, R.anim.anim_py_phone_speed_j);
                                        phoneSpeedD.startAnimation(animPyC);
                                    }
                                }, 300);

                                // 1.5 s after the 100 ms point, the circle, phoneSpeedE and
                                // bgImageA animate. This runs alongside timer A.
                                yuanBgCircle.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (destroyed) {
                                            return;
                                        }
                                        yuanBgCircle.setVisibility(View.VISIBLE);
                                        Animation animAlphaC = AnimationUtils.loadAnimation(PhoneSpeedActivity.this, R.anim.anim_sf_alpha_phone_speed);
                                        animAlphaC.setFillAfter(true);
                                        animAlphaC.setFillEnabled(true);
                                        yuanBgCircle.startAnimation(animAlphaC);

                                        Animation animAlphaE = AnimationUtils.loadAnimation(PhoneSpeedActivity.this, R.anim.anim_alpha_phone_speed_d);
                                        animAlphaE.setFillAfter(true);
                                        animAlphaE.setFillEnabled(true);
                                        phoneSpeedE.startAnimation(animAlphaE);
                                        bgImageA.setVisibility(View.VISIBLE);
                                        Animation animAlphaF = AnimationUtils.loadAnimation(PhoneSpeedActivity.this, R.anim.anim_alpha_phone_speed_c);
                                        animAlphaF.setFillAfter(true);
                                        animAlphaF.setFillEnabled(true);
                                        bgImageA.startAnimation(animAlphaF);

                                    }
                                }, 1500);

                                // 3 s after the 100 ms point, phoneSpeedG, bgImageB and
                                // speedingText appear. Then xyA follows at +1 s and xyB at +2.5 s
                                // more, i.e. 4 s and 6.5 s after the 100 ms point.
                                phoneSpeedG.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (destroyed) {
                                            return;
                                        }
                                        phoneSpeedG.setVisibility(View.VISIBLE);
                                        bgImageB.setVisibility(View.VISIBLE);
                                        speedingText.setVisibility(View.VISIBLE);

                                        Animation animAlphaF = AnimationUtils.loadAnimation(PhoneSpeedActivity.this, R.anim.anim_alpha_phone_speed_c);
                                        animAlphaF.setFillAfter(true);
                                        animAlphaF.setFillEnabled(true);
                                        bgImageB.startAnimation(animAlphaF);

                                        xyA.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (destroyed) {
                                                    return;
                                                }

                                                xyA.setVisibility(View.VISIBLE);
                                                Animation animPY = AnimationUtils.loadAnimation(PhoneSpeedActivity.this, R.anim.anim_py_phone_speed_k);
                                                animPY.setInterpolator(new LinearInterpolator());
                                                xyA.startAnimation(animPY);

                                                xyB.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (destroyed) {
                                                            return;
                                                        }
                                                        xyB.setVisibility(View.VISIBLE);
                                                        Animation animPYB = AnimationUtils.loadAnimation(PhoneSpeedActivity.this, R.anim.anim_py_phone_speed_l);
                                                        animPYB.setInterpolator(new LinearInterpolator());
                                                        xyB.startAnimation(animPYB);
                                                    }
                                                }, 2500);
                                            }
                                        }, 1000);
                                    }
                                }, 3000);
                            }
                        }, 100);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            } else {
                // Already-optimal branch. normalMode false selects the *_OK ad types and the WXJS
                // back events, and it makes onAdClosed report PAGE_WXJSWC_LOAD and skip the finish
                // preferences.
                normalMode = false;
                EventStats.reportEvent(PhoneSpeedActivity.this, LogInnerType.PAGE_WXJS_LOAD);
                LogReporter.report(LogInnerType.PAGE_WXJS_LOAD);

                titleJsText.setText("手机速度已达最佳");
                jsNumLayout.setVisibility(View.GONE);
                animFrame.setVisibility(View.GONE);
                dhLayoutB.setVisibility(View.VISIBLE);
                // Writes only the finish flag, not phone_speed_finish_time, so the cooldown keeps
                // counting from the last full run.
                PreferenceUtils.putInt(PhoneSpeedActivity.this, "phone_speed_finish", 1);

                // Shows the same intermediate stage as the end of the full animation, without the
                // count-ups; jsNumLayout is hidden above.
                Animation animSfAlpha = AnimationUtils.loadAnimation(PhoneSpeedActivity.this, R.anim.anim_sf_alpha);
                oneKeyJsD.startAnimation(animSfAlpha);

                AnimatorSet animatorFz = (AnimatorSet) AnimatorInflater.loadAnimator(PhoneSpeedActivity.this, R.animator.anim_fz);
                animatorFz.setTarget(phoneSpeedH);
                animatorFz.start();
                animatorFz.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation, boolean isReverse) {
                        oneKeyJsF.setVisibility(View.VISIBLE);
                    }
                });

                // After 3 s the result replaces the intermediate stage. It pairs with onAdClosed
                // through destroyed and dhLayoutC's visibility, so showSecondAd runs once.
                dhLayoutB.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }

                        EventStats.reportEvent(PhoneSpeedActivity.this, LogInnerType.PAGE_WXJSWC_LOAD);
                        LogReporter.report(LogInnerType.PAGE_WXJSWC_LOAD);

                        oneKeyJsD.clearAnimation();
                        dhLayoutB.setVisibility(View.GONE);
                        dhLayoutC.setVisibility(View.VISIBLE);

                        showSecondAd();
                    }
                }, 3000);
            }

        }


        // After the branch above, so that the already-optimal branch picks its own ad type.
        showFirstAd();

        // EventStats receives PAGE_SJJS_LOAD in every case. LogReporter receives P_PHONE_RANDOM
        // instead for "random" entries.
        EventStats.reportEvent(this, LogInnerType.PAGE_SJJS_LOAD);
        if ("random".equals(adTypeShow)) {
            LogReporter.report(LogInnerType.P_PHONE_RANDOM);
        } else {
            LogReporter.report(LogInnerType.PAGE_SJJS_LOAD);
        }
    }

    /**
     * Picks the full-screen ad type, then shows it at once if the "cp_video" slot is ready, or
     * loads it first. Its close, handled in showVideoAd, can end the page early.
     */
    private void showFirstAd() {
        // Random entries use OUT_RANDOM_MEMORY1. Otherwise normalMode chooses MAIN_PHONE or
        // MAIN_PHONE_OK, so this must run after initData's branch.
        LogAdType adType;
        if ("random".equals(adTypeShow)) {
            adType = LogAdType.OUT_RANDOM_MEMORY1;
        } else {
            if (normalMode) {
                adType = LogAdType.MAIN_PHONE;
            } else {
                adType = LogAdType.MAIN_PHONE_OK;
            }
        }

        // On the ready path the tip is not hidden here; it stays up until the ad closes. On the
        // load path both callbacks hide it.
        if (AdManager.isAdReady("cp_video")) {
            showVideoAd(adType);
        } else {
            AdManager.loadInterstitialAd(this, adType, new
                    InterstitialAdListener() {
                        @Override
                        public void onLoaded() {
                            adLoadTipLayout.setVisibility(View.GONE);

                            showVideoAd(adType);
                        }

                        @Override
                        public void onLoadFailed(s adError) {
                            // Marks the failure so that the 2 s runnable will not show the tip if
                            // it has not run yet.
                            adLoadFailed = true;
                            adLoadTipLayout.setVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * Picks the native ad type the same way as showFirstAd, with the RESULT and MEMORY2 variants,
     * and shows it now if "xxl" is ready or after it loads. A load failure only hides the tip.
     */
    private void showSecondAd() {
        LogAdType adType;
        if ("random".equals(adTypeShow)) {
            adType = LogAdType.OUT_RANDOM_MEMORY2;
        } else {
            if (normalMode) {
                adType = LogAdType.MAIN_PHONE_RESULT;
            } else {
                adType = LogAdType.MAIN_PHONE_OK_RESULT;
            }
        }

        if (AdManager.isAdReady("xxl")) {
            showBannerAd(adType);
        } else {
            AdManager.loadNativeAd(this, adType, new AdResultListener() {
                @Override
                public void onLoaded() {
                    adLoadTipLayout.setVisibility(View.GONE);

                    showBannerAd(adType);
                }

                @Override
                public void onLoadFailed(s adError) {
                    adLoadTipLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Shows the full-screen ad. Its close ends the animation path and forces the result stage.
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
                // Stops every pending runnable and timer B's onFinish from going further. It also
                // keeps the 2 s tip from appearing and leaves the count-ups frozen on screen.
                destroyed = true;

                adLoadTipLayout.setVisibility(View.GONE);
                // Closed after the result step has run: the result and its ad are already shown.
                if (dhLayoutC.getVisibility() == View.VISIBLE) {
                    return;
                }

                // Reports the completion event that the animation path would have sent. The
                // chain's own report is now blocked by destroyed.
                LogInnerType finishType = normalMode ? LogInnerType.PAGE_SJJSWC_LOAD : LogInnerType.PAGE_WXJSWC_LOAD;
                EventStats.reportEvent(PhoneSpeedActivity.this, finishType);
                LogReporter.report(finishType);
                // A speed-up cut short by the close is finished, as at the end of the animation.
                if (normalMode) {
                    PreferenceUtils.putInt(PhoneSpeedActivity.this, "phone_speed_finish", 1);
                    PreferenceUtils.putLong(PhoneSpeedActivity.this, "phone_speed_finish_time", System.currentTimeMillis());
                }

                // Performs the same swap to the result stage as the end of either path, then
                // requests the native ad.
                oneKeyJsD.clearAnimation();
                dhLayoutB.setVisibility(View.GONE);
                dhLayoutC.setVisibility(View.VISIBLE);

                showSecondAd();
            }

        });
    }

    /**
     * Puts the native ad into adContainer. The only effect handled here is hiding the loading tip
     * once the ad is shown.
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
    public void initListener() {

    }

    /**
     * Reports one of four back events, chosen by path (normalMode) and stage (dhLayoutC visible
     * means the result). It then hands off to ActivityHelper.handleBack and finishes.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            if (normalMode) {
                if (dhLayoutC.getVisibility() == View.VISIBLE) {
                    LogReporter.report(LogInnerType.BTN_SJJSWC_BACK);
                } else {
                    LogReporter.report(LogInnerType.BTN_SJJS_BACK);
                }
            } else {
                if (dhLayoutC.getVisibility() == View.VISIBLE) {
                    LogReporter.report(LogInnerType.BTN_WXJSWC_BACK);
                } else {
                    LogReporter.report(LogInnerType.BTN_WXJS_BACK);
                }
            }

            ActivityHelper.handleBack(this);
            finish();
        }
    }

    /**
     * Hardware back key: the same four-way event choice and exit as onClick. Other keys fall
     * through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (normalMode) {
                if (dhLayoutC.getVisibility() == View.VISIBLE) {
                    LogReporter.report(LogInnerType.BTN_SJJSWC_BACK);
                } else {
                    LogReporter.report(LogInnerType.BTN_SJJS_BACK);
                }
            } else {
                if (dhLayoutC.getVisibility() == View.VISIBLE) {
                    LogReporter.report(LogInnerType.BTN_WXJSWC_BACK);
                } else {
                    LogReporter.report(LogInnerType.BTN_WXJS_BACK);
                }
            }

            ActivityHelper.handleBack(this);
            finish();
            // Consumes the key so that the default back handling does not run after finish.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
