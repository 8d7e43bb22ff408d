/*
 * Connects a layout to TransferFormBinding. mapBindings fills a 24-slot array using sViewsWithIds.
 * The private constructor casts 23 of those slots and passes them in the parent constructor's
 * order, keeping slot 0 as the root ConstraintLayout. Construction tags the root with this binding
 * and marks it dirty. With no variables or observed fields, executeBindings only clears
 * mDirtyFlags, so the binding sets no view content.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenneto.plannet.R;

public class UtilityBillBinding extends TransferFormBinding {

    /**
     * Slot table for mapBindings, keyed by view id, with indexes 1 to 23; slot 0 holds the root.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.guideline, 1);
        sViewsWithIds.put(R.id.topbar, 2);
        sViewsWithIds.put(R.id.back, 3);
        sViewsWithIds.put(R.id.header, 4);
        sViewsWithIds.put(R.id.scrollView1, 5);
        sViewsWithIds.put(R.id.labelFrom, 6);
        sViewsWithIds.put(R.id.editFrom, 7);
        sViewsWithIds.put(R.id.beneficiary_spinner, 8);
        sViewsWithIds.put(R.id.labelTo, 9);
        sViewsWithIds.put(R.id.labeltoAcctxt, 10);
        // Example: R.id.wasa_account_et maps to slot 11, which is cast to EditText and passed as
        // the last view argument.
        sViewsWithIds.put(R.id.wasa_account_et, 11);
        sViewsWithIds.put(R.id.bill_no_et, 12);
        sViewsWithIds.put(R.id.remarks_tv, 13);
        sViewsWithIds.put(R.id.remarks, 14);
        sViewsWithIds.put(R.id.otpLayout, 15);
        sViewsWithIds.put(R.id.otpChannel, 16);
        sViewsWithIds.put(R.id.sms, 17);
        sViewsWithIds.put(R.id.email, 18);
        sViewsWithIds.put(R.id.labelOTP, 19);
        sViewsWithIds.put(R.id.editOTP, 20);
        sViewsWithIds.put(R.id.btnSubmit, 21);
        sViewsWithIds.put(R.id.progressBar, 22);
        sViewsWithIds.put(R.id.fragment_product_LL, 23);
    }

    // nonzero while a rebind is pending
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public UtilityBillBinding(@NonNull DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // 24 slots cover indexes 0 to 23; null means no included layouts.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 24, null, sViewsWithIds));
    }

    private UtilityBillBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's parameter order, not slot order, starting with
        // slot 3 and ending with slot 11. Each cast must match the widget found in its slot, or
        // construction throws ClassCastException.
        super(bindingComponent, root, 0, (ImageView) bindings[3], (Spinner) bindings[8], (EditText) bindings[12],
                (Button) bindings[21], (Spinner) bindings[7], (EditText) bindings[20], (CheckBox) bindings[18],
                (LinearLayout) bindings[23], (Guideline) bindings[1], (TextView) bindings[4], (TextView) bindings[6],
                (TextView) bindings[19], (TextView) bindings[9], (TextView) bindings[10], (TextView) bindings[16],
                (RelativeLayout) bindings[15], (ProgressBar) bindings[22], (EditText) bindings[14],
                (TextView) bindings[13], (ScrollView) bindings[5], (CheckBox) bindings[17],
                (LinearLayout) bindings[2], (EditText) bindings[11]);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the root's mapping tag, then stores this binding on the root so the binding can
        // be found from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the dirty bit under the lock, then schedules a pass that calls executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns true from construction (flags -1, then 1) until executeBindings resets them to 0.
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
     * Returns false for every change, since no local fields were registered.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Returns true for any id and stores nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * Only clears the dirty state; there are no expressions to evaluate.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }
}
