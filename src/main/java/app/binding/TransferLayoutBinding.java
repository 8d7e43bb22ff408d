/*
 * Keeps the twenty-seven views of the transfer form as public final fields for fragment code. The
 * protected constructor calls the superclass and then copies each argument straight into one
 * field, renaming as it goes: amountEt becomes amountEditText, fragmentProductLL becomes
 * productLayout and otpChannel becomes otpChannelText. The fields are declared in an order
 * unrelated to the parameters.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

public abstract class TransferLayoutBinding extends ViewDataBinding {

    public final Spinner accountNoSpinner;

        public final TextView billNoLabel;

        public final Button submitButton;

        /**
         * A subclass must supply the views in exactly this parameter order. Many share a type
         * (five EditText, four LinearLayout, two Spinner, two CheckBox and several TextView), so a
         * misplaced view of the same type compiles and lands in the wrong field.
         */
        protected TransferLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
            ,Spinner accountNoSpinner, EditText amountEt, TextView amountTv, ImageView backButton, Spinner beneficiarySpinner, EditText billNoEt, TextView billNoTv, Button btnSubmit, CheckBox email, LinearLayout fragmentProductLL, Guideline guideline, TextView header, TextView labelFrom, LinearLayout layoutOnName, LinearLayout linearParent, TextView otpChannel, RelativeLayout otpLayout, EditText phoneEt, TextView phoneNumber, ProgressBar progressBar, EditText remarks, TextView remarksTv, ScrollView scrollView1, CheckBox sms, EditText subscriberNameEt, TextView subscriberNameTv, LinearLayout topbar) {
            // _localFieldCount is the number of observable fields the binding tracks;
            // TransferFragmentBinding passes 0.
            super(_bindingComponent, _root, _localFieldCount);

            this.accountNoSpinner = accountNoSpinner;

            this.amountEditText = amountEt;

            this.amountLabel = amountTv;

            this.backButton = backButton;

            this.beneficiarySpinner = beneficiarySpinner;

            this.billNoEditText = billNoEt;

            this.billNoLabel = billNoTv;

            this.submitButton = btnSubmit;

            // email and sms are separate CheckBox views with no link between them in this class,
            // so both can be checked at the same time.
            this.emailCheckBox = email;

            this.productLayout = fragmentProductLL;

            this.guideline = guideline;

            this.headerText = header;

            this.fromLabel = labelFrom;

            this.layoutOnName = layoutOnName;

            this.linearParent = linearParent;

            this.otpChannelText = otpChannel;

            // The OTP section is a RelativeLayout, while the other containers held here are
            // LinearLayout.
            this.otpLayout = otpLayout;

            this.phoneEditText = phoneEt;

            this.phoneLabel = phoneNumber;

            this.progressBar = progressBar;

            this.remarksEditText = remarks;

            this.remarksLabel = remarksTv;

            this.scrollView = scrollView1;

            this.smsCheckBox = sms;

            this.subscriberNameEditText = subscriberNameEt;

            this.subscriberNameLabel = subscriberNameTv;

            // The last assignment; every field is final, so each must be set exactly once in this
            // constructor.
            this.topBar = topbar;
      }

        public final EditText amountEditText;

        public final TextView amountLabel;

        public final ImageView backButton;

        public final Spinner beneficiarySpinner;

        public final EditText billNoEditText;

        public final TextView headerText;

        public final TextView fromLabel;

        public final LinearLayout layoutOnName;

        public final LinearLayout linearParent;

        public final TextView otpChannelText;

        public final RelativeLayout otpLayout;

        public final EditText phoneEditText;

        public final TextView phoneLabel;

        public final ProgressBar progressBar;

        public final EditText remarksEditText;

        public final TextView remarksLabel;

        public final ScrollView scrollView;

        public final CheckBox smsCheckBox;

        public final EditText subscriberNameEditText;

        public final TextView subscriberNameLabel;

        public final Guideline guideline;

        public final CheckBox emailCheckBox;

        public final LinearLayout productLayout;

        public final LinearLayout topBar;
    }
