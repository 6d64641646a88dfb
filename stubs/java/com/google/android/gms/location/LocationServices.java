/*
 * Stand-in for Google Play services' location entry point, which needs Google Play services on
 * the device. It hands out the stand-in FusedLocationProviderClient, which answers from Android's
 * own LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
