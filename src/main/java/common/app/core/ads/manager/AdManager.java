package common.app.core.ads.manager;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.yr.wifiyx.widget.logreport.LogAdType;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import c.c.d.b.AdNetwork;
import c.c.d.b.c_2;
import c.c.d.b.s;

/**
 * Loads and shows the app's two ads through the ad network: the interstitial "cp_video" and the
 * native "xxl". A loaded ad is kept under its key until it is shown; showing takes it out, so the
 * next page loads anew.
 */
public class AdManager {

    private static final String TAG = "AdManager";
    private static final String KEY_INTERSTITIAL = "cp_video";
    private static final String KEY_NATIVE = "xxl";

    private static final Map<String, c_2> loadedAds = new HashMap<>();

    public static boolean isAdReady(String key) {
        return loadedAds.containsKey(key);
    }

    public static void loadInterstitialAd(Activity activity, LogAdType adType, InterstitialAdListener listener) {
        load(KEY_INTERSTITIAL, adType, listener::onLoaded, listener::onLoadFailed);
    }

    public static void loadNativeAd(Activity activity, LogAdType adType, AdResultListener listener) {
        load(KEY_NATIVE, adType, listener::onLoaded, listener::onLoadFailed);
    }

    public static void showInterstitialAd(Activity activity, LogAdType adType, AdCallback callback) {
        // A page left while its ad loaded shows nothing; the ad stays loaded for the next page.
        if (activity.isDestroyed()) {
            return;
        }
        c_2 ad = take(KEY_INTERSTITIAL, adType);
        if (ad == null) {
            return;
        }
        AdNetwork.showInterstitial(ad, showListener(callback::onAdShown, callback::onAdClosed));
    }

    public static void showNativeAd(Activity activity, ViewGroup container, LogAdType adType, BannerAdListener listener) {
        c_2 ad = take(KEY_NATIVE, adType);
        if (ad == null) {
            return;
        }
        AdNetwork.showNative(container, ad, showListener(listener::onAdShown, listener::onAdClosed));
    }

    private static void load(String key, LogAdType adType, Runnable onLoaded, Consumer<s> onFailed) {
        Log.i(TAG, adType + " load " + key);
        AdNetwork.load(key, new AdNetwork.LoadListener() {
            @Override
            public void onLoaded(c_2 ad) {
                loadedAds.put(key, ad);
                onLoaded.run();
            }

            @Override
            public void onFailed(s error) {
                Log.i(TAG, adType + " " + key + " failed: " + error);
                onFailed.accept(error);
            }
        });
    }

    private static AdNetwork.ShowListener showListener(Consumer<c_2> onShown, Consumer<c_2> onClosed) {
        return new AdNetwork.ShowListener() {
            @Override
            public void onShown(c_2 ad) {
                onShown.accept(ad);
            }

            @Override
            public void onClosed(c_2 ad) {
                onClosed.accept(ad);
            }
        };
    }

    /** Takes the loaded ad out of the cache; null when none is loaded. */
    private static c_2 take(String key, LogAdType adType) {
        Log.i(TAG, adType + " show " + key);
        return loadedAds.remove(key);
    }
}
