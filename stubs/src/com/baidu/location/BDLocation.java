package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the Baidu location SDK's BDLocation: one fix (type 61 from GPS, 161 from other
 * providers) or a failure (62: no location to be had, 167: no location permission), whose
 * coordinates are then Double.MIN_VALUE as in the SDK.
 */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private static final Address NO_ADDRESS = new Address(null, null, null, null, null, null, null, null);

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final float direction;
    private final String time;
    private final Address address;
    private final String locationDescribe;

    /**
     * This constructor is package-private here, so only code in this package, such as this stub's
     * LocationClient, can build a BDLocation; the SDK's BDLocation has public constructors and
     * setters that an app can use to make its own.
     */
    BDLocation(int locType, double latitude, double longitude, float radius, float direction, long timeMillis,
               Address address, String locationDescribe) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.direction = direction;
        this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(timeMillis));
        this.address = address != null ? address : NO_ADDRESS;
        this.locationDescribe = locationDescribe;
    }

    static BDLocation failure(int locType) {
        return new BDLocation(locType, Double.MIN_VALUE, Double.MIN_VALUE, 0.0F, -1.0F, System.currentTimeMillis(),
                null, null);
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    /**
     * Degrees clockwise from north, or -1 when not known.
     */
    public float getDirection() {
        return direction;
    }

    /**
     * The fix's time as "yyyy-MM-dd HH:mm:ss".
     */
    public String getTime() {
        return time;
    }

    public Address getAddress() {
        return address;
    }

    public String getAddrStr() {
        return address.address;
    }

    public String getCountry() {
        return address.country;
    }

    public String getCountryCode() {
        return address.countryCode;
    }

    public String getProvince() {
        return address.province;
    }

    public String getCity() {
        return address.city;
    }

    public String getCityCode() {
        return address.cityCode;
    }

    public String getDistrict() {
        return address.district;
    }

    public String getStreet() {
        return address.street;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    @Override
    public String toString() {
        return "BDLocation{locType=" + locType + ", latitude=" + latitude + ", longitude=" + longitude
                + ", radius=" + radius + ", time=" + time + ", addr=" + address.address + "}";
    }
}
