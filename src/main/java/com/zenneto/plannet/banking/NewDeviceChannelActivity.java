/*
 * Lets a user who is adding a new device choose which asset to register (account, credit card or
 * prepaid card), a one-time-password channel, and a security question and answer, then asks the
 * server for an activation OTP. onCreate reads the launching intent's extras, looks up views,
 * starts a background load of the security question list, and binds the click listeners.
 * Submitting starts a thread that encrypts the form fields with CryptoHelper, posts them, decrypts
 * the reply and, on success, opens NewDeviceOTPActivity. The forgot-question link opens a recovery
 * screen, and its result starts a thread that posts the recovery details. All background threads
 * write shared activity fields (responseStream, responseBody, errorCode, successFlag, currentUrl)
 * and report back through uiHandler; the stored "buttonAction" value is "0" while a request runs,
 * so back navigation shows a wait toast.
 */
package com.zenneto.plannet.banking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.config.AppConfig;
import core.DialogHelper;
import app.core.HttpClient;
import app.core.NetworkChecker;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.zenneto.plannet.R;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;
import com.squareup.picasso.Picasso;
import crypto.CryptoHelper;
import hint.HintOverlay;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import javax.crypto.spec.IvParameterSpec;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import session.PreferenceStore;

public class NewDeviceChannelActivity extends Activity
{
    /**
     * Preference wrapper holding the "buttonAction" busy flag, which every task and both back
     * handlers read or write, and the "identifier" value sent as imei_no_out.
     */
    PreferenceStore prefs;
    NetworkChecker networkChecker;
    CryptoHelper cryptoHelper;
   FrameLayout contentLayout;
    private ProgressBar progressBar;
    HttpClient httpClient;
    /**
     * Endpoint URLs built in initViews from AppConfig.baseUrl; the first two take encrypted posts
     * and the last is fetched with a plain GET.
     */
    String recoverQuestionUrl,otpRequestUrl,passwordPolicyUrl;
    /**
     * Response stream and body shared by all three background tasks; each task overwrites them, so
     * only the latest request's values remain.
     */
    InputStream responseStream;
    String responseBody;
    String encryptionKey;
    URL currentUrl = null;
    /**
     * Created during field initialisation, which happens on the main thread when the activity is
     * constructed, so runnables posted to it run on the UI thread.
     */
    private Handler uiHandler = new Handler();
    ImageView creditCardIcon,accountIcon,prepaidIcon;
    DialogHelper dialogHelper = new DialogHelper();
    RelativeLayout accountLayout,creditLayout,prepaidLayout;
    TextView forgotQuestionLink;

    CheckBox smsCheckBox,emailCheckBox,bothCheckBox,accountCheckBox,cardCheckBox;
    /**
     * An empty string means no asset row has been chosen yet, and submit refuses to proceed; the
     * select methods set it to "account", "credit_card" or "prepaid_card", which is sent as
     * account_source.
     */
    String accountSourceText = "";
    /**
     * Recomputed from the checkbox states by updateOtpChannel each time isChannelChosen is called.
     */
    Boolean channelSelected = false;
    private Spinner questionSpinner;
    private ArrayList<String> securityQuestions;
    private String selectedQuestion;
    private EditText securityAnswerField;
    /**
     * successFlag is shared: the OTP task compares it with "Y" and the recovery task compares it
     * with "true".
     */
    String errorCode,eblSkyId,accountLabel,otpChannel,successFlag;
    String gCodeValue,gcmRegId;
    String responseMessage;
    String warningMessage,otpId,otpValue,reasonMessage;

    /**
     * These three flags come from the launching intent and must be non-null, because
     * showAvailableSections calls equals on each; only the value "1" reveals the matching section.
     */
    String addDeviceCfId;
    String addDeviceClientId;
    String addDevicePrepaidId;
    Button submitButton;

    View accountDivider;
    View creditDivider;
    View prepaidDivider;


    String mobileNumber,accountNumber,recoveryChannel;

