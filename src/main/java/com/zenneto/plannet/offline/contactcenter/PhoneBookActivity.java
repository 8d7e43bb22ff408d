/*
 * Shows a branch phone book that can be filtered by division, and places a phone call when the
 * user taps an entry. A background PhoneBookLoader fetches JSON through ApiEndpoints and caches it
 * in phonebookResponse. It builds branchEntries from that JSON and hands them to the UI thread
 * through the shared handler. Once a response is cached, later spinner selections call
 * loadBranches, which filters the cached object on the UI thread without fetching again.
 * Pull-to-refresh checks connectivity, then starts a new loader after a delay. Tapping a row needs
 * the CALL_PHONE permission, which is requested on first use.
 */
package com.zenneto.plannet.offline.contactcenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenneto.plannet.R;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import app.core.ApiEndpoints;
import app.core.AppState;
import app.core.BranchOffice;
import core.DialogHelper;
import app.core.NetworkChecker;

import app.ui.adapter.PhonebookOfficeAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the swipe container's refresh listener, so pulling the list down lands in
 * onRefresh.
 */
public class PhoneBookActivity extends FragmentActivity implements SwipeRefreshLayout.OnRefreshListener
{
	/**
	 * Its entries come from divisionNames. Each position from 1 to 9 selects a division name for
	 * loading.
	 */
	Spinner divisionSpinner;
	SwipeRefreshLayout swipeContainer;
	/**
	 * Used only by onRefresh to decide between showing an error and starting a fetch.
	 */
	NetworkChecker connectionChecker;
	private TextView headingText;
	private ListView branchList;
	private ProgressBar progressBar;
	/**
	 * Filled from the DivisionsNew string array resource. The listener indexes it by spinner
	 * position, and the spinner adapter indexes it to draw each row.
	 */
	private String[] divisionNames;
	private LinearLayout listLayoutHolder;
	private PhonebookOfficeAdapter branchAdapter;
	private AppState sessionManager;
	/**
	 * Holds the name of the last chosen division, or an empty string before any choice. Both
	 * loadBranches and PhoneBookLoader compare it against fixed names such as "All" or "Dhaka"; a
	 * value matching none of them yields no filtering at all.
	 */
	private String selectedDivision = "";
	/**
	 * Written by the loader thread and read inside the runnable it posts to the UI.
	 * "JSONException" and "Exception" select an error dialog; an empty string means the list is
	 * shown.
	 */
	private String errorType = "";
	/**
	 * Created while the activity is constructed, so posts go to the main thread's looper. This is
	 * how the loader thread reaches the views.
	 */
	private final Handler handler = new Handler();
	private int refreshDelay = 500;

	private JSONArray phonebookArray = null;
	DialogHelper messageDialog = new DialogHelper();
	private ArrayList<BranchOffice> branchEntries = new ArrayList<BranchOffice>();

	/**
	 * Holds whatever the most recent fetch returned, either the all-branches response or one
	 * division's response. A null value makes the spinner listener start a network load instead of
	 * calling loadBranches.
	 */
	JSONObject phonebookResponse = null;

	/**
	 * The request code 0 used here is the one onRequestPermissionsResult switches on. The result
	 * of the rationale check is not used.
	 */
	private void requestCallPermission()
	{
		ActivityCompat.shouldShowRequestPermissionRationale(PhoneBookActivity.this, android.Manifest.permission.CALL_PHONE);

		ActivityCompat.requestPermissions(PhoneBookActivity.this, new String[] { android.Manifest.permission.CALL_PHONE }, 0);
	}

	/**
	 * Ends the swipe spinner animation. It is called after a failed connectivity check and at the
	 * end of every loader run.
	 */
	private void stopRefreshing()
	{
		swipeContainer.setRefreshing(false);
	}

