/*
 * Shows the device's current latitude and longitude and passes them to a map screen. On creation
 * it checks connectivity. Without a connection it shows an alert and does nothing else. With one,
 * getMyCurrentLocation fills the coordinate fields from a cached fix, and onCreate shows them.
 * Then a click listener is attached that sends the coordinate strings to MapsActivity. After the
 * coordinates are read, the same method reverse-geocodes them into address fields.
 */
package com.nb.getcurrentlocation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

public class MainActivity extends Activity {

	/**
	 * These stay null until a fix is found, and onCreate relies on that null check before filling
	 * the text views.
	 */
	private Double MyLat, MyLong;
	/**
	 * The coordinate strings start empty, so a map launch after a failed lookup sends empty
	 * extras. The address fields stay null if geocoding throws.
	 */
	private String str_lat = "", str_long = "", str_street, str_state, str_city, str_zipcode;
	private TextView tv_lat, tv_long;
	private Button btn_show_map;

	private Location location;
	private Boolean flag = false;
	private boolean gps_enabled = false;
	private boolean network_enabled = false;

	ConnectionDetector cd;
	/**
	 * Static and overwritten on every onCreate with the latest connectivity result.
	 */
	public static boolean isconnect = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main);

		btn_show_map = findViewById(R.id.btn_layout_main_map);
		tv_lat = findViewById(R.id.tv_layout_main_lat);
		tv_long = findViewById(R.id.tv_layout_main_long);

		// check Internet Connection
		cd = new ConnectionDetector(getApplicationContext());
		isconnect = cd.isConnectingToInternet();

		// Built before the branch but used only when there is no connection.
		AlertDialogManager alert = new AlertDialogManager(MainActivity.this);

		// Check if Internet present
		if (!isconnect) {
			// Internet Connection is not present
			alert.showAlertDialog(MainActivity.this, "Internet Connection Error",
					"Please connect to working Internet connection", false);
		} else {

			// start of code for getting lat and long
			getMyCurrentLocation();
			if (MyLat != null && MyLong != null) {

				tv_lat.setText("Latitude: " + str_lat);
				tv_long.setText("Longitude: " + str_long);
			}

			// Registered only in the connected branch; otherwise the button has no click handler.
			btn_show_map.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(MainActivity.this, MapsActivity.class);
					// Trimmed decimal strings from String.valueOf, for example "51.5074", or empty
					// when no fix was found.
					i.putExtra("nicklat", str_lat.trim());
					i.putExtra("nicklong", str_long.trim());
					startActivity(i);
				}
			});
		}
	}

	/**
	 * Every callback is empty; the listener only gives requestLocationUpdates something to
	 * register, and it is removed later in the same call.
	 */
	public class MyLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location loc) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status,
				Bundle extras) {

		}
	}

	// Reads the last known position and resolves its address
	@SuppressWarnings("static-access")
	protected void getMyCurrentLocation() {

		LocationManager locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		LocationListener locListener = new MyLocationListener();

		// An exception leaves the flag at its previous value, which is false on the first call.
		try {
			gps_enabled = locManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
		}
		try {
			network_enabled = locManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
		}

		if (gps_enabled)
			locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0,
					0, locListener);
		if (gps_enabled)
			location = locManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		// The network provider is consulted only when GPS is off or had no cached fix, so GPS wins
		// when both have one.
		if (network_enabled && location == null)
			locManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 0, 0, locListener);
		if (network_enabled && location == null)
			location = locManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location != null) {
			MyLat = location.getLatitude();
			MyLong = location.getLongitude();
			str_lat = String.valueOf(MyLat);
			str_long = String.valueOf(MyLong);

		} else {
			// Falls back to scanning every provider, including disabled ones.
			Location loc = getLastKnownLocation(MainActivity.this);
			if (loc != null) {
				MyLat = loc.getLatitude();
				MyLong = loc.getLongitude();
				str_lat = String.valueOf(MyLat);
				str_long = String.valueOf(MyLong);
			}
		}

		// Unregistered before returning, so no updates arrive after this method.
		locManager.removeUpdates(locListener); // removes the updates
												// from location listener
		try {

			Geocoder geocoder = new Geocoder(this, Locale.getDefault());
			// Asks for at most one address. If there are no coordinates, or the list is empty, the
			// resulting exception lands in the catch below.
			List<Address> addresses = geocoder.getFromLocation(
					MyLat, MyLong, 1);

			str_street = addresses.get(0).getAddressLine(0);
			str_zipcode = addresses.get(0).getPostalCode();
			str_state = addresses.get(0).getAdminArea();
			str_city = addresses.get(0).getLocality();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Picks a last known location among all providers; once the chosen one
	// comes from an enabled provider, disabled providers are skipped
	public static Location getLastKnownLocation(Context context) {
		Location location = null;
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Iteration follows the order that getAllProviders returns.
		List<String> providers = locationManager.getAllProviders();
		boolean bestProviderEnabled = false;
		for (String provider : providers) {
			if (bestProviderEnabled && !locationManager.isProviderEnabled(provider)) {
				continue;
			}
			Location l2 = locationManager.getLastKnownLocation(provider);

			if (l2 == null) {
				continue;
			}
			// A candidate is skipped when the kept fix's accuracy radius is at most the
			// candidate's and the candidate is at most 600000 ms (10 minutes) newer; an older
			// candidate gives a negative difference and always passes the time test.
			if (location != null && location.getAccuracy() <= l2.getAccuracy()
					&& l2.getTime() - location.getTime() <= 600000L) {
				continue;
			}
			// Example: the kept fix has 20 m accuracy. A 50 m candidate 5 minutes newer is
			// skipped. The same candidate 15 minutes newer replaces it.
			location = l2;
			bestProviderEnabled = locationManager.isProviderEnabled(provider);
		}
		return location;
	}
}
