/*
 * Holds the twelve views of one layout as public final fields, set once by the protected
 * constructor after the ViewDataBinding base is built from the binding component, root view and
 * local field count.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class OtpVerificationBinding extends ViewDataBinding {
  public final ImageView backImage;

  public final Button btnOTP;

  public final TextView header;

  public final ImageView imageView2;

  public final LinearLayout ln;

  public final EditText otp;

  public final ProgressBar progressBar;

  public final TextView resendOtp;

  public final ScrollView scrollView1;

  public final TextView textView4;

  public final TextView textView5;

  public final LinearLayout topbar;

  /**
   * Arguments are taken by position from OtpVerificationBindingImpl's slot array. Two ImageView,
   * four TextView or two LinearLayout arguments can be swapped without a compile error, which
   * would attach the wrong view.
   */
  protected OtpVerificationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backImage, Button btnOTP, TextView header, ImageView imageView2, LinearLayout ln,
      EditText otp, ProgressBar progressBar, TextView resendOtp, ScrollView scrollView1,
      TextView textView4, TextView textView5, LinearLayout topbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backImage = backImage;
    this.btnOTP = btnOTP;
    this.header = header;
    this.imageView2 = imageView2;
    this.ln = ln;
    this.otp = otp;
    this.progressBar = progressBar;
    this.resendOtp = resendOtp;
    this.scrollView1 = scrollView1;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.topbar = topbar;
  }
}
