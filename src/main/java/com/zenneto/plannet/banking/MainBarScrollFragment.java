/*
 * Supplies the bottom navigation bar and QR button used across screens. onCreateView inflates the
 * layout, creates PreferenceStore and NetworkChecker, selects the home item and only then attaches
 * the listener, so that initial selection triggers no navigation. Each navigation item opens its
 * activity only when the "buttonAction" preference equals "1" and otherwise shows a loading toast.
 * The QR button requests camera permission, and the result callback opens the QR payment screen
 * when the permission is granted.
 */
package com.zenneto.plannet.banking;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zenneto.plannet.MyNrbc;
import com.zenneto.plannet.R;
import com.zenneto.plannet.banking.banglaQR.BanglaQRPaymentClickActivity;
import com.zenneto.plannet.offline.googlemap.LocateMapEBL;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;
import com.zenneto.plannet.offline.homeandothers.HelpFAQActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import core.DialogHelper;
import app.core.NetworkChecker;

import session.PreferenceStore;

public class MainBarScrollFragment extends Fragment {
    /**
     * Public and static, so a value assigned from elsewhere changes which item selectHomeItem
     * highlights in every instance created afterwards.
     */
    public static int homeMenuId = R.id.home;
    BottomNavigationView bottomNav;
    PreferenceStore preferenceStore;
    NetworkChecker networkChecker;
    FloatingActionButton qrButton;
    DialogHelper dialogHelper=new DialogHelper();


    private void selectHomeItem() {
        // Clears the navigation bar's background drawable before the home item is selected.
        bottomNav.setBackground(null);
       bottomNav.setSelectedItemId(homeMenuId);
    }

    private void setupBottomNavListener() {
        // Every branch returns true, which keeps the tapped item shown as selected even when only
        // a toast or an error dialog appears and no activity opens.
        bottomNav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.home:
                        // Home and mynrbc return without starting anything when the host activity
                        // is already that screen, so no second copy is pushed onto the back stack.
                        if (getActivity() instanceof EBLSKYActivity) {
                            return true;
                        }else {
                            // The "buttonAction" preference acts as a gate: only "1" lets
                            // navigation proceed. getValue must return non-null here for equals to
                            // be called.
                            if (preferenceStore.getValue("buttonAction").equals("1")){
                                Intent i = new Intent(getActivity(), EBLSKYActivity.class);
                                startActivity(i);
                            }else {
                                Toast.makeText(getActivity(), "Please wait while content is loading", Toast.LENGTH_LONG).show();
                            }

                            return true;
                        }

                    case R.id.locatenrbc:
                        // Only the map item checks connectivity first; without a connection it
                        // shows an error dialog and opens nothing.
                        if (!networkChecker.isConnected()){
                            dialogHelper.showDialog(getActivity(),"Internet Connection Error", "Please connect to Internet",false);
                            return true;
                        }
                        if (preferenceStore.getValue("buttonAction").equals("1")) {

                            Intent intent2 = new Intent(getActivity(), LocateMapEBL.class);
                            startActivity(intent2);
                        }else {
                            Toast.makeText(getActivity(), "Please wait while content is loading", Toast.LENGTH_LONG).show();
                        }

                        return true;
                    case R.id.help:


                            if (preferenceStore.getValue("buttonAction").equals("1")) {
                                Intent intent3 = new Intent(getActivity(), HelpFAQActivity.class);
                                startActivity(intent3);
                            }else {
                                Toast.makeText(getActivity(), "Please wait while content is loading", Toast.LENGTH_LONG).show();
                            }
                            return true;

                    case R.id.mynrbc:
                        if (getActivity() instanceof MyNrbc) {
                            return true;
                        }else {

                            if (preferenceStore.getValue("buttonAction").equals("1")){
                                Intent intent1 = new Intent(getActivity(), MyNrbc.class);
                                startActivity(intent1);
                            }else {
                                Toast.makeText(getActivity(), "Please wait while content is loading", Toast.LENGTH_LONG).show();
                            }

                            return true;
                        }
                }
                return true;
            }
        });
    }


    /**
     * Requests camera permission without checking the current state first. When the permission is
     * already held, the system answers at once with a grant, so the QR screen still opens through
     * the callback below.
     */
    private void requestCameraPermission() {
        requestPermissions(new String[]{Manifest.permission.CAMERA},  20);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 20, the one used by requestCameraPermission, is handled; results for
        // any other code are ignored.
        if (requestCode == 20) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Camera permission was granted, proceed to open the camera
                startActivity(new Intent(getActivity(), BanglaQRPaymentClickActivity.class));
            } else {
                // Camera permission was not granted
                Toast.makeText(getActivity(), "Camera permission was not granted.", Toast.LENGTH_LONG).show();
                Toast.makeText(getActivity(), "To enable camera feature,please go to Settings->Device->Apps->Orbit Banking->Permissions.Then Enable Camera permissions.", Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View rootView = inflater.inflate(R.layout.main_scroll_bar_new, container, false);

        bottomNav = rootView.findViewById(R.id.bottom_nav_view);
        qrButton=rootView.findViewById(R.id.qrBtn);
        // Both helpers are built from the host activity, so they exist only once the fragment is
        // attached, which is already the case when onCreateView runs.
        preferenceStore=new PreferenceStore(getActivity());
        networkChecker=new NetworkChecker(getActivity());

        qrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestCameraPermission();
            }
        });

        // Must run before setupBottomNavListener: setSelectedItemId notifies a registered
        // listener, so swapping these calls would run the home branch on every screen that shows
        // this bar.
        selectHomeItem();
        setupBottomNavListener();

        return rootView;
    }

}
