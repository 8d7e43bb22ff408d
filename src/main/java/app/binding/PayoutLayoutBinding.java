/*
 * Keeps the fourteen views of the payout layout as public final fields for fragment code. A
 * subclass supplies the views in parameter order, and the protected constructor copies each one
 * into its field after calling the superclass; it adds no other behaviour.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

public abstract class PayoutLayoutBinding extends ViewDataBinding {

    /**
     * Parameter names do not match the fields they fill. roundedCornerEdittext is a Button stored
     * as submitButton, editConfirmNarration becomes remarksInput and labelToAcctxt becomes
     * remarksText. Callers must go by position, not by name.
     */
    protected PayoutLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        ,ImageView backButton, Button roundedCornerEdittext, EditText editConfirmNarration, LinearLayout fragmentProductLL, Guideline guideline, TextView header, TextView labelOwnAcccount, ProgressBar progressBar, TextView labelToAcctxt, ScrollView scrollView1, Spinner spinnerOwnAccount, Spinner spinnerToAcctxt, LinearLayout topbar, TextView toAcctxt) {
        super(_bindingComponent, _root, _localFieldCount);

        this.backButton = backButton;

        this.submitButton = roundedCornerEdittext;

        this.remarksInput = editConfirmNarration;

        this.fragmentContainer = fragmentProductLL;

        this.guideline = guideline;

        this.headerText = header;

        this.payoutText = labelOwnAcccount;

        this.progressBar = progressBar;

        this.remarksText = labelToAcctxt;

        this.scrollView = scrollView1;

        this.payoutSpinner = spinnerOwnAccount;

        // Filled from spinnerToAcctxt, the twelfth argument; payoutSpinner is filled from
        // spinnerOwnAccount, the argument just before it, and both are Spinner, so a swap would
        // compile.
        this.transferToSpinner = spinnerToAcctxt;

        this.topBar = topbar;

        this.transferToText = toAcctxt;
  }


    public final ImageView backButton;

        public final Button submitButton;

        public final EditText remarksInput;

        public final LinearLayout fragmentContainer;

        public final Guideline guideline;

        public final TextView headerText;

        public final TextView payoutText;

        public final ProgressBar progressBar;

        public final TextView remarksText;

        public final ScrollView scrollView;
        public final Spinner payoutSpinner;

        public final Spinner transferToSpinner;

        public final LinearLayout topBar;

        public final TextView transferToText;
}
