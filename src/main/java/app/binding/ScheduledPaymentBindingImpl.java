/*
 * Builds the scheduled payment binding. mapBindings walks the inflated tree and fills a 37-slot
 * array using the static id table. The private constructor casts slots 1 to 36 to their widget
 * types and passes them to ScheduledPaymentBindingBase in its parameter order, keeping slot 0 as
 * the root ConstraintLayout. The layout binds no variables, so the only state is a dirty flag set
 * by invalidateAll, cleared by executeBindings and read by hasPendingBindings.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.zenneto.plannet.R;

public class ScheduledPaymentBindingImpl extends ScheduledPaymentBindingBase {

    /**
     * The slot numbers here are the indices the constructor reads, so changing one means changing
     * the matching bindings[] index below.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.guideline, 1);
        sViewsWithIds.put(R.id.topbar, 2);
        sViewsWithIds.put(R.id.back, 3);
        sViewsWithIds.put(R.id.header, 4);
        sViewsWithIds.put(R.id.scrollView1, 5);
        sViewsWithIds.put(R.id.source_acc, 6);
        sViewsWithIds.put(R.id.source_account1, 7);
        sViewsWithIds.put(R.id.schema_type, 8);
        sViewsWithIds.put(R.id.payment_type_tv, 9);
        sViewsWithIds.put(R.id.payment_type_spinner, 10);
        sViewsWithIds.put(R.id.shema_pterm, 11);
        sViewsWithIds.put(R.id.transferinginterest_text, 12);
        sViewsWithIds.put(R.id.shema_ptransfer_interesting, 13);
        sViewsWithIds.put(R.id.beneficiaryDropdownText, 14);
        sViewsWithIds.put(R.id.beneficiaryDropdown, 15);
        sViewsWithIds.put(R.id.des_acc, 16);
        sViewsWithIds.put(R.id.destination_account_id, 17);
        sViewsWithIds.put(R.id.b_name, 18);
        sViewsWithIds.put(R.id.installment_term, 19);
        sViewsWithIds.put(R.id.starting_Month, 20);
        sViewsWithIds.put(R.id.pick_date, 21);
        sViewsWithIds.put(R.id.installment_amount_txt, 22);
        sViewsWithIds.put(R.id.installment_amount, 23);
        sViewsWithIds.put(R.id.narrate_text, 24);
        sViewsWithIds.put(R.id.fdr_amount_txt, 25);
        sViewsWithIds.put(R.id.scheme_radio, 26);
        sViewsWithIds.put(R.id.radio_pirates, 27);
        sViewsWithIds.put(R.id.radio_ninjas, 28);
        sViewsWithIds.put(R.id.otpLayout, 29);
        sViewsWithIds.put(R.id.otpLayoutp, 30);
        sViewsWithIds.put(R.id.otpChannel, 31);
        sViewsWithIds.put(R.id.sms, 32);
        sViewsWithIds.put(R.id.email, 33);
        sViewsWithIds.put(R.id.btnSubmit1, 34);
        sViewsWithIds.put(R.id.progressBar, 35);
        sViewsWithIds.put(R.id.fragment_product_LL, 36);
    }

    private final ConstraintLayout mboundView0;

    public ScheduledPaymentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 37 slots: slot 0 for the root plus slots 1 to 36, the highest being fragment_product_LL.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 37, null, sViewsWithIds));
    }
    /**
     * Assigned -1 right after the super call returns, so it is never 0 before invalidateAll sets
     * it to 1.
     */
    private long mDirtyFlags = -1L;

    private ScheduledPaymentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read in the base constructor's order: bNameLabel comes first from slot 18
        // (b_name), then backImage from slot 3. Slot 25 (fdr_amount_txt) is cast to EditText and
        // slot 29 (otpLayout) to CardView. Those ids must name views of those classes, or
        // construction throws ClassCastException.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[18]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.Spinner) bindings[15]
                , (android.widget.TextView) bindings[14]
                , (android.widget.Button) bindings[34]
                , (android.widget.TextView) bindings[16]
                , (android.widget.EditText) bindings[17]
                , (android.widget.CheckBox) bindings[33]
                , (android.widget.EditText) bindings[25]
                , (android.widget.LinearLayout) bindings[36]
                , (androidx.constraintlayout.widget.Guideline) bindings[1]
                , (android.widget.TextView) bindings[4]
                , (android.widget.Spinner) bindings[23]
                , (android.widget.TextView) bindings[22]
                , (android.widget.Spinner) bindings[19]
                , (android.widget.TextView) bindings[24]
                , (android.widget.TextView) bindings[31]
                , (androidx.cardview.widget.CardView) bindings[29]
                , (android.widget.RelativeLayout) bindings[30]
                , (android.widget.Spinner) bindings[10]
                , (android.widget.TextView) bindings[9]
                , (android.widget.ImageView) bindings[21]
                , (android.widget.ProgressBar) bindings[35]
                , (android.widget.RadioButton) bindings[28]
                , (android.widget.RadioButton) bindings[27]
                , (android.widget.Spinner) bindings[8]
                , (android.widget.RadioGroup) bindings[26]
                , (android.widget.ScrollView) bindings[5]
                , (android.widget.Spinner) bindings[11]
                , (android.widget.EditText) bindings[13]
                , (android.widget.CheckBox) bindings[32]
                , (android.widget.TextView) bindings[6]
                , (android.widget.Spinner) bindings[7]
                , (android.widget.EditText) bindings[20]
                , (android.widget.LinearLayout) bindings[2]
                , (android.widget.TextView) bindings[12]
        );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Drops the marker tag on the root, then setRootTag lets this binding be fetched from the
        // root view later.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Requests the first rebind; until it runs, hasPendingBindings returns true.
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
            // Read under the same lock as the writes, so a long value written on another thread is
            // seen whole.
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
