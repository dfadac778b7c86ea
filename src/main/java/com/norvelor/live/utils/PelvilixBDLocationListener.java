package com.norvelor.live.utils;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.location.BDLocation;
import com.zalsatec.ykds.sys.utils.Logger;

import java.util.List;
import java.util.Locale;

/**
 * Locates the phone once: the newest last-known fix of the location providers, turned into a
 * province and city by the Geocoder. The city is stored as the GPS city and the result handed to
 * the callback on the UI thread (null when there is no fix).
 */
public class PelvilixBDLocationListener {
	private static final String TAG = "PelvilixBDLocation";

	public interface GPSExecutCity {
		void reBack(BDLocation location);
	}

	public PelvilixBDLocationListener(final Activity activity, final GPSExecutCity callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final BDLocation location = locate(activity);
				if (location != null && location.getCity() != null) {
					YKanDataUtils.setServiceGPS(activity, location.getCity());
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.reBack(location);
					}
				});
			}
		}).start();
	}

	private static BDLocation locate(Context ctx) {
		LocationManager manager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : manager.getProviders(true)) {
				Location l = manager.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
		} catch (SecurityException e) {
			Logger.e(TAG, "no location permission");
			return null;
		}
		if (best == null) {
			return null;
		}
		BDLocation location = new BDLocation();
		location.setLatitude(best.getLatitude());
		location.setLongitude(best.getLongitude());
		try {
			List<Address> addresses = new Geocoder(ctx, Locale.getDefault()).getFromLocation(best.getLatitude(),
					best.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address address = addresses.get(0);
				location.setProvince(address.getAdminArea());
				location.setCity(address.getLocality());
				location.setDistrict(address.getSubLocality());
			}
		} catch (Exception e) {
			Logger.e(TAG, "geocoder: " + e.getMessage());
		}
		return location;
	}
}
