/*
 * Builds the statement binding. mapBindings fills a 9-slot array from the inflated tree using the
 * static id table. The private constructor casts slots 1 to 8 and passes them to
 * StatementBindingBase, keeping slot 0 as the root ConstraintLayout. No variables are bound; a
 * dirty flag set by invalidateAll and cleared by executeBindings is the only state.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.zenneto.plannet.R;

public class StatementBindingImpl extends StatementBindingBase {

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.guideline, 1);
        sViewsWithIds.put(R.id.topbar, 2);
        sViewsWithIds.put(R.id.imBack, 3);
        sViewsWithIds.put(R.id.label_heading, 4);
        sViewsWithIds.put(R.id.main_holder, 5);
        sViewsWithIds.put(R.id.statement_recycler, 6);
        sViewsWithIds.put(R.id.progressBar, 7);
        sViewsWithIds.put(R.id.fragment_product_LL, 8);
    }

    private final ConstraintLayout mboundView0;

    public StatementBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 9 covers the root at slot 0 plus slots 1 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }
    private long mDirtyFlags = -1L;

    private StatementBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The first argument is slot 8 (fragment_product_LL), not slot 1, because order follows
        // the base constructor. Slot 2 (topbar) is cast to RelativeLayout and slot 6 to
        // RecyclerView, so the layout must use those classes.
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[8]
                , (androidx.constraintlayout.widget.Guideline) bindings[1]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.TextView) bindings[4]
                , (androidx.cardview.widget.CardView) bindings[5]
                , (android.widget.ProgressBar) bindings[7]
                , (androidx.recyclerview.widget.RecyclerView) bindings[6]
                , (android.widget.RelativeLayout) bindings[2]
        );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the flag to 1 and requests the first rebind, so hasPendingBindings reports true
        // until that rebind runs.
        invalidateAll();
    }

    // No variables are bound here; running the bindings only clears the dirty flag.
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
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
