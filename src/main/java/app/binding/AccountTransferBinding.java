/*
 * Maps a 36-view transfer form layout onto typed references and passes them to
 * BeneficiaryFormBaseBinding. Construction runs in two steps: mapBindings fills an array from the
 * view tree using VIEW_IDS, then the private constructor casts each slot to its widget type and
 * forwards it by position. The only binding state is dirtyFlags, which is written under the
 * instance lock. invalidateAll sets it and asks for a rebind, executeBindings clears it, and
 * hasPendingBindings reports whether it is set. There are no variables or observable fields, so a
 * rebind changes no view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.zenneto.plannet.R;

public class AccountTransferBinding extends BeneficiaryFormBaseBinding  {

    /**
     * Slots run from 1 to 36 with no gaps; slot 0 is kept for the root layout, which is read in
     * the private constructor. Adding a view means a new slot here, a larger array size below and
     * a matching argument in the super call.
     */
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();
    static {
        VIEW_IDS.put(R.id.guideline, 1);
        VIEW_IDS.put(R.id.topbar, 2);
        VIEW_IDS.put(R.id.back, 3);
        VIEW_IDS.put(R.id.header, 4);
        VIEW_IDS.put(R.id.mainLayout, 5);
        VIEW_IDS.put(R.id.acc_type_txt, 6);
        VIEW_IDS.put(R.id.account_no_spinner, 7);
        VIEW_IDS.put(R.id.txt_beneficiary, 8);
        VIEW_IDS.put(R.id.beneficiary_spinner, 9);
        VIEW_IDS.put(R.id.acc_number_txt, 10);
        VIEW_IDS.put(R.id.et_acc_number, 11);
        VIEW_IDS.put(R.id.acc_name_txt, 12);
        VIEW_IDS.put(R.id.et_acc_name, 13);
        VIEW_IDS.put(R.id.bank_name_txt, 14);
        VIEW_IDS.put(R.id.et_bank_name, 15);
        VIEW_IDS.put(R.id.bank_code_txt, 16);
        VIEW_IDS.put(R.id.et_bank_code, 17);
        VIEW_IDS.put(R.id.pan_txt, 18);
        VIEW_IDS.put(R.id.et_pan_number, 19);
        VIEW_IDS.put(R.id.account_type_txt, 20);
        VIEW_IDS.put(R.id.et_account_type, 21);
        VIEW_IDS.put(R.id.et_receiver_address, 22);
        VIEW_IDS.put(R.id.et_receiver_city, 23);
        VIEW_IDS.put(R.id.et_receiver_country, 24);
        VIEW_IDS.put(R.id.amount_txt, 25);
        VIEW_IDS.put(R.id.et_amount, 26);
        VIEW_IDS.put(R.id.remarks_txt, 27);
        VIEW_IDS.put(R.id.et_remarks, 28);
        VIEW_IDS.put(R.id.otpLayout, 29);
        VIEW_IDS.put(R.id.otpLayoutp, 30);
        VIEW_IDS.put(R.id.otpChannel, 31);
        VIEW_IDS.put(R.id.sms, 32);
        VIEW_IDS.put(R.id.email, 33);
        VIEW_IDS.put(R.id.add_new_btn, 34);
        VIEW_IDS.put(R.id.progressBar, 35);
        VIEW_IDS.put(R.id.fragment_product_LL, 36);
    }

    /**
     * Starts at -1, with all bits set, but the constructor's invalidateAll call sets it to 1
     * before any caller can see it; only zero versus nonzero is ever checked.
     */
    private long dirtyFlags = -1L;

    private final ConstraintLayout rootLayout;

    public AccountTransferBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The array size 37 is the highest slot, 36, plus one, so every mapped index fits.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 37, null, VIEW_IDS));
    }
    private AccountTransferBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // Arguments go by position, so slot numbers follow the superclass parameter order rather
        // than ascending. For example, et_amount is slot 26 and goes in as the sixteenth argument,
        // cast to EditText; sms (32) and email (33) are both cast to CheckBox. A layout view of
        // another type throws ClassCastException here, and a slot whose ID is absent from the
        // layout stays null.
        super( bindingComponent, root, 0
                , (android.widget.TextView) bindings[12]
                , (android.widget.TextView) bindings[10]
                , (android.widget.TextView) bindings[6]
                , (android.widget.Spinner) bindings[7]
                , (android.widget.TextView) bindings[20]
                , (android.widget.Button) bindings[34]
                , (android.widget.TextView) bindings[25]
                , (ImageView) bindings[3]
                , (android.widget.TextView) bindings[16]
                , (android.widget.TextView) bindings[14]
                , (android.widget.Spinner) bindings[9]
                , (android.widget.CheckBox) bindings[33]
                , (android.widget.EditText) bindings[13]
                , (android.widget.EditText) bindings[11]
                , (android.widget.EditText) bindings[21]
                , (android.widget.EditText) bindings[26]
                , (android.widget.EditText) bindings[17]
                , (android.widget.EditText) bindings[15]
                , (android.widget.EditText) bindings[19]
                , (android.widget.EditText) bindings[22]
                , (android.widget.EditText) bindings[23]
                , (android.widget.EditText) bindings[24]
                , (android.widget.EditText) bindings[28]
                , (LinearLayout) bindings[36]
                , (Guideline) bindings[1]
                , (android.widget.TextView) bindings[4]
                , (ScrollView) bindings[5]
                , (android.widget.TextView) bindings[31]
                , (CardView) bindings[29]
                , (RelativeLayout) bindings[30]
                , (android.widget.TextView) bindings[18]
                , (ProgressBar) bindings[35]
                , (android.widget.TextView) bindings[27]
                , (android.widget.CheckBox) bindings[32]
                , (LinearLayout) bindings[2]
                , (android.widget.TextView) bindings[8]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the root's plain tag, which mapBindings read to place it in slot 0; setRootTag
        // then attaches this binding to root so it can be looked up from the view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Leaves hasPendingBindings true until the scheduled executeBindings runs.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    public void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 1;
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
