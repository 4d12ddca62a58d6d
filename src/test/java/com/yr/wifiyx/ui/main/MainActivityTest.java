/*
 * Launches MainActivity under Robolectric and checks that the app ends up on its home page. It
 * reads the static NetworkState fields to confirm the tool config was loaded and the current page
 * is "home". It then checks that every home card is visible and that the cooling card shows its
 * warning text.
 */
package com.yr.wifiyx.ui.main;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.common.link.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import common.app.core.network.NetworkState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherShowsHomeWithItsCards() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks already queued on the main looper, so that work posted during setup has
        // finished before the checks below.
        shadowOf(Looper.getMainLooper()).idle();

        // NetworkState fields are static, so the test reads them directly rather than through the
        // activity.
        assertNotNull("tool config loaded by the App", NetworkState.toolConfig);
        assertEquals("home", NetworkState.currentPage);
        int[] cards = {R.id.rl_phone_cooling, R.id.rl_c_cleaner, R.id.rl_privacy_risks, R.id.rl_phone_speed,
                R.id.rl_virus_scan, R.id.rl_super_power, R.id.ll_network_speed, R.id.ll_safe_check, R.id.ll_about};
        for (int card : cards) {
            // A card id missing from the layout makes findViewById return null, which fails the
            // test with an exception instead of an assertion message.
            assertEquals(View.VISIBLE, activity.findViewById(card).getVisibility());
        }
        TextView cooling = activity.findViewById(R.id.tv_content_sj_jw);
        assertEquals("手机温度过高，建议立即降温", cooling.getText().toString());
    }
}
