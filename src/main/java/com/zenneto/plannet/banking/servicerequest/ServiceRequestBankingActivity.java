/*
 * Shows the banking service request menu and opens the matching screen for the row the user taps.
 * onCreate sets the layout, then initMenu creates the session store and fills a RecyclerView with
 * six fixed labels whose positions openRequestScreen maps to activities. initBackButton must
 * follow initMenu because its listener reads sessionStore. Both the header back button and the
 * system back key check the stored "buttonAction" flag and show a wait toast when it is not "1".
 */
package com.zenneto.plannet.banking.servicerequest;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenneto.plannet.MyNrbc;
import com.zenneto.plannet.R;

import core.DialogHelper;

import java.util.ArrayList;

import app.ui.adapter.MenuAdapter;

import session.PreferenceStore;

public class ServiceRequestBankingActivity extends FragmentActivity {
    PreferenceStore sessionStore;
    ArrayList<String> menuItems;
    private RecyclerView menuRecyclerView;
    DialogHelper alertDialogs = new DialogHelper();

    public void initBackButton() {
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View v) {
                // Reads the same stored flag that ReferenceNumberActivity sets to "0" while
                // loading, so leaving is refused during a load.
                if(sessionStore.getValue("buttonAction").equals("1")) {
                    finish();
                }else{
                    Toast.makeText(getApplicationContext(), "Please wait while content is loading", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void initMenu(){
        sessionStore = new PreferenceStore(ServiceRequestBankingActivity.this);
        TextView title = findViewById(R.id.header);
        title.setText("Service Request");
        // The order of these labels matters: openRequestScreen maps positions 0 to 5 by index, so
        // adding or reordering a label requires changing the switch to match.
        menuItems = new ArrayList<String>();
        menuRecyclerView = findViewById(R.id.menuItemRV);
        menuItems.add("Stop Cheque Request");
        menuItems.add("New Cheque Book");
        menuItems.add("Limit Package Change Request");
        menuItems.add("Reference Number");
        menuItems.add("Standing Instruction Request");
        menuItems.add("Standing Instruction History");

        MenuAdapter menuAdapter = new MenuAdapter(menuItems, ServiceRequestBankingActivity.this, new MenuAdapter.MenuItemListener() {
            @Override
            public void onItemClick(int position) {
                // The adapter reports the tapped row's position, which is passed straight to the
                // switch.
                openRequestScreen(position);
            }
        });

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(ServiceRequestBankingActivity.this);
        menuRecyclerView.setLayoutManager(layoutManager);
        menuRecyclerView.setAdapter(menuAdapter);
    }

    private void openRequestScreen(int choice){
        Intent intent = null;

        // For example, position 3, "Reference Number", opens ReferenceNumberActivity; any position
        // outside 0 to 5 returns early, so startActivity is never called with a null intent.
        switch(choice){
            case 0:
                intent = new Intent(ServiceRequestBankingActivity.this, ServiceRequestStopChequeActivity.class);
                break;
            case 1:
                intent = new Intent(ServiceRequestBankingActivity.this, ServiceRequestChequeNewActivity.class);
                break;
            case 2:
                intent = new Intent(ServiceRequestBankingActivity.this, ServiceRequestLimitPackageActivity.class);
                break;
            case 3:
                intent = new Intent(ServiceRequestBankingActivity.this, ReferenceNumberActivity.class);
                break;
            case 4:
                intent = new Intent(ServiceRequestBankingActivity.this, com.zenneto.plannet.banking.banking.standingorder.StandingInstructionRequestActivity.class);
                break;
            case 5:
                intent = new Intent(ServiceRequestBankingActivity.this, com.zenneto.plannet.banking.banking.standingorder.StandingInstructionHistoryActivity.class);
                break;
            default:
                return;
        }

        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if(sessionStore.getValue("buttonAction").equals("1")) {
            // Navigates to MyNrbc explicitly and finishes this screen rather than relying on the
            // back stack.
            Intent intent = new Intent(ServiceRequestBankingActivity.this, MyNrbc.class);
            startActivity(intent);
            finish();

        }else{
            Toast.makeText(getApplicationContext(),"Please wait while content is loading", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.fund_transfer_activity);

        // Runs first because it creates sessionStore, which the back button listener and
        // onBackPressed depend on.
        initMenu();

        initBackButton();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The session is refreshed through DialogHelper on resume and on every user interaction,
        // as in ReferenceNumberActivity.
        alertDialogs.refreshSession(this.getApplication());
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        alertDialogs.refreshSession(this.getApplication());
    }
}
