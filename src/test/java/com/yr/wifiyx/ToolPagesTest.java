/*
 * Reaches the charge speed-up page through the power-connected broadcast and the cooling, virus
 * scan and About pages through home cards. It then checks timed results, the preference flags each
 * page writes and how the home cards read them back. Timing relies on PageTestBase's clock, and
 * leave() runs a page's full close and the home's resume so the home re-reads the flags.
 */
package com.yr.wifiyx;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.link.wifi.R;
import com.yr.wifiyx.ui.home.activity.AboutActivity;
import com.yr.wifiyx.ui.home.activity.ChargeSpeedActivity;
import com.yr.wifiyx.ui.home.activity.PhoneCoolingActivity;
import com.yr.wifiyx.ui.home.activity.VirusScanActivity;
import com.yr.wifiyx.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import c.c.d.b.AdNetwork;
import common.app.core.util.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Charge speed-up, phone cooling, virus scan and About, reached as the app reaches them. */
@RunWith(RobolectricTestRunner.class)
public class ToolPagesTest extends PageTestBase {

    @Test
    public void chargeSpeed_opensOnChargerAndShowsTheResultWhenTheAnimationEnds() {
        // The App's own receiver must react to the charger: advance(10) delivers the broadcast,
        // and the start request it causes is read back from the app.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        advance(10);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ChargeSpeedActivity.class.getName(), intent.getComponent().getClassName());
        // The flag marks the entry as coming from outside the app; the page is then started with
        // that same intent, so it gets the same extras.
        assertTrue(PreferenceUtils.getBoolean(app, "enter_activity_from_out_app", false));
        Activity page = start(ChargeSpeedActivity.class, intent).get();

        // At 2.8 s the animation still runs and the title is hidden; by 3.2 s the result has
        // replaced it, so the switch lies between the two.
        advance(2800);
        assertTrue(shown(page, R.id.fl_charge_speed));
        assertFalse(shown(page, R.id.ll_title));
        advance(400);
        assertFalse(shown(page, R.id.fl_charge_speed));
        assertTrue(shown(page, R.id.ll_title));
        Matcher result = Pattern.compile("充电已加速(\\d+)%").matcher(text(page, R.id.tv_charge_speed));
        assertTrue(result.matches());
        int percent = Integer.parseInt(result.group(1));
        assertTrue(percent + " in [50, 89]", percent >= 50 && percent <= 89);
    }

    @Test
    public void chargeSpeed_showsTheResultOnceForWhicheverComesFirst() {
        AdNetwork.setFill(true); // the interstitial loads, shows and closes before the animation ends
        Activity page = open(ChargeSpeedActivity.class);
        // With an ad filled, the result is up 100 ms after the load delay, before the animation
        // ends, and the result ad is loaded once.
        advance(AdNetwork.LOAD_MILLIS + 100);
        assertTrue(shown(page, R.id.ll_title));
        assertFalse(shown(page, R.id.fl_charge_speed));
        assertEquals(1, logCount("AdManager", "OUT_CHARGE2 load xxl"));

        // Once the animation also ends, the load count is still one, so the later trigger does not
        // show the result again.
        advance(3500); // the animation ends too
        assertEquals(1, logCount("AdManager", "OUT_CHARGE2 load xxl"));
    }

    @Test
    public void phoneCooling_fromHomeCard_coolsWritesItsFlagsAndTheCardChanges() {
        ActivityController<MainActivity> home = home();
        assertEquals("手机温度过高，建议立即降温", text(home.get(), R.id.tv_content_sj_jw));
        ActivityController<PhoneCoolingActivity> page = openFromHome(home, R.id.rl_phone_cooling, PhoneCoolingActivity.class);
        // Opening the page writes 2 at once; finishing after about 3 s changes it to 1 and stores
        // a positive finish time.
        assertEquals(2, pref("phone_cool_finish"));

        advance(3100);
        assertEquals("降温完成，手机温度已降低", text(page.get(), R.id.tv_tip));
        assertEquals(1, pref("phone_cool_finish"));
        assertTrue(PreferenceUtils.getLong(app, "phone_cool_finish_time", 0) > 0);

        leave(page, home);
        assertEquals("正在为您的手机持续降温中", text(home.get(), R.id.tv_content_sj_jw));
    }

    @Test
    public void virusScan_fromHomeCard_scansWritesItsFlagsAndTheCardChanges() {
        ActivityController<MainActivity> home = home();
        // Before the scan, the card shows its prompt and hides the enter arrow; after leave() the
        // two swap.
        assertTrue(shown(home.get(), R.id.ll_bd_cs));
        assertFalse(shown(home.get(), R.id.iv_enter_bd_cs));
        ActivityController<VirusScanActivity> page = openFromHome(home, R.id.rl_virus_scan, VirusScanActivity.class);
        assertEquals(2, pref("virus_scan_finish"));

        advance(3100);
        assertEquals("查杀完成，未发现病毒", text(page.get(), R.id.tv_tip));
        assertEquals(1, pref("virus_scan_finish"));
        assertTrue(PreferenceUtils.getLong(app, "virus_scan_finish_time", 0) > 0);

        leave(page, home);
        assertFalse(shown(home.get(), R.id.ll_bd_cs));
        assertTrue(shown(home.get(), R.id.iv_enter_bd_cs));
    }

    @Test
    public void about_fromHome_showsNameAndVersion_backCloses() throws Exception {
        Activity page = openFromHome(home(), R.id.ll_about, AboutActivity.class).get();
        PackageManager pm = app.getPackageManager();
        // Name and version come from the package manager, so the check follows whatever the build
        // declares.
        String name = pm.getApplicationLabel(app.getApplicationInfo()).toString();
        String version = pm.getPackageInfo(app.getPackageName(), 0).versionName;
        assertFalse(version.isEmpty());
        // The name may sit in any shown TextView, so all their texts are collected rather than one
        // id being read.
        assertTrue(texts(page.getWindow().getDecorView(), new ArrayList<>()).contains(name));
        assertEquals("版本 " + version, text(page, R.id.tv_version));

        pressArrow(page);
        assertTrue(page.isFinishing());
    }

    /** Back out of a page to the home, which resumes and reads the page's flags. */
    private static void leave(ActivityController<? extends Activity> page, ActivityController<MainActivity> home) {
        pressArrow(page.get());
        assertTrue(page.get().isFinishing());
        // isFinishing alone does not move the controller through its lifecycle, so pause, stop and
        // destroy are driven explicitly before the home resumes; advance(10) then runs work the
        // resume posted.
        page.pause().stop().destroy();
        home.resume();
        advance(10);
    }

    /**
     * Uses isShown, which also needs every ancestor visible and the view attached, and adds empty
     * texts as well.
     */
    private static List<String> texts(View view, List<String> found) {
        if (view instanceof TextView && view.isShown()) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
