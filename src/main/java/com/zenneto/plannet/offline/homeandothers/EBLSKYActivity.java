/*
 * Serves as both the pre-login landing screen and the logged-in dashboard.
 * updateDashboardVisibility picks which group of layouts to show by checking whether the AppState
 * account list is empty. Login runs on background threads in two steps: KeyExchangeTask sends a
 * Diffie-Hellman public value encrypted under the static AppConfig key. When that step succeeds or
 * reports a new device, it starts LoginTask, which sends the credentials and routes the user to
 * the next screen. LogoutTask follows the same request shape when the user exits. The worker
 * threads share results through instance fields such as errorType, loginStatus and warning, and
 * hand UI work back to the main thread through handler. At startup, permission requests run as a
 * chain: phone first, then location, then notifications on API 33 and later.
 */
package com.zenneto.plannet.offline.homeandothers;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.CarouselZoomPostLayoutListener;
import com.azoft.carousellayoutmanager.CenterScrollListener;
import com.zenneto.plannet.PushNotificationActivity;
import com.zenneto.plannet.R;
import com.zenneto.plannet.banking.ChangePassword;
import com.zenneto.plannet.banking.ChangeSecurityQuestionActivity;
import com.zenneto.plannet.banking.Mobilefinancialservices.MFSListActivity;
import com.zenneto.plannet.banking.NewDeviceChannelActivity;
import com.zenneto.plannet.banking.banking.AccountOpening.FdrSchemeHome;
import com.zenneto.plannet.banking.banking.AllAccountCardActivity;
import com.zenneto.plannet.banking.banking.LimitPackageActivity;
import com.zenneto.plannet.banking.banking.addcardaccount.AddAccountCardInputActivity;
import com.zenneto.plannet.banking.billspay.utility.TopupUtilityHome;
import com.zenneto.plannet.banking.fundtransfer.FundTransferActivity;
import com.zenneto.plannet.banking.history.TransactionHistoryActivity;
import com.zenneto.plannet.banking.qrPayment.QRPaymentActivity;
import com.zenneto.plannet.banking.register.RegisterChannelActivity;
import com.zenneto.plannet.banking.register.RegisterTermAndConditionActivity;
import com.zenneto.plannet.banking.servicerequest.ServiceRequestBankingActivity;
import com.zenneto.plannet.fingerPrint.BiometricKeyTagStore;
import com.zenneto.plannet.fingerPrint.FingerprintFragment;
import com.zenneto.plannet.fingerPrint.FingerprintSupport;
import com.zenneto.plannet.firebasePushNotification.PushNotificationPreferences;
import com.zenneto.plannet.merchant.LoginMerchantActivity;
import com.zenneto.plannet.offline.BenefitsPartnersActivity;
import com.zenneto.plannet.offline.contactcenter.ContactEBLActivity;
import com.zenneto.plannet.offline.googlemap.LocateMapEBL;
import com.zenneto.plannet.offline.products.ProductsCategoryActivity;
import com.github.islamkhsh.CardSliderViewPager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jackandphantom.circularimageview.CircleImage;

import api.ApiService;
import api.RetrofitClient;
import banner.BannerBuilder;
import carousel.CarouselItemClicks;
import app.config.AppConfig;
import app.core.AppState;
import app.core.DatabaseHelper;
import core.DialogHelper;
import app.core.HttpClient;
import core.ListRefresher;
import app.core.NetworkChecker;
import core.RefreshListener;
import app.core.UniqueIdGenerator;
import crypto.CryptoHelper;
import crypto.KeyExchange;
import imaging.BitmapUtils;
import model.AccountEntry;
import model.AccountResponse;
import session.AccountInfo;
import session.AccountItem;
import session.DeviceCodeHelper;
import session.PreferenceStore;
import slider.SliderAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import io.flutter.embedding.android.FlutterActivity;
import it.sephiroth.android.library.tooltip.Tooltip;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.crypto.spec.IvParameterSpec;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("NewApi")
public class EBLSKYActivity extends AppCompatActivity implements OnClickListener, RefreshListener {

    /**
     * Read by LoginTask: when this equals 2, the stored biometric key tag is added to the outbound
     * payload. The password button and the fingerprint icon both set it to 0 before starting the
     * key exchange. It is static, so its value is shared by every instance of the activity.
     */
    public static int loginMode;
    ImageView ekycLoginButton;
    /**
     * Filled from the "expiry" field of generalInfo after a successful login. A value of "1" shows
     * the forced change-password dialog, and "2" only shows a toast with warningMessage. It stays
     * null until a login succeeds.
     */
    private String expiryFlag = null;
    private String reason;
    /**
     * These three ids start at "0" and are overwritten only when the login response carries
     * NEW_DEVICE_ACTIVATION. If any of them equals "1", the add-device dialog is offered. The
     * success branch of LoginTask declares local variables with the same names, and those locals
     * write to prefs, not to these fields.
     */
    private String cfId = "0";
    private String clientId = "0";
    private String prepaidId = "0";
    private String passwordChangeTime;
    private String resetFlag;
    private String securityResetFlag = "";
    /**
     * Parsed with Integer.parseInt from generalInfo "appsGroupId". A value of zero or less sends
     * the user to LimitPackageActivity instead of the dashboard.
     */
    private int appsGroupId;
    /**
     * The successful-login path reopens this activity only when osCode is null or "01". No method
     * in this class reassigns it.
     */
    private String osCode = "01";
    HttpClient httpClient;
    String logoutReason;
    /**
     * Set from the login response. A value of "1" makes the success handler offer device
     * registration instead of continuing the normal login routing. If a later response lacks the
     * key, the value from the previous attempt is kept.
     */
    private String newDeviceActivation = "0";
    /**
     * Taken from NEW_DEVICE in a failed key exchange and reset to "0" on a successful one. A value
     * of "1" makes LoginTask put the password into the statically keyed outbound payload, skip the
     * shared-key inbound part, and decrypt the reply with the static key only.
     */
    private String newDeviceFlag = "0";
    private AppState userStore;
    DatabaseHelper loginHelper;
    String loginStatus;
    CryptoHelper cryptoHelper;
    /**
     * "Y" or "N" from the last element of the keyExchange array. The main-thread continuation of
     * KeyExchangeTask uses it to decide whether LoginTask runs.
     */
    private String keyExchangeStatus;
    /**
     * The public value computed from the prime in AppConfig, generator "5" and the random secret.
     * It is sent as dev_ex_key.
     */
    private String dhPublicKey;
    /**
     * Recomputed from the stored a and b values in both LoginTask and LogoutTask. A reply that was
     * encrypted under it can only be decrypted after it has been recomputed.
     */
    String sharedKey;
    /**
     * The server's public value. It is also stored as dh_b_value so that later tasks can derive
     * sharedKey without repeating the exchange.
     */
    private String serverKey;
    KeyExchange keyAgreementHelper;
    PreferenceStore prefs;
    /**
     * A single field reused by all three network tasks. Each task assigns it from httpClient.post
     * and closes it after reading.
     */
    InputStream responseStream;
    CircleImage profileImage;
    /**
     * Replaced in initFields by the list that AppState returns. Because of that,
     * updateDashboardVisibility and LogoutTask can read index 0 whenever the AppState list is
     * non-empty.
     */
    ArrayList<AccountInfo> users = new ArrayList<>();
    private String responseBody;
    public int counter = 0;
    String warning;
    private TextView regiManualButton;
    ImageView notificationIcon;
    String skyId;
    private String gCode;
    String token;
    /**
     * Taken from appsSettings in LoginTask and passed to saveSessionTime. An empty string leaves
     * the stored session values unchanged.
     */
    String sessionTime = "";
    private String warningMessage;

    DeviceCodeHelper gCodeHelper;
    UniqueIdGenerator deviceIdHelper = new UniqueIdGenerator();
    /**
     * Set to "1" only by the exit dialog. With "1", a successful logout goes to SplashActivity
     * with EXIT; otherwise it reopens this activity.
     */
    String exitFlag = "0";
    TextView profileName;

    private String loginUrl;
    String logoutUrl;
    private String keyExchangeUrl;
    private String otpUrl;

    private String firebaseToken;
    /**
     * Each worker thread writes this before posting its UI continuation. An empty string means the
     * request completed. Otherwise it holds the simple name of the exception class the worker
     * caught, which selects the error dialog to show.
     */
    String errorType = "";

    DialogHelper dialogHelper = new DialogHelper();
    NetworkChecker networkChecker;

    AccountResponse accountsResponse;
    CardSliderViewPager sliderPager;
    public ListRefresher listRefresher;

    private String lastSessionTime;

    private String profileNameValue;

    /**
     * Created while the activity is being constructed on the main thread. Worker threads post
     * their UI updates here, because views must not be touched off the main thread.
     */
    private Handler handler = new Handler();
    String logoutStatus;

    String logoutWarning, logoutResponse;

    private LinearLayout topSection;

    private CardView fundCard;
    private Animation slideAnimation;

    private CardView accountCard;
    private CardView cardCard;
    private CardView accountOpeningCard;
    private CardView topUpCard;
    private CardView mfsCard;

    private LinearLayout productsLayout;
    private LinearLayout locateLayout;
    private LinearLayout partnersLayout;
    private LinearLayout contactLayout;

    private LinearLayout ekycLayout;

    private CheckBox infoCheckBox;
    private TextView forgotButton;
    private EditText usernameField;
    private EditText passwordField;
    private LinearLayout topLayout, bottomLayout, middleLayout;
    private LinearLayout productLayout;
    private RelativeLayout loginRegRL;
    private ScrollView loginScroll;
    private ScrollView mainScroll;
    private ProgressBar progressBar;

    /**
     * Looked up by container id in showFingerprintPrompt. onRefresh also checks it, and only
     * refreshes once a fingerprint fragment exists.
     */
    private Fragment fingerprintFragment;
    private FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;

    ImageView fingerprintIcon;
    private CardView qrCard;
    private CardView serviceRequestCard;
    private CardView banglaQrCard;
    /**
     * Static slots filled when the fingerprint icon is tapped with a key tag stored. Storing them
     * statically lets other classes read the system services without holding this activity.
     */
    public static KeyguardManager keyguardManager;
    public static FingerprintManager fingerprintManager;

    private LinearLayout helpLayout;
    private LinearLayout merchantLayout;
    @Override
    public void onClick(View v) {
    }

    private TextView registerButton;
    private CardView fundHistoryCard;
    /**
     * Static, set from the optional loginId field of a successful login response. It keeps its
     * previous value when the field is absent.
     */
    public static String loginId = "";

    private String username;

    private String password;

    private List<String> stringItems = new ArrayList<>();

