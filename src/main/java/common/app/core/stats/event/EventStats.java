package common.app.core.stats.event;

import android.content.Context;
import android.util.Log;

import com.yr.wifiyx.widget.logreport.LogInnerType;

/**
 * Event statistics: one line per event in the Android log, with the page it came from.
 */
public class EventStats {

    private static final String TAG = "EventStats";

    public static void reportEvent(Context context, LogInnerType type) {
        Log.i(TAG, context.getClass().getSimpleName() + " " + type);
    }

    public static void reportEventWithValue(Context context, LogInnerType type, String value) {
        Log.i(TAG, context.getClass().getSimpleName() + " " + type + " " + value);
    }
}
