/*
 * Binds the card details layout. At construction it walks the inflated view tree once and gathers
 * twenty listed widgets, plus the root, into an array indexed by slot. It casts each widget to its
 * type and passes them to CardLayoutBinding, which keeps them as public fields. The layout has no
 * variables and no observed fields, so the only state here is a dirty flag: invalidateAll sets it,
 * executeBindings clears it and hasPendingBindings reads it.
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
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenneto.plannet.R;

public class CardFragmentBinding extends CardLayoutBinding {

    /**
     * Maps each layout view id to its slot in the array that mapBindings fills. Slots run from 1
     * to 20; slot 0 holds the root, which this table does not list.
     */
    private static final SparseIntArray sViewIds;

    static {
        sViewIds = new SparseIntArray();
        sViewIds.put(R.id.guideline, 1);
        sViewIds.put(R.id.topbar, 2);
        sViewIds.put(R.id.back, 3);
        sViewIds.put(R.id.header, 4);
        sViewIds.put(R.id.scrollView1, 5);
        sViewIds.put(R.id.card_tv, 6);
        sViewIds.put(R.id.card_type, 7);
        sViewIds.put(R.id.labelFrom, 8);
        sViewIds.put(R.id.card_number, 9);
        sViewIds.put(R.id.labeltoAcctxt, 10);
        sViewIds.put(R.id.holder_name, 11);
        sViewIds.put(R.id.card_bdt_balance, 12);
        sViewIds.put(R.id.card_usd_balance, 13);
        sViewIds.put(R.id.holder_phone, 14);
        sViewIds.put(R.id.card_expiry, 15);
        sViewIds.put(R.id.labelNarration, 16);
        sViewIds.put(R.id.password, 17);
        sViewIds.put(R.id.confirm_password, 18);
        sViewIds.put(R.id.btnSubmit, 19);
        sViewIds.put(R.id.progressBar, 20);
    }
    /**
     * Nonzero means a rebind is pending. It starts at -1, invalidateAll sets it to 1 and
     * executeBindings sets it to 0, so hasPendingBindings is true from construction until the
     * first rebind runs.
     */
    private long dirtyFlags = -1;


        @Override
        protected void executeBindings() {
            synchronized (this) {
                // Only clears the flag: with no variables there are no view values to push, so a
                // rebind does no view work.
                dirtyFlags = 0;
            }
        }

        @Override
        public boolean hasPendingBindings() {
            synchronized (this) {
                return dirtyFlags != 0;
            }
        }

    public CardFragmentBinding(DataBindingComponent _bindingComponent, View _root) {

        // The size 21 covers the root at slot 0 plus slots 1 to 20, the highest slot in sViewIds.
        this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 21, null, sViewIds));
    }


        private CardFragmentBinding(DataBindingComponent _bindingComponent, View _root, Object[] _bindings) {
            // Views are cast by slot and must follow the superclass parameter order, which is not
            // slot order. For example, card_number sits at slot 9 and goes in as the fifth view
            // argument, so it ends up in cardNumber.
            super(_bindingComponent, _root, 0,(ImageView) _bindings[3], (Button) _bindings[19], (TextView) _bindings[12], (TextView) _bindings[15], (TextView) _bindings[9]
            , (TextView) _bindings[6]
            , (TextView) _bindings[7], (TextView) _bindings[13], (EditText) _bindings[18], (Guideline) _bindings[1]
            , (TextView) _bindings[4]
            , (TextView) _bindings[11]
            , (TextView) _bindings[14]
            , (TextView) _bindings[8]
            , (TextView) _bindings[16]
            , (TextView) _bindings[10]
            , (EditText) _bindings[17]
            , (ProgressBar) _bindings[20], (ScrollView) _bindings[5], (LinearLayout) _bindings[2]);

            this.rootLayout = (ConstraintLayout) _bindings[0];
            // Clears the root's plain tag once mapping has read it; setRootTag then attaches this
            // binding to the root so it can be found from the view.
            this.rootLayout.setTag(null);

        setRootTag(_root);
        // Runs after every field is assigned: it sets the flag to 1 and requests a rebind, which
        // ends with executeBindings clearing it.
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
        // Returning false tells the binding library that the variable id was not handled, so
        // setting any variable here has no effect.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means no field change ever marks this binding dirty or schedules a
        // rebind.
        return false;
    }
}
