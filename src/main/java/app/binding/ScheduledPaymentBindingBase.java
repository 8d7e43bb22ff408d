/*
 * Holds fixed references to the views of a scheduled payment form. These include source account
 * and payment type spinners, scheme type and term spinners with an interest input, beneficiary and
 * destination account fields, and installment term and amount spinners. There is also a starting
 * month input with a pickDate image, a two-button radio group, an OTP section with SMS and email
 * checkboxes, a submit button and a progress bar. A subclass locates these views once and passes
 * them to the constructor, so callers use the fields rather than finding views by id.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract: an instance needs a subclass that can find the views; it adds nothing to
 * ViewDataBinding but the fields.
 */
public abstract class ScheduledPaymentBindingBase extends ViewDataBinding {
    public final TextView bNameLabel;
    public final ImageView backImage;
    public final Spinner beneficiarySpinner;
    public final TextView beneficiaryLabel;
    public final Button submitButton;
    public final TextView destinationAccountLabel;
    public final EditText destinationAccountEdit;
    public final CheckBox emailCheckBox;
    public final EditText fdrAmountEdit;
    public final LinearLayout productLayout;
    public final Guideline guideline;
    public final TextView headerText;
    public final Spinner installmentAmountSpinner;
    public final TextView installmentAmountLabel;
    public final Spinner installmentTermSpinner;
    public final TextView narrateLabel;
    public final TextView otpChannelText;
    public final CardView otpCard;
    public final RelativeLayout otpLayout;
    public final Spinner paymentTypeSpinner;
    public final TextView paymentTypeLabel;
    public final ImageView pickDateImage;
    public final ProgressBar progressBar;
    public final RadioButton ninjasRadio;
    public final RadioButton piratesRadio;
    public final Spinner schemaTypeSpinner;
    public final RadioGroup schemeRadioGroup;
    public final ScrollView scrollView;
    public final Spinner schemaTermSpinner;
    public final EditText schemaInterestEdit;
    public final CheckBox smsCheckBox;
    public final TextView sourceAccountLabel;
    public final Spinner sourceAccountSpinner;
    public final EditText startingMonthEdit;
    public final LinearLayout topBar;
    public final TextView interestLabel;

    /**
     * Fields are filled strictly by position, and many parameter names differ from their fields.
     * For example, destinationAcNumber fills destinationAccountEdit, installmentTextLabel fills
     * installmentAmountLabel and schemeTypeSpinner fills schemaTypeSpinner. Likewise,
     * startingMonthLabel fills the EditText startingMonthEdit and transferinginterestText fills
     * interestLabel. Reordering parameters, or swapping two of the same type, compiles but binds
     * the wrong views unless the caller changes in step.
     */
    protected ScheduledPaymentBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , TextView bName, ImageView back, Spinner beneficiarySpinner, TextView beneficiaryNameLabel
            , Button submitBtn, TextView destinationAnnounceTv, EditText destinationAcNumber, CheckBox email
            , EditText fdrAmount, LinearLayout fragmentProductLl, Guideline guideline
            , TextView header, Spinner installmentAmountSpinner, TextView installmentTextLabel
            , Spinner installmentTermSpinner, TextView narrateAmountLabel, TextView otpChannel, CardView otpCard
            , RelativeLayout otpLayout, Spinner paymentTypeSpinner, TextView paymentTypeTv, ImageView pickDate
            , ProgressBar progressBar, RadioButton radioNinjas, RadioButton radioPirates, Spinner schemeTypeSpinner
            , RadioGroup schemeRadio, ScrollView scrollView1, Spinner schemeTermSpinner, EditText transferinginterestEdit
            , CheckBox sms, TextView sourceAccountTv, Spinner sourceAccountSpinner, EditText startingMonthLabel
            , LinearLayout topbar, TextView transferinginterestText) {
        // Passes the observable-field count straight to ViewDataBinding;
        // ScheduledPaymentBindingImpl uses 0.
        super(_bindingComponent, _root, _localFieldCount
        );
        this.bNameLabel = bName;
        this.backImage = back;
        this.beneficiarySpinner = beneficiarySpinner;
        this.beneficiaryLabel = beneficiaryNameLabel;
        this.submitButton = submitBtn;
        this.destinationAccountLabel = destinationAnnounceTv;
        this.destinationAccountEdit = destinationAcNumber;
        this.emailCheckBox = email;
        this.fdrAmountEdit = fdrAmount;
        this.productLayout = fragmentProductLl;
        this.guideline = guideline;
        this.headerText = header;
        this.installmentAmountSpinner = installmentAmountSpinner;
        this.installmentAmountLabel = installmentTextLabel;
        this.installmentTermSpinner = installmentTermSpinner;
        this.narrateLabel = narrateAmountLabel;
        this.otpChannelText = otpChannel;
        this.otpCard = otpCard;
        this.otpLayout = otpLayout;
        this.paymentTypeSpinner = paymentTypeSpinner;
        this.paymentTypeLabel = paymentTypeTv;
        this.pickDateImage = pickDate;
        this.progressBar = progressBar;
        // radioNinjas comes before radioPirates in the parameter list, so a caller must pass the
        // ninjas button first. ScheduledPaymentBindingImpl does this with slot 28 before slot 27.
        this.ninjasRadio = radioNinjas;
        this.piratesRadio = radioPirates;
        this.schemaTypeSpinner = schemeTypeSpinner;
        this.schemeRadioGroup = schemeRadio;
        this.scrollView = scrollView1;
        this.schemaTermSpinner = schemeTermSpinner;
        this.schemaInterestEdit = transferinginterestEdit;
        this.smsCheckBox = sms;
        this.sourceAccountLabel = sourceAccountTv;
        this.sourceAccountSpinner = sourceAccountSpinner;
        this.startingMonthEdit = startingMonthLabel;
        this.topBar = topbar;
        this.interestLabel = transferinginterestText;
    }

}
