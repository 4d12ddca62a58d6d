/*
 * Stand-in for the ad network SDK, outside code that can't be had here (an ad service is not
 * rebuilt). It fills no ad unless a test's own call to setFill(true) tells it to, and answers on
 * the main looper, a load after LOAD_MILLIS as a network's round trip would: a filled interstitial
 * reports shown, then closed (at once, or as long after as a test's setCloseAfter says, as a user
 * watching it would); a filled native ad is a plain view put into the given container that
 * reports shown.
 */
package c.c.d.b;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdNetwork {

    public interface LoadListener {
        void onLoaded(c_2 ad);

        void onFailed(s error);
    }

    public interface ShowListener {
        void onShown(c_2 ad);

        void onClosed(c_2 ad);
    }

    public static final long LOAD_MILLIS = 2500;

    private static boolean fill = false;
    private static long closeAfter = 0;

    /** Only a test calls this: true makes every later load fill. */
    public static void setFill(boolean fill) {
        AdNetwork.fill = fill;
    }

    /** Only a test calls this: how long a shown interstitial stays open before it closes. */
    public static void setCloseAfter(long millis) {
        closeAfter = millis;
    }

    public static void load(String placement, LoadListener listener) {
        boolean filled = fill;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (filled) {
                listener.onLoaded(new c_2(placement));
            } else {
                listener.onFailed(new s(3, "no fill"));
            }
        }, LOAD_MILLIS);
    }

    public static void showInterstitial(c_2 ad, ShowListener listener) {
        post(() -> listener.onShown(ad));
        new Handler(Looper.getMainLooper()).postDelayed(() -> listener.onClosed(ad), closeAfter);
    }

    public static void showNative(ViewGroup container, c_2 ad, ShowListener listener) {
        post(() -> {
            TextView view = new TextView(container.getContext());
            view.setText("广告");
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(Color.parseColor("#9E9E9E"));
            view.setMinHeight(120);
            container.removeAllViews();
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            listener.onShown(ad);
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
