/*
 * Binds a small layout to RemarksBaseBinding. mapBindings collects the root and three id-mapped
 * views into a 4-slot array. The private constructor casts slots 2, 3 and 1 into the base's
 * remarksEt, submitBtn and textView10 parameters. After tagging the root, the binding marks itself
 * dirty. executeBindings later only clears mDirtyFlags, as there is nothing to bind.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenneto.plannet.R;

public class RemarksSubmitBinding extends RemarksBaseBinding {

    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.textView10, 1);
        sViewsWithIds.put(R.id.remarks_et, 2);
        sViewsWithIds.put(R.id.submit_btn, 3);
    }

    // nonzero while a rebind is pending
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public RemarksSubmitBinding(@NonNull DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // 4 slots: slot 0 for the root plus the three entries of sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private RemarksSubmitBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from parameter order. R.id.remarks_et is slot 2 but the first view
        // argument, and R.id.textView10 is slot 1 but the last.
        super(bindingComponent, root, 0, (EditText) bindings[2], (Button) bindings[3], (TextView) bindings[1]);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view after its mapping tag has been cleared.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the dirty bit under the lock and schedules a rebind pass.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Any nonzero flags, including the initial -1, mean a pass is still due.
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

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Returns true for any id and keeps nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * Clearing the flag is the whole pass; hasPendingBindings then returns false.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }
}
