package common.app.core.ads.report;

import android.util.Log;

import com.yr.wifiyx.widget.logreport.LogInnerType;

/**
 * The inner event log: one line per event in the Android log.
 */
public class LogReporter {

    private static final String TAG = "LogReporter";

    public static void report(LogInnerType type) {
        Log.i(TAG, type.name());
    }

    public static void report(LogInnerType type, String value) {
        Log.i(TAG, type + " " + value);
    }

}
