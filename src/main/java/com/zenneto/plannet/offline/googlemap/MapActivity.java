/*
 * Shows a single map marker at a coordinate passed in through intent extras. onCreate parses
 * Latitude and Longitude into markerPosition and asks the MapFragment for its map asynchronously.
 * The callback then adds the marker, titled with the category name, address and city, and zooms to
 * it.
 */
package com.zenneto.plannet.offline.googlemap;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.zenneto.plannet.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapActivity extends Activity {

	private GoogleMap googleMap;
	private static LatLng markerPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_map);

		String description = getIntent().getStringExtra("Category Name");
		String latitude = getIntent().getStringExtra("Latitude");
		String longitude = getIntent().getStringExtra("Longitude");
		String address = getIntent().getStringExtra("Address");
		String city = getIntent().getStringExtra("City");

		// Both extras must be present and numeric. Double.valueOf throws NullPointerException on
		// null and NumberFormatException on text such as "abc", which ends onCreate.
		Double lat = Double.valueOf(latitude);
		Double lng = Double.valueOf(longitude);
		markerPosition = new LatLng(lat, lng);

		// The layout must contain a MapFragment with id map; a missing fragment gives null, and a
		// different fragment type fails the cast.
		MapFragment mapFragment = (MapFragment) getFragmentManager()
				.findFragmentById(R.id.map);
		mapFragment.getMapAsync(new OnMapReadyCallback() {

			@Override
			public void onMapReady(GoogleMap map) {
				// A null Category Name, Address or City extra shows up as the word "null" in the
				// marker title, because string concatenation converts null that way.
				googleMap = map;

				// The map is only usable once this callback has delivered it
				Marker newMarker = googleMap
						.addMarker(new MarkerOptions().position(markerPosition).title(
								description + "\n" + address + "\n" + city));

				// Zoom level 15 is applied at once, and then the same zoom is animated over 2000
				// ms with no completion callback.
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(markerPosition, 15));

				newMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker));

				googleMap.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
			}
		});

	}

}
