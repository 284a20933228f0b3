/*
 * Wraps a single Baidu LocationClient created from the given context. Listener registration,
 * options, start and stop are passed straight to that client. The class keeps no state of its own,
 * so any call order or threading rule is that of LocationClient. To unregister, pass the same
 * listener object that was registered.
 */
package com.example.exhibition.location;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * The home screen's location service: one LocationClient, configured and started through it.
 */
public class LocationService {
    private final LocationClient client;

    public LocationService(Context context) {
        client = new LocationClient(context);
    }

    public void registerListener(BDAbstractLocationListener listener) {
        client.registerLocationListener(listener);
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        client.unRegisterLocationListener(listener);
    }

    public void setLocationOption(LocationClientOption option) {
        client.setLocOption(option);
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }
}
