/*
 * Keeps the twenty widgets of the card layout as public final fields, so fragment code can reach
 * them directly. A concrete subclass finds the views and passes them to the protected constructor.
 * The constructor calls the superclass and then copies each argument into one field; it reads no
 * data and sets no listeners.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

public abstract class CardLayoutBinding extends ViewDataBinding {

    /**
     * Arguments are matched by position, not by name. The parameter names differ from the fields
     * they fill: labelBdt fills cardExpiry, labelChargeVendorPTB fills cardNumber and
     * labelPayments fills holderName. A view passed in the wrong place is stored under the wrong
     * field, with no error, whenever the types agree.
     */
    protected CardLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        ,ImageView backButton, Button figureUPiTransactionSubmit, TextView labelAmountVenderPTB, TextView labelBdt, TextView labelChargeVendorPTB, TextView labelChargeVendorPTB1, TextView labelChargeVendorPTB2, TextView labelChargeVendorPTB3, EditText editConfirmPassword, Guideline guideline, TextView header, TextView labelPayments, TextView labelPayments1, TextView labelDateTimeVendorPTB, TextView labelDateTimeVendorPTB1, TextView labelDateTimeVendorPTB2, EditText editPassword, ProgressBar progressBar, ScrollView scrollView1, LinearLayout topbar) {
        // _localFieldCount is the number of observable fields the binding tracks;
        // CardFragmentBinding passes 0.
        super(_bindingComponent, _root, _localFieldCount);

        this.backButton = backButton;

        this.submitButton = figureUPiTransactionSubmit;

        this.cardBdtBalance = labelAmountVenderPTB;

        this.cardExpiry = labelBdt;

        this.cardNumber = labelChargeVendorPTB;

        this.cardTypeTitle = labelChargeVendorPTB1;

        this.cardType = labelChargeVendorPTB2;

        this.cardUsdBalance = labelChargeVendorPTB3;

        this.confirmPasswordEditText = editConfirmPassword;

        this.guideline = guideline;

        this.headerText = header;

        this.holderName = labelPayments;

        this.holderPhone = labelPayments1;

        this.fromLabel = labelDateTimeVendorPTB;

        this.narrationLabel = labelDateTimeVendorPTB1;

        this.toAccountLabel = labelDateTimeVendorPTB2;

        this.passwordEditText = editPassword;

        this.progressBar = progressBar;

        this.scrollView = scrollView1;

        this.topBar = topbar;
  }


    public final ImageView backButton;

        public final Button submitButton;

        public final TextView cardBdtBalance;

        public final TextView cardExpiry;

        public final TextView cardNumber;

        /**
         * Takes the sixth view argument, while cardType takes the seventh; both are TextView, so
         * swapping them would still compile.
         */
        public final TextView cardTypeTitle;

        public final TextView cardType;

        public final TextView cardUsdBalance;

        /**
         * Both password inputs are EditText, so exchanging their argument positions would compile
         * and silently swap the two fields.
         */
        public final EditText confirmPasswordEditText;

        public final Guideline guideline;

        public final TextView headerText;

        public final TextView holderName;

        public final TextView holderPhone;

        public final TextView fromLabel;

        public final TextView narrationLabel;

        public final TextView toAccountLabel;

        public final EditText passwordEditText;

        public final ProgressBar progressBar;

        public final ScrollView scrollView;

        public final LinearLayout topBar;
}
