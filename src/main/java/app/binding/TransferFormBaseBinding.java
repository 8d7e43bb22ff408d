/*
 * Declares 24 final view fields for a form layout and stores them from one protected constructor,
 * so a subclass can resolve the views and pass them in a single call. Callers then reach each
 * widget through its field. The class sets no view content and keeps no other state.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The parameter order is neither alphabetical nor screen order (guideline follows mLayout), so a
 * caller must match it position by position.
 */
public abstract class TransferFormBaseBinding extends ViewDataBinding {

    // views
    @NonNull
    public final android.widget.Spinner accNo;
    @NonNull
    public final android.widget.ImageView back;
    /**
     * accNo, beneficiarySpinner, mBranch and toAcctype are the four Spinner fields, at positions
     * 1, 3, 15 and 24. A swap among them in a constructor call compiles and binds the wrong
     * spinner.
     */
    @NonNull
    public final android.widget.Spinner beneficiarySpinner;
    @NonNull
    public final android.widget.EditText editFrom;
    @NonNull
    public final android.widget.TextView labelFrom;
    @NonNull
    public final android.widget.Button mButton;
    /**
     * mCheckBox and sms are both CheckBox fields, told apart only by argument position (7 and 22).
     */
    @NonNull
    public final android.widget.CheckBox mCheckBox;
    @NonNull
    public final android.widget.LinearLayout mLayout;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline guideline;
    @NonNull
    public final android.widget.TextView header;
    /**
     * labelTo, label_Name and label_branch are adjacent TextView parameters at positions 11 to 13,
     * so an off-by-one in a caller still compiles.
     */
    @NonNull
    public final android.widget.TextView labelTo;
    @NonNull
    public final android.widget.TextView label_Name;
    @NonNull
    public final android.widget.TextView label_branch;
    @NonNull
    public final android.widget.LinearLayout linearLayout2;
    @NonNull
    public final android.widget.Spinner mBranch;
    @NonNull
    public final android.widget.TextView mNarration;
    @NonNull
    public final android.widget.RelativeLayout otpLayout;
    @NonNull
    public final android.widget.ProgressBar progressBar;
    /**
     * editFrom and remarks are the only EditText fields, at positions 4 and 19.
     */
    @NonNull
    public final android.widget.EditText remarks;
    @NonNull
    public final android.widget.TextView remarksTv;
    @NonNull
    public final android.widget.ScrollView scrollView1;
    @NonNull
    public final android.widget.CheckBox sms;
    @NonNull
    public final android.widget.LinearLayout topbar;
    @NonNull
    public final android.widget.Spinner toAcctype;

    /**
     * The 24 views follow the three ViewDataBinding arguments, with accNo first and toAcctype
     * last.
     */
    protected TransferFormBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.Spinner accNo
            , android.widget.ImageView back
            , android.widget.Spinner beneficiarySpinner
            , android.widget.EditText editFrom
            , android.widget.TextView labelFrom
            , android.widget.Button mButton
            , android.widget.CheckBox mCheckBox
            , android.widget.LinearLayout mLayout
            , androidx.constraintlayout.widget.Guideline guideline
            , android.widget.TextView header
            , android.widget.TextView labelTo
            , android.widget.TextView label_Name
            , android.widget.TextView label_branch
            , android.widget.LinearLayout linearLayout2
            , android.widget.Spinner mBranch
            , android.widget.TextView mNarration
            , android.widget.RelativeLayout otpLayout
            , android.widget.ProgressBar progressBar
            , android.widget.EditText remarks
            , android.widget.TextView remarksTv
            , android.widget.ScrollView scrollView1
            , android.widget.CheckBox sms
            , android.widget.LinearLayout topbar
            , android.widget.Spinner toAcctype
    ) {
        // Must come first, as Java requires; each final field is then assigned once.
        super(_bindingComponent, _root, _localFieldCount);
        this.accNo = accNo;
        this.back = back;
        this.beneficiarySpinner = beneficiarySpinner;
        this.editFrom = editFrom;
        this.labelFrom = labelFrom;
        this.mButton = mButton;
        this.mCheckBox = mCheckBox;
        this.mLayout = mLayout;
        this.guideline = guideline;
        this.header = header;
        this.labelTo = labelTo;
        this.label_Name = label_Name;
        this.label_branch = label_branch;
        this.linearLayout2 = linearLayout2;
        this.mBranch = mBranch;
        this.mNarration = mNarration;
        this.otpLayout = otpLayout;
        this.progressBar = progressBar;
        this.remarks = remarks;
        this.remarksTv = remarksTv;
        this.scrollView1 = scrollView1;
        this.sms = sms;
        this.topbar = topbar;
        this.toAcctype = toAcctype;
    }

}
