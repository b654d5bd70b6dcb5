/*
 * Shows a map of a position passed in the launching intent. The activity reads the latitude and
 * longitude extras and loads them into a WebView that fills the screen.
 */
package com.nb.getcurrentlocation;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class MapsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView wv_map = new WebView(this);
		setContentView(wv_map);

		// Both extras are strings spliced into the URL as given, so a missing extra appears there
		// as null.
		String str_lat = getIntent().getStringExtra("nicklat");
		String str_long = getIntent().getStringExtra("nicklong");

		// OpenStreetMap centred on the fix with a marker; its map needs JavaScript
		wv_map.getSettings().setJavaScriptEnabled(true);
		wv_map.loadUrl("https://www.openstreetmap.org/?mlat=" + str_lat + "&mlon="
				+ str_long + "#map=16/" + str_lat + "/" + str_long);
	}
}
