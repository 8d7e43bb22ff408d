/*
 * Shows a list of locations in one of three fetched categories, filtered by a category spinner and
 * a division spinner, and opens MapActivity for a tapped row. Picking a category installs a fresh
 * division adapter and listener. Picking a division then either starts a LocationLoader thread,
 * when that category's cached JSONObject is still null, or re-filters the cached object on the UI
 * thread through loadBranches, loadAtms or loadDropboxes. The loader checks connectivity on a
 * second thread, fetches through ApiEndpoints and fills the shared locations list with the same
 * per-division filter. It then steps a progress bar for about five seconds before posting a new
 * MyRowAdapter to the ListView. The selected names, the three cached JSON objects, jsonArray and
 * locations are instance fields shared by the spinner callbacks, the loader thread and the row
 * click handler.
 */
package com.zenneto.plannet.offline.googlemap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.config.AppConfig;
import app.core.ApiEndpoints;
import app.core.MapLocation;

import com.zenneto.plannet.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;

import app.ui.adapter.MyRowAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in instance fields, so the cached responses belong to one activity instance and
 * start out null again whenever a new instance is created.
 */
public class LocationSelectorActivity extends androidx.fragment.app.FragmentActivity {
    /**
     * Its adapter is replaced rather than updated on every load, so each filter pass ends by
     * constructing a new MyRowAdapter and setting it here.
     */
    private ListView listView;
    /**
     * Holds the adapter most recently set on listView; the row click handler reads items from it
     * by position, so it must stay the adapter currently attached.
     */
    private MyRowAdapter locationAdapter;
    /**
     * Made visible when a LocationLoader starts, stepped from 10 to 100 in tens, then hidden; the
     * loader changes it only through posts to handler.
     */
    private ProgressBar progressBar;
    /**
     * The category spinner keeps one listener for the activity's life, while the division spinner
     * gets a new adapter and a new listener every time a category position from 0 to 3 is picked.
     */
    Spinner categorySpinner, divisionSpinner;

    /**
     * Loaded once in onCreate; the category listener indexes it by spinner position, and
     * CategorySpinnerAdapter reads it by position for each row's text.
     */
    private String[] categories; //holds spinner data

    /**
     * Reassigned from R.array.Divisions on each handled category pick. The division listeners
     * index it, and the filters compare the chosen entry with literal names such as "All" and
     * "Dhaka", so the resource entries must match those spellings exactly to select any rows.
     */
    private String[] divisions;

    /**
     * Starts empty and is set from categories on each category pick; it is handed to each new
     * LocationLoader, whose run compares it with three literal category names to choose what to
     * fetch.
     */
    private String selectedCategory = "";

    /**
     * Starts empty and is read at the moment of use, not captured, by both the load methods and
     * the loader thread; a loader therefore fetches and filters with whatever value the field
     * holds when it reaches those steps.
     */
    private String selectedDivision = "";

    /**
     * The no-argument constructor binds to the Looper of the thread that builds the activity
     * object, the main thread, so every Runnable the loader posts here runs on the UI thread where
     * views may be changed.
     */
    private final Handler handler = new Handler();
    /**
     * Length of each of the ten sleeps in the loader's progress loop; at 500 the bar needs about
     * 5000 ms to go from 10 to 100 once any fetch has finished.
     */
    private int delayMillis = 500;

    /**
     * Each filter pass appends the name of every element it keeps to the list for that category,
     * in addition to adding a MapLocation to locations; the filter passes shown here add to these
     * lists but do not clear them.
     */
    ArrayList<String> branchNames = new ArrayList<>();
    ArrayList<String> atmNames = new ArrayList<>();
    ArrayList<String> dropboxNames = new ArrayList<>();

    /**
     * Receives the category array pulled from a cached or freshly fetched response; each load
     * method and each loader pass overwrites it before iterating.
     */
    JSONArray jsonArray = null;

    /**
     * Field names read from every kept element for its coordinates, first address line and city; a
     * missing field makes getString throw JSONException, which ends the current filter pass.
     */
    private static String longitudeKey = "Longitude";
    private static String latitudeKey = "Latitude";
    private static String addressKey = "AddressLine1";
    private static String cityKey = "City";

    /**
     * One list shared by every filter pass and every MyRowAdapter built here; each pass clears it
     * when the category array is present and then refills it with the elements that match the
     * division.
     */
    private ArrayList<MapLocation> locations = new ArrayList<>();

    /**
     * Per-category caches of the last fetched response; null means not fetched yet, and that null
     * test is what makes a division pick start a LocationLoader instead of calling the matching
     * load method.
     */
    JSONObject branchJson = null;
    JSONObject atmJson = null;
    JSONObject dropboxJson = null;

