/*
 * Runs in the background to turn the network provider's last known location into a city, postal
 * code and country code, written straight into SignUpSecondStepActivity's fields. The caller
 * passes a LocationManager as the first execute argument. Those fields are the task's only output,
 * since nothing happens on completion.
 */
package com.zalnorex.bhost.activities.authentication;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;

import java.util.List;
import java.util.Locale;

final class LocationGeocodeTask extends AsyncTask {
	private LocationManager locationManager;
	final SignUpSecondStepActivity signUpActivity;

	private LocationGeocodeTask(SignUpSecondStepActivity signUpActivity) {
		this.signUpActivity = signUpActivity;
	}

	/**
	 * The byte argument is ignored and only forwards to the private constructor.
	 */
	LocationGeocodeTask(SignUpSecondStepActivity signUpActivity, byte unused) {
		this(signUpActivity);
	}

	private Void geocodeLastLocation(LocationManager... args) {
		locationManager = args[0];
		Location lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		Geocoder geocoder = new Geocoder(signUpActivity.getApplicationContext(), Locale.getDefault());

		try {
			// Asks for at most one address; a missing last location or a geocoder failure throws
			// inside the try, is only logged, and leaves the fields untouched.
			List<Address> addresses = geocoder.getFromLocation(lastLocation.getLatitude(), lastLocation.getLongitude(), 1);

			if (addresses.size() > 0) {
				signUpActivity.city = addresses.get(0).getLocality();
				signUpActivity.zipCode = addresses.get(0).getPostalCode();
				signUpActivity.country = addresses.get(0).getCountryCode();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return null;
	}

	@Override
	protected final Object doInBackground(Object[] args) {
		return geocodeLastLocation((LocationManager[])args);
	}

	@Override
	protected final void onPostExecute(Object result) {
	}
}
