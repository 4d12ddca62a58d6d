package com.yr.wifiyx.ui.home.activity;

import com.common.link.wifi.R;

/**
 * 病毒查杀: scans for a few seconds, then shows the result (virus_scan_finish for the home).
 */
public class VirusScanActivity extends TimedStepActivity {

    public VirusScanActivity() {
        super("virus_scan_finish", "正在查杀病毒", "查杀完成，未发现病毒");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_virus_scan;
    }
}
