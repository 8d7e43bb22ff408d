/*
 * Binds the transfer form layout: account and beneficiary spinners, bill, subscriber, phone,
 * amount and remarks inputs, an OTP section with SMS and email check boxes, a submit button and a
 * progress bar. At construction it gathers the twenty-seven listed views, plus the root, into an
 * array indexed by slot. It passes them, cast by type, to TransferLayoutBinding in that class's
 * parameter order. With no variables or observed fields, the only state is the dirty flag that
 * hasPendingBindings reads.
 */
package app.binding;

import android.util.SparseIntArray;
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenneto.plannet.R;

public class TransferFragmentBinding extends TransferLayoutBinding {

    /**
     * Assigns slots 1 to 27; slot 0 holds the root. The OTP views take slots 21 to 24, just before
     * the submit button at 25.
     */
    private static final SparseIntArray sViewIds;

    static {
        sViewIds = new SparseIntArray();
        sViewIds.put(R.id.guideline, 1);
        sViewIds.put(R.id.topbar, 2);
        sViewIds.put(R.id.back, 3);
        sViewIds.put(R.id.header, 4);
        sViewIds.put(R.id.scrollView1, 5);
        sViewIds.put(R.id.linear_parent, 6);
        sViewIds.put(R.id.labelFrom, 7);
        sViewIds.put(R.id.account_no_spinner, 8);
        sViewIds.put(R.id.beneficiary_spinner, 9);
        sViewIds.put(R.id.bill_no_tv, 10);
        sViewIds.put(R.id.bill_no_et, 11);
        sViewIds.put(R.id.layout_on_name, 12);
        sViewIds.put(R.id.subscriber_name_tv, 13);
        sViewIds.put(R.id.subscriber_name_et, 14);
        sViewIds.put(R.id.phone_number, 15);
        sViewIds.put(R.id.phone_et, 16);
        sViewIds.put(R.id.amount_tv, 17);
        sViewIds.put(R.id.amount_et, 18);
        sViewIds.put(R.id.remarks_tv, 19);
        sViewIds.put(R.id.remarks, 20);
        sViewIds.put(R.id.otpLayout, 21);
        sViewIds.put(R.id.otpChannel, 22);
        sViewIds.put(R.id.sms, 23);
        sViewIds.put(R.id.email, 24);
        sViewIds.put(R.id.btnSubmit, 25);
        sViewIds.put(R.id.progressBar, 26);
        sViewIds.put(R.id.fragment_product_LL, 27);
    }
    /**
     * Nonzero means a rebind is pending. It starts at -1, is set to 1 by invalidateAll and cleared
     * by executeBindings.
     */
    private long dirtyFlags = -1;


        @Override
        protected void executeBindings() {
            synchronized (this) {
                // Only clears the flag, because the layout has no variables to push into views.
                dirtyFlags = 0;
            }
        }

        @Override
        public boolean hasPendingBindings() {
            synchronized (this) {
                return dirtyFlags != 0;
            }
        }

    public TransferFragmentBinding(DataBindingComponent _bindingComponent, View _root) {

        // 28 covers the root at slot 0 and slots 1 to 27.
        this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 28, null, sViewIds));
    }


        private TransferFragmentBinding(DataBindingComponent _bindingComponent, View _root, Object[] _bindings) {
            // Views go in the superclass parameter order, which follows the parameter names rather
            // than the slots. For example, the email check box at slot 24 is the ninth argument,
            // while the sms box at slot 23 is the twenty-fourth. Both are CheckBox, so exchanging
            // their slots would compile and silently swap them.
            super(_bindingComponent, _root, 0,(Spinner) _bindings[8], (EditText) _bindings[18], (TextView) _bindings[17], (ImageView) _bindings[3], (Spinner) _bindings[9]
            , (EditText) _bindings[11], (TextView) _bindings[10], (Button) _bindings[25], (CheckBox) _bindings[24], (LinearLayout) _bindings[27]
            , (Guideline) _bindings[1], (TextView) _bindings[4], (TextView) _bindings[7], (LinearLayout) _bindings[12]
            , (LinearLayout) _bindings[6]
            , (TextView) _bindings[22], (RelativeLayout) _bindings[21], (EditText) _bindings[16], (TextView) _bindings[15]
            , (ProgressBar) _bindings[26]
            , (EditText) _bindings[20], (TextView) _bindings[19], (ScrollView) _bindings[5], (CheckBox) _bindings[23]
            , (EditText) _bindings[14]
            , (TextView) _bindings[13], (LinearLayout) _bindings[2]);

            this.rootLayout = (ConstraintLayout) _bindings[0];
            // Clears the root's plain tag after mapping; setRootTag then attaches this binding to
            // the root.
            this.rootLayout.setTag(null);

        setRootTag(_root);
        // Sets the flag to 1 and requests a rebind once all fields are assigned.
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
        // Returning false reports any variable id as not handled.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means no field change marks this binding dirty.
        return false;
    }
}
