/*
 * Wires a 24-slot view array to BillFormBaseBinding. The public constructor has mapBindings fill
 * slots 1 to 23 from sViewsWithIds. The private constructor casts each slot and passes the views
 * in the base class's alphabetical parameter order. Construction tags the root with this binding
 * and calls invalidateAll, which sets mDirtyFlags and schedules a rebind. With no variables or
 * observed fields, executeBindings only clears the flag, so hasPendingBindings turns false after
 * the first pass.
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

public class BillPayBinding extends BillFormBaseBinding {

    /**
     * Slot table for mapBindings, keyed by view id, with indexes 1 to 23. Slot 0 is left for the
     * root ConstraintLayout.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.guideline, 1);
        sViewsWithIds.put(R.id.topbar, 2);
        sViewsWithIds.put(R.id.back, 3);
        sViewsWithIds.put(R.id.header, 4);
        sViewsWithIds.put(R.id.scrollView1, 5);
        sViewsWithIds.put(R.id.linear_parent, 6);
        sViewsWithIds.put(R.id.labelFrom, 7);
        sViewsWithIds.put(R.id.account_no_spinner, 8);
        sViewsWithIds.put(R.id.isp_spinner, 9);
        // Example: R.id.bill_id goes to slot 10, which becomes billIdEt, the fifth view argument.
        // R.id.bill_period goes to slot 12 and becomes billPeriodEt, the sixth.
        sViewsWithIds.put(R.id.bill_id, 10);
        sViewsWithIds.put(R.id.layout_on_name, 11);
        sViewsWithIds.put(R.id.bill_period, 12);
        sViewsWithIds.put(R.id.amount_tv, 13);
        sViewsWithIds.put(R.id.amount_et, 14);
        sViewsWithIds.put(R.id.remarks_tv, 15);
        sViewsWithIds.put(R.id.remarks, 16);
        sViewsWithIds.put(R.id.otpLayout, 17);
        sViewsWithIds.put(R.id.otpChannel, 18);
        sViewsWithIds.put(R.id.sms, 19);
        sViewsWithIds.put(R.id.email, 20);
        sViewsWithIds.put(R.id.btnSubmit, 21);
        sViewsWithIds.put(R.id.progressBar, 22);
        sViewsWithIds.put(R.id.fragment_product_LL, 23);
    }

    // nonzero while a rebind is pending
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public BillPayBinding(@NonNull DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // 24 is the slot count, one past the highest index 23; null means no included layouts.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 24, null, sViewsWithIds));
    }

    private BillPayBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The indexes look out of order because they follow the base constructor's alphabetical
        // parameter order. For example, accountNoSpinner comes from slot 8 and is passed before
        // back from slot 3. Each cast must match the widget found in that slot.
        super(bindingComponent, root, 0, (Spinner) bindings[8], (EditText) bindings[14], (TextView) bindings[13],
                (ImageView) bindings[3], (EditText) bindings[10], (EditText) bindings[12], (Button) bindings[21],
                (CheckBox) bindings[20], (LinearLayout) bindings[23], (Guideline) bindings[1],
                (TextView) bindings[4], (Spinner) bindings[9], (TextView) bindings[7], (LinearLayout) bindings[11],
                (LinearLayout) bindings[6], (TextView) bindings[18], (RelativeLayout) bindings[17],
                (ProgressBar) bindings[22], (EditText) bindings[16], (TextView) bindings[15],
                (ScrollView) bindings[5], (CheckBox) bindings[19], (LinearLayout) bindings[2]);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the root's tag once mapping has used it; setRootTag then stores this binding on
        // the root so the binding can be found from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the one dirty bit inside the lock, then schedules a pass that will call
     * executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns true from construction until executeBindings runs, because the field starts at -1
     * and invalidateAll sets it to 1, and both are nonzero.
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
     * Returns false for every change, since the super call registered 0 local fields.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Accepts any variable id and stores nothing; there are no variable fields.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * Only resets the dirty state to 0; no view values are set here.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }
}
