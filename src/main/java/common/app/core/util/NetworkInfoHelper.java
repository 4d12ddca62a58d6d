/*
 * Returns the WifiInfo of the current Wi-Fi connection from the system WifiManager.
 */
package common.app.core.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkInfoHelper {

    /** The connected Wi-Fi's info (SSID and so on). */
    public static WifiInfo getWifiInfo(Context context) {
        // Asked through the application context, so the WifiManager holds no activity.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo();
    }
}
