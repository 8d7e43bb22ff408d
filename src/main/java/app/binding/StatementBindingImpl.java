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
        sViewsWithIds.put(R.ViewIds.guideline, 1);
        sViewsWithIds.put(R.ViewIds.topbar, 2);
        sViewsWithIds.put(R.ViewIds.imBack, 3);
        sViewsWithIds.put(R.ViewIds.label_heading, 4);
        sViewsWithIds.put(R.ViewIds.main_holder, 5);
        sViewsWithIds.put(R.ViewIds.statement_recycler, 6);
        sViewsWithIds.put(R.ViewIds.progressBar, 7);
        sViewsWithIds.put(R.ViewIds.fragment_product_LL, 8);
    }

    private final ConstraintLayout mboundView0;

    public StatementBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, o(bindingComponent, root, 9, null, sViewsWithIds));
    }
    private long mDirtyFlags = -1L;

    private StatementBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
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
        s(root);
        markDirty();
    }

    // No variables are bound here; running the bindings only clears the dirty flag.
    @Override
    protected void g() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean l() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void markDirty() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        r();
    }

}
