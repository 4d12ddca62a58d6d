package common.app.core.page.helper;

import android.app.Activity;
import android.content.Intent;

import com.yr.wifiyx.ui.main.MainActivity;

import common.app.core.util.PreferenceUtils;

public class ActivityHelper {

    /**
     * Called when a page is left by its back arrow or key. A page opened from outside the app
     * (enter_activity_from_out_app) leaves to the home screen.
     */
    public static void handleBack(Activity activity) {
        if (PreferenceUtils.getBoolean(activity, "enter_activity_from_out_app", false)) {
            activity.startActivity(new Intent(activity, MainActivity.class));
        }
    }
}
