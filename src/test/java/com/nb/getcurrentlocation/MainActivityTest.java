/*
 * Robolectric tests that start MainActivity with shadowed location and connectivity services. They
 * check the coordinate labels, the map button, the connection error dialog, the choice of best
 * last-known fix and the URL MapsActivity loads. Providers, fixes and network state are set before
 * the activity's setup runs, because that is when it reads them.
 */
package com.nb.getcurrentlocation;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Resolves to MainActivity, as the first test asserts.
	 */
	private final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	/**
	 * Two fixes at different places with equal accuracy and time 0, so a test can tell which one
	 * was used from the coordinates in the labels.
	 */
	private final Location gps = fix(GPS_PROVIDER, 52.52, 13.405, 5, 0);
	private final Location network = fix(NETWORK_PROVIDER, 48.85, 2.35, 5, 0);

	/**
	 * Time is in milliseconds, so 540000 is nine minutes and 660000 is eleven.
	 */
	private static Location fix(String provider, double lat, double lng, float accuracy, long time) {
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(accuracy);
		l.setTime(time);
		return l;
	}

	// Robolectric starts with the network provider off
	private static void locations(Context context, boolean gpsOn, Location... fixes) {
		ShadowLocationManager lm = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
		lm.setProviderEnabled(GPS_PROVIDER, gpsOn);
		// Network stays enabled in every call, so only gpsOn changes which providers are
		// available.
		lm.setProviderEnabled(NETWORK_PROVIDER, true);
		// Each fix is stored under its own provider, and a provider keeps any fix set by an
		// earlier call on the same context.
		for (Location l : fixes)
			lm.setLastKnownLocation(l.getProvider(), l);
	}

	// Starts MainActivity from the launcher intent with these last fixes
	private MainActivity start(boolean gpsOn, Location... fixes) {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch);
		// Must come before setup(), which runs onCreate through onResume, where the activity reads
		// these fixes.
		locations(main.get(), gpsOn, fixes);
		return main.setup().get();
	}

	private static void assertLabels(MainActivity main, String lat, String lng) {
		assertEquals(lat, ((TextView) main.findViewById(R.id.tv_layout_main_lat)).getText().toString());
		assertEquals(lng, ((TextView) main.findViewById(R.id.tv_layout_main_long)).getText().toString());
	}

	@Test
	public void gpsFixShowsInBothLabels() {
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		assertLabels(start(true, gps, network), "Latitude: 52.52", "Longitude: 13.405");
	}

	@Test
	public void networkFixShowsWhenGpsIsOff() {
		assertLabels(start(false, gps, network), "Latitude: 48.85", "Longitude: 2.35");
	}

	@Test
	public void noFixKeepsTheLayoutText() {
		// With no fixes the labels keep their layout text, yet the map button still starts an
		// activity.
		MainActivity main = start(true);
		assertLabels(main, "Latitude: unknown", "Longitude: unknown");
		main.findViewById(R.id.btn_layout_main_map).performClick();
		assertNotNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void bestFixIsTheMoreAccurateUnlessTheOtherIsOverTenMinutesNewer() {
		// Robolectric lists gps first, so the network fix is the candidate
		locations(app, true, fix(GPS_PROVIDER, 1, 1, 800, 0), network);
		// GPS accuracy 800 against network 5, both at time 0, so the more accurate network fix
		// wins.
		assertEquals(NETWORK_PROVIDER, MainActivity.getLastKnownLocation(app).getProvider());
		// Network is nine minutes newer but less accurate (800 against 5), which is under the
		// ten-minute limit, so GPS is kept.
		locations(app, true, gps, fix(NETWORK_PROVIDER, 2, 2, 800, 540000));
		assertEquals(GPS_PROVIDER, MainActivity.getLastKnownLocation(app).getProvider());
		// The GPS fix from the previous call remains; network is now eleven minutes newer, so it
		// wins despite accuracy 800.
		locations(app, true, fix(NETWORK_PROVIDER, 2, 2, 800, 660000));
		assertEquals(NETWORK_PROVIDER, MainActivity.getLastKnownLocation(app).getProvider());
	}

	@Test
	public void noConnectionShowsTheErrorDialogAndReadsNoFix() {
		// A Wi-Fi network that is available but not connected.
		NetworkInfo down = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, false);
		// Both a missing network and this unconnected one must show the dialog. In either case no
		// labels are filled and no click listener is set on the map button.
		for (NetworkInfo info : new NetworkInfo[] { null, down }) {
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
			MainActivity main = start(true, gps);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Internet Connection Error", shadowOf(dialog).getTitle().toString());
			assertEquals("Please connect to working Internet connection", shadowOf(dialog).getMessage().toString());
			assertLabels(main, "Latitude: unknown", "Longitude: unknown");
			assertFalse(main.findViewById(R.id.btn_layout_main_map).hasOnClickListeners());
		}
	}

	@Test
	public void showMapLoadsTheFixInMapsActivity() {
		MainActivity main = start(true, gps);
		main.findViewById(R.id.btn_layout_main_map).performClick();
		// The click's intent is fed to a real MapsActivity so the URL it loads can be checked.
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(MapsActivity.class.getName(), started.getComponent().getClassName());
		MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, started).setup().get();
		// The shadow WebView records the last URL passed to loadUrl.
		String url = shadowOf((WebView) shadowOf(maps).getContentView()).getLastLoadedUrl();
		assertTrue(url, url.contains("52.52") && url.contains("13.405"));
	}
}
