/*
 * Runs the home screen: six tool tiles plus a header that shows whether a one-key network boost is
 * still counting down. Each tile's look is an integer view state kept in preferences under a
 * *_view_state key, and one refresh method per tile turns that state into icon, text, colour and
 * visibility. onResume folds in results found under the *_finish keys (this class only reads and
 * zeroes them), then resets the tiles on the first resume of a new day. A 3-second poll moves
 * states at configured times of day or once configured durations pass. Clicks report statistics
 * and open the tool screens with random figures drawn in initData.
 */
package app.home.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.link.wifi.R;
import com.wifi.app.base.BaseMvpFragment;
import common.app.core.event.MessageEvent;
import common.app.core.network.NetworkState;
import common.app.core.stats.event.EventStats;
import common.app.core.ads.report.LogReporter;
import com.wifi.app.ui.home.contract.HomeContract;
import com.wifi.app.ui.home.model.HomeModel;
import com.wifi.app.ui.home.presenter.HomePresenter;
import common.app.core.util.PreferenceUtils;
import common.app.core.util.SafeClickListener;
import common.app.core.util.TimeUtils;

import com.yr.wifiyx.ui.home.activity.AboutActivity;
import com.yr.wifiyx.ui.home.activity.CCleanerActivity;
import com.yr.wifiyx.ui.home.activity.NetworkSpeedActivity;
import com.yr.wifiyx.ui.home.activity.OneKeySpeedActivity;
import com.yr.wifiyx.ui.home.activity.PhoneCoolingActivity;
import com.yr.wifiyx.ui.home.activity.PhoneSpeedActivity;
import com.yr.wifiyx.ui.home.activity.PrivacyRisksActivity;
import com.yr.wifiyx.ui.home.activity.SafeCheckActivity;
import com.yr.wifiyx.ui.home.activity.SuperPowerActivity;
import com.yr.wifiyx.ui.home.activity.VirusScanActivity;
import com.yr.wifiyx.ui.outapp.bean.ToolConfigNewBean;
import com.yr.wifiyx.widget.logreport.LogInnerType;
import com.yr.wifiyx.widget.titlebar.CommonTitleBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * rootView, presenter, model and the startActivity overloads taking a Class are not declared here
 * and come from the MVP base. The fragment is also its own click listener; initView wraps it in a
 * SafeClickListener for each clickable view, so every tap arrives in onClick.
 */
public class HomeFragment extends BaseMvpFragment<HomePresenter, HomeModel> implements HomeContract.HomeView, View.OnClickListener {
    private CommonTitleBar titleBar;
    private TextView netTipText;
    private LinearLayout headBackground;
    private TextView oneKeySpeedButton;
    private RelativeLayout phoneCoolingLayout;
    private ImageView phoneCoolingIcon;
    private TextView phoneCoolingText;
    private LinearLayout phoneCoolingStatusLayout;
    private ImageView phoneCoolingEnterIcon;
    private RelativeLayout cCleanerLayout;
    private ImageView cCleanerIcon;
    private TextView cCleanerText;
    private LinearLayout cCleanerStatusLayout;
    private ImageView cCleanerEnterIcon;
    private RelativeLayout privacyRisksLayout;
    private LinearLayout privacyRisksStatusLayout;
    private ImageView privacyRisksEnterIcon;
    private RelativeLayout phoneSpeedLayout;
    private ImageView phoneSpeedIcon;
    private TextView phoneSpeedText;
    private LinearLayout phoneSpeedStatusLayout;
    private ImageView phoneSpeedEnterIcon;
    private RelativeLayout virusScanLayout;
    private ImageView virusScanIcon;
    private TextView virusScanText;
    private LinearLayout virusScanStatusLayout;
    private ImageView virusScanEnterIcon;
    private RelativeLayout superPowerLayout;
    private ImageView superPowerIcon;
    private TextView superPowerText;
    private LinearLayout superPowerStatusLayout;
    private ImageView superPowerEnterIcon;
    private LinearLayout networkSpeedLayout;
    private LinearLayout safeCheckLayout;
    private LinearLayout aboutLayout;
    /**
     * The poll's background Timer. startRefreshTimer replaces it together with refreshTask, and
     * onDestroy cancels it.
     */
    private Timer refreshTimer;
    private TimerTask refreshTask;
    // When the previous poll ran, in ms; a configured time of day counts between it and the next.
    private long lastCheckTime;
    /**
     * This is the only countdown the class keeps a reference to, so starting a new one can cancel
     * the old. The per-tool countdowns that checkScheduledTools starts are not stored anywhere.
     */
    private CountDownTimer speedCountDownTimer;
    /**
     * Drawn once per initData call with Random and never persisted, so a new fragment shows new
     * numbers. The tile texts read trashMb and ramPercent when they render, and onClick passes
     * trashMb to the cleaner screen.
     */
    private int trashMb;
    private int ramPercent;
    /**
     * Shown in every super-power tile state and drawn in initData from the configured electricity
     * range or 20..29.
     */
    private int batteryPercent;
    /**
     * Whole minutes passed to the super-power screen under "power_time"; initData draws it from
     * the configured use-time seconds divided by 60, or from 1..29.
     */
    private int powerSavingMinutes;

