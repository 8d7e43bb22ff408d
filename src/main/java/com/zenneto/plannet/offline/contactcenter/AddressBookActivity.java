/*
 * Shows a two-row menu, Branches and Offices, that opens PhoneBookActivity or
 * PhoneBookOfficesActivity. It also has a back button that closes the screen and a home button
 * that restarts the task at EBLSKYActivity. onCreate wires everything in a fixed order, and
 * populateList must run before setupListClick because populateList is where listView is looked up.
 */
package com.zenneto.plannet.offline.contactcenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenneto.plannet.R;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import core.DialogHelper;
import app.core.HttpClient;

import java.util.ArrayList;

import app.ui.adapter.AccountListAdapter;

public class AddressBookActivity extends FragmentActivity {
  ImageView homeButton;
  ImageView backButton;
  HttpClient helper;

  String title = "";
  DialogHelper dialogHelper = new DialogHelper();

  private ListView listView;

  /**
   * Maps row positions to screens by index, so the array order in populateList decides each
   * target: position 0 opens PhoneBookActivity and 1 opens PhoneBookOfficesActivity. Any other
   * position does nothing.
   */
  public void setupListClick()
  {
listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
  public void onItemClick(AdapterView<?> listView, View v, int position, long id) {
    if(position==0) {
        Intent intent =new Intent( AddressBookActivity.this, PhoneBookActivity.class);
      startActivity(intent);

    }
      if(position==1) {
          Intent intent =new Intent( AddressBookActivity.this, PhoneBookOfficesActivity.class);
          startActivity(intent);

      }
  }
});
  }

  public void setupBackButton(){
    backButton = (ImageView) findViewById(R.id.imBack);

    backButton.setOnClickListener(new View.OnClickListener() {

      public void onClick(View view) {

        finish();


      }
    });

  }
  public void setupHeader(){
    helper = new HttpClient();
    TextView txtTitle = (TextView) findViewById(R.id.txt);
    txtTitle.setText(" > Contact > Address Book");

    TextView headingTxt = (TextView) findViewById(R.id.label_heading);
    headingTxt.setText("Address Book");


  }


  public void setupHomeButton(){
    homeButton = (ImageView) findViewById(R.id.imhome);

    homeButton.setOnClickListener(new View.OnClickListener() {
      @SuppressLint("InlinedApi")
      public void onClick(View view) {
        Intent intent = new Intent(getApplicationContext(), EBLSKYActivity.class);
        // CLEAR_TASK together with NEW_TASK discards every activity in the current task, so
        // EBLSKYActivity starts as the only one and back cannot return here. EXIT=true is passed
        // for it to read.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("EXIT", true);
        startActivity(intent);
      }

    });

  }
  public void populateList(){
    // Row labels; the index of each is the position that setupListClick switches on.
    String accountTypes[]={"Branches","Offices"};

    listView = (ListView) findViewById(R.id.list) ;

    ArrayList<String> accountList = new ArrayList<String>();
    for (int i = 0; i < accountTypes.length; i++){
      accountList.add(accountTypes[i]);
    }
    AccountListAdapter adapter = new AccountListAdapter(this,accountList);
    listView.setAdapter(adapter);


  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must come before setContentView, since a window feature cannot be requested once content is
    // set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.contact_ebl_activity);
    setupHeader();
    populateList();
    setupBackButton();
    setupHomeButton();
    setupListClick();

  }
}
