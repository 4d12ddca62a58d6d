package common.app.core.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes clicks on to the wrapped listener, dropping a click that comes within
 * {@link #MIN_CLICK_INTERVAL} ms of the last one passed on (a double tap opens a page once).
 */
public class SafeClickListener implements View.OnClickListener {

    public static final long MIN_CLICK_INTERVAL = 800;

    private final View.OnClickListener listener;
    private long lastClickTime = -MIN_CLICK_INTERVAL;

    public SafeClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        listener.onClick(v);
    }
}