    /**
     * Fixes the carousel length. The adapter sizes its arrays from this value at construction, and
     * the five-entry title and icon arrays must cover every position up to this count.
     */
    private int carouselSize = 5;
    private CardView topCard;
    CarouselAdapter carouselAdapter;
    // Last centered carousel position, compared on each center change
    public static int lastCarouselPosition = -1;

    /**
     * Registered while the activity is initialised, which the Activity Result API requires to
     * happen before the activity starts. The callback only logs whether the permission was
     * granted.
     */
    private final ActivityResultLauncher<String> notificationPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            isGranted -> logNotificationPermission(isGranted)
    );
    /**
     * Checks whether notifications may already be posted. If not, it launches the system
     * permission prompt, and the result arrives in logNotificationPermission.
     */
    private void requestNotificationPermission() {
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED) {
            Log.d("MainActivity", "Notification permission already granted");
        } else {
            shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS);
            // Request the permission
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    /**
     * Static because it touches no activity state. It only logs the outcome of the notification
     * permission request.
     */
    private static void logNotificationPermission(Boolean isGranted) {
        if (isGranted) {
            Log.d("MainActivity", "Notification permission granted");
        } else {
            Log.d("MainActivity", "Notification permission denied");
        }
    }

    /**
     * The setup calls run in a required order. initFields creates prefs, userStore and users
     * before bindViews uses them for the slider, profile image and layout choice. The views must
     * be bound before the focus handlers, the login button and the listeners are attached to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.eblsky_activity);
        // Must come first, because prefs, networkChecker, loginHelper, userStore and gCode are all
        // used by the later setup steps.
        initFields();
        bindViews();
        setupFocusHandlers();
        setupLoginButton();
        setupClickListeners();
        setupListeners();
        // A user id saved in the database overrides the preference value. Otherwise the field
        // shows the id written to prefs when the login button was last pressed.
        if(!loginHelper.getSavedUserId().isEmpty()){

            String userSavedId = loginHelper.getSavedUserId();
            prefs.putString("userSavedId",userSavedId);
        }
        // Pre-fills the username field from prefs. An empty value leaves the field blank.
        usernameField.setText(prefs.getString("userSavedId"));

        loginHelper.loadSavedLogins();
        // When offline, an alert is shown and onCreate returns early. In that case
        // setupFingerprint and checkPhonePermission are not reached, and the fingerprint icon
        // keeps its layout state with no click listener.
        if (!networkChecker.isConnected()) {
            if (!networkChecker.isConnected()) {
                dialogHelper.showAlert(this, "Internet Connection Error", "Please connect to Internet", false);
                return;
            }
            BannerBuilder bannerBuilder = new BannerBuilder(this);
            bannerBuilder.setPlaceholder(R.drawable.default_banner)
                    .setAutoPlay(false)
                    .setClickListener(null);

            View generatedView = bannerBuilder.build();
            sliderPager.addView(generatedView);
        }
        // Fingerprint setup needs the bound views. checkPhonePermission then starts the permission
        // chain: phone, then location, then notification.
        setupFingerprint();
        checkPhonePermission();
    }
    /**
     * Hides the fingerprint icon on devices without the hardware. On a tap, a stored biometric key
     * tag (saved after an earlier password login) opens the fingerprint prompt. Without a tag, a
     * tooltip explains that fingerprint login has to be set up after a normal login.
     */
    private void setupFingerprint() {
        fingerprintIcon = (ImageView) findViewById(R.id.img_finger_print);
        if (!FingerprintSupport.checkFingerprintHardware(this)) {
            fingerprintIcon.setVisibility(View.GONE);
        }


        // The click listener is attached even when the icon is hidden. A hidden view receives no
        // taps, so this is harmless.
        fingerprintIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = BiometricKeyTagStore.getBiometricKeyTag(EBLSKYActivity.this);
                if (key != null) {
                    loginMode = 0;
                    // The system services are loaded into the static fields before the network
                    // check, so they are set even when the prompt is not shown.
                    keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
                    fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
                    if (!networkChecker.isConnected()) {
                        dialogHelper.showAlert(EBLSKYActivity.this, "Internet Connection Error", "Please connect to Internet", false);
                        return;
                    }
                    showFingerprintPrompt();
                } else {
                    // Tooltip id 101 is anchored above the icon. It appears after 300 ms, closes
                    // on a tap inside or outside, and is given 5000 ms for both its close policy
                    // and its activation delay.
                    Tooltip.make(EBLSKYActivity.this,
                            new Tooltip.Builder(101)
                            .anchor(v, Tooltip.Gravity.TOP)
                            .closePolicy(new Tooltip.ClosePolicy().insidePolicy(true, false).outsidePolicy(true, false), 5000L)
                            .activateDelay(5000L).showDelay(300L)
                            .text("Please add fingerprint authentication after login, using your User ID and Password.")
                            .maxWidth(500).withArrow(true).withOverlay(true).floatingAnimation(Tooltip.AnimationBuilder.DEFAULT).build()).show();
                }

            }
        });
    }

    /**
     * Wires the quick-access tiles of the logged-out layout. Most tiles go through the open*
     * methods, which check the phone permission and the network first.
     */
    private void setupClickListeners() {
        productsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openProducts();
            }
        });
        locateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLocate();
            }
        });
        // Unlike the other tiles, the partners tile opens BenefitsPartnersActivity directly, with
        // no permission or network check.
        partnersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(EBLSKYActivity.this, BenefitsPartnersActivity.class);
                startActivity(intent);
            }
        });
        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openContacts();
            }
        });
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openHelp();
            }
        });
        // Starts the default Flutter screen using the application context.
        ekycLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(FlutterActivity.createDefaultIntent(getApplicationContext()));

            }
        });

    }
    /**
     * Request codes passed to ActivityCompat.requestPermissions. onRequestPermissionsResult
     * switches on them to continue the permission chain.
     */
    private static final int REQUEST_ACCESS_FINE_LOCATION = 1;
    private static final int REQUEST_READ_PHONE_STATE = 0;

    private void requestLocationPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_ACCESS_FINE_LOCATION);
    }

    private void requestPhonePermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);
    }

    /**
     * Fetches slider entries with an asynchronous Retrofit call. sliderPager must already be bound
     * when this runs. A failed call is only logged, and the try block covers only the enqueue
     * call, not the callbacks.
     */
    private void loadAccounts() {
        accountsResponse = new AccountResponse();
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Call<AccountResponse> call = apiService.getAccounts();
        try {
            call.enqueue(new Callback<AccountResponse>() {
                @Override
                public void onFailure(Call<AccountResponse> call, Throwable t) {
                    Log.e("the error",t.getMessage());

                }

                @Override
                public void onResponse(Call<AccountResponse> call, Response<AccountResponse> response) {
                    // A response body can be null, for example on a non-2xx status. In that case
                    // the slider still gets an adapter, backed by an empty list.
                    accountsResponse = response.body();
                    ArrayList<AccountEntry> slides = new ArrayList<>();
                    if(accountsResponse!= null) {
                        slides.addAll(accountsResponse.getEntries());
                    }
                    sliderPager.setAdapter(new SliderAdapter(EBLSKYActivity.this, slides));
                }
            });
        }
        catch (Exception e){
            Log.e("error ",e.getMessage());
        }

    }
    /**
     * Stores the session duration and its start time. The start time is in whole seconds:
     * 12,345,678 ms becomes 12,345 s. Other code can later compare that number against the current
     * time and the duration.
     */
    private void saveSessionTime(String sessionDuration) {
        Log.e("session data", prefs.getString("sessionDuration") + "    " + prefs.getString("sessionStartTime"));
        PreferenceStore prefs = new PreferenceStore(getApplicationContext());
        // An empty duration from the server leaves the previously stored pair untouched instead of
        // erasing it.
        if (sessionDuration.length() > 0) {
            prefs.putString("sessionDuration", sessionDuration);
            prefs.putString("sessionStartTime", String.valueOf(System.currentTimeMillis() / 1000));
        }
    }
    /**
     * Requests location only when it is missing. When it is already granted, no request is made,
     * so onRequestPermissionsResult is not called for location and the notification request
     * chained there does not run from this path.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestLocationPermission();
        }
    }
    /**
     * The POST_NOTIFICATIONS runtime permission exists only from API 33, so older devices skip the
     * request.
     */
    private void requestNotificationIfNeeded() {
        if (Build.VERSION.SDK_INT >= 33) {
           requestNotificationPermission();

        }
    }
    /**
     * Continues the permission chain. A phone result (granted or not) leads to the location check,
     * and a location result (granted or not) leads to the notification request. An empty
     * grantResults array, as produced when the prompt is cancelled, is treated as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_READ_PHONE_STATE:
                // The device identifier is created only after the phone permission is granted,
                // because identifier generation runs here or in checkPhonePermission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ensureIdentifier();
                    checkLocationPermission();
                } else {
                    // On denial the chain still continues to location. The user gets two long
                    // toasts explaining how to enable the permission in Settings.
                    checkLocationPermission();
                    Toast.makeText(getApplicationContext(), "Phone permission was not granted.", Toast.LENGTH_LONG).show();
                    Toast.makeText(getApplicationContext(), "To enable Phone service feature,please go to Settings->Device->Apps->MOBILE APP->Permissions.Then Enable Phone permissions.", Toast.LENGTH_LONG).show();
                }
                return;

            // Both outcomes end with the notification request, so that step runs whatever the user
            // chose for location.
            case REQUEST_ACCESS_FINE_LOCATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Location permission has now been granted.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Location permission was not granted.", Toast.LENGTH_LONG).show();
                    Toast.makeText(getApplicationContext(), "To enable locations service feature,please go to Settings->Device->Apps->MOBILE APP->Permissions.Then Enable Location permissions.", Toast.LENGTH_LONG).show();
                }
                // Returns after the notification request. Unknown request codes fall through the
                // switch with no action.
                requestNotificationIfNeeded();
                return;
        }
    }

    /**
     * Called from onCreate. When the phone permission is already granted, the identifier is
     * ensured immediately and the location and notification steps are not triggered from here.
     */
    private void checkPhonePermission() {
        if (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestPhonePermission();
        } else {
            ensureIdentifier();
        }
    }

    /**
     * Reads a Base64-encoded image from prefs together with its rotation angle and a
     * gallery/camera flag. It decodes and scales the image to 120×120 before showing it in the
     * profile image view. An empty string skips all of this.
     */
    private void loadProfileImage() {
        String imageUri = prefs.getString("Image_URI");
        int imageAngle = prefs.getInt("image_angle",0);
        boolean isFromGallery = prefs.getBoolean("image_source",false);

        if (!imageUri.equals("")) {

            // Flag 0 is Base64.DEFAULT. A malformed string makes Base64.decode throw
            // IllegalArgumentException, which this method does not catch.
            byte[] encodeByte = Base64.decode(imageUri, 0);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);

            // Gallery images are shown as scaled. Camera images are also rotated by the stored
            // angle, for example 90 for a portrait capture.
            if (isFromGallery) {
                profileImage.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 120, 120 , false));
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmap, 120, 120, false);
                Bitmap rotatedBitmap = BitmapUtils.rotate(bitmap, imageAngle);
                profileImage.setImageBitmap(rotatedBitmap);

            }
        }

    }
    /**
     * Makes the login controls visible and wires the login button. A press hides the keyboard,
     * stores the typed id, checks connectivity and validates the input, and only then starts
     * KeyExchangeTask on a new thread.
     */
    public void setupLoginButton() {
        Button loginButton = (Button) findViewById(R.id.ebl_button);

            loginButton.setVisibility(Button.VISIBLE);

            passwordField.setVisibility(EditText.VISIBLE);
            usernameField.setVisibility(EditText.VISIBLE);



        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCurrentFocus can be null when no view has focus, and the keyboard can only be
                // hidden through a focused view's window token.
                if (getCurrentFocus() != null) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                // The id is written to prefs before validation and the network check. A failed or
                // blocked attempt therefore still pre-fills this id on the next launch.
                username = usernameField.getText().toString();
                prefs.putString("userSavedId",username);
                username = usernameField.getText().toString();
                password = passwordField.getText().toString();
                // Offline attempts stop here, before any state changes for the login.
                if (!networkChecker.isConnected()) {
                    dialogHelper.showAlert(EBLSKYActivity.this, "Internet Connection Error", "Please connect to Internet", false);
                    return;
                }

                // loginMode is set to 0 on the main thread before the worker starts, so LoginTask
                // sends no biometric tag for a password login.
                if (validateCredentials()) {
                    loginMode = 0;
                    new Thread(new KeyExchangeTask()).start();
                } else {
                    Toast.makeText(getBaseContext(), "Please Try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Works on the username and password fields filled by the button handler, not on the EditTexts
     * directly. An empty username is reported before an empty password, so "" with "x" shows "User
     * name is required".
     */
    private Boolean validateCredentials() {

        // A length check only. A value of blank spaces passes validation.
        if (username.length() <= 0) {
            Toast.makeText(getBaseContext(), "User name is required", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (password.length() <= 0) {
            Toast.makeText(getBaseContext(), "Password is required", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Shows the logged-out layout (registration area and top section) when the account list is
     * empty, and otherwise the dashboard with the cards, product area and profile name. It is
     * called from bindViews, before the carousel adapter is built.
     */
    public void updateDashboardVisibility() {

        Log.e("check database :", userStore.getAccountList().size()+" ");


        // An empty AppState list is the only test for being logged out. LoginTask fills the list
        // on success, which turns this screen into the dashboard on the next launch.
        if (userStore.getAccountList().isEmpty() )  {

            loginRegRL.setVisibility(View.VISIBLE);
            loginScroll.setVisibility(View.GONE);
            productLayout.setVisibility(View.GONE);
            topCard.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            middleLayout.setVisibility(View.GONE);
            topSection.setVisibility(View.VISIBLE);
            // Both branches keep five carousel items. The adapter arrays are sized from this value
            // after this method returns.
            carouselSize = 5;

        } else {
            // mainScroll is hidden only in the logged-in branch, while the logged-out branch
            // leaves it as inflated. showProgress and hideProgress later change it again.
            mainScroll.setVisibility(View.GONE);
            loginRegRL.setVisibility(View.GONE);
            loginScroll.setVisibility(View.VISIBLE);

            topCard.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            middleLayout.setVisibility(View.VISIBLE);
            productLayout.setVisibility(View.VISIBLE);
            topSection.setVisibility(View.GONE);
            carouselSize = 5;

            profileName = (TextView) findViewById(R.id.profileName);
            if (userStore.getAccountList().isEmpty()) {
                profileName.setText("");
            } else {
                // users is the same list that was just found non-empty, so index 0 exists here.
                profileNameValue = users.get(0).getUserName();
                profileName.setText(profileNameValue);
            }
        }
    }

    /**
     * The shared guard used by openPartners, openContacts, openHelp and openLocate. A missing
     * phone permission triggers the request and returns without navigating, so the user has to tap
     * again after granting. Next comes the connectivity alert, and only then the screen starts.
     */
    public void openProducts() {
        // Checked on every tap, because the permission may have been revoked in Settings since
        // startup.
        if (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestPhonePermission();
        } else {
            if (!networkChecker.isConnected()) {
                dialogHelper.showAlert(this, "Internet Connection Error", "Please connect to Internet", false);
                return;
            }
            // ProductsCategoryActivity gets categoryType "product" and fromIntent 0. openPartners
            // opens the same activity with categoryType "partner".
            Bundle categoryBundle = new Bundle();
            categoryBundle.putString("categoryType", "product");
            categoryBundle.putInt("fromIntent", 0);
            Intent intent = new Intent(getBaseContext(), ProductsCategoryActivity.class);
            intent.putExtras(categoryBundle);
            startActivity(intent);
        }

    }


    /**
     * Reruns the whole login, from key exchange to the login request, using the current field
     * values and a new random secret.
     */
    public void startRefresh() {
        new Thread(new KeyExchangeTask()).start();
    }

    /**
     * mainScroll becomes INVISIBLE rather than GONE, so the layout keeps its size while the
     * spinner is on screen.
     */
    public void showProgress() {
        mainScroll.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses showProgress. After a successful key exchange it is called only by LoginTask, so
     * the spinner stays up across both requests.
     */
    public void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
        mainScroll.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the fingerprint container. The first call adds a new FingerprintFragment. Later calls
     * find the fragment already attached, show a hint toast and restart its listening.
     */
    void showFingerprintPrompt() {
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fingePrintContainer);
        frameLayout.setVisibility(View.VISIBLE);
        fragmentManager = getSupportFragmentManager();
        fingerprintFragment = fragmentManager.findFragmentById(R.id.fingePrintContainer);
        // findFragmentById returns null until the first commit has been executed. A second tap
        // before that could therefore add another fragment.
        if (fingerprintFragment == null) {
            fingerprintFragment = new FingerprintFragment();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fingePrintContainer, fingerprintFragment);
            fragmentTransaction.commit();
        } else {
            Toast.makeText(this, "Please Touch Two Times on Fingerprint Sensor", Toast.LENGTH_SHORT).show();
            ((FingerprintFragment) fingerprintFragment).startListening();
        }
    }


    /**
     * Uses the same permission and network guard as openProducts, but requests the "partner"
     * category of ProductsCategoryActivity.
     */
    public void openPartners() {
        if (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestPhonePermission();
        } else {
            if (!networkChecker.isConnected()) {
                dialogHelper.showAlert(this, "Internet Connection Error", "Please connect to Internet", false);
                return;
            }
            Bundle categoryBundle = new Bundle();
            categoryBundle.putString("categoryType", "partner");
            categoryBundle.putInt("fromIntent", 0);
            Intent intent = new Intent(getBaseContext(), ProductsCategoryActivity.class);
            intent.putExtras(categoryBundle);
            startActivity(intent);
        }

    }


    /**
     * Attaches the navigation listeners that need no permission: registration, forgot password,
     * the registration manual in the browser, the Flutter screen, merchant login, notifications
     * and the profile page.
     */
    public void setupListeners() {
        registerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent registerIntent = new Intent(getBaseContext(), RegisterTermAndConditionActivity.class);
                startActivity(registerIntent);
            }
        });

        forgotButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent forgotIntent = new Intent(getBaseContext(), RegisterChannelActivity.class);
                // RegisterChannelActivity is shared by registration and password recovery. The
                // "forgot" extra selects recovery.
                forgotIntent.putExtra("registerOrForgot", "forgot");
                startActivity(forgotIntent);
            }
        });

        regiManualButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent defaultBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.lender.example//assets/form/Self%20Registration%20Manual.pdf"));
                startActivity(defaultBrowserIntent);
            }
        });

        ekycLoginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(FlutterActivity.createDefaultIntent(getApplicationContext()));
            }
        });

        merchantLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent merchantIntent = new Intent(getBaseContext(), LoginMerchantActivity.class);
                startActivity(merchantIntent);
            }
        });

        notificationIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent merchantIntent = new Intent(getBaseContext(), PushNotificationActivity.class);
                startActivity(merchantIntent);
            }
        });
        // The profile picture opens UserProfileActivity. The view argument is passed along but not
        // used there.
        profileImage.setOnClickListener(v -> {
            openUserProfile(v);
        });
    }
    private void openUserProfile(View v) {
        Intent intent = new Intent(EBLSKYActivity.this, UserProfileActivity.class);
        startActivity(intent);
    }

    /**
     * Uses the same permission and network guard as openProducts before opening the contact page.
     */
    public void openContacts() {
        if (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestPhonePermission();
        } else {
            if (!networkChecker.isConnected()) {
                dialogHelper.showAlert(this, "Internet Connection Error", "Please connect to Internet", false);
                return;
            }
            Intent contactPageIntent = new Intent(getApplicationContext(), ContactEBLActivity.class);
            startActivity(contactPageIntent);
        }
    }
    /**
     * Asks before exiting. Logged-in users go through LogoutTask, so the server ends the session
     * before the splash exit. Logged-out users go straight to SplashActivity with EXIT set.
     */
    public void showExitDialog() {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("EXIT").setContentText("Are you sure ?").setConfirmText("YES")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        // exitFlag must be set before the thread starts, because LogoutTask reads
                        // it in its main-thread continuation to choose splash over reopening
                        // login.
                        if (!userStore.getAccountList().isEmpty()) {
                            exitFlag = "1";
                            new Thread(new LogoutTask()).start();
                        } else {
                            Intent goToSplash = new Intent(getBaseContext(), SplashActivity.class);
                            goToSplash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            goToSplash.putExtra("EXIT", true);
                            startActivity(goToSplash);
                        }
                    }
                }).setCancelButton("NO",
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                })
                .show();
    }
    /**
     * Returning true with no items inflated keeps the options menu empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * The back key shows the exit dialog instead of leaving directly. Every key returns false, and
     * super.onKeyDown is not called.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
        }
        return false;
    }
    /**
     * The session timer is reset only for a logged-in user, that is, when the account list is
     * non-empty.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(!userStore.getAccountList().isEmpty()) {
            dialogHelper.resetSessionTimer(getApplication());
        }
    }

    /**
     * Each touch or key press by a logged-in user restarts the session timer. Idle time is
     * therefore counted from the last interaction.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if(!userStore.getAccountList().isEmpty()) {
            dialogHelper.resetSessionTimer(getApplication());
        }
    }
    /**
     * A tap on the main scroll area stops the save-id checkbox animation and hides the checkbox.
     * The focus listener on the username field reacts to nothing.
     */
    public void setupFocusHandlers() {


        // clearAnimation runs before the visibility change, so a running animation cannot keep
        // drawing the checkbox.
        OnClickListener hideInfoListener = new OnClickListener() {
            public void onClick(View v) {
                infoCheckBox.clearAnimation();
                infoCheckBox.setVisibility(View.INVISIBLE);
            }
        };

        android.view.View.OnFocusChangeListener focusChangeListener = new android.view.View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {

            }
        };
        usernameField.setOnFocusChangeListener(focusChangeListener);
        mainScroll.setOnClickListener(hideInfoListener);
    }

    /**
     * First step of login. It sends a Diffie-Hellman public value, the typed id, the device
     * identifier, gCode, the version code and the push token, all encrypted under the static key.
     * It then reads the server's verdict and either starts LoginTask or shows why the login was
     * refused.
     */
    private class KeyExchangeTask implements Runnable {
        public void run() {
            // The spinner and buttonAction "0" are set on the main thread. Other screens can read
            // buttonAction from prefs to see that a request is in progress.
            handler.post(new Runnable() {
                public void run() {
                    showProgress();
                    prefs.putString("buttonAction", "0");
                }
            });
            // nextInt(99) returns 0..98, so the secret a is in 11..109. For example, 40 becomes
            // "51". It is stored as dh_a_value so that LoginTask and LogoutTask can rebuild the
            // shared key.
            SecureRandom random = new SecureRandom();
            String DHSecretA = String.valueOf(random.nextInt(99) + 11);
            prefs.putString("dh_a_value", DHSecretA);
            // Derives the public value from the configured prime, generator "5" and the secret a.
            // The server combines it with its own secret.
            dhPublicKey = keyAgreementHelper.computePublicKey(AppConfig.dhPrime, "5", DHSecretA);
            try {
                // Post data

                List<NameValuePair> postData = new ArrayList<NameValuePair>(20);
                // identifier is sent twice, as imei_no and as identifier. Both come from
                // ensureIdentifier and are missing if the phone permission was never granted.
                postData.add(new BasicNameValuePair("dev_ex_key", dhPublicKey));
                postData.add(new BasicNameValuePair("ebl_sky_id", usernameField.getText().toString()));
                postData.add(new BasicNameValuePair("imei_no", prefs.getString("identifier")));
                postData.add(new BasicNameValuePair("g_code", gCode));
                postData.add(new BasicNameValuePair("v_code", AppConfig.vCode));
                postData.add(new BasicNameValuePair("identifier", prefs.getString("identifier")));
                postData.add(new BasicNameValuePair("gcm_regid",  firebaseToken));

                // Encrypt post data
                List<NameValuePair> encryptedPostData = new ArrayList<NameValuePair>(20);
                // A fresh IV is made for this request, and its string form goes out as iv_out
                // beside the cipher text post_data.
                IvParameterSpec iv = cryptoHelper.generateIv();
                String ivString = cryptoHelper.getIvString();
                String encPostData = cryptoHelper.encryptKeyExchange(postData, AppConfig.secretKey, iv);
                encryptedPostData.add(new BasicNameValuePair("post_data", encPostData));
                encryptedPostData.add(new BasicNameValuePair("iv_out", ivString));

                // The request is sent over keyExchangeUrl, built in initFields from
                // AppConfig.baseUrl.
                URL url = new URL(keyExchangeUrl);


                // This is a blocking call, which is why the task runs on its own thread.
                responseStream = httpClient.post( getBaseContext(), url, encryptedPostData);
                //Get Response
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                responseStream.close();
                responseBody = sb.toString();
                Log.e( "get from server: ", responseBody);
                // The reply is an envelope {response, iv}. The IV sent by the server, not the
                // local one, is used to decrypt with the static key.
                JSONObject jObject = new JSONObject(responseBody);
                String dataPacket = jObject.getString("response");
                String ivRecieved = jObject.getString("iv");
                iv = cryptoHelper.parseIv(ivRecieved);
                String decryptdatares = cryptoHelper.decryptKeyExchange(dataPacket, AppConfig.secretKey, iv);
                Log.e( "get from server: ", decryptdatares);
                JSONObject androidHybridObject = new JSONObject(decryptdatares);
                // Only the last element of the array decides the outcome, because each pass
                // overwrites keyExchangeStatus and the related fields.
                JSONArray loginStatus = androidHybridObject.getJSONArray("keyExchange");
                for (int i = 0; i < loginStatus.length(); i++) {
                    JSONObject c = loginStatus.getJSONObject(i);
                    keyExchangeStatus = c.getString("ISSUCCESS");
                    Log.e("isSuccess", keyExchangeStatus);
                    // On success the server's value is stored as dh_b_value and any earlier
                    // new-device flag is cleared. On failure, NEW_DEVICE (when present) together
                    // with REASON and WARNING describe the refusal.
                    if (keyExchangeStatus.equals("Y")) {
                        serverKey = c.getString("SERVEREXKEY");
                        prefs.putString("dh_b_value", serverKey);
                        newDeviceFlag= "0";

                    } else {
                        if (c.has("NEW_DEVICE")) {
                            newDeviceFlag = c.getString("NEW_DEVICE");
                        }
                        reason = c.getString("REASON");
                        warning = c.getString("WARNING");

                        Log.e("reason", reason);
                    }
                }
                // Reaching this line means no exception was thrown, so the continuation reads
                // keyExchangeStatus instead of showing the generic error.
                errorType = "";
            } catch (Exception e) {

                // Every failure in this task, whether network, JSON or decryption, ends up as the
                // generic errorHeader and errorMessage dialog.
                errorType = "Exception";
            }
            // Back on the main thread, buttonAction returns to "1" whatever the outcome. Only the
            // error and refusal branches hide the spinner, because LoginTask takes over otherwise.
            handler.post(new Runnable() {
                public void run() {
                    prefs.putString("buttonAction", "1");
                    // Errors are checked first, so the status checks below run only when the task
                    // parsed a reply.
                    if (errorType.equals("Exception")) {
                        hideProgress();
                        dialogHelper.showAlert(EBLSKYActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage), false);
                    } else if (keyExchangeStatus.equals("Y") || (keyExchangeStatus.equals("N") && newDeviceFlag.equals("1"))) {
                        // A successful exchange, or a refusal that marks a new device, moves on to
                        // the login request. For a new device the password travels in the
                        // statically keyed payload.
                        new Thread(new LoginTask()).start();

                    } else {
                        // A refused exchange that is not a new device ends here. The WARNING text
                        // chooses which dialog is shown.
                        hideProgress();
                        // A warning that mentions "store", in any letter case, is shown as an
                        // update prompt that opens the app's store page.
                        if (warning.toLowerCase().contains("store")) {
                            new SweetAlertDialog(EBLSKYActivity.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Attention!").setContentText("<p>" + warning + "</p>").setConfirmText("Update")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                            sDialog.dismiss();
                                            // The store is opened with the market: scheme first.
                                            // If no app handles that scheme, the web store address
                                            // built from the same package name is used.
                                            String appPackageName = getPackageName();
                                            try {
                                                // ActivityNotFoundException is thrown when no
                                                // installed app can handle the market URI. The catch
                                                // below handles it.
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                            } catch (android.content.ActivityNotFoundException anfe) {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                            }
                                        }
                                    })
                                    .setCancelText("Not now!")
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                            sDialog.dismiss();
                                        }
                                    })
                                    .show();
                        } else if (reason.equals("V0001")) {
                            // Reason V0001 shows the warning with web links made clickable, in a
                            // dialog that cannot be cancelled.
                            AlertDialog.Builder builder = new AlertDialog.Builder(EBLSKYActivity.this);
                            SpannableString spannableString = new SpannableString(warning);
                            // Linkify.WEB_URLS turns any web address in the warning into a
                            // tappable span.
                            Linkify.addLinks(spannableString, Linkify.WEB_URLS);
                            builder.setTitle("Attention!");
                            builder.setMessage(spannableString).setCancelable(false).setPositiveButton("Done", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Done starts this activity again with loginModule "01", on
                                    // top of the current instance.
                                    Bundle loginModuleBundle = new Bundle();
                                    loginModuleBundle.putString("loginModule", "01");
                                    Intent loginIntent = new Intent(getBaseContext(), EBLSKYActivity.class);
                                    loginIntent.putExtras(loginModuleBundle);
                                    startActivity(loginIntent);
                                }
                            });
                            AlertDialog alert11 = builder.create();
                            alert11.show();
                        } else {
                            // Any other refusal reason shows the server's warning in a plain
                            // alert.
                            dialogHelper.showAlert(EBLSKYActivity.this, "Attention!", warning, false);
                        }
                    }
                }
            });
        }
    }
    /**
     * Second step of login. It sends an outbound payload under the static key. Unless the device
     * is new, it also sends an inbound payload with the password under the shared key. It decrypts
     * the ebl365 result, fills AppState and prefs, and routes the user according to the flags in
     * the reply.
     */
    private class LoginTask implements Runnable {
        public void run() {
            // buttonAction stays "0" until the final main-thread post sets it back to "1".
            handler.post(new Runnable() {
                public void run() {
                    prefs.putString("buttonAction", "0");

                }
            });
            try {
                // Post data
                List<NameValuePair> postData = new ArrayList<NameValuePair>(20);
                // Only loginMode 2 adds biometricFingerPrint. The password and fingerprint
                // handlers here both start with 0.
                if (loginMode == 2) {
                    String fingerPrintCode = BiometricKeyTagStore.getBiometricKeyTag(EBLSKYActivity.this);
                    postData.add(new BasicNameValuePair("biometricFingerPrint", fingerPrintCode));
                }
                // The outbound payload always carries the id, device identifier and push token,
                // encrypted with the static key.
                postData.add(new BasicNameValuePair("ebl_sky_id_out", usernameField.getText().toString()));
                postData.add(new BasicNameValuePair("imei_no_out", prefs.getString("identifier")));
                postData.add(new BasicNameValuePair("gcm_regid", firebaseToken));
                // A new device has no shared key yet. The password and new_device "1" therefore go
                // in the statically keyed part instead.
                if (newDeviceFlag.equals("1")) {

                    postData.add(new BasicNameValuePair("password", passwordField.getText().toString()));
                    postData.add(new BasicNameValuePair("new_device", "1"));
                }
                // The inbound payload is always built, but it is encrypted and sent only when the
                // device is not new.
                List<NameValuePair> postDataInbound = new ArrayList<NameValuePair>(20);
                postDataInbound.add(new BasicNameValuePair("ebl_sky_id", usernameField.getText().toString()));
                postDataInbound.add(new BasicNameValuePair("password", passwordField.getText().toString()));
                postDataInbound.add(new BasicNameValuePair("imei_no", prefs.getString("identifier")));
                postDataInbound.add(new BasicNameValuePair("g_code", gCode));
                postDataInbound.add(new BasicNameValuePair("gcm_regid", firebaseToken));
                postDataInbound.add(new BasicNameValuePair("os_code", "01"));
                postDataInbound.add(new BasicNameValuePair("identifier", prefs.getString("identifier")));

                // Encrypt post data
                List<NameValuePair> encryptedPostData = new ArrayList<NameValuePair>(20);
                // IV for the outbound payload. The inbound part gets its own IV below, so the two
                // cipher texts never share one.
                IvParameterSpec iv = cryptoHelper.generateIv();
                String ivString = cryptoHelper.getIvString();
                String encPostData = cryptoHelper.encrypt(postData, AppConfig.secretKey, iv);
                encryptedPostData.add(new BasicNameValuePair("post_data_out", encPostData));
                encryptedPostData.add(new BasicNameValuePair("iv_out", ivString));
                // Normal path: rebuild the shared key from the stored a and b values, encrypt the
                // inbound payload with it, and send it as post_data_in with iv_in.
                if (!newDeviceFlag.equals("1")) {
                    IvParameterSpec ivIn = cryptoHelper.generateIv();
                    String ivStringIn = cryptoHelper.getIvString();
                    String dyVal = prefs.getString("dh_a_value");
                    String dyValb = prefs.getString("dh_b_value");
                    // The arguments are the prime, the server's b value and the local secret a.
                    // The b value stored by the last successful key exchange decides the key.
                    sharedKey = keyAgreementHelper.computeSharedKey(AppConfig.dhPrime, dyValb, dyVal);
                    String encPostDataIn = cryptoHelper.encrypt(postDataInbound, sharedKey, ivIn);
                    Log.e( "encIn,,,,,,,",encPostDataIn);
                    encryptedPostData.add(new BasicNameValuePair("post_data_in", encPostDataIn));
                    encryptedPostData.add(new BasicNameValuePair("iv_in", ivStringIn));
                    Log.e( "postData,,,,,,,",encryptedPostData.toString());
                }
                URL url = new URL(loginUrl);
                String decryptdatares;
                String ivRecieved;
                // Another blocking POST on this worker thread.
                responseStream = httpClient.post( getBaseContext(), url, encryptedPostData);
                //Get Response

                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                responseStream.close();
                responseBody = sb.toString();
                Log.e( "get from server: ", responseBody);
                // The same {response, iv} envelope as the key exchange reply.
                JSONObject jObject = new JSONObject(responseBody);
                String dataPacket = jObject.getString("response");
                ivRecieved = jObject.getString("iv");
                iv = cryptoHelper.parseIv(ivRecieved);
                // The key depends on how the request was sent. A new device has only the static
                // key, so its reply is decrypted with that alone.
                if (newDeviceFlag.equals("1")) {
                    sharedKey = AppConfig.secretKey;
                    decryptdatares = cryptoHelper.decrypt( dataPacket, sharedKey, iv);
                } else {
                    // The static key is tried first, then the exchanged key
                    try {
                        decryptdatares = cryptoHelper.decrypt( dataPacket, AppConfig.secretKey, iv);
                    } catch (Exception e) {
                        decryptdatares = cryptoHelper.decrypt( dataPacket, sharedKey, iv);
                    }
                }
                // The decrypted text must be a JSON object holding an ebl365 array. Anything else
                // throws and becomes errorType "Exception".
                JSONObject androidHybridObject = new JSONObject(decryptdatares);
                // As with the key exchange, the last element of the array decides the outcome.
                JSONArray resultArray = androidHybridObject.getJSONArray("ebl365");
                // Each pass overwrites loginStatus and the related fields, so an array with
                // several elements leaves the values of the last one.
                for (int i = 0; i < resultArray.length(); i++) {
                    JSONObject c = resultArray.getJSONObject(i);
                    loginStatus = c.getString("ISSUCCESS");
                    // NEW_DEVICE_ACTIVATION together with the three ids decides whether the
                    // add-device prompt is offered after a "Y" status.
                    if (c.has("NEW_DEVICE_ACTIVATION")) {
                        newDeviceActivation = c.getString("NEW_DEVICE_ACTIVATION");
                        cfId = c.getString("cfId");
                        clientId = c.getString("clientId");
                        prepaidId = c.getString("prepaidId");
                    }
                    // A full login is a "Y" status with no pending device activation. Only then
                    // are the token, user data and accounts stored.
                    if (loginStatus.equals("Y") && !newDeviceActivation.equals("1")) {
                        token = c.getString("TOKEN");
                        prefs.putString("token", token);
                        warningMessage = c.getString("warningMessage");
                        // loginId is optional, and the static field keeps its previous value when
                        // the key is absent.
                        if (c.has("loginId")) {
                            loginId = c.getString("loginId");
                        }
                        // Direct casts: a generalInfo value that is not a string throws
                        // ClassCastException, which is caught as "Exception".
                        JSONObject generalInfo = (JSONObject) c.get("generalInfo");
                        String skyId = (String) generalInfo.get("skyId");

                        prefs.putString("sky_id", skyId);
                        String eblSkyId = (String) generalInfo.get("eblSkyId");
                        String cfId = generalInfo.getString("cfId");
                        // Ids are lowercased and normalised to the text "null", which the account
                        // and card tiles test for. For example, "NULL" becomes "null" and is kept,
                        // and "" is replaced by "null". debitId is not lowercased, so "NULL" stays
                        // as it is.
                        prefs.putString("cfId", cfId.toLowerCase());
                        // Checking the stored value, instead of the local one, means the
                        // lowercased form is the one compared.
                        if(prefs.getString("cfId").equals("null")||prefs.getString("cfId").equals("")){
                            prefs.putString("cfId","null");
                        }
                        String clientId = generalInfo.getString("clientId");
                        prefs.putString("clientId", clientId.toLowerCase());
                        if(prefs.getString("clientId").equals("null")||prefs.getString("clientId").equals("")){
                            prefs.putString("clientId","null");
                        }
                        String prepaidId = generalInfo.getString("prepaidId");
                        prefs.putString("prepaidId", prepaidId.toLowerCase());
                        if(prefs.getString("prepaidId").equals("null")||prefs.getString("prepaidId").equals("")){
                            prefs.putString("prepaidId","null");
                        }
                        String debitId = generalInfo.getString("debitId");
                        // debitId skips toLowerCase, so only the exact text "null" or an empty
                        // value is normalised.
                        prefs.putString("debitId", debitId);
                        if(prefs.getString("debitId").equals("null")||prefs.getString("debitId").equals("")){
                            prefs.putString("debitId","null");
                        }
                        String userName = (String) generalInfo.get("userName");
                        String userEmail = (String) generalInfo.get("userEmail");
                        String userMobNo1 = (String) generalInfo.get("userMobNo1");
                        String userMobNo2 = (String) generalInfo.get("userMobNo2");
                        passwordChangeTime = (String) generalInfo.get("passwordChangeTms");
                        resetFlag = (String) generalInfo.get("isReset");
                        expiryFlag = (String) generalInfo.get("expiry");
                        // A non-numeric appsGroupId throws NumberFormatException. It is caught as
                        // "Exception", shows the generic error, and happens after the stored
                        // values above were already written.
                        appsGroupId = Integer.parseInt((String) generalInfo.get("appsGroupId"));
                        String billingAddress = generalInfo.getString("billingAddress");

                        String securityQuestion = (String) generalInfo.get("securityQuestion");
                        String securityAnswer = (String) generalInfo.get("securityAnswer");
                        securityResetFlag = (String) generalInfo.get("isSecurityQuestionReset");
                        prefs.putString("securityQuestion", securityQuestion);
                        prefs.putString("securityAnswer", securityAnswer);
                        // resetAll runs before addAccount, so the store holds only this user.
                        // updateDashboardVisibility and LogoutTask rely on that when they read
                        // index 0.
                        userStore.resetAll();
                        AccountInfo user = new AccountInfo(skyId, eblSkyId, cfId, userName, userEmail, userMobNo1, userMobNo2, passwordChangeTime, resetFlag, clientId, billingAddress);
                        userStore.addAccount(user);
                        // optJSONArray returns null when accountInfo is missing. The length call
                        // then throws and the whole login reports the generic error.
                        JSONArray jsonArray = c.optJSONArray("accountInfo");
                        // An empty array adds no items but keeps the user, so the dashboard still
                        // shows.
                        if (jsonArray.length() > 0) {
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject accountNumbers = jsonArray.getJSONObject(j);
                                String accountNo = accountNumbers.getString("accNo");
                                String accountTypeCode = accountNumbers.getString("accTypeCode");
                                String accountName = accountNumbers.getString("accName");
                                String accountBranchCode = accountNumbers.getString("branchCode");
                                String accountBranchName = accountNumbers.getString("branchName");
                                String accountCurrency = accountNumbers.getString("accCurrency");
                                String accountId = accountNumbers.getString("accId");
                                String accountCredit = accountNumbers.getString("credit");
                                String accountDebit = accountNumbers.getString("debit");
                                String accountType = accountNumbers.getString("type");
                                AccountItem newAccount = new AccountItem(skyId, accountNo, accountTypeCode, accountName, accountCurrency, accountBranchCode, accountBranchName, accountId, accountCredit, accountDebit, accountType);
                                userStore.addItem(newAccount);
                            }
                        }
                        // appsSettings must be present and must hold sessionTime. The three charge
                        // and limit keys are optional and are stored only when present.
                        JSONObject appsSettings = (JSONObject) c.get("appsSettings");
                        // sessionTime is stored in saveSessionTime later, on the main thread,
                        // after all parsing has finished.
                        sessionTime = appsSettings.getString("sessionTime");
                        if (appsSettings.has("fdr_min_amount")) {
                            prefs.putString("fdr_min_amount", appsSettings.getString("fdr_min_amount"));
                        }
                        if (appsSettings.has("ibftCharge")) {
                            prefs.putString("ibft_charge", appsSettings.getString("ibftCharge"));
                        }
                        if (appsSettings.has("ibftChargeAccount")) {
                            prefs.putString("ibft_charge_account", appsSettings.getString("ibftChargeAccount"));
                        }
                    } else if (loginStatus.equals("N")) {
                        reason = c.getString("REASON");
                        warning = c.getString("WARNING");
                    }

                }
                // Reached only after the whole reply was parsed, so the continuation can trust
                // loginStatus.
                errorType = "";
            } catch (ClientProtocolException e) {
                // ClientProtocolException is a subclass of IOException, so it must be caught first
                // to get its own dialog text.
                errorType = "ClientProtocolException";
            } catch (IOException e) {
                errorType = "IOException";
            } catch (Exception e) {
                errorType = "Exception";
            }

            // Runs on the main thread. It maps each error type to its string resources, and on
            // success walks the routing checks in order: device activation, password expiry,
            // first-time or reset password, security question reset, package limit, and finally
            // the dashboard.
            handler.post(new Runnable() {
                public void run() {
                    // The spinner is hidden before any dialog or navigation, whatever the outcome.
                    hideProgress();
                    if (errorType.equals("ClientProtocolException")) {
                        dialogHelper.showAlert(EBLSKYActivity.this, getString(R.string.errorHeaderporotocol), getString(R.string.errorMessageprotocol), false);
                    } else if (errorType.equals("Exception")) {
                        dialogHelper.showAlert(EBLSKYActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage), false);
                    } else if (errorType.equals("IOException")) {
                        dialogHelper.showAlert(EBLSKYActivity.this, getString(R.string.errorHeaderio), getString(R.string.errorMessageio), false);
                    } else if (loginStatus.equals("Y")) {
                        // The session pair is saved before routing, so the next screen finds the
                        // duration and start time already stored.
                        saveSessionTime(sessionTime);
                        lastSessionTime = getStoredSessionTime();
                        // A pending device activation takes priority over every other routing
                        // rule.
                        if (newDeviceActivation.equals("1")) {
                            // Any id equal to "1" offers the device-registration flow. When all
                            // three are other values, the user is told to contact the
                            // administrator.
                            if (cfId.equals("1") || clientId.equals("1") || prepaidId.equals("1")) {
                                new SweetAlertDialog(EBLSKYActivity.this, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText("Attention!").setContentText("<p>It seems like a new device, do you want to add this device?</p>").setConfirmText("Add device")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                                sDialog.dismiss();
                                                // NewDeviceChannelActivity receives the id, gCode,
                                                // push token and the three ids, and this activity
                                                // finishes so Back cannot return to it.
                                                Intent addDeviceIntent = new Intent(EBLSKYActivity.this, NewDeviceChannelActivity.class);
                                                addDeviceIntent.putExtra("ebl_sky_id_out", usernameField.getText().toString());
                                                addDeviceIntent.putExtra("gCode", gCode);
                                                addDeviceIntent.putExtra("firebaseRegid", firebaseToken);
                                                addDeviceIntent.putExtra("addNewDevicecfId", cfId);
                                                addDeviceIntent.putExtra("addNewDeviceclientId", clientId);
                                                addDeviceIntent.putExtra("addNewDeviceprepaidId", prepaidId);
                                                startActivity(addDeviceIntent);
                                                finish();
                                            }
                                        }).setCancelText("Not now!")
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                                sDialog.dismiss();
                                            }
                                        })
                                        .show();
                            } else {
                                // The errorHeaderio title is reused here with a fixed message.
                                dialogHelper.showAlert(EBLSKYActivity.this, getString(R.string.errorHeaderio), "Please contact with system admin.", false);
                            }
                        } else {
                            // expiry "1" forces a password change through a dialog. Any other
                            // value continues with the first-time and reset checks.
                            if (!expiryFlag.equals("1")) {
                                // passwordChangeTms "0" or isReset "1" both send the user to
                                // ChangePassword with the firstTime extra.
                                if (!passwordChangeTime.equals("0") && !resetFlag.equals("1")) {
                                    // A pending security question reset goes to
                                    // ChangeSecurityQuestionActivity. This branch does not finish
                                    // the activity.
                                    if (securityResetFlag.equals("1")) {
                                        Bundle loginModuleBundle = new Bundle();
                                        loginModuleBundle.putString("isSecurityQuestionReset", "1");
                                        Intent ChangeSecurityQuestionIntent = new Intent(getBaseContext(), ChangeSecurityQuestionActivity.class);
                                        ChangeSecurityQuestionIntent.putExtras(loginModuleBundle);
                                        ChangeSecurityQuestionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(ChangeSecurityQuestionIntent);
                                    } else {
                                        Intent principalIntent;
                                        // A group id of zero or less means the user still has to
                                        // pick a limit package. That screen opens, and this
                                        // activity finishes.
                                        if (appsGroupId <= 0) {
                                            principalIntent = new Intent(getBaseContext(), LimitPackageActivity.class);
                                            principalIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(principalIntent);
                                            finish();
                                        } else {
                                            // expiry "2" only warns with a long toast, and the
                                            // login continues.
                                            if (expiryFlag.equals("2")) {
                                                Toast.makeText(getApplicationContext(), "Attention! - " + warningMessage, Toast.LENGTH_LONG).show();
                                            }
                                            // Reopening this activity with CLEAR_TOP and finishing
                                            // the old one redraws the screen. The non-empty
                                            // account list then makes updateDashboardVisibility
                                            // show the dashboard.
                                            if (osCode == null || osCode.equals("01")) {
                                                principalIntent = new Intent(getBaseContext(), EBLSKYActivity.class);
                                                principalIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(principalIntent);
                                                finish();
                                            }
                                        }
                                    }
                                }  else {
                                        // This is the branch for passwordChangeTms "0" or isReset
                                        // "1".
                                        Bundle loginModuleBundle = new Bundle();
                                        loginModuleBundle.putString("firstTime", "firstTime");
                                        Intent changePasswordIntent = new Intent(getBaseContext(), ChangePassword.class);
                                        changePasswordIntent.putExtras(loginModuleBundle);
                                        changePasswordIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(changePasswordIntent);
                                        finish();
                                }
                            } else {
                                // An expired password blocks the dashboard. The only button opens
                                // ChangePassword with both the expiry and the firstTime extras.
                                new SweetAlertDialog(EBLSKYActivity.this, SweetAlertDialog.WARNING_TYPE).setTitleText("Attention!")
                                        .setContentText("<p>Attention! -" + warningMessage + "</p>").setConfirmText("Change password").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        Bundle loginModuleBundle = new Bundle();
                                        loginModuleBundle.putString("expiry", "1");
                                        loginModuleBundle.putString("firstTime", "firstTime");
                                        Intent changePasswordIntent = new Intent(getBaseContext(), ChangePassword.class);
                                        changePasswordIntent.putExtras(loginModuleBundle);
                                        changePasswordIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(changePasswordIntent);
                                        sDialog.dismissWithAnimation();
                                    }
                                }).show();
                            }
                        }
                    } else {
                        // A refused login shows the server's warning under the title "Login
                        // Error".
                        dialogHelper.showAlert(EBLSKYActivity.this, "Login Error", warning, false);

                    }
                    // Re-enables buttonAction after every outcome, including errors.
                    prefs.putString("buttonAction", "1");
                }
            });
        }
    }

    /**
     * Ends the session on the server. It sends the stored user's id and device identifier under
     * the static key and again under the rebuilt shared key, decrypts the logout reply with the
     * shared key, then clears AppState and leaves to the login screen or the splash exit.
     */
    private class LogoutTask implements Runnable {
        @Override
        @SuppressLint("MissingPermission")
        public void run() {
            // Every failure here, including an empty users list, is mapped to one of the three
            // error types.
            try {
                // Post data
                List<NameValuePair> postData = new ArrayList<NameValuePair>(20);
                // users.get(0) needs the single stored user. showExitDialog starts this task only
                // when the account list is non-empty.
                postData.add(new BasicNameValuePair("ebl_sky_id_out", users.get(0).getEblSkyId()));
                postData.add(new BasicNameValuePair("imei_no_out", prefs.getString("identifier")));
                List<NameValuePair> postDataInbound = new ArrayList<NameValuePair>(20);
                postDataInbound.add(new BasicNameValuePair("ebl_sky_id", users.get(0).getEblSkyId()));
                // skyId was read from prefs in initFields, so it is the id stored before this
                // activity instance was created.
                postDataInbound.add(new BasicNameValuePair("sky_id", skyId));
                postDataInbound.add(new BasicNameValuePair("imei_no", prefs.getString("identifier")));

                // Encrypt post data
                List<NameValuePair> encryptedPostData = new ArrayList<NameValuePair>(20);
                IvParameterSpec iv = cryptoHelper.generateIv();
                String ivString = cryptoHelper.getIvString();
                String encPostData = cryptoHelper.encrypt(postData, AppConfig.secretKey, iv);
                encryptedPostData.add(new BasicNameValuePair("post_data_out", encPostData));
                encryptedPostData.add(new BasicNameValuePair("iv_out", ivString));
                // The inbound payload gets its own IV, separate from the outbound one.
                IvParameterSpec ivIn = cryptoHelper.generateIv();
                String ivStringIn = cryptoHelper.getIvString();
                String dyVal = prefs.getString("dh_a_value");
                String dyValb = prefs.getString("dh_b_value");
                // The key is rebuilt from the a and b values left by the last key exchange. It
                // must match the server's copy, or the reply below will not decrypt.
                sharedKey = keyAgreementHelper.computeSharedKey(AppConfig.dhPrime, dyValb, dyVal);
                String encPostDataIn = cryptoHelper.encrypt(postDataInbound, sharedKey, ivIn);
                encryptedPostData.add(new BasicNameValuePair("post_data_in", encPostDataIn));
                encryptedPostData.add(new BasicNameValuePair("iv_in", ivStringIn));
                URL url = new URL(logoutUrl);

                responseStream = httpClient.post( getBaseContext(), url, encryptedPostData);
                //Get Response

                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                responseStream.close();
                logoutResponse = sb.toString();
                JSONObject jObject = new JSONObject(logoutResponse);
                String dataPacket = jObject.getString("response");
                String ivRecieved = jObject.getString("iv");
                iv = cryptoHelper.parseIv(ivRecieved);
                // Unlike LoginTask, only the shared key is tried here, with no fallback to the
                // static key.
                String decryptdatares = cryptoHelper.decrypt(dataPacket, sharedKey, iv);
                JSONObject androidHybridObject = new JSONObject(decryptdatares);
                // The logout array holds ISSUCCESS, WARNING and REASON, and the last element wins.
                JSONArray loginStatus = androidHybridObject.getJSONArray("logout");
                for (int i = 0; i < loginStatus.length(); i++) {
                    JSONObject c = loginStatus.getJSONObject(i);
                    logoutStatus = c.getString("ISSUCCESS");
                    if(logoutStatus.equals("Y")) {
                        logoutWarning = c.getString("WARNING");

                    } else {
                        logoutWarning = c.getString("WARNING");
                    }
                    // REASON is read for both outcomes. A missing key throws and is handled as
                    // "Exception".
                    logoutReason = c.getString("REASON");
                }
                errorType = "";
            } catch (ClientProtocolException e) {
                errorType = "ClientProtocolException";
            } catch (IOException e) {
                errorType = "IOException";
            } catch (Exception e) {
                errorType = "Exception";
            }
            // Every error dialog's confirm button clears AppState in both ways and reopens this
            // activity with loginModule "01", so the user is logged out locally even when the
            // server call failed.
            handler.post(new Runnable() {
                public void run() {
                    // All three error types show the same "Log out issue" dialog. They are kept as
                    // separate branches.
                    if (errorType.equals("ClientProtocolException")) {
                        new SweetAlertDialog(EBLSKYActivity.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(getString(R.string.errorHeaderio)).setContentText("<p>Log out issue & " + getString(R.string.errorMessageio) + "</p>").setConfirmText("Done")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // resetAll and then clearAll empty the store, so the
                                        // reopened screen shows the logged-out layout.
                                        userStore.resetAll();
                                        userStore.clearAll();
                                        Bundle loginModuleBundle = new Bundle();
                                        loginModuleBundle.putString("loginModule", "01");
                                        Intent loginIntent = new Intent(getBaseContext(), EBLSKYActivity.class);
                                        loginIntent.putExtras(loginModuleBundle);
                                        startActivity(loginIntent);

                                        sDialog.dismissWithAnimation();
                                    }
                                })
                                .show();
                    } else if (errorType.equals("Exception")) {
                        // If the activity is already finishing, the dialog is skipped. The store
                        // is cleared and the login screen opened at once.
                        if (isFinishing()) {
                            userStore.resetAll();
                            userStore.clearAll();
                            Bundle loginModuleBundle = new Bundle();
                            loginModuleBundle.putString("loginModule", "01");
                            Intent loginIntent = new Intent(getBaseContext(), EBLSKYActivity.class);
                            loginIntent.putExtras(loginModuleBundle);
                            startActivity(loginIntent);

                            return;
                        }
                        new SweetAlertDialog(EBLSKYActivity.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(getString(R.string.errorHeaderio)).setContentText("<p>Log out issue & " + getString(R.string.errorMessageio) + "</p>").setConfirmText("Done")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        userStore.resetAll();
                                        userStore.clearAll();
                                        Bundle loginModuleBundle = new Bundle();
                                        loginModuleBundle.putString("loginModule", "01");
                                        Intent loginIntent = new Intent(getBaseContext(), EBLSKYActivity.class);
                                        loginIntent.putExtras(loginModuleBundle);
                                        startActivity(loginIntent);

                                        sDialog.dismissWithAnimation();
                                    }
                                })
                                .show();
                    } else if (errorType.equals("IOException")) {
                        new SweetAlertDialog(EBLSKYActivity.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(getString(R.string.errorHeaderio)).setContentText("<p>Log out issue & " + getString(R.string.errorMessageio) + "</p>").setConfirmText("Done")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        userStore.resetAll();
                                        userStore.clearAll();
                                        Bundle loginModuleBundle = new Bundle();
                                        loginModuleBundle.putString("loginModule", "01");
                                        Intent loginIntent = new Intent(getBaseContext(), EBLSKYActivity.class);
                                        loginIntent.putExtras(loginModuleBundle);
                                        startActivity(loginIntent);

                                        sDialog.dismissWithAnimation();
                                    }
                                })
                                .show();
                    } else {
                        // A confirmed logout clears the store. exitFlag then chooses between the
                        // splash exit and reopening login with the server's warning as a toast.
                        if (logoutStatus.equals("Y")) {
                            userStore.resetAll();
                            userStore.clearAll();
                            // Only the exit dialog sets exitFlag to "1", so this branch is the
                            // app-exit path.
                            if (exitFlag.equals("1")) {
                                Intent goToSplash = new Intent(getBaseContext(), SplashActivity.class);
                                goToSplash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                goToSplash.putExtra("EXIT", true);
                                startActivity(goToSplash);
                            } else {
                                Bundle loginModuleBundle = new Bundle();
                                loginModuleBundle.putString("loginModule", "01");
                                Intent loginIntent = new Intent(getBaseContext(), EBLSKYActivity.class);
                                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                loginIntent.putExtras(loginModuleBundle);
                                startActivity(loginIntent);
                                Toast.makeText(getApplicationContext(), logoutWarning, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Of the refused logouts, only reason C0007 acts, showing a toast and
                            // leaving through the splash. Other reasons show nothing.
                            if(logoutReason.equals("C0007")){

                                Toast.makeText(getBaseContext(), logoutWarning, Toast.LENGTH_LONG).show();
                                Intent goToSplash = new Intent(getBaseContext(), SplashActivity.class);
                                goToSplash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                goToSplash.putExtra("EXIT", true);
                                startActivity(goToSplash);
                                finish();

                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Refreshes the attached ListRefresher, but only once a fingerprint fragment exists. When no
     * refresher has been assigned, nothing happens.
     */
    @Override
    public void onRefresh() {
        if (fingerprintFragment != null) {
            ListRefresher listRefresher = this.listRefresher;
            if (listRefresher != null) {
                listRefresher.refresh();
            }
        }
    }
    /**
     * Generates the device identifier once and stores it. identifierFlag 1 blocks regeneration, so
     * the identifier stays the same across launches.
     */
    public void ensureIdentifier() {
        int firstTime = prefs.getInt("identifierFlag", 0);

        // A missing flag reads as the default 0, which marks a first run.
        if (firstTime == 0) {
            String ID = deviceIdHelper.generateId(this);
            prefs.putString("identifier", ID);
            prefs.putInt("identifierFlag", 1);
        }
    }
    /**
     * Uses the same permission and network guard as openProducts before opening HelpFAQActivity.
     */
    public void openHelp() {
        if (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestPhonePermission();
        } else {
            if (!networkChecker.isConnected()) {
                dialogHelper.showAlert(this, "Internet Connection Error", "Please connect to Internet", false);
                return;
            }
            Intent helpIntent = new Intent(getApplicationContext(), HelpFAQActivity.class);
            startActivity(helpIntent);
        }

    }

    /**
     * Creates the helpers and endpoint URLs, reads stored identifiers, and subscribes to the push
     * topic when online. gCode and firebaseToken are captured at the end for the login payloads.
     */
    public void initFields() {
        httpClient = new HttpClient();
        userStore = AppState.getInstance();
        loginHelper = new DatabaseHelper(this);
        // All four endpoints share AppConfig.baseUrl.
        logoutUrl = AppConfig.baseUrl + "login/logOut";
        loginUrl = AppConfig.baseUrl + "login/userLogin";
        otpUrl = AppConfig.baseUrl + "login/get_device_activation_otp";
        keyExchangeUrl = AppConfig.baseUrl + "api_key_exchange/keyExchange";
        prefs = new PreferenceStore(this);
        cryptoHelper = new CryptoHelper();
        keyAgreementHelper = new KeyExchange();
        skyId = prefs.getString("sky_id");
        networkChecker = new NetworkChecker(this);
        // buttonAction starts at "1", which marks that no request is in progress.
        prefs.putString("buttonAction", "1");
        // From here on, users and the AppState list are one list, so store changes such as
        // resetAll and addAccount show up here too.
        users = userStore.getAccountList();
        gCodeHelper = new DeviceCodeHelper(this);
        // Push setup is attempted only when connected. Offline launches skip both the topic
        // subscription and the token request.
        if (networkChecker.isConnected()) {
            FirebaseMessaging.getInstance().subscribeToTopic("com.nrbc.fcm_live");
            try {
                // The token arrives asynchronously and is only written to
                // PushNotificationPreferences. firebaseToken below reads the value stored before
                // this call completes, which may be a token from an earlier launch.
                FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if(!task.isSuccessful()) {
                            return;
                        }
                        String token = task.getResult().getToken();
                        PushNotificationPreferences.setToken(EBLSKYActivity.this, token);
                    }
                });
            } catch (Exception e) {
            }
        }

        // Both values are read once here, and every login request uses them.
        gCode = gCodeHelper.getDeviceCode();
        firebaseToken = PushNotificationPreferences.getToken(this);
    }


    /**
     * Binds every view and attaches the dashboard card listeners. It also triggers loadAccounts,
     * loadProfileImage, updateDashboardVisibility and the carousel setup, each placed after the
     * views it uses.
     */
    public void bindViews() {
        mfsCard = (CardView) findViewById(R.id.mfs_view);
        qrCard = (CardView) findViewById(R.id.qrCodeRead);
        topUpCard = (CardView) findViewById(R.id.topUpCard);

        notificationIcon= (ImageView) findViewById(R.id.notification);
        merchantLayout = (LinearLayout) findViewById(R.id.merchantLL);

        mfsCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EBLSKYActivity.this, MFSListActivity.class);
                startActivity(intent);

            }
        });

        mainScroll = (ScrollView) findViewById(R.id.mainSroll);

        usernameField = (EditText) findViewById(R.id.username);
        infoCheckBox = (CheckBox) findViewById(R.id.saveid);
        passwordField = (EditText) findViewById(R.id.password);

        helpLayout = (LinearLayout) findViewById(R.id.helpLL);
        ekycLayout = (LinearLayout) findViewById(R.id.eKYCtLL);
        fundCard = (CardView) findViewById(R.id.fundCard);

        productsLayout = (LinearLayout) findViewById(R.id.productLL);
        locateLayout = (LinearLayout) findViewById(R.id.locateLL);
        partnersLayout = (LinearLayout) findViewById(R.id.partnersLL);
        contactLayout = (LinearLayout) findViewById(R.id.contactLL);

        productLayout = (LinearLayout) findViewById(R.id.fragment_product_LL);

        topCard = (CardView) findViewById(R.id.topCard);
        topLayout = (LinearLayout) findViewById(R.id.topLL);
        bottomLayout = (LinearLayout) findViewById(R.id.bottomLL);
        middleLayout = (LinearLayout) findViewById(R.id.layout_3);
        loginScroll = (ScrollView) findViewById(R.id.loginScroll);
        registerButton = (TextView) findViewById(R.id.registerButton);
        forgotButton = (TextView) findViewById(R.id.forgotButton);
        regiManualButton = (TextView) findViewById(R.id.regi_manual);
        ekycLoginButton = (ImageView) findViewById(R.id.ekyc_login);

        profileImage = (CircleImage) findViewById(R.id.profileIV);

        progressBar = (ProgressBar) findViewById(R.id.mainProgressBar);
        slideAnimation = AnimationUtils.loadAnimation(this, R.anim.right_to_left);

        // sliderPager must be bound before loadAccounts, because its Retrofit callback sets the
        // adapter on it.
        sliderPager = (CardSliderViewPager) findViewById(R.id.viewPager);
        loginRegRL = (RelativeLayout) findViewById(R.id.loginRegRL);
        topSection = (LinearLayout) findViewById(R.id.top);
        // Also called before the card views are bound. Only sliderPager and profileImage need to
        // exist at this point.
        loadAccounts();
        loadProfileImage();
        accountCard = (CardView) findViewById(R.id.accountCV);

        // The account card opens the account list unless the stored cfId is the text "null". In
        // that case it offers the add-account flow instead.
        accountCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // prefs.getString("cfId") is compared with the literal "null", the normalised
                // value LoginTask writes when the server has no id.
                if (!prefs.getString("cfId").equals("null")) {
                    startActivity(new Intent(EBLSKYActivity.this, AllAccountCardActivity.class).putExtra("AccOrCard", "Acc"));
                    // This activity finishes after opening the account list, so returning from it
                    // does not come back here.
                    finish();
                } else {
                    new SweetAlertDialog(EBLSKYActivity.this, SweetAlertDialog.WARNING_TYPE).setTitleText("Attention!").setContentText("<p>No Account Found ! Add Account ?</p>")
                            .setConfirmText("Yes").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            Intent intent = new Intent(getApplicationContext(), AddAccountCardInputActivity.class);
                            intent.putExtra("addWith", "Account Number");
                            intent.putExtra("addWithDes", "account_number");
                            startActivity(intent);
                            sDialog.dismissWithAnimation();
                        }
                    }).setCancelText("No").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                        }
                    }).show();
                }


            }
        });
        cardCard = (CardView) findViewById(R.id.cardCV);
        cardCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card tile uses the same test on clientId. The add flow gets addWith "Credit
                // Card" and addWithDes "card_add".
                if (!prefs.getString("clientId").equals("null")) {
                    startActivity(new Intent(EBLSKYActivity.this, AllAccountCardActivity.class).putExtra("AccOrCard", "Card"));
                    finish();
                } else {
                    new SweetAlertDialog(EBLSKYActivity.this, SweetAlertDialog.WARNING_TYPE).setTitleText("Attention!").setContentText("<p>No Card Found ! Add Card ? </p>").setConfirmText("Add Card").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            Intent intent = new Intent(getApplicationContext(), AddAccountCardInputActivity.class);
                            intent.putExtra("addWith", "Credit Card");
                            intent.putExtra("addWithDes", "card_add");
                            startActivity(intent);
                            sDialog.dismissWithAnimation();
                        }
                    }).setCancelText("No").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                        }
                    }).show();
                }


            }
        });

        topUpCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EBLSKYActivity.this, TopupUtilityHome.class);
                startActivity(intent);
            }
        });


        accountOpeningCard = (CardView) findViewById(R.id.account_opening);
        accountOpeningCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EBLSKYActivity.this, FdrSchemeHome.class);
                startActivity(intent);
            }
        });

        // Fund transfer also finishes this activity after starting.
        fundCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EBLSKYActivity.this, FundTransferActivity.class));
                finish();
            }
        });
        // The cash QR tile and the Bangla QR tile open the same QRPaymentActivity. Only the
        // qr_method extra differs.
        qrCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EBLSKYActivity.this, QRPaymentActivity.class).putExtra("qr_method", "qr_cash"));
            }
        });
        banglaQrCard = (CardView) findViewById(R.id.banglaqrCard);
        banglaQrCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EBLSKYActivity.this, QRPaymentActivity.class).putExtra("qr_method", "bangla_qr"));
            }
        });
        serviceRequestCard = (CardView) findViewById(R.id.serviceRequest);
        serviceRequestCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EBLSKYActivity.this, ServiceRequestBankingActivity.class));
            }
        });

        fundHistoryCard = (CardView) findViewById(R.id.fundCardHistory);
        fundHistoryCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EBLSKYActivity.this, TransactionHistoryActivity.class));
            }
        });


        // Sets the visible layout from the stored account list. It must run before the adapter is
        // built, because it sets carouselSize.
        updateDashboardVisibility();

        // The adapter reads carouselSize in its constructor, so it has to be created after
        // updateDashboardVisibility.
        carouselAdapter = new CarouselAdapter(this);

        // The horizontal carousel layout manager is created with its second argument set to true.
        setupCarousel((RecyclerView) findViewById(R.id.list_horizontal), new CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL, true), carouselAdapter);
    }

    /**
     * Static, so the holder keeps no reference to the activity. It caches the title and avatar
     * views of each carousel item.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        CircleImageView avatarImage;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.c_item_1);
            avatarImage = (CircleImageView) itemView.findViewById(R.id.profilePicture);
        }
    }

    /**
     * Not static, so it can read carouselSize and userStore from the activity. Its arrays are
     * sized once, in the constructor.
     */
    private final class CarouselAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Each slot starts at its own index. The center-change listener moves it forward in steps
         * of carouselSize.
         */
        private final int[] itemPositions;
        private final int[] itemColors;
        private final Random random;
        private final int[] productIcons;
        private final int[] partnerIcons;
        private final String[] productTitles;
        private final String[] partnerTitles;
        private Context context;
        LayoutInflater inflater;

        {
            // The instance initializer runs before the constructor body, so random exists when
            // itemColors is filled.
            random = new Random();
            productIcons = new int[]{R.drawable.products, R.drawable.locate_ebl, R.drawable.zip, R.drawable.phonebook, R.drawable.help};
            partnerIcons = new int[]{R.drawable.products, R.drawable.locate_ebl, R.drawable.zip, R.drawable.phonebook, R.drawable.help};

            productTitles = new String[]{"Product", "Locate Bank", "Partners", "Contact Us", "Help"};
            partnerTitles = new String[]{"Product", "Locate Bank", "Partners", "Contact Us", "Help"};
        }

        /**
         * Builds opaque random colours with alpha 255 and the identity positions
         * 0..carouselSize-1, so five slots hold 0,1,2,3,4.
         */
        CarouselAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The arrays are sized from carouselSize at construction. A later change to
            // carouselSize does not resize them.
            itemColors = new int[carouselSize];
            itemPositions = new int[carouselSize];
            for (int i = 0; i < carouselSize; i++) {
                itemColors[i] = Color.argb(255, random.nextInt(256),
                        random.nextInt(256), random.nextInt(256));
                itemPositions[i] = i;
            }
        }

        @Override
        public int getItemCount() {
            // The item count comes from carouselSize. Any value above five would index past the
            // title and icon arrays in onBindViewHolder.
            return carouselSize;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // isAccount is true when no account is stored, and that selects the partner arrays.
            // Both array pairs hold the same entries, so the text and icon are the same either
            // way.
            boolean isAccount = userStore.getAccountList().isEmpty();
            ItemViewHolder itemHolder = (ItemViewHolder) holder;

            if (isAccount) {
                itemHolder.titleText.setText(partnerTitles[position]);
                itemHolder.avatarImage.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), partnerIcons[position], null));
            } else {
                itemHolder.titleText.setText(productTitles[position]);
                itemHolder.avatarImage.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), productIcons[position], null));
            }

        }

        /**
         * Every item uses the item_view layout, wrapped in an ItemViewHolder. onBindViewHolder
         * casts the holder back to that type.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.item_view, null);
            RecyclerView.ViewHolder viewHolder = new ItemViewHolder(v);
            return viewHolder;
        }
    }



    /**
     * Configures the carousel: zoom on items, at most three visible, fixed size, and snapping to
     * the centre item. It also routes item taps to the open* methods according to the login state.
     */
    private void setupCarousel(RecyclerView recyclerView, CarouselLayoutManager layoutManager, CarouselAdapter adapter) {

        layoutManager.setPostLayoutListener(new CarouselZoomPostLayoutListener());
        // No more than three items are laid out at once. The rest scroll in as the centre item
        // changes.
        layoutManager.setMaxVisibleItems(3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // CenterScrollListener settles scrolling on the nearest item, so one item is always
        // centred.
        recyclerView.addOnScrollListener(new CenterScrollListener());

        // CarouselItemClicks reports taps on individual child views, which RecyclerView does not
        // provide on its own.
        CarouselItemClicks.attach(new CarouselItemClicks.OnItemClickListener() {
             @Override
             public void onItemClicked(RecyclerView recyclerView, CarouselLayoutManager carouselLayoutManager, View view) {
                 // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a view being
                 // removed. The handlers do nothing for -1.
                 final int position = recyclerView.getChildAdapterPosition(view);
                 // The branches depend on the login state, but both handlers map the positions the
                 // same way.
                 if(userStore.getAccountList().isEmpty()) {
                     onCarouselItemClick(position);

                 }else{
                     onCarouselItemClickAlt(position);

                 }

                 String.format(Locale.US, "Item %1$d was clicked", position);
             }
         }, recyclerView, layoutManager);

        // Every change of the centre item advances that slot's stored position by one cycle and
        // rebinds it.
        layoutManager.addOnItemSelectionListener(new CarouselLayoutManager.OnCenterItemSelectionListener() {
            @Override
            public void onCenterItemChanged(final int position) {
                if (lastCarouselPosition != position) {
                    // Move the stored position of the centered item one cycle forward
                    final int currentPosition = adapter.itemPositions[position];
                    // Worked example with carouselSize 5: a stored 2 becomes ((2/5)+1)*5 + 2%5 =
                    // 7, and then 7 becomes 12. The remainder keeps the original index, while the
                    // quotient counts how often the item was centred.
                    adapter.itemPositions[position] = ((currentPosition / carouselSize) + 1) * carouselSize + (currentPosition % carouselSize);
                    adapter.notifyItemChanged(position);
                }
            }
        });
    }

    /**
     * Positions 0 to 4 open products, locate, partners, contacts and help. The checks are separate
     * ifs, but a position matches at most one of them.
     */
    public void onCarouselItemClickAlt(int position) {
        if (position == 0) {
            openProducts();
        } if (position == 1) {
            openLocate();
        }if (position == 2) {
            openPartners();
        }if (position == 3) {
            openContacts();
        }if (position == 4) {
            openHelp();
        }

    }
    /**
     * The same position mapping as onCarouselItemClickAlt. It is used while no account is stored.
     */
    public void onCarouselItemClick(int position) {
        if (position == 0) {
            openProducts();
        } if (position == 1) {
            openLocate();
        }if (position == 2) {
            openPartners();
        }if (position == 3) {
            openContacts();
        }if (position == 4) {
            openHelp();
        }
    }

    /**
     * Uses the same permission and network guard as openProducts before opening the map screen.
     */
    public void openLocate() {
        if (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestPhonePermission();
        } else {
            if (!networkChecker.isConnected()) {
                dialogHelper.showAlert(this, "Internet Connection Error", "Please connect to Internet", false);
                return;
            }
            Intent locateMapIntent = new Intent(getApplicationContext(), LocateMapEBL.class);
            startActivity(locateMapIntent);
        }

    }
    /**
     * Returns the session duration stored by saveSessionTime. When none was stored, it logs and
     * returns the empty value.
     */
    private String getStoredSessionTime(){
        String sessionTime="";

        sessionTime = prefs.getString("sessionDuration");
        // display stored sessionTime
        Log.e("sessionTime",sessionTime);
        // An empty value means no session duration was ever stored. It is still returned, and the
        // caller stores it in lastSessionTime.
        if(sessionTime.isEmpty()){
            // Value not found
            Log.i("TAG ", "sessionTime not found.");

        }
        return sessionTime;
    }
    
}
