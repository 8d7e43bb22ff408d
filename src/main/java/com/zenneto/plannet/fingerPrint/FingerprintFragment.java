package com.zenneto.plannet.fingerPrint;

import android.os.Bundle;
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

    private FingerprintSupport.Reading reading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fingerprint, container, false);
        reading = new FingerprintSupport.Reading((TextView) view.findViewById(R.id.fingerprint_status), new Runnable() {
            @Override
            public void run() {
                onFingerprintRecognised();
            }
        });
        Button cancelButton = view.findViewById(R.id.fingerprint_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reading.stop();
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
        reading.stop();
    }

    public void startListening() {
        if (reading == null || getActivity() == null) {
            return;
        }
        reading.start(getActivity());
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
