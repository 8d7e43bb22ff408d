/*
 * Binds the payout layout, which has two spinners, a remarks input, labels, a submit button and a
 * progress bar. At construction it maps fourteen listed views, plus the root, from the inflated
 * tree into an array indexed by slot. It casts each view and hands them to PayoutLayoutBinding in
 * that class's parameter order. No variables or observed fields are declared, so the only state is
 * the dirty flag that hasPendingBindings reads.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenneto.plannet.R;

public class PayoutFragmentBinding extends PayoutLayoutBinding {

    /**
     * Assigns slots 1 to 14 to the listed view ids; slot 0 holds the root, which this table does
     * not list.
     */
    private static final SparseIntArray sViewIds;

    static {
        sViewIds = new SparseIntArray();
        sViewIds.put(R.id.guideline, 1);
        sViewIds.put(R.id.topbar, 2);
        sViewIds.put(R.id.back, 3);
        sViewIds.put(R.id.header, 4);
        sViewIds.put(R.id.scrollView1, 5);
        sViewIds.put(R.id.payoutText, 6);
        sViewIds.put(R.id.spinnerPayout, 7);
        sViewIds.put(R.id.transferToText, 8);
        sViewIds.put(R.id.spinnerTransferTo, 9);
        sViewIds.put(R.id.remarksText, 10);
        sViewIds.put(R.id.editRemarks, 11);
        sViewIds.put(R.id.btnSubmit2, 12);
        sViewIds.put(R.id.progressBar, 13);
        sViewIds.put(R.id.fragment_product_LL, 14);
    }
    /**
     * Starts at -1, is set to 1 by invalidateAll and to 0 by executeBindings; any nonzero value
     * means a rebind is pending.
     */
    private long dirtyFlags = -1;


        @Override
        protected void executeBindings() {
            synchronized (this) {
                dirtyFlags = 0;
            }
        }

        @Override
        public boolean hasPendingBindings() {
            synchronized (this) {
                return dirtyFlags != 0;
            }
        }

    public PayoutFragmentBinding(DataBindingComponent _bindingComponent, View _root) {

        // 15 covers the root at slot 0 plus slots 1 to 14.
        this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 15, null, sViewIds));
    }


        private PayoutFragmentBinding(DataBindingComponent _bindingComponent, View _root, Object[] _bindings) {
            // Each cast must match the superclass parameter in its position. For example,
            // editRemarks at slot 11 is the third argument and becomes remarksInput, and
            // transferToText at slot 8 is the last argument. Every slot from 1 to 14 is used once.
            super(_bindingComponent, _root, 0,(ImageView) _bindings[3], (Button) _bindings[12], (EditText) _bindings[11], (LinearLayout) _bindings[14], (Guideline) _bindings[1], (TextView) _bindings[4], (TextView) _bindings[6]
            , (ProgressBar) _bindings[13], (TextView) _bindings[10], (ScrollView) _bindings[5]
            , (Spinner) _bindings[7], (Spinner) _bindings[9], (LinearLayout) _bindings[2], (TextView) _bindings[8]);

            this.rootLayout = (ConstraintLayout) _bindings[0];
            this.rootLayout.setTag(null);

        setRootTag(_root);
        // Runs last, after the root tag is set: it marks the binding dirty and requests a rebind.
        invalidateAll();

    }

    private final ConstraintLayout rootLayout;

        public void invalidateAll() {
            synchronized (this) {
                dirtyFlags = 1;
            }
            requestRebind();
        }

    // the layout declares no variables and observes no fields
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returning false reports the variable id as not handled, because the layout declares
        // none.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
