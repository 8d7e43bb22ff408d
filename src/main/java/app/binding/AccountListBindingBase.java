/*
 * Holds the five views of the account-list layout as public final fields, so callers reach them
 * without searching the view tree. The constructor first hands component, root and the
 * observed-field count to ViewDataBinding, then stores whatever views the subclass passes.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AccountListBindingBase extends ViewDataBinding {

    public final RecyclerView accountListRecyclerView;
    public final ImageView backButton;
    public final TextView headerText;
    public final ProgressBar progressBar;
    public final LinearLayout topBar;

    /**
     * Views are matched to fields by position and must follow the subclass call; for example, the
     * first view argument becomes accountListRecyclerView.
     */
    protected AccountListBindingBase(Object component, View root, int localFieldCount,
                                     RecyclerView accountListRecyclerView,
                                     ImageView backButton,
                                     TextView headerText,
                                     ProgressBar progressBar,
                                     LinearLayout topBar) {

        super(component, root, localFieldCount);
        this.accountListRecyclerView = accountListRecyclerView;
        this.backButton = backButton;
        this.headerText = headerText;
        this.progressBar = progressBar;
        this.topBar = topBar;
    }
}
