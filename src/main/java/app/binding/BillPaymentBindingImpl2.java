/*
 * Builds a payment-form binding on PaymentFormBindingBase for a layout with 34 views found by id.
 * The views include an account spinner, many text inputs and labels, an OTP section with SMS and
 * email checkboxes, a button and a progress bar. mapBindings fills a slot array using the static
 * id table, and the private constructor casts each slot and passes it on in the base constructor's
 * order. A single dirty flag, set by invalidateAll and cleared by executeBindings, is the only
 * state.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.zenneto.plannet.R;

public class BillPaymentBindingImpl2 extends PaymentFormBindingBase {

    /**
     * Slots 1 to 34 by view id; slot 0 holds the root and needs no entry.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.guideline, 1);
        sViewsWithIds.put(R.id.topbar, 2);
        sViewsWithIds.put(R.id.back, 3);
        sViewsWithIds.put(R.id.header, 4);
        sViewsWithIds.put(R.id.mainLayout, 5);
        sViewsWithIds.put(R.id.acc_type_txt, 6);
        sViewsWithIds.put(R.id.account_no_spinner, 7);
        sViewsWithIds.put(R.id.et_name, 8);
        sViewsWithIds.put(R.id.et_merchantPan, 9);
        sViewsWithIds.put(R.id.customer_id_txt, 10);
        sViewsWithIds.put(R.id.et_customerID, 11);
        sViewsWithIds.put(R.id.bill_id_txt, 12);
        sViewsWithIds.put(R.id.et_bill_id, 13);
        sViewsWithIds.put(R.id.reference_id_txt, 14);
        sViewsWithIds.put(R.id.et_referenceID, 15);
        sViewsWithIds.put(R.id.et_currency_code, 16);
        sViewsWithIds.put(R.id.et_amount, 17);
        sViewsWithIds.put(R.id.tip_amount_txt, 18);
        sViewsWithIds.put(R.id.et_tipAmount, 19);
        sViewsWithIds.put(R.id.convenience_fee_txt, 20);
        sViewsWithIds.put(R.id.et_ConvenienceFeeAmount, 21);
        sViewsWithIds.put(R.id.convenience_fee_percentage_txt, 22);
        sViewsWithIds.put(R.id.et_ConvenienceFeePercentage, 23);
        sViewsWithIds.put(R.id.textConvenienceFeePercentage, 24);
        sViewsWithIds.put(R.id.remarks_txt, 25);
        sViewsWithIds.put(R.id.et_remarks, 26);
        sViewsWithIds.put(R.id.otpLayout, 27);
        sViewsWithIds.put(R.id.otpLayoutp, 28);
        sViewsWithIds.put(R.id.otpChannel, 29);
        sViewsWithIds.put(R.id.sms, 30);
        sViewsWithIds.put(R.id.email, 31);
        sViewsWithIds.put(R.id.add_new_btn, 32);
        sViewsWithIds.put(R.id.progressBar, 33);
        sViewsWithIds.put(R.id.fragment_product_LL, 34);
    }

    private final ConstraintLayout mboundView0;

    public BillPaymentBindingImpl2(DataBindingComponent bindingComponent, View root) {
        // 35 slots are needed: the root at slot 0 plus slots up to 34, the highest being
        // fragment_product_LL.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 35, null, sViewsWithIds));
    }
    /**
     * Set to -1 as soon as the super call returns, then replaced by 1 in invalidateAll at the end
     * of the constructor.
     */
    private long mDirtyFlags = -1L;

    private BillPaymentBindingImpl2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order matters, not slot number: the first three arguments come from slots 6, 7 and 32.
        // Slot 27 (otpLayout) is cast to CardView, slot 28 (otpLayoutp) to RelativeLayout and slot
        // 5 (mainLayout) to ScrollView. If the layout declares other classes for these ids,
        // construction fails with ClassCastException.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[6]
                , (android.widget.Spinner) bindings[7]
                , (android.widget.Button) bindings[32]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.TextView) bindings[12]
                , (android.widget.TextView) bindings[22]
                , (android.widget.TextView) bindings[20]
                , (android.widget.TextView) bindings[10]
                , (android.widget.CheckBox) bindings[30]
                , (android.widget.EditText) bindings[17]
                , (android.widget.EditText) bindings[13]
                , (android.widget.EditText) bindings[21]
                , (android.widget.EditText) bindings[23]
                , (android.widget.EditText) bindings[16]
                , (android.widget.EditText) bindings[11]
                , (android.widget.EditText) bindings[9]
                , (android.widget.EditText) bindings[8]
                , (android.widget.EditText) bindings[15]
                , (android.widget.EditText) bindings[26]
                , (android.widget.EditText) bindings[19]
                , (android.widget.LinearLayout) bindings[34]
                , (androidx.constraintlayout.widget.Guideline) bindings[1]
                , (android.widget.TextView) bindings[4]
                , (android.widget.ScrollView) bindings[5]
                , (android.widget.TextView) bindings[29]
                , (androidx.cardview.widget.CardView) bindings[27]
                , (android.widget.RelativeLayout) bindings[28]
                , (android.widget.ProgressBar) bindings[33]
                , (android.widget.TextView) bindings[14]
                , (android.widget.TextView) bindings[25]
                , (android.widget.CheckBox) bindings[31]
                , (android.widget.TextView) bindings[24]
                , (android.widget.TextView) bindings[18]
                , (android.widget.LinearLayout) bindings[2]
        );
        // bindings[0] is the layout root and must be a ConstraintLayout for this cast to succeed.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Removes the tag mapBindings used to recognise the root, before setRootTag attaches this
        // binding to it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules a first rebind, so hasPendingBindings reports true until executeBindings has
        // run once.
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
            // Both -1 and 1 count as pending; only the 0 written by executeBindings means nothing
            // is left to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        // The lock keeps this write from interleaving with the clear in executeBindings.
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
