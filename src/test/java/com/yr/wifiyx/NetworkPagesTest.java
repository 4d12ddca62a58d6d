/*
 * Drives the one-key speed-up, network speed and safety check pages through PageTestBase. Each
 * test sets the network the App sees, opens a page directly or by clicking a home card, moves the
 * clock in 10 ms steps, and asserts on what is on screen and on log lines under the AdManager,
 * LogReporter and EventBus tags. AdNetwork.setFill and setCloseAfter decide whether an
 * interstitial arrives and how long it stays, and the base class resets both after each test.
 */
package com.yr.wifiyx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.common.link.wifi.R;
import com.yr.wifiyx.ui.home.activity.CCleanerActivity;
import com.yr.wifiyx.ui.home.activity.ChargeSpeedActivity;
import com.yr.wifiyx.ui.home.activity.NetworkSpeedActivity;
import com.yr.wifiyx.ui.home.activity.OneKeySpeedActivity;
import com.yr.wifiyx.ui.home.activity.PhoneSpeedActivity;
import com.yr.wifiyx.ui.home.activity.PrivacyRisksActivity;
import com.yr.wifiyx.ui.home.activity.SafeCheckActivity;
import com.yr.wifiyx.ui.home.activity.SuperPowerActivity;
import com.yr.wifiyx.ui.outapp.bean.ToolConfigNewBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import c.c.d.b.AdNetwork;
import common.app.core.ads.manager.AdManager;
import common.app.core.network.NetworkState;
import common.app.core.util.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One-key speed-up, network speed test and safety check, opened from the home cards. */
@RunWith(RobolectricTestRunner.class)
public class NetworkPagesTest extends PageTestBase {

    @Test
    public void oneKeySpeed_fromHomeCard_runsTipsThenShowsAcceleratedPercent() {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // The flag must start false, so the assertion after opening proves the visit itself wrote
        // it.
        assertFalse(PreferenceUtils.getBoolean(app, "use_one_key_speed", false));
        Activity page = openFromHome(home(), R.id.tv_one_key_speed, OneKeySpeedActivity.class).get();
        assertTrue("the first visit sets the flag", PreferenceUtils.getBoolean(app, "use_one_key_speed", false));

        // The tips change on a schedule: the first at 1.5 s, then once a second, so 1.5, 2.5 and
        // 3.5 s after opening each show the next tip.
        advance(1500);
        assertEquals("WiFi信号增强中...", text(page, R.id.tv_tip));
        advance(1000);
        assertEquals("准备进入网络加速通道...", text(page, R.id.tv_tip));
        advance(1000);
        assertEquals("正在加速WiFi网络...", text(page, R.id.tv_tip));
        assertFalse(shown(page, R.id.ll_dh_c));

        // Together with the earlier 3.5 s, this puts the clock at 14.5 s, 0.2 s past the 14.3 s
        // the tips and scenes take.
        advance(11000); // 4 s of tips, 0.3 + 3 + 7 s of scenes
        assertTrue(shown(page, R.id.ll_dh_c));
        Matcher result = Pattern.compile("已加速(\\d+)%").matcher(text(page, R.id.tv_speed_num));
        assertTrue(result.matches());
        int percent = Integer.parseInt(result.group(1));
        // The percent must fall in the one-key range from NetworkState.toolConfig, with min
        // inclusive and max exclusive.
        ToolConfigNewBean.ToolBean range = NetworkState.toolConfig.TOOL_ONE_KEY_ACCELERATION;
        assertTrue(percent + " in [" + range.min + ", " + range.max + ")", percent >= range.min && percent < range.max);
    }

