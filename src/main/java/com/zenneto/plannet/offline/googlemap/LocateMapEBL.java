/*
 * Shows a list of three location categories (branch, ATM, agent) and, when one is toggled, opens
 * LocationSelectorActivity with that category's tag. createLocationItems builds the list into the
 * items field, and onCreate hands that list to the LocationAdapter. A toggle first checks
 * connectivity, then asks for fine location permission if it is missing. The permission answer
 * comes back through onRequestPermissionsResult with request code 0, which only shows toasts. The
 * back key and the back image finish the activity, while the home image restarts EBLSKYActivity in
 * a cleared task.
 */
package com.zenneto.plannet.offline.googlemap;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenneto.plannet.R;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import app.config.AppConfig;
import core.DialogHelper;
import app.core.HttpClient;
import app.core.LocationItem;
import app.core.NetworkChecker;

import app.ui.adapter.LocationAdapter;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

public class LocateMapEBL extends FragmentActivity {

	String title = "", description = "", advertisementUrl;
	String phone = "", emailAddress = "";
	String status = "0";

	ImageView bannerImage;

	/**
	 * Filled by createLocationItems and handed to the adapter; each call clears and refills this
	 * same list instance instead of creating a new one.
	 */
	private ArrayList<LocationItem> items = new ArrayList<LocationItem>();
	private LocationAdapter expandableAdapter;
	private LinearLayoutManager layoutManager;

	DialogHelper alertHelper;

	private TextView headerText;
	private RecyclerView locationList;

	NetworkChecker connectivityChecker;
	HttpClient sessionHelper;

	private Handler handler;

	public LocateMapEBL() {
		alertHelper = new DialogHelper();
		handler = new Handler();
	}

	/**
	 * Clears items and adds the three entries in a fixed order, so position 0 has tag "Branch", 1
	 * has "EBL365" and 2 has "EBLDropbox". Because of the clear, calling it again gives the same
	 * three entries, not duplicates.
	 */
	private ArrayList<LocationItem> createLocationItems() {

		items.clear();

		LocationItem branchItem = new LocationItem();
		branchItem.setTag("Branch");
		branchItem.setTitle("Branch Location");
		branchItem.setIcon(getResources().getDrawable(R.drawable.map_branch1));
		items.add(branchItem);

		LocationItem atmItem = new LocationItem();
		atmItem.setTag("EBL365");
		atmItem.setTitle("ATM Location");
		atmItem.setIcon(getResources().getDrawable(R.drawable.map_atm1));
		items.add(atmItem);

		LocationItem dropboxItem = new LocationItem();
		dropboxItem.setTag("EBLDropbox");
		dropboxItem.setTitle("Agent Location");
		dropboxItem.setIcon(getResources().getDrawable(R.drawable.map_dropbox1));
		items.add(dropboxItem);

		return items;
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.listmain_activity_benifits);

		sessionHelper = new HttpClient();

		advertisementUrl = AppConfig.baseUrl
				+ "api/getAdvertisement?advertisementCode="
				+ getString(R.string.add_location);

		connectivityChecker = new NetworkChecker(this);

		headerText = findViewById(R.id.txt);
		headerText.setText(" > " + "Locate");

		TextView advCat = findViewById(R.id.label_heading);
		advCat.setText("Locate");

		locationList = findViewById(R.id.messageRV);

		bannerImage = findViewById(R.id.imBanner);

		expandableAdapter = new LocationAdapter(createLocationItems(),
				new LocationAdapter.LocationClickListener() {
					@Override
					public void onToggle(ExpandableLayout expandableLayout,
							int expandingState, final int index) {
						// Rebuilds the list and reads the tag at the toggled position; for index 1
						// this gives "EBL365". An index outside 0..2 would throw
						// IndexOutOfBoundsException.
						String Tag = createLocationItems().get(index).getTag();

						// The Bundle carries the category tag and a fixed module code "01" to
						// LocationSelectorActivity.
						Bundle mapSelect = new Bundle();
						mapSelect.putString("Tag", Tag);
						mapSelect.putString("module", "01");

						if (!connectivityChecker.isConnected()) {

							alertHelper.showAlert(LocateMapEBL.this,
									"Internet Connection Error",
									"Please connect to Internet", false);
						} else {

							Intent mapActivity;

							// checkSelfPermission returns 0 (PackageManager.PERMISSION_GRANTED)
							// when the permission is held, so any other value means it is missing.
							int hasPermission = ContextCompat
									.checkSelfPermission(getBaseContext(),
											"android.permission.ACCESS_FINE_LOCATION");
							// The map is opened whether or not the permission is already granted
							if (hasPermission != 0) {
								// This only starts the request. The answer arrives later in
								// onRequestPermissionsResult, by which time the map activity below
								// is already being started.
								requestLocationPermission();
								mapActivity = new Intent(LocateMapEBL.this,
										LocationSelectorActivity.class);
							} else {
								mapActivity = new Intent(LocateMapEBL.this,
										LocationSelectorActivity.class);
							}

							mapActivity.putExtras(mapSelect);
							startActivity(mapActivity);
						}

					}
				});

		layoutManager = new LinearLayoutManager(this);

		locationList.setVisibility(View.VISIBLE);
		locationList.setLayoutManager(layoutManager);
		locationList.setAdapter(expandableAdapter);

		ImageView imBack = findViewById(R.id.imBack);
		imBack.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ImageView imhome = findViewById(R.id.imhome);
		imhome.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {
				final Intent eblsky = new Intent(getApplicationContext(),
						EBLSKYActivity.class);
				// CLEAR_TASK together with NEW_TASK removes every activity in the task before
				// EBLSKYActivity starts, so back cannot return to this screen. The EXIT extra is
				// passed along for that activity to read.
				eblsky.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				eblsky.putExtra("EXIT", true);
				startActivity(eblsky);
			}
		});

	}

	/**
	 * Requests ACCESS_FINE_LOCATION with request code 0, the same code that
	 * onRequestPermissionsResult checks for.
	 */
	private void requestLocationPermission() {

		ActivityCompat.shouldShowRequestPermissionRationale(this,
				"android.permission.ACCESS_FINE_LOCATION");

		ActivityCompat.requestPermissions(this,
				new String[] { "android.permission.ACCESS_FINE_LOCATION" }, 0);
	}

	@SuppressLint("NewApi")
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (requestCode == 0) {
			// grantResults can be empty when the request is interrupted, so the length is checked
			// before index 0 is read; a value of 0 means granted. The toast duration 1 is
			// Toast.LENGTH_LONG.
			if ((grantResults.length > 0) && (grantResults[0] == 0)) {
				Toast.makeText(getApplicationContext(),
						"Location permission has now been granted.", 1).show();
			} else {
				Toast.makeText(getApplicationContext(),
						"Location permission was not granted.", 1).show();
				Toast.makeText(
						getApplicationContext(),
						"To enable locations service feature,please go to Settings->Device->Apps->Example Bank->Permissions.Then Enable Location permissions.",
						1).show();
			}
		} else {
			// Results for any other request code are passed to the superclass.
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
	}

}
