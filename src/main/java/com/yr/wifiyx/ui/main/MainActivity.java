/*
 * Marks the home tab as the current page in NetworkState, then hosts HomeFragment in the content
 * view.
 */
package com.yr.wifiyx.ui.main;

import android.app.Activity;
import android.os.Bundle;

import com.yr.wifiyx.widget.tab.TabType;

import app.home.fragment.HomeFragment;
import common.app.core.network.NetworkState;

/**
 * The launcher: shows the home screen.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetworkState.currentPage = TabType.TAB_HOME_TYPE.type;
        // On recreation the fragment manager restores the earlier HomeFragment; adding another
        // would stack a second one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commit();
        }
    }
}
