package com.fenmebex.library.location;

import android.content.Context;
import android.text.TextUtils;

import com.fenmebex.yichang.R;

/**
 * A located position with the address the platform geocoder found for it (the address parts stay
 * null when it found none).
 */
public class LocationInfo {

    private double latitude;
    private double longitude;
    private String city;
    private String street;
    private String address;

    public LocationInfo(double latitude, double longitude, String city, String street, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.street = street;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * With shortName the trailing "市" is dropped, so "宜昌市" gives "宜昌". An unknown city gives
     * the locate-failed text.
     */
    public String getCity(Context context, boolean shortName) {
        if (TextUtils.isEmpty(city)) {
            return context.getString(R.string.locate_failed);
        }
        if (shortName && city.length() > 1 && city.endsWith("市")) {
            return city.substring(0, city.length() - 1);
        }
        return city;
    }

    public String getStreet() {
        return street;
    }

    public String getAddress() {
        return address;
    }
}
