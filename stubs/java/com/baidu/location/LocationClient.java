/*
 * Stand-in for the Baidu location SDK's LocationClient: finds one location per start() with
 * Android's own services instead of Baidu's. The fix is the last known one of the GPS or network
 * provider, else the first single update of either; the address, when the option asks for it,
 * comes from android.location.Geocoder on a background thread. Listeners get the BDLocation on
 * the main thread, unless stop() came first. Without a provider or the permission the result is
 * TypeCriteriaException; a failed address lookup gives TypeNetWorkException.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Unlike Baidu's client, which locates through its own positioning service, this one takes its fix
 * from Android's LocationManager and prefers a cached last-known fix, which can be old, over a
 * fresh one; the location mode in the option is never read here.
 */
public class LocationClient {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private static final int MAX_ADDRESSES = 5;
    private static final ExecutorService GEOCODING = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "location-geocoding");
        thread.setDaemon(true);
        return thread;
    });

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private LocationManager manager;
    private LocationListener pending;
    private volatile boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : PROVIDERS) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null) {
                    locate(fix);
                    return;
                }
            }
            pending = new LocationListener() {
                @Override
                public void onLocationChanged(Location fix) {
                    if (pending == this) {
                        manager.removeUpdates(this);
                        pending = null;
                        locate(fix);
                    }
                }
            };
            boolean asked = false;
            for (String provider : PROVIDERS) {
                if (manager.isProviderEnabled(provider)) {
                    manager.requestSingleUpdate(provider, pending, Looper.getMainLooper());
                    asked = true;
                }
            }
            if (asked) {
                return;
            }
            pending = null;
        } catch (SecurityException | IllegalArgumentException e) {
            if (pending != null) {
                manager.removeUpdates(pending);
                pending = null;
            }
        }
        deliver(new BDLocation(BDLocation.TypeCriteriaException));
    }

    public void stop() {
        started = false;
        if (pending != null) {
            manager.removeUpdates(pending);
            pending = null;
        }
    }

    private void locate(final Location fix) {
        final LocationClientOption asked = option;
        final BDLocation location = new BDLocation(fix);
        if (!asked.needsAddress() && !asked.needsLocationDescribe()) {
            deliver(location);
            return;
        }
        GEOCODING.execute(() -> {
            try {
                location.setAddresses(new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), MAX_ADDRESSES),
                        asked.needsLocationDescribe());
            } catch (IOException e) {
                location.locType = BDLocation.TypeNetWorkException;
            }
            deliver(location);
        });
    }

    private void deliver(final BDLocation location) {
        main.post(() -> {
            if (started) {
                for (BDAbstractLocationListener listener : listeners) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
