/*
 * Creates a DpdcPaymentBinding from an inflated root view. A static table assigns each layout id a
 * slot, and ViewDataBinding.mapBindings collects the matching views into an array. The private
 * constructor casts each slot into the base constructor's parameters, ties itself to the root and
 * marks itself dirty. Since setVariable and onFieldChange both return false, the lock-guarded
 * dirty flag is the only state that changes: invalidateAll sets it and executeBindings clears it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class DpdcPaymentBindingImpl extends DpdcPaymentBinding {

    /**
     * Ids take slots 1 to 26, with slot 0 kept for the root. For example, R.id.back in slot 3
     * becomes backImage, and R.id.email in slot 23 becomes the email check box.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.zenneto.plannet.R.id.guideline, 1);
        sViewsWithIds.put(com.zenneto.plannet.R.id.topbar, 2);
        sViewsWithIds.put(com.zenneto.plannet.R.id.back, 3);
        sViewsWithIds.put(com.zenneto.plannet.R.id.header, 4);
        sViewsWithIds.put(com.zenneto.plannet.R.id.scrollView1, 5);
        sViewsWithIds.put(com.zenneto.plannet.R.id.labelFrom, 6);
        sViewsWithIds.put(com.zenneto.plannet.R.id.editFrom, 7);
        sViewsWithIds.put(com.zenneto.plannet.R.id.beneficiary_spinner, 8);
        sViewsWithIds.put(com.zenneto.plannet.R.id.labelTo, 9);
        sViewsWithIds.put(com.zenneto.plannet.R.id.labeltoAcctxt, 10);
        sViewsWithIds.put(com.zenneto.plannet.R.id.dpdc_account_et, 11);
        sViewsWithIds.put(com.zenneto.plannet.R.id.txtaccount, 12);
        sViewsWithIds.put(com.zenneto.plannet.R.id.location_textview, 13);
        sViewsWithIds.put(com.zenneto.plannet.R.id.labelAmount, 14);
        sViewsWithIds.put(com.zenneto.plannet.R.id.year_spinner, 15);
        sViewsWithIds.put(com.zenneto.plannet.R.id.labelNarration, 16);
        sViewsWithIds.put(com.zenneto.plannet.R.id.month_spinner, 17);
        sViewsWithIds.put(com.zenneto.plannet.R.id.remarks_tv, 18);
        sViewsWithIds.put(com.zenneto.plannet.R.id.remarks, 19);
        sViewsWithIds.put(com.zenneto.plannet.R.id.otpLayout, 20);
        sViewsWithIds.put(com.zenneto.plannet.R.id.otpChannel, 21);
        sViewsWithIds.put(com.zenneto.plannet.R.id.sms, 22);
        sViewsWithIds.put(com.zenneto.plannet.R.id.email, 23);
        sViewsWithIds.put(com.zenneto.plannet.R.id.btnSubmit, 24);
        sViewsWithIds.put(com.zenneto.plannet.R.id.progressBar, 25);
        sViewsWithIds.put(com.zenneto.plannet.R.id.fragment_product_LL, 26);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public DpdcPaymentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 27 is the largest slot, 26, plus the root slot 0. Any slot whose view is not found stays
        // null in the returned array.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 27, null, sViewsWithIds));
    }
    /**
     * Casts each slot to the type the base constructor expects, in that constructor's parameter
     * order. A view of another type under a listed id makes its cast throw ClassCastException
     * here.
     */
    private DpdcPaymentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.Spinner) bindings[8]
            , (android.widget.Button) bindings[24]
            , (android.widget.EditText) bindings[11]
            , (android.widget.Spinner) bindings[7]
            , (android.widget.CheckBox) bindings[23]
            , (android.widget.LinearLayout) bindings[26]
            , (androidx.constraintlayout.widget.Guideline) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.AutoCompleteTextView) bindings[13]
            , (android.widget.Spinner) bindings[17]
            , (android.widget.TextView) bindings[21]
            , (android.widget.RelativeLayout) bindings[20]
            , (android.widget.ProgressBar) bindings[25]
            , (android.widget.EditText) bindings[19]
            , (android.widget.TextView) bindings[18]
            , (android.widget.ScrollView) bindings[5]
            , (android.widget.CheckBox) bindings[22]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[12]
            , (android.widget.Spinner) bindings[15]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after the field initializers, so the all-ones starting value of dirtyFlags becomes
        // 1 and a rebind is requested before the constructor returns.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flag under the same lock that invalidateAll and executeBindings use, so a
        // concurrent call sees either the set or the cleared value.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;

    // the layout declares no variables and observes no fields
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returning false tells the caller that no variable with this id exists in this binding.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
