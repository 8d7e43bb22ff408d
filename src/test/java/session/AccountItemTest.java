package session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The transfer screens validate a spinner by comparing the selected row's toString() with "select". */
@RunWith(RobolectricTestRunner.class)
public class AccountItemTest {

    @Test
    public void placeholderRowReadsAsSelectAndAnAccountRowDoesNot() {
        AccountItem placeholder = new AccountItem("", "Select", "", "");
        AccountItem account = new AccountItem("1021100000123", "Rahim Uddin", "77", "1021100000123 - BDT 5,000.00");

        assertEquals("select", placeholder.toString().toLowerCase());
        assertNotEquals("select", account.toString().toLowerCase());
    }
}
