/*
 * Opens a system settings screen by its intent action.
 */
package common.app.core.util;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class WifiPageLauncher {

    /** Opens the system Wi-Fi settings. */
    public static void openWifiSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // Lets a non-activity context, such as the application, start the screen; without it such
        // a start throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
