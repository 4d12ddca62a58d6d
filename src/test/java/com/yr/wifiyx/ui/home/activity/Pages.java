/*
 * Static helpers shared by the page tests: they open pages with a real home-card intent, advance
 * the paused main looper, and read reports, ad logs and preferences. Reports and ad logs are
 * ShadowLog entries under the "LogReporter" and "AdManager" tags. Preferences are read with a
 * default of 0, so a key never written reads as 0.
 */
package com.yr.wifiyx.ui.home.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.link.wifi.R;
import com.yr.wifiyx.ui.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import common.app.core.util.PreferenceUtils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opens the tool pages as the home cards do and drives the main looper. */
final class Pages {

    private Pages() {
    }

    /** The intent the home card starts: launcher up, card clicked, launcher closed again. */
    static Intent cardIntent(int cardId) {
        // The home is built and its card clicked; the intent that click starts is captured, and
        // the home is torn down before the intent is returned.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().findViewById(cardId).performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        home.pause().stop().destroy();
        return intent;
    }

    static <T extends Activity> ActivityController<T> open(Class<T> page, Intent intent) {
        return Robolectric.buildActivity(page, intent).setup();
    }

    static <T extends Activity> ActivityController<T> open(Class<T> page, int cardId) {
        return open(page, cardIntent(cardId));
    }

    static void leave(ActivityController<?> page) {
        page.pause().stop().destroy();
    }

    /**
     * Runs the main-looper tasks due within the given span and advances the fake clock by that
     * much; idle(0) runs only the tasks already due.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles in 100 ms steps, for at most a minute, until the condition holds. */
    static void idleUntil(BooleanSupplier condition) {
        // 600 steps of 100 ms give at most 60 simulated seconds; an already true condition costs
        // no idling.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            idle(100);
        }
        // The condition is checked once more, so running out of steps fails with this message.
        assertTrue("not reached within a minute", condition.getAsBoolean());
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both read false, and an id missing from the layout
     * throws on the null view.
     */
    static boolean shown(Activity page, int id) {
        return page.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The page's back arrow: its own iv_back, or the arrow CommonTitleBar puts first. */
    static View arrow(Activity page) {
        View back = page.findViewById(R.id.iv_back);
        // Pages without iv_back fall back to the first child of title_bar.
        return back != null ? back : ((ViewGroup) page.findViewById(R.id.title_bar)).getChildAt(0);
    }

    static String lastReport() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("LogReporter");
        // Throws when nothing has been logged under the tag, because the index becomes -1.
        return logs.get(logs.size() - 1).msg;
    }

    static long reportCount(String event) {
        return ShadowLog.getLogsForTag("LogReporter").stream().filter(l -> l.msg.equals(event)).count();
    }

    static long adLogCount(String message) {
        return ShadowLog.getLogsForTag("AdManager").stream().filter(l -> l.msg.equals(message)).count();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static int prefInt(String key) {
        return PreferenceUtils.getInt(app(), key, 0);
    }

    static long prefLong(String key) {
        return PreferenceUtils.getLong(app(), key, 0L);
    }
}
