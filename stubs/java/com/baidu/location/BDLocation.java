/*
 * Stand-in for the Baidu location SDK's BDLocation: one result of a LocationClient, made from an
 * android.location.Location fix and, when the option asks for it, the android.location.Address
 * that Geocoder gives for it.
 */
package com.baidu.location;

import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private static final int USER_INDOOR_UNKNOWN = -1;
    private static final int OPERATORS_UNKNOWN = 0;
    private static final int GPS_ACCURACY_UNKNOWN = 0;
    private static final int GPS_ACCURACY_GOOD = 1;
    private static final int GPS_ACCURACY_MID = 2;
    private static final int GPS_ACCURACY_BAD = 3;

    int locType;
    private final Location fix;
    private Address address;
    private String locationDescribe;
    private final List<Poi> poiList = new ArrayList<>();

    /** A result without a fix, of the given failure type. */
    BDLocation(int locType) {
        this.locType = locType;
        this.fix = null;
    }

    BDLocation(Location fix) {
        this.fix = fix;
        this.locType = LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
    }

    /** Takes the first address as this location's, and the others' feature names as places near it. */
    void setAddresses(List<Address> addresses, boolean describe) {
        if (addresses == null || addresses.isEmpty()) {
            return;
        }
        address = addresses.get(0);
        if (describe) {
            locationDescribe = address.getFeatureName();
        }
        for (Address near : addresses) {
            if (near.getFeatureName() != null) {
                poiList.add(new Poi(near.getFeatureName()));
            }
        }
    }

    public int getLocType() {
        return locType;
    }

    public String getLocTypeDescription() {
        switch (locType) {
            case TypeGpsLocation:
                return "GPS location";
            case TypeNetWorkLocation:
                return "network location";
            case TypeNetWorkException:
                return "address lookup failed: network error";
            default:
                return "no location provider gave a fix";
        }
    }

    public String getTime() {
        long time = fix != null ? fix.getTime() : System.currentTimeMillis();
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    public double getLatitude() {
        return fix != null ? fix.getLatitude() : 0;
    }

    public double getLongitude() {
        return fix != null ? fix.getLongitude() : 0;
    }

    public float getRadius() {
        return fix != null ? fix.getAccuracy() : 0;
    }

    public boolean hasAltitude() {
        return fix != null && fix.hasAltitude();
    }

    public double getAltitude() {
        return hasAltitude() ? fix.getAltitude() : 0;
    }

    /** Speed in km/h. */
    public float getSpeed() {
        return fix != null ? fix.getSpeed() * 3.6f : 0;
    }

    /** Bearing in degrees, -1 when the fix has none. */
    public float getDirection() {
        return fix != null && fix.hasBearing() ? fix.getBearing() : -1;
    }

    public int getSatelliteNumber() {
        return fix != null && fix.getExtras() != null ? fix.getExtras().getInt("satellites") : 0;
    }

    public int getGpsAccuracyStatus() {
        if (locType != TypeGpsLocation || !fix.hasAccuracy()) {
            return GPS_ACCURACY_UNKNOWN;
        }
        float meters = fix.getAccuracy();
        return meters <= 10 ? GPS_ACCURACY_GOOD : meters <= 50 ? GPS_ACCURACY_MID : GPS_ACCURACY_BAD;
    }

    /** Indoor or outdoor can't be told from a fix. */
    public int getUserIndoorState() {
        // Always -1 (unknown) in this stub, unlike the Baidu SDK, which can report the user as
        // indoors or outdoors.
        return USER_INDOOR_UNKNOWN;
    }

    /** The mobile operator isn't looked up. */
    public int getOperators() {
        // Always 0 (unknown) in this stub, unlike the Baidu SDK, which reports the carrier when it
        // can tell.
        return OPERATORS_UNKNOWN;
    }

    public String getCountryCode() {
        return address != null ? address.getCountryCode() : null;
    }

    public String getCountry() {
        return address != null ? address.getCountryName() : null;
    }

    /** The postal code stands for the city code. */
    public String getCityCode() {
        // Gives the geocoded postal code in this stub, unlike the Baidu SDK, whose city code is
        // Baidu's own city number.
        return address != null ? address.getPostalCode() : null;
    }

    public String getCity() {
        return address != null ? address.getLocality() : null;
    }

    public String getDistrict() {
        return address != null ? address.getSubLocality() : null;
    }

    public String getStreet() {
        return address != null ? address.getThoroughfare() : null;
    }

    public String getAddrStr() {
        return address != null && address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }
}
