package com.fenmebex.library.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Locates the device once with Android's LocationManager and turns the fix into an address with
 * the platform Geocoder. The last result and the state are kept for the whole process, so views
 * can reuse them.
 */
public class LocationEngine {

    private static final long TIMEOUT_MILLIS = 30 * 1000;

    private static LocateStatus sLocateStatus = LocateStatus.UNINITIALIZED;
    private static LocationInfo sCachedLocation;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<LocationListener> mListeners = new ArrayList<>();
    private final LocationManager mLocationManager;

    private final android.location.LocationListener mSystemListener = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            mHandler.removeCallbacks(mTimeoutRunnable);
            resolveAddress(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            mLocationManager.removeUpdates(mSystemListener);
            notifyError(LocateErrorType.TIMEOUT_ERROR, "定位超时");
        }
    };

    private LocationEngine(Context context) {
        mContext = context.getApplicationContext();
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationEngine create(Context context) {
        return new LocationEngine(context);
    }

    public static LocateStatus getLocateStatus(Context context) {
        return sLocateStatus;
    }

    public static LocationInfo getCachedLocation() {
        return sCachedLocation;
    }

    /**
     * True when the GPS or the network provider is switched on.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Listeners are told once, of the next result, and then dropped. A null listener is skipped.
     */
    public LocationEngine registerListener(LocationListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
        return this;
    }

    /**
     * @param refresh false answers at once from the cached location when there is one; true
     *                always asks for a new fix.
     */
    public void startLocation(boolean refresh) {
        if (!refresh && sCachedLocation != null) {
            notifySuccess(sCachedLocation);
            return;
        }
        sLocateStatus = LocateStatus.ONGOING;
        // The network provider answers faster indoors, so it is tried before GPS.
        String provider = null;
        if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        }
        if (provider == null) {
            notifyError(LocateErrorType.NETWORK_ERROR, "定位服务未开启");
            return;
        }
        try {
            mLocationManager.requestSingleUpdate(provider, mSystemListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            notifyError(LocateErrorType.NETWORK_ERROR, "没有定位权限");
            return;
        }
        mHandler.postDelayed(mTimeoutRunnable, TIMEOUT_MILLIS);
    }

    /**
     * The geocoder blocks on the network, so it runs on its own thread. A fix without an address
     * still counts as a success.
     */
    private void resolveAddress(final Location location) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String city = null;
                String street = null;
                String address = null;
                try {
                    List<Address> addresses = new Geocoder(mContext, Locale.CHINA)
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && addresses.size() > 0) {
                        Address found = addresses.get(0);
                        city = found.getLocality();
                        street = found.getThoroughfare();
                        address = found.getAddressLine(0);
                    }
                } catch (IOException e) {
                    // 无地址信息时仅返回经纬度
                }
                final LocationInfo info = new LocationInfo(location.getLatitude(), location.getLongitude(),
                        city, street, address);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sCachedLocation = info;
                        notifySuccess(info);
                    }
                });
            }
        }).start();
    }

    private void notifySuccess(LocationInfo info) {
        sLocateStatus = LocateStatus.SUCCESS;
        List<LocationListener> listeners = new ArrayList<>(mListeners);
        mListeners.clear();
        for (LocationListener listener : listeners) {
            listener.onSuccess(info);
        }
    }

    private void notifyError(LocateErrorType errorType, String errorDesc) {
        sLocateStatus = LocateStatus.FAILED;
        List<LocationListener> listeners = new ArrayList<>(mListeners);
        mListeners.clear();
        for (LocationListener listener : listeners) {
            listener.onError(errorType, errorDesc);
        }
    }
}
