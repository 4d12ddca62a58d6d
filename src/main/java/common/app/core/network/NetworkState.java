package common.app.core.network;

import com.yr.wifiyx.ui.outapp.bean.ToolConfigNewBean;

/**
 * App-wide state: the current network (kept by the Application), the tool config loaded from
 * assets/tool_config.json, the current page, and the times of day ("HH:mm:ss") at which the
 * home screen moves its tool cards.
 */
public class NetworkState {

    /** "WiFi" on Wi-Fi, otherwise the name of the network type; never null. */
    public static String networkType = "无网络";
    public static boolean isConnected = false;
    public static ToolConfigNewBean toolConfig;
    public static String currentPage = "";

    public static String phoneCoolingTimeA = "12:00:00";
    public static String phoneCoolingTimeB = "18:00:00";
    public static String cCleanerStartTime = "10:00:00";
    public static String cCleanerCheckTime = "16:00:00";
    public static String privacyRisksCheckTime = "14:00:00";
    public static String phoneSpeedCheckTime = "11:00:00";
    public static String virusScanStartTime = "09:00:00";
    public static String virusScanCheckTime = "15:00:00";
    public static String superPowerCheckTime = "20:00:00";

    /** Cooldowns of the privacy check and the virus scan, in milliseconds. */
    public static long privacyRisksDuration = 2 * 60 * 60 * 1000L;
    public static long virusScanDuration = 2 * 60 * 60 * 1000L;
}