    @Test
    public void oneKeySpeed_titleNamesTheNetworkAndFollowsAChange() {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        String name = NetworkState.networkType;
        assertNotNull("off Wi-Fi the App keeps a non-null name", name);
        assertNotEquals("WiFi", name);
        Activity page = open(OneKeySpeedActivity.class);
        assertEquals(name + "  网速优化", text(page, R.id.tv_title_net));
        assertEquals("", text(page, R.id.tv_wifi_name));

        setNetwork(ConnectivityManager.TYPE_WIFI); // "network_state_info" while the page is open
        // The page must rebuild its title on the broadcast alone, without reopening, and the Wi-Fi
        // name shows the SSID in double quotes.
        assertEquals("WiFi  网速优化", text(page, R.id.tv_title_net));
        assertEquals("\"" + SSID + "\"", text(page, R.id.tv_wifi_name));
    }

    @Test
    public void networkSpeed_fromHomeCard_ticksBelowTheSpeedThenFinishThenResult() {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        Activity page = openFromHome(home(), R.id.ll_network_speed, NetworkSpeedActivity.class).get();
        String max = text(page, R.id.tv_max_progress);
        assertEquals(max, text(page, R.id.tv_max_progress_finish));
        double speed = Double.parseDouble(max);
        assertTrue(speed >= 10 && speed < 40);
        // Nine 100 ms steps cover the first 0.9 s, during which every tick must stay under the
        // maximum and the finish layout must stay hidden.
        for (int i = 0; i < 9; i++) {
            advance(100);
            double tick = Double.parseDouble(text(page, R.id.tv_net_speed));
            // on Wi-Fi each tick is the speed less 0.5 to 2.5
            assertTrue(tick + " below " + max, tick < speed && tick > speed - 2.55);
        }
        assertFalse(shown(page, R.id.ll_cs_finish));

        // At about 1.1 s the running layout gives way to the finish layout, and no result ad has
        // been asked for yet.
        advance(200);
        assertFalse(shown(page, R.id.ll_cs));
        assertTrue(shown(page, R.id.ll_cs_finish));
        assertEquals(0, logCount("AdManager", "MAIN_NET_TEST_RESULT load xxl"));

        // About 3 s later the result layout with the ad replaces the finish layout, and the result
        // ad is loaded exactly once.
        advance(3000);
        assertFalse(shown(page, R.id.ll_cs_finish));
        assertTrue(shown(page, R.id.ll_cs_finish_ad));
        assertEquals(1, logCount("AdManager", "MAIN_NET_TEST_RESULT load xxl"));
    }

    @Test
    public void safeCheck_fromHomeCard_endsInTheFinishLayoutUnderTheNetworkLine() {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        Activity page = openFromHome(home(), R.id.ll_safe_check, SafeCheckActivity.class).get();
        advance(3500);
        assertEquals("信号分析中", text(page, R.id.tv_title));
        assertFalse(shown(page, R.id.ll_safe_check_finish));

        advance(11000); // 7 s of scanning, 3 s of the protection scene
        assertTrue(shown(page, R.id.ll_safe_check_finish));
        assertFalse(shown(page, R.id.ll_dh_b));
        View line = page.findViewById(R.id.tv_net_type_title);
        assertEquals("WiFi已经连上", text(page, R.id.tv_net_type_title));
        assertTrue("the network line stays on screen with the result", line.isShown());
        // getLocationInWindow fills x then y; a smaller y means higher on screen, so the network
        // line sits above the finish layout.
        int[] lineAt = new int[2];
        int[] finishAt = new int[2];
        line.getLocationInWindow(lineAt);
        page.findViewById(R.id.ll_safe_check_finish).getLocationInWindow(finishAt);
        assertTrue(lineAt[1] < finishAt[1]);
    }

    @Test
    public void safeCheck_interstitialCloseLeavesOnlyTheFinishLayout() {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        AdNetwork.setFill(true); // the interstitial loads, shows and closes while the scenes run
        Activity page = open(SafeCheckActivity.class);
        // Only the load delay plus 100 ms passes, so the finish layout is already up long before
        // the 10 s of scenes would end.
        advance(AdNetwork.LOAD_MILLIS + 100);
        assertTrue(shown(page, R.id.ll_safe_check_finish));
        assertFalse(shown(page, R.id.fl_dh_a));
        // Letting the scenes run out afterwards must not bring back the animation frame or report
        // the page load a second time.
        advance(12000);
        assertFalse(shown(page, R.id.fl_dh_a));
        assertEquals(1, logCount("LogReporter", "PAGE_AQJCWC_LOAD"));
    }

