package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

// Base of PayoutFormFragmentBinding (layout activity_standing_instruction_update_request): one field per view with an
// id, named after the id, in the order the generated constructor takes them.
public abstract class PayoutFormLayoutBinding extends ViewDataBinding {
    public final ImageView back;
    public final Button btnSubmit2;
    public final EditText editRemarks;
    public final EditText editRemarks10;
    public final EditText editRemarks12;
    public final EditText editRemarks2;
    public final EditText editRemarks23;
    public final EditText editRemarks25;
    public final EditText editRemarks29;
    public final EditText editRemarks3;
    public final EditText editRemarks30;
    public final EditText editRemarks4;
    public final EditText editRemarks5;
    public final EditText editRemarks6;
    public final EditText editRemarks7;
    public final EditText editRemarks9;
    public final LinearLayout fragmentProductLL;
    public final Guideline guideline;
    public final TextView header;
    public final TextView payoutText;
    public final TextView payoutText1;
    public final ProgressBar progressBar;
    public final ScrollView scrollView1;
    public final Spinner spinnerPayout;
    public final Spinner spinnerPayout1;
    public final Spinner spinnerPayout2;
    public final Spinner spinnerPayout26;
    public final Spinner spinnerPayout3;
    public final Spinner spinnerPayout4;
    public final Spinner spinnerPayout5;
    public final Spinner spinnerPayout6;
    public final LinearLayout topbar;
    public final TextView transferText;
    public final TextView transferText1;
    public final TextView transferText10;
    public final TextView transferText11;
    public final TextView transferText16;
    public final TextView transferText17;
    public final TextView transferText18;
    public final TextView transferText19;
    public final TextView transferText2;
    public final TextView transferText20;
    public final TextView transferText21;
    public final TextView transferText22;
    public final TextView transferText24;
    public final TextView transferText26;
    public final TextView transferText27;
    public final TextView transferText28;
    public final TextView transferText3;
    public final TextView transferText4;
    public final TextView transferText5;
    public final TextView transferText6;
    public final TextView transferText7;
    public final TextView transferText8;

    protected PayoutFormLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView back, Button btnSubmit2, EditText editRemarks, EditText editRemarks10, EditText editRemarks12
            , EditText editRemarks2, EditText editRemarks23, EditText editRemarks25, EditText editRemarks29
            , EditText editRemarks3, EditText editRemarks30, EditText editRemarks4, EditText editRemarks5
            , EditText editRemarks6, EditText editRemarks7, EditText editRemarks9, LinearLayout fragmentProductLL
            , Guideline guideline, TextView header, TextView payoutText, TextView payoutText1, ProgressBar progressBar
            , ScrollView scrollView1, Spinner spinnerPayout, Spinner spinnerPayout1, Spinner spinnerPayout2
            , Spinner spinnerPayout26, Spinner spinnerPayout3, Spinner spinnerPayout4, Spinner spinnerPayout5
            , Spinner spinnerPayout6, LinearLayout topbar, TextView transferText, TextView transferText1
            , TextView transferText10, TextView transferText11, TextView transferText16, TextView transferText17
            , TextView transferText18, TextView transferText19, TextView transferText2, TextView transferText20
            , TextView transferText21, TextView transferText22, TextView transferText24, TextView transferText26
            , TextView transferText27, TextView transferText28, TextView transferText3, TextView transferText4
            , TextView transferText5, TextView transferText6, TextView transferText7, TextView transferText8) {
        super(_bindingComponent, _root, _localFieldCount);
        this.back = back;
        this.btnSubmit2 = btnSubmit2;
        this.editRemarks = editRemarks;
        this.editRemarks10 = editRemarks10;
        this.editRemarks12 = editRemarks12;
        this.editRemarks2 = editRemarks2;
        this.editRemarks23 = editRemarks23;
        this.editRemarks25 = editRemarks25;
        this.editRemarks29 = editRemarks29;
        this.editRemarks3 = editRemarks3;
        this.editRemarks30 = editRemarks30;
        this.editRemarks4 = editRemarks4;
        this.editRemarks5 = editRemarks5;
        this.editRemarks6 = editRemarks6;
        this.editRemarks7 = editRemarks7;
        this.editRemarks9 = editRemarks9;
        this.fragmentProductLL = fragmentProductLL;
        this.guideline = guideline;
        this.header = header;
        this.payoutText = payoutText;
        this.payoutText1 = payoutText1;
        this.progressBar = progressBar;
        this.scrollView1 = scrollView1;
        this.spinnerPayout = spinnerPayout;
        this.spinnerPayout1 = spinnerPayout1;
        this.spinnerPayout2 = spinnerPayout2;
        this.spinnerPayout26 = spinnerPayout26;
        this.spinnerPayout3 = spinnerPayout3;
        this.spinnerPayout4 = spinnerPayout4;
        this.spinnerPayout5 = spinnerPayout5;
        this.spinnerPayout6 = spinnerPayout6;
        this.topbar = topbar;
        this.transferText = transferText;
        this.transferText1 = transferText1;
        this.transferText10 = transferText10;
        this.transferText11 = transferText11;
        this.transferText16 = transferText16;
        this.transferText17 = transferText17;
        this.transferText18 = transferText18;
        this.transferText19 = transferText19;
        this.transferText2 = transferText2;
        this.transferText20 = transferText20;
        this.transferText21 = transferText21;
        this.transferText22 = transferText22;
        this.transferText24 = transferText24;
        this.transferText26 = transferText26;
        this.transferText27 = transferText27;
        this.transferText28 = transferText28;
        this.transferText3 = transferText3;
        this.transferText4 = transferText4;
        this.transferText5 = transferText5;
        this.transferText6 = transferText6;
        this.transferText7 = transferText7;
        this.transferText8 = transferText8;
    }
}
