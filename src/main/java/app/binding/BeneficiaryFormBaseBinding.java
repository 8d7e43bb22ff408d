/*
 * Holds final public references to the 36 views of a form layout, so callers reach each widget
 * through a field instead of looking it up by id. A subclass resolves the views and passes them
 * all at once through the protected constructor. That constructor forwards the binding component,
 * root and local field count to ViewDataBinding, then stores each view in the field of the same
 * name. Nothing here binds data; the class only fixes which view object each field refers to.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract because ViewDataBinding's binding methods, such as executeBindings and setVariable, are
 * left to a subclass; instances exist only through a subclass constructor.
 */
public abstract class BeneficiaryFormBaseBinding extends ViewDataBinding {

    // views
    @NonNull
    public final android.widget.TextView textOne;
    /**
     * Like every view field here, this is set once in the constructor and never reassigned, since
     * it is final.
     */
    @NonNull
    public final android.widget.TextView textTwo;
    @NonNull
    public final android.widget.TextView textThree;
    /**
     * spinnerOne and spinnerTwo share a type, so only their argument positions (4 and 11) decide
     * which spinner each field holds.
     */
    @NonNull
    public final android.widget.Spinner spinnerOne;
    @NonNull
    public final android.widget.TextView textFour;
    @NonNull
    public final android.widget.Button button;
    @NonNull
    public final android.widget.TextView textFive;
    @NonNull
    public final android.widget.ImageView imageView;
    @NonNull
    public final android.widget.TextView textSix;
    @NonNull
    public final android.widget.TextView textSeven;
    @NonNull
    public final android.widget.Spinner spinnerTwo;
    /**
     * checkBox and checkBoxTwo are also told apart only by argument position (12 and 34).
     */
    @NonNull
    public final android.widget.CheckBox checkBox;
    /**
     * The eleven EditText fields editOne to editEleven are passed as one run, at view argument
     * positions 13 to 23.
     */
    @NonNull
    public final android.widget.EditText editOne;
    @NonNull
    public final android.widget.EditText editTwo;
    @NonNull
    public final android.widget.EditText editThree;
    @NonNull
    public final android.widget.EditText editFour;
    @NonNull
    public final android.widget.EditText editFive;
    @NonNull
    public final android.widget.EditText editSix;
    @NonNull
    public final android.widget.EditText editSeven;
    @NonNull
    public final android.widget.EditText editEight;
    @NonNull
    public final android.widget.EditText editNine;
    @NonNull
    public final android.widget.EditText editTen;
    @NonNull
    public final android.widget.EditText editEleven;
    /**
     * layout and layoutThree are both LinearLayout, so mixing them up compiles. layoutTwo is a
     * RelativeLayout, so passing it in place of either one would not compile.
     */
    @NonNull
    public final android.widget.LinearLayout layout;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline guideline;
    @NonNull
    public final android.widget.TextView textEight;
    @NonNull
    public final android.widget.ScrollView scrollView;
    @NonNull
    public final android.widget.TextView textNine;
    @NonNull
    public final androidx.cardview.widget.CardView cardView;
    @NonNull
    public final android.widget.RelativeLayout layoutTwo;
    @NonNull
    public final android.widget.TextView textTen;
    @NonNull
    public final android.widget.ProgressBar progressBar;
    @NonNull
    public final android.widget.TextView textEleven;
    @NonNull
    public final android.widget.CheckBox checkBoxTwo;
    @NonNull
    public final android.widget.LinearLayout layoutThree;
    @NonNull
    public final android.widget.TextView textTwelve;

    /**
     * Takes the views in a fixed positional order: after the three ViewDataBinding arguments,
     * textOne is first and textTwelve is 36th. Callers must follow this order exactly. Many
     * parameters share a type, so a misplaced argument of the same type compiles and attaches the
     * wrong widget to a field.
     */
    protected BeneficiaryFormBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.TextView textOne
            , android.widget.TextView textTwo
            , android.widget.TextView textThree
            , android.widget.Spinner spinnerOne
            , android.widget.TextView textFour
            , android.widget.Button button
            , android.widget.TextView textFive
            , android.widget.ImageView imageView
            , android.widget.TextView textSix
            , android.widget.TextView textSeven
            , android.widget.Spinner spinnerTwo
            , android.widget.CheckBox checkBox
            , android.widget.EditText editOne
            , android.widget.EditText editTwo
            , android.widget.EditText editThree
            , android.widget.EditText editFour
            , android.widget.EditText editFive
            , android.widget.EditText editSix
            , android.widget.EditText editSeven
            , android.widget.EditText editEight
            , android.widget.EditText editNine
            , android.widget.EditText editTen
            , android.widget.EditText editEleven
            , android.widget.LinearLayout layout
            , androidx.constraintlayout.widget.Guideline guideline
            , android.widget.TextView textEight
            , android.widget.ScrollView scrollView
            , android.widget.TextView textNine
            , androidx.cardview.widget.CardView cardView
            , android.widget.RelativeLayout layoutTwo
            , android.widget.TextView textTen
            , android.widget.ProgressBar progressBar
            , android.widget.TextView textEleven
            , android.widget.CheckBox checkBoxTwo
            , android.widget.LinearLayout layoutThree
            , android.widget.TextView textTwelve
    ) {
        // Must run first, as Java requires; _localFieldCount tells ViewDataBinding how many
        // observable fields to track.
        super(_bindingComponent, _root, _localFieldCount);
        // Each assignment stores the reference exactly as passed; any type checking has already
        // happened in the caller's casts.
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.textThree = textThree;
        this.spinnerOne = spinnerOne;
        this.textFour = textFour;
        this.button = button;
        this.textFive = textFive;
        this.imageView = imageView;
        this.textSix = textSix;
        this.textSeven = textSeven;
        this.spinnerTwo = spinnerTwo;
        this.checkBox = checkBox;
        this.editOne = editOne;
        this.editTwo = editTwo;
        this.editThree = editThree;
        this.editFour = editFour;
        this.editFive = editFive;
        this.editSix = editSix;
        this.editSeven = editSeven;
        this.editEight = editEight;
        this.editNine = editNine;
        this.editTen = editTen;
        this.editEleven = editEleven;
        this.layout = layout;
        this.guideline = guideline;
        this.textEight = textEight;
        this.scrollView = scrollView;
        this.textNine = textNine;
        this.cardView = cardView;
        this.layoutTwo = layoutTwo;
        this.textTen = textTen;
        this.progressBar = progressBar;
        this.textEleven = textEleven;
        this.checkBoxTwo = checkBoxTwo;
        this.layoutThree = layoutThree;
        this.textTwelve = textTwelve;
    }

}
