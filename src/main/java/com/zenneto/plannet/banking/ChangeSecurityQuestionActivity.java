/*
 * Lets a signed-in user replace their security question and answer. On create, a background thread
 * fetches the password-policy validation endpoint, collects the offered questions and posts back
 * to the UI handler to fill the spinner, whose listener records the pick in selectedQuestion.
 * Submit starts a second thread that encrypts two parameter lists, one with a fixed outer key and
 * one with a key derived from stored dh values, posts them, decrypts the reply with the derived
 * key and posts the outcome to the UI thread. Both threads report through shared fields read
 * inside those posted runnables, and they set the "buttonAction" preference to "0" while busy and
 * back to "1" when done.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.config.AppConfig;
import app.core.AppState;
import core.DialogHelper;
import app.core.HttpClient;
import app.core.NetworkChecker;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zenneto.plannet.MyNrbc;
import com.zenneto.plannet.R;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import crypto.CryptoHelper;
import crypto.KeyExchange;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.spec.IvParameterSpec;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import session.AccountInfo;
import session.PreferenceStore;

public class ChangeSecurityQuestionActivity extends Activity {
    /**
     * Rebuilt by LoadQuestionsTask; the spinner adapter is built from it in the same order, so a
     * spinner position is also an index into this list.
     */
    private ArrayList<String> questions;
    private Spinner questionSpinner;
    private EditText oldAnswerEdit;
    private EditText newAnswerEdit;
    private EditText questionEdit;
    private ScrollView contentScroll;
    Button submitButton;
    private ProgressBar progressBar;
    CryptoHelper cipher;
    HttpClient httpClient;
    NetworkChecker connectivityChecker;
    PreferenceStore preferences;
    private Handler handler = new Handler();
    DialogHelper alertHelper = new DialogHelper();
    ArrayList<AccountInfo> accounts = new ArrayList<AccountInfo>();
    KeyExchange keyExchange;
    /**
     * Written on a worker thread and read in the runnable it posts: "" after a completed request,
     * "Exception" or "JSONException" after a failure.
     */
    private String status;
    /**
     * Holds the ISSUCCESS value of the last element in the update reply; "Y" means the change was
     * accepted.
     */
    private String successFlag;
    /**
     * Server code for a refused update; C0001, C0006 and C0007 end the session, any other code
     * only shows the warning text.
     */
    private String reason;
    private String warning;
    private String defaultQuestion;
    /**
     * Assigned only by the spinner listener and sent as security_question on submit.
     */
    private String selectedQuestion;
    private String validationUrl;
    private String updateUrl;
    /**
     * Derived once per submit and used both to encrypt the inner payload and to decrypt the reply,
     * so the two steps must share this value.
     */
    private String sharedSecret;
    InputStream responseStream;
    private AppState session;
    /**
     * Taken from the "isSecurityQuestionReset" extra; "1" sends back navigation to EBLSKYActivity,
     * while null or any other value goes to MyNrbc.
     */
    private String resetMode;
    TextView forgotSecurityQuestionView;

    /**
     * Same routing as the on-screen back button; CLEAR_TOP removes any activities above an
     * existing instance of the target before it is shown, and finish drops this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent;
        if (resetMode != null && resetMode.equals("1")) {
            intent = new Intent(getBaseContext(), EBLSKYActivity.class);
        } else {
            intent = new Intent(getBaseContext(), MyNrbc.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features can no longer be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_change_security_question);
        contentScroll = (ScrollView) findViewById(R.id.scrollView1);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        connectivityChecker = new NetworkChecker(this);
        cipher = new CryptoHelper();
        httpClient = new HttpClient();
        preferences = new PreferenceStore(this);
        preferences.setValue("buttonAction", "1");
        session = AppState.getInstance();
        // Accounts come from the shared AppState singleton; SubmitAnswerTask reads entry 0, so
        // this list needs at least one account before the user can submit.
        accounts = session.getAccountList();
        keyExchange = new KeyExchange();
        Intent intent = getIntent();
        resetMode = intent.getStringExtra("isSecurityQuestionReset");
        String baseUrl = AppConfig.BASE_URL;
        // The GET for the question list uses a fixed vg_code query value; the update is posted to
        // a separate endpoint.
        validationUrl = baseUrl
                + "api_validation/appsUserPasswordPolicy?vg_code=VG001";
        updateUrl = baseUrl + "info_pull/update_security_question";
        oldAnswerEdit = (EditText) findViewById(R.id.security_answer_edittext);
        // This view only displays the current question saved under "securityQuestion"; clearing
        // its key listener stops typing into it.
        questionEdit = (EditText) findViewById(R.id.question_spinner);
        questionEdit.setKeyListener(null);
        questionEdit.setText(preferences.getValue("securityQuestion"));
        newAnswerEdit = (EditText) findViewById(R.id.new_answer_et);
        questionSpinner = (Spinner) findViewById(R.id.security_question_spinner);
        forgotSecurityQuestionView = (TextView) findViewById(R.id.forgotSecurityQuestion);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        ImageView back = (ImageView) findViewById(R.id.btnBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (resetMode != null && resetMode.equals("1")) {
                    intent = new Intent(
                            getBaseContext(),
                            EBLSKYActivity.class);
                } else {
                    intent = new Intent(getBaseContext(), MyNrbc.class);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        // Questions load off the UI thread; the spinner gets its adapter only when that task posts
        // its result.
        Thread loadQuestions = new Thread(new LoadQuestionsTask());
        loadQuestions.start();

        questionSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int pos, long rowId) {
                        // Relies on questions matching the adapter order, as built in
                        // LoadQuestionsTask.
                        selectedQuestion = questions.get(pos);
                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
        forgotSecurityQuestionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recovery is only offered when connected; otherwise an error alert is shown and
                // nothing starts.
                if (!connectivityChecker.isConnected()) {
                    alertHelper.showAlert(ChangeSecurityQuestionActivity.this,
                            getString(R.string.errorHeader), "Please check your internet connection", false);
                } else {
                    new SweetAlertDialog(ChangeSecurityQuestionActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Attention!")
                            .setContentText("Do you want to send your security question on" +
                                    " your recovery email address?")
                            .setConfirmText("Confirm")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    sDialog.dismiss();
                                    Intent intent = new Intent(getBaseContext(), SecurityQuestionRecoveryActivity.class);
                                    // The recovery screen is started for a result with request
                                    // code 7.
                                    startActivityForResult(intent, 7);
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
        // SUBMIT BUTTON
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View viewParam) {

                String newAnswer = newAnswerEdit.getText().toString();
                // Only the new answer is checked for emptiness; the old answer is sent as typed,
                // after trimming.
                if (newAnswer.length() > 0) {
                    Thread submitNewAnswer = new Thread(
                            new SubmitAnswerTask());
                    submitNewAnswer.start();
                } else {
                    alertHelper.showAlert(ChangeSecurityQuestionActivity.this,
                            getString(R.string.errorHeader),
                            "Please Provide new security answer",
                            false);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume and on every user interaction, so any touch on this screen
        // also counts as activity for the helper.
        alertHelper.refreshSession(getApplication());
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        alertHelper.refreshSession(getApplication());
    }

    /**
     * Renders the question strings with the custom_spinner layout for both the closed spinner and
     * its drop-down list.
     */
    public class QuestionAdapter extends ArrayAdapter<String> {

        String[] items;

        public QuestionAdapter(Context ctx, int textViewResourceId, String[] objects) {
            super(ctx, textViewResourceId, objects);
            items = objects;
        }

        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            return inflateItem(position, cnvtView, prnt);
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            return inflateItem(pos, cnvtView, prnt);
        }

        /**
         * A fresh row is inflated on every call and convertView is ignored; position indexes items
         * directly, so it must be below the array length.
         */
        public View inflateItem(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            // Passing parent with attachToRoot false gives the row its layout params without
            // adding it to the parent.
            View view = inflater.inflate(R.layout.custom_spinner, parent, false);
            TextView main_text = (TextView) view.findViewById(R.id.text_main_seen);
            main_text.setText(items[position]);
            return view;
        }
    }

    // SUBMIT ANSWER TASK
    private class SubmitAnswerTask implements Runnable {
        /**
         * Runs on the thread started by the submit button; UI changes are posted to the handler,
         * while network and crypto work stay on this thread.
         */
        public void run() {
            handler.post(new Runnable() {
                public void run() {
                    contentScroll.setVisibility(ScrollView.INVISIBLE);
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                    preferences.setValue("buttonAction", "0");
                }
            });
            try {
                // Pass Parameters / Variables
                List<NameValuePair> postHeader = new ArrayList<NameValuePair>(20);
                postHeader.add(new BasicNameValuePair("ebl_sky_id_out",
                        accounts.get(0).getEblSkyId()));
                postHeader.add(new BasicNameValuePair("imei_no_out", preferences
                        .getValue("identifier")));

                List<NameValuePair> postData = new ArrayList<NameValuePair>(20);
                postData.add(new BasicNameValuePair("ebl_sky_id",
                        accounts.get(0).getEblSkyId()));
                postData.add(new BasicNameValuePair("sky_id",
                        accounts.get(0).getSkyId()));
                postData.add(new BasicNameValuePair("token", preferences
                        .getValue("token")));
                postData.add(new BasicNameValuePair("imei_no",
                        preferences.getValue("identifier")));
                postData.add(new BasicNameValuePair("security_question",
                        selectedQuestion));
                postData.add(new BasicNameValuePair("security_answer",
                        newAnswerEdit.getText().toString().trim()));
                postData.add(new BasicNameValuePair("old_security_answer",
                        oldAnswerEdit.getText().toString().trim()));

                List<NameValuePair> postParams = new ArrayList<NameValuePair>(20);
                // Each ciphertext gets its own IV: the IV string is read right after generateIv
                // and sent next to the data encrypted with that IV.
                IvParameterSpec outerIv = cipher.generateIv();
                String ivOut = cipher.getIvString();
                String postDataOut = cipher.encrypt(postHeader, AppConfig.OUTER_KEY, outerIv);

                postParams.add(new BasicNameValuePair("post_data_out", postDataOut));
                postParams.add(new BasicNameValuePair("iv_out", ivOut));

                // Reuses the outerIv variable for the inner payload's IV, so iv_in must be read
                // before anything generates another one.
                outerIv = cipher.generateIv();
                String ivIn = cipher.getIvString();

                String dhA = preferences.getValue("dh_a_value");
                String dhB = preferences.getValue("dh_b_value");
                // Combines the configured exchange parameter with the stored dh_b_value and
                // dh_a_value; if either preference is absent the call may fail and the catch below
                // reports a generic error.
                sharedSecret = keyExchange.computeSharedKey(AppConfig.KEY_EXCHANGE_PARAM, dhB, dhA);
                String postDataIn = cipher.encrypt(postData, sharedSecret, outerIv);

                postParams.add(new BasicNameValuePair("post_data_in", postDataIn));
                postParams.add(new BasicNameValuePair("iv_in", ivIn));

                URL url = new URL(updateUrl);
                // The body carries four fields: post_data_out with iv_out, and post_data_in with
                // iv_in.
                responseStream = httpClient.post(getBaseContext(), url, postParams);
                // Lines are joined without separators, so any line breaks in the reply are dropped
                // before JSON parsing.
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder sBuilder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sBuilder.append(line);
                }
                responseStream.close();

                String resultJson = sBuilder.toString();
                Log.e("String  server: ", resultJson);
                // Decrypt the response from the server.
                JSONObject object = new JSONObject(resultJson);
                String encryptedResponseText = object.getString("response");
                String responseIV = object.getString("iv");
                IvParameterSpec resultIv = cipher.ivFromString(responseIV);
                String result = cipher.decrypt(encryptedResponseText, sharedSecret, resultIv);
                JSONObject obj = new JSONObject(result);
                JSONArray securityQuestions = obj.getJSONArray("update_security_question");
                // Every element overwrites successFlag, reason and warning, so the last element
                // decides the outcome shown to the user.
                for (int i = 0; i < securityQuestions.length(); i++) {
                    JSONObject c = securityQuestions.getJSONObject(i);
                    successFlag = c.getString("ISSUCCESS");
                    // The token is replaced on success and on any refusal except the three
                    // session-ending codes, so later requests use the newest TOKEN.
                    if (successFlag.equals("Y")) {
                        String updatedToken = c.getString("TOKEN");
                        preferences.setValue("token", updatedToken);
                    } else {
                        reason = c.getString("REASON");
                        warning = c.getString("WARNING");
                        if (!reason.equals("C0001") && !reason.equals("C0006") && !reason.equals("C0007")) {
                            String updatedToken = c.getString("TOKEN");
                            preferences.setValue("token", updatedToken);
                        }
                    }
                }
                // Reached only when every step succeeded; any failure in network, JSON or
                // decryption lands in the catch and sets "Exception".
                status = "";
            } catch (Exception e) {
                status = "Exception";
            }
            handler.post(new Runnable() {
                public void run() {
                    // Re-enables "buttonAction" before any dialog or navigation, whatever the
                    // result.
                    preferences.setValue("buttonAction", "1");
                    if (status.equals("Exception")) {
                        alertHelper.showAlert(ChangeSecurityQuestionActivity.this,
                                getString(R.string.errorHeader),
                                getString(R.string.errorMessage),
                                false);
                    } else {
                        if (successFlag.equals("Y")) {
                            // On success the action alert offers "Done", which leads to
                            // EBLSKYActivity.
                            alertHelper.showActionAlert(ChangeSecurityQuestionActivity.this,
                                    getString(R.string.successHeader),
                                    "Security question changed successfully.",
                                    "Done",
                                    "No",
                                    true, EBLSKYActivity.class);
                        } else {
                            // For these codes the session is wiped, the server warning is toasted,
                            // and the login screen opens with loginModule "01" before this
                            // activity finishes.
                            if (reason.equals("C0007") || reason.equals("C0006") || reason.equals("C0001")) {
                                session.resetAll();
                                session.clearAll();
                                Toast.makeText(ChangeSecurityQuestionActivity.this.getBaseContext(), warning, Toast.LENGTH_LONG).show();
                                Bundle bundle = new Bundle();
                                bundle.putString("loginModule", "01");
                                Intent intent = new Intent(ChangeSecurityQuestionActivity.this.getBaseContext(), EBLSKYActivity.class);
                                intent.putExtras(bundle);
                                ChangeSecurityQuestionActivity.this.startActivity(intent);
                                finish();
                            } else {
                                // Any other refusal keeps the user here and shows the server's
                                // warning text.
                                alertHelper.showAlert(ChangeSecurityQuestionActivity.this, "Attention!", warning, false);
                            }
                        }
                    }
                }
            });

        }
    }

    // LOAD QUESTIONS TASK
    private class LoadQuestionsTask implements Runnable {
        /**
         * Runs on the thread started in onCreate and reports back through the handler.
         */
        public void run() {
            contentScroll.setVisibility(ScrollView.INVISIBLE);
            progressBar.setVisibility(ProgressBar.VISIBLE);
            preferences.setValue("buttonAction", "0");
            try {
                URL url = new URL(validationUrl);
                responseStream = httpClient.get(getBaseContext(), url);
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder sBuilder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sBuilder.append(line);
                }
                responseStream.close();

                String resultJson = sBuilder.toString();
                Log.e("String server: ", resultJson);
                JSONObject obj = new JSONObject(resultJson);
                // Expected shape: {"validation":[{"securityQuestion":[...]}]}; a missing
                // securityQuestion key yields null, and the length call then throws into the
                // generic Exception branch.
                JSONArray validationArray = obj.getJSONArray("validation");
                for (int i = 0; i < validationArray.length(); i++) {
                    JSONObject c = validationArray.getJSONObject(i);
                    JSONArray securityQuestions = c
                            .optJSONArray("securityQuestion");
                    // Recreated for each validation element, so only the questions of the last
                    // element survive the loop.
                    questions = new ArrayList<String>();
                    for (int j = 0; j < securityQuestions.length(); j++) {
                        String que = securityQuestions.getString(j);
                        // Keeps the text before the first carriage return, e.g. "Pet name?\rX"
                        // becomes "Pet name?"; a string with no "\r" is kept whole.
                        String[] arr = que.split("\r");
                        questions.add(arr[0]);
                    }
                    // The first question of the list; an empty list makes get(0) throw, which ends
                    // in the Exception branch.
                    defaultQuestion = questions.get(0);
                }

                status = "";
            } catch (JSONException e) {
                status = "JSONException";
            } catch (Exception e) {
                status = "Exception";
            }
            handler.post(new Runnable() {
                public void run() {
                    // The progress bar is hidden and the form shown again before the result is
                    // checked, so the screen becomes usable on both paths.
                    progressBar.setVisibility(ProgressBar.INVISIBLE);
                    preferences.setValue("buttonAction", "1");
                    contentScroll.setVisibility(ScrollView.VISIBLE);
                    if (status.equals("Exception")) {
                        alertHelper.showAlert(ChangeSecurityQuestionActivity.this,
                                getString(R.string.errorHeader),
                                getString(R.string.errorMessage),
                                false);
                    } else {
                        // Copies questions in order so that spinner positions stay equal to
                        // indexes in questions, which the selection listener relies on.
                        String[] questionArray = questions.toArray(new String[questions.size()]);
                        questionSpinner.setAdapter(new QuestionAdapter(ChangeSecurityQuestionActivity.this, R.layout.custom_spinner, questionArray));
                    }
                }
            });

        }
    }
}
