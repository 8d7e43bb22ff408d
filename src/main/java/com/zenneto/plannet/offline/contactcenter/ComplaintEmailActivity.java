/*
 * Collects a feedback message with a subject chosen from a fixed list, then hands it to an email
 * app through a chooser and closes the screen. onCreate binds views first, since setupSendButton
 * and the spinner adapter depend on the fields setupViews assigns. The send handler validates four
 * text fields, builds a labelled plain-text body and passes recipient, subject and body as
 * ACTION_SEND extras. SubjectAdapter draws every spinner row, closed or dropped down, from the
 * subjects array with the custom_spinner layout.
 */
package com.zenneto.plannet.offline.contactcenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenneto.plannet.R;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

public class ComplaintEmailActivity extends FragmentActivity {
    Spinner subjectSpinner;
    EditText messageEdit,accountNameEdit,accountNoEdit,mobileEdit;
    TextView toText;
    Button sendButton;
    ImageView homeButton;
    ImageView backButton;

    /**
     * Spinner choices; the selected label becomes the email subject verbatim.
     */
    String subjects[]={"Account Service","Credit Card Service","Loan Account Service",
            "Branch Service","ATM/Dropbox Service","Internet Banking Service","PLANET Service","Contact Center Service","Others"};
    public void setupViews()
    {
        TextView txtTitle = (TextView) findViewById(R.id.txt);
        txtTitle.setText(" > Contact > Complaints/Feedback > Email Feedback");

        TextView headingTxt = (TextView) findViewById(R.id.label_heading);
        headingTxt.setText("Email Feedback");

        sendButton=((Button)findViewById(R.id.buttonSend));
        // The recipient is whatever text this view shows when Send is pressed.
        toText=(TextView)findViewById(R.id.editTextTo);
        subjectSpinner=((Spinner)findViewById(R.id.editTextSubject));
        accountNameEdit=((EditText) findViewById(R.id.editAccountName));
        accountNoEdit=((EditText) findViewById(R.id.editAccountNo));
        messageEdit=(EditText) findViewById(R.id.editTextMessage);
        mobileEdit=(EditText) findViewById(R.id.editMobnumber);
        // The same array is given to the adapter and read directly in getCustomView, so both stay
        // in step.
        subjectSpinner.setAdapter(new SubjectAdapter(ComplaintEmailActivity.this, R.layout.custom_spinner,subjects));

    }
    public void setupBackButton(){
        backButton = (ImageView) findViewById(R.id.imBack);

        backButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                finish();


            }
        });

    }



    public void setupHomeButton(){
        homeButton = (ImageView) findViewById(R.id.imhome);

        homeButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InlinedApi")
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), EBLSKYActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("EXIT", true);
                startActivity(intent);
            }

        });

    }

    public void setupSendButton()
    {

        sendButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Fields are checked in this order and only the first blank one gets an error, so
                // the user fixes them one at a time; trim makes whitespace-only input count as
                // blank.
                if(messageEdit.getText().toString().trim().equals(""))
                    messageEdit.setError( "Message is required!" );
                else if(accountNameEdit.getText().toString().trim().equals(""))
                    accountNameEdit.setError("Account Name is required!");
                else if(accountNoEdit.getText().toString().trim().equals(""))
                    accountNoEdit.setError("Account No is required!");
                else if(mobileEdit.getText().toString().trim().equals(""))
                    mobileEdit.setError("Mobile No is required!");
                else
                {
                    String to=toText.getText().toString();
                    // getSelectedItem returns the subjects entry at the current position, which is
                    // the first one if the user never changed it.
                    String subject=subjectSpinner.getSelectedItem().toString();
                    String message=messageEdit.getText().toString();
                    String accountName=accountNameEdit.getText().toString();
                    String accountNo=accountNoEdit.getText().toString();
                    String mobile=mobileEdit.getText().toString();
                    StringBuilder mailBody=new StringBuilder(50);
                    // Each label sits on its own line above its value. For example, name X, number
                    // 123, mobile 555 and message Late card give eight lines: Account/Card Holder
                    // Name:, X, Account/Card Number:, 123, Mobile Number:, 555, Complain Details:,
                    // Late card.
                    mailBody.append("Account/Card Holder Name: \n");
                    mailBody.append(accountName+"\n");
                    mailBody.append("Account/Card Number: \n");
                    mailBody.append(accountNo+"\n");
                    mailBody.append("Mobile Number: \n");
                    mailBody.append(mobile+"\n");
                    mailBody.append("Complain  Details: \n");
                    mailBody.append(message);
                    Intent email = new Intent(Intent.ACTION_SEND);
                    // EXTRA_EMAIL expects an array of addresses, hence the one-element array.
                    email.putExtra(Intent.EXTRA_EMAIL, new String[]{ to});
                    email.putExtra(Intent.EXTRA_SUBJECT, subject);
                    email.putExtra(Intent.EXTRA_TEXT, mailBody.toString());

                    //need this to prompts email client only
                    email.setType("message/rfc822");

                    // The chooser lets the user pick the mail app. finish then closes this form
                    // right away, so returning from the mail app goes to the previous screen.
                    startActivity(Intent.createChooser(email, "Choose an Email client :"));
                    finish();
                }

            }

        });
    }
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_email);
        setupViews();
        setupSendButton();
        setupBackButton();
        setupHomeButton();




    }
    public class SubjectAdapter extends ArrayAdapter<String> {

        public SubjectAdapter(Context context, int textViewResourceId,
                              String[] objects) {
            super(context, textViewResourceId, objects);
        }

        /**
         * The closed spinner and its drop-down list use the same row builder, so they look the
         * same.
         */
        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        /**
         * Inflates a fresh custom_spinner row on every call, ignoring convertView, and sets its
         * text_main_seen label to subjects[position]. Passing parent with attachToRoot false lets
         * the row take layout params without being added.
         */
        public View getCustomView(int position, View convertView,
                                  ViewGroup parent) {

            LayoutInflater inflater = getLayoutInflater();
            View row = inflater.inflate(R.layout.custom_spinner, parent,
                    false);
            TextView tv = (TextView) row
                    .findViewById(R.id.text_main_seen);

            tv.setText(subjects[position]);


            return row;
        }
    }
}
