/*
 * Runs the launch screen. On creation it prepares stored data and handles an EXIT request by
 * leaving the app; otherwise it shows a spinning GIF and the version label. A background timer
 * waits three seconds, then opens NewsEventsRowActivity when a messageId extra is present or
 * EBLSKYActivity otherwise, and finishes. The slide-up animation starts each time the window gains
 * focus.
 */
package com.zenneto.plannet.offline.homeandothers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenneto.plannet.NewsEventsRowActivity;
import com.zenneto.plannet.R;

import app.config.AppConfig;
import app.core.AppState;
import app.core.DatabaseHelper;

import session.AccountInfo;
import session.PreferenceStore;

import java.util.ArrayList;

public class SplashActivity extends Activity implements Animation.AnimationListener {

	ImageView eblSkyText;
	ImageView gifImage;
	TextView versionText;

	ArrayList<AccountInfo> pendingMessages = new ArrayList<AccountInfo>();

	Animation slideUpAnimation;

	private DatabaseHelper databaseHelper;
	PreferenceStore preferences;

	private AppState appDataManager;

	private void showVersion(Context context) {
		versionText.setText("Version " + AppConfig.version);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		appDataManager = AppState.getInstance();
		databaseHelper = new DatabaseHelper(this);

		preferences = new PreferenceStore(this);
		preferences.setValue("googleVersionCheck", "1");

		// Tables are created on the first run only: once newTable is set to "1", later launches
		// skip createTables.
		if (preferences.getValue("newTable").equals("")) {
			databaseHelper.createTables();
			preferences.setValue("newTable", "1");
		}

		if (getIntent() != null) {
			if (getIntent().getData() != null) {
				Log.e("test.... ", getIntent().getData().getPath());
			}
		}

		pendingMessages = appDataManager.getAccountList();

		// On every launch, a non-empty account list in the AppState singleton is reset and
		// cleared.
		if (!pendingMessages.isEmpty()) {
			appDataManager.resetAll();
			appDataManager.clearAll();
		}

		// With EXIT set to true, the home screen is launched and System.exit(0) ends the process.
		// Nothing below runs, and no layout is ever set.
		if (getIntent().getBooleanExtra("EXIT", false)) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			System.exit(0);

		}
		// requestFeature must be called before setContentView, or Android throws
		// AndroidRuntimeException.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		eblSkyText = findViewById(R.id.ebl_sky_text);
		gifImage = findViewById(R.id.gifImageView);
		versionText = findViewById(R.id.versionTV);
		showVersion(this);
		Glide.with(this).asGif().load(R.drawable.spin)
				.into(gifImage);

		slideUpAnimation = AnimationUtils
				.loadAnimation(this, R.anim.bottomup);

		Thread timer = new Thread() {

			@Override
			public void run() {
				try {
					// The finally block runs even if sleep is interrupted, so navigation always
					// happens: after the three-second wait, or sooner on an interruption.
					sleep(3000);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The messageId extra is forwarded as message_id; without it, the app goes to
					// EBLSKYActivity.
					if (getIntent().getStringExtra("messageId") != null) {
						Intent mainIntent = new Intent(SplashActivity.this,
								NewsEventsRowActivity.class).putExtra(
								"message_id", getIntent().getStringExtra(
										"messageId"));
						startActivity(mainIntent);

					} else {
						Intent mainIntent = new Intent(SplashActivity.this,
								EBLSKYActivity.class);
						startActivity(mainIntent);
					}

					// Finishing removes the splash screen from the back stack, so back does not
					// return here.
					finish();
				}
			}
		};
		timer.start();

	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Starts the shared slide-up animation on both views. The window can gain focus more than
		// once, and each gain restarts the animation.
		if (hasFocus) {
			eblSkyText.startAnimation(slideUpAnimation);
			gifImage.startAnimation(slideUpAnimation);

		}
	}
}
