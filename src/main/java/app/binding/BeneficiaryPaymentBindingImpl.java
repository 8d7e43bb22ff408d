package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.zenneto.plannet.R;

public class BeneficiaryPaymentBindingImpl extends BeneficiaryPaymentBindingBase {

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.ViewIds.guideline, 1);
        sViewsWithIds.put(R.ViewIds.topbar, 2);
        sViewsWithIds.put(R.ViewIds.back, 3);
        sViewsWithIds.put(R.ViewIds.header, 4);
        sViewsWithIds.put(R.ViewIds.scrollView1, 5);
        sViewsWithIds.put(R.ViewIds.linear_parent, 6);
        sViewsWithIds.put(R.ViewIds.labelFrom, 7);
        sViewsWithIds.put(R.ViewIds.account_no_spinner, 8);
        sViewsWithIds.put(R.ViewIds.beneficiary_spinner, 9);
        sViewsWithIds.put(R.ViewIds.bill_no_tv, 10);
        sViewsWithIds.put(R.ViewIds.bill_no_et, 11);
        sViewsWithIds.put(R.ViewIds.labelAmount, 12);
        sViewsWithIds.put(R.ViewIds.year_spinner, 13);
        sViewsWithIds.put(R.ViewIds.labelNarration, 14);
        sViewsWithIds.put(R.ViewIds.month_spinner, 15);
        sViewsWithIds.put(R.ViewIds.remarks_tv, 16);
        sViewsWithIds.put(R.ViewIds.remarks, 17);
        sViewsWithIds.put(R.ViewIds.otpLayout, 18);
        sViewsWithIds.put(R.ViewIds.otpChannel, 19);
        sViewsWithIds.put(R.ViewIds.sms, 20);
        sViewsWithIds.put(R.ViewIds.email, 21);
        sViewsWithIds.put(R.ViewIds.btnSubmit, 22);
        sViewsWithIds.put(R.ViewIds.progressBar, 23);
        sViewsWithIds.put(R.ViewIds.fragment_product_LL, 24);
    }

    private final ConstraintLayout mboundView0;

    public BeneficiaryPaymentBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, o(bindingComponent, root, 25, null, sViewsWithIds));
    }
    private long mDirtyFlags = -1L;

    private BeneficiaryPaymentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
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
