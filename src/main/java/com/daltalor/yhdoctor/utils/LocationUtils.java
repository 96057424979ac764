/*
 * Uses the newest last-known fix from the enabled providers without asking for a new one. It
 * stores the coordinates and street in static fields that any caller can read, then calls the
 * listener on the calling thread. When no provider has a fix, only onLoadFail is called and the
 * statics keep their old values.
 */
package com.daltalor.yhdoctor.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.daltalor.yhdoctor.interf.OnLocationCityListener;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 定位：取最近一次定位结果，填入经纬度和街道地址后回调 onLocationCity，没有定位结果时回调 onLoadFail
 */
public class LocationUtils {

    public static double latitude;
    public static double longitude;
    public static String locationStreet;

    public static void initLocation(Context context, OnLocationCityListener listener) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            // Passing true lists only the enabled providers.
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                // Keeps the fix with the latest time across providers. Providers with no fix are
                // skipped.
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (location == null) {
            listener.onLoadFail();
            return;
        }
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        // Cleared so that a failed or empty geocode leaves no street from an earlier call.
        locationStreet = "";
        try {
            // Asks for one address. Geocoder blocks the calling thread while it looks the address
            // up.
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null) {
                locationStreet = addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Called even when geocoding fails, in which case locationStreet is empty.
        listener.onLocationCity();
    }
}
