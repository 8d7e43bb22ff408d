/*
 * Exposes the views of one layout as public final fields of a ViewDataBinding subclass, so screen
 * code reads them directly. DpdcPaymentBindingImpl finds the views and passes them to the
 * protected constructor in its declared order. The constructor hands the first three arguments to
 * the base class and stores the rest once.
 */
package app.binding;

import android.view.View;
import android.widget.AutoCompleteTextView;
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
 * Abstract, so an instance exists only through a subclass. Because each field is final, the views
 * it holds are fixed for the life of the binding.
 */
public abstract class DpdcPaymentBinding extends ViewDataBinding {
  public final ImageView backImage;

  public final Spinner beneficiarySpinner;

  public final Button btnSubmit;

  public final EditText dpdcAccountEt;

  public final Spinner editFrom;

  public final CheckBox email;

  public final LinearLayout fragmentProductLL1;

  public final Guideline guideline;

  public final TextView header;

  public final TextView labelAmount;

  public final TextView labelFrom;

  public final TextView labelNarration;

  public final TextView labelTo;

  public final TextView labeltoAcctxt;

  public final AutoCompleteTextView locationTextview;

  public final Spinner monthSpinner;

  public final TextView otpChannel;

  public final RelativeLayout otpLayout;

  public final ProgressBar progressBar;

  public final EditText remarks;

  public final TextView remarksTv;

  public final ScrollView scrollView1;

  public final CheckBox sms;

  public final LinearLayout topbar;

  public final TextView txtaccount;

  public final Spinner yearSpinner;

  /**
   * Order matters more than names here. DpdcPaymentBindingImpl passes the spinner found under
   * R.id.editFrom as editFrom and the check box under R.id.email as email. With nine TextView and
   * four Spinner parameters, swapping two arguments of one type still compiles but attaches the
   * wrong view. This order and the casts in DpdcPaymentBindingImpl must change together.
   */
  protected DpdcPaymentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backImage, Spinner beneficiarySpinner, Button btnSubmit, EditText dpdcAccountEt,
      Spinner editFrom, CheckBox email, LinearLayout fragmentProductLL1, Guideline guideline,
      TextView header, TextView labelAmount, TextView labelFrom, TextView labelNarration,
      TextView labelTo, TextView labeltoAcctxt, AutoCompleteTextView locationTextview,
      Spinner monthSpinner, TextView otpChannel, RelativeLayout otpLayout, ProgressBar progressBar,
      EditText remarks, TextView remarksTv, ScrollView scrollView1, CheckBox sms, LinearLayout topbar,
      TextView txtaccount, Spinner yearSpinner) {
    // locationTextview is typed AutoCompleteTextView, so the caller's cast for that slot must
    // produce that subclass, not a plain TextView.
    super(_bindingComponent, _root, _localFieldCount);
    this.backImage = backImage;
    this.beneficiarySpinner = beneficiarySpinner;
    this.btnSubmit = btnSubmit;
    this.dpdcAccountEt = dpdcAccountEt;
    this.editFrom = editFrom;
    this.email = email;
    this.fragmentProductLL1 = fragmentProductLL1;
    this.guideline = guideline;
    this.header = header;
    this.labelAmount = labelAmount;
    this.labelFrom = labelFrom;
    this.labelNarration = labelNarration;
    this.labelTo = labelTo;
    this.labeltoAcctxt = labeltoAcctxt;
    this.locationTextview = locationTextview;
    this.monthSpinner = monthSpinner;
    this.otpChannel = otpChannel;
    this.otpLayout = otpLayout;
    this.progressBar = progressBar;
    this.remarks = remarks;
    this.remarksTv = remarksTv;
    this.scrollView1 = scrollView1;
    this.sms = sms;
    this.topbar = topbar;
    this.txtaccount = txtaccount;
    this.yearSpinner = yearSpinner;
  }
}
