package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Baidu location SDK's LocationClient: once started it hands its listeners, on
 * the main thread, a BDLocation built from the newest last known location of the platform
 * LocationManager's enabled providers (GPS only when the option opens it), or one with an error
 * type when there is none (62) or no location permission is held (167). The address parts come
 * from the platform Geocoder when it has an answer. With a scan span of 1000 ms or more a fix
 * follows every span until stop.
 */
public final class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            deliver();
            if (started && option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    private final Runnable once = new Runnable() {
        @Override
        public void run() {
            if (started) {
                deliver();
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * A new span takes effect after the next fix.
     */
    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    /**
     * The first fix comes once the main thread is free.
     */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(tick);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(tick);
        handler.removeCallbacks(once);
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Asks for one fix now. Returns 0, or 1 when the client is not started.
     */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.post(once);
        return 0;
    }

    private void deliver() {
        BDLocation location = locate();
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
    }

    private boolean granted(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    private BDLocation locate() {
        if (!granted(Manifest.permission.ACCESS_FINE_LOCATION) && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return BDLocation.failure(BDLocation.TypeServerError);
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return BDLocation.failure(BDLocation.TypeCriteriaException);
        }
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            if (LocationManager.GPS_PROVIDER.equals(provider) && !option.isOpenGps()) {
                continue;
            }
            try {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            } catch (SecurityException e) {
                // This provider needs the permission that is not held.
            }
        }
        if (best == null) {
            return BDLocation.failure(BDLocation.TypeCriteriaException);
        }
        int type = LocationManager.GPS_PROVIDER.equals(best.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        android.location.Address found = platformAddress(best);
        Address address = null;
        String describe = null;
        if (found != null) {
            String city = found.getLocality() != null ? found.getLocality() : found.getSubAdminArea();
            address = new Address(found.getAddressLine(0), found.getCountryName(), found.getCountryCode(),
                    found.getAdminArea(), city, null, found.getSubLocality(), found.getThoroughfare());
            if (found.getFeatureName() != null) {
                describe = "在" + found.getFeatureName() + "附近";
            }
        }
        return new BDLocation(type, best.getLatitude(), best.getLongitude(),
                best.hasAccuracy() ? best.getAccuracy() : 0.0F, best.hasBearing() ? best.getBearing() : -1.0F,
                best.getTime() > 0 ? best.getTime() : System.currentTimeMillis(), address, describe);
    }

    private android.location.Address platformAddress(Location location) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<android.location.Address> list = new Geocoder(context, Locale.CHINA)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (list != null && !list.isEmpty()) {
                return list.get(0);
            }
        } catch (Exception e) {
            // No platform answer: the fix has no address.
        }
        return null;
    }
}