    // States 1 and 2 show the red warning style, 3 and above the normal style;
    // odd states show the status layout, even ones the enter icon (5 has its own text)
    private void refreshPhoneCoolingView() {
        if (getActivity() == null) {
            return;
        }
        // State 5 hides the status layout and shows the enter icon, the same as 4, but with its
        // own text. Both 0 and any value not listed leave the views exactly as they were.
        int coolingState = PreferenceUtils.getInt(getActivity(), "phone_cool_view_state", 0);
        switch (coolingState) {
            case 0:
                break;
            case 1:
                phoneCoolingIcon.setImageResource(R.drawable.ic_sj_jw_red);
                phoneCoolingText.setText("手机温度过高，建议立即降温");
                phoneCoolingText.setTextColor(getActivity().getResources().getColor(R.color.color_EA2F2F));
                phoneCoolingStatusLayout.setVisibility(View.VISIBLE);
                phoneCoolingEnterIcon.setVisibility(View.GONE);
                break;
            case 2:
                phoneCoolingIcon.setImageResource(R.drawable.ic_sj_jw_red);
                phoneCoolingText.setText("手机温度过高，建议立即降温");
                phoneCoolingText.setTextColor(getActivity().getResources().getColor(R.color.color_EA2F2F));
                phoneCoolingStatusLayout.setVisibility(View.GONE);
                phoneCoolingEnterIcon.setVisibility(View.VISIBLE);
                break;
            case 3:
                phoneCoolingIcon.setImageResource(R.drawable.ic_sj_jw);
                phoneCoolingText.setText("每天清理降温，手机寿命加倍");
                phoneCoolingText.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                phoneCoolingStatusLayout.setVisibility(View.VISIBLE);
                phoneCoolingEnterIcon.setVisibility(View.GONE);
                break;
            case 4:
                phoneCoolingIcon.setImageResource(R.drawable.ic_sj_jw);
                phoneCoolingText.setText("每天清理降温，手机寿命加倍");
                phoneCoolingText.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                phoneCoolingStatusLayout.setVisibility(View.GONE);
                phoneCoolingEnterIcon.setVisibility(View.VISIBLE);
                break;
            case 5:
                phoneCoolingIcon.setImageResource(R.drawable.ic_sj_jw);
                phoneCoolingText.setText("正在为您的手机持续降温中");
                phoneCoolingText.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                phoneCoolingStatusLayout.setVisibility(View.GONE);
                phoneCoolingEnterIcon.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Renders c_cleaner_view_state. States 1 and 2 use the *_red icon and color_EA2F2F with a text
     * built from trashMb; 3 to 5 use the normal icon and text. States 1 and 3 show the status
     * layout, while 2, 4 and 5 show the enter icon. Any other value changes nothing.
     */
    private void refreshCCleanerView() {
        if (getActivity() == null) {
            return;
        }
        int cCleanerState = PreferenceUtils.getInt(getActivity(), "c_cleaner_view_state", 0);
        switch (cCleanerState) {
            case 0:
                break;
            case 1:
                cCleanerIcon.setImageResource(R.drawable.ic_lj_ql_red);
                // trashMb is read at render time, so the text holds whatever initData last drew,
                // or 0 if initData has not run yet.
                cCleanerText.setText("发现" + trashMb + "MB垃圾，建议立即清理");
                cCleanerText.setTextColor(getActivity().getResources().getColor(R.color.color_EA2F2F));
                cCleanerStatusLayout.setVisibility(View.VISIBLE);
                cCleanerEnterIcon.setVisibility(View.GONE);
                break;
            case 2:
                cCleanerIcon.setImageResource(R.drawable.ic_lj_ql_red);
                cCleanerText.setText("发现" + trashMb + "MB垃圾，建议立即清理");
                cCleanerText.setTextColor(getActivity().getResources().getColor(R.color.color_EA2F2F));
                cCleanerStatusLayout.setVisibility(View.GONE);
                cCleanerEnterIcon.setVisibility(View.VISIBLE);
                break;
            case 3:
                cCleanerIcon.setImageResource(R.drawable.ic_lj_ql);
                cCleanerText.setText("每天戳一戳，空间会更多");
                cCleanerText.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                cCleanerStatusLayout.setVisibility(View.VISIBLE);
                cCleanerEnterIcon.setVisibility(View.GONE);
                break;
            case 4:
            case 5:
                cCleanerIcon.setImageResource(R.drawable.ic_lj_ql);
                cCleanerText.setText("每天戳一戳，空间会更多");
                cCleanerText.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                cCleanerStatusLayout.setVisibility(View.GONE);
                cCleanerEnterIcon.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Unlike the other tiles, this one only toggles visibility and never changes an icon or text:
     * 1 shows the status layout and 2 shows the enter icon. Any other value leaves the tile as it
     * is.
     */
    private void refreshPrivacyRisksView() {
        int privacyRisksState = PreferenceUtils.getInt(getActivity(), "privacy_risks_view_state", 0);
        switch (privacyRisksState) {
            case 0:
                break;
            case 1:
                privacyRisksStatusLayout.setVisibility(View.VISIBLE);
                privacyRisksEnterIcon.setVisibility(View.GONE);
                break;
            case 2:
                privacyRisksStatusLayout.setVisibility(View.GONE);
                privacyRisksEnterIcon.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Same layout of states as the cleaner tile. States 1 and 2 use the *_red icon and a text with
     * ramPercent, 3 to 5 use the normal icon and text, and only 1 and 3 show the status layout.
     */
    private void refreshPhoneSpeedView() {
        if (getActivity() == null) {
            return;
        }
        int phoneSpeedState = PreferenceUtils.getInt(getActivity(), "phone_speed_view_state", 0);
        switch (phoneSpeedState) {
            case 0:
                break;
            case 1:
                phoneSpeedIcon.setImageResource(R.drawable.ic_sj_js_red);
                phoneSpeedText.setText("当前手机内存已占用" + ramPercent + "%");
                phoneSpeedText.setTextColor(getActivity().getResources().getColor(R.color.color_EA2F2F));
                phoneSpeedStatusLayout.setVisibility(View.VISIBLE);
                phoneSpeedEnterIcon.setVisibility(View.GONE);
                break;
            case 2:
                phoneSpeedIcon.setImageResource(R.drawable.ic_sj_js_red);
                phoneSpeedText.setText("当前手机内存已占用" + ramPercent + "%");
                phoneSpeedText.setTextColor(getActivity().getResources().getColor(R.color.color_EA2F2F));
                phoneSpeedStatusLayout.setVisibility(View.GONE);
                phoneSpeedEnterIcon.setVisibility(View.VISIBLE);
                break;
            case 3:
                phoneSpeedIcon.setImageResource(R.drawable.ic_sj_js);
                phoneSpeedText.setText("手机运行速度已提升");
                phoneSpeedText.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                phoneSpeedStatusLayout.setVisibility(View.VISIBLE);
                phoneSpeedEnterIcon.setVisibility(View.GONE);
                break;
            case 4:
            case 5:
                phoneSpeedIcon.setImageResource(R.drawable.ic_sj_js);
                phoneSpeedText.setText("手机运行速度已提升");
                phoneSpeedText.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                phoneSpeedStatusLayout.setVisibility(View.GONE);
                phoneSpeedEnterIcon.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Handles states 1 to 4 only. The *_red style is used for 1 and 2, the normal style for 3 and
     * 4, and the status layout for 1 and 3. State 5, 0 and any other value leave the views
     * untouched.
     */
    private void refreshVirusScanView() {
        if (getActivity() == null) {
            return;
        }
        int virusScanState = PreferenceUtils.getInt(getActivity(), "virus_scan_view_state", 0);
        switch (virusScanState) {
            case 0:
                break;
            case 1:
                virusScanIcon.setImageResource(R.drawable.ic_bd_cs_red);
                virusScanText.setText("未扫描过病毒，存在安全风险");
                virusScanText.setTextColor(getActivity().getResources().getColor(R.color.color_EA2F2F));
                virusScanStatusLayout.setVisibility(View.VISIBLE);
                virusScanEnterIcon.setVisibility(View.GONE);
                break;
            case 2:
                virusScanIcon.setImageResource(R.drawable.ic_bd_cs_red);
                virusScanText.setText("未扫描过病毒，存在安全风险");
                virusScanText.setTextColor(getActivity().getResources().getColor(R.color.color_EA2F2F));
                virusScanStatusLayout.setVisibility(View.GONE);
                virusScanEnterIcon.setVisibility(View.VISIBLE);
                break;
            case 3:
                virusScanIcon.setImageResource(R.drawable.ic_bd_cs);
                virusScanText.setText("智能查杀病毒，时刻安全防护");
                virusScanText.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                virusScanStatusLayout.setVisibility(View.VISIBLE);
                virusScanEnterIcon.setVisibility(View.GONE);
                break;
            case 4:
                virusScanIcon.setImageResource(R.drawable.ic_bd_cs);
                virusScanText.setText("智能查杀病毒，时刻安全防护");
                virusScanText.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                virusScanStatusLayout.setVisibility(View.GONE);
                virusScanEnterIcon.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Every state shows the same batteryPercent text, so only the icon, the text colour and which
     * of status layout or enter icon is visible depend on the state. States 4 and 5 render
     * identically.
     */
    private void refreshSuperPowerView() {
        if (getActivity() == null) {
            return;
        }
        int superPowerState = PreferenceUtils.getInt(getActivity(), "super_power_view_state", 0);
        switch (superPowerState) {
            case 0:
                break;
            case 1:
                superPowerIcon.setImageResource(R.drawable.ic_sd_red);
                superPowerText.setText("电池使用时间可延长" + batteryPercent + "%");
                superPowerText.setTextColor(getActivity().getResources().getColor(R.color.color_EA2F2F));
                superPowerStatusLayout.setVisibility(View.VISIBLE);
                superPowerEnterIcon.setVisibility(View.GONE);
                break;
            case 2:
                superPowerIcon.setImageResource(R.drawable.ic_sd_red);
                superPowerText.setText("电池使用时间可延长" + batteryPercent + "%");
                superPowerText.setTextColor(getActivity().getResources().getColor(R.color.color_EA2F2F));
                superPowerStatusLayout.setVisibility(View.GONE);
                superPowerEnterIcon.setVisibility(View.VISIBLE);
                break;
            case 3:
                superPowerIcon.setImageResource(R.drawable.ic_sd);
                superPowerText.setText("电池使用时间可延长" + batteryPercent + "%");
                superPowerText.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                superPowerStatusLayout.setVisibility(View.VISIBLE);
                superPowerEnterIcon.setVisibility(View.GONE);
                break;
            case 4:
            case 5:
                superPowerIcon.setImageResource(R.drawable.ic_sd);
                superPowerText.setText("电池使用时间可延长" + batteryPercent + "%");
                superPowerText.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                superPowerStatusLayout.setVisibility(View.GONE);
                superPowerEnterIcon.setVisibility(View.VISIBLE);
                break;
        }
    }

    // Counts down the boosted network period; when not restarting, resumes from the stored remainder
    private void startSpeedCountdown(boolean isAgain) {
        // Cancelling first ensures that no two countdowns write the preference pair at once. If
        // neither branch below starts a new timer, none is left running.
        if (speedCountDownTimer != null) {
            speedCountDownTimer.cancel();
        }
        // A restart uses the full configured duration, whose time is in seconds, so 600 becomes
        // 600000 ms. If the config, the entry or a positive time is missing, nothing starts.
        // Starting does not recolour the header; the green style is applied only by onResume.
        if (isAgain) {
            if (NetworkState.toolConfig != null && NetworkState.toolConfig.TOOL_ONE_KEY_ACCELERATION != null && NetworkState.toolConfig.TOOL_ONE_KEY_ACCELERATION.time > 0) {
                speedCountDownTimer = new CountDownTimer(NetworkState.toolConfig.TOOL_ONE_KEY_ACCELERATION.time * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (getActivity() == null) {
                            return;
                        }
                        // Each tick stores the remaining ms together with the wall-clock moment it
                        // was taken. Storing both lets onResume and the resume branch below
                        // subtract the time that has passed since, even across process restarts.
                        PreferenceUtils.putLong(getActivity(), "time_rest_one_key_speed", millisUntilFinished);
                        PreferenceUtils.putLong(getActivity(), "time_one_key_speed", System.currentTimeMillis());
                    }

                    @Override
                    public void onFinish() {
                        if (getActivity() == null) {
                            return;
                        }
                        // On expiry the header goes back to the orange style. This is the same
                        // look onResume picks when no boost remains.
                        titleBar.setBackgroundResource(R.drawable.title_background_orange);
                        netTipText.setText("当前网络速度待提升");
                        oneKeySpeedButton.setTextColor(getActivity().getResources().getColor(R.color.color_F07C38));
                        headBackground.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_radius_0dp_f07c38_ff955e));

                    }
                }.start();
            }
        } else {
            // Worked example: 60000 ms left was stored at time T and the fragment resumes at
            // T+20000, so timeRest = 60000 - 20000 = 40000 and the countdown continues from there.
            // With nothing stored, both defaults are 0 and timeRest equals minus the current time,
            // so no timer starts. The same happens when the app was away longer than the
            // remainder.
            long oldTime = PreferenceUtils.getLong(getActivity(), "time_one_key_speed", 0);
            long currentTime = System.currentTimeMillis();
            long time = PreferenceUtils.getLong(getActivity(), "time_rest_one_key_speed", 0);
            long timeRest = time - (currentTime - oldTime);
            if (timeRest > 0) {
                speedCountDownTimer = new CountDownTimer(timeRest, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (getActivity() == null) {
                            return;
                        }
                        PreferenceUtils.putLong(getActivity(), "time_rest_one_key_speed", millisUntilFinished);
                        PreferenceUtils.putLong(getActivity(), "time_one_key_speed", System.currentTimeMillis());
                    }

                    @Override
                    public void onFinish() {
                        if (getActivity() == null) {
                            return;
                        }
                        titleBar.setBackgroundResource(R.drawable.title_background_orange);
                        netTipText.setText("当前网络速度待提升");
                        oneKeySpeedButton.setTextColor(getActivity().getResources().getColor(R.color.color_F07C38));
                        headBackground.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_radius_0dp_f07c38_ff955e));
                    }
                }.start();
            }
        }
    }

    // Posts to the main thread every 3 seconds to run checkScheduledTools
    private void startRefreshTimer() {
        // The old timer and task are dropped as a pair. This relies on refreshTask being non-null
        // whenever refreshTimer is, which holds because both are assigned together below.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
            refreshTask.cancel();
            refreshTask = null;
        }
        refreshTimer = new Timer();
        // TimerTask.run executes on the Timer's own background thread. This Handler moves each
        // tick onto the main looper, because checkScheduledTools touches views and preferences and
        // starts CountDownTimers.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                checkScheduledTools();
            }
        };
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                Message message = handler.obtainMessage();
                message.what = 1;
                message.obj = "";
                message.sendToTarget();
            }
        };
        // The first run is immediate, then every 3 seconds. A configured HH:mm:ss time matches
        // on the first run after it; the first run also takes the second it falls in.
        lastCheckTime = System.currentTimeMillis() - 1000;
        // Timer.schedule with a period is fixed-delay, so a late run pushes the later runs back
        // instead of bunching them up.
        refreshTimer.schedule(refreshTask, 0, 3 * 1000);
    }

    // Switches the tool states when the current time matches the configured times of day
    private void checkScheduledTools() {
        if (getActivity() == null) {
            return;
        }
        // The time is captured once, so every time-of-day check in this pass tests the same window
        // from lastCheckTime to checkTime.
        long checkTime = System.currentTimeMillis();
        // The cooling checks run only when the config gives a positive duration. That duration is
        // in seconds and is multiplied by 1000 wherever it is compared with ms.
        if (NetworkState.toolConfig != null && NetworkState.toolConfig.TOOL_MOBILE_PHONE_COOLING != null && NetworkState.toolConfig.TOOL_MOBILE_PHONE_COOLING.time > 0) {
            // State 5 is stamped by onResume when a cooling result arrives. Once more than the
            // configured duration has passed since that stamp, the tile drops to state 4. For
            // example, with time 300 the change comes on the first poll more than 300000 ms after
            // the stamp.
            if (PreferenceUtils.getInt(getActivity(), "phone_cool_view_state", 0) == 5) {
                long fiveTime = PreferenceUtils.getLong(getActivity(), "phone_cool_view_state_five_time", 0);
                if (System.currentTimeMillis() - fiveTime > NetworkState.toolConfig.TOOL_MOBILE_PHONE_COOLING.time * 1000) {
                    PreferenceUtils.putInt(getActivity(), "phone_cool_view_state", 4);
                    refreshPhoneCoolingView();
                }
            }
            // Each time-of-day check matches once, on the first poll at or after the configured
            // time.
            if (isTimeReached(NetworkState.phoneCoolingTimeA, checkTime)) {
                // If no finish time is stored, the default 0 makes timePass the whole epoch time,
                // so the state changes at once. Time A leads to state 3 (normal style, status
                // layout), and time B below leads to state 2 (*_red style, enter icon).
                long finishTime = PreferenceUtils.getLong(getActivity(), "phone_cool_finish_time", 0);
                long timePass = System.currentTimeMillis() - finishTime;
                if (timePass >= NetworkState.toolConfig.TOOL_MOBILE_PHONE_COOLING.time * 1000) {
                    PreferenceUtils.putInt(getActivity(), "phone_cool_view_state", 3);
                    refreshPhoneCoolingView();
                } else {
                    // Finished too recently, so the change waits for the rest of the duration.
                    // Example: time 600 and a finish 200000 ms ago give leftTime 600000 - 200000 =
                    // 400000 ms. onTick does nothing and only onFinish matters. These countdowns
                    // are not stored, so the getActivity check is the only guard once the fragment
                    // is gone.
                    long leftTime = NetworkState.toolConfig.TOOL_MOBILE_PHONE_COOLING.time * 1000 - timePass;
                    new CountDownTimer(leftTime, 3 * 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            if (getActivity() == null) {
                                return;
                            }
                            PreferenceUtils.putInt(getActivity(), "phone_cool_view_state", 3);
                            refreshPhoneCoolingView();
                        }
                    }.start();
                }
            }
            // Same as the time-A branch above, except that the target state is 2, which shows the
            // *_red icon and the enter icon.
            if (isTimeReached(NetworkState.phoneCoolingTimeB, checkTime)) {
                long finishTime = PreferenceUtils.getLong(getActivity(), "phone_cool_finish_time", 0);
                long timePass = System.currentTimeMillis() - finishTime;
                if (timePass >= NetworkState.toolConfig.TOOL_MOBILE_PHONE_COOLING.time * 1000) {
                    PreferenceUtils.putInt(getActivity(), "phone_cool_view_state", 2);
                    refreshPhoneCoolingView();
                } else {
                    long leftTime = NetworkState.toolConfig.TOOL_MOBILE_PHONE_COOLING.time * 1000 - timePass;
                    new CountDownTimer(leftTime, 3 * 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            if (getActivity() == null) {
                                return;
                            }
                            PreferenceUtils.putInt(getActivity(), "phone_cool_view_state", 2);
                            refreshPhoneCoolingView();
                        }
                    }.start();
                }
            }
        }

        if (NetworkState.toolConfig != null && NetworkState.toolConfig.TOOL_GARBAGE_CLEAN_TIME != null && NetworkState.toolConfig.TOOL_GARBAGE_CLEAN_TIME.time > 0) {
            // The start time sets the cleaner tile to state 1 unconditionally, with no finish-time
            // check.
            if (isTimeReached(NetworkState.cCleanerStartTime, checkTime)) {
                PreferenceUtils.putInt(getActivity(), "c_cleaner_view_state", 1);
                refreshCCleanerView();
            }
            // The check time leads to state 3 once the configured duration has passed since
            // c_cleaner_finish_time. If it has not passed yet, the change waits for the remainder.
            if (isTimeReached(NetworkState.cCleanerCheckTime, checkTime)) {
                long finishTime = PreferenceUtils.getLong(getActivity(), "c_cleaner_finish_time", 0);
                long timePass = System.currentTimeMillis() - finishTime;
                if (timePass >= NetworkState.toolConfig.TOOL_GARBAGE_CLEAN_TIME.time * 1000) {
                    PreferenceUtils.putInt(getActivity(), "c_cleaner_view_state", 3);
                    refreshCCleanerView();
                } else {
                    long leftTime = NetworkState.toolConfig.TOOL_GARBAGE_CLEAN_TIME.time * 1000 - timePass;
                    new CountDownTimer(leftTime, 3 * 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            if (getActivity() == null) {
                                return;
                            }
                            PreferenceUtils.putInt(getActivity(), "c_cleaner_view_state", 3);
                            refreshCCleanerView();
                        }
                    }.start();
                }
            }
        }

        // The privacy check is not gated by toolConfig. privacyRisksDuration is compared with a ms
        // difference without being multiplied, so it is taken as ms. On a match the finish time is
        // removed, so the next comparison starts again from the default 0.
        if (isTimeReached(NetworkState.privacyRisksCheckTime, checkTime)) {
            long finishTime = PreferenceUtils.getLong(getActivity(), "privacy_risks_finish_time", 0);
            long timePass = System.currentTimeMillis() - finishTime;
            if (timePass >= NetworkState.privacyRisksDuration) {
                PreferenceUtils.putInt(getActivity(), "privacy_risks_view_state", 1);
                PreferenceUtils.remove(getActivity(), "privacy_risks_finish_time");
                refreshPrivacyRisksView();
            } else {
                long leftTime = NetworkState.privacyRisksDuration - timePass;
                new CountDownTimer(leftTime, 3 * 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        if (getActivity() == null) {
                            return;
                        }
                        PreferenceUtils.putInt(getActivity(), "privacy_risks_view_state", 1);
                        PreferenceUtils.remove(getActivity(), "privacy_risks_finish_time");
                        refreshPrivacyRisksView();
                    }
                }.start();
            }
        }

        // Mirrors the cooling block: state 5 expires to 4 after the configured duration, and the
        // check time leads to state 3.
        if (NetworkState.toolConfig != null && NetworkState.toolConfig.TOOL_MOBILE_ACCELERATION != null && NetworkState.toolConfig.TOOL_MOBILE_ACCELERATION.time > 0) {
            if (PreferenceUtils.getInt(getActivity(), "phone_speed_view_state", 0) == 5) {
                long fiveTime = PreferenceUtils.getLong(getActivity(), "phone_speed_view_state_five_time", 0);
                if (System.currentTimeMillis() - fiveTime > NetworkState.toolConfig.TOOL_MOBILE_ACCELERATION.time * 1000) {
                    PreferenceUtils.putInt(getActivity(), "phone_speed_view_state", 4);
                    refreshPhoneSpeedView();
                }
            }
            if (isTimeReached(NetworkState.phoneSpeedCheckTime, checkTime)) {
                long finishTime = PreferenceUtils.getLong(getActivity(), "phone_speed_finish_time", 0);
                long timePass = System.currentTimeMillis() - finishTime;
                if (timePass >= NetworkState.toolConfig.TOOL_MOBILE_ACCELERATION.time * 1000) {
                    PreferenceUtils.putInt(getActivity(), "phone_speed_view_state", 3);
                    refreshPhoneSpeedView();
                } else {
                    long leftTime = NetworkState.toolConfig.TOOL_MOBILE_ACCELERATION.time * 1000 - timePass;
                    new CountDownTimer(leftTime, 3 * 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            if (getActivity() == null) {
                                return;
                            }
                            PreferenceUtils.putInt(getActivity(), "phone_speed_view_state", 3);
                            refreshPhoneSpeedView();
                        }
                    }.start();
                }
            }
        }

        // The virus start time forces state 1 and clears the finish time. A check time matched
        // afterwards therefore finds the default 0 and moves straight on to state 3.
        if (isTimeReached(NetworkState.virusScanStartTime, checkTime)) {
            PreferenceUtils.putInt(getActivity(), "virus_scan_view_state", 1);
            PreferenceUtils.remove(getActivity(), "virus_scan_finish_time");
            refreshVirusScanView();
        }
        // virusScanDuration is compared in ms, as privacyRisksDuration is.
        if (isTimeReached(NetworkState.virusScanCheckTime, checkTime)) {
            long finishTime = PreferenceUtils.getLong(getActivity(), "virus_scan_finish_time", 0);
            long timePass = System.currentTimeMillis() - finishTime;
            if (timePass >= NetworkState.virusScanDuration) {
                PreferenceUtils.putInt(getActivity(), "virus_scan_view_state", 3);
                PreferenceUtils.remove(getActivity(), "virus_scan_finish_time");
                refreshVirusScanView();
            } else {
                long leftTime = NetworkState.virusScanDuration - timePass;
                new CountDownTimer(leftTime, 3 * 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        if (getActivity() == null) {
                            return;
                        }
                        PreferenceUtils.putInt(getActivity(), "virus_scan_view_state", 3);
                        PreferenceUtils.remove(getActivity(), "virus_scan_finish_time");
                        refreshVirusScanView();
                    }
                }.start();
            }
        }

        // Unlike cooling and speed, an expired state 5 here goes to 3 rather than 4, and the check
        // time leads to state 1.
        if (NetworkState.toolConfig != null && NetworkState.toolConfig.TOOL_SUPER_POWER_SAVING != null && NetworkState.toolConfig.TOOL_SUPER_POWER_SAVING.time > 0) {
            if (PreferenceUtils.getInt(getActivity(), "super_power_view_state", 0) == 5) {
                long fiveTime = PreferenceUtils.getLong(getActivity(), "super_power_view_state_five_time", 0);
                if (System.currentTimeMillis() - fiveTime > NetworkState.toolConfig.TOOL_SUPER_POWER_SAVING.time * 1000) {
                    PreferenceUtils.putInt(getActivity(), "super_power_view_state", 3);
                    refreshSuperPowerView();
                }
            }
            if (isTimeReached(NetworkState.superPowerCheckTime, checkTime)) {
                long finishTime = PreferenceUtils.getLong(getActivity(), "super_power_finish_time", 0);
                long timePass = System.currentTimeMillis() - finishTime;
                if (timePass >= NetworkState.toolConfig.TOOL_SUPER_POWER_SAVING.time * 1000) {
                    PreferenceUtils.putInt(getActivity(), "super_power_view_state", 1);
                    refreshSuperPowerView();
                } else {
                    long leftTime = NetworkState.toolConfig.TOOL_SUPER_POWER_SAVING.time * 1000 - timePass;
                    new CountDownTimer(leftTime, 3 * 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            if (getActivity() == null) {
                                return;
                            }
                            PreferenceUtils.putInt(getActivity(), "super_power_view_state", 1);
                            refreshSuperPowerView();
                        }
                    }.start();
                }
            }
        }
        // This line is reached only after a full pass. When the early return at the top skips a
        // pass, lastCheckTime stays where it was, so the next window also covers any times that
        // came due in between.
        lastCheckTime = checkTime;
    }

    // True when the "HH:mm:ss" time of day came after the previous poll and by this one. A
    // configured time later in the day than this poll is taken as yesterday's.
    private boolean isTimeReached(String timeOfDay, long checkTime) {
        // The time of day is joined to today's date and parsed with a fresh formatter. A malformed
        // or null value becomes unparsable text, so the method returns false instead of throwing.
        try {
            long time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                    .parse(TimeUtils.getTodayDate() + " " + timeOfDay).getTime();
            // Example: the previous poll was at 23:59:58 and this poll is at 00:00:01 for the
            // setting 23:59:59. Today's 23:59:59 lies after this poll, so it is moved back one day
            // to yesterday's 23:59:59. That moment lies inside the window, so the check matches.
            if (time > checkTime) {
                time -= 24 * 60 * 60 * 1000L;
            }
            // The window is open at the start and closed at the end, so a moment that falls
            // exactly on one poll matches that poll and not the next. Example: with polls at
            // 07:59:58 and 08:00:01 and the setting 08:00:00, only the second poll returns true.
            return time > lastCheckTime && time <= checkTime;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Each reset writes 0 to its *_finish key after the value has been read, so onResume applies a
     * finish result only once.
     */
    private void resetPhoneCoolingFinish() {
        PreferenceUtils.putInt(getActivity(), "phone_cool_finish", 0);

    }

    private void resetCCleanerFinish() {
        PreferenceUtils.putInt(getActivity(), "c_cleaner_finish", 0);
    }

    private void resetPrivacyRisksFinish() {
        PreferenceUtils.putInt(getActivity(), "privacy_risks_finish", 0);
    }

    private void resetPhoneSpeedFinish() {
        PreferenceUtils.putInt(getActivity(), "phone_speed_finish", 0);
    }

    private void resetVirusScanFinish() {
        PreferenceUtils.putInt(getActivity(), "virus_scan_finish", 0);
    }

    private void resetSuperPowerFinish() {
        PreferenceUtils.putInt(getActivity(), "super_power_finish", 0);
    }


    @Override
    public void initPresenter() {
        // Hands this view and the base class's model to the presenter.
        presenter.attach(this, model);
    }

    @Override
    public int getLayoutId() {
        return R.layout.framents_home;
    }

    @Override
    public void initView() {
        // Registered here and unregistered in onDestroy, so onMessageEvent receives events while
        // the fragment lives.
        EventBus.getDefault().register(this);

        //title
        titleBar = rootView.findViewById(R.id.title_bar);
        netTipText = rootView.findViewById(R.id.tv_net_tip);
        headBackground = rootView.findViewById(R.id.ll_head_bg);
        oneKeySpeedButton = rootView.findViewById(R.id.tv_one_key_speed);
        // Each clickable view gets its own SafeClickListener around this fragment, and all of them
        // end in onClick, which switches on the view id.
        oneKeySpeedButton.setOnClickListener(new SafeClickListener(this));
        phoneCoolingLayout = rootView.findViewById(R.id.rl_phone_cooling);
        phoneCoolingLayout.setOnClickListener(new SafeClickListener(this));
        superPowerLayout = rootView.findViewById(R.id.rl_super_power);
        superPowerLayout.setOnClickListener(new SafeClickListener(this));
        cCleanerLayout = rootView.findViewById(R.id.rl_c_cleaner);
        cCleanerLayout.setOnClickListener(new SafeClickListener(this));
        networkSpeedLayout = rootView.findViewById(R.id.ll_network_speed);
        networkSpeedLayout.setOnClickListener(new SafeClickListener(this));
        safeCheckLayout = rootView.findViewById(R.id.ll_safe_check);
        safeCheckLayout.setOnClickListener(new SafeClickListener(this));
        virusScanLayout = rootView.findViewById(R.id.rl_virus_scan);
        virusScanLayout.setOnClickListener(new SafeClickListener(this));
        privacyRisksLayout = rootView.findViewById(R.id.rl_privacy_risks);
        privacyRisksLayout.setOnClickListener(new SafeClickListener(this));
        phoneSpeedLayout = rootView.findViewById(R.id.rl_phone_speed);
        phoneSpeedLayout.setOnClickListener(new SafeClickListener(this));
        aboutLayout = rootView.findViewById(R.id.ll_about);
        aboutLayout.setOnClickListener(new SafeClickListener(this));

        // The refresh methods use these views without null checks, so they must be found before
        // the first refresh, which happens in onResume.
        phoneCoolingIcon = rootView.findViewById(R.id.iv_sj_jw);
        phoneCoolingText = rootView.findViewById(R.id.tv_content_sj_jw);
        phoneCoolingStatusLayout = rootView.findViewById(R.id.ll_sj_jw);
        phoneCoolingEnterIcon = rootView.findViewById(R.id.iv_enter_sj_jw);
        cCleanerIcon = rootView.findViewById(R.id.iv_lj_ql);
        cCleanerText = rootView.findViewById(R.id.tv_content_c_cleaner);
        cCleanerStatusLayout = rootView.findViewById(R.id.ll_c_cleaner);
        cCleanerEnterIcon = rootView.findViewById(R.id.iv_enter_c_cleaner);
        privacyRisksStatusLayout = rootView.findViewById(R.id.ll_privacy_risks);
        privacyRisksEnterIcon = rootView.findViewById(R.id.iv_enter_privacy_risks);
        phoneSpeedIcon = rootView.findViewById(R.id.iv_sj_js);
        phoneSpeedText = rootView.findViewById(R.id.tv_content_sj_js);
        phoneSpeedStatusLayout = rootView.findViewById(R.id.ll_sj_js);
        phoneSpeedEnterIcon = rootView.findViewById(R.id.iv_enter_sj_js);
        virusScanIcon = rootView.findViewById(R.id.iv_bd_cs);
        virusScanText = rootView.findViewById(R.id.tv_bd_cs);
        virusScanStatusLayout = rootView.findViewById(R.id.ll_bd_cs);
        virusScanEnterIcon = rootView.findViewById(R.id.iv_enter_bd_cs);
        superPowerIcon = rootView.findViewById(R.id.iv_sd);
        superPowerText = rootView.findViewById(R.id.tv_content_sd);
        superPowerStatusLayout = rootView.findViewById(R.id.ll_sd);
        superPowerEnterIcon = rootView.findViewById(R.id.iv_enter_sd);
    }

    @Override
    public void onClick(View v) {
        // Every tap, whatever the tile, first stores false under enter_activity_from_out_app.
        PreferenceUtils.putBoolean(v.getContext(), "enter_activity_from_out_app", false);
        // Only the cleaner, phone-speed and super-power cases put extras in the bundle; the other
        // cases launch without one.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.ll_about:
                // Each case reports the same event type twice: once through EventStats with the
                // current page value, and once through LogReporter.
                EventStats.reportEventWithValue(v.getContext(), LogInnerType.BTN_ABOUT, NetworkState.currentPage);
                LogReporter.report(LogInnerType.BTN_ABOUT);
                startActivity(AboutActivity.class);
                break;
            case R.id.ll_network_speed:
                EventStats.reportEventWithValue(v.getContext(), LogInnerType.BTN_WLCS, NetworkState.currentPage);
                LogReporter.report(LogInnerType.BTN_WLCS);
                startActivity(NetworkSpeedActivity.class);
                break;
            case R.id.ll_safe_check:
                EventStats.reportEventWithValue(v.getContext(), LogInnerType.BTN_AQJC, NetworkState.currentPage);
                LogReporter.report(LogInnerType.BTN_AQJC);
                startActivity(SafeCheckActivity.class);
                break;
            case R.id.rl_c_cleaner:
                EventStats.reportEventWithValue(v.getContext(), LogInnerType.BTN_LJQL, NetworkState.currentPage);
                LogReporter.report(LogInnerType.BTN_LJQL);
                // Passing the same trashMb that the tile text shows keeps the tile and the cleaner
                // screen consistent.
                bundle.putInt("trash", trashMb);
                startActivity(CCleanerActivity.class, bundle);
                break;
            case R.id.rl_phone_cooling:
                EventStats.reportEventWithValue(v.getContext(), LogInnerType.BTN_SJJW, NetworkState.currentPage);
                LogReporter.report(LogInnerType.BTN_SJJW);
                startActivity(PhoneCoolingActivity.class);
                break;
            case R.id.rl_phone_speed:
                EventStats.reportEventWithValue(v.getContext(), LogInnerType.BTN_SJJS, NetworkState.currentPage);
                LogReporter.report(LogInnerType.BTN_SJJS);
                bundle.putInt("ram", ramPercent);
                startActivity(PhoneSpeedActivity.class, bundle);
                break;
            case R.id.rl_privacy_risks:
                EventStats.reportEventWithValue(v.getContext(), LogInnerType.BTN_FXJC, NetworkState.currentPage);
                LogReporter.report(LogInnerType.BTN_FXJC);
                startActivity(PrivacyRisksActivity.class);
                break;
            case R.id.rl_super_power:
                EventStats.reportEventWithValue(v.getContext(), LogInnerType.BTN_CQSD, NetworkState.currentPage);
                LogReporter.report(LogInnerType.BTN_CQSD);
                bundle.putInt("power_time", powerSavingMinutes);
                startActivity(SuperPowerActivity.class, bundle);
                break;
            case R.id.rl_virus_scan:
                EventStats.reportEventWithValue(v.getContext(), LogInnerType.BTN_BDCS, NetworkState.currentPage);
                LogReporter.report(LogInnerType.BTN_BDCS);
                startActivity(VirusScanActivity.class);
                break;
            case R.id.tv_one_key_speed:
                EventStats.reportEventWithValue(v.getContext(), LogInnerType.BTN_YJJS, NetworkState.currentPage);
                LogReporter.report(LogInnerType.BTN_YJJS);
                // The full countdown is restarted before the screen is launched, so the stored
                // remaining time is already being written when that screen runs.
                startSpeedCountdown(true);
                startActivity(OneKeySpeedActivity.class);
                break;
        }
    }

    @Override
    public void initData() {
        // If a boost was started in an earlier session, the countdown resumes from the stored
        // remainder and does not start over.
        boolean isOneKeySpeed = PreferenceUtils.getBoolean(getActivity(), "use_one_key_speed", false);
        if (isOneKeySpeed) {
            startSpeedCountdown(false);
        }
        // Zeroes the cooling, cleaning, privacy and speed *_finish keys. The virus-scan and
        // super-power keys are left for onResume to read.
        resetPhoneCoolingFinish();
        resetCCleanerFinish();
        resetPrivacyRisksFinish();
        resetPhoneSpeedFinish();
        // nextInt(200) returns 0..199, so trashMb falls in 600..799.
        trashMb = new Random().nextInt(200) + 600;
        int ramMin = 40;
        int ramMax = 70;
        // The configured range is used only when its max is positive. nextInt needs a positive
        // bound, so ramMax must exceed ramMin; otherwise it throws IllegalArgumentException. With
        // the defaults the result lies in 40..69, and the upper end is excluded.
        if (NetworkState.toolConfig != null && NetworkState.toolConfig.TOOL_MOBILE_ACCELERATION != null && NetworkState.toolConfig.TOOL_MOBILE_ACCELERATION.max > 0) {
            ramMin = NetworkState.toolConfig.TOOL_MOBILE_ACCELERATION.min;
            ramMax = NetworkState.toolConfig.TOOL_MOBILE_ACCELERATION.max;
        }
        ramPercent = new Random().nextInt(ramMax - ramMin) + ramMin;
        int batteryMin = 20;
        int batteryMax = 30;
        // Same rule as above, with the electricity range; the defaults give 20..29.
        if (NetworkState.toolConfig != null && NetworkState.toolConfig.TOOL_SUPER_POWER_SAVING != null && NetworkState.toolConfig.TOOL_SUPER_POWER_SAVING.electricityMax > 0) {
            batteryMin = NetworkState.toolConfig.TOOL_SUPER_POWER_SAVING.electricityMin;
            batteryMax = NetworkState.toolConfig.TOOL_SUPER_POWER_SAVING.electricityMax;
        }
        batteryPercent = new Random().nextInt(batteryMax - batteryMin) + batteryMin;

        // Configured use times are in seconds, shown in minutes
        int superPowerMin = 1;
        int superPowerMax = 30;
        if (NetworkState.toolConfig != null && NetworkState.toolConfig.TOOL_SUPER_POWER_SAVING != null && NetworkState.toolConfig.TOOL_SUPER_POWER_SAVING.useTimeMin > 0) {
            // Integer division truncates. For example, useTimeMin 90 and useTimeMax 1800 become 1
            // and 30 minutes, giving 1..29. If both settings fall in the same minute, the bound
            // becomes 0 and nextInt throws.
            superPowerMin = NetworkState.toolConfig.TOOL_SUPER_POWER_SAVING.useTimeMin / 60;
            superPowerMax = NetworkState.toolConfig.TOOL_SUPER_POWER_SAVING.useTimeMax / 60;
        }
        powerSavingMinutes = new Random().nextInt(superPowerMax - superPowerMin) + superPowerMin;

        // The poll starts only once the figures above are set, because the state changes it
        // triggers render texts that use them.
        startRefreshTimer();

        EventStats.reportEvent(getActivity(), LogInnerType.HOME_SUCCESS);
        // The stored user_uuid goes with the report, or null when none is stored.
        LogReporter.report(LogInnerType.HOME_SUCCESS, PreferenceUtils.getString(getActivity(), "user_uuid", null));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
        // The poll's thread would otherwise post for the rest of the process.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header follows the stored boost. If the flag is absent it uses the orange style;
        // otherwise it computes the same remainder as startSpeedCountdown does.
        if (!PreferenceUtils.getBoolean(getActivity(), "use_one_key_speed", false)) {
            titleBar.setBackgroundResource(R.drawable.title_background_orange);
            netTipText.setText("当前网络速度待提升");
            oneKeySpeedButton.setTextColor(getActivity().getResources().getColor(R.color.color_F07C38));
            headBackground.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_radius_0dp_f07c38_ff955e));
        } else {
            long oldTime = PreferenceUtils.getLong(getActivity(), "time_one_key_speed", 0);
            long currentTime = System.currentTimeMillis();
            long time = PreferenceUtils.getLong(getActivity(), "time_rest_one_key_speed", 0);
            long timeRest = time - (currentTime - oldTime);
            // Example: 30000 ms was stored 10000 ms ago, leaving 20000 > 0, so the green style is
            // used. Any remainder of 0 or less gives the orange style.
            if (timeRest > 0) {
                titleBar.setBackgroundResource(R.drawable.title_background_green);
                netTipText.setText("网络速度已提升");
                oneKeySpeedButton.setTextColor(getActivity().getResources().getColor(R.color.color_0BAC79));
                headBackground.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_radius_0dp_oba473_obaf7c));
            } else {
                titleBar.setBackgroundResource(R.drawable.title_background_orange);
                netTipText.setText("当前网络速度待提升");
                oneKeySpeedButton.setTextColor(getActivity().getResources().getColor(R.color.color_F07C38));
                headBackground.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_radius_0dp_f07c38_ff955e));
            }
        }
        // For each tool: apply the finish result, then reset the states on the first start of a new day
        int phoneCoolState = PreferenceUtils.getInt(getActivity(), "phone_cool_finish", 0);
        // A cooling result of 1 sets state 5 and stamps its time, which the poll uses to expire
        // it. A result of 2 sets state 2. Any other value keeps the current state.
        if (phoneCoolState == 1) {
            PreferenceUtils.putInt(getActivity(), "phone_cool_view_state", 5);
            PreferenceUtils.putLong(getActivity(), "phone_cool_view_state_five_time", System.currentTimeMillis());
        } else if (phoneCoolState == 2) {
            PreferenceUtils.putInt(getActivity(), "phone_cool_view_state", 2);
        }
        resetPhoneCoolingFinish();
        String phoneCoolingTimeStart = PreferenceUtils.getString(getActivity(), "time_start_app", "");
        // On a new day, or when no date is stored, cooling goes to state 1 and this overrides the
        // result applied just above.
        if (TextUtils.isEmpty(phoneCoolingTimeStart) || !phoneCoolingTimeStart.equals(TimeUtils.getTodayDate())) {
            PreferenceUtils.putInt(getActivity(), "phone_cool_view_state", 1);
        }
        refreshPhoneCoolingView();

        int cCleanerState = PreferenceUtils.getInt(getActivity(), "c_cleaner_finish", 0);
        // A cleaning result of 2 keeps the warning style if the tile was already in state 1 or 2
        // and moves it to state 2; from any other state it goes to state 4.
        if (cCleanerState == 1) {
            PreferenceUtils.putInt(getActivity(), "c_cleaner_view_state", 5);
            PreferenceUtils.putLong(getActivity(), "c_cleaner_view_state_five_time", System.currentTimeMillis());
        } else if (cCleanerState == 2) {
            int currentCleanerState = PreferenceUtils.getInt(getActivity(), "c_cleaner_view_state", 0);
            if (currentCleanerState == 1 || currentCleanerState == 2) {
                PreferenceUtils.putInt(getActivity(), "c_cleaner_view_state", 2);
            } else {
                PreferenceUtils.putInt(getActivity(), "c_cleaner_view_state", 4);
            }
        }
        resetCCleanerFinish();
        String cCleanerTimeStart = PreferenceUtils.getString(getActivity(), "time_start_app", "");
        if (TextUtils.isEmpty(cCleanerTimeStart) || !cCleanerTimeStart.equals(TimeUtils.getTodayDate())) {
            // The new-day reset for cleaning is state 3, the normal style with the status layout,
            // not a warning.
            PreferenceUtils.putInt(getActivity(), "c_cleaner_view_state", 3);
        }
        refreshCCleanerView();

        int privacyRisksState = PreferenceUtils.getInt(getActivity(), "privacy_risks_finish", 0);
        // Both non-zero results lead to the same privacy state 2.
        if (privacyRisksState == 1 || privacyRisksState == 2) {
            PreferenceUtils.putInt(getActivity(), "privacy_risks_view_state", 2);
        }
        resetPrivacyRisksFinish();
        String privacyRisksTimeStart = PreferenceUtils.getString(getActivity(), "time_start_app", "");
        if (TextUtils.isEmpty(privacyRisksTimeStart) || !privacyRisksTimeStart.equals(TimeUtils.getTodayDate())) {
            // On a new day privacy returns to state 1 and its finish time is removed, so the next
            // check time finds the default 0.
            PreferenceUtils.putInt(getActivity(), "privacy_risks_view_state", 1);
            PreferenceUtils.remove(getActivity(), "privacy_risks_finish_time");
        }
        refreshPrivacyRisksView();

        int phoneSpeedState = PreferenceUtils.getInt(getActivity(), "phone_speed_finish", 0);
        if (phoneSpeedState == 1) {
            PreferenceUtils.putInt(getActivity(), "phone_speed_view_state", 5);
            PreferenceUtils.putLong(getActivity(), "phone_speed_view_state_five_time", System.currentTimeMillis());
        } else if (phoneSpeedState == 2) {
            PreferenceUtils.putInt(getActivity(), "phone_speed_view_state", 2);
        }
        resetPhoneSpeedFinish();
        String phoneSpeedTimeStart = PreferenceUtils.getString(getActivity(), "time_start_app", "");
        if (TextUtils.isEmpty(phoneSpeedTimeStart) || !phoneSpeedTimeStart.equals(TimeUtils.getTodayDate())) {
            PreferenceUtils.putInt(getActivity(), "phone_speed_view_state", 1);
        }
        refreshPhoneSpeedView();

        int virusScanState = PreferenceUtils.getInt(getActivity(), "virus_scan_finish", 0);
        // A virus result of 1 goes straight to state 4. A result of 2 follows the same rule as
        // cleaning: 1 or 2 becomes 2, and anything else becomes 4.
        if (virusScanState == 1) {
            PreferenceUtils.putInt(getActivity(), "virus_scan_view_state", 4);
        } else if (virusScanState == 2) {
            int currentScanState = PreferenceUtils.getInt(getActivity(), "virus_scan_view_state", 0);
            if (currentScanState == 1 || currentScanState == 2) {
                PreferenceUtils.putInt(getActivity(), "virus_scan_view_state", 2);
            } else {
                PreferenceUtils.putInt(getActivity(), "virus_scan_view_state", 4);
            }
        }
        resetVirusScanFinish();
        String virusScanTimeStart = PreferenceUtils.getString(getActivity(), "time_start_app", "");
        if (TextUtils.isEmpty(virusScanTimeStart) || !virusScanTimeStart.equals(TimeUtils.getTodayDate())) {
            // On a new day the virus tile goes to state 3 and its finish time is cleared.
            PreferenceUtils.putInt(getActivity(), "virus_scan_view_state", 3);
            PreferenceUtils.remove(getActivity(), "virus_scan_finish_time");
        }
        refreshVirusScanView();

        int superPowerState = PreferenceUtils.getInt(getActivity(), "super_power_finish", 0);
        if (superPowerState == 1) {
            // The stamp lets the poll turn this state 5 into 3 once the configured duration has
            // passed.
            PreferenceUtils.putInt(getActivity(), "super_power_view_state", 5);
            PreferenceUtils.putLong(getActivity(), "super_power_view_state_five_time", System.currentTimeMillis());
        } else if (superPowerState == 2) {
            int currentPowerState = PreferenceUtils.getInt(getActivity(), "super_power_view_state", 0);
            if (currentPowerState == 1 || currentPowerState == 2) {
                PreferenceUtils.putInt(getActivity(), "super_power_view_state", 2);
            } else {
                PreferenceUtils.putInt(getActivity(), "super_power_view_state", 4);
            }
        }
        resetSuperPowerFinish();
        String superPowerTimeStart = PreferenceUtils.getString(getActivity(), "time_start_app", "");
        if (TextUtils.isEmpty(superPowerTimeStart) || !superPowerTimeStart.equals(TimeUtils.getTodayDate())) {
            PreferenceUtils.putInt(getActivity(), "super_power_view_state", 3);
        }
        // Written only after all six tools have compared against it, so the next resume on the
        // same day skips every daily reset.
        PreferenceUtils.putString(getActivity(), "time_start_app", TimeUtils.getTodayDate());
        refreshSuperPowerView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        switch (messageEvent.getType()) {
            // Only this event type is handled, and it restarts the full countdown on the main
            // thread. Every other type is ignored.
            case "start_one_key_down_time":
                startSpeedCountdown(true);
                break;
        }
    }
}
