/*
 * Binds the payout form layout. At construction it gathers fifty-four listed views, plus the root,
 * from the inflated tree into an array indexed by slot. It casts each view to its widget type and
 * passes them in a fixed parameter order to PayoutFormLayoutBinding. No variables or observed
 * fields are declared, so the only state is a dirty flag: invalidateAll sets it, executeBindings
 * clears it and hasPendingBindings reads it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenneto.plannet.R;

public class PayoutFormFragmentBinding extends PayoutFormLayoutBinding {

    /**
     * Assigns slots 1 to 54 to the listed view ids; slot 0 holds the root. Most slots pair a label
     * with the input that follows it, for example transferText2 at 11 and editRemarks2 at 12. The
     * id suffixes do not track the slots: editRemarks9 sits at 24, right after transferText8.
     */
    private static final SparseIntArray sViewIds;

    static {
        sViewIds = new SparseIntArray();
        sViewIds.put(R.id.guideline, 1);
        sViewIds.put(R.id.topbar, 2);
        sViewIds.put(R.id.back, 3);
        sViewIds.put(R.id.header, 4);
        sViewIds.put(R.id.scrollView1, 5);
        sViewIds.put(R.id.payoutText1, 6);
        sViewIds.put(R.id.payoutText, 7);
        sViewIds.put(R.id.spinnerPayout, 8);
        sViewIds.put(R.id.transferText1, 9);
        sViewIds.put(R.id.editRemarks, 10);
        sViewIds.put(R.id.transferText2, 11);
        sViewIds.put(R.id.editRemarks2, 12);
        sViewIds.put(R.id.transferText3, 13);
        sViewIds.put(R.id.editRemarks3, 14);
        sViewIds.put(R.id.transferText4, 15);
        sViewIds.put(R.id.editRemarks4, 16);
        sViewIds.put(R.id.transferText5, 17);
        sViewIds.put(R.id.editRemarks5, 18);
        sViewIds.put(R.id.transferText6, 19);
        sViewIds.put(R.id.editRemarks6, 20);
        sViewIds.put(R.id.transferText7, 21);
        sViewIds.put(R.id.editRemarks7, 22);
        sViewIds.put(R.id.transferText8, 23);
        sViewIds.put(R.id.editRemarks9, 24);
        sViewIds.put(R.id.transferText10, 25);
        sViewIds.put(R.id.editRemarks10, 26);
        sViewIds.put(R.id.transferText11, 27);
        sViewIds.put(R.id.editRemarks12, 28);
        // transferText at 29 has no input of its own next to it; the spinner rows start at 30 with
        // transferText16 and spinnerPayout1.
        sViewIds.put(R.id.transferText, 29);
        sViewIds.put(R.id.transferText16, 30);
        sViewIds.put(R.id.spinnerPayout1, 31);
        sViewIds.put(R.id.transferText17, 32);
        sViewIds.put(R.id.spinnerPayout2, 33);
        sViewIds.put(R.id.transferText18, 34);
        sViewIds.put(R.id.spinnerPayout3, 35);
        sViewIds.put(R.id.transferText19, 36);
        sViewIds.put(R.id.spinnerPayout4, 37);
        sViewIds.put(R.id.transferText20, 38);
        sViewIds.put(R.id.spinnerPayout5, 39);
        sViewIds.put(R.id.transferText21, 40);
        sViewIds.put(R.id.spinnerPayout6, 41);
        sViewIds.put(R.id.transferText22, 42);
        sViewIds.put(R.id.editRemarks23, 43);
        sViewIds.put(R.id.transferText24, 44);
        sViewIds.put(R.id.editRemarks25, 45);
        sViewIds.put(R.id.transferText26, 46);
        sViewIds.put(R.id.spinnerPayout26, 47);
        sViewIds.put(R.id.transferText27, 48);
        sViewIds.put(R.id.editRemarks29, 49);
        sViewIds.put(R.id.transferText28, 50);
        sViewIds.put(R.id.editRemarks30, 51);
        sViewIds.put(R.id.btnSubmit2, 52);
        sViewIds.put(R.id.progressBar, 53);
        sViewIds.put(R.id.fragment_product_LL, 54);
    }
    /**
     * Nonzero means a rebind is pending. It starts at -1, becomes 1 in invalidateAll and 0 in
     * executeBindings.
     */
    private long dirtyFlags = -1;


        @Override
        protected void executeBindings() {
            synchronized (this) {
                // Only clears the flag, because the layout has no variables whose values would
                // need pushing into views.
                dirtyFlags = 0;
            }
        }

        @Override
        public boolean hasPendingBindings() {
            synchronized (this) {
                return dirtyFlags != 0;
            }
        }

    public PayoutFormFragmentBinding(DataBindingComponent _bindingComponent, View _root) {

        // 55 is one more than the highest slot, 54, so the root at slot 0 and all listed views
        // fit.
        this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 55, null, sViewIds));
    }


        private PayoutFormFragmentBinding(DataBindingComponent _bindingComponent, View _root, Object[] _bindings) {
            // Views are cast by slot and passed in the superclass parameter order, which is not
            // slot order, so each cast must match the parameter in its position. The fourteen
            // EditText views go in as slots 10, 26, 28, 12, 43, 45, 49, 14, 51, 16, 18, 20, 22 and
            // 24. The eight spinners go in as 8, 31, 33, 47, 35, 37, 39 and 41, so spinnerPayout26
            // at slot 47 comes fourth, ahead of slot 35. Every slot from 1 to 54 is used exactly
            // once.
            super(_bindingComponent, _root, 0,(ImageView) _bindings[3], (Button) _bindings[52], (EditText) _bindings[10], (EditText) _bindings[26], (EditText) _bindings[28], (EditText) _bindings[12]
            , (EditText) _bindings[43], (EditText) _bindings[45], (EditText) _bindings[49], (EditText) _bindings[14], (EditText) _bindings[51], (EditText) _bindings[16], (EditText) _bindings[18], (EditText) _bindings[20], (EditText) _bindings[22]
            , (EditText) _bindings[24], (LinearLayout) _bindings[54], (Guideline) _bindings[1], (TextView) _bindings[4], (TextView) _bindings[7]
            , (TextView) _bindings[6], (ProgressBar) _bindings[53], (ScrollView) _bindings[5], (Spinner) _bindings[8]
            , (Spinner) _bindings[31]
            , (Spinner) _bindings[33]
            , (Spinner) _bindings[47]
            , (Spinner) _bindings[35]
            , (Spinner) _bindings[37]
            , (Spinner) _bindings[39]
            , (Spinner) _bindings[41]
            , (LinearLayout) _bindings[2]
            , (TextView) _bindings[29]
            , (TextView) _bindings[9]
            , (TextView) _bindings[25]
            , (TextView) _bindings[27]
            , (TextView) _bindings[30]
            , (TextView) _bindings[32]
            , (TextView) _bindings[34]
            , (TextView) _bindings[36]
            , (TextView) _bindings[11]
            , (TextView) _bindings[38]
            , (TextView) _bindings[40]
            , (TextView) _bindings[42]
            , (TextView) _bindings[44]
            , (TextView) _bindings[46]
            , (TextView) _bindings[48]
            , (TextView) _bindings[50]
            , (TextView) _bindings[13]
            , (TextView) _bindings[15]
            , (TextView) _bindings[17]
            , (TextView) _bindings[19]
            , (TextView) _bindings[21]
            , (TextView) _bindings[23]);

            this.rootLayout = (ConstraintLayout) _bindings[0];
            // Clears the root's plain tag once mapping has read it; setRootTag then attaches this
            // binding to the root view.
            this.rootLayout.setTag(null);

        setRootTag(_root);
        // Runs after every field is set: it sets the flag to 1 and requests a rebind.
        invalidateAll();

    }

    private final ConstraintLayout rootLayout;

        public void invalidateAll() {
            synchronized (this) {
                dirtyFlags = 1;
            }
            requestRebind();
        }

    // the layout declares no variables and observes no fields
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returning false reports the variable id as not handled, so setting any variable has no
        // effect.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means no field change marks this binding dirty.
        return false;
    }
}
