/*
 * Loads a list of helpline contacts from the banking server on a background thread and shows them;
 * tapping a row dials that contact's number once the CALL_PHONE permission is held. onCreate
 * checks connectivity first and only then starts ComplaintsLoader, which fills complaintList and
 * records an outcome in errorCode. A Handler created with the activity hands progress and result
 * work back to the main thread, where errorCode selects an alert or the adapter is attached. The
 * item-click listener reads rows through that adapter, and its permission request is answered in
 * onRequestPermissionsResult under request code 0.
 */
package com.zenneto.plannet.offline.contactcenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.zenneto.plannet.R;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import app.core.ApiEndpoints;
import app.core.Complaint;
import core.DialogHelper;
import app.core.NetworkChecker;

import java.util.ArrayList;

import app.ui.adapter.ComplaintAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplaintCellActivity extends FragmentActivity {
  private ProgressBar progressBar;
  private ListView listView;
  private ComplaintAdapter adapter;

  private TextView headerText;

  private LinearLayout listLayoutHolder;
  NetworkChecker networkChecker;
String errorCode="";
  /**
   * Created while the activity is built on the main thread, so every Runnable posted to it runs
   * there and may touch views.
   */
  private final Handler handler = new Handler();
  private int timeout = 500;
  private JSONArray complaints = null;
  DialogHelper dialogHelper = new DialogHelper();
  private ArrayList<Complaint> complaintList = new ArrayList<Complaint>();
  /**
   * Asks for CALL_PHONE with request code 0, the value onRequestPermissionsResult switches on.
   */
  private void requestCallPermission() {

    ActivityCompat.shouldShowRequestPermissionRationale(this,
            Manifest.permission.CALL_PHONE);
    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 0);

}
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.listmain_activity_contactebl_list);
    networkChecker=new NetworkChecker(this);

    listLayoutHolder = (LinearLayout) findViewById(R.id.list_layout_holder);
    listView = (ListView) findViewById(R.id.list);
    headerText = (TextView) findViewById(R.id.txt);
    headerText.setText(" > Contact > Complaints/Feedback >Example Bank Helpline");
    TextView headingTxt = (TextView) findViewById(R.id.label_heading);
    headingTxt.setText("Example Bank Helpline");
    progressBar = (ProgressBar) findViewById(R.id.progressBar);
// With no connection the alert is shown and onCreate returns before the loader starts.
if(networkChecker.isConnected()){
  new Thread(new ComplaintsLoader()).start();
}
else
{
  dialogHelper.showAlert(ComplaintCellActivity.this, "Internet Connection Error", "Please connect to Internet", false);
  return;
}





    ImageView backButton = (ImageView) findViewById(R.id.imBack);


    backButton.setOnClickListener(new View.OnClickListener() {

      public void onClick(View view) {

        finish();

      }
    });
    ImageView homeButton = (ImageView) findViewById(R.id.imhome);

    homeButton.setOnClickListener(new View.OnClickListener() {
      @SuppressLint("InlinedApi")
      public void onClick(View view) {
        Intent intent = new Intent(getApplicationContext(), EBLSKYActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        intent.putExtra("EXIT", true);
        startActivity(intent);

      }
    });
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> arg0, View view, int position,
                              long arg3) {

        // Rows come from the adapter attached only after a successful load; position indexes
        // complaintList in load order.
        Complaint message = adapter.getItem(position);
        final String phoneNumber=message.getContactNo();
        final Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        int permissionCheck = ContextCompat.checkSelfPermission(ComplaintCellActivity.this,
                Manifest.permission.CALL_PHONE);
        // Without the permission the tap only triggers the request and no call is placed, so after
        // granting the user taps the row again.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED)
        {
          requestCallPermission();
        }
        else
        {

          startActivity(intent);

        }



      }
    });

  }
  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    switch (requestCode) {
      case 0:
        // An empty grantResults array, as when the request is interrupted, falls into the denial
        // branch and shows both toasts.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

        } else {
          Toast.makeText(getApplicationContext(), "Phone permission was not granted.", Toast.LENGTH_LONG).show();


          Toast.makeText(getApplicationContext(), "To enable Phone service feature,please go to Settings->Device" +
                  "->Apps->Example Bank App->Permissions.Then Enable Phone permissions.", Toast.LENGTH_LONG).show();
        }

        return;
    }
  }


  private class ComplaintsLoader implements Runnable {

    @SuppressLint({"NewApi"})
    public void run() {
      // Posted through the handler because run executes off the main thread.
      handler.post(new Runnable() { public void run() { progressBar.setVisibility(View.VISIBLE); } });
      ApiEndpoints bankingServer = new ApiEndpoints();
      try {
        JSONObject json = bankingServer.getComplaintInfo(getBaseContext());

        // getJSONArray throws JSONException when complaintInfo is missing or not an array, which
        // ends in the JSON error alert.
        complaints = json.getJSONArray("complaintInfo");

        // Cleared before refilling so a repeated load does not append duplicates.
        if (!complaintList.isEmpty()) {
          complaintList.clear();
        }
        for (int i = 0; i < complaints.length(); i++) {
          JSONObject c = complaints.getJSONObject(i);

          Log.e("Number " + i, c.toString());
          // Each field is read with getString, so an entry lacking any of the four keys aborts the
          // whole load with JSONException. For example, two complete entries yield two Complaint
          // objects in array order.
          String empName = c.getString("empName");
          String designation = c.getString("designation");
          String contactNo = c.getString("contactNo");
          String contactDetails = c.getString("contactDetails");

          complaintList.add(new Complaint(empName, designation, contactNo, contactDetails));
          Log.e("Final complaint List",complaintList.toString());
        }
        errorCode="";

      }  catch (JSONException e) {
        errorCode="JSONException";
      }

      catch (Exception e) {
        errorCode="Exception";
      }

      // The checks run in a fixed order: a generic exception wins, then a JSON error, then an
      // empty result. A complaintInfo array of length zero shows the not-found alert. Only
      // otherwise is the list holder revealed and the adapter attached.
      handler.post(new Runnable() {
        public void run() {
          progressBar.setVisibility(View.INVISIBLE);
         if(errorCode.equals("Exception")){
           dialogHelper.showAlert(ComplaintCellActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage), false);
         }
          else if(errorCode.equals("JSONException")){
           dialogHelper.showAlert(ComplaintCellActivity.this, getString(R.string.errorHeaderjson), getString(R.string.errorMessagejson), false);
         }
          else if(complaintList.isEmpty()){
            dialogHelper.showAlert(ComplaintCellActivity.this, getString(R.string.errorHeaderjson), "Complaint Cell details not found.", false);
          }
         else {
            Log.e("Final Loan List",complaintList.toString());
            listLayoutHolder.setVisibility(View.VISIBLE);
            adapter = new ComplaintAdapter(getBaseContext(), complaintList);
            listView.setAdapter(adapter);
          }

        }
      });
    }
  }
}
