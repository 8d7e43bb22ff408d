/*
 * Declares a payment form binding type that holds 34 views as public final fields on top of
 * ViewDataBinding, so screen code reaches each view directly instead of searching the view tree.
 * Its protected constructor hands component, root and localFieldCount to ViewDataBinding, then
 * copies every view argument into the like-named field without checks. Which view fills which
 * field depends only on the argument order a subclass uses in its super call.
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

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

public abstract class PaymentFormBindingBase extends ViewDataBinding {

    /**
     * The views are eleven TextViews, eleven EditTexts, two CheckBoxes, two LinearLayouts, and one
     * each of Spinner, Button, ImageView, ScrollView, CardView, RelativeLayout, ProgressBar and
     * Guideline.
     */
    public final TextView headerText;
    public final Spinner accountSpinner;
    public final Button submitButton;
    public final ImageView backButton;
    public final TextView billNoLabel;
    public final TextView amountLabel;
    public final TextView narrationLabel;
    public final TextView yearLabel;
    public final CheckBox smsCheckBox;
    public final EditText amountEt;
    public final EditText billNoEt;
    public final EditText narrationEt;
    public final EditText remarksEt;
    /**
     * monthSpinnerEt and yearSpinnerEt are typed EditText, so a subclass must pass EditText views
     * here; passing a Spinner would not compile.
     */
    public final EditText monthSpinnerEt;
    public final EditText yearSpinnerEt;
    public final EditText receiverEt;
    public final EditText payerEt;
    public final EditText otpEt;
    public final EditText toEt;
    public final EditText fromEt;
    public final LinearLayout productLayout;
    public final Guideline guideline;
    public final TextView remarksLabel;
    public final ScrollView scrollView;
    public final TextView billNoTextView;
    public final CardView cardView;
    public final RelativeLayout otpLayout;
    public final ProgressBar progressBar;
    public final TextView otpChannelText;
    public final TextView labelText;
    /**
     * smsCheckBox and emailCheckBox are separate CheckBoxes, and nothing in this class stops both
     * from being checked at once.
     */
    public final CheckBox emailCheckBox;
    public final TextView remarksTextView;
    public final TextView narrationTextView;
    public final LinearLayout topBar;

    /**
     * The 34 view parameters follow localFieldCount in the same order as the fields are declared.
     * Because the TextViews and EditTexts each share a type, a subclass that swaps two of the same
     * type still compiles but fills the wrong fields.
     */
    protected PaymentFormBindingBase(Object component, View root, int localFieldCount,
                                     TextView headerText,
                                     Spinner accountSpinner,
                                     Button submitButton,
                                     ImageView backButton,
                                     TextView billNoLabel,
                                     TextView amountLabel,
                                     TextView narrationLabel,
                                     TextView yearLabel,
                                     CheckBox smsCheckBox,
                                     EditText amountEt,
                                     EditText billNoEt,
                                     EditText narrationEt,
                                     EditText remarksEt,
                                     EditText monthSpinnerEt,
                                     EditText yearSpinnerEt,
                                     EditText receiverEt,
                                     EditText payerEt,
                                     EditText otpEt,
                                     EditText toEt,
                                     EditText fromEt,
                                     LinearLayout productLayout,
                                     Guideline guideline,
                                     TextView remarksLabel,
                                     ScrollView scrollView,
                                     TextView billNoTextView,
                                     CardView cardView,
                                     RelativeLayout otpLayout,
                                     ProgressBar progressBar,
                                     TextView otpChannelText,
                                     TextView labelText,
                                     CheckBox emailCheckBox,
                                     TextView remarksTextView,
                                     TextView narrationTextView,
                                     LinearLayout topBar) {

        // This must run first; localFieldCount sets how many observable fields ViewDataBinding
        // tracks for the subclass.
        super(component, root, localFieldCount);
        // Each assignment stores one argument unchanged; because the fields are final, a null
        // argument leaves its field null for the object's whole lifetime.
        this.headerText = headerText;
        this.accountSpinner = accountSpinner;
        this.submitButton = submitButton;
        this.backButton = backButton;
        this.billNoLabel = billNoLabel;
        this.amountLabel = amountLabel;
        this.narrationLabel = narrationLabel;
        this.yearLabel = yearLabel;
        this.smsCheckBox = smsCheckBox;
        this.amountEt = amountEt;
        this.billNoEt = billNoEt;
        this.narrationEt = narrationEt;
        this.remarksEt = remarksEt;
        this.monthSpinnerEt = monthSpinnerEt;
        this.yearSpinnerEt = yearSpinnerEt;
        this.receiverEt = receiverEt;
        this.payerEt = payerEt;
        this.otpEt = otpEt;
        this.toEt = toEt;
        this.fromEt = fromEt;
        this.productLayout = productLayout;
        this.guideline = guideline;
        this.remarksLabel = remarksLabel;
        this.scrollView = scrollView;
        this.billNoTextView = billNoTextView;
        this.cardView = cardView;
        this.otpLayout = otpLayout;
        this.progressBar = progressBar;
        this.otpChannelText = otpChannelText;
        this.labelText = labelText;
        this.emailCheckBox = emailCheckBox;
        this.remarksTextView = remarksTextView;
        this.narrationTextView = narrationTextView;
        this.topBar = topBar;
    }
}
