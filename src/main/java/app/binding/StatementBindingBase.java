/*
 * Holds fixed references to the views of a statement screen: a top bar with a back image and
 * heading, a CardView, a RecyclerView, a progress bar and a product layout. A subclass finds these
 * views and passes them in once.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class StatementBindingBase extends ViewDataBinding {
    public final LinearLayout productLayout;
    public final Guideline guideline;
    public final ImageView backImage;
    public final TextView headingLabel;
    public final CardView mainHolder;
    public final ProgressBar progressBar;
    public final RecyclerView statementRecycler;
    public final RelativeLayout topBar;

    /**
     * Arguments map to fields by position: im fills backImage, main fills mainHolder and
     * labelHeading fills headingLabel.
     */
    protected StatementBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , LinearLayout fragmentProductLl, Guideline guideline, ImageView im, TextView labelHeading
            , CardView main, ProgressBar progressBar, RecyclerView statementRecycler, RelativeLayout topbar) {
        super(_bindingComponent, _root, _localFieldCount
        );
        this.productLayout = fragmentProductLl;
        this.guideline = guideline;
        this.backImage = im;
        this.headingLabel = labelHeading;
        this.mainHolder = main;
        this.progressBar = progressBar;
        this.statementRecycler = statementRecycler;
        this.topBar = topbar;
    }

}