	/**
	 * Rebuilds the list from the cached phonebookResponse for selectedDivision without touching
	 * the network. "All" keeps every entry, and each other name keeps entries whose eblDivision
	 * string equals one fixed code. For example, with entries coded "1", "6" and "1" and
	 * selectedDivision "Dhaka", two offices are listed. Entries here use the four-field
	 * BranchOffice constructor, without id or division. A JSONException is only printed, and the
	 * adapter is still rebuilt from whatever branchEntries holds at that point.
	 */
	public void loadBranches()
	{
		// The branches are separate if statements, not else-if, but the names are distinct, so at
		// most one of them runs.
		if (selectedDivision.equals("All"))
		{
			try
			{

				// Throws JSONException when the cached object has no "phonebook" array. In that
				// case the catch leaves branchEntries as it was.
				phonebookArray = phonebookResponse.getJSONArray("phonebook");
				Log.e("Phonebook Array of All Branches(JSONArray) get from JSONObject : ", phonebookArray.toString());
				// Clearing first means a new selection replaces the old rows instead of adding to
				// them.
				if (!branchEntries.isEmpty())
				{
					branchEntries.clear();
				}
				// getString throws on a missing key, so one incomplete entry stops the loop.
				// Entries added before it stay in the list.
				for (int i = 0; i < phonebookArray.length(); i++)
				{
					JSONObject obj = phonebookArray.getJSONObject(i);
					Log.e("Number " + i + " element from the JSONArray", obj.toString());
					String phonebookId = obj.getString("phoneBookId");
					String divisionId = obj.getString("eblDivision");
					String branchName = obj.getString("branchName");
					String managerName = obj.getString("managerName");
					String email = obj.getString("email");
					String mobile = obj.getString("mobile");
					branchEntries.add(new BranchOffice(branchName, managerName, email, mobile));
					Log.e("Final Phonebook List", branchEntries.toString());
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		// Same shape as the branch above, but filtered: only entries whose eblDivision is exactly
		// the string "1" are kept. The comparison is on strings, so a code sent as "01" would not
		// match.
		if (selectedDivision.equals("Dhaka"))
		{
			try
			{

				phonebookArray = phonebookResponse.getJSONArray("phonebook");
				Log.e("Phonebook Array of Dhaka Branches(JSONArray) get from JSONObject : ", phonebookArray.toString());
				if (!branchEntries.isEmpty())
				{
					branchEntries.clear();
				}
				for (int i = 0; i < phonebookArray.length(); i++)
				{
					JSONObject obj = phonebookArray.getJSONObject(i);
					Log.e("Number " + i + " element from the JSONArray", obj.toString());

					String divisionId = obj.getString("eblDivision");
					if (divisionId.equals("1"))
					{
						String branchName = obj.getString("branchName");
						String managerName = obj.getString("managerName");
						String email = obj.getString("email");
						String mobile = obj.getString("mobile");
						branchEntries.add(new BranchOffice(branchName, managerName, email, mobile));
						Log.e("Final Phonebook List", branchEntries.toString());
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		// Keeps entries coded "6"; otherwise identical to the Dhaka branch.
		if (selectedDivision.equals("Chittagong"))
		{
			try
			{

				phonebookArray = phonebookResponse.getJSONArray("phonebook");
				Log.e("Phonebook Array of Chittagong Branches(JSONArray) get from JSONObject : ", phonebookArray.toString());
				if (!branchEntries.isEmpty())
				{
					branchEntries.clear();
				}
				for (int i = 0; i < phonebookArray.length(); i++)
				{
					JSONObject obj = phonebookArray.getJSONObject(i);
					Log.e("Number " + i + " element from the JSONArray", obj.toString());

					String divisionId = obj.getString("eblDivision");
					if (divisionId.equals("6"))
					{
						String branchName = obj.getString("branchName");
						String managerName = obj.getString("managerName");
						String email = obj.getString("email");
						String mobile = obj.getString("mobile");

						branchEntries.add(new BranchOffice(branchName, managerName, email, mobile));
						Log.e("Final Phonebook List", branchEntries.toString());
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		// Keeps entries coded "8".
		if (selectedDivision.equals("Rajshahi"))
		{
			try
			{

				phonebookArray = phonebookResponse.getJSONArray("phonebook");
				Log.e("Phonebook Array of Rajshahi Branches(JSONArray) get from JSONObject : ", phonebookArray.toString());
				if (!branchEntries.isEmpty())
				{
					branchEntries.clear();
				}
				for (int i = 0; i < phonebookArray.length(); i++)
				{
					JSONObject obj = phonebookArray.getJSONObject(i);
					Log.e("Number " + i + " element from the JSONArray", obj.toString());

					String divisionId = obj.getString("eblDivision");
					if (divisionId.equals("8"))
					{
						String branchName = obj.getString("branchName");
						String managerName = obj.getString("managerName");
						String email = obj.getString("email");
						String mobile = obj.getString("mobile");

						branchEntries.add(new BranchOffice(branchName, managerName, email, mobile));
						Log.e("Final Phonebook List", branchEntries.toString());
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		// Keeps entries coded "7".
		if (selectedDivision.equals("Khulna"))
		{
			try
			{

				phonebookArray = phonebookResponse.getJSONArray("phonebook");
				Log.e("Phonebook Array of Khulna Branches(JSONArray) get from JSONObject : ", phonebookArray.toString());
				if (!branchEntries.isEmpty())
				{
					branchEntries.clear();
				}
				for (int i = 0; i < phonebookArray.length(); i++)
				{
					JSONObject obj = phonebookArray.getJSONObject(i);
					Log.e("Number " + i + " element from the JSONArray", obj.toString());

					String divisionId = obj.getString("eblDivision");
					if (divisionId.equals("7"))
					{
						String branchName = obj.getString("branchName");
						String managerName = obj.getString("managerName");
						String email = obj.getString("email");
						String mobile = obj.getString("mobile");

						branchEntries.add(new BranchOffice(branchName, managerName, email, mobile));
						Log.e("Final Phonebook List", branchEntries.toString());
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		// Keeps entries coded "10".
		if (selectedDivision.equals("Sylhet"))
		{
			try
			{

				phonebookArray = phonebookResponse.getJSONArray("phonebook");
				Log.e("Phonebook Array of Sylhet Branches(JSONArray) get from JSONObject : ", phonebookArray.toString());
				if (!branchEntries.isEmpty())
				{
					branchEntries.clear();
				}
				for (int i = 0; i < phonebookArray.length(); i++)
				{
					JSONObject obj = phonebookArray.getJSONObject(i);
					Log.e("Number " + i + " element from the JSONArray", obj.toString());

					String divisionId = obj.getString("eblDivision");
					if (divisionId.equals("10"))
					{
						String branchName = obj.getString("branchName");
						String managerName = obj.getString("managerName");
						String email = obj.getString("email");
						String mobile = obj.getString("mobile");

						branchEntries.add(new BranchOffice(branchName, managerName, email, mobile));
						Log.e("Final Phonebook List", branchEntries.toString());
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		// Keeps entries coded "5".
		if (selectedDivision.equals("Barisal"))
		{
			try
			{

				phonebookArray = phonebookResponse.getJSONArray("phonebook");
				Log.e("Phonebook Array of Dhaka Branches(JSONArray) get from JSONObject : ", phonebookArray.toString());
				if (!branchEntries.isEmpty())
				{
					branchEntries.clear();
				}
				for (int i = 0; i < phonebookArray.length(); i++)
				{
					JSONObject obj = phonebookArray.getJSONObject(i);
					Log.e("Number " + i + " element from the JSONArray", obj.toString());

					String divisionId = obj.getString("eblDivision");
					if (divisionId.equals("5"))
					{
						String branchName = obj.getString("branchName");
						String managerName = obj.getString("managerName");
						String email = obj.getString("email");
						String mobile = obj.getString("mobile");
						
						branchEntries.add(new BranchOffice(branchName, managerName, email, mobile));
						Log.e("Final Phonebook List", branchEntries.toString());
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		// Keeps entries coded "9".
		if (selectedDivision.equals("Rangpur"))
		{
			try
			{

				phonebookArray = phonebookResponse.getJSONArray("phonebook");
				Log.e("Phonebook Array of Dhaka Branches(JSONArray) get from JSONObject : ", phonebookArray.toString());
				if (!branchEntries.isEmpty())
				{
					branchEntries.clear();
				}
				for (int i = 0; i < phonebookArray.length(); i++)
				{
					JSONObject obj = phonebookArray.getJSONObject(i);
					Log.e("Number " + i + " element from the JSONArray", obj.toString());

					String divisionId = obj.getString("eblDivision");
					if (divisionId.equals("9"))
					{
						String branchName = obj.getString("branchName");
						String managerName = obj.getString("managerName");
						String email = obj.getString("email");
						String mobile = obj.getString("mobile");
					
						branchEntries.add(new BranchOffice(branchName, managerName, email, mobile));
						Log.e("Final Phonebook List", branchEntries.toString());
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		// Keeps entries coded "75". It is written more compactly than the branches above but
		// behaves the same, with an unconditional clear in place of the isEmpty check.
		if (selectedDivision.equals("Mymensingh"))
		{
			try
			{
				phonebookArray = phonebookResponse.getJSONArray("phonebook");
				branchEntries.clear();
				for (int i = 0; i < phonebookArray.length(); i++)
				{
					JSONObject obj = phonebookArray.getJSONObject(i);
					if (obj.getString("eblDivision").equals("75"))
					{
						branchEntries.add(new BranchOffice(obj.getString("branchName"), obj.getString("managerName"),
								obj.getString("email"), obj.getString("mobile")));
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		
		// A new adapter is built on every call, so the ListView always reflects the current
		// contents of branchEntries.
		branchAdapter = new PhonebookOfficeAdapter(getBaseContext(), branchEntries);
		branchList.setAdapter(branchAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.listmain_activity_contactebl_list);
		connectionChecker = new NetworkChecker(PhoneBookActivity.this);
		swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		// Right after inflation the container is not refreshing, so this block runs and registers
		// the listener and colours.
		if (!swipeContainer.isRefreshing())
		{
			swipeContainer.setOnRefreshListener(this);
			swipeContainer.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
					android.R.color.holo_orange_light, android.R.color.holo_red_light);
			swipeContainer.setSoundEffectsEnabled(true);
		}

		listLayoutHolder = (LinearLayout) findViewById(R.id.list_layout_holder);
		branchList = (ListView) findViewById(R.id.list);
		divisionSpinner = (Spinner) findViewById(R.id.spinnerDivision);
		divisionSpinner.setVisibility(View.VISIBLE);
		headingText = (TextView) findViewById(R.id.txt);
		headingText.setText(" > Contact > Address Book > Branches");
		TextView labelHeading = (TextView) findViewById(R.id.label_heading);
		labelHeading.setText("Branches");
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		sessionManager = AppState.getInstance();
		// Both the spinner adapter and the selection listener read this array, so positions in the
		// spinner map straight to entries here.
		divisionNames = getResources().getStringArray(R.array.DivisionsNew);

		// Uses the inner adapter so that both the closed spinner and its dropdown rows use the
		// custom_spinner layout.
		divisionSpinner.setAdapter(new BranchSpinnerAdapter(PhoneBookActivity.this, R.layout.custom_spinner, divisionNames));

		// Android also calls this once when the spinner is first laid out, with the initial
		// position. Both toasts appear on every selection, including that first one.
		divisionSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{

				Toast.makeText(getApplicationContext(), "Please tap on the box to call.", Toast.LENGTH_LONG).show();
				Toast.makeText(getApplicationContext(), "Please pull down to update the content", Toast.LENGTH_LONG).show();
				// Positions 1 to 9 all follow the same steps. Position 0 matches none of them, so
				// it changes nothing but the toasts. For example, picking position 3 sets
				// selectedDivision to divisionNames[3] and then either fetches or filters the
				// cache.
				if (arg2 == 1)
				{
					selectedDivision = divisionNames[arg2];
					// The first selection with no cached response starts a network fetch for that
					// division. Later selections filter the cached response through loadBranches.
					if (phonebookResponse == null)
						new Thread(new PhoneBookLoader(selectedDivision)).start();
					else

						loadBranches();

				}
				if (arg2 == 2)
				{
					selectedDivision = divisionNames[arg2];
					if (phonebookResponse == null)
						new Thread(new PhoneBookLoader(selectedDivision)).start();
					else
						loadBranches();
				}
				if (arg2 == 3)
				{
					selectedDivision = divisionNames[arg2];
					if (phonebookResponse == null)
						new Thread(new PhoneBookLoader(selectedDivision)).start();
					else
						loadBranches();
				}
				if (arg2 == 4)
				{
					selectedDivision = divisionNames[arg2];
					if (phonebookResponse == null)
						new Thread(new PhoneBookLoader(selectedDivision)).start();
					else
						loadBranches();
				}
				if (arg2 == 5)
				{
					selectedDivision = divisionNames[arg2];
					if (phonebookResponse == null)
						new Thread(new PhoneBookLoader(selectedDivision)).start();
					else
						loadBranches();
				}
				if (arg2 == 6)
				{
					selectedDivision = divisionNames[arg2];
					if (phonebookResponse == null)
						new Thread(new PhoneBookLoader(selectedDivision)).start();
					else
						loadBranches();
				}
				if (arg2 == 7)
				{
					selectedDivision = divisionNames[arg2];
					if (phonebookResponse == null)
						new Thread(new PhoneBookLoader(selectedDivision)).start();
					else
						loadBranches();
				}
				if (arg2 == 8)
				{

					selectedDivision = divisionNames[arg2];
					if (phonebookResponse == null)
						new Thread(new PhoneBookLoader(selectedDivision)).start();
					else
						loadBranches();
				}
				if (arg2 == 9)
				{
					selectedDivision = divisionNames[arg2];
					if (phonebookResponse == null)
						new Thread(new PhoneBookLoader(selectedDivision)).start();
					else
						loadBranches();

				}
			}

			public void onNothingSelected(AdapterView<?> arg0)
			{

			}
		});

		// The back icon simply finishes this activity.
		ImageView goBackImageView = (ImageView) findViewById(R.id.imBack);
		goBackImageView.setOnClickListener(new OnClickListener()
		{
			public void onClick(View view)
			{
				finish();
			}

		});

		// The home icon opens the home screen in a fresh task.
		ImageView backToHomeImageView = (ImageView) findViewById(R.id.imhome);
		backToHomeImageView.setOnClickListener(new OnClickListener()
		{
			@SuppressLint("InlinedApi")
			public void onClick(View view)
			{
				Intent intent = new Intent(PhoneBookActivity.this.getApplicationContext(), EBLSKYActivity.class);
				// CLEAR_TASK together with NEW_TASK removes every activity in the current task,
				// this one included, before the home activity starts.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				// Passes a boolean extra named "EXIT" for the receiving activity to read.
				intent.putExtra("EXIT", true);
				startActivity(intent);
			}

		});

		// Tapping a row dials that branch's mobile number directly.
		branchList.setOnItemClickListener(new OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
			{
				// The adapter is the one most recently set on the list, so pos indexes the
				// branchEntries it was built from.
				final String number = branchAdapter.getItem(pos).getMobile();
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + number));

				// When permission is missing, the tap only triggers the request. Nothing is
				// dialled now, so the user has to tap again after granting.
				if (ContextCompat.checkSelfPermission(PhoneBookActivity.this,
						android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
				{
					// Permission is not granted yet, so ask for it instead of calling
					requestCallPermission();
				}
				else
				{
					startActivity(callIntent);
				}
			}
		});
	}

	/**
	 * Callback received when a permissions request has been completed.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{

		// Only request code 0, the one requestCallPermission uses, is handled. Any other code is
		// ignored.
		switch (requestCode)
		{
		case 0:
			// An empty grantResults array, which Android can deliver when the request is
			// interrupted, falls through to the denial toasts.
			if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
			{
				break;
			}
			else
			{
				// After a denial, two long toasts appear in turn, explaining the refusal and where
				// to enable the permission.
				Toast.makeText(getApplicationContext(), "Phone permission was not granted.", Toast.LENGTH_LONG).show();
				Toast.makeText(
						getApplicationContext(),
						"To enable Phone service feature,please go to Settings->Device->Apps->Field Desk->Permissions.Then Enable Phone permissions.",
						Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * Non-static inner class, so it can reach divisionNames and the activity's getLayoutInflater.
	 */
	public class BranchSpinnerAdapter extends ArrayAdapter<String>
	{

		public BranchSpinnerAdapter(Context context, int textViewResourceId, String[] objects)
		{
			super(context, textViewResourceId, objects);
		}

		/**
		 * The dropdown rows and the closed spinner share createView, so they look the same.
		 */
		public View getDropDownView(int position, View view, ViewGroup parent)
		{
			return createView(position, view, parent);
		}

		public View getView(int position, View view, ViewGroup parent)
		{
			return createView(position, view, parent);
		}

		/**
		 * Inflates a new view on every call and ignores recycledView. The text is read from the
		 * outer divisionNames, the same array passed to the constructor.
		 */
		public View createView(int position, View recycledView, ViewGroup parent)
		{
			// Passing parent with attachToRoot false keeps the layout params from the XML without
			// adding the view twice.
			View customSpinnerView = getLayoutInflater().inflate(R.layout.custom_spinner, parent, false);
			TextView mainTextView = (TextView) customSpinnerView.findViewById(R.id.text_main_seen);
			mainTextView.setText(divisionNames[position]);
			return customSpinnerView;
		}
	}

	/**
	 * Called when the user pulls the list down.
	 */
	@Override
	public void onRefresh()
	{
		// With no connection, the spinner is stopped right away and no loader is started.
		if (!connectionChecker.isConnected())
		{
			messageDialog.showMessage(PhoneBookActivity.this, "Internet Connection Error",
					"Please connect to Internet", Boolean.FALSE);
			stopRefreshing();
		}
		else
		{
			// The final argument passed to showMessage differs between the two calls, FALSE for
			// the connection error and TRUE for this progress message.
			messageDialog.showMessage(PhoneBookActivity.this, "Updating Content",
					"Please wait while content is updating. It will take sometime.", Boolean.TRUE);

			// The loader starts 5000 ms after the pull, on a new thread. It uses selectedDivision
			// as it stands when the delay ends, so an empty selection reaches the loader and
			// matches no division.
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					new Thread(new PhoneBookLoader(selectedDivision)).start();
				}
			}, 5000);
		}
	}

	/**
	 * Fetches the phone book for a division in the background and shows the
	 * result on the UI thread.
	 */
	private class PhoneBookLoader implements Runnable
	{
		/**
		 * Fixed at construction, so a spinner change during a fetch does not affect what this
		 * loader requests.
		 */
		String division;

		PhoneBookLoader(String divisionSelected)
		{
			this.division = divisionSelected;
		}

		/**
		 * Runs on a worker thread. Every view change is posted to handler, and the network calls
		 * run here off the UI thread.
		 */
		@SuppressLint("NewApi")
		public void run()
		{

			// The progress bar is shown only for fetches not started by a pull, since a pull
			// already shows the swipe spinner.
			if (!swipeContainer.isRefreshing())
			{
				handler.post(new Runnable()
				{
					public void run()
					{
						progressBar.setVisibility(View.VISIBLE);
					}
				});

			}
			// Reset so that an error from a previous run does not show a dialog after a successful
			// one.
			errorType = "";
			try
			{
				// Like loadBranches, at most one of these branches matches. Each branch fetches,
				// caches the response in phonebookResponse, and fills branchEntries with six-field
				// BranchOffice objects that carry the id and division code.
				if (division.equals("All"))
				{
					ApiEndpoints apiEndpoints= new ApiEndpoints();
					// "All" uses the all-branches endpoint and keeps every entry. The other names
					// go to fetchDivisionBranches with the division name.
					phonebookResponse = apiEndpoints.fetchAllBranches(getBaseContext());

					phonebookArray = phonebookResponse.getJSONArray("phonebook");
					Log.e("Phonebook Array of All Branches(JSONArray) get from JSONObject : ", phonebookArray.toString());
					if (!branchEntries.isEmpty())
					{
						branchEntries.clear();
					}
					for (int i = 0; i < phonebookArray.length(); i++)
					{
						JSONObject obj = phonebookArray.getJSONObject(i);
						Log.e("Number " + i + " element from the JSONArray", obj.toString());
						String branchName = obj.getString("branchName");
						String managerName = obj.getString("managerName");
						String email = obj.getString("email");
						String mobile = obj.getString("mobile");
						String phonebookId = obj.getString("phoneBookId");
						String divisionId = obj.getString("eblDivision");

						branchEntries.add(new BranchOffice(phonebookId, divisionId, branchName, managerName, email,
								mobile));
						Log.e("Final Phonebook List", branchEntries.toString());
					}
				}
				// Even though the request names the division, entries are filtered again by code
				// "1" before they are listed.
				if (division.equals("Dhaka"))
				{

					ApiEndpoints apiEndpoints= new ApiEndpoints();
					// The returned object replaces the cache. Later spinner changes then filter
					// this division's response, not a full list.
					phonebookResponse = apiEndpoints.fetchDivisionBranches(
							getBaseContext(), division);

					phonebookArray = phonebookResponse.getJSONArray("phonebook");
					Log.e("Phonebook Array of Dhaka Branches(JSONArray) get from JSONObject : ", phonebookArray.toString());
					if (!branchEntries.isEmpty())
					{
						branchEntries.clear();
					}
					for (int i = 0; i < phonebookArray.length(); i++)
					{
						JSONObject obj = phonebookArray.getJSONObject(i);
						Log.e("Number " + i + " element from the JSONArray", obj.toString());

						String divisionId = obj.getString("eblDivision");
						if (divisionId.equals("1"))
						{

							String branchName = obj.getString("branchName");
							String managerName = obj.getString("managerName");
							String email = obj.getString("email");
							String mobile = obj.getString("mobile");
							String phonebookId = obj.getString("phoneBookId");

							branchEntries.add(new BranchOffice(phonebookId, divisionId, branchName, managerName, email,
									mobile ));

							Log.e("Final Phonebook List", branchEntries.toString());
						}
					}
				}
				// Same as Dhaka, requesting "Chittagong" and keeping code "6".
				if (division.equals("Chittagong"))
				{
					ApiEndpoints apiEndpoints= new ApiEndpoints();
					phonebookResponse = apiEndpoints.fetchDivisionBranches(
							getBaseContext(), division);

					phonebookArray = phonebookResponse.getJSONArray("phonebook");
					Log.e("Phonebook Array of Chittagong Branches(JSONArray) get from JSONObject : ",
							phonebookArray.toString());
					if (!branchEntries.isEmpty())
					{
						branchEntries.clear();
					}
					for (int i = 0; i < phonebookArray.length(); i++)
					{
						JSONObject obj = phonebookArray.getJSONObject(i);
						Log.e("Number " + i + " element from the JSONArray", obj.toString());

						String divisionId = obj.getString("eblDivision");
						if (divisionId.equals("6"))
						{
							
							String branchName = obj.getString("branchName");
							String managerName = obj.getString("managerName");
							String email = obj.getString("email");
							String mobile = obj.getString("mobile");
							String phonebookId = obj.getString("phoneBookId");

							branchEntries.add(new BranchOffice(phonebookId, divisionId, branchName, managerName, email, mobile ));
							Log.e("Final Phonebook List", branchEntries.toString());
						}
					}
				}
				// Requests "Rajshahi" and keeps code "8".
				if (division.equals("Rajshahi"))
				{
					ApiEndpoints apiEndpoints= new ApiEndpoints();
					phonebookResponse = apiEndpoints.fetchDivisionBranches(
							getBaseContext(), division);

					phonebookArray = phonebookResponse.getJSONArray("phonebook");
					Log.e("Phonebook Array of Rajshahi Branches(JSONArray) get from JSONObject : ",
							phonebookArray.toString());
					if (!branchEntries.isEmpty())
					{
						branchEntries.clear();
					}
					for (int i = 0; i < phonebookArray.length(); i++)
					{
						JSONObject obj = phonebookArray.getJSONObject(i);
						Log.e("Number " + i + " element from the JSONArray", obj.toString());

						String divisionId = obj.getString("eblDivision");
						if (divisionId.equals("8"))
						{
							
							String branchName = obj.getString("branchName");
							String managerName = obj.getString("managerName");
							String email = obj.getString("email");
							String mobile = obj.getString("mobile");
							String phonebookId = obj.getString("phoneBookId");

							branchEntries.add(new BranchOffice(phonebookId, divisionId, branchName, managerName, email, mobile ));
							Log.e("Final Phonebook List", branchEntries.toString());
						}
					}
				}

				// Requests "Khulna" and keeps code "7".
				if (division.equals("Khulna"))
				{
					ApiEndpoints apiEndpoints= new ApiEndpoints();
					phonebookResponse = apiEndpoints.fetchDivisionBranches(
							getBaseContext(), division);

					phonebookArray = phonebookResponse.getJSONArray("phonebook");
					Log.e("Phonebook Array of Khulna Branches(JSONArray) get from JSONObject : ",
							phonebookArray.toString());
					if (!branchEntries.isEmpty())
					{
						branchEntries.clear();
					}
					for (int i = 0; i < phonebookArray.length(); i++)
					{
						JSONObject obj = phonebookArray.getJSONObject(i);
						Log.e("Number " + i + " element from the JSONArray", obj.toString());

						String divisionId = obj.getString("eblDivision");
						if (divisionId.equals("7"))
						{
						
							String branchName = obj.getString("branchName");
							String managerName = obj.getString("managerName");
							String email = obj.getString("email");
							String mobile = obj.getString("mobile");
							String phonebookId = obj.getString("phoneBookId");

							branchEntries.add(new BranchOffice(phonebookId, divisionId, branchName, managerName, email,mobile ));
							Log.e("Final Phonebook List", branchEntries.toString());
						}
					}
				}
				// Requests "Sylhet" and keeps code "10".
				if (division.equals("Sylhet"))
				{
					ApiEndpoints apiEndpoints= new ApiEndpoints();
					phonebookResponse = apiEndpoints.fetchDivisionBranches(
							getBaseContext(), division);

					phonebookArray = phonebookResponse.getJSONArray("phonebook");
					Log.e("Phonebook Array of Sylhet Branches(JSONArray) get from JSONObject : ", phonebookArray.toString());
					if (!branchEntries.isEmpty())
					{
						branchEntries.clear();
					}
					for (int i = 0; i < phonebookArray.length(); i++)
					{
						JSONObject obj = phonebookArray.getJSONObject(i);
						Log.e("Number " + i + " element from the JSONArray", obj.toString());

						String divisionId = obj.getString("eblDivision");
						if (divisionId.equals("10"))
						{
							String branchName = obj.getString("branchName");
							String managerName = obj.getString("managerName");
							String email = obj.getString("email");
							String mobile = obj.getString("mobile");
							String phonebookId = obj.getString("phoneBookId");

							branchEntries.add(new BranchOffice(phonebookId, divisionId, branchName, managerName, email,mobile ));
							Log.e("Final Phonebook List", branchEntries.toString());
						}
					}
				}
				// Requests "Barisal" and keeps code "5".
				if (division.equals("Barisal"))
				{
					ApiEndpoints apiEndpoints= new ApiEndpoints();
					phonebookResponse = apiEndpoints.fetchDivisionBranches(
							getBaseContext(), division);

					phonebookArray = phonebookResponse.getJSONArray("phonebook");
					Log.e("Phonebook Array of Dhaka Branches(JSONArray) get from JSONObject : ",
							phonebookArray.toString());
					if (!branchEntries.isEmpty())
					{
						branchEntries.clear();
					}
					for (int i = 0; i < phonebookArray.length(); i++)
					{
						JSONObject obj = phonebookArray.getJSONObject(i);
						Log.e("Number " + i + " element from the JSONArray", obj.toString());

						String divisionId = obj.getString("eblDivision");
						if (divisionId.equals("5"))
						{
							String branchName = obj.getString("branchName");
							String managerName = obj.getString("managerName");
							String email = obj.getString("email");
							String mobile = obj.getString("mobile");
							String phonebookId = obj.getString("phoneBookId");

							branchEntries.add(new BranchOffice(phonebookId, divisionId, branchName, managerName, email, mobile ));
							Log.e("Final Phonebook List", branchEntries.toString());
						}
					}
				}
				// Requests "Rangpur" and keeps code "9".
				if (division.equals("Rangpur"))
				{
					ApiEndpoints apiEndpoints= new ApiEndpoints();
					phonebookResponse = apiEndpoints.fetchDivisionBranches(
							getBaseContext(), division);

					phonebookArray = phonebookResponse.getJSONArray("phonebook");
					Log.e("Phonebook Array of Dhaka Branches(JSONArray) get from JSONObject : ",
							phonebookArray.toString());
					if (!branchEntries.isEmpty())
					{
						branchEntries.clear();
					}
					for (int i = 0; i < phonebookArray.length(); i++)
					{
						JSONObject obj = phonebookArray.getJSONObject(i);
						Log.e("Number " + i + " element from the JSONArray", obj.toString());

						String divisionId = obj.getString("eblDivision");
						if (divisionId.equals("9"))
						{
						
							String branchName = obj.getString("branchName");
							String managerName = obj.getString("managerName");
							String email = obj.getString("email");
							String mobile = obj.getString("mobile");
							String phonebookId = obj.getString("phoneBookId");
						
							branchEntries.add(new BranchOffice(phonebookId, divisionId, branchName, managerName, email, mobile ));
							Log.e("Final Phonebook List", branchEntries.toString());
						}
					}
				}
				// Requests "Mymensingh" and keeps code "75".
				if (division.equals("Mymensingh"))
				{
					ApiEndpoints apiEndpoints= new ApiEndpoints();
					phonebookResponse = apiEndpoints.fetchDivisionBranches(
							getBaseContext(), division);

					phonebookArray = phonebookResponse.getJSONArray("phonebook");
					Log.e("Phonebook Array of Dhaka Branches(JSONArray) get from JSONObject : ",
							phonebookArray.toString());
					if (!branchEntries.isEmpty())
					{
						branchEntries.clear();
					}
					for (int i = 0; i < phonebookArray.length(); i++)
					{
						JSONObject obj = phonebookArray.getJSONObject(i);
						Log.e("Number " + i + " element from the JSONArray", obj.toString());

						String divisionId = obj.getString("eblDivision");
						if (divisionId.equals("75"))
						{
						
							String branchName = obj.getString("branchName");
							String managerName = obj.getString("managerName");
							String email = obj.getString("email");
							String mobile = obj.getString("mobile");
							String phonebookId = obj.getString("phoneBookId");
						
							branchEntries.add(new BranchOffice(phonebookId, divisionId, branchName, managerName, email, mobile));
							Log.e("Final Phonebook List", branchEntries.toString());
						}
					}
				}
			}

			catch (JSONException e)
			{
				// Covers a missing "phonebook" array or a missing field in any entry. Rows added
				// before the failure remain in branchEntries but are not shown, because the error
				// path skips the adapter.
				errorType = "JSONException";

			}
			catch (Exception e)
			{

				// Catches everything else thrown during the fetch or parsing. A null response from
				// the endpoint, for example, would end up here.
				errorType = "Exception";
			}
			// Runs on the main thread through the handler and shows either one error dialog or the
			// rebuilt list.
			handler.post(new Runnable()
			{
				public void run()
				{
					// The two error kinds use different string resources, so parse failures and
					// other failures read differently to the user.
					if (errorType.equals("Exception"))
					{
						messageDialog.showMessage(PhoneBookActivity.this, getString(R.string.errorHeader),
								getString(R.string.errorMessage), Boolean.FALSE);

					}
					else if (errorType.equals("JSONException"))
					{
						messageDialog.showMessage(PhoneBookActivity.this, getString(R.string.errorHeaderjson),
								getString(R.string.errorMessagejson), Boolean.FALSE);
					}
					else
					{

						// The list holder is made visible only on success, after which the adapter
						// is rebuilt from branchEntries.
						listLayoutHolder.setVisibility(View.VISIBLE);
						branchAdapter = new PhonebookOfficeAdapter(getBaseContext(), branchEntries);
						branchList.setAdapter(branchAdapter);
					}
				}
			});
			// When the swipe container does not have focus, hiding the progress bar and stopping
			// the spinner are posted to the main thread.
			if (!swipeContainer.isFocused())
			{
				handler.post(new Runnable()
				{
					@SuppressLint("NewApi")
					public void run()
					{
						progressBar.setVisibility(View.INVISIBLE);
						stopRefreshing();
					}
				});
			}
			else
			{

				// In this branch the spinner is stopped directly from the worker thread and the
				// progress bar is left unchanged.
				stopRefreshing();
			}
		}
	}

}
