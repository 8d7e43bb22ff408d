/*
 * Connects one inflated layout to its view fields. The public constructor has the data binding
 * library walk the view tree and collect the views whose ids appear in sViewsWithIds into a
 * 35-slot array. The private constructor casts each slot and hands the views to the
 * AccountDetailBinding constructor. Construction ends by marking everything dirty and requesting a
 * rebind. The dirty-flag methods share mDirtyFlags under the object's lock; with no variables or
 * observed fields, executeBindings only clears the flag and sets no view content.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenneto.plannet.R;

public class BeneficiaryBinding extends AccountDetailBinding {

    /**
     * Maps each view id to its slot in the array returned by mapBindings. Slot 0 is not listed: it
     * holds the root ConstraintLayout read in the private constructor.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Each id lands in a fixed slot. For example, R.id.back goes to slot 3, which the private
        // constructor casts to ImageView and passes as the eighth view argument.
        sViewsWithIds.put(R.id.guideline, 1);
        sViewsWithIds.put(R.id.topbar, 2);
        sViewsWithIds.put(R.id.back, 3);
        sViewsWithIds.put(R.id.header, 4);
        sViewsWithIds.put(R.id.mainLayout, 5);
        sViewsWithIds.put(R.id.acc_type_txt, 6);
        sViewsWithIds.put(R.id.account_no_spinner, 7);
        sViewsWithIds.put(R.id.txt_beneficiary, 8);
        sViewsWithIds.put(R.id.beneficiary_spinner, 9);
        sViewsWithIds.put(R.id.acc_number_txt, 10);
        sViewsWithIds.put(R.id.et_acc_number, 11);
        sViewsWithIds.put(R.id.acc_name_txt, 12);
        sViewsWithIds.put(R.id.et_acc_name, 13);
        sViewsWithIds.put(R.id.bank_name_txt, 14);
        sViewsWithIds.put(R.id.et_bank_name, 15);
        sViewsWithIds.put(R.id.bank_code_txt, 16);
        sViewsWithIds.put(R.id.et_bank_code, 17);
        sViewsWithIds.put(R.id.pan_txt, 18);
        sViewsWithIds.put(R.id.et_pan_number, 19);
        sViewsWithIds.put(R.id.account_type_txt, 20);
        sViewsWithIds.put(R.id.et_account_type, 21);
        sViewsWithIds.put(R.id.charge_amount_txt, 22);
        sViewsWithIds.put(R.id.amount_txt, 23);
        sViewsWithIds.put(R.id.et_amount, 24);
        sViewsWithIds.put(R.id.remarks_txt, 25);
        sViewsWithIds.put(R.id.et_remarks, 26);
        sViewsWithIds.put(R.id.otpLayout, 27);
        sViewsWithIds.put(R.id.otpLayoutp, 28);
        sViewsWithIds.put(R.id.otpChannel, 29);
        sViewsWithIds.put(R.id.sms, 30);
        sViewsWithIds.put(R.id.email, 31);
        sViewsWithIds.put(R.id.add_new_btn, 32);
        sViewsWithIds.put(R.id.progressBar, 33);
        sViewsWithIds.put(R.id.fragment_product_LL, 34);
    }

    // nonzero while a rebind is pending
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * 35 is the array size, one more than the highest index in sViewsWithIds (34); null means no
     * included layouts are mapped.
     */
    public BeneficiaryBinding(@NonNull DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 35, null, sViewsWithIds));
    }

    private BeneficiaryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order must match the AccountDetailBinding constructor parameter by
        // parameter. A swap between two views of the same type still compiles but wires the wrong
        // view to a field. The local field count of 0 means no observable fields are tracked.
        super(bindingComponent, root, 0, (TextView) bindings[12], (TextView) bindings[10], (TextView) bindings[6],
                (Spinner) bindings[7], (TextView) bindings[20], (Button) bindings[32], (TextView) bindings[23],
                (ImageView) bindings[3], (TextView) bindings[16], (TextView) bindings[14], (Spinner) bindings[9],
                (TextView) bindings[22], (CheckBox) bindings[31], (EditText) bindings[13], (EditText) bindings[11],
                (EditText) bindings[21], (EditText) bindings[24], (EditText) bindings[17], (EditText) bindings[15],
                (EditText) bindings[19], (EditText) bindings[26], (LinearLayout) bindings[34],
                (Guideline) bindings[1], (TextView) bindings[4], (ScrollView) bindings[5], (TextView) bindings[29],
                (CardView) bindings[27], (RelativeLayout) bindings[28], (TextView) bindings[18],
                (ProgressBar) bindings[33], (TextView) bindings[25], (CheckBox) bindings[30],
                (LinearLayout) bindings[2], (TextView) bindings[8]);
        // Slot 0 is the root ConstraintLayout; its tag is cleared once mapping has used it.
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so the library can find the binding from that view
        // later.
        setRootTag(root);
        // Leaves the binding dirty, so the first scheduled pass runs executeBindings once.
        invalidateAll();
    }

    /**
     * Sets the single dirty bit and schedules a rebind. The write happens inside the lock so
     * hasPendingBindings and executeBindings on other threads see it.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns true from construction (the flags start at -1, then become 1) until executeBindings
     * sets them to 0, and again after any later invalidateAll.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    /**
     * No observable fields were registered (the super call passed 0), so no field change ever asks
     * for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Returns true for any variable id and keeps nothing, since this class has no variable fields
     * to assign.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * Runs when the library flushes pending bindings. With no expressions to evaluate, it only
     * clears the dirty state, which makes hasPendingBindings return false.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }
}
