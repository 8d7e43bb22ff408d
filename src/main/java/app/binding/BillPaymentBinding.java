/*
 * Exposes the views of one layout as public final fields of a ViewDataBinding subclass, so screen
 * code can reach them without searching the view tree. BillPaymentBindingImpl resolves the views
 * from the inflated tree and passes them to the protected constructor in its parameter order. The
 * constructor stores them once, and nothing here changes them later.
 */
package app.binding;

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

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

/**
 * Every field is public and final, so screens read the views directly. The class itself declares
 * no variables and no observable state.
 */
public abstract class BillPaymentBinding extends ViewDataBinding {
  public final Spinner accountNoSpinner;

  public final ImageView backImage;

  public final Spinner beneficiarySpinner;

  public final EditText billNoEditText;

  public final TextView billNoText;

  public final Button btnSubmit;

  public final CheckBox checkEmail;

  public final LinearLayout fragmentProductLL1;

  public final Guideline guideline;

  public final TextView header;

  public final TextView labelAmount;

  public final TextView labelFrom;

  public final TextView labelNarration;

  public final LinearLayout linearParent;

  public final Spinner monthSpinner;

  public final TextView otpChannel;

  public final RelativeLayout otpLayout;

  public final ProgressBar progressBar;

  public final EditText remarks;

  public final TextView remarksTv;

  public final ScrollView scrollView1;

  public final CheckBox sms;

  public final LinearLayout topbar;

  public final Spinner yearSpinner;

  /**
   * Arguments are matched by position, not by name. BillPaymentBindingImpl passes the view found
   * under R.id.back as backImage and the one under R.id.email as checkEmail. This parameter order
   * and the order of casts in BillPaymentBindingImpl must change together.
   */
  protected BillPaymentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Spinner accountNoSpinner, ImageView backImage, Spinner beneficiarySpinner,
      EditText billNoEditText, TextView billNoText, Button btnSubmit, CheckBox checkEmail,
      LinearLayout fragmentProductLL1, Guideline guideline, TextView header, TextView labelAmount,
      TextView labelFrom, TextView labelNarration, LinearLayout linearParent, Spinner monthSpinner,
      TextView otpChannel, RelativeLayout otpLayout, ProgressBar progressBar, EditText remarks,
      TextView remarksTv, ScrollView scrollView1, CheckBox sms, LinearLayout topbar,
      Spinner yearSpinner) {
    // When called from BillPaymentBindingImpl, _localFieldCount is 0, because that binding
    // registers no observed fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.accountNoSpinner = accountNoSpinner;
    this.backImage = backImage;
    this.beneficiarySpinner = beneficiarySpinner;
    this.billNoEditText = billNoEditText;
    this.billNoText = billNoText;
    this.btnSubmit = btnSubmit;
    this.checkEmail = checkEmail;
    this.fragmentProductLL1 = fragmentProductLL1;
    this.guideline = guideline;
    this.header = header;
    this.labelAmount = labelAmount;
    this.labelFrom = labelFrom;
    this.labelNarration = labelNarration;
    this.linearParent = linearParent;
    this.monthSpinner = monthSpinner;
    this.otpChannel = otpChannel;
    this.otpLayout = otpLayout;
    this.progressBar = progressBar;
    this.remarks = remarks;
    this.remarksTv = remarksTv;
    this.scrollView1 = scrollView1;
    this.sms = sms;
    this.topbar = topbar;
    this.yearSpinner = yearSpinner;
  }
}
