/*
 * The device's network state as the connect client sees it, from ConnectivityManager.
 */
package com.ixnotec.connect.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixnotec.connect.comm.CommandQueue;

/**
 * Answers CommandQueue's connection status by asking the system on each call, so no network state
 * is kept between calls.
 */
public class Connectivity implements CommandQueue.ConnectionStatus {

    private final Context context;

    public Connectivity(Context context) {
        this.context = context;
    }

    @Override
    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing manager or no active network gives null and so false; a network that exists
        // but is not yet connected also gives false.
        return info != null && info.isConnected();
    }
}