    /**
     * Both the checkbox and its surrounding row route to the same select method, so tapping either
     * yields the same state; the prepaid row has no checkbox and sets its state inline.
     */
    public  void bindAccountTypeClicks()
    {
        //set click listener for account option
        accountCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectAccount();

            }
        });

        //set click listener for credit card option
        cardCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               selectCreditCard();


            }
        });

        //account layout click listener
        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectAccount();

            }
        });

        //credit card layout click listener
        creditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectCreditCard();



            }
        });

        //prepaid layout click listener
        prepaidLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same pattern as the other select methods: the chosen row gets the "click" icon
                // and ripple background, the other rows return to their default icons and a
                // transparent background, and both checkboxes are cleared.
                accountSourceText = "prepaid_card";
                accountLabel = "prepaid card";
                Picasso.get().load(R.drawable.click).into(prepaidIcon);
                Picasso.get().load(R.drawable.accounts_ico).into(accountIcon);
                Picasso.get().load(R.drawable.card_ico).into(creditCardIcon);
                prepaidLayout.setBackgroundResource(R.drawable.ripple);
                creditLayout.setBackgroundResource(R.color.float_transparent);
                accountLayout.setBackgroundResource(R.color.float_transparent);
                cardCheckBox.setChecked(false);
                accountCheckBox.setChecked(false);

            }
        });
   }

    //method to select account
    public void selectAccount()
    {
        // Marks the account row as chosen. The highlighted icon and ripple background go to this
        // row, and the credit and prepaid rows are reset; accountLabel holds a readable name for
        // the chosen asset.
        accountSourceText = "account";
        accountLabel = "account number";
        Picasso.get().load(R.drawable.click).into(accountIcon);
        Picasso.get().load(R.drawable.card_ico).into(creditCardIcon);
        Picasso.get().load(R.drawable.register_with_prepaidcard).into(prepaidIcon);
        accountLayout.setBackgroundResource(R.drawable.ripple);
        creditLayout.setBackgroundResource(R.color.float_transparent);
        prepaidLayout.setBackgroundResource(R.color.float_transparent);
        cardCheckBox.setChecked(false);
        accountCheckBox.setChecked(true);

    }

    //bind the submit button
    public void bindSubmitClick()
    {
        // Checks run in order: connectivity first, then the OTP channel, then the asset, so only
        // the first unmet condition is reported.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!networkChecker.isConnected())
                {
                    dialogHelper.showAlert(NewDeviceChannelActivity.this, getString(R.string.errorHeader), "Please check your internet connection", false);
                }
                else if(!isChannelChosen())
                {
                    dialogHelper.showAlert(NewDeviceChannelActivity.this, getString(R.string.errorHeader), "Please select your OTP channel", false);
                }
               else if(!accountSourceText.equals(""))
                {


                    // The request runs on its own thread because Android forbids network I/O on
                    // the main thread; results come back through uiHandler.
                    Thread otpThread = new Thread(new OtpRequestTask());

                    otpThread.start();


                }
                else{
                    dialogHelper.showAlert(NewDeviceChannelActivity.this, getString(R.string.errorHeader), "Please select account or credit card", false);

                }
            }
        });

    }

    //select the credit card asset to be registered
    public void selectCreditCard()
    {
        // Mirror of selectAccount for the credit card row: highlights it, resets the account and
        // prepaid rows, and checks only the card checkbox.
        accountSourceText = "credit_card";
        accountLabel = "credit card";
        Picasso.get().load(R.drawable.click).into(creditCardIcon);
        Picasso.get().load(R.drawable.accounts_ico).into(accountIcon);
        Picasso.get().load(R.drawable.register_with_prepaidcard).into(prepaidIcon);
        creditLayout.setBackgroundResource(R.drawable.ripple);
        accountLayout.setBackgroundResource(R.color.float_transparent);
        prepaidLayout.setBackgroundResource(R.color.float_transparent);
        cardCheckBox.setChecked(true);
        accountCheckBox.setChecked(false);


    }

    //update the otp channel
    public void updateOtpChannel()
    {
        // The boxes are tested in the order sms, email, both, and the first checked one wins; the
        // listeners normally keep at most one checked.
        if(smsCheckBox.isChecked())
        {
            otpChannel = "sms";
            channelSelected = true;
        }
        else if(emailCheckBox.isChecked())
        {
            otpChannel = "email";
            channelSelected = true;
            smsCheckBox.setChecked(false);
        }
       else if(bothCheckBox.isChecked())
        {
            otpChannel = "both";
            channelSelected = true;
        }
        else
        {
            // With nothing checked, only channelSelected changes; otpChannel keeps whatever value
            // it had before.
            channelSelected = false;
        }
        }

    /**
     * Makes the three channel boxes mutually exclusive: clicking one clears the other two. Because
     * a CheckBox toggles on click, clicking a checked box again leaves all three unchecked.
     */
    public void bindChannelCheckBoxes()
    {
        //sms
        smsCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emailCheckBox.setChecked(false);
                bothCheckBox.setChecked(false);
            }
        });

        //email
        emailCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                smsCheckBox.setChecked(false);
                bothCheckBox.setChecked(false);
            }
        });

        bothCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                smsCheckBox.setChecked(false);
                emailCheckBox.setChecked(false);
            }
        });
    }

    /**
     * Must run before showAvailableSections and the bind methods, because it creates the helpers
     * and looks up every view they use.
     */
    public void initViews()
    {
        prefs = new PreferenceStore(this);
        // Resets the busy flag to "1" so the back handlers allow exit until the first request
        // starts.
        prefs.setValue("buttonAction","1");
        networkChecker = new NetworkChecker(this);
        cryptoHelper = new CryptoHelper();
        httpClient = new HttpClient();
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // getExtras returns null when the intent carries no extras, so the launching activity must
        // always supply them.
        Bundle bundle = getIntent().getExtras();
        eblSkyId =  bundle.getString("ebl_sky_id_out");
        gCodeValue = bundle.getString("gCode");
        gcmRegId = bundle.getString("firebaseRegid");
        addDeviceCfId = bundle.getString("addNewDevicecfId");
        addDeviceClientId = bundle.getString("addNewDeviceclientId");
        addDevicePrepaidId = bundle.getString("addNewDeviceprepaidId");


        //urls
        recoverQuestionUrl = AppConfig.baseUrl+"login/recover_security_question";
        otpRequestUrl =AppConfig.baseUrl+"login/get_device_activation_otp";
        passwordPolicyUrl = AppConfig.baseUrl+"api_validation/appsUserPasswordPolicy?vg_code=VG001";

        //icons
        accountIcon = (ImageView) findViewById(R.id.imageView13);
        creditCardIcon = (ImageView) findViewById(R.id.imageView14);
        prepaidIcon = (ImageView) findViewById(R.id.imageView16);

        // Final reference to the activity so the anonymous listener can pass it to showConfirm.
        final NewDeviceChannelActivity otpChannelAct = this;

        ImageView backIcon = (ImageView) findViewById(R.id.back);
        backIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Exit is blocked with a toast only while a request is flagged busy and the device
                // is online; offline, the confirm dialog is always shown.
                if (!prefs.getValue("buttonAction").equals("1") && (networkChecker.isConnected()))
                {
                    Toast.makeText(getApplicationContext(), "Please wait while content is loading", Toast.LENGTH_LONG).show();
                }
                else
                {
                    dialogHelper.showConfirm(otpChannelAct, getString(R.string.errorHeader), "Do you really want to exit from add device process?", "Yes", "No", false, EBLSKYActivity.class);
                }
            }
        });


        //security answer
        securityAnswerField = (EditText) findViewById(R.id.security_answer_edittext);

        //spinner
        questionSpinner = (Spinner) findViewById(R.id.question_spinner);

        //link
        forgotQuestionLink = (TextView) findViewById(R.id.forgotSecurityQuestion);

        //load the security questions
        Thread questionThread = new Thread(new SecurityQuestionLoader());

        // The question list is loaded in the background; the spinner adapter is installed later
        // from the UI thread once the loader finishes.
        questionThread.start();

        questionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The adapter is built from securityQuestions in the same order, so spinner
                // position i maps directly to list index i.
                selectedQuestion=securityQuestions.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        forgotQuestionLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!networkChecker.isConnected())
                {
                    dialogHelper.showAlert(NewDeviceChannelActivity.this, getString(R.string.errorHeader), "Please check your internet connection", false);
                }
                else
                {
                    // Asks for confirmation before leaving for the recovery screen; cancelling
                    // only dismisses the dialog.
                    new SweetAlertDialog(NewDeviceChannelActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Attention!")
                            .setContentText("Do you want to send your security question on your recovery email address?")
                            .setConfirmText("Confirm")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog)
                                {

                                    sDialog.dismissWithAnimation();
                                    sDialog.dismiss();
                                    Intent recoveryIntent = new Intent(getBaseContext(), SecurityQuestionRecoveryActivity.class);

                                    // Request code 6 ties this launch to the check in
                                    // onActivityResult.
                                    startActivityForResult(recoveryIntent, 6);

                                }
                            })
                            .setCancelText("Not now!")
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    sDialog.dismiss();
                                }
                            })
                            .show();

                }
            }
        });

        //account option

        accountLayout = (RelativeLayout) findViewById(R.id.accountLay);
        // The asset rows, channel boxes, dividers and submit button are looked up here, after the
        // earlier listeners are set, so the bind methods called later in onCreate find them
        // non-null.
        creditLayout = (RelativeLayout) findViewById(R.id.creditLay);
        prepaidLayout = (RelativeLayout) findViewById(R.id.prepaidLay);
        smsCheckBox = (CheckBox) findViewById(R.id.sms);
        emailCheckBox = (CheckBox) findViewById(R.id.email);
        bothCheckBox = (CheckBox) findViewById(R.id.both);
        accountCheckBox = (CheckBox) findViewById(R.id.ckAccount);
        cardCheckBox = (CheckBox) findViewById(R.id.ckCard);

        accountDivider = (View) findViewById(R.id.acc_div);
        creditDivider = (View) findViewById(R.id.cc_div);
        prepaidDivider = (View) findViewById(R.id.pc_div);

        submitButton = (Button) findViewById(R.id.btnRegistrationSubmit);
        // Content frame that showLoading hides behind the progress bar and that the hint overlay
        // targets.
        contentLayout = (FrameLayout) findViewById(R.id.layout);
    }

    /**
     * Builds a hint overlay for the content frame and shows it one second later, instead of during
     * onCreate.
     */
    void showHint()
    {
        HintOverlay prompt = HintOverlay.with(this)
                .target(R.id.layout)
                .build();

        // Created from onCreate on the main thread, so the delayed show runs on the UI thread.
        Handler myHandler = new Handler();
        myHandler.postDelayed(new Runnable() {
            public void run() {
                prompt.show();
            }
        }, 1000);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a successful return from the recovery screen launched with code 6 starts the
        // recovery request; a cancelled screen does nothing.
        if ((requestCode == 6) && (resultCode == RESULT_OK))
        {
            // These extras are the recovery screen's answers and are sent as mobile_number,
            // account_number and recovery_channel.
            mobileNumber = data.getStringExtra("mobileNumber");
            accountNumber = data.getStringExtra("accNo");
            recoveryChannel = data.getStringExtra("recoveryChannel");

            Thread recoverSecurityThread = new Thread(new RecoverSecurityTask());

            recoverSecurityThread.start();
        }
    }

    @Override
    public void onBackPressed()
    {
        final NewDeviceChannelActivity otpChannelAct = this;

        // Same rule as the back icon: a toast while busy and online, otherwise an exit
        // confirmation.
        if (!prefs.getValue("buttonAction").equals("1") && (networkChecker.isConnected()))
        {
            Toast.makeText(getApplicationContext(), "Please wait while content is loading", Toast.LENGTH_LONG).show();
        }
        else
        {
            dialogHelper.showConfirm(otpChannelAct, getString(R.string.errorHeader), "Do you really want to exit from add device process?", "Yes", "No", false, EBLSKYActivity.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_new_device_channel);
        // Order matters: views and extras first, then section visibility, then listeners, the
        // delayed hint, and finally the submit button.
        initViews();
        showAvailableSections();
        bindChannelCheckBoxes();
        bindAccountTypeClicks();
        showHint();
        bindSubmitClick();
    }

    //check if channel is chosen
    public Boolean isChannelChosen()
    {
        // Reads the checkbox states again on every call, so the result reflects the current
        // selection rather than a cached one.
        updateOtpChannel();
        return channelSelected;
    }

    //show the available sections for adding new device
    public void showAvailableSections()
    {
     // Each row and its divider are shown only when its flag is "1"; for example, flags "1", "0",
     // "1" reveal the account and prepaid rows and leave the credit row at its layout default.
     if(addDeviceCfId.equals("1"))
     {
         accountLayout.setVisibility(View.VISIBLE);
         accountDivider.setVisibility(View.VISIBLE);
     }
        if(addDeviceClientId.equals("1"))
        {
            creditLayout.setVisibility(View.VISIBLE);
            creditDivider.setVisibility(View.VISIBLE);
        }
        if(addDevicePrepaidId.equals("1"))
        {
            prepaidLayout.setVisibility(View.VISIBLE);
            prepaidDivider.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Array adapter that renders each question with the custom_spinner layout, both in the closed
     * spinner and in its dropdown list.
     */
    public class SpinnerAdapter extends ArrayAdapter<String> {
        String[] items={};

        public SpinnerAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);

            // Keeps the same array passed to the superclass, so items[position] matches the
            // adapter's own positions.
            items = objects;
        }

        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            return getCustomView(position, cnvtView, prnt);
        }
        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            return getCustomView(pos, cnvtView, prnt);
        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater=getLayoutInflater();

            // A fresh view is inflated on every call; convertView is not reused.
            View view=inflater.inflate(R.layout.custom_spinner, parent, false);

            TextView main_text=(TextView) view.findViewById(R.id.text_main_seen);

            main_text.setText(items[position]);




            return view;
        }

    }

    /**
     * Swaps the content frame for the progress bar; it touches views, so tasks call it only
     * through uiHandler.
     */
    public void showLoading()
    {
        contentLayout.setVisibility(View.INVISIBLE);

        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses showLoading; each task calls it first in its result callback, whatever the outcome.
     */
    public void hideLoading()
    {
        progressBar.setVisibility(View.INVISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    //OtpRequestTask
    private class OtpRequestTask implements Runnable
    {
        /**
         * The same IV field holds the request's generated IV and is then replaced by the one
         * decoded from the response.
         */
        IvParameterSpec iv;
        String ivBase64;

        @Override
        public void run()
        {
            // Posted to the UI thread without waiting, so the network work below begins while the
            // loading view is still being shown.
            uiHandler.post(new Runnable() {
                public void run() {
                    showLoading();
                    // Marks the screen busy so back navigation is held off until the result
                    // callback sets it back to "1".
                    prefs.setValue("buttonAction","0");
                }
            });



            try
            {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(20);

                nameValuePairs.add(new BasicNameValuePair("ebl_sky_id_out", eblSkyId));
                nameValuePairs.add(new BasicNameValuePair("imei_no_out", prefs.getValue("identifier")));
                nameValuePairs.add(new BasicNameValuePair("g_code", gCodeValue));
                nameValuePairs.add(new BasicNameValuePair("gcm_regid", gcmRegId));
                nameValuePairs.add(new BasicNameValuePair("os_code", "01"));
                nameValuePairs.add(new BasicNameValuePair("account_source", accountSourceText));
                nameValuePairs.add(new BasicNameValuePair("otp_channel", otpChannel));
                // selectedQuestion defaults to the first loaded question, so a question is sent
                // even if the user never touches the spinner.
                nameValuePairs.add(new BasicNameValuePair("security_question",selectedQuestion));
                nameValuePairs.add(new BasicNameValuePair("security_answer",securityAnswerField.getText().toString().trim()));
                //create another name value pairs
                List<NameValuePair> formVals = new ArrayList<NameValuePair>(20);
                // A new IV is made for each request, and its encoded form travels as iv_out next
                // to the ciphertext in post_data_out.
                iv = cryptoHelper.generateIv();
                ivBase64 = cryptoHelper.getEncodedIv();
                //generate post data
                String postData = cryptoHelper.encrypt(nameValuePairs, AppConfig.secretKey, iv);

                //add postdata to the list
                formVals.add(new BasicNameValuePair("post_data_out",postData));
                // Only these two fields go over the wire; all the plain values above travel inside
                // the encrypted post_data_out.
                formVals.add(new BasicNameValuePair("iv_out",ivBase64));

                //send form data to the server
                currentUrl = new URL(otpRequestUrl);
                // The helper returns the response body as a stream, which is read fully below.
                responseStream = httpClient.post(getBaseContext(), currentUrl, formVals);

                //read the response
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        responseStream,"iso-8859-1"), 8);
                StringBuilder str = new StringBuilder();
                String line = null;
                while ((line = in.readLine()) != null) {
                    str.append(line);
                }
                responseStream.close();
                responseBody = str.toString();

                Log.e("get from server: ", responseBody);

                // The reply is an envelope holding the ciphertext under "response" and its IV
                // under "iv"; it is decrypted with the same AppConfig secret key used for the
                // request.
                JSONObject jsonObject = new JSONObject(responseBody);
                String cipherText = jsonObject.getString("response");
                String base64iv = jsonObject.getString("iv");

                iv = cryptoHelper.decodeIv(base64iv);
                encryptionKey = AppConfig.secretKey;
                String decryptedJsonString = cryptoHelper.decrypt(cipherText, encryptionKey, iv);

                JSONObject obj = new JSONObject (decryptedJsonString);
                // Each array element overwrites successFlag and the related fields, so with
                // several elements the last one decides the outcome.
                JSONArray loginValue = obj.getJSONArray("get_device_activation_otp");
                for (int i = 0; i < loginValue.length(); i++) {
                    JSONObject c3 = loginValue.getJSONObject(i);

                    successFlag = c3.getString("ISSUCCESS");


                //success flag
                if(successFlag.equals("Y"))
                {
                    // A "Y" flag yields the OTP id and value to forward; any other flag yields the
                    // REASON and WARNING texts instead.
                    otpId = c3.getString("otpId");
                    otpValue = c3.getString("otpValue");


                }
                    else
                {
                       reasonMessage = c3.getString("REASON");
                    warningMessage = c3.getString("WARNING");
                }

                }

                // errorCode is cleared only when every step above succeeds; any failure jumps to a
                // catch that sets a label. ClientProtocolException must be caught before
                // IOException because it is a subclass.
                errorCode = "";
            }
            catch (ClientProtocolException protocolException)
            {

                errorCode = "ClientProtocolException";
            }
            catch (IOException ioException)
            {
                errorCode = "IOException";
            }
            catch (Exception e)
            {
                errorCode = "Exception";
            }


            // Back on the UI thread, errorCode chooses the dialog; only an empty code moves on to
            // the server's success flag.
            uiHandler.post(new Runnable() {
                public void run() {
                    hideLoading();
                    if (errorCode.equals("ClientProtocolException"))
                    {
                        dialogHelper.showAlert(NewDeviceChannelActivity.this, getString(R.string.errorHeaderporotocol), getString(R.string.errorMessageprotocol), false);
                    }
                    else if (errorCode.equals("Exception"))
                    {
                        dialogHelper.showAlert(NewDeviceChannelActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage), false);
                    }
                    else if (errorCode.equals("IOException"))
                    {
                        dialogHelper.showAlert(NewDeviceChannelActivity.this, getString(R.string.errorHeaderio), getString(R.string.errorMessageio), false);
                    }
                    else
                    {

                        if (successFlag.equals("Y"))
                        {
                         Bundle sendData = new Bundle();
                          sendData.putString("otpId",otpId);
                          sendData.putString("otpValue",otpValue);
                          sendData.putString("ebl_sky_id",eblSkyId);
                            sendData.putString("otp_channel",otpChannel);
                            sendData.putString("gCode",gCodeValue);

                            // The OTP screen receives the OTP id and value plus the user id,
                            // channel and gCode needed to continue activation.
                            Intent otpIntent = new Intent(getBaseContext(),NewDeviceOTPActivity.class);
                            otpIntent.putExtras(sendData);

                            startActivity(otpIntent);

                        }
                        else
                        {
                            // On a server-side refusal the WARNING text from the reply is shown.
                            dialogHelper.showAlert(NewDeviceChannelActivity.this, "Login Error",warningMessage, false);
                        }
                    }

                    // Runs after every outcome, so the busy flag never stays "0" once a result is
                    // shown.
                    prefs.setValue("buttonAction","1");
                }
            });
        }

    }

    //load  security question
    private class SecurityQuestionLoader implements Runnable
    {

        /**
         * Loads the question list with a plain GET and splits each entry, keeping only the text
         * before the first carriage return.
         */
        @Override
        public void run()
        {

            // Set directly from this background thread, not through uiHandler, and no loading view
            // is shown for this load.
            prefs.setValue("buttonAction","0");





            try
            {


                currentUrl = new URL(passwordPolicyUrl);
                responseStream = httpClient.get(getBaseContext(), currentUrl);

                //read the response
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        responseStream,"iso-8859-1"), 8);
                StringBuilder str = new StringBuilder();
                String line = null;
                while ((line = in.readLine()) != null) {
                    str.append(line);
                }
                responseStream.close();
                responseBody = str.toString();

                Log.e("String server: ", responseBody);

                JSONObject obj = new JSONObject (responseBody);
                JSONArray loginValue = obj.getJSONArray("validation");
                for (int i = 0; i < loginValue.length(); i++) {
                    JSONObject c3 = loginValue.getJSONObject(i);
                    // Each entry is split on a carriage return and only the first part is kept;
                    // for example "A\rB" becomes "A".
                    JSONArray userUnit = c3.optJSONArray("securityQuestion");

                    // The list is rebuilt for each validation element, so only the last element's
                    // questions remain.
                    securityQuestions = new ArrayList();

                    //loop through the array values
                    for (int k = 0; k < userUnit.length(); k++)
                    {
                        String splitter = "\r";
                        String[] dycValues = userUnit.getString(k).split(splitter);
                        securityQuestions.add(dycValues[0]);
                    }

                    // Preselects the first question; an empty securityQuestion array makes get(0)
                    // throw, which the generic catch turns into "Exception".
                    selectedQuestion = securityQuestions.get(0);

                }


                errorCode = "";
            }
            catch (JSONException e)
            {

                errorCode = "JSONException";
            }
            catch (Exception e)
            {
                errorCode = "Exception";
            }


            uiHandler.post(new Runnable() {
                public void run() {

                   prefs.setValue("buttonAction","1");
                    if (errorCode.equals("Exception"))
                    {
                        dialogHelper.showAlert(NewDeviceChannelActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage), false);
                    }

                    else
                    {
                        // Converting the list to an array keeps its order, so spinner positions
                        // line up with securityQuestions indices.
                        String[] namesArray = securityQuestions.toArray(new String[securityQuestions.size()]);
                        questionSpinner.setAdapter(new NewDeviceChannelActivity.SpinnerAdapter(NewDeviceChannelActivity.this,R.layout.custom_spinner,namesArray));
                    }
                }
            });
        }

    }

    //RecoverSecurityTask
    private class RecoverSecurityTask implements Runnable
    {
        /**
         * Same encrypted request and response pattern as the OTP task, but it posts the recovery
         * screen's answers to the recover-question endpoint.
         */
        @Override
        public void run()
        {
            uiHandler.post(new Runnable() {
                public void run() {
                    showLoading();
                    prefs.setValue("buttonAction","0");
                }
            });

            // Local here, unlike OTP task fields, so this task's IV is not shared with other code.
            IvParameterSpec iv;
            String ivBase64;


            try
            {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(20);

                nameValuePairs.add(new BasicNameValuePair("ebl_sky_id_out", eblSkyId));
                nameValuePairs.add(new BasicNameValuePair("imei_no_out", prefs.getValue("identifier")));
                nameValuePairs.add(new BasicNameValuePair("g_code", gCodeValue));
                nameValuePairs.add(new BasicNameValuePair("os_code", "01"));
                //add the recovery fields
                nameValuePairs.add(new BasicNameValuePair("mobile_number", mobileNumber));
                nameValuePairs.add(new BasicNameValuePair("account_number", accountNumber));
                nameValuePairs.add(new BasicNameValuePair("recovery_channel", recoveryChannel));
                //create another name value pairs
                List<NameValuePair> formVals = new ArrayList<NameValuePair>(20);
                // As in the OTP request, a fresh IV is generated and sent in encoded form
                // alongside the encrypted fields.
                iv = cryptoHelper.generateIv();
                ivBase64 = cryptoHelper.getEncodedIv();
                //generate post data
                String postData = cryptoHelper.encrypt(nameValuePairs, AppConfig.secretKey, iv);

                //add postdata to the list
                formVals.add(new BasicNameValuePair("post_data_out",postData));
                formVals.add(new BasicNameValuePair("iv_out",ivBase64));


                //send form data to the server
                currentUrl = new URL(recoverQuestionUrl);
                responseStream = httpClient.post(getBaseContext(), currentUrl, formVals);

                //read the response
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        responseStream,"iso-8859-1"), 8);
                StringBuilder str = new StringBuilder();
                String line = null;
                while ((line = in.readLine()) != null) {
                    str.append(line);
                }
                responseStream.close();
                responseBody = str.toString();

                Log.e("get from server: ", responseBody);

                JSONObject jsonObject = new JSONObject(responseBody);
                String cipherText = jsonObject.getString("response");
                String base64iv = jsonObject.getString("iv");

                iv = cryptoHelper.decodeIv(base64iv);
                encryptionKey = AppConfig.secretKey;
                String decryptedJsonString = cryptoHelper.decrypt(cipherText, encryptionKey, iv);

                Log.e("dyc : ",decryptedJsonString);

                JSONObject obj = new JSONObject (decryptedJsonString);
                // Reads the success and msg fields; with several array elements, the last one
                // wins.
                JSONArray loginValue = obj.getJSONArray("recover_security_question");
                for (int i = 0; i < loginValue.length(); i++) {
                    JSONObject c3 = loginValue.getJSONObject(i);

                    successFlag = c3.getString("success");
                    responseMessage = c3.getString("msg");

                }

                // Cleared only after a full successful round trip; the catch order again puts
                // ClientProtocolException ahead of its superclass IOException.
                errorCode = "";
            }
            catch (ClientProtocolException protocolException)
            {

                errorCode = "ClientProtocolException";
            }
            catch (IOException ioException)
            {
                errorCode = "IOException";
            }
            catch (Exception e)
            {
                errorCode = "Exception";
            }


            // Result dialogs are chosen on the UI thread, in the same order as the OTP task:
            // transport errors first, then the server's flag.
            uiHandler.post(new Runnable() {
                public void run() {
                    hideLoading();
                    if (errorCode.equals("ClientProtocolException"))
                    {
                        dialogHelper.showAlert(NewDeviceChannelActivity.this, getString(R.string.errorHeaderporotocol), getString(R.string.errorMessageprotocol), false);
                    }
                    else if (errorCode.equals("Exception"))
                    {
                        dialogHelper.showAlert(NewDeviceChannelActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage), false);
                    }
                    else if (errorCode.equals("IOException"))
                    {
                        dialogHelper.showAlert(NewDeviceChannelActivity.this, getString(R.string.errorHeaderio), getString(R.string.errorMessageio), false);
                    }
                    else
                    {
                        // Here success is the string "true", not "Y"; in both outcomes the
                        // server's msg text is shown to the user.
                        if (successFlag.equals("true"))
                        {
                            dialogHelper.showAlert(NewDeviceChannelActivity.this, getString(R.string.successHeader),responseMessage, true);


                        }
                        else
                        {
                            dialogHelper.showAlert(NewDeviceChannelActivity.this, "System Error",responseMessage, false);
                        }
                    }

                    // Clears the busy flag after any outcome so the back handlers allow exit
                    // again.
                    prefs.setValue("buttonAction","1");
                }
            });
        }

    }





}
