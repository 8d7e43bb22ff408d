package widget;

import com.google.android.material.textfield.TextInputLayout;

/** Helpers for material text fields. */
public class InputLayoutUtils {

    /** Lays the field's floating label out again after its text was set from code (e.g. a picked contact). */
    public static void refresh(TextInputLayout layout) {
        layout.setHint(layout.getHint());
        layout.refreshDrawableState();
        layout.requestLayout();
    }
}
