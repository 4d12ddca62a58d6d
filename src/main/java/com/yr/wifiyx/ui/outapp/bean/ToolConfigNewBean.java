package com.yr.wifiyx.ui.outapp.bean;

/**
 * The tools' settings, read with Gson from assets/tool_config.json. Times are in seconds.
 */
public class ToolConfigNewBean {

    public ToolBean TOOL_ONE_KEY_ACCELERATION;
    public ToolBean TOOL_MOBILE_ACCELERATION;
    public ToolBean TOOL_SUPER_POWER_SAVING;
    public ToolBean TOOL_MOBILE_PHONE_COOLING;
    public ToolBean TOOL_GARBAGE_CLEAN_TIME;

    public static class ToolBean {
        /** Cooldown or boost length, in seconds. */
        public int time;
        public int min;
        public int max;
        public int electricityMin;
        public int electricityMax;
        /** Use time range, in seconds. */
        public int useTimeMin;
        public int useTimeMax;
    }
}
