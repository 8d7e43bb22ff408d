/*
 * Sends one encrypted POST on a background thread and reports the result through RequestCallback
 * on the thread that built the request. The worker encrypts an outer parameter set with
 * AppConfig.aesKey, and an inner set holding account ids, the stored token, the device identifier
 * and the caller's parameters with a key computed from stored values. It posts both, decrypts the
 * reply with that same key, stores the returned TOKEN and picks out either data or a failure.
 * Results pass from the worker to the posted runnable through the status, data, warning, reason
 * and errorState fields.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.zenneto.plannet.R;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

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
import org.json.JSONObject;

import app.config.AppConfig;
import core.DialogHelper;
import crypto.CryptoHelper;
import crypto.KeyExchange;
import session.AccountInfo;
import session.PreferenceStore;

public class ServerRequest {

    private String status, data;
    private Context context;
    /**
     * errorState ends as "" after a fully handled reply and as "Exception" after any thrown
     * exception; url also supplies the default JSON key.
     */
    private String reason, warning, errorState, url;
    /**
     * Created during construction, so it posts to the constructing thread's Looper; the
     * constructor must run on a thread that has one, usually the UI thread, where all callbacks
     * and dialogs then run.
     */
    private Handler handler = new Handler();
    private RequestCallback callback;
    DialogHelper dialogHelper = new DialogHelper();
    /**
     * jsonKey stays null with the four-argument constructor, so the name of the reply's array then
     * comes from the URL.
     */
    private String sharedKey, jsonKey, decryptedResponse;
    HttpClient poster;
    private AppState appState;
    PreferenceStore session;

    List<NameValuePair> params;
    KeyExchange keyHelper;
    CryptoHelper cipher;
    /**
     * The live account list from AppState; the worker reads only its first element, so an empty
     * list throws and takes the "Exception" path.
     */
    ArrayList<AccountInfo> accounts;
    private InputStream responseStream;
    private long startTime;


    /**
     * Call order is onStart, then onFinish, then at most one of onSuccess or onFailure; neither of
     * those two runs when an error or logout dialog is shown instead.
     */
    public interface RequestCallback {
        void onSuccess(String data);
        void onStart();
        void onFailure(String warning, String reason);
        void onFinish();
    }

    private class RequestWorker implements Runnable {
        @Override
        public void run() {

            startTime = System.currentTimeMillis();

            try {

                //make the request params
                List<NameValuePair> outerParams = new ArrayList<>(20);
                // The outer set carries only the getEblSkyId value and the stored device
                // identifier, not the token.
                outerParams.add(new BasicNameValuePair("ebl_sky_id_out", accounts.get(0).getEblSkyId()));
                outerParams.add(new BasicNameValuePair("imei_no_out", session.get("identifier")));


                List<NameValuePair> innerParams = new ArrayList<>(20);
                innerParams.add(new BasicNameValuePair("cf_id", accounts.get(0).getCfId()));
                innerParams.add(new BasicNameValuePair("sky_id", accounts.get(0).getSkyId()));
                innerParams.add(new BasicNameValuePair("ebl_sky_id", accounts.get(0).getEblSkyId()));
                innerParams.add(new BasicNameValuePair("token", session.get("token")));
                innerParams.add(new BasicNameValuePair("imei_no", session.get("identifier")));

                // Caller parameters follow the fixed fields; a null params list throws here and
                // ends in the "Exception" path.
                innerParams.addAll(params);


                List<NameValuePair> requestParams = new ArrayList<>(20);

                //----------------------------------------------------------------General Data----------------------------------------------------
                //create the out iv according to the desired parameters
                IvParameterSpec ivOut = cipher.generateIv();

                //generate the iv string using the Iv vector
                String ivOutStr = cipher.generateIvString();

                //Generate Body with cipher text using the configured key
                String bodyOut = cipher.encrypt(outerParams, AppConfig.aesKey, ivOut);

                // The outer body is encrypted with the fixed AppConfig.aesKey and the inner one
                // with the shared key, each sent with its own IV string beside it.
                requestParams.add(new BasicNameValuePair("post_data_out", bodyOut));
                requestParams.add(new BasicNameValuePair("iv_out", ivOutStr));


                //-------------------------------------------------------------Real Message Data-------------------------------------------------


                //get the in iv according to the desired parameters
                IvParameterSpec ivIn = cipher.generateIv();

                //generate the iv string using the Iv vector
                String ivInStr = cipher.generateIvString();

                //get the dh values from the preference store
                String a_value = session.get("dh_a_value");
                // Both stored values go into KeyExchange.computeSharedKey with AppConfig.dhPrime;
                // the same key later decrypts the reply.
                String b_value = session.get("dh_b_value");

                //compute the shared key using the stored values and provided prime
                sharedKey = keyHelper.computeSharedKey(AppConfig.dhPrime, b_value, a_value);

                //Generate Body with cipher text using the shared key
                String bodyIn = cipher.encrypt(innerParams, sharedKey, ivIn);

                //add values to the request params
                requestParams.add(new BasicNameValuePair("post_data_in", bodyIn));
                requestParams.add(new BasicNameValuePair("iv_in", ivInStr));
                URL postUrl = new URL(url);


                responseStream = poster.post(context, postUrl, requestParams);

                //Reading response from server
                String json = "";
                // ISO-8859-1 maps each byte to one char, and readLine drops line breaks, so the
                // joined text is the reply with its newlines removed.
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                responseStream.close();
                json = sb.toString();

                Log.e("get from server: ", json);
                Log.e("total time : ", String.valueOf(System.currentTimeMillis()-startTime));
                // Parse the response
                JSONObject responseObject = new JSONObject(json);

                String response = responseObject.getString("response");
                String ivStr = responseObject.getString("iv");

                //Generate the original iv vector
                IvParameterSpec iv = cipher.toIvSpec(ivStr);

                //Get the real data from server decrypted by the shared key
                decryptedResponse = cipher.decrypt(response, sharedKey, iv);

                JSONObject decryptedResponseObject = new JSONObject(decryptedResponse);
                // without a provided key, the last path segment of the url picks the json array
                String tempKey = jsonKey;
                // With no jsonKey the last URL segment names the array: a URL ending in
                // "/api/getLoan" reads the array "getLoan", and only its first object is used.
                if (tempKey == null) {
                    tempKey = url.split("/")[url.split("/").length - 1];
                }
                decryptedResponseObject = decryptedResponseObject.getJSONArray(tempKey).getJSONObject(0);

                // Only "Y" counts as success; any other value takes the failure branch.
                status = decryptedResponseObject.getString("ISSUCCESS");
                Log.e("Status:", status);

                if (status.equals("Y")) {

                    // TOKEN is required in both branches; it replaces the stored token, which the
                    // next request sends as "token".
                    String token = decryptedResponseObject.getString("TOKEN");
                    session.put("token", token);

                    // An object or array under DATA is passed on as its JSON text; without DATA
                    // the whole first record is passed on.
                    if (decryptedResponseObject.has("DATA")) {
                        JSONObject tempObj = decryptedResponseObject.optJSONObject("DATA");
                        if (tempObj != null) {
                            data = tempObj.toString();
                        } else {
                            JSONArray tempArr = decryptedResponseObject.optJSONArray("DATA");
                            data = tempArr.toString();
                        }
                    } else {
                        data = decryptedResponseObject.toString();
                    }

                } else {

                    String token = decryptedResponseObject.getString("TOKEN");
                    session.put("token", token);
                    warning = decryptedResponseObject.getString("WARNING");
                    reason = decryptedResponseObject.getString("REASON");
                    if (!reason.equals("C0001") && !reason.equals("C0006") && !reason.equals("C0007")) {
                        String tok = decryptedResponseObject.getString("TOKEN");
                        session.put("token", tok);
                    }

                }

                errorState = "";

            } catch (Exception e) {
                // Any failure in building, sending, reading, decrypting or parsing ends here;
                // status may still be null, which is why the posted code checks errorState first.
                errorState = "Exception";
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // onFinish runs before any outcome, even when an exception occurred.
                    callback.onFinish();

                    //here enable button again
                    session.put("buttonAction", "1");

                    if (errorState.equals("Exception")) {
                        dialogHelper.showDialog(context, context.getString(R.string.errorHeader),
                                context.getString(R.string.errorMessage), false);

                    } else if (status.equals("Y")) {
                        callback.onSuccess(data);
                    } else {
                        // These three reason codes show a logout alert that leads to
                        // EBLSKYActivity instead of calling onFailure.
                        if (reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007")) {
                            dialogHelper.showAlert(context, "Attention!", warning, "Logout", false, EBLSKYActivity.class);
                        } else {
                            callback.onFailure(warning, reason);
                        }
                    }
                }
            });
        }
    }

    //for both normal type and normal type with a provided key to pick the json
    public ServerRequest(Context context, String url, List<NameValuePair> params, RequestCallback callback) {
        this.context = context;
        this.url = url;
        appState = AppState.getInstance();
        accounts = appState.getAccountList();
        session = new PreferenceStore(context);
        cipher = new CryptoHelper();
        keyHelper = new KeyExchange();
        poster = new HttpClient();
        this.callback = callback;
        this.params = params;
        // All fields are set before the thread starts because the worker reads them; onStart still
        // precedes onFinish, since onFinish is posted to this same thread and cannot run until the
        // constructor returns.
        Thread thread = new Thread(new RequestWorker());
        thread.start();
        this.callback.onStart();
    }
    public ServerRequest(Context context, String url, List<NameValuePair> params, String jsonKey, RequestCallback callback) {
        this.context = context;
        this.url = url;
        appState = AppState.getInstance();
        accounts = appState.getAccountList();
        session = new PreferenceStore(context);
        cipher = new CryptoHelper();
        keyHelper = new KeyExchange();
        poster = new HttpClient();
        this.callback = callback;
        this.params = params;
        // jsonKey must be assigned before the thread starts, or the worker may see null and fall
        // back to the URL segment.
        this.jsonKey = jsonKey;
        Thread thread = new Thread(new RequestWorker());
        thread.start();
        this.callback.onStart();
    }


}
