/*
 * Holds typed references to the views of one inflated layout, built on the data binding library's
 * ViewDataBinding base. A subclass looks the views up and passes them to the protected
 * constructor. That constructor forwards the binding component, root view and local field count to
 * the base class, then stores each view once. Callers then read the public fields instead of
 * searching the view tree. No method here reads or changes a view.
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

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract, so an instance exists only through a subclass that supplies every view. The fields are
 * final and cannot be reassigned after construction, so a re-created view tree needs a new
 * binding.
 */
public abstract class AccountDetailBinding extends ViewDataBinding {
  public final TextView address;

  public final TextView address2;

  public final TextView address3;

  public final Spinner addressTypeSpinner;

  public final TextView cardUser;

  public final Button change;

  public final TextView dob;

  public final ImageView editIcon;

  public final TextView id;

  public final TextView nickname;

  public final Spinner openingDepositSpinner;

  public final TextView openingDepositTxt;

  public final CheckBox primaryCheckbox;

  public final EditText editText1;

  public final EditText editText2;

  public final EditText editText3;

  public final EditText editText4;

  public final EditText editText5;

  public final EditText editText6;

  public final EditText editText7;

  public final EditText editText8;

  public final LinearLayout linearLayout1;

  public final Guideline guideline;

  public final TextView textView1;

  public final ScrollView scrollView;

  public final TextView textView2;

  public final CardView cardView;

  public final RelativeLayout relativeLayout;

  public final TextView textView3;

  public final ProgressBar progressBar;

  public final TextView textView4;

  public final CheckBox checkBox;

  public final LinearLayout linearLayout2;

  public final TextView textView5;

  /**
   * Parameters are matched by position after the three base-class arguments. Many share a type,
   * such as the thirteen TextView and eight EditText arguments. A caller that swaps two of them
   * still compiles but attaches the wrong view to each field.
   */
  protected AccountDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView address, TextView address2, TextView address3, Spinner addressTypeSpinner,
      TextView cardUser, Button change, TextView dob, ImageView editIcon, TextView id,
      TextView nickname, Spinner openingDepositSpinner, TextView openingDepositTxt,
      CheckBox primaryCheckbox, EditText editText1, EditText editText2, EditText editText3,
      EditText editText4, EditText editText5, EditText editText6, EditText editText7,
      EditText editText8, LinearLayout linearLayout1, Guideline guideline, TextView textView1,
      ScrollView scrollView, TextView textView2, CardView cardView, RelativeLayout relativeLayout,
      TextView textView3, ProgressBar progressBar, TextView textView4, CheckBox checkBox,
      LinearLayout linearLayout2, TextView textView5) {
    // The base class is built first; only after it returns are the view fields assigned. Each
    // argument, null included, is stored exactly as passed, with no check.
    super(_bindingComponent, _root, _localFieldCount);
    this.address = address;
    this.address2 = address2;
    this.address3 = address3;
    this.addressTypeSpinner = addressTypeSpinner;
    this.cardUser = cardUser;
    this.change = change;
    this.dob = dob;
    this.editIcon = editIcon;
    this.id = id;
    this.nickname = nickname;
    this.openingDepositSpinner = openingDepositSpinner;
    this.openingDepositTxt = openingDepositTxt;
    this.primaryCheckbox = primaryCheckbox;
    this.editText1 = editText1;
    this.editText2 = editText2;
    this.editText3 = editText3;
    this.editText4 = editText4;
    this.editText5 = editText5;
    this.editText6 = editText6;
    this.editText7 = editText7;
    this.editText8 = editText8;
    this.linearLayout1 = linearLayout1;
    this.guideline = guideline;
    this.textView1 = textView1;
    this.scrollView = scrollView;
    this.textView2 = textView2;
    this.cardView = cardView;
    this.relativeLayout = relativeLayout;
    this.textView3 = textView3;
    this.progressBar = progressBar;
    this.textView4 = textView4;
    this.checkBox = checkBox;
    this.linearLayout2 = linearLayout2;
    this.textView5 = textView5;
  }
}
