/*
 * Builds a BillPaymentBinding from an already inflated root view and keeps the library's rebind
 * cycle satisfied. A static table gives each layout id a slot number, and
 * ViewDataBinding.mapBindings fills an array of that size. The private constructor casts the slots
 * into the base-class parameters, clears the root's tag, registers itself on the root and marks
 * itself dirty. The dirty flag is the only state: invalidateAll sets it and executeBindings clears
 * it without touching any view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

public class BillPaymentBindingImpl extends BillPaymentBinding {

    /**
     * Slot 0 is kept for the root view, so the ids take slots 1 to 24. mapBindings puts each view
     * carrying a listed id into that slot of its result array.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.zenneto.plannet.R.id.guideline, 1);
        sViewsWithIds.put(com.zenneto.plannet.R.id.topbar, 2);
        sViewsWithIds.put(com.zenneto.plannet.R.id.back, 3);
        sViewsWithIds.put(com.zenneto.plannet.R.id.header, 4);
        sViewsWithIds.put(com.zenneto.plannet.R.id.scrollView1, 5);
        sViewsWithIds.put(com.zenneto.plannet.R.id.linear_parent, 6);
        sViewsWithIds.put(com.zenneto.plannet.R.id.labelFrom, 7);
        sViewsWithIds.put(com.zenneto.plannet.R.id.account_no_spinner, 8);
        sViewsWithIds.put(com.zenneto.plannet.R.id.beneficiary_spinner, 9);
        sViewsWithIds.put(com.zenneto.plannet.R.id.bill_no_tv, 10);
        sViewsWithIds.put(com.zenneto.plannet.R.id.bill_no_et, 11);
        sViewsWithIds.put(com.zenneto.plannet.R.id.labelAmount, 12);
        sViewsWithIds.put(com.zenneto.plannet.R.id.year_spinner, 13);
        sViewsWithIds.put(com.zenneto.plannet.R.id.labelNarration, 14);
        sViewsWithIds.put(com.zenneto.plannet.R.id.month_spinner, 15);
        sViewsWithIds.put(com.zenneto.plannet.R.id.remarks_tv, 16);
        sViewsWithIds.put(com.zenneto.plannet.R.id.remarks, 17);
        sViewsWithIds.put(com.zenneto.plannet.R.id.otpLayout, 18);
        sViewsWithIds.put(com.zenneto.plannet.R.id.otpChannel, 19);
        sViewsWithIds.put(com.zenneto.plannet.R.id.sms, 20);
        sViewsWithIds.put(com.zenneto.plannet.R.id.email, 21);
        sViewsWithIds.put(com.zenneto.plannet.R.id.btnSubmit, 22);
        sViewsWithIds.put(com.zenneto.plannet.R.id.progressBar, 23);
        sViewsWithIds.put(com.zenneto.plannet.R.id.fragment_product_LL, 24);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public BillPaymentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The array length 25 is the highest slot, 24, plus one for the root in slot 0. The null
        // argument passes no included layouts to resolve.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, null, sViewsWithIds));
    }
    private BillPaymentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Spinner) bindings[8]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.Spinner) bindings[9]
            , (android.widget.EditText) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.Button) bindings[22]
            , (android.widget.CheckBox) bindings[21]
            , (android.widget.LinearLayout) bindings[24]
            , (androidx.constraintlayout.widget.Guideline) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[14]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.Spinner) bindings[15]
            , (android.widget.TextView) bindings[19]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.ProgressBar) bindings[23]
            , (android.widget.EditText) bindings[17]
            , (android.widget.TextView) bindings[16]
            , (android.widget.ScrollView) bindings[5]
            , (android.widget.CheckBox) bindings[20]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.Spinner) bindings[13]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's plain tag; setRootTag then stores this binding on the root view so it
        // can later be looked up from that view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The field initializer has already run by now, so this call replaces the all-ones
        // starting value of dirtyFlags with 1 and asks for a rebind.
        invalidateAll();
    }

    /**
     * The flag is written under the instance lock that hasPendingBindings and executeBindings also
     * take, so all three see a consistent value.
     */
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    /**
     * No view is bound to an expression, so a binding pass only clears the flag.
     * hasPendingBindings then returns false until invalidateAll sets the flag again.
     */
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
