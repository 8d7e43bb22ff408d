package com.zenneto.plannet.merchant;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.zenneto.plannet.R;

import app.binding.RemarksBaseBinding;

/** Asks the merchant for the remark of a dispute (layout dialog_dispute_confirm) and hands it to the listener. */
public class RemarksDialog extends DialogFragment {

    public interface RemarksListener {
        void onRemarks(String tag);
    }

    private RemarksListener remarksListener;

    public void setRemarksListener(RemarksListener remarksListener) {
        this.remarksListener = remarksListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final RemarksBaseBinding binding = DataBindingUtil.inflate(inflater, R.layout.dialog_dispute_confirm, container, false);
        binding.submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (remarksListener != null) {
                    remarksListener.onRemarks(binding.remarksEt.getText().toString().trim());
                }
            }
        });
        return binding.getRoot();
    }
}
