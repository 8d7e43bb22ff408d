/*
 * Maps the 30 views of a beneficiary transfer layout onto typed references and passes them to
 * BeneficiaryTransferBindingBase, whose public fields expose them. mapBindings walks the root
 * once, using VIEW_IDS to put each view in a fixed array slot. The private constructor then casts
 * each slot and forwards it in the base constructor's parameter order. dirtyFlags, read and
 * written under the instance lock, is the only state: invalidateAll sets it and requests a rebind,
 * and executeBindings clears it without touching any view.
 */
package app.binding;

import android.util.SparseIntArray;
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.zenneto.plannet.R;

public class BeneficiaryTransferBinding extends BeneficiaryTransferBindingBase {
    /**
     * Slots 1 to 30 hold one view each, and each slot is passed exactly once to the superclass;
     * slot 0 is absent because the root layout fills it.
     */
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();
    static {
        VIEW_IDS.put(R.id.guideline, 1);
        VIEW_IDS.put(R.id.topbar, 2);
        VIEW_IDS.put(R.id.back, 3);
        VIEW_IDS.put(R.id.header, 4);
        VIEW_IDS.put(R.id.scrollView1, 5);
        VIEW_IDS.put(R.id.labelFrom, 6);
        VIEW_IDS.put(R.id.editFrom, 7);
        VIEW_IDS.put(R.id.beneficiaryDropdownText, 8);
        VIEW_IDS.put(R.id.beneficiaryDropdown, 9);
        VIEW_IDS.put(R.id.labelbNumber, 10);
        VIEW_IDS.put(R.id.bNumber, 11);
        VIEW_IDS.put(R.id.labelReceiverName, 12);
        VIEW_IDS.put(R.id.receiverNameEt, 13);
        VIEW_IDS.put(R.id.labelbName, 14);
        VIEW_IDS.put(R.id.bName, 15);
        VIEW_IDS.put(R.id.labelTo, 16);
        VIEW_IDS.put(R.id.editTo, 17);
        VIEW_IDS.put(R.id.labelAmount, 18);
        VIEW_IDS.put(R.id.editAmount, 19);
        VIEW_IDS.put(R.id.labelNarration, 20);
        VIEW_IDS.put(R.id.editNarration, 21);
        VIEW_IDS.put(R.id.labelOTP, 22);
        VIEW_IDS.put(R.id.editOTP, 23);
        VIEW_IDS.put(R.id.otpLayout, 24);
        VIEW_IDS.put(R.id.otpChannel, 25);
        VIEW_IDS.put(R.id.sms, 26);
        VIEW_IDS.put(R.id.email, 27);
        VIEW_IDS.put(R.id.btnSubmit, 28);
        VIEW_IDS.put(R.id.progressBar, 29);
        VIEW_IDS.put(R.id.fragment_product_LL, 30);
    }

    // Root layout for this binding
    private final ConstraintLayout rootLayout;

    /**
     * Only zero versus nonzero is read; the constructor's invalidateAll replaces the initial -1
     * with 1.
     */
    private long dirtyFlags = -1L; // Track changes

    /** Constructor for Binding */
    public BeneficiaryTransferBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 31 is the highest slot, 30, plus one, so every mapped index fits in the array.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 31, null, VIEW_IDS));
    }

    /** Private constructor initializing all view bindings */
    private BeneficiaryTransferBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // Each cast must match the widget type in the layout, or a ClassCastException is thrown.
        // Worked example: R.id.editAmount maps to slot 19, is cast to EditText and becomes the
        // seventh view argument, amountEt. sms (26) and email (27) are both CheckBoxes and land in
        // smsCheckBox and emailCheckBox.
        super(bindingComponent, root,
                0,
                (EditText) bindings[15],  // beneficiaryNameEt
                (EditText) bindings[11],  // beneficiaryNumberEt
                (ImageView) bindings[3],  // backButton
                (Spinner) bindings[9],    // beneficiaryDropdown
                (TextView) bindings[8],   // beneficiaryDropdownLabel
                (Button) bindings[28],    // submitButton
                (EditText) bindings[19],  // amountEt
                (Spinner) bindings[7],    // fromAccountDropdown
                (EditText) bindings[21],  // narrationEt
                (EditText) bindings[23],  // otpEt
                (EditText) bindings[17],  // toAccountEt
                (CheckBox) bindings[27],  // emailCheckBox
                (LinearLayout) bindings[30], // productLayout
                (Guideline) bindings[1],  // guideline
                (TextView) bindings[4],   // headerText
                (TextView) bindings[18],  // amountLabel
                (TextView) bindings[6],   // fromLabel
                (TextView) bindings[20],  // narrationLabel
                (TextView) bindings[22],  // otpLabel
                (TextView) bindings[12],  // receiverNameLabel
                (TextView) bindings[16],  // toLabel
                (TextView) bindings[14],  // beneficiaryNameLabel
                (TextView) bindings[10],  // beneficiaryNumberLabel
                (TextView) bindings[25],  // otpChannelText
                (RelativeLayout) bindings[24],// otpLayout
                (ProgressBar) bindings[29],// progressBar
                (EditText) bindings[13],  // receiverNameEt
                (ScrollView) bindings[5], // scrollView
                (CheckBox) bindings[26],  // smsCheckBox
                (LinearLayout) bindings[2] // topBar
        );

        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the root's plain tag, which mapBindings read to place the root in slot 0.
        this.rootLayout.setTag(null);

        setRootTag(root); // Tag the root view with this binding
        invalidateAll(); // Ensure UI is updated
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound to any view, so a rebind only clears the flag; values the screen
            // has written into views are left as they are.
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // This is true right after construction, until the first scheduled rebind runs
            // executeBindings.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    // the layout declares no variables and observes no fields
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
