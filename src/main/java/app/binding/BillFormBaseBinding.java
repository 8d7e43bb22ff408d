/*
 * Declares the 23 view fields of a form layout and stores them from a protected constructor, so a
 * subclass can resolve the views from its layout and hand them over in one call. Callers read
 * widgets such as accountNoSpinner, amountEt and btnSubmit directly from these final fields. The
 * class binds no data and keeps no other state.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Fields and constructor parameters are listed in alphabetical order of name rather than screen
 * order. That is why a subclass's slot indexes look shuffled when it calls the constructor.
 */
public abstract class BillFormBaseBinding extends ViewDataBinding {

    // views
    @NonNull
    public final android.widget.Spinner accountNoSpinner;
    @NonNull
    public final android.widget.EditText amountEt;
    @NonNull
    public final android.widget.TextView amountTv;
    @NonNull
    public final android.widget.ImageView back;
    /**
     * billIdEt, billPeriodEt, amountEt and remarks are the four EditText fields. Only their
     * positions among the parameters keep each input tied to the right field.
     */
    @NonNull
    public final android.widget.EditText billIdEt;
    @NonNull
    public final android.widget.EditText billPeriodEt;
    @NonNull
    public final android.widget.Button btnSubmit;
    /**
     * email and sms are both CheckBox, so swapping them in a constructor call compiles without
     * error.
     */
    @NonNull
    public final android.widget.CheckBox email;
    @NonNull
    public final android.widget.LinearLayout fragmentProductLL;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline guideline;
    @NonNull
    public final android.widget.TextView header;
    /**
     * accountNoSpinner and ispSpinner are the two Spinner fields, at positions 1 and 12; the same
     * rule applies to them.
     */
    @NonNull
    public final android.widget.Spinner ispSpinner;
    @NonNull
    public final android.widget.TextView labelFrom;
    @NonNull
    public final android.widget.LinearLayout layoutOnName;
    @NonNull
    public final android.widget.LinearLayout linearParent;
    @NonNull
    public final android.widget.TextView otpChannel;
    @NonNull
    public final android.widget.RelativeLayout otpLayout;
    @NonNull
    public final android.widget.ProgressBar progressBar;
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

    /**
     * After the binding component, root and local field count come the 23 views, with
     * accountNoSpinner first and topbar last. The caller's order must match exactly.
     */
    protected BillFormBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.Spinner accountNoSpinner
            , android.widget.EditText amountEt
            , android.widget.TextView amountTv
            , android.widget.ImageView back
            , android.widget.EditText billIdEt
            , android.widget.EditText billPeriodEt
            , android.widget.Button btnSubmit
            , android.widget.CheckBox email
            , android.widget.LinearLayout fragmentProductLL
            , androidx.constraintlayout.widget.Guideline guideline
            , android.widget.TextView header
            , android.widget.Spinner ispSpinner
            , android.widget.TextView labelFrom
            , android.widget.LinearLayout layoutOnName
            , android.widget.LinearLayout linearParent
            , android.widget.TextView otpChannel
            , android.widget.RelativeLayout otpLayout
            , android.widget.ProgressBar progressBar
            , android.widget.EditText remarks
            , android.widget.TextView remarksTv
            , android.widget.ScrollView scrollView1
            , android.widget.CheckBox sms
            , android.widget.LinearLayout topbar
    ) {
        // Must come first, as Java requires; the final fields below are then each assigned exactly
        // once.
        super(_bindingComponent, _root, _localFieldCount);
        this.accountNoSpinner = accountNoSpinner;
        this.amountEt = amountEt;
        this.amountTv = amountTv;
        this.back = back;
        this.billIdEt = billIdEt;
        this.billPeriodEt = billPeriodEt;
        this.btnSubmit = btnSubmit;
        this.email = email;
        this.fragmentProductLL = fragmentProductLL;
        this.guideline = guideline;
        this.header = header;
        this.ispSpinner = ispSpinner;
        this.labelFrom = labelFrom;
        this.layoutOnName = layoutOnName;
        this.linearParent = linearParent;
        this.otpChannel = otpChannel;
        this.otpLayout = otpLayout;
        this.progressBar = progressBar;
        this.remarks = remarks;
        this.remarksTv = remarksTv;
        this.scrollView1 = scrollView1;
        this.sms = sms;
        this.topbar = topbar;
    }

}
