/*
 * Maps a 24-view bill payment layout onto typed references for TransferFormBaseBinding. The public
 * constructor has mapBindings fill a 25-slot array from the view tree via VIEW_IDS. The private
 * constructor casts slots 1 to 24 and forwards them in superclass parameter order, keeping slot 0
 * for the root layout. Binding state is a single dirtyFlags value under the instance lock:
 * invalidateAll sets it and requests a rebind, executeBindings clears it, and hasPendingBindings
 * reports it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.zenneto.plannet.R;

public class BillPaymentBinding2 extends TransferFormBaseBinding {

    /**
     * Each ID gets one slot from 1 to 24, and the array size below must stay one above the highest
     * slot.
     */
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();

    /**
     * The initial -1 is overwritten with 1 by the constructor's invalidateAll; only zero versus
     * nonzero is ever checked.
     */
    private long dirtyFlags = -1;

    static {
        VIEW_IDS.put(R.id.guideline, 1);
        VIEW_IDS.put(R.id.topbar, 2);
        VIEW_IDS.put(R.id.back, 3);
        VIEW_IDS.put(R.id.header, 4);
        VIEW_IDS.put(R.id.scrollView1, 5);
        VIEW_IDS.put(R.id.linear_parent, 6);
        VIEW_IDS.put(R.id.labelFrom, 7);
        VIEW_IDS.put(R.id.account_no_spinner, 8);
        VIEW_IDS.put(R.id.beneficiary_spinner, 9);
        VIEW_IDS.put(R.id.bill_no_tv, 10);
        VIEW_IDS.put(R.id.bill_no_et, 11);
        VIEW_IDS.put(R.id.labelAmount, 12);
        VIEW_IDS.put(R.id.year_spinner, 13);
        VIEW_IDS.put(R.id.labelNarration, 14);
        VIEW_IDS.put(R.id.month_spinner, 15);
        VIEW_IDS.put(R.id.remarks_tv, 16);
        VIEW_IDS.put(R.id.remarks, 17);
        VIEW_IDS.put(R.id.otpLayout, 18);
        VIEW_IDS.put(R.id.otpChannel, 19);
        VIEW_IDS.put(R.id.sms, 20);
        VIEW_IDS.put(R.id.email, 21);
        VIEW_IDS.put(R.id.btnSubmit, 22);
        VIEW_IDS.put(R.id.progressBar, 23);
        VIEW_IDS.put(R.id.fragment_product_LL, 24);
    }

    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public BillPaymentBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 25, null, VIEW_IDS));
    }

    private BillPaymentBinding2(final androidx.databinding.DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // Positions follow the superclass, so slots are not in order. year_spinner, slot 13, is
        // the last argument, and month_spinner, slot 15, is the fifteenth; both are cast to
        // Spinner. A layout view of another type fails its cast with ClassCastException during
        // construction.
        super(bindingComponent, root, 0
                , (android.widget.Spinner) bindings[8]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.Spinner) bindings[9]
                , (android.widget.EditText) bindings[11]
                , (android.widget.TextView) bindings[10]
                , (android.widget.Button) bindings[22]
                , (android.widget.CheckBox) bindings[21]
                , (LinearLayout) bindings[24]
                , (Guideline) bindings[1]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[12]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[14]
                , (LinearLayout) bindings[6]
                , (android.widget.Spinner) bindings[15]
                , (android.widget.TextView) bindings[19]
                , (RelativeLayout) bindings[18]
                , (ProgressBar) bindings[23]
                , (android.widget.EditText) bindings[17]
                , (android.widget.TextView) bindings[16]
                , (ScrollView) bindings[5]
                , (android.widget.CheckBox) bindings[20]
                , (LinearLayout) bindings[2]
                , (android.widget.Spinner) bindings[13]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the root's plain tag, which mapBindings used to place it in slot 0; setRootTag
        // then attaches this binding to root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is all a rebind does, since no variables or observed fields feed any
        // view.
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
