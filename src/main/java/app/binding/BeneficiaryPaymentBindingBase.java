/*
 * Holds fixed references to the views of a payment form: account and beneficiary spinners, bill
 * number and remarks inputs, month and year spinners, SMS and email checkboxes, a submit button
 * and a progress bar. A subclass finds these views once in the inflated hierarchy and passes them
 * to the constructor. The references never change after that, so callers read the fields instead
 * of looking views up by id.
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

/**
 * Abstract, so an instance needs a subclass that can locate the views; beyond ViewDataBinding it
 * adds only the fields.
 */
public abstract class BeneficiaryPaymentBindingBase extends ViewDataBinding {
    public final Spinner accountNoSpinner;
    public final ImageView backImage;
    public final Spinner beneficiarySpinner;
    public final EditText billNoEdit;
    public final TextView billNoLabel;
    public final Button submitButton;
    public final CheckBox emailCheckBox;
    public final LinearLayout productLayout;
    public final Guideline guideline;
    public final TextView headerText;
    public final TextView amountLabel;
    public final TextView fromLabel;
    public final TextView narrationLabel;
    public final LinearLayout parentLayout;
    public final Spinner monthSpinner;
    public final TextView otpChannelText;
    public final RelativeLayout otpLayout;
    public final ProgressBar progressBar;
    public final EditText remarksEdit;
    public final TextView remarksLabel;
    public final ScrollView scrollView;
    public final CheckBox smsCheckBox;
    public final LinearLayout topBar;
    public final Spinner yearSpinner;

    /**
     * Arguments are matched to fields only by position, and several parameter names differ from
     * their fields: accSpinner fills accountNoSpinner, linearParent fills parentLayout and
     * scrollView1 fills scrollView. Reordering parameters, or swapping two of the same type, still
     * compiles but binds the wrong views unless every caller changes in step.
     */
    protected BeneficiaryPaymentBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , Spinner accSpinner, ImageView back, Spinner spinner, EditText billNoEt
            , TextView billNoTitle, Button submitBtn, CheckBox email, LinearLayout fragmentProductLl
            , Guideline guideline, TextView header, TextView labelAmount, TextView labelFrom
            , TextView labelNarration, LinearLayout linearParent, Spinner monthSpinner
            , TextView otpChannel, RelativeLayout otpLayout, ProgressBar progressBar, EditText remarks
            , TextView remarksTv, ScrollView scrollView1, CheckBox sms, LinearLayout topbar, Spinner yearSpinner) {
        // _localFieldCount is the number of observable fields the base class tracks;
        // BeneficiaryPaymentBindingImpl passes 0.
        super(_bindingComponent, _root, _localFieldCount
        );
        this.accountNoSpinner = accSpinner;
        this.backImage = back;
        this.beneficiarySpinner = spinner;
        this.billNoEdit = billNoEt;
        this.billNoLabel = billNoTitle;
        this.submitButton = submitBtn;
        this.emailCheckBox = email;
        this.productLayout = fragmentProductLl;
        this.guideline = guideline;
        this.headerText = header;
        this.amountLabel = labelAmount;
        this.fromLabel = labelFrom;
        this.narrationLabel = labelNarration;
        this.parentLayout = linearParent;
        this.monthSpinner = monthSpinner;
        this.otpChannelText = otpChannel;
        this.otpLayout = otpLayout;
        this.progressBar = progressBar;
        this.remarksEdit = remarks;
        this.remarksLabel = remarksTv;
        this.scrollView = scrollView1;
        this.smsCheckBox = sms;
        this.topBar = topbar;
        this.yearSpinner = yearSpinner;
    }

}