    /**
     * Builds the views, installs both spinner levels and the row click handler, then selects the
     * category named by the launching intent so the category listener builds the matching division
     * spinner.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requesting a window feature after content has been added throws, so this call has to
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.listmain_activity_location);

        categorySpinner = findViewById(R.id.spinnerCategory);
        divisionSpinner = findViewById(R.id.spinnerDivision);

        // Both spinners are forced visible here, whatever visibility the layout gives them.
        divisionSpinner.setVisibility(View.VISIBLE);
        categorySpinner.setVisibility(View.VISIBLE);

        TextView heading = findViewById(R.id.label_heading);
        // The heading is a fixed string and does not change with the chosen category or division.
        heading.setText( "Locate Sample Bank");

        progressBar = findViewById(R.id.progressBar);

        listView = findViewById(R.id.list);

//      This is to render the labels in the spinner
        categories = getResources().getStringArray(R.array.Category);

        // CategorySpinnerAdapter inflates its own rows, so the layout id passed here only
        // satisfies the ArrayAdapter constructor; the array handed over sets how many rows the
        // spinner has.
        categorySpinner.setAdapter(new CategorySpinnerAdapter(
                this, R.layout.custom_spinner,
                categories));

        // Runs on the UI thread for each category pick. Positions 0 to 3 each reload divisions and
        // install a new DivisionSpinnerAdapter and division listener. Position 0's listener only
        // records the division; positions 1, 2 and 3 tie division picks to the branch, ATM and
        // dropbox caches. A position above 3 only updates and logs selectedCategory, leaving the
        // previous division adapter and listener in place.
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stored before any branch below runs, so a LocationLoader started later by a
                // division pick receives this category name.
                selectedCategory = categories[i];
                Log.e("InputCategory Selected inside spinner : ", selectedCategory.toString());

                // Position 0 gets a division listener that records the chosen name but neither
                // fetches nor filters, so the list keeps whatever rows it showed before.
                if (i == 0) {
                    divisions = getResources().getStringArray(R.array.Divisions);
                    List<String> dhaka = Arrays.asList(divisions);
                    // A new adapter starts the division spinner again at its first entry, which
                    // every listener below handles by only recording the name, so swapping
                    // adapters does not by itself trigger a fetch.
                    divisionSpinner.setAdapter(new DivisionSpinnerAdapter(
                            LocationSelectorActivity.this, R.layout.custom_spinner,
                            divisions));

                    // Replaces any earlier division listener, so a division pick is always
                    // interpreted under the category chosen most recently.
                    divisionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // The inner parameter i hides the category position here and is the
                            // division index; storing the name is the whole effect for category
                            // position 0.
                            selectedDivision = divisions[i];
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                }

                // Category position 1 ties division picks to branchJson and loadBranches; a
                // LocationLoader started from here fetches branches because selectedCategory then
                // holds the branch name.
                if (i == 1) {
                    divisions = getResources().getStringArray(R.array.Divisions);
                    List<String> dhaka = Arrays.asList(divisions);
                    divisionSpinner.setAdapter(new DivisionSpinnerAdapter(
                            LocationSelectorActivity.this, R.layout.custom_spinner,
                            divisions));

                    divisionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // Index 0 only records the name; indexes 1 to 8 record it and then
                            // fetch or re-filter; any index above 8 matches no test, so
                            // selectedDivision is left unchanged and nothing loads.
                            if (i == 0) {
                                selectedDivision = divisions[i];
                            }

                            if (i == 1) {
                                selectedDivision = divisions[i];

                                // The first pick finds branchJson null and starts a worker thread
                                // that fetches and fills it; later picks reuse the stored
                                // response. Example: picking index 2 and then index 3 fetches
                                // once, then filters the same stored response again for the second
                                // name.
                                if (branchJson == null) {
                                    // The loader copies selectedCategory when it is built but
                                    // reads selectedDivision only when its run reaches the fetch
                                    // and the filter.
                                    new Thread(new LocationLoader(selectedCategory)).start();
                                } else {
                                    // Runs on the UI thread with no network call and rebuilds the
                                    // list from the stored response for the newly recorded
                                    // division.
                                    loadBranches();
                                }
                            }

                            // Each of the following indexes repeats index 1 exactly; only the
                            // recorded name differs, and the filter turns that name into a test on
                            // the element's division code.
                            if (i == 2) {
                                selectedDivision = divisions[i];

                                // branchJson is assigned only after a loader's network call
                                // returns, so picks made before then each start their own
                                // LocationLoader.
                                if (branchJson == null) {
                                    new Thread(new LocationLoader(selectedCategory)).start();
                                } else {
                                    loadBranches();
                                }
                            }

                            if (i == 3) {
                                selectedDivision = divisions[i];

                                // The null test is the only cache check, so once branchJson is set
                                // no later division pick fetches branches again while this
                                // activity instance lives.
                                if (branchJson == null) {
                                    new Thread(new LocationLoader(selectedCategory)).start();
                                } else {
                                    loadBranches();
                                }
                            }

                            if (i == 4) {
                                selectedDivision = divisions[i];

                                // The stored response is filtered locally for each division even
                                // though the fetch itself was given the division that was selected
                                // at the time.
                                if (branchJson == null) {
                                    new Thread(new LocationLoader(selectedCategory)).start();
                                } else {
                                    loadBranches();
                                }
                            }

                            if (i == 5) {
                                selectedDivision = divisions[i];

                                // Index 5 takes the same path; which elements survive depends only
                                // on the name stored just above.
                                if (branchJson == null) {
                                    new Thread(new LocationLoader(selectedCategory)).start();
                                } else {
                                    loadBranches();
                                }
                            }

                            if (i == 6) {
                                selectedDivision = divisions[i];

                                // Same fetch-or-filter choice as the earlier indexes, keyed on
                                // branchJson.
                                if (branchJson == null) {
                                    new Thread(new LocationLoader(selectedCategory)).start();
                                } else {
                                    loadBranches();
                                }
                            }

                            if (i == 7) {
                                selectedDivision = divisions[i];

                                // Same fetch-or-filter choice as the earlier indexes, keyed on
                                // branchJson.
                                if (branchJson == null) {
                                    new Thread(new LocationLoader(selectedCategory)).start();
                                } else {
                                    loadBranches();
                                }
                            }

                            if (i == 8) {
                                selectedDivision = divisions[i];

                                // Index 8 is the last handled position; a Divisions resource with
                                // more entries would need further tests here for those entries to
                                // load anything.
                                if (branchJson == null) {
                                    new Thread(new LocationLoader(selectedCategory)).start();
                                } else {
                                    loadBranches();
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                }

                // Category position 2 mirrors position 1 with atmJson and loadAtms; the loader
                // started here chooses its fetch from the category name it was given, not from
                // this position.
                if (i == 2) {
                    divisions = getResources().getStringArray(R.array.Divisions);
                    List<String> dhaka = Arrays.asList(divisions);
                    divisionSpinner.setAdapter(new DivisionSpinnerAdapter(
                            LocationSelectorActivity.this, R.layout.custom_spinner,
                            divisions));

                    divisionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            if (i == 0) {
                                selectedDivision = divisions[i];
                            }

                            if (i == 1) {
                                selectedDivision = divisions[i];

                                // Only atmJson is checked, so a cached branch or dropbox response
                                // does not prevent the ATM fetch.
                                if (atmJson == null) {
                                    new Thread(new LocationLoader(selectedCategory)).start();
                                } else {
                                    // Filters the stored ATM response on the UI thread for the
                                    // division just recorded.
                                    loadAtms();
                                }
                            }

                            if (i == 2) {
                                selectedDivision = divisions[i];

                                // Picks made before the first ATM loader has stored its response
                                // each start another loader.
                                if (atmJson == null) {
                                    new Thread(new LocationLoader(selectedCategory)).start();
                                } else {
                                    loadAtms();
                                }
                            }

                            if (i == 3) {
                                selectedDivision = divisions[i];

                                // Same fetch-or-filter choice, keyed on atmJson.
                                if (atmJson == null) {
                                    new Thread(new LocationLoader(selectedCategory)).start();
                                } else {
                                    loadAtms();
                                }
                            }

                            if (i == 4) {
                                selectedDivision = divisions[i];

                                // Same fetch-or-filter choice, keyed on atmJson.
                                if (atmJson == null) {
                                    new Thread(new LocationLoader(selectedCategory)).start();
                                } else {
                                    loadAtms();
                                }
                            }

                            if (i == 5) {
                                selectedDivision = divisions[i];

                                // Same fetch-or-filter choice, keyed on atmJson.
                                if (atmJson == null) {
                                    new Thread(new LocationLoader(selectedCategory)).start();
                                } else {
                                    loadAtms();
                                }
                            }

                            if (i == 6) {
                                selectedDivision = divisions[i];

                                // Same fetch-or-filter choice, keyed on atmJson.
                                if (atmJson == null) {
                                    new Thread(new LocationLoader(selectedCategory)).start();
                                } else {
                                    loadAtms();
                                }
                            }

                            if (i == 7) {
                                selectedDivision = divisions[i];

                                // Same fetch-or-filter choice, keyed on atmJson.
                                if (atmJson == null) {
                                    new Thread(new LocationLoader(selectedCategory)).start();
                                } else {
                                    loadAtms();
                                }
                            }

                            if (i == 8) {
                                selectedDivision = divisions[i];

                                // Same fetch-or-filter choice, keyed on atmJson; index 8 is the
                                // last one handled.
                                if (atmJson == null) {
                                    new Thread(new LocationLoader(selectedCategory)).start();
                                } else {
                                    loadAtms();
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                }

                // Category position 3 ties division picks to dropboxJson and loadDropboxes in the
                // same pattern as the two previous positions.
                if (i == 3) {
                    divisions = getResources().getStringArray(R.array.Divisions);
                    List<String> dhaka = Arrays.asList(divisions);
                    divisionSpinner.setAdapter(new DivisionSpinnerAdapter(
                            LocationSelectorActivity.this, R.layout.custom_spinner,
                            divisions));

                    divisionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            if (i == 0) {
                                selectedDivision = divisions[i];
                            }

                            if (i == 1) {
                                selectedDivision = divisions[i];

                                // Only dropboxJson is checked; the first pick for this category
                                // starts the fetch that fills it.
                                if (dropboxJson == null) {
                                    new Thread(new LocationLoader(selectedCategory)).start();
                                } else {
                                    // Re-filters the stored dropbox response on the UI thread
                                    // without any network call.
                                    loadDropboxes();
                                }
                            }

                            if (i == 2) {
                                selectedDivision = divisions[i];

                                // Same fetch-or-filter choice, keyed on dropboxJson.
                                if (dropboxJson == null) {
                                    new Thread(new LocationLoader(selectedCategory)).start();
                                } else {
                                    loadDropboxes();
                                }
                            }

                            if (i == 3) {
                                selectedDivision = divisions[i];

                                // Same fetch-or-filter choice, keyed on dropboxJson.
                                if (dropboxJson == null) {
                                    new Thread(new LocationLoader(selectedCategory)).start();
                                } else {
                                    loadDropboxes();
                                }
                            }

                            if (i == 4) {
                                selectedDivision = divisions[i];

                                // Same fetch-or-filter choice, keyed on dropboxJson.
                                if (dropboxJson == null) {
                                    new Thread(new LocationLoader(selectedCategory)).start();
                                } else {
                                    loadDropboxes();
                                }
                            }

                            if (i == 5) {
                                selectedDivision = divisions[i];

                                // Same fetch-or-filter choice, keyed on dropboxJson.
                                if (dropboxJson == null) {
                                    new Thread(new LocationLoader(selectedCategory)).start();
                                } else {
                                    loadDropboxes();
                                }
                            }

                            if (i == 6) {
                                selectedDivision = divisions[i];

                                // Same fetch-or-filter choice, keyed on dropboxJson.
                                if (dropboxJson == null) {
                                    new Thread(new LocationLoader(selectedCategory)).start();
                                } else {
                                    loadDropboxes();
                                }
                            }

                            if (i == 7) {
                                selectedDivision = divisions[i];

                                // Same fetch-or-filter choice, keyed on dropboxJson.
                                if (dropboxJson == null) {
                                    new Thread(new LocationLoader(selectedCategory)).start();
                                } else {
                                    loadDropboxes();
                                }
                            }

                            if (i == 8) {
                                selectedDivision = divisions[i];

                                // Same fetch-or-filter choice, keyed on dropboxJson; index 8 is
                                // the last one handled.
                                if (dropboxJson == null) {
                                    new Thread(new LocationLoader(selectedCategory)).start();
                                } else {
                                    loadDropboxes();
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                }
            }

            // With no category selected every field keeps its current value.
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // LocateMapEBL names the category to show (extra "Tag": Branch / EBL365 / EBLDropbox)
        categorySpinner.setSelection(Math.max(0, Arrays.asList(categories).indexOf(getIntent().getStringExtra("Tag"))));

        // The back arrow ends this activity with finish.
        ImageView btnBack = findViewById(R.id.imBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Tapping a row looks up its MapLocation in the adapter currently attached and passes its
        // five string fields to MapActivity as intent extras.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the attached adapter, so the result is correct only while
                // locationAdapter is the adapter set on listView.
                MapLocation mapLocation = locationAdapter.getItem(position);
                // The application context is used for the toast, so it is not tied to this
                // activity's window.
                Toast.makeText(LocationSelectorActivity.this.getApplicationContext(), "Map Loading... Please Wait...", Toast.LENGTH_LONG).show();

                String categoryName = mapLocation.getName();
                String latitude = mapLocation.getLatitude();
                String longitude = mapLocation.getLongitude();
                String address = mapLocation.getAddress();
                String city = mapLocation.getCity();

                // The row's own name, for example a branch name, travels under the "Category Name"
                // key; the other four keys repeat the field names.
                Bundle mybundle = new Bundle();
                mybundle.putString("Category Name", categoryName);
                mybundle.putString("Latitude", latitude);
                mybundle.putString("Longitude", longitude);
                mybundle.putString("Address", address);
                mybundle.putString("City", city);
                Intent detailsIntent = new Intent(LocationSelectorActivity.this, MapActivity.class);
                detailsIntent.putExtras(mybundle);
                startActivity(detailsIntent);
            }
        });
    }

    /**
     * Re-filters the cached branch response on the calling thread, the UI thread when called from
     * the division listener, and shows the result. Requires branchJson to be non-null, which the
     * caller checks first; a null here would raise a NullPointerException, which the JSONException
     * handler does not catch.
     */
    public void loadBranches() {

        try {
            // The array is looked up under "branch". If that key is missing, locations is neither
            // cleared nor refilled, and the adapter built at the end shows the rows it already
            // held.
            if (branchJson.has("Branch".toLowerCase())) {
                jsonArray = branchJson.getJSONArray("Branch".toLowerCase());

                Log.e("Categories Array of Branches(JSONArray) get from JSONObject : ", jsonArray.toString());

                // Clearing makes the new category or division replace the previous rows rather
                // than add to them.
                if (!locations.isEmpty()) {
                    locations.clear();
                }

                // Each element is checked against every division test below; selectedDivision
                // holds one name, so at most one test can match and each element is added at most
                // once. Example: with "Khulna" selected, an element whose code is "7" is added and
                // one with "1" is skipped.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject category = jsonArray.getJSONObject(i);
                    Log.e("Number " + i + " element from the JSONArray", category.toString());

                    // "All" keeps every element and does not read the division code at all.
                    if (selectedDivision.equals("All")) {
                        // getString throws if BranchName is missing, which ends the pass; elements
                        // added before that one stay in locations.
                        String categoryName = category.getString("BranchName");
                        branchNames.add(categoryName);
                        Log.e("All BranchName retrieved :", branchNames.toString());

                        String latitude = category.getString(latitudeKey);
                        String longitude = category.getString(longitudeKey);
                        String address = category.getString(addressKey);
                        String city = category.getString(cityKey);

                        // Arguments are in the order name, latitude, longitude, address, city, the
                        // same order the row click handler reads back through the getters.
                        locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                        Log.e("Final List", locations.toString());
                    }

                    // The division code is compared as a string; getString also returns the text
                    // form when the JSON holds a number, so a numeric 1 compares equal to "1".
                    if (selectedDivision.equals("Dhaka")) {
                        if (category.getString("eblDivision").equals("1")) {
                            String categoryName = category.getString("BranchName");
                            branchNames.add(categoryName);
                            Log.e("All BranchName retrieved :", branchNames.toString());

                            String latitude = category.getString(latitudeKey);
                            String longitude = category.getString(longitudeKey);
                            String address = category.getString(addressKey);
                            String city = category.getString(cityKey);

                            locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                            Log.e("Final List", locations.toString());
                        }
                    }

                    // Every named division keeps only elements whose code equals one fixed string,
                    // so an element with a missing code throws and stops the pass.
                    if (selectedDivision.equals("Chittagong")) {
                        if (category.getString("eblDivision").equals("6")) {
                            String categoryName = category.getString("BranchName");
                            branchNames.add(categoryName);
                            Log.e("All BranchName retrieved :", branchNames.toString());

                            String latitude = category.getString(latitudeKey);
                            String longitude = category.getString(longitudeKey);
                            String address = category.getString(addressKey);
                            String city = category.getString(cityKey);

                            locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                            Log.e("Final List", locations.toString());
                        }
                    }

                    // Each division test reads the code afresh for every element.
                    if (selectedDivision.equals("Rajshahi")) {
                        if (category.getString("eblDivision").equals("8")) {
                            String categoryName = category.getString("BranchName");
                            branchNames.add(categoryName);
                            Log.e("All BranchName retrieved :", branchNames.toString());

                            String latitude = category.getString(latitudeKey);
                            String longitude = category.getString(longitudeKey);
                            String address = category.getString(addressKey);
                            String city = category.getString(cityKey);

                            locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                            Log.e("Final List", locations.toString());
                        }
                    }

                    // Worked case: elements with codes "7", "7" and "8" leave two rows for this
                    // name.
                    if (selectedDivision.equals("Khulna")) {
                        if (category.getString("eblDivision").equals("7")) {
                            String categoryName = category.getString("BranchName");
                            branchNames.add(categoryName);
                            Log.e("All BranchName retrieved :", branchNames.toString());

                            String latitude = category.getString(latitudeKey);
                            String longitude = category.getString(longitudeKey);
                            String address = category.getString(addressKey);
                            String city = category.getString(cityKey);

                            locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                            Log.e("Final List", locations.toString());
                        }
                    }

                    // A two-character code is compared as a whole string, so "10" does not match
                    // "1" and vice versa.
                    if (selectedDivision.equals("Sylhet")) {
                        if (category.getString("eblDivision").equals("10")) {
                            String categoryName = category.getString("BranchName");
                            branchNames.add(categoryName);
                            Log.e("All BranchName retrieved :", branchNames.toString());

                            String latitude = category.getString(latitudeKey);
                            String longitude = category.getString(longitudeKey);
                            String address = category.getString(addressKey);
                            String city = category.getString(cityKey);

                            locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                            Log.e("Final List", locations.toString());
                        }
                    }

                    // Same pattern as the divisions above, with its own code string.
                    if (selectedDivision.equals("Barisal")) {
                        if (category.getString("eblDivision").equals("5")) {
                            String categoryName = category.getString("BranchName");
                            branchNames.add(categoryName);
                            Log.e("All BranchName retrieved :", branchNames.toString());

                            String latitude = category.getString(latitudeKey);
                            String longitude = category.getString(longitudeKey);
                            String address = category.getString(addressKey);
                            String city = category.getString(cityKey);

                            locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                            Log.e("Final List", locations.toString());
                        }
                    }

                    // A selectedDivision that matches none of these eight names or "All" leaves
                    // locations empty after the clear above, so the list shows no rows.
                    if (selectedDivision.equals("Rangpur")) {
                        if (category.getString("eblDivision").equals("9")) {
                            String categoryName = category.getString("BranchName");
                            branchNames.add(categoryName);
                            Log.e("All BranchName retrieved :", branchNames.toString());

                            String latitude = category.getString(latitudeKey);
                            String longitude = category.getString(longitudeKey);
                            String address = category.getString(addressKey);
                            String city = category.getString(cityKey);

                            locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                            Log.e("Final List", locations.toString());
                        }
                    }
                }
            }

        } catch (JSONException e) {
            // A parse failure is only logged; execution goes on, so the list is still rebuilt from
            // whatever locations holds at that point.
            e.printStackTrace();
        }
        // A new adapter is built on each call, using the base context rather than the activity.
        locationAdapter = new MyRowAdapter(getBaseContext(), locations);
        listView.setAdapter(locationAdapter);
    }

    /**
     * Same flow as loadBranches, over dropboxJson and the lowercased dropbox category key, with
     * names taken from DropboxName. Requires dropboxJson to be non-null, which the category-3
     * division listener checks before calling.
     */
    public void loadDropboxes() {
        try {
            // When the key is missing, locations keeps its previous contents and is shown again
            // unchanged.
            if (dropboxJson.has("EBLDropbox".toLowerCase())) {
                jsonArray = dropboxJson.getJSONArray("EBLDropbox".toLowerCase());

                Log.e("Categories Array of Dropbox(JSONArray) get from JSONObject : ", jsonArray.toString());

                // Emptied only once the array is known to be present.
                if (!locations.isEmpty()) {
                    locations.clear();
                }

                // Every element is tested against each division name in turn; at most one test
                // matches.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject  category = jsonArray.getJSONObject(i);
                    Log.e("Number " + i + " element from the JSONArray" , category.toString());

                    // "All" adds every dropbox without reading its division code.
                    if (selectedDivision.equals("All")) {
                        // A missing DropboxName throws and ends the pass, keeping the elements
                        // added so far.
                        String categoryName = category.getString("DropboxName");
                        dropboxNames.add(categoryName);
                        Log.e("All Dropbox retrieved :", dropboxNames.toString());

                        String latitude = category.getString(latitudeKey);
                        String longitude = category.getString(longitudeKey);

                        String address = category.getString(addressKey);
                        String city = category.getString(cityKey);

                        locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                        Log.e("Final List", locations.toString());
                    }

                    // Code comparisons are string comparisons, the same as in loadBranches.
                    if (selectedDivision.equals("Dhaka")) {
                        if (category.getString("eblDivision").equals("1")) {
                            String categoryName = category.getString("DropboxName");
                            dropboxNames.add(categoryName);
                            Log.e("All Dropbox retrieved :", dropboxNames.toString());

                            String latitude = category.getString(latitudeKey);
                            String longitude = category.getString(longitudeKey);
                            String address = category.getString(addressKey);
                            String city = category.getString(cityKey);

                            locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                            Log.e("Final List", locations.toString());
                        }
                    }

                    // Same single-code test as the other named divisions.
                    if (selectedDivision.equals("Chittagong")) {
                        if (category.getString("eblDivision").equals("6")) {
                            String categoryName = category.getString("DropboxName");
                            dropboxNames.add(categoryName);
                            Log.e("All Dropbox retrieved :", dropboxNames.toString());

                            String latitude = category.getString(latitudeKey);
                            String longitude = category.getString(longitudeKey);
                            String address = category.getString(addressKey);
                            String city = category.getString(cityKey);

                            locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                            Log.e("Final List", locations.toString());
                        }
                    }

                    // Same single-code test as the other named divisions.
                    if (selectedDivision.equals("Rajshahi")) {
                        if (category.getString("eblDivision").equals("8")) {
                            String categoryName = category.getString("DropboxName");
                            dropboxNames.add(categoryName);
                            Log.e("All Dropbox retrieved :", dropboxNames.toString());

                            String latitude = category.getString(latitudeKey);
                            String longitude = category.getString(longitudeKey);
                            String address = category.getString(addressKey);
                            String city = category.getString(cityKey);

                            locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                            Log.e("Final List", locations.toString());
                        }
                    }

                    // Same single-code test as the other named divisions.
                    if (selectedDivision.equals("Khulna")) {
                        if (category.getString("eblDivision").equals("7")) {
                            String categoryName = category.getString("DropboxName");
                            dropboxNames.add(categoryName);
                            Log.e("All Dropbox retrieved :", dropboxNames.toString());

                            String latitude = category.getString(latitudeKey);
                            String longitude = category.getString(longitudeKey);
                            String address = category.getString(addressKey);
                            String city = category.getString(cityKey);

                            locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                            Log.e("Final List", locations.toString());
                        }
                    }

                    // Same single-code test as the other named divisions.
                    if (selectedDivision.equals("Sylhet")) {
                        if (category.getString("eblDivision").equals("10")) {
                            String categoryName = category.getString("DropboxName");
                            dropboxNames.add(categoryName);
                            Log.e("All Dropbox retrieved :", dropboxNames.toString());

                            String latitude = category.getString(latitudeKey);
                            String longitude = category.getString(longitudeKey);
                            String address = category.getString(addressKey);
                            String city = category.getString(cityKey);

                            locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                            Log.e("Final List", locations.toString());
                        }
                    }

                    // Same single-code test; these last two divisions append the name without the
                    // log line the others write.
                    if (selectedDivision.equals("Barisal")) {
                        if (category.getString("eblDivision").equals("5")) {
                            String categoryName = category.getString("DropboxName");
                            dropboxNames.add(categoryName);

                            String latitude = category.getString(latitudeKey);
                            String longitude = category.getString(longitudeKey);
                            String address = category.getString(addressKey);
                            String city = category.getString(cityKey);

                            locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                            Log.e("Final List", locations.toString());
                        }
                    }

                    // After this last test, an element whose code matches no name in the list is
                    // simply not added.
                    if (selectedDivision.equals("Rangpur")) {
                        if (category.getString("eblDivision").equals("9")) {
                            String categoryName = category.getString("DropboxName");
                            dropboxNames.add(categoryName);

                            String latitude = category.getString(latitudeKey);
                            String longitude = category.getString(longitudeKey);
                            String address = category.getString(addressKey);
                            String city = category.getString(cityKey);

                            locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                            Log.e("Final List", locations.toString());
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Failures are logged and the list below is still rebuilt from what was parsed.
            e.printStackTrace();
        }
        // The rows shown are whatever locations holds after this pass, or its earlier contents if
        // the key was missing.
        locationAdapter = new MyRowAdapter(getBaseContext(), locations);
        listView.setAdapter(locationAdapter);
    }

    /**
     * Same flow as loadBranches, over atmJson and the lowercased ATM category key, with names from
     * ATMName. Requires atmJson to be non-null, which the category-2 division listener checks
     * before calling.
     */
    public void loadAtms() {

            try {
                // A missing key leaves locations as it was, so the previous list is shown again.
                if (atmJson.has("EBL365".toLowerCase())) {
                    jsonArray = atmJson.getJSONArray("EBL365".toLowerCase());

                    Log.e("Categories Array of EBL365(JSONArray) get from JSONObject : ", jsonArray.toString());

                    // Cleared only after the array has been found.
                    if (!locations.isEmpty()) {
                        locations.clear();
                    }

                    // Each element is tested against each division name; at most one test matches
                    // per element.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject category = jsonArray.getJSONObject(i);
                        Log.e("Number " + i + " element from the JSONArray", category.toString());

                        // "All" adds every ATM without reading its division code.
                        if (selectedDivision.equals("All")) {
                            // A missing ATMName throws and ends the pass, keeping elements already
                            // added.
                            String categoryName = category.getString("ATMName");
                            atmNames.add(categoryName);
                            Log.e("All EBL365 retrieved :", atmNames.toString());

                            String latitude = category.getString(latitudeKey);
                            String longitude = category.getString(longitudeKey);
                            String address = category.getString(addressKey);
                            String city = category.getString(cityKey);

                            locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                            Log.e("Final List", locations.toString());
                        }

                        // String comparison of the code, as in the other load methods.
                        if (selectedDivision.equals("Dhaka")) {
                            if (category.getString("eblDivision").equals("1")) {
                                String categoryName = category.getString("ATMName");
                                atmNames.add(categoryName);
                                Log.e("All EBL365 retrieved :", atmNames.toString());

                                String latitude = category.getString(latitudeKey);
                                String longitude = category.getString(longitudeKey);
                                String address = category.getString(addressKey);
                                String city = category.getString(cityKey);

                                locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                                Log.e("Final List", locations.toString());
                            }
                        }

                        // Same single-code test as the other named divisions.
                        if (selectedDivision.equals("Chittagong")) {
                            if (category.getString("eblDivision").equals("6")) {
                                String categoryName = category.getString("ATMName");
                                atmNames.add(categoryName);
                                Log.e("All EBL365 retrieved :", atmNames.toString());

                                String latitude = category.getString(latitudeKey);
                                String longitude = category.getString(longitudeKey);
                                String address = category.getString(addressKey);
                                String city = category.getString(cityKey);

                                locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                                Log.e("Final List", locations.toString());
                            }
                        }

                        // Same single-code test as the other named divisions.
                        if (selectedDivision.equals("Rajshahi")) {
                            if (category.getString("eblDivision").equals("8")) {
                                String categoryName = category.getString("ATMName");
                                atmNames.add(categoryName);
                                Log.e("All EBL365 retrieved :", atmNames.toString());

                                String latitude = category.getString(latitudeKey);
                                String longitude = category.getString(longitudeKey);
                                String address = category.getString(addressKey);
                                String city = category.getString(cityKey);

                                locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                                Log.e("Final List", locations.toString());
                            }
                        }

                        // Same single-code test as the other named divisions.
                        if (selectedDivision.equals("Khulna")) {
                            if (category.getString("eblDivision").equals("7")) {
                                String categoryName = category.getString("ATMName");
                                atmNames.add(categoryName);
                                Log.e("All EBL365 retrieved :", atmNames.toString());

                                String latitude = category.getString(latitudeKey);
                                String longitude = category.getString(longitudeKey);
                                String address = category.getString(addressKey);
                                String city = category.getString(cityKey);

                                locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                                Log.e("Final List", locations.toString());
                            }
                        }

                        // Same single-code test as the other named divisions.
                        if (selectedDivision.equals("Sylhet")) {
                            if (category.getString("eblDivision").equals("10")) {
                                String categoryName = category.getString("ATMName");
                                atmNames.add(categoryName);
                                Log.e("All EBL365 retrieved :", atmNames.toString());

                                String latitude = category.getString(latitudeKey);
                                String longitude = category.getString(longitudeKey);
                                String address = category.getString(addressKey);
                                String city = category.getString(cityKey);

                                locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                                Log.e("Final List", locations.toString());
                            }
                        }

                        // Same single-code test; this division and the next append the name
                        // without logging the list.
                        if (selectedDivision.equals("Barisal")) {
                            if (category.getString("eblDivision").equals("5")) {
                                String categoryName = category.getString("ATMName");
                                atmNames.add(categoryName);

                                String latitude = category.getString(latitudeKey);
                                String longitude = category.getString(longitudeKey);
                                String address = category.getString(addressKey);
                                String city = category.getString(cityKey);

                                locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                                Log.e("Final List", locations.toString());
                            }
                        }

                        // Elements whose code matches no listed division are not added.
                        if (selectedDivision.equals("Rangpur")) {
                            if (category.getString("eblDivision").equals("9")) {
                                String categoryName = category.getString("ATMName");
                                atmNames.add(categoryName);

                                String latitude = category.getString(latitudeKey);
                                String longitude = category.getString(longitudeKey);
                                String address = category.getString(addressKey);
                                String city = category.getString(cityKey);

                                locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                                Log.e("Final List", locations.toString());
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // Failures are logged and the list below is still rebuilt.
                e.printStackTrace();
            }
            // A fresh adapter over the refilled locations list replaces the one on listView.
            locationAdapter = new MyRowAdapter(getBaseContext(), locations);
            listView.setAdapter(locationAdapter);
    }

    /**
     * Renders category rows with custom_spinner for both the closed spinner and its dropdown by
     * sending both callbacks to createItemView.
     */
    public class CategorySpinnerAdapter extends ArrayAdapter<String> {
        public CategorySpinnerAdapter(Context ctx, int textViewRes, String[] txt) {
            super(ctx, textViewRes, txt);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return createItemView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return createItemView(position, convertView, parent);
        }

        /**
         * Inflates a new row on every call and ignores convertView, so no row views are reused;
         * the text comes from the outer categories field by position rather than from the array
         * stored in the superclass, and both come from the same resource.
         */
        public View createItemView(int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.custom_spinner, parent, false);

            TextView txt = view.findViewById(R.id.text_main_seen);
            txt.setText(categories[position]);
            return view;
        }
    }

    /**
     * Renders division rows the same way as CategorySpinnerAdapter but reads the outer divisions
     * field, so it shows that field's contents at the time each row is drawn.
     */
    public class DivisionSpinnerAdapter extends ArrayAdapter<String> {
        public DivisionSpinnerAdapter(Context ctx, int textViewRes, String[] txt) {
            super(ctx, textViewRes, txt);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return createItemView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return createItemView(position, convertView, parent);
        }

        /**
         * Each category pick reassigns divisions from the same resource right before creating this
         * adapter, so the superclass's row count and the text looked up here refer to arrays of
         * equal length.
         */
        public View createItemView(int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.custom_spinner, parent, false);

            TextView txt = view.findViewById(R.id.text_main_seen);
            txt.setText(divisions[position]);
            return view;
        }
    }

    /**
     * Blocks the calling thread for delayMillis; it is called only from the loader's progress
     * loop, never on the UI thread. An interrupt cuts that one pause short, is logged, and the
     * loop carries on.
     */
    private void pauseBriefly() {
        try {
            Thread.sleep(delayMillis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Background job for one fetch: shows the progress bar, checks connectivity, fetches and
     * filters the category given at construction into locations, steps the bar, then posts the
     * list update and hides the bar. It writes activity fields from its own thread, while every
     * view change goes through handler.
     */
    private class LocationLoader implements Runnable {
        /**
         * Category name copied from selectedCategory when the division listener builds the loader;
         * inside the filter loops a local JSONObject with the same name hides this field.
         */
        String category;
        /**
         * Defaults to false and stays false if the connectivity future fails or is interrupted, in
         * which case no fetch is attempted.
         */
        boolean isOnline;

        LocationLoader(String category) {
            this.category = category;
        }

        /**
         * The SuppressLint annotation only silences a lint check for newer APIs and has no effect
         * when the code runs.
         */
        @Override
        @SuppressLint("NewApi")
        public void run() {

            // Posted rather than called directly because views may be changed only on the main
            // thread; it runs whenever the UI thread reaches it, possibly after the check below
            // has begun.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                }
            });

            // The check is wrapped in a FutureTask so this thread can wait for its answer with
            // get. It needs an active connected network first, then opens an HTTP connection and
            // counts status 200 or 302 as online.
            RunnableFuture<Boolean> checkInternetTask = new FutureTask<Boolean>(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Uses the activity's getSystemService for the connectivity service.
                    ConnectivityManager cm = (ConnectivityManager)
                            getSystemService(CONNECTIVITY_SERVICE);

                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    // If there are no active networks, or the active network is not connected,
                    // we are not online.

                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        try {
                            // The check address comes from AppConfig.onlineCheckUrl, which is
                            // given a default address; the connection is made with a 3000 ms
                            // connect timeout.
                            HttpURLConnection urlc = (HttpURLConnection)
                                    (new URL(AppConfig.onlineCheckUrl("http://www.google.com"))
                                            .openConnection());
                            urlc.setConnectTimeout(3000);
                            urlc.connect();
                            // Example: a 200 or a 302 redirect counts as online, while a 404 or
                            // 500 falls through to false, as does an IOException such as a connect
                            // timeout.
                            if (urlc.getResponseCode() == 200 || urlc.getResponseCode() == 302) {
                                return true;
                            }
                        } catch (MalformedURLException e1) {
                            e1.printStackTrace();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    // Reached when there is no connected network, the request failed, or the
                    // status was anything other than 200 or 302.
                    return false;
                }
            });

            // The check runs on a further thread while this loader thread waits in get below until
            // it finishes; the UI thread waits on neither.
            new Thread(checkInternetTask).start();

            try {
                // We evaluate the value of the future.
                // This is a blocking method and will wait for the value
                isOnline = checkInternetTask.get();
                // This toast is posted once the check has finished, whether or not the device
                // turned out to be online.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                            Toast.makeText(getApplicationContext(), "Please wait while map location is loading", Toast.LENGTH_LONG).show();
                        }
                });
            } catch (InterruptedException e) {
                // On interrupt or on a failure inside the check, isOnline keeps its false default.
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }

            // When offline, nothing is fetched and locations is untouched, but the progress loop
            // and the adapter reset below still run, so the list shows the rows it already had.
            if (isOnline) {
                try {
                       // The field holds one name, so at most one of the three category tests
                       // matches; a name matching none of them fetches nothing.
                       if (category.equals("Branch")) {
                        // A new ApiEndpoints is created for each fetch and given the base context,
                        // the category name and the division selected at this moment.
                        ApiEndpoints api = new ApiEndpoints();
                        // Storing the result is what later lets the division listener call
                        // loadBranches instead of starting another loader; it is stored before
                        // parsing, so a response without the branch key is cached too. If the
                        // result is null, the has call below throws, the outer handler logs it and
                        // the cache stays null, so the next pick fetches again.
                        branchJson = api.getBranchLocationsAlt(getBaseContext(), category, selectedDivision);

                        try {
                            // Same parsing as loadBranches, run here on the loader thread so
                            // locations is filled before the adapter update is posted.
                            if (branchJson.has("Branch".toLowerCase())) {
                                jsonArray = branchJson.getJSONArray("Branch".toLowerCase());

                                Log.e("Categories Array of Branches(JSONArray) get from JSONObject : ", jsonArray.toString());

                                // locations is cleared and refilled on this worker thread; the
                                // list view only receives it when the adapter post below runs on
                                // the UI thread.
                                if (!locations.isEmpty()) {
                                    locations.clear();
                                }

                                // Inside this loop category names the JSON element, not the
                                // loader's field; after the loop the field is in scope again for
                                // the next category tests.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject category = jsonArray.getJSONObject(i);
                                    Log.e("Number " + i + " element from the JSONArray", category.toString());

                                    // "All" adds every branch without reading its division code.
                                    if (selectedDivision.equals("All")) {
                                        String categoryName = category.getString("BranchName");
                                        branchNames.add(categoryName);
                                        Log.e("All BranchName retrieved :", branchNames.toString());

                                        String latitude = category.getString(latitudeKey);
                                        String longitude = category.getString(longitudeKey);
                                        String address = category.getString(addressKey);
                                        String city = category.getString(cityKey);

                                        locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                                        Log.e("Final List", locations.toString());
                                    }

                                    // Division names map to code strings exactly as in
                                    // loadBranches, so a fetched response and a cached one filter
                                    // alike.
                                    if (selectedDivision.equals("Dhaka")) {
                                        if (category.getString("eblDivision").equals("1")) {
                                            String categoryName = category.getString("BranchName");
                                            branchNames.add(categoryName);
                                            Log.e("All BranchName retrieved :", branchNames.toString());

                                            String latitude = category.getString(latitudeKey);
                                            String longitude = category.getString(longitudeKey);
                                            String address = category.getString(addressKey);
                                            String city = category.getString(cityKey);

                                            locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                                            Log.e("Final List", locations.toString());
                                        }
                                    }

                                    // Same single-code test as in loadBranches.
                                    if (selectedDivision.equals("Chittagong")) {
                                        if (category.getString("eblDivision").equals("6")) {
                                            String categoryName = category.getString("BranchName");
                                            branchNames.add(categoryName);
                                            Log.e("All BranchName retrieved :", branchNames.toString());

                                            String latitude = category.getString(latitudeKey);
                                            String longitude = category.getString(longitudeKey);
                                            String address = category.getString(addressKey);
                                            String city = category.getString(cityKey);

                                            locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                                            Log.e("Final List", locations.toString());
                                        }
                                    }

                                    // Same single-code test as in loadBranches.
                                    if (selectedDivision.equals("Rajshahi")) {
                                        if (category.getString("eblDivision").equals("8")) {
                                            String categoryName = category.getString("BranchName");
                                            branchNames.add(categoryName);
                                            Log.e("All BranchName retrieved :", branchNames.toString());

                                            String latitude = category.getString(latitudeKey);
                                            String longitude = category.getString(longitudeKey);
                                            String address = category.getString(addressKey);
                                            String city = category.getString(cityKey);

                                            locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                                            Log.e("Final List", locations.toString());
                                        }
                                    }

                                    // Same single-code test as in loadBranches.
                                    if (selectedDivision.equals("Khulna")) {
                                        if (category.getString("eblDivision").equals("7")) {
                                            String categoryName = category.getString("BranchName");
                                            branchNames.add(categoryName);
                                            Log.e("All BranchName retrieved :", branchNames.toString());

                                            String latitude = category.getString(latitudeKey);
                                            String longitude = category.getString(longitudeKey);
                                            String address = category.getString(addressKey);
                                            String city = category.getString(cityKey);

                                            locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                                            Log.e("Final List", locations.toString());
                                        }
                                    }

                                    // Same single-code test as in loadBranches.
                                    if (selectedDivision.equals("Sylhet")) {
                                        if (category.getString("eblDivision").equals("10")) {
                                            String categoryName = category.getString("BranchName");
                                            branchNames.add(categoryName);
                                            Log.e("All BranchName retrieved :", branchNames.toString());

                                            String latitude = category.getString(latitudeKey);
                                            String longitude = category.getString(longitudeKey);
                                            String address = category.getString(addressKey);
                                            String city = category.getString(cityKey);

                                            locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                                            Log.e("Final List", locations.toString());
                                        }
                                    }

                                    // Same single-code test as in loadBranches.
                                    if (selectedDivision.equals("Barisal")) {
                                        if (category.getString("eblDivision").equals("5")) {
                                            String categoryName = category.getString("BranchName");
                                            branchNames.add(categoryName);
                                            Log.e("All BranchName retrieved :", branchNames.toString());

                                            String latitude = category.getString(latitudeKey);
                                            String longitude = category.getString(longitudeKey);
                                            String address = category.getString(addressKey);
                                            String city = category.getString(cityKey);

                                            locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                                            Log.e("Final List", locations.toString());
                                        }
                                    }

                                    // A division name outside this list leaves locations empty
                                    // after the clear above.
                                    if (selectedDivision.equals("Rangpur")) {
                                        if (category.getString("eblDivision").equals("9")) {
                                            String categoryName = category.getString("BranchName");
                                            branchNames.add(categoryName);
                                            Log.e("All BranchName retrieved :", branchNames.toString());

                                            String latitude = category.getString(latitudeKey);
                                            String longitude = category.getString(longitudeKey);
                                            String address = category.getString(addressKey);
                                            String city = category.getString(cityKey);

                                            locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                                            Log.e("Final List", locations.toString());
                                        }
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            // A parse failure inside the branch block is caught here, so the
                            // remaining category tests and the progress loop still run.
                            e.printStackTrace();
                        }
                    }

                    // Reads the loader's field again now that the loop's local has gone out of
                    // scope; for a branch loader this test is false.
                    if (category.equals("EBL365")) {
                        ApiEndpoints api = new ApiEndpoints();
                        // Stored before parsing, which turns later ATM division picks into local
                        // filtering through loadAtms; a null result is handled as for branches.
                        atmJson = api.getAtmLocationsAlt(getBaseContext(), category, selectedDivision);

                        try {
                            // Same parsing as loadAtms, done on this thread ahead of the adapter
                            // post.
                            if (atmJson.has("EBL365".toLowerCase())) {
                                jsonArray = atmJson.getJSONArray("EBL365".toLowerCase());

                                Log.e("Categories Array of EBL365(JSONArray) get from JSONObject : ", jsonArray.toString());

                                // Cleared on this worker thread, as in the branch block.
                                if (!locations.isEmpty()) {
                                    locations.clear();
                                }

                                // Inside this loop category is the JSON element and hides the
                                // loader's field.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject category = jsonArray.getJSONObject(i);
                                    Log.e("Number " + i + " element from the JSONArray", category.toString());

                                    // "All" keeps every ATM without reading its division code.
                                    if (selectedDivision.equals("All")) {
                                        String categoryName = category.getString("ATMName");
                                        atmNames.add(categoryName);
                                        Log.e("All EBL365 retrieved :", atmNames.toString());

                                        String latitude = category.getString(latitudeKey);
                                        String longitude = category.getString(longitudeKey);
                                        String address = category.getString(addressKey);
                                        String city = category.getString(cityKey);

                                        locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                                        Log.e("Final List", locations.toString());
                                    }

                                    // Code strings match those used in loadAtms.
                                    if (selectedDivision.equals("Dhaka")) {
                                        if (category.getString("eblDivision").equals("1")) {
                                            String categoryName = category.getString("ATMName");
                                            atmNames.add(categoryName);
                                            Log.e("All EBL365 retrieved :", atmNames.toString());

                                            String latitude = category.getString(latitudeKey);
                                            String longitude = category.getString(longitudeKey);
                                            String address = category.getString(addressKey);
                                            String city = category.getString(cityKey);

                                            locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                                            Log.e("Final List", locations.toString());
                                        }
                                    }

                                    // Same single-code test as in loadAtms.
                                    if (selectedDivision.equals("Chittagong")) {
                                        if (category.getString("eblDivision").equals("6")) {
                                            String categoryName = category.getString("ATMName");
                                            atmNames.add(categoryName);
                                            Log.e("All EBL365 retrieved :", atmNames.toString());

                                            String latitude = category.getString(latitudeKey);
                                            String longitude = category.getString(longitudeKey);
                                            String address = category.getString(addressKey);
                                            String city = category.getString(cityKey);

                                            locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                                            Log.e("Final List", locations.toString());
                                        }
                                    }

                                    // Same single-code test as in loadAtms.
                                    if (selectedDivision.equals("Rajshahi")) {
                                        if (category.getString("eblDivision").equals("8")) {
                                            String categoryName = category.getString("ATMName");
                                            atmNames.add(categoryName);
                                            Log.e("All EBL365 retrieved :", atmNames.toString());

                                            String latitude = category.getString(latitudeKey);
                                            String longitude = category.getString(longitudeKey);
                                            String address = category.getString(addressKey);
                                            String city = category.getString(cityKey);

                                            locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                                            Log.e("Final List", locations.toString());
                                        }
                                    }

                                    // Same single-code test as in loadAtms.
                                    if (selectedDivision.equals("Khulna")) {
                                        if (category.getString("eblDivision").equals("7")) {
                                            String categoryName = category.getString("ATMName");
                                            atmNames.add(categoryName);
                                            Log.e("All EBL365 retrieved :", atmNames.toString());

                                            String latitude = category.getString(latitudeKey);
                                            String longitude = category.getString(longitudeKey);
                                            String address = category.getString(addressKey);
                                            String city = category.getString(cityKey);

                                            locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                                            Log.e("Final List", locations.toString());
                                        }
                                    }

                                    // Same single-code test as in loadAtms.
                                    if (selectedDivision.equals("Sylhet")) {
                                        if (category.getString("eblDivision").equals("10")) {
                                            String categoryName = category.getString("ATMName");
                                            atmNames.add(categoryName);
                                            Log.e("All EBL365 retrieved :", atmNames.toString());

                                            String latitude = category.getString(latitudeKey);
                                            String longitude = category.getString(longitudeKey);
                                            String address = category.getString(addressKey);
                                            String city = category.getString(cityKey);

                                            locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                                            Log.e("Final List", locations.toString());
                                        }
                                    }

                                    // Same single-code test; this division and the next append the
                                    // name without logging the list.
                                    if (selectedDivision.equals("Barisal")) {
                                        if (category.getString("eblDivision").equals("5")) {
                                            String categoryName = category.getString("ATMName");
                                            atmNames.add(categoryName);

                                            String latitude = category.getString(latitudeKey);
                                            String longitude = category.getString(longitudeKey);
                                            String address = category.getString(addressKey);
                                            String city = category.getString(cityKey);

                                            locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                                            Log.e("Final List", locations.toString());
                                        }
                                    }

                                    // Elements matching no listed division are skipped.
                                    if (selectedDivision.equals("Rangpur")) {
                                        if (category.getString("eblDivision").equals("9")) {
                                            String categoryName = category.getString("ATMName");
                                            atmNames.add(categoryName);

                                            String latitude = category.getString(latitudeKey);
                                            String longitude = category.getString(longitudeKey);
                                            String address = category.getString(addressKey);
                                            String city = category.getString(cityKey);

                                            locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                                            Log.e("Final List", locations.toString());
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // Parse failures in the ATM block are logged and the loader continues.
                            e.printStackTrace();
                        }
                    }
                    // Third and last category test, again against the loader's field rather than
                    // any JSON element.
                    if (category.equals("EBLDropbox")) {
                        ApiEndpoints api = new ApiEndpoints();
                        // Stored before parsing, so later dropbox division picks call
                        // loadDropboxes; a null result is handled as for branches.
                        dropboxJson = api.getDropboxLocationAlt(getBaseContext(), category, selectedDivision);

                        try {
                            // Same parsing as loadDropboxes, done on this thread before the
                            // adapter post.
                            if (dropboxJson.has("EBLDropbox".toLowerCase())) {
                                jsonArray = dropboxJson.getJSONArray("EBLDropbox".toLowerCase());

                                Log.e("Categories Array of Dropbox(JSONArray) get from JSONObject : ", jsonArray.toString());

                                // Cleared here only when the array is present, as in the other
                                // blocks.
                                if (!locations.isEmpty()) {
                                    locations.clear();
                                }

                                // category is the JSON element throughout this loop.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject  category = jsonArray.getJSONObject(i);
                                    Log.e("Number " + i + " element from the JSONArray" , category.toString());

                                    // "All" keeps every dropbox without reading its division code.
                                    if (selectedDivision.equals("All")) {
                                        String categoryName = category.getString("DropboxName");
                                        dropboxNames.add(categoryName);
                                        Log.e("All Dropbox retrieved :", dropboxNames.toString());

                                        String latitude = category.getString(latitudeKey);
                                        String longitude = category.getString(longitudeKey);

                                        String address = category.getString(addressKey);
                                        String city = category.getString(cityKey);

                                        locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                                        Log.e("Final List", locations.toString());
                                    }

                                    // Code strings match those used in loadDropboxes.
                                    if (selectedDivision.equals("Dhaka")) {
                                        if (category.getString("eblDivision").equals("1")) {
                                            String categoryName = category.getString("DropboxName");
                                            dropboxNames.add(categoryName);
                                            Log.e("All Dropbox retrieved :", dropboxNames.toString());

                                            String latitude = category.getString(latitudeKey);
                                            String longitude = category.getString(longitudeKey);
                                            String address = category.getString(addressKey);
                                            String city = category.getString(cityKey);

                                            locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                                            Log.e("Final List", locations.toString());
                                        }
                                    }

                                    // Same single-code test as in loadDropboxes.
                                    if (selectedDivision.equals("Chittagong")) {
                                        if (category.getString("eblDivision").equals("6")) {
                                            String categoryName = category.getString("DropboxName");
                                            dropboxNames.add(categoryName);
                                            Log.e("All Dropbox retrieved :", dropboxNames.toString());

                                            String latitude = category.getString(latitudeKey);
                                            String longitude = category.getString(longitudeKey);
                                            String address = category.getString(addressKey);
                                            String city = category.getString(cityKey);

                                            locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                                            Log.e("Final List", locations.toString());
                                        }
                                    }

                                    // Same single-code test as in loadDropboxes.
                                    if (selectedDivision.equals("Rajshahi")) {
                                        if (category.getString("eblDivision").equals("8")) {
                                            String categoryName = category.getString("DropboxName");
                                            dropboxNames.add(categoryName);
                                            Log.e("All Dropbox retrieved :", dropboxNames.toString());

                                            String latitude = category.getString(latitudeKey);
                                            String longitude = category.getString(longitudeKey);
                                            String address = category.getString(addressKey);
                                            String city = category.getString(cityKey);

                                            locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                                            Log.e("Final List", locations.toString());
                                        }
                                    }

                                    // Same single-code test as in loadDropboxes.
                                    if (selectedDivision.equals("Khulna")) {
                                        if (category.getString("eblDivision").equals("7")) {
                                            String categoryName = category.getString("DropboxName");
                                            dropboxNames.add(categoryName);
                                            Log.e("All Dropbox retrieved :", dropboxNames.toString());

                                            String latitude = category.getString(latitudeKey);
                                            String longitude = category.getString(longitudeKey);
                                            String address = category.getString(addressKey);
                                            String city = category.getString(cityKey);

                                            locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                                            Log.e("Final List", locations.toString());
                                        }
                                    }

                                    // Same single-code test as in loadDropboxes.
                                    if (selectedDivision.equals("Sylhet")) {
                                        if (category.getString("eblDivision").equals("10")) {
                                            String categoryName = category.getString("DropboxName");
                                            dropboxNames.add(categoryName);
                                            Log.e("All Dropbox retrieved :", dropboxNames.toString());

                                            String latitude = category.getString(latitudeKey);
                                            String longitude = category.getString(longitudeKey);
                                            String address = category.getString(addressKey);
                                            String city = category.getString(cityKey);

                                            locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                                            Log.e("Final List", locations.toString());
                                        }
                                    }

                                    // Same single-code test; this division and the next append the
                                    // name without logging the list.
                                    if (selectedDivision.equals("Barisal")) {
                                        if (category.getString("eblDivision").equals("5")) {
                                            String categoryName = category.getString("DropboxName");
                                            dropboxNames.add(categoryName);

                                            String latitude = category.getString(latitudeKey);
                                            String longitude = category.getString(longitudeKey);
                                            String address = category.getString(addressKey);
                                            String city = category.getString(cityKey);

                                            locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                                            Log.e("Final List", locations.toString());
                                        }
                                    }

                                    // Elements matching no listed division are skipped.
                                    if (selectedDivision.equals("Rangpur")) {
                                        if (category.getString("eblDivision").equals("9")) {
                                            String categoryName = category.getString("DropboxName");
                                            dropboxNames.add(categoryName);

                                            String latitude = category.getString(latitudeKey);
                                            String longitude = category.getString(longitudeKey);
                                            String address = category.getString(addressKey);
                                            String city = category.getString(cityKey);

                                            locations.add(new MapLocation(categoryName, latitude, longitude, address, city));

                                            Log.e("Final List", locations.toString());
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // Dropbox parse failures are logged and the loader moves on to the
                            // progress loop.
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // Catches anything else from the fetch or the parsing, such as a
                    // NullPointerException from a null response, so the progress and list updates
                    // still happen.
                    e.printStackTrace();
                }
            }

            // Ten steps of delayMillis each, run after the fetch has finished: with 500 ms that is
            // about five seconds, and i from 1 to 10 sets the bar to 10, 20 and so on up to 100.
            for (int i = 1; i < 11; i++) {
                pauseBriefly();
                // Copied into a final local because the anonymous Runnable can capture only
                // effectively final values, and i changes before the post runs.
                final int progress = i;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(progress * 10);
                    }
                });
            }

            // Posted after all ten progress posts; the handler runs them in the order they were
            // posted, so the list changes only once the bar has reached 100.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Built on the UI thread over the locations list that this loader filled on
                    // its own thread, replacing the adapter currently on listView.
                    locationAdapter = new MyRowAdapter(getBaseContext(), locations);
                    listView.setAdapter(locationAdapter);
                }
            });

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Hidden last, after the list update, closing the visible loading state the
                    // loader opened at its start.
                    progressBar.setVisibility(View.INVISIBLE);
                }
            });
        }
    }
}
