package com.zalnorex.bhost.audio;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.io.IOException;
import java.util.List;

/**
 * Resolves a street address once the first GPS fix arrives.
 */
public final class LocationHelper implements GpsStatus.Listener
{
    static String lastAddress;
    private final Context context;
    public final LocationManager locationManager;
    public final LocationListener listener;
    
    static {
        // Shared by all instances; starts out null.
        LocationHelper.lastAddress = null;
    }
    
    public LocationHelper(final Context context, final LocationListener gpsListener) {
        this.context = context;
        this.locationManager = (LocationManager)this.context.getSystemService(Context.LOCATION_SERVICE);
        this.listener = gpsListener;
    }
    
    /**
     * Returns null without a last known location, "" when the geocoder finds nothing or fails,
     * else the address lines.
     */
    final String lookupAddress(final String provider) {
        String result = null;
        final Location lastKnownLocation = this.locationManager.getLastKnownLocation(provider);
        if (lastKnownLocation != null) {
            result = "";
            try {
                final List<Address> fromLocation = new Geocoder(this.context).getFromLocation(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude(), 1);
                if (fromLocation != null && fromLocation.size() > 0) {
                    final Address address = fromLocation.get(0);
                    final StringBuffer sb = new StringBuffer();
                    for (int i = 0; i <= address.getMaxAddressLineIndex(); ++i) {
                        // Each line is followed by a space, so the result ends with one.
                        sb.append(address.getAddressLine(i)).append(" ");
                    }
                    result = sb.toString();
                }
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }
    
    @Override
    public final void onGpsStatusChanged(final int event) {
        if (event == GpsStatus.GPS_EVENT_FIRST_FIX) {
            // Updates stop at the first fix, so the address is looked up only once.
            this.locationManager.removeUpdates(this.listener);
            new AddressThread(this).start();
        }
    }
}