    /** An interstitial watched past the page's own result reports and asks for nothing more. */
    @Test
    public void interstitialClosedAfterTheResult_reportsAndLoadsNothingMore() {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        AdNetwork.setFill(true);
        AdNetwork.setCloseAfter(15_000); // shown at 2.5 s, closed at 17.5 s
        // Each page stays open for 20 s, past the 17.5 s close, and none is destroyed before
        // teardown, so the counts below cover all three pages together.
        for (Class<? extends Activity> type : List.of(SafeCheckActivity.class, OneKeySpeedActivity.class, NetworkSpeedActivity.class)) {
            open(type);
            advance(20_000);
        }
        // Each report and each result-ad load appears once, so the late close of the interstitial
        // triggers none of them again.
        assertEquals(1, logCount("LogReporter", "PAGE_AQJCWC_LOAD"));
        assertEquals(1, logCount("LogReporter", "PAGE_WFJSWC_LOAD"));
        assertEquals(1, logCount("AdManager", "MAIN_SAFETY_RESULT load xxl"));
        assertEquals(1, logCount("AdManager", "MAIN_SPEED_RESULT load xxl"));
        assertEquals(1, logCount("AdManager", "MAIN_NET_TEST_RESULT load xxl"));
    }

    /** A page left while its interstitial loads shows nothing; the ad waits for the next page. */
    @Test
    public void pageLeftWhileItsInterstitialLoads_showsNothing() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        AdNetwork.setFill(true);
        for (Class<? extends Activity> type : List.of(OneKeySpeedActivity.class, PhoneSpeedActivity.class, CCleanerActivity.class,
                SuperPowerActivity.class, PrivacyRisksActivity.class, SafeCheckActivity.class, NetworkSpeedActivity.class,
                ChargeSpeedActivity.class)) {
            // Each page is destroyed right after its first frame, before the ad's load delay has
            // passed.
            start(type, null).pause().stop().destroy();
            advance(AdNetwork.LOAD_MILLIS + 100);
            // The ad still lands in AdManager's cache, so the load was made and kept.
            assertTrue(type.getSimpleName(), AdManager.isAdReady("cp_video"));
            // Emptied so the next page's check cannot pass on this page's ad.
            clearLoadedAds();
        }
        assertEquals(0, ShadowLog.getLogsForTag("AdManager").stream().filter(l -> l.msg.endsWith(" show cp_video")).count());
    }

    /** One-key speed-up opened offline takes a later connection and its back arrow. */
    @Test
    public void oneKeySpeed_openedOffline_aConnectionThenTheArrowCloses() {
        setNetwork(NO_NETWORK);
        Activity page = open(OneKeySpeedActivity.class);
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // EventBus logs a line starting with this text when delivering an event fails, so zero
        // such lines means the page took the change.
        assertEquals(0, ShadowLog.getLogsForTag("EventBus").stream().filter(l -> l.msg.startsWith("Could not dispatch")).count());
        // The arrow reports the same code as a running page, even though this page started
        // offline.
        pressArrow(page);
        assertEquals("BTN_WFJS_BACK", lastReport());
        assertTrue(page.isFinishing());
    }

    @Test
    public void noConnection_eachPageShowsTheAnimationAndDialog_cancelCloses_confirmOpensWifiSettings() {
        // Each of the three pages is opened offline in turn; earlier pages stay open under later
        // ones until teardown.
        setNetwork(NO_NETWORK);
        for (Class<? extends Activity> type : List.of(OneKeySpeedActivity.class, NetworkSpeedActivity.class, SafeCheckActivity.class)) {
            Activity page = open(type);
            String name = type.getSimpleName();
            assertTrue(name, shown(page, R.id.fl_no_net));
            ImageView animation = page.findViewById(R.id.iv_network_speed_a);
            assertTrue(name, ((AnimationDrawable) animation.getDrawable()).isRunning());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(name, dialog.isShowing());

            // Confirm starts the system Wi-Fi settings screen; getNextStartedActivity reads that
            // intent and removes it, so the next page's check sees only its own.
            dialog.findViewById(R.id.ll_confirm).performClick();
            Intent settings = shadowOf(app).getNextStartedActivity();
            assertNotNull(name + " opens the Wi-Fi settings", settings);
            assertEquals(name, Settings.ACTION_WIFI_SETTINGS, settings.getAction());
            dialog.findViewById(R.id.ll_cancel).performClick();
            assertFalse(name, dialog.isShowing());
        }
    }

    @Test
    public void finishRunnable_doesNothingOnceThePageIsGoneOrTheInterstitialHasClosed() {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // At 1.1 s this page's finish layout is already up, as in the home-card test.
        ActivityController<NetworkSpeedActivity> gone = start(NetworkSpeedActivity.class, null);
        advance(1100);
        assertTrue(shown(gone.get(), R.id.ll_cs_finish));
        // Destroying the page before the result step and then moving past that step shows the ad
        // layout stays gone and nothing is loaded.
        gone.pause().stop().destroy();
        advance(3500);
        assertEquals(View.GONE, gone.get().findViewById(R.id.ll_cs_finish_ad).getVisibility());
        assertEquals(0, logCount("AdManager", "MAIN_NET_TEST_RESULT load xxl"));

        AdNetwork.setFill(true); // the interstitial loads, shows and closes before the test ends
        Activity page = open(NetworkSpeedActivity.class);
        // With an ad filled, the result layout already shows 100 ms after the load delay; the
        // further 4.5 s passes the point where the page's own finish step would run.
        advance(AdNetwork.LOAD_MILLIS + 100);
        assertTrue(shown(page, R.id.ll_cs_finish_ad));
        advance(4500);
        assertEquals("the result ad is asked for once", 1, logCount("AdManager", "MAIN_NET_TEST_RESULT load xxl"));
    }

    @Test
    public void back_arrowReportsTheStateItLeavesFrom_bothClose() {
        // Each close is checked in a different page state, with the report read from the last
        // LogReporter line.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        Activity running = open(OneKeySpeedActivity.class);
        pressArrow(running);
        assertEquals("BTN_WFJS_BACK", lastReport());
        assertTrue(running.isFinishing());

        Activity done = open(OneKeySpeedActivity.class);
        // 15 s passes the 14.3 s of tips and scenes, so the back key leaves from the finished
        // state and reports its own code.
        advance(15000);
        pressBackKey(done);
        assertEquals("BTN_WFJSWC_BACK", lastReport());
        assertTrue(done.isFinishing());

        Activity tested = open(NetworkSpeedActivity.class);
        // 4.5 s passes the result step near 4.1 s, so the arrow leaves from the result.
        advance(4500);
        pressArrow(tested);
        assertEquals("BTN_WLCSWC_BACK", lastReport());
        assertTrue(tested.isFinishing());
        Activity testing = open(NetworkSpeedActivity.class);
        pressBackKey(testing); // no onKeyDown of its own: the key closes it unreported
        assertTrue(testing.isFinishing());

        // Offline, the safety check's arrow reports its own code, while the back key is only
        // checked to close the page.
        setNetwork(NO_NETWORK);
        Activity offline = open(SafeCheckActivity.class);
        pressArrow(offline);
        assertEquals("BTN_AQJC_WW_BACK", lastReport());
        assertTrue(offline.isFinishing());
        Activity offlineKey = open(SafeCheckActivity.class);
        pressBackKey(offlineKey);
        assertTrue(offlineKey.isFinishing());
    }
}
