/*
 * Shows a fixed list of eight transfer options in a RecyclerView and opens the matching screen for
 * the tapped row. menuFunction fills the list, creates the preference store and attaches a
 * MenuAdapter whose click callback hands the row position to openMenuItem. The switch cases in
 * openMenuItem must stay in the same order as the list entries. The first three rows all open
 * CardFundTransferActivity, passing the position as key_extra along with a title, and they open
 * only when the stored cfId or clientId is not the text "null". Back, from either the key or the
 * header image, opens the home activity and closes this one.
 */
package com.zenneto.plannet.banking.fundtransfer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.MenuAdapter;

import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import core.DialogHelper;

import java.util.ArrayList;

import session.PreferenceStore;

public class FundTransferActivity extends androidx.fragment.app.FragmentActivity {
    // Helper for dialogs and error messages.
    DialogHelper alertHelper = new DialogHelper();
    ArrayList<String> listdata;

    private RecyclerView recyclerView;
    PreferenceStore preferenceStore;



    /**
     * Starts the home activity before finishing, so back always leads there instead of relying on
     * the back stack.
     */
    public void backButton() {
        ((ImageView) findViewById(com.zenneto.plannet.R.id.back)).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InlinedApi")
            public void onClick(View v) {
                startActivity(new Intent(FundTransferActivity.this, EBLSKYActivity.class));
                finish();
            }
        });

    }

    /**
     * Follows the same path as the header button. super is not called, so the screen closes only
     * through the explicit finish.
     */
    public void onBackPressed() {

        startActivity(new Intent(FundTransferActivity.this, EBLSKYActivity.class));
        finish();
    }
    public void menuFunction() {

        // Created here, so openMenuItem relies on menuFunction having run in onCreate first.
        preferenceStore= new PreferenceStore(FundTransferActivity.this);

        ((TextView) findViewById(com.zenneto.plannet.R.id.header))
                .setText("Fund Transfer");


        listdata = new ArrayList<>();


        recyclerView = (RecyclerView) findViewById(com.zenneto.plannet.R.id.menuItemRV);


        // The index of each entry is the position that openMenuItem switches on, so reordering or
        // inserting entries requires the cases to move too.
        listdata.add("Northwind Fund Transfer");
        listdata.add("Card To Account Transfer");
        listdata.add("Account To Card Transfer");
        listdata.add("Own Account Transfer");
        listdata.add("Other Bank Account Transfer(BEFTN/RTGS)");
        listdata.add("NPSB Fund Transfer");
        listdata.add("Fund Transfer Beneficiary Add");
        listdata.add("Fund Transfer Beneficiary Details");





        MenuAdapter adapter = new MenuAdapter(listdata, this, new MenuAdapter.MenuItemListener() {
            @Override
            public void onItemClick(int position) {

               openMenuItem(position);

            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

    }

    private void openMenuItem(int position) {

        Intent i;
        switch (position){
            case 0:
             // The stored cfId is compared to the literal string "null". For example, a stored
             // "null" shows "You have no account number yet." instead of opening the screen.
             if(!preferenceStore.getString("cfId").equals("null")){
                 i = new Intent(this, CardFundTransferActivity.class).putExtra("key_extra", position).putExtra("title", "Northwind Fund Transfer");
                 startActivity(i);
             }else {
                 alertHelper.showAlert(this, getString(com.zenneto.plannet.R.string.errorHeader),
                         "You have no account number yet.", false);

             }

                break;

            case 1:
                // Card-to-account transfer checks the stored clientId instead of cfId.
                if(!preferenceStore.getString("clientId").equals("null")){

                    i = new Intent(this, CardFundTransferActivity.class).putExtra("key_extra", position).putExtra("title", "Card To Account Transfer");
                    startActivity(i);
                }else {
                    alertHelper.showAlert(this, getString(com.zenneto.plannet.R.string.errorHeader),
                            "You have no card number yet.", false);

                }

                break;
            case 2:
                if(!preferenceStore.getString("cfId").equals("null")){
                    i = new Intent(this, CardFundTransferActivity.class).putExtra("key_extra",position).putExtra("title", "Account To Card Transfer");
                    startActivity(i);
                }else {
                    alertHelper.showAlert(this, getString(com.zenneto.plannet.R.string.errorHeader),
                            "You have no account number yet.", false);

                }


                break;

            // Rows 3 to 7 open their screens without any stored-id check.
            case 3:
                i = new Intent(this,  FundOwnTransferTransactionActivity.class);
                startActivity(i);
                break;
            case 4:
                i = new Intent(this, FundOtherTransferTransactionActivity.class);
                startActivity(i);
                break;

            case 5:
                i = new Intent(this,  FundNPSBTransfer.class);
               startActivity(i);
                break;

            case 6:
                i = new Intent(this,  FundBeneficiaryAddActivity.class);
                startActivity(i);
                break;
            case 7:
                i = new Intent(this,  FundBeneficiaryDeleteActivity.class);
                startActivity(i);
                break;

            // Positions outside 0 to 7 do nothing.
            default:
                break;
        }

    }

    // Builds the screen and sets up the menu and back button.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.zenneto.plannet.R.layout.fund_transfer_activity);
        menuFunction();
        backButton();

    }

    // Notifies the dialog helper that the screen is active again.
    @Override
    protected void onResume() {
        super.onResume();

        alertHelper.notifyInteraction(getApplication());
    }

    // Notifies the dialog helper of each user interaction.
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();

        alertHelper.notifyInteraction(getApplication());
    }


}
