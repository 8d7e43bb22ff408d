package com.zenneto.plannet.fingerPrint;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenneto.plannet.R;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

/**
 * Fingerprint log-in on the home screen (shown in its fingePrintContainer). A recognised finger switches
 * the log-in to biometric mode (loginMode 2: the stored key tag goes to the server) and starts the log-in.
 */
public class FingerprintFragment extends Fragment {

    private TextView statusText;
    private CancellationSignal cancellationSignal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fingerprint, container, false);
        statusText = view.findViewById(R.id.fingerprint_status);
        Button cancelButton = view.findViewById(R.id.fingerprint_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopListening();
                hideContainer();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        startListening();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopListening();
    }

    public void startListening() {
        if (statusText == null || getActivity() == null) {
            return;
        }
        stopListening();
        if (!FingerprintSupport.hasEnrolledFingerprints(getActivity())) {
            statusText.setText(R.string.fingerprint_not_enrolled);
            return;
        }
        statusText.setText(R.string.fingerprint_touch_sensor);
        cancellationSignal = new CancellationSignal();
        FingerprintSupport.fingerprintManager(getActivity()).authenticate(null, cancellationSignal, 0,
                new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        cancellationSignal = null;
                        onFingerprintRecognised();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        statusText.setText(R.string.fingerprint_not_recognised);
                    }

                    @Override
                    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                        statusText.setText(helpString);
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        cancellationSignal = null;
                        statusText.setText(errString);
                    }
                }, null);
    }

    private void stopListening() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    private void onFingerprintRecognised() {
        hideContainer();
        EBLSKYActivity.loginMode = 2;
        ((EBLSKYActivity) requireActivity()).startRefresh();
    }

    private void hideContainer() {
        View container = requireActivity().findViewById(R.id.fingePrintContainer);
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }
}
