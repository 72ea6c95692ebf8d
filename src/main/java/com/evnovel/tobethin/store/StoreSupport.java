/*
 * Reports whether the store can be reached, judged only by the device's active network connection.
 */
package com.evnovel.tobethin.store;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class StoreSupport {

    /**
     * The store is online while a network connection is up.
     */
    public static boolean isAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as
        // unavailable.
        return info != null && info.isConnected();
    }
}
