package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FieldValidatorTest {

    @Test
    public void blankFieldIsEmptyAndTheWatcherNamesItsHint() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setHint("Account number");
        new FieldValidator().addRequiredWatcher(field);

        field.setText("   ");
        assertTrue(FieldValidator.isEmpty(field));
        assertEquals("Account number is required", field.getError().toString());

        field.setText("1021");
        assertFalse(FieldValidator.isEmpty(field));
        assertNull(field.getError());
    }
}
