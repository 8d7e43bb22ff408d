package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.zenneto.plannet.R;

public class ScheduledPaymentBindingImpl extends ScheduledPaymentBindingBase {

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.ViewIds.guideline, 1);
        sViewsWithIds.put(R.ViewIds.topbar, 2);
        sViewsWithIds.put(R.ViewIds.back, 3);
        sViewsWithIds.put(R.ViewIds.header, 4);
        sViewsWithIds.put(R.ViewIds.scrollView1, 5);
        sViewsWithIds.put(R.ViewIds.source_acc, 6);
        sViewsWithIds.put(R.ViewIds.source_account1, 7);
        sViewsWithIds.put(R.ViewIds.schema_type, 8);
        sViewsWithIds.put(R.ViewIds.payment_type_tv, 9);
        sViewsWithIds.put(R.ViewIds.payment_type_spinner, 10);
        sViewsWithIds.put(R.ViewIds.shema_pterm, 11);
        sViewsWithIds.put(R.ViewIds.transferinginterest_text, 12);
        sViewsWithIds.put(R.ViewIds.shema_ptransfer_interesting, 13);
        sViewsWithIds.put(R.ViewIds.beneficiaryDropdownText, 14);
        sViewsWithIds.put(R.ViewIds.beneficiaryDropdown, 15);
        sViewsWithIds.put(R.ViewIds.des_acc, 16);
        sViewsWithIds.put(R.ViewIds.destination_account_id, 17);
        sViewsWithIds.put(R.ViewIds.b_name, 18);
        sViewsWithIds.put(R.ViewIds.installment_term, 19);
        sViewsWithIds.put(R.ViewIds.starting_Month, 20);
        sViewsWithIds.put(R.ViewIds.pick_date, 21);
        sViewsWithIds.put(R.ViewIds.installment_amount_txt, 22);
        sViewsWithIds.put(R.ViewIds.installment_amount, 23);
        sViewsWithIds.put(R.ViewIds.narrate_text, 24);
        sViewsWithIds.put(R.ViewIds.fdr_amount_txt, 25);
        sViewsWithIds.put(R.ViewIds.scheme_radio, 26);
        sViewsWithIds.put(R.ViewIds.radio_pirates, 27);
        sViewsWithIds.put(R.ViewIds.radio_ninjas, 28);
        sViewsWithIds.put(R.ViewIds.otpLayout, 29);
        sViewsWithIds.put(R.ViewIds.otpLayoutp, 30);
        sViewsWithIds.put(R.ViewIds.otpChannel, 31);
        sViewsWithIds.put(R.ViewIds.sms, 32);
        sViewsWithIds.put(R.ViewIds.email, 33);
        sViewsWithIds.put(R.ViewIds.btnSubmit1, 34);
        sViewsWithIds.put(R.ViewIds.progressBar, 35);
        sViewsWithIds.put(R.ViewIds.fragment_product_LL, 36);
    }

    private final ConstraintLayout mboundView0;

    public ScheduledPaymentBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, o(bindingComponent, root, 37, null, sViewsWithIds));
    }
    private long mDirtyFlags = -1L;

    private ScheduledPaymentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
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
