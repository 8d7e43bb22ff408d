/*
 * Holds the views of one layout as public final fields of a ViewDataBinding subclass. A subclass
 * resolves the views and passes them to the protected constructor. That constructor first forwards
 * the binding component, root view and local field count to the base class, then stores each view
 * once. Callers read the fields directly; nothing in this class changes a view.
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
 * Abstract, so it is used only through a subclass that supplies all twenty-three views.
 */
public abstract class TransferFormBinding extends ViewDataBinding {
  public final ImageView accountImageView;

  public final Spinner accountSpinner1;

  public final EditText amount;

  public final Button btnNext;

  public final Spinner toAccountSpinner;

  public final EditText editDescription;

  public final CheckBox iAgreeCheckbox;

  public final LinearLayout innerLayout;

  public final Guideline leftVerticalGuideline;

  public final TextView labelAmount;

  public final TextView labelRsText;

  public final TextView labelSuccess;

  public final TextView labelSuccessTxt;

  public final TextView labelTxtDescription;

  public final TextView labelTxtRs;

  public final RelativeLayout lower;

  public final ProgressBar progressBar;

  public final EditText selectedAccount;

  public final TextView txtbalance;

  public final ScrollView upperscroll;

  public final CheckBox checkBox;

  public final LinearLayout linearLayout;

  public final EditText editText;

  /**
   * Position decides which view goes to which field. With four EditText, two Spinner, two CheckBox
   * and seven TextView parameters, two arguments of one type can be swapped without a compile
   * error, attaching the wrong view.
   */
  protected TransferFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView accountImageView, Spinner accountSpinner1, EditText amount, Button btnNext,
      Spinner toAccountSpinner, EditText editDescription, CheckBox iAgreeCheckbox,
      LinearLayout innerLayout, Guideline leftVerticalGuideline, TextView labelAmount,
      TextView labelRsText, TextView labelSuccess, TextView labelSuccessTxt,
      TextView labelTxtDescription, TextView labelTxtRs, RelativeLayout lower,
      ProgressBar progressBar, EditText selectedAccount, TextView txtbalance,
      ScrollView upperscroll, CheckBox checkBox, LinearLayout linearLayout, EditText editText) {
    // The base class is set up before any field is assigned, and each argument is stored as given,
    // null included.
    super(_bindingComponent, _root, _localFieldCount);
    this.accountImageView = accountImageView;
    this.accountSpinner1 = accountSpinner1;
    this.amount = amount;
    this.btnNext = btnNext;
    this.toAccountSpinner = toAccountSpinner;
    this.editDescription = editDescription;
    this.iAgreeCheckbox = iAgreeCheckbox;
    this.innerLayout = innerLayout;
    this.leftVerticalGuideline = leftVerticalGuideline;
    this.labelAmount = labelAmount;
    this.labelRsText = labelRsText;
    this.labelSuccess = labelSuccess;
    this.labelSuccessTxt = labelSuccessTxt;
    this.labelTxtDescription = labelTxtDescription;
    this.labelTxtRs = labelTxtRs;
    this.lower = lower;
    this.progressBar = progressBar;
    this.selectedAccount = selectedAccount;
    this.txtbalance = txtbalance;
    this.upperscroll = upperscroll;
    this.checkBox = checkBox;
    this.linearLayout = linearLayout;
    this.editText = editText;
  }
}
