package com.yr.wifiyx.ui.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.common.link.wifi.R;
import com.yr.wifiyx.widget.logreport.LogAdType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import c.c.d.b.AdNetwork;
import c.c.d.b.c_2;
import c.c.d.b.s;
import common.app.core.ads.manager.AdCallback;
import common.app.core.ads.manager.AdManager;
import common.app.core.ads.manager.AdResultListener;
import common.app.core.ads.manager.BannerAdListener;
import common.app.core.ads.manager.InterstitialAdListener;
import common.app.core.util.PreferenceUtils;

import static com.yr.wifiyx.ui.home.activity.Pages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * AdManager's rules (a loaded ad is ready until one show takes it; a failed load leaves
 * nothing), and the pages' use of it: a ready interstitial is shown at once, an unready one is
 * loaded and shown, and its close takes the page straight to its result, once. The unfilled
 * default (tip gone, result by the page's own timers) is checked in DevicePagesTest.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /** Records what AdManager tells its listeners. */
    private static final class Events extends ArrayList<String>
            implements InterstitialAdListener, AdResultListener, AdCallback, BannerAdListener {
        @Override
        public void onLoaded() {
            add("loaded");
        }

        @Override
        public void onLoadFailed(s adError) {
            add("failed");
        }

        @Override
        public void onAdShown(c_2 adInfo) {
            add("shown");
        }

        @Override
        public void onAdClosed(c_2 adInfo) {
            add("closed");
        }

        @Override
        public void onAdClicked(c_2 adInfo) {
            add("clicked");
        }
    }

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void restore() {
        AdNetwork.setFill(false);
        AdNetwork.setCloseAfter(0);
        if (AdManager.isAdReady("cp_video")) {
            AdManager.showInterstitialAd(activity, LogAdType.MAIN_POWER, new Events());
        }
        if (AdManager.isAdReady("xxl")) {
            AdManager.showNativeAd(activity, new FrameLayout(activity), LogAdType.MAIN_POWER, new Events());
        }
        idle(0);
    }

    @Test
    public void loadedAdIsReadyUntilOneShowTakesIt() {
        AdNetwork.setFill(true);
        Events interstitial = new Events();
        Events nativeAd = new Events();
        AdManager.loadInterstitialAd(activity, LogAdType.MAIN_POWER, interstitial);
        AdManager.loadNativeAd(activity, LogAdType.MAIN_POWER_RESULT, nativeAd);
        idle(AdNetwork.LOAD_MILLIS);
        assertTrue(AdManager.isAdReady("cp_video"));
        assertTrue(AdManager.isAdReady("xxl"));

        FrameLayout container = new FrameLayout(activity);
        AdManager.showInterstitialAd(activity, LogAdType.MAIN_POWER, interstitial);
        AdManager.showNativeAd(activity, container, LogAdType.MAIN_POWER_RESULT, nativeAd);
        assertFalse(AdManager.isAdReady("cp_video"));
        assertFalse(AdManager.isAdReady("xxl"));
        AdManager.showInterstitialAd(activity, LogAdType.MAIN_POWER, interstitial);
        AdManager.showNativeAd(activity, container, LogAdType.MAIN_POWER_RESULT, nativeAd);
        idle(0);
        assertEquals(Arrays.asList("loaded", "shown", "closed"), interstitial);
        assertEquals(Arrays.asList("loaded", "shown"), nativeAd);
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void failedLoadLeavesNothingToShow() {
        Events interstitial = new Events();
        Events nativeAd = new Events();
        AdManager.loadInterstitialAd(activity, LogAdType.MAIN_POWER, interstitial);
        AdManager.loadNativeAd(activity, LogAdType.MAIN_POWER_RESULT, nativeAd);
        idle(AdNetwork.LOAD_MILLIS);
        assertFalse(AdManager.isAdReady("cp_video"));
        assertFalse(AdManager.isAdReady("xxl"));

        FrameLayout container = new FrameLayout(activity);
        AdManager.showInterstitialAd(activity, LogAdType.MAIN_POWER, interstitial);
        AdManager.showNativeAd(activity, container, LogAdType.MAIN_POWER_RESULT, nativeAd);
        idle(0);
        assertEquals(List.of("failed"), interstitial);
        assertEquals(List.of("failed"), nativeAd);
        assertEquals(0, container.getChildCount());
    }

    /** Super power saving with the network filling: its interstitial loads, shows and closes. */
    @Test
    public void interstitialCloseTakesThePageStraightToItsResultOnce() {
        AdNetwork.setFill(true);
        Intent card = cardIntent(R.id.rl_super_power);
        Activity page = open(SuperPowerActivity.class, card).get();
        idle(AdNetwork.LOAD_MILLIS);
        assertTrue(shown(page, R.id.rl_super_power));
        assertFalse(shown(page, R.id.fl_fx));
        assertEquals("已延长使用时间" + card.getIntExtra("power_time", 0) + "分钟", text(page, R.id.tv_content));
        assertEquals(1, prefInt("super_power_finish"));
        long finished = prefLong("super_power_finish_time");
        assertTrue(finished > 0);
        idle(AdNetwork.LOAD_MILLIS);
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.ad_container)).getChildCount());
        assertFalse(AdManager.isAdReady("cp_video"));

        idle(30_000); // past the page's own end, about 17 s
        assertEquals(1, reportCount("PAGE_CQSDWC_LOAD"));
        assertEquals(finished, prefLong("super_power_finish_time"));
        assertNotEquals("100", text(page, R.id.tv_num));
        assertFalse(shown(page, R.id.ll_ad_load_tip));
    }

    /**
     * Inside the cooldown each page shows its result at once (cleaner, super power) or
     * after 3 s (phone speed); the interstitial closed after that reports, stores and asks for
     * nothing more.
     */
    @Test
    public void interstitialClosedAfterTheResultChangesNothing() {
        AdNetwork.setFill(true);
        AdNetwork.setCloseAfter(2000); // shown at 2.5 s, closed at 4.5 s
        long finished = System.currentTimeMillis() - 60_000;
        for (String job : new String[]{"phone_speed", "c_cleaner", "super_power"}) {
            PreferenceUtils.putLong(app(), job + "_finish_time", finished);
        }
        Activity speed = open(PhoneSpeedActivity.class, R.id.rl_phone_speed).get();
        idle(10_000);
        Activity cleaner = open(CCleanerActivity.class, R.id.rl_c_cleaner).get();
        idle(10_000);
        Activity power = open(SuperPowerActivity.class, R.id.rl_super_power).get();
        idle(10_000);
        assertTrue(shown(speed, R.id.ll_dh_c) && shown(cleaner, R.id.rl_clear_finish) && shown(power, R.id.rl_super_power));
        assertEquals(1, reportCount("PAGE_WXJSWC_LOAD"));
        assertEquals(0, reportCount("PAGE_SJJSWC_LOAD") + reportCount("PAGE_LJQLWC_LOAD") + reportCount("PAGE_CQSDWC_LOAD"));
        assertEquals(finished, prefLong("phone_speed_finish_time"));
        assertEquals(finished, prefLong("c_cleaner_finish_time"));
        assertEquals(finished, prefLong("super_power_finish_time"));
        assertEquals(1, adLogCount("MAIN_PHONE_OK_RESULT load xxl"));
        assertEquals(1, adLogCount("MAIN_CLEAN_OK_RESULT load xxl"));
        assertEquals(1, adLogCount("MAIN_POWER_OK_RESULT load xxl"));
    }

    /**
     * A video closed on a first privacy check, with the item list up and the scan not
     * started, finishes the check as the scan would; a close in phone speed-up's run finishes it.
     */
    @Test
    public void interstitialClosedMidRunFinishesTheJob() {
        AdNetwork.setFill(true);
        AdNetwork.setCloseAfter(2000); // closed at 4.5 s, the item list showing from 3 s
        Activity privacy = open(PrivacyRisksActivity.class, R.id.rl_privacy_risks).get();
        idleUntil(() -> shown(privacy, R.id.rl_dh_a));
        idleUntil(() -> shown(privacy, R.id.ll_dh_c));
        assertFalse(shown(privacy, R.id.rl_dh_a));
        assertFalse(shown(privacy, R.id.tv_btn));
        assertEquals("PAGE_FXJCWC_LOAD", lastReport());
        assertEquals(1, prefInt("privacy_risks_finish"));
        assertTrue(prefLong("privacy_risks_finish_time") > 0);

        Activity speed = open(PhoneSpeedActivity.class, R.id.rl_phone_speed).get();
        idleUntil(() -> shown(speed, R.id.ll_dh_c));
        assertEquals(1, prefInt("phone_speed_finish"));
        assertTrue(prefLong("phone_speed_finish_time") > 0);
    }

    /** A ready interstitial is shown without a load; taken out, it leaves the next page to load anew. */
    @Test
    public void readyInterstitialIsShownAtOnceAndTheNextPageLoadsAnew() {
        AdNetwork.setFill(true);
        AdManager.loadInterstitialAd(activity, LogAdType.MAIN_CLEAN, new Events());
        idle(AdNetwork.LOAD_MILLIS);
        AdNetwork.setFill(false);

        Activity cleaner = open(CCleanerActivity.class, R.id.rl_c_cleaner).get();
        assertTrue(shown(cleaner, R.id.rl_clear_finish));
        assertFalse(shown(cleaner, R.id.fl_sm));
        assertEquals(1, prefInt("c_cleaner_finish"));
        assertFalse(AdManager.isAdReady("cp_video"));

        Activity next = open(SuperPowerActivity.class, R.id.rl_super_power).get();
        assertTrue(shown(next, R.id.fl_fx));
        assertFalse(shown(next, R.id.rl_super_power));
        idle(3000);
        assertFalse(shown(next, R.id.rl_super_power));
    }
}
