package session;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The transfer screens validate the beneficiary spinner by comparing the selected row's toString() with "select". */
@RunWith(RobolectricTestRunner.class)
public class BeneficiaryTest {

    @Test
    public void placeholderRowsOfEveryFormReadAsSelect() {
        Beneficiary card = new Beneficiary("", "Select", "", "", "", "", "", "", "", "");
        Beneficiary other = new Beneficiary("", "Select", "Select", "", "", "", "", "", "", "", "");
        Beneficiary saved = new Beneficiary("2051200000456", "Karim", "Karim - City Bank", "Karim Ahmed", "225261732",
                "Gulshan", "Dhaka", "City Bank", "08", "15", "Dhaka");

        assertEquals("select", card.toString().toLowerCase());
        assertEquals("select", other.toString().toLowerCase());
        assertEquals("Karim", saved.toString());
    }
}
