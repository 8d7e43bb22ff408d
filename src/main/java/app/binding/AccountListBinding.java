/*
 * Binds an account-list screen layout to typed view references for the androidx data binding
 * framework. The public constructor walks the inflated view tree once with mapBindings, using the
 * static ID table to put each view in a fixed slot. The private constructor casts those slots and
 * hands them to AccountListBindingBase. A single dirty flag, guarded by the instance lock, is set
 * by invalidateAll and cleared by executeBindings; since nothing is bound, that is all a rebind
 * does.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.zenneto.plannet.R;

public class AccountListBinding extends AccountListBindingBase {

    /**
     * Maps view IDs to slots 1 to 5 of the bindings array; slot 0 is not listed and is read below
     * as the root layout.
     */
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();

    private long dirtyFlags = -1;

    static {
        VIEW_IDS.put(R.id.topbar, 1);
        VIEW_IDS.put(R.id.back, 2);
        VIEW_IDS.put(R.id.header, 3);
        VIEW_IDS.put(R.id.account_list_recyclerView, 4);
        VIEW_IDS.put(R.id.progressBar, 5);
    }

    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public AccountListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The array size 6 must be one more than the highest slot in VIEW_IDS, which is 5.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, VIEW_IDS));
    }

    private AccountListBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.recyclerview.widget.RecyclerView) bindings[4]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.TextView) bindings[3]
                , (android.widget.ProgressBar) bindings[5]
                , (LinearLayout) bindings[1]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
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
