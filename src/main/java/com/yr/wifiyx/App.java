/*
 * onCreate fills NetworkState before anything else runs: first the tool config from assets, then
 * the current network, then two receivers. The connectivity receiver repeats the network read on
 * each change. The power receiver sets the enter_activity_from_out_app preference that
 * ActivityHelper.handleBack reads, so leaving the charge page returns to the home screen.
 */
package com.yr.wifiyx;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.gson.Gson;
import com.yr.wifiyx.ui.home.activity.ChargeSpeedActivity;
import com.yr.wifiyx.ui.outapp.bean.ToolConfigNewBean;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import common.app.core.event.MessageEvent;
import common.app.core.network.NetworkState;
import common.app.core.util.PreferenceUtils;

/**
 * The app: loads the tool config, keeps NetworkState's network current (posting
 * "network_state_info" on a change), and opens the charge speed-up page when a charger is
 * connected.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        loadToolConfig();
        // Read once now, because the receiver fires only on later changes; starting offline
        // matches NetworkState's defaults and posts nothing, while starting online posts once.
        updateNetworkState();
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateNetworkState();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PreferenceUtils.putBoolean(context, "enter_activity_from_out_app", true);
                // NEW_TASK is needed because the start comes from the application, not an
                // activity.
                startActivity(new Intent(context, ChargeSpeedActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
    }

    private void loadToolConfig() {
        // Try-with-resources closes the stream; a missing asset is only logged and leaves
        // toolConfig null, while malformed JSON makes Gson throw JsonSyntaxException, which is not
        // caught.
        try (Reader reader = new InputStreamReader(getAssets().open("tool_config.json"), StandardCharsets.UTF_8)) {
            NetworkState.toolConfig = new Gson().fromJson(reader, ToolConfigNewBean.class);
        } catch (IOException e) {
            Log.w("App", "tool_config.json not read", e);
        }
    }

    private void updateNetworkState() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as
        // disconnected.
        boolean connected = info != null && info.isConnected();
        String type;
        if (!connected) {
            type = "无网络";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            type = "WiFi";
        } else {
            type = info.getTypeName() != null ? info.getTypeName() : "移动网络";
        }
        // Either field differing counts: Wi-Fi to mobile while connected posts, and a repeated
        // broadcast with the same state does not.
        boolean changed = connected != NetworkState.isConnected || !type.equals(NetworkState.networkType);
        // Stored before posting, so subscribers that read NetworkState see the new values.
        NetworkState.isConnected = connected;
        NetworkState.networkType = type;
        if (changed) {
            EventBus.getDefault().post(new MessageEvent("network_state_info", type));
        }
    }
}
