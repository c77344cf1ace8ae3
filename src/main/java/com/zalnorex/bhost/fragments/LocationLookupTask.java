/*
 * Turns the device's last network location into a place name on a background thread and stores it
 * in RecordFragment.location. doInBackground takes a LocationManager as its first parameter. It
 * asks Geocoder for one address and joins the locality and country into one string, or yields null
 * when nothing usable is found.
 */
package com.zalnorex.bhost.fragments;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

final class LocationLookupTask extends AsyncTask {
    private LocationManager locationManager;
    final RecordFragment fragment;

    LocationLookupTask(RecordFragment fragment) {
        this.fragment = fragment;
    }

    LocationLookupTask(RecordFragment fragment, byte unused) {
        this(fragment);
    }

    private String lookupLocality(LocationManager... managers) {
        String country = null;
        // Only the first manager is read and kept.
        this.locationManager = managers[0];
        // If the fragment is not added or no manager was given, the result stays null.
        if (this.fragment.isAdded() && this.locationManager != null) {
            Location l = this.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // Without a cached network fix, no geocoding is attempted.
            if (l == null) {
                return null;
            }
            Geocoder g;
            if (this.fragment.getActivity() != null) {
                g = new Geocoder(this.fragment.getActivity(), Locale.getDefault());
            } else {
                g = null;
            }
            if (g != null && l != null) {
                try {
                    // At most one address is requested; an IOException from the geocoder is
                    // printed and leaves the result null.
                    List<Address> addressList = g.getFromLocation(l.getLatitude(), l.getLongitude(), 1);
                    if (addressList.size() > 0) {
                        String city = addressList.get(0).getLocality();
                        if (city == null) {
                            city = "";
                        }
                        String countryName = addressList.get(0).getCountryName();
                        // Worked cases: "Paris" and "France" give "Paris, France"; a city alone
                        // gives the city; a country alone is kept; both empty give null. A null
                        // country name throws NullPointerException, which is caught below and
                        // leaves null.
                        if (!city.isEmpty() && countryName.isEmpty()) {
                            countryName = city;
                        } else if (!city.isEmpty() || countryName.isEmpty()) {
                            if (!city.isEmpty() && !countryName.isEmpty()) {
                                countryName = city + ", " + countryName;
                            } else {
                                countryName = null;
                            }
                        }
                        country = countryName;
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return country;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.lookupLocality((LocationManager) params[0]);
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Runs on the main thread, so a null result overwrites any earlier location.
        this.fragment.location = (String) result;
    }
}
