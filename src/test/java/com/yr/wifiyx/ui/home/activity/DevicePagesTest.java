/*
 * Drives the phone speed-up, junk cleaner, super power saving, privacy check and charge pages
 * under Robolectric, and checks what each shows, reports and stores. Every page is opened with the
 * intent its home card really starts (Pages.cardIntent), and time moves only through Pages.idle
 * and idleUntil on the paused main looper. Each job keeps an integer "_finish" flag and a
 * "_finish_time" in PreferenceUtils, and the tests read both. Order inside a test matters: a first
 * run stamps the finish time, and that stamp makes the second open land in the cooldown branch.
 */
package com.yr.wifiyx.ui.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.link.wifi.R;
import com.yr.wifiyx.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.Consumer;
import java.util.stream.Collectors;

import common.app.core.network.NetworkState;
import common.app.core.util.PreferenceUtils;

import static com.yr.wifiyx.ui.home.activity.Pages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone speed-up, junk cleaner, super power saving and privacy check pages, opened
 * from their home cards twice (the second time inside the cooldown), with the ad network unfilled
 * as in every real run here (each reaches its result by its own timers and its "ad
 * loading" tip is gone there and stays gone); then the cooldown, finish-flag and back rules.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicePagesTest {

    @Test
    public void phoneSpeedCountsUpToTheHomesRamThenSkipsTheCountersInsideTheCooldown() {
        // The card intent is kept so that the RAM extra the page received is the one compared with
        // its counters.
        Intent card = cardIntent(R.id.rl_phone_speed);
        // The page prints the card's whole-number RAM with one decimal, so an extra of 45 is
        // expected as "45.0".
        String ram = card.getIntExtra("ram", 0) + ".0";
        ActivityController<PhoneSpeedActivity> first = open(PhoneSpeedActivity.class, card);
        // Right after setup, before any idling, the flag already reads 2, the open-job value; it
        // turns to 1 only once the result panel is reached.
        assertEquals(2, prefInt("phone_speed_finish"));
        idleUntil(() -> shown(first.get(), R.id.ll_dh_c));
        assertEquals(ram, text(first.get(), R.id.tv_speed_num));
        assertEquals(ram, text(first.get(), R.id.tv_speed_num_second));
        assertFalse(shown(first.get(), R.id.ll_ad_load_tip));
        assertEquals(1, prefInt("phone_speed_finish"));
        long finished = prefLong("phone_speed_finish_time");
        // A freshly stamped finish time falls within a minute of the current clock.
        assertTrue(System.currentTimeMillis() - finished < 60_000);
        // The first page is destroyed before the second open, so only one page is live.
        leave(first);

        // The finish time stamped above is recent, so this open takes the cooldown branch: a fixed
        // title and no counting views.
        Activity again = open(PhoneSpeedActivity.class, R.id.rl_phone_speed).get();
        assertEquals("手机速度已达最佳", text(again, R.id.tv_title_js));
        assertFalse(shown(again, R.id.fl_dh_a));
        assertFalse(shown(again, R.id.rl_js_num));
        idleUntil(() -> shown(again, R.id.ll_dh_c));
        // Three more seconds past the result show that the counter stays at 0.0 and the tip does
        // not come back.
        idle(3000);
        assertEquals("0.0", text(again, R.id.tv_speed_num));
        assertFalse(shown(again, R.id.ll_ad_load_tip));
        assertEquals(1, prefInt("phone_speed_finish"));
        // A cooldown visit leaves the stored finish time as it was.
        assertEquals(finished, prefLong("phone_speed_finish_time"));
    }

    @Test
    public void junkCleanerScansInstalledPackagesAndCountsTheHomesTrashUpAndDown() {
        Intent card = cardIntent(R.id.rl_c_cleaner);
        String trash = String.valueOf(card.getIntExtra("trash", 0));
        ActivityController<CCleanerActivity> first = open(CCleanerActivity.class, card);
        Activity page = first.get();
        // The scan label is "正在扫描：" followed by a package name; with the prefix stripped, the name
        // must be one of the installed packages, and it is the assertion message on failure.
        String scanned = text(page, R.id.tv_sm_app_name).replace("正在扫描：", "");
        assertTrue(scanned, page.getPackageManager().getInstalledPackages(0).stream()
                .map((PackageInfo info) -> info.packageName).collect(Collectors.toList()).contains(scanned));
        // Both trash counters first show the card's count when fl_clear appears, then the cleared
        // one counts down to "0" by the time the result panel shows.
        idleUntil(() -> shown(page, R.id.fl_clear));
        assertEquals(trash, text(page, R.id.tv_trash));
        assertEquals(trash, text(page, R.id.tv_trash_clear));
        idleUntil(() -> shown(page, R.id.rl_clear_finish));
        assertEquals("0", text(page, R.id.tv_trash_clear));
        assertFalse(shown(page, R.id.ll_ad_load_tip));
        assertEquals(1, prefInt("c_cleaner_finish"));
        long finished = prefLong("c_cleaner_finish_time");
        assertTrue(System.currentTimeMillis() - finished < 60_000);
        leave(first);

        Activity again = open(CCleanerActivity.class, R.id.rl_c_cleaner).get();
        assertTrue(shown(again, R.id.rl_clear_finish));
        assertFalse(shown(again, R.id.fl_sm));
        idle(3000);
        assertFalse(shown(again, R.id.ll_ad_load_tip));
        assertEquals(1, prefInt("c_cleaner_finish"));
        assertEquals(finished, prefLong("c_cleaner_finish_time"));
    }

    @Test
    public void superPowerReachesHundredThenShowsTheHomesPowerTime() {
        Intent card = cardIntent(R.id.rl_super_power);
        ActivityController<SuperPowerActivity> first = open(SuperPowerActivity.class, card);
        Activity page = first.get();
        // The percentage reaches "100" while the result panel is still hidden; the panel follows
        // later.
        idleUntil(() -> text(page, R.id.tv_num).equals("100"));
        assertFalse(shown(page, R.id.rl_super_power));
        idleUntil(() -> shown(page, R.id.rl_super_power));
        assertEquals("已延长使用时间" + card.getIntExtra("power_time", 0) + "分钟", text(page, R.id.tv_content));
        assertFalse(shown(page, R.id.ll_ad_load_tip));
        assertEquals(1, prefInt("super_power_finish"));
        long finished = prefLong("super_power_finish_time");
        assertTrue(System.currentTimeMillis() - finished < 60_000);
        leave(first);

        // A new card intent is taken for the second open, and the text is checked against that
        // intent's own power_time.
        Intent secondCard = cardIntent(R.id.rl_super_power);
        Activity again = open(SuperPowerActivity.class, secondCard).get();
        assertTrue(shown(again, R.id.rl_super_power));
        assertFalse(shown(again, R.id.fl_fx));
        assertEquals("已延长使用时间" + secondCard.getIntExtra("power_time", 0) + "分钟", text(again, R.id.tv_content));
        idle(3000);
        assertFalse(shown(again, R.id.ll_ad_load_tip));
        assertEquals(finished, prefLong("super_power_finish_time"));
    }

    @Test
    public void privacyCheckScansOnTheButtonThenGoesStraightToTheResults() {
        ActivityController<PrivacyRisksActivity> first = open(PrivacyRisksActivity.class, R.id.rl_privacy_risks);
        Activity page = first.get();
        idleUntil(() -> shown(page, R.id.tv_btn));
        assertTrue(shown(page, R.id.rl_dh_a));
        // Ten idle seconds with no click show that the scan never starts by itself; the finish
        // time still reads prefLong's default of 0.
        idle(10_000);
        assertFalse(shown(page, R.id.ll_dh_b));
        assertEquals(0L, prefLong("privacy_risks_finish_time"));
        // Only the button click starts the scan, and the flag and finish time are stored by the
        // time ll_dh_b shows.
        page.findViewById(R.id.tv_btn).performClick();
        idleUntil(() -> shown(page, R.id.ll_dh_b));
        assertEquals(1, prefInt("privacy_risks_finish"));
        assertTrue(System.currentTimeMillis() - prefLong("privacy_risks_finish_time") < 60_000);
        idleUntil(() -> shown(page, R.id.ll_dh_c));
        assertFalse(shown(page, R.id.ll_ad_load_tip));
        leave(first);

        Activity again = open(PrivacyRisksActivity.class, R.id.rl_privacy_risks).get();
        // The second open inside the cooldown logs the privacy interstitial load exactly once in
        // this test, then shows the scan panel directly.
        assertEquals(1, adLogCount("MAIN_PRIVACY_OK load cp_video"));
        assertTrue(shown(again, R.id.ll_dh_b));
        assertFalse(shown(again, R.id.rl_dh_a));
        idleUntil(() -> shown(again, R.id.ll_dh_c));
        idle(3000);
        assertFalse(shown(again, R.id.ll_ad_load_tip));
    }

    /** The cooldown lasts the configured seconds from the stored finish time. */
    @Test
    public void cooldownLastsTheConfiguredSecondsAndCleanerStateFiveKeepsItFinished() {
        // Each call passes the page's configured cooldown seconds, the view shown inside the
        // cooldown and the view that starts a fresh run.
        cooldown(PhoneSpeedActivity.class, R.id.rl_phone_speed, "phone_speed_finish_time",
                NetworkState.toolConfig.TOOL_MOBILE_ACCELERATION.time, R.id.ll_dh_b, R.id.fl_dh_a);
        cooldown(CCleanerActivity.class, R.id.rl_c_cleaner, "c_cleaner_finish_time",
                NetworkState.toolConfig.TOOL_GARBAGE_CLEAN_TIME.time, R.id.rl_clear_finish, R.id.fl_sm);
        cooldown(SuperPowerActivity.class, R.id.rl_super_power, "super_power_finish_time",
                NetworkState.toolConfig.TOOL_SUPER_POWER_SAVING.time, R.id.rl_super_power, R.id.fl_fx);

        // The home's "just cleaned" state 5 keeps the cleaner finished after the cooldown too.
        PreferenceUtils.putInt(app(), "c_cleaner_view_state", 5);
        // By now the cleaner's finish time lies the full configured seconds back, yet view state 5
        // still opens it on the finished panel.
        Activity cleaner = open(CCleanerActivity.class, R.id.rl_c_cleaner).get();
        assertTrue(shown(cleaner, R.id.rl_clear_finish));
        assertFalse(shown(cleaner, R.id.fl_sm));
    }

    /**
     * Sets the finish time first to a minute less than the cooldown ago, then to exactly the
     * cooldown ago. With 300 s, that is now minus 240,000 ms (inside) and then now minus 300,000
     * ms (over). The 1000L keeps the multiplication in long arithmetic.
     */
    private static void cooldown(Class<? extends Activity> cls, int card, String finishTime, int seconds,
                                 int cooldownView, int runView) {
        long end = System.currentTimeMillis() - seconds * 1000L;
        PreferenceUtils.putLong(app(), finishTime, end + 60_000);
        ActivityController<? extends Activity> inside = open(cls, card);
        assertTrue(cls.getSimpleName(), shown(inside.get(), cooldownView));
        assertFalse(cls.getSimpleName(), shown(inside.get(), runView));
        // The inside page is destroyed before the finish time is rewritten and the page is opened
        // again.
        leave(inside);
        PreferenceUtils.putLong(app(), finishTime, end);
        ActivityController<? extends Activity> over = open(cls, card);
        assertTrue(cls.getSimpleName(), shown(over.get(), runView));
        assertFalse(cls.getSimpleName(), shown(over.get(), cooldownView));
        leave(over);
    }

    /**
     * Back by the arrow while the job runs, its result step pending, reports the running state and
     * closes the page, back to the home under it; the pending step then finishes nothing, so the
     * home still sees the job open (flag 2, no finish time).
     */
    @Test
    public void backMidRunReportsTheRunningStateClosesAndLeavesTheJobUnfinished() {
        // Phone speed-up is left at once, with no idling, so it is still counting.
        leaveMidRun(PhoneSpeedActivity.class, R.id.rl_phone_speed, page -> { }, "BTN_SJJS_BACK", "phone_speed");
        // The cleaner is left once its clear step is up.
        leaveMidRun(CCleanerActivity.class, R.id.rl_c_cleaner,
                page -> idleUntil(() -> shown(page, R.id.fl_clear)), "BTN_LJQL_BACK", "c_cleaner");
        // Super power is left after 100 is reached but before its result shows.
        leaveMidRun(SuperPowerActivity.class, R.id.rl_super_power, page -> {
            idleUntil(() -> text(page, R.id.tv_num).equals("100"));
            idle(2500); // the 14 s timer has ended; the result is 3 s after it
        }, "BTN_CQSD_BACK", "super_power");
        leaveMidRun(PrivacyRisksActivity.class, R.id.rl_privacy_risks, page -> {
            idleUntil(() -> shown(page, R.id.tv_btn));
            page.findViewById(R.id.tv_btn).performClick();
            idle(1500); // the result panel comes 3 s after the click
        }, "BTN_FXJC_BACK", "privacy_risks");
    }

    /**
     * Puts the page mid-run, presses the arrow, and checks three things: the report is the latest
     * log line, the page is finishing, and no activity was started, so the home below it returns.
     */
    private static void leaveMidRun(Class<? extends Activity> cls, int card, Consumer<Activity> run,
                                    String report, String job) {
        ActivityController<? extends Activity> page = open(cls, card);
        run.accept(page.get());
        arrow(page.get()).performClick();
        assertEquals(report, lastReport());
        assertTrue(page.get().isFinishing());
        assertNull(shadowOf(page.get()).getNextStartedActivity());
        leave(page);
        // Thirty idle seconds let any pending result step fire, and the flag must stay 2 with the
        // finish time at its default of 0.
        idle(30_000);
        assertEquals(job, 2, prefInt(job + "_finish"));
        assertEquals(job, 0L, prefLong(job + "_finish_time"));
    }

    /** The back key on a result reports that state; a page opened from outside the app leaves to home. */
    @Test
    public void backKeyOnTheResultOfAPageOpenedFromOutsideTheAppLeavesToHome() {
        keyBackFromOutside(PhoneSpeedActivity.class, R.id.rl_phone_speed, "phone_speed", R.id.ll_dh_c, "BTN_WXJSWC_BACK");
        keyBackFromOutside(CCleanerActivity.class, R.id.rl_c_cleaner, "c_cleaner", R.id.rl_clear_finish, "BTN_WXQLWC_BACK");
        keyBackFromOutside(SuperPowerActivity.class, R.id.rl_super_power, "super_power", R.id.rl_super_power, "BTN_WXSDWC_BACK");
    }

    /**
     * Stamping the finish time now sends the page straight to its result through the cooldown, and
     * the out-of-app flag makes back start MainActivity.
     */
    private static void keyBackFromOutside(Class<? extends Activity> cls, int card, String job, int result, String report) {
        Intent intent = cardIntent(card);
        PreferenceUtils.putLong(app(), job + "_finish_time", System.currentTimeMillis());
        PreferenceUtils.putBoolean(app(), "enter_activity_from_out_app", true);
        ActivityController<? extends Activity> page = open(cls, intent);
        idleUntil(() -> shown(page.get(), result));
        // Only an ACTION_DOWN is sent; a true return means the page consumed the key on the down
        // event.
        assertTrue(page.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(report, lastReport());
        assertTrue(page.get().isFinishing());
        Intent next = shadowOf(page.get()).getNextStartedActivity();
        assertNotNull(cls.getSimpleName(), next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        leave(page);
    }

    /**
     * The three pages with their own iv_back show "←" on it, and a finger on the word
     * reaches iv_back's handler (reports, closes; charge opened from outside opens the home).
     */
    @Test
    public void backWordShowsOnIvBackAndATapOnItReachesTheHandler() {
        // Phone speed-up and privacy check are reached from their cards; charge is opened with an
        // empty intent after the out-of-app flag is set.
        Activity speed = open(PhoneSpeedActivity.class, R.id.rl_phone_speed).get();
        tapBackWord(speed);
        assertEquals("BTN_SJJS_BACK", lastReport());
        assertTrue(speed.isFinishing());
        Activity privacy = open(PrivacyRisksActivity.class, R.id.rl_privacy_risks).get();
        tapBackWord(privacy);
        assertEquals("BTN_FXJC_BACK", lastReport());
        assertTrue(privacy.isFinishing());
        PreferenceUtils.putBoolean(app(), "enter_activity_from_out_app", true);
        Activity charge = open(ChargeSpeedActivity.class, new Intent()).get();
        tapBackWord(charge);
        assertTrue(charge.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(charge).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Finds the "←" TextView among iv_back's siblings; if there are several, the last one wins. It
     * then sends a down and an up at the centre of its on-screen rectangle through the decor view,
     * so normal hit testing decides which view takes the tap.
     */
    private static void tapBackWord(Activity page) {
        View back = page.findViewById(R.id.iv_back);
        ViewGroup bar = (ViewGroup) back.getParent();
        TextView word = null;
        for (int i = 0; i < bar.getChildCount(); i++) {
            // contentEquals compares characters, so styled text that reads "←" matches too.
            if (bar.getChildAt(i) instanceof TextView && "←".contentEquals(((TextView) bar.getChildAt(i)).getText())) {
                word = (TextView) bar.getChildAt(i);
            }
        }
        assertNotNull(page.getLocalClassName(), word);
        assertTrue(word.isShown());
        Rect area = new Rect();
        word.getGlobalVisibleRect(area);
        // A zero-sized visible area would mean the word is fully clipped and cannot be tapped.
        assertTrue(area.width() > 0 && area.height() > 0);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            page.getWindow().getDecorView().dispatchTouchEvent(
                    MotionEvent.obtain(now, now, action, area.exactCenterX(), area.exactCenterY(), 0));
        }
        // Runs the click the touch handling posted to the looper.
        idle(0);
    }
}
