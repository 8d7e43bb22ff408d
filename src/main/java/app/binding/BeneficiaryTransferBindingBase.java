/*
 * Exposes the 30 views of the beneficiary transfer layout as public final fields on a
 * ViewDataBinding, so screen code reads and writes them directly. The protected constructor first
 * passes component, root and the observed-field count up to ViewDataBinding, then stores each view
 * argument in the field of the same name. Nothing here looks up or checks any view. The subclass
 * decides which view fills each parameter by where it places that view in its super call.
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

public abstract class BeneficiaryTransferBindingBase extends ViewDataBinding {

    /**
     * Each field is assigned once in the constructor and never changes. A field is null if the
     * subclass passed null, which happens when its ID is missing from the inflated layout.
     */
    public final EditText beneficiaryNameEt;
    public final EditText beneficiaryNumberEt;
    public final ImageView backButton;
    public final Spinner beneficiaryDropdown;
    public final TextView beneficiaryDropdownLabel;
    /**
     * The fields mix input views (EditText, Spinner, CheckBox), their TextView labels and layout
     * containers; submitButton is the form's only Button.
     */
    public final Button submitButton;
    public final EditText amountEt;
    public final Spinner fromAccountDropdown;
    public final EditText narrationEt;
    public final EditText otpEt;
    public final EditText toAccountEt;
    public final CheckBox emailCheckBox;
    public final LinearLayout productLayout;
    public final Guideline guideline;
    public final TextView headerText;
    public final TextView amountLabel;
    public final TextView fromLabel;
    public final TextView narrationLabel;
    public final TextView otpLabel;
    public final TextView receiverNameLabel;
    public final TextView toLabel;
    public final TextView beneficiaryNameLabel;
    public final TextView beneficiaryNumberLabel;
    public final TextView otpChannelText;
    public final RelativeLayout otpLayout;
    public final ProgressBar progressBar;
    public final EditText receiverNameEt;
    public final ScrollView scrollView;
    public final CheckBox smsCheckBox;
    public final LinearLayout topBar;

    /**
     * Thirty view parameters follow localFieldCount in a fixed order. Several share a type, such
     * as the eleven TextViews and seven EditTexts, so swapping two of them in the subclass call
     * still compiles but wires the wrong view to a field.
     */
    protected BeneficiaryTransferBindingBase(Object component, View root, int localFieldCount,
                                             EditText beneficiaryNameEt,
                                             EditText beneficiaryNumberEt,
                                             ImageView backButton,
                                             Spinner beneficiaryDropdown,
                                             TextView beneficiaryDropdownLabel,
                                             Button submitButton,
                                             EditText amountEt,
                                             Spinner fromAccountDropdown,
                                             EditText narrationEt,
                                             EditText otpEt,
                                             EditText toAccountEt,
                                             CheckBox emailCheckBox,
                                             LinearLayout productLayout,
                                             Guideline guideline,
                                             TextView headerText,
                                             TextView amountLabel,
                                             TextView fromLabel,
                                             TextView narrationLabel,
                                             TextView otpLabel,
                                             TextView receiverNameLabel,
                                             TextView toLabel,
                                             TextView beneficiaryNameLabel,
                                             TextView beneficiaryNumberLabel,
                                             TextView otpChannelText,
                                             RelativeLayout otpLayout,
                                             ProgressBar progressBar,
                                             EditText receiverNameEt,
                                             ScrollView scrollView,
                                             CheckBox smsCheckBox,
                                             LinearLayout topBar) {

        // localFieldCount tells ViewDataBinding how many observable fields to track; the subclass
        // passes 0, which fits its onFieldChange always returning false.
        super(component, root, localFieldCount);
        // Each assignment copies one parameter to its like-named field; for example, the seventh
        // view argument, slot 19 in the subclass, ends up in amountEt.
        this.beneficiaryNameEt = beneficiaryNameEt;
        this.beneficiaryNumberEt = beneficiaryNumberEt;
        this.backButton = backButton;
        this.beneficiaryDropdown = beneficiaryDropdown;
        this.beneficiaryDropdownLabel = beneficiaryDropdownLabel;
        this.submitButton = submitButton;
        this.amountEt = amountEt;
        this.fromAccountDropdown = fromAccountDropdown;
        this.narrationEt = narrationEt;
        this.otpEt = otpEt;
        this.toAccountEt = toAccountEt;
        this.emailCheckBox = emailCheckBox;
        this.productLayout = productLayout;
        this.guideline = guideline;
        this.headerText = headerText;
        this.amountLabel = amountLabel;
        this.fromLabel = fromLabel;
        this.narrationLabel = narrationLabel;
        this.otpLabel = otpLabel;
        this.receiverNameLabel = receiverNameLabel;
        this.toLabel = toLabel;
        this.beneficiaryNameLabel = beneficiaryNameLabel;
        this.beneficiaryNumberLabel = beneficiaryNumberLabel;
        this.otpChannelText = otpChannelText;
        this.otpLayout = otpLayout;
        this.progressBar = progressBar;
        this.receiverNameEt = receiverNameEt;
        this.scrollView = scrollView;
        this.smsCheckBox = smsCheckBox;
        this.topBar = topBar;
    }

}
