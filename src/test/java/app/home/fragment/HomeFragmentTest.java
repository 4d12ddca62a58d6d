/*
 * Robolectric tests of the home screen that MainActivity hosts. Each test opens a home and changes
 * preferences such as the tool finish flags, the boost flag or the stored start date. It then
 * pauses and resumes, advances the looper clock, or waits for the real 3-s poll, and checks each
 * card's stored view state and texts. Time-of-day fields are blanked before each test and restored
 * after it.
 */
package app.home.fragment;

import static com.yr.wifiyx.widget.tab.TabType.*;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.common.link.wifi.R;
import com.yr.wifiyx.ui.home.activity.*;
import com.yr.wifiyx.ui.main.MainActivity;

import common.app.core.network.NetworkState;
import common.app.core.util.PreferenceUtils;
import common.app.core.util.TimeUtils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * The order fixes the index in every states() array and in setFinishFlags: 0 is phone_cool, 3
     * is phone_speed, 5 is super_power.
     */
    private static final String[] TOOLS = {"phone_cool", "c_cleaner", "privacy_risks", "phone_speed", "virus_scan", "super_power"};
    /**
     * Every home opened, including those restartAfter replaces, so restore can destroy any still
     * alive.
     */
    private final List<ActivityController<MainActivity>> homes = new ArrayList<>();
    /**
     * NetworkState's fields are static and outlive a test, so the original values are kept for
     * restore.
     */
    private final Map<Field, Object> savedTimes = new HashMap<>();
    private ActivityController<MainActivity> home;
    private MainActivity act;

    @Before
    public void noTimeOfDayMatchesUnlessSet() throws Exception {
        for (Field f : NetworkState.class.getFields()) {
            // Matches the nine time-of-day strings; the two long durations and networkType do not
            // contain "Time", and the longs would reject a string. "--" never equals an "HH:mm:ss"
            // time.
            if (f.getName().contains("Time")) {
                savedTimes.put(f, f.get(null));
                f.set(null, "--");
            }
        }
    }

    @After
    public void restore() throws Exception {
        for (ActivityController<MainActivity> c : homes) {
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        for (Map.Entry<Field, Object> e : savedTimes.entrySet()) e.getKey().set(null, e.getValue());
    }

    @Test
    public void newUserOpensEachCardAndComesBack() {
        open();
        assertEquals("手机温度过高，建议立即降温", text(R.id.tv_content_sj_jw));
        assertEquals(act.getColor(R.color.color_EA2F2F), ((TextView) act.findViewById(R.id.tv_content_sj_jw)).getCurrentTextColor());
        // Fresh preferences put phone_cool, privacy_risks and phone_speed at 1 and the others at
        // 3.
        assertArrayEquals(new int[]{1, 3, 1, 1, 3, 3}, states());
        // Pulls the percentage out of the card text; a text that does not match stays whole and
        // parseInt throws.
        int ram = Integer.parseInt(text(R.id.tv_content_sj_js).replaceAll("^当前手机内存已占用(\\d+)%$", "$1"));
        assertTrue(ram >= 60 && ram <= 90);
        // The speed page gets the same number the card shows, as the "ram" extra.
        assertEquals(ram, click(R.id.rl_phone_speed, PhoneSpeedActivity.class).getIntExtra("ram", -1));
        int trash = click(R.id.rl_c_cleaner, CCleanerActivity.class).getIntExtra("trash", -1);
        assertTrue(trash >= 600 && trash < 800);
        int minutes = click(R.id.rl_super_power, SuperPowerActivity.class).getIntExtra("power_time", -1);
        assertTrue(minutes >= 10 && minutes < 60);
        click(R.id.ll_about, AboutActivity.class);
        click(R.id.rl_phone_cooling, PhoneCoolingActivity.class);
        click(R.id.rl_virus_scan, VirusScanActivity.class);
        click(R.id.rl_privacy_risks, PrivacyRisksActivity.class);
        click(R.id.ll_network_speed, NetworkSpeedActivity.class);
        click(R.id.ll_safe_check, SafeCheckActivity.class);

        home.pause();
        // Written between pause and resume, so the resume is what reads the flag.
        PreferenceUtils.putInt(act, "phone_speed_finish", 1);
        home.resume();
        assertEquals(5, states()[3]);
        assertEquals("手机运行速度已提升", text(R.id.tv_content_sj_js));

        click(R.id.tv_one_key_speed, OneKeySpeedActivity.class);
        home.pause();
        PreferenceUtils.putBoolean(act, "use_one_key_speed", true); // what the speed-up page writes
        home.resume();
        assertEquals("网络速度已提升", text(R.id.tv_net_tip));
        // The looper clock advances here, not wall time: the boost text holds at 599 s and is gone
        // at 601 s, a 600-s boost.
        ShadowLooper.idleMainLooper(599, SECONDS);
        assertEquals("网络速度已提升", text(R.id.tv_net_tip));
        ShadowLooper.idleMainLooper(2, SECONDS);
        assertEquals("当前网络速度待提升", text(R.id.tv_net_tip));
    }

    @Test
    public void finishFlagsApplyOnceAndANewDayOverridesThem() {
        open();
        // Each non-zero flag moves its card one step here: 1 to 2, 3 to 4.
        setFinishFlags(2, 2, 1, 2, 1, 2);
        assertArrayEquals(new int[]{2, 4, 2, 2, 4, 4}, states());
        // A stored start date before today makes the next resume start a new day, back to the
        // fresh states although every flag is 1.
        PreferenceUtils.putString(act, "time_start_app", "2000-01-01");
        setFinishFlags(1, 1, 1, 1, 1, 1);
        assertArrayEquals(new int[]{1, 3, 1, 1, 3, 3}, states());
        setFinishFlags(0, 0, 0, 0, 0, 0);
        assertArrayEquals(new int[]{1, 3, 1, 1, 3, 3}, states());
    }

    @Test
    public void stateFiveDropsBackOnThePollAfterTheConfiguredTime() throws Exception {
        open();
        setFinishFlags(1, 0, 0, 1, 0, 1);
        assertEquals("正在为您的手机持续降温中", text(R.id.tv_content_sj_jw));
        long now = System.currentTimeMillis();
        // These times straddle a 600-s limit: 601 s ago is past it and 590 s is not, so
        // phone_speed stays at 5 while the other two drop.
        PreferenceUtils.putLong(act, "phone_cool_view_state_five_time", now - 601_000);
        PreferenceUtils.putLong(act, "phone_speed_view_state_five_time", now - 590_000);
        PreferenceUtils.putLong(act, "super_power_view_state_five_time", now - 601_000);
        // Only the poll can move the card here; no resume runs before the check.
        pollUntil(() -> states()[0] == 4);
        assertArrayEquals(new int[]{4, 3, 1, 5, 3, 3}, states());
        assertEquals("每天清理降温，手机寿命加倍", text(R.id.tv_content_sj_jw));
        home.pause();
        // A resume with phone_cool_finish still 1 does not put the card back to 5.
        home.resume();
        assertEquals(4, states()[0]);
    }

    @Test
    public void timesOfDayMoveTheCardsWhenTheirCooldownIsOver() throws Exception {
        open();
        // Finished 100 s ago, so phone speed's 600-s cooldown is still running when its check time
        // comes.
        PreferenceUtils.putLong(act, "phone_speed_finish_time", System.currentTimeMillis() - 100_000);
        pollUntil(() -> states()[0] == 2, "phoneCoolingTimeB", "cCleanerStartTime", "phoneSpeedCheckTime",
                "virusScanStartTime", "superPowerCheckTime");
        // Cards whose times came move: phone_cool goes from 1 to 2, and c_cleaner, virus_scan and
        // super_power go from 3 to 1. Phone_speed stays at 1.
        assertArrayEquals(new int[]{2, 1, 1, 1, 1, 1}, states());
        int trash = Integer.parseInt(text(R.id.tv_content_c_cleaner).replaceAll("^发现(\\d+)MB垃圾，建议立即清理$", "$1"));
        // The amount on the card is the one passed to the cleaner page.
        assertEquals(trash, click(R.id.rl_c_cleaner, CCleanerActivity.class).getIntExtra("trash", -1));
        ShadowLooper.idleMainLooper(489, SECONDS); // phone speed waits out 600 s less the ~100 s passed
        assertEquals(1, states()[3]);
        // About 600 s have now passed since the finish time, so a poll within these 11 s moves
        // phone speed to 3.
        ShadowLooper.idleMainLooper(11, SECONDS);
        assertEquals(3, states()[3]);
    }

    /** A time that falls between two 3-s polls moves its card on the next poll. */
    @Test
    public void aTimeOfDayBetweenTwoPollsMovesItsCardOnTheNextPoll() throws Exception {
        open();
        assertEquals(3, states()[1]);
        long now = System.currentTimeMillis();
        // For example, at 12:00:00.300 this sets 12:00:01, and the sleep of 1750 ms ends at
        // 12:00:02.050.
        NetworkState.cCleanerStartTime = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(now + 1000));
        Thread.sleep(2050 - now % 1000); // past that second; no poll runs while the looper waits
        pollUntil(() -> states()[1] == 1);
        assertEquals(1, states()[1]);
    }

    /** Leaving the home ends the poll's timer thread. */
    @Test
    public void destroyingTheHomeCancelsItsPoll() throws Exception {
        open();
        Field field = HomeFragment.class.getDeclaredField("refreshTimer");
        field.setAccessible(true);
        Timer poll = (Timer) field.get(act.getFragmentManager().findFragmentById(android.R.id.content));
        home.pause().stop().destroy();
        // java.util.Timer throws IllegalStateException on schedule once it is cancelled, which
        // shows destroy cancelled it.
        assertThrows(IllegalStateException.class, () -> poll.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 60_000));
    }

    @Test
    public void boostRemainderLessTheTimeAwayIsKeptAcrossARestartOfTheHome() {
        open();
        click(R.id.tv_one_key_speed, OneKeySpeedActivity.class);
        PreferenceUtils.putBoolean(act, "use_one_key_speed", true);
        ShadowLooper.idleMainLooper(200, SECONDS);
        restartAfter(100_000); // 400 s were left
        assertEquals("网络速度已提升", text(R.id.tv_net_tip));
        // The text holds at 298 s and is gone by 301 s: 300 s were left after 200 s run and 100 s
        // away.
        ShadowLooper.idleMainLooper(298, SECONDS);
        assertEquals("网络速度已提升", text(R.id.tv_net_tip));
        ShadowLooper.idleMainLooper(3, SECONDS);
        assertEquals("当前网络速度待提升", text(R.id.tv_net_tip));

        // Moved back another 600 s, the boost stays over after a restart, a tick and a resume.
        restartAfter(600_000);
        ShadowLooper.idleMainLooper(1, SECONDS);
        home.pause();
        home.resume();
        assertEquals("当前网络速度待提升", text(R.id.tv_net_tip));
    }

    @Test
    public void aSecondBoostIsNotEndedByTheFirst() {
        open();
        // Still set when the later resume runs, so a second boost counts from 300 s.
        PreferenceUtils.putBoolean(act, "use_one_key_speed", true);
        click(R.id.tv_one_key_speed, OneKeySpeedActivity.class);
        ShadowLooper.idleMainLooper(300, SECONDS);
        click(R.id.tv_one_key_speed, OneKeySpeedActivity.class);
        home.pause();
        home.resume();
        assertEquals("网络速度已提升", text(R.id.tv_net_tip));
        // At 601 s the first boost's 600 s are over, but the second boost, from 300 s, keeps the
        // text until 900 s.
        ShadowLooper.idleMainLooper(301, SECONDS);
        assertEquals("网络速度已提升", text(R.id.tv_net_tip));
        ShadowLooper.idleMainLooper(300, SECONDS);
        assertEquals("当前网络速度待提升", text(R.id.tv_net_tip));
    }

    @Test
    public void tabTypeMatchesTypeExactlyAndFallsBackToHome() {
        // Matching is exact: "news" finds the mine tab, while "News" and null fall back to home.
        assertSame(TAB_MINE_TYPE, getEnum("news"));
        assertSame(TAB_HOME_TYPE, getEnum("News"));
        assertSame(TAB_HOME_TYPE, getEnum(null));
    }

    private void open() {
        home = Robolectric.buildActivity(MainActivity.class).setup();
        homes.add(home);
        act = home.get();
    }

    private void restartAfter(long awayMs) {
        home.pause().stop().destroy();
        // Moving the stored boost start back by awayMs stands for time spent away; 0 is read when
        // none is stored.
        PreferenceUtils.putLong(act, "time_one_key_speed", PreferenceUtils.getLong(act, "time_one_key_speed", 0) - awayMs);
        open();
    }

    private void setFinishFlags(int... flags) {
        home.pause();
        for (int i = 0; i < TOOLS.length; i++) PreferenceUtils.putInt(act, TOOLS[i] + "_finish", flags[i]);
        home.resume();
    }

    private int[] states() {
        int[] s = new int[TOOLS.length];
        for (int i = 0; i < s.length; i++) s[i] = PreferenceUtils.getInt(act, TOOLS[i] + "_view_state", -1);
        return s;
    }

    private String text(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private Intent click(int id, Class<?> page) {
        ShadowLooper.idleMainLooper(1, SECONDS); // past SafeClickListener's 800 ms
        act.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // what the click posted runs first
        Intent intent = shadowOf(act).getNextStartedActivity();
        // Checks the started page by class name, then that the manifest declares it.
        assertEquals(page.getName(), intent.getComponent().getClassName());
        assertNotNull(act.getPackageManager().resolveActivity(intent, 0));
        return intent;
    }

    /** Idles the main looper as the real 3-s poll posts, until done (a few s at most); the named
     *  NetworkState times are set to the current second, clear of its end, before each idle. */
    private static void pollUntil(BooleanSupplier done, String... times) throws Exception {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Past 700 ms into a second, waits into the next one: at 850 ms it resumes near 170
            // ms, so a written time and the poll share a second.
            if (System.currentTimeMillis() % 1000 > 700) Thread.sleep(310);
            String now = TimeUtils.formatNow("HH:mm:ss");
            for (String t : times) NetworkState.class.getField(t).set(null, now);
            // The poll's Timer thread posts to the main looper, so real sleeps give it time to
            // post and idle runs what it posted.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
