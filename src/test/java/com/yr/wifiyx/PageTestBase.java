package com.yr.wifiyx;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieTask;
import com.yr.wifiyx.ui.main.MainActivity;
import com.yr.wifiyx.widget.titlebar.CommonTitleBar;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import c.c.d.b.AdNetwork;
import common.app.core.ads.manager.AdManager;
import common.app.core.network.NetworkState;
import common.app.core.util.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the page tests share: the network as the App sees it, time, opening pages, cleanup. */
abstract class PageTestBase {

    static final int NO_NETWORK = -1;
    static final String SSID = "HomeNet";

    Application app;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUpBase() {
        app = RuntimeEnvironment.getApplication();
        // The pages run endless view animations; with the Choreographer paused a frame comes only
        // when the test moves the clock, instead of each frame moving it (idle would never end).
        ShadowChoreographer.setPaused(true);
        // Lottie parses the charge animation at once, not on its own thread against the clock.
        LottieTask.EXECUTOR = Runnable::run;
    }

    @After
    public void tearDownBase() throws Exception {
        for (ActivityController<?> controller : controllers) {
            if (!controller.get().isDestroyed()) {
                controller.destroy(); // unregisters the pages and the home from EventBus
            }
        }
        AdNetwork.setFill(false);
        AdNetwork.setCloseAfter(0);
        clearLoadedAds();
        NetworkState.networkType = "无网络";
        NetworkState.isConnected = false;
        NetworkState.currentPage = "";
        ShadowChoreographer.setPaused(false);
    }

    static void clearLoadedAds() throws Exception {
        Field loadedAds = AdManager.class.getDeclaredField("loadedAds");
        loadedAds.setAccessible(true);
        ((Map<?, ?>) loadedAds.get(null)).clear();
    }

    /** Makes type (ConnectivityManager.TYPE_*, or NO_NETWORK) the active network and tells the App. */
    void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type == NO_NETWORK ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        if (type == ConnectivityManager.TYPE_WIFI) {
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setSSID(SSID);
            shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        }
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        advance(20);
    }

    /**
     * Moves the clock in 10 ms steps: each step lets the paused Choreographer draw a frame, which
     * drives the view animations and releases the messages waiting behind a layout pass.
     */
    static void advance(long millis) {
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    <T extends Activity> ActivityController<T> track(ActivityController<T> controller) {
        controllers.add(controller);
        return controller;
    }

    /** Starts the page with the intent and runs its first frame (which attaches its views). */
    <T extends Activity> ActivityController<T> start(Class<T> page, Intent intent) {
        ActivityController<T> controller = track(Robolectric.buildActivity(page, intent).setup());
        advance(20);
        return controller;
    }

    <T extends Activity> T open(Class<T> page) {
        return start(page, null).get();
    }

    ActivityController<MainActivity> home() {
        return start(MainActivity.class, null);
    }

    /** Clicks a home card and starts the page with the intent the card sent; the home pauses. */
    <T extends Activity> ActivityController<T> openFromHome(ActivityController<MainActivity> home, int cardId, Class<T> page) {
        home.get().findViewById(cardId).performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        home.pause();
        return start(page, intent);
    }

    /** Taps the back arrow of the page's CommonTitleBar (its first child). */
    static void pressArrow(Activity page) {
        titleBar(page.getWindow().getDecorView()).getChildAt(0).performClick();
    }

    private static CommonTitleBar titleBar(View view) {
        if (view instanceof CommonTitleBar) {
            return (CommonTitleBar) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CommonTitleBar bar = titleBar(((ViewGroup) view).getChildAt(i));
            if (bar != null) {
                return bar;
            }
        }
        return null;
    }

    static void pressBackKey(Activity page) {
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity page, int id) {
        return page.findViewById(id).isShown();
    }

    static long logCount(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.equals(message)).count();
    }

    static String lastReport() {
        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("LogReporter");
        return reports.get(reports.size() - 1).msg;
    }

    int pref(String key) {
        return PreferenceUtils.getInt(app, key, 0);
    }
}
