package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenneto.plannet.R;

// Binding of activity_standing_instruction_request, with the views StandingInstructionRequestActivity uses.
public class StandingInstructionRequestBinding extends ViewDataBinding {

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scrollView1, 1);
        sViewsWithIds.put(R.id.source_account1, 2);
        sViewsWithIds.put(R.id.destination_account_id, 3);
        sViewsWithIds.put(R.id.amount_et, 4);
        sViewsWithIds.put(R.id.term_et, 5);
        sViewsWithIds.put(R.id.start_date_et, 6);
        sViewsWithIds.put(R.id.pick_date, 7);
        sViewsWithIds.put(R.id.btnSubmit, 8);
        sViewsWithIds.put(R.id.progressBar, 9);
    }

    public final ScrollView formLayout;
    public final Spinner fromAccountSpinner;
    public final EditText destinationAccountInput;
    public final EditText amountInput;
    public final EditText termInput;
    public final EditText startDateInput;
    public final ImageView datePickerButton;
    public final Button submitButton;
    public final ProgressBar progressBar;

    private final ConstraintLayout mboundView0;
    private long mDirtyFlags = -1L;

    public StandingInstructionRequestBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }

    private StandingInstructionRequestBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.formLayout = (ScrollView) bindings[1];
        this.fromAccountSpinner = (Spinner) bindings[2];
        this.destinationAccountInput = (EditText) bindings[3];
        this.amountInput = (EditText) bindings[4];
        this.termInput = (EditText) bindings[5];
        this.startDateInput = (EditText) bindings[6];
        this.datePickerButton = (ImageView) bindings[7];
        this.submitButton = (Button) bindings[8];
        this.progressBar = (ProgressBar) bindings[9];
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    // No variables are bound here; running the bindings only clears the dirty flag.
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
