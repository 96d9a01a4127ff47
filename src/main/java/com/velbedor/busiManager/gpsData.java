/*
 * Gets the device position once, as a "lat,lng" string. init tries the GPS provider and then the
 * network provider. Each try registers the shared listener for updates and reads the last known
 * fix, and a cached fix sets the string at once. Otherwise the listener sets it on the next fix
 * and unregisters. Until either happens, getGpsData returns null.
 */
package com.velbedor.busiManager;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class gpsData {

	private LocationManager locationManager;
	private LocationListener locationListener;

	private Activity mActivity;
	private String mLatitudeLongitude;
	private String provider;
	private Location location;

	public gpsData(Activity activity) {

		mActivity = activity;
		locationManager = (LocationManager) mActivity
				.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Asks for a fine, free, low-power provider without altitude or bearing; with enabledOnly set,
	 * getBestProvider can return null, and then the network provider is used.
	 */
	private void getProvider() {

		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(false);
		criteria.setPowerRequirement(Criteria.POWER_LOW);

		provider = locationManager.getBestProvider(criteria, true);

		if (provider == null) {
			provider = LocationManager.NETWORK_PROVIDER;
		}
	}

	private boolean startLocation(String type) {
		boolean res = false;
		Location l = null;

		try {
			l = locationManager.getLastKnownLocation(type);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// One listener is reused for every provider, so a single removeUpdates call cancels all of
		// its registrations.
		if (locationListener == null)
		locationListener = new LocationListener() {
			
			@Override
			public void onLocationChanged(Location location) {
				updateWithNewLocation(location);
				
			}

			@Override
			public void onProviderDisabled(String provider) {
				
			}

			@Override
			public void onProviderEnabled(String provider) {
				
			}

			@Override
			public void onStatusChanged(String provider, int status,	Bundle extras) {
				
			}
			
		};
		
		try {
			// Uses a 500 ms minimum interval and a 0 m minimum distance. A failure, such as a
			// SecurityException without location permission, is only printed.
			locationManager.requestLocationUpdates(type, 500, 0, locationListener);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The result shows only whether a cached fix existed, not whether registration worked.
		if(l != null){
			location = l;
			res = true;
		}

		return res;
	}
	
	private void updateWithNewLocation(Location location) {
		
		if (location != null) {
			double lat = location.getLatitude();
			double lng = location.getLongitude();
			// Default double formatting is used, so 48.1 and 11.5 give "48.1,11.5"; removing the
			// updates makes this a one-time reading.
			mLatitudeLongitude = lat + "," + lng;

			locationManager.removeUpdates(locationListener);
		} else {
			mLatitudeLongitude = "";
		}
	}

	public String getGpsData(){
		return mLatitudeLongitude;
	}
	
	public void init(){

		if (startLocation(LocationManager.GPS_PROVIDER)) {
			updateWithNewLocation(location);
		} else if (startLocation(LocationManager.NETWORK_PROVIDER)) {
			updateWithNewLocation(location);
		}
	}
}
