/*
 * Holds the three views of a remarks layout (an EditText, a submit Button and a TextView), each
 * set once from a protected constructor that a subclass calls with views it has already resolved.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class RemarksBaseBinding extends ViewDataBinding {

    // views
    @NonNull
    public final android.widget.EditText remarksEt;
    @NonNull
    public final android.widget.Button submitBtn;
    @NonNull
    public final android.widget.TextView textView10;

    /**
     * The argument order is remarksEt, submitBtn, textView10.
     */
    protected RemarksBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.EditText remarksEt
            , android.widget.Button submitBtn
            , android.widget.TextView textView10
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.remarksEt = remarksEt;
        this.submitBtn = submitBtn;
        this.textView10 = textView10;
    }

}
