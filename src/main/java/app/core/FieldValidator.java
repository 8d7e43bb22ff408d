package app.core;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * @brief  This class validates the input given in the text box.
 */
public class FieldValidator {

    /**
     * @param f form field
     * @return true if field is empty, false otherwise
     * Checks if the EditText box is empty.
     */
    public static boolean isEmpty(EditText f) {
        // The text is trimmed first, so a field holding only spaces counts as empty.
        return f.getText().toString().trim().length() < 1;
    }


    /**
     * @param field The field (text box) to check
     * Helper function to add text changed listener to the form field
     * Shows the error "<hint> is required" when an enabled field is empty.
     */
    public void addRequiredWatcher(final EditText field) {
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // An empty, enabled field gets an empty error string here, and onTextChanged then
                // replaces it with the full message. Disabled fields never show one.
                field.setError(FieldValidator.isEmpty(field) && field.isEnabled() ? "" : null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                field.setError(FieldValidator.isEmpty(field) && field.isEnabled() ?
                        field.getHint() + " is required" : null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Each call adds one more watcher, so attaching the same field twice runs the check twice per
     * edit.
     */
    public void attach(EditText field) {
        addRequiredWatcher(field);
    }

}
