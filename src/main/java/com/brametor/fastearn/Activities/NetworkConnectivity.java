/*
 * Keeps one shared instance that registers a single system callback for networks with internet
 * capability. Each onAvailable and onLost is turned into a state change posted to the main looper.
 * Listeners get the current state once when they are added and again on every change, so a late
 * listener does not have to wait for the next event. configure must be called before
 * startNetworkMonitor, because registration uses the ConnectivityManager it stores.
 */
package com.brametor.fastearn.Activities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the device's internet connection and tells its listeners, on the main thread, whether
 * it is still being checked, lost or there.
 */
public class NetworkConnectivity {
    private static NetworkConnectivity sharedNetworkConnectivity;
    private final List<NetworkMonitorListener> listeners = new ArrayList<>();
    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Null until the first answer arrives: the check is in progress
    private Boolean connected;

    /**
     * The method is synchronized, so two threads making the first call at the same moment still
     * get one instance.
     */
    public static synchronized NetworkConnectivity sharedNetworkConnectivity() {
        if (sharedNetworkConnectivity == null) {
            sharedNetworkConnectivity = new NetworkConnectivity();
        }
        return sharedNetworkConnectivity;
    }

    public void configure(Context context) {
        // The application context is used, so the stored manager does not hold on to whichever
        // activity called configure.
        connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void startNetworkMonitor() {
        // A second call returns at once, so the callback is registered no more than once per
        // instance.
        if (networkCallback != null) {
            return;
        }
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                // Posting moves the state change from the system's callback thread to the main
                // thread, where listeners are told.
                mainHandler.post(() -> setConnected(true));
            }

            @Override
            public void onLost(@NonNull Network network) {
                mainHandler.post(() -> setConnected(false));
            }
        };
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        connectivityManager.registerNetworkCallback(request, networkCallback);
    }

    public void addNetworkMonitorListener(NetworkMonitorListener listener) {
        listeners.add(listener);
        tell(listener);
    }

    public void removeNetworkMonitorListener(NetworkMonitorListener listener) {
        listeners.remove(listener);
    }

    /**
     * A change is sent even when the value is the same. Two networks becoming available give two
     * connectionEstablished calls.
     */
    private void setConnected(boolean connected) {
        this.connected = connected;
        // The loop runs over a copy, so a listener that removes itself inside its callback does
        // not cause a ConcurrentModificationException.
        for (NetworkMonitorListener listener : new ArrayList<>(listeners)) {
            tell(listener);
        }
    }

    private void tell(NetworkMonitorListener listener) {
        // connected has three states. null means no callback has arrived yet, true means a network
        // was last reported available, and false means one was last reported lost.
        if (connected == null) {
            listener.connectionCheckInProgress();
        } else if (connected) {
            listener.connectionEstablished();
        } else {
            listener.connectionLost();
        }
    }
}
