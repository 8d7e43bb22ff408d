package com.zenneto.plannet.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.zenneto.plannet.AppDriver;
import com.zenneto.plannet.R;
import com.zenneto.plannet.offline.contactcenter.AddressBookActivity;
import com.zenneto.plannet.offline.contactcenter.ComplaintCellActivity;
import com.zenneto.plannet.offline.contactcenter.ComplaintEmailActivity;
import com.zenneto.plannet.offline.contactcenter.ContactEBLActivity;
import com.zenneto.plannet.offline.contactcenter.PhoneBookActivity;
import com.zenneto.plannet.offline.contactcenter.PhoneBookOfficesActivity;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The contact centre from the home screen's tile: the helpline, e-mail feedback and the address book. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    @Test
    public void callUsListsTheHelplineAndCallsTheTappedContact() throws Exception {
        ContactEBLActivity contact = contact();
        Guest.tap(contact, R.id.list, "Call Us");
        ComplaintCellActivity helpline = AppDriver.next(contact, ComplaintCellActivity.class);
        Guest.tap(helpline, R.id.list, "Farhana Islam");
        assertCall(helpline, "tel:16230");
    }

    @Test
    public void theBranchPhoneBookShowsTheChosenDivisionFromTheBankAndThenFromItsCopy() throws Exception {
        ContactEBLActivity contact = contact();
        Guest.tap(contact, R.id.list, "Address Book");
        AddressBookActivity book = AppDriver.next(contact, AddressBookActivity.class);
        Guest.tap(book, R.id.list, "Branches");
        PhoneBookActivity branches = AppDriver.next(book, PhoneBookActivity.class);
        Spinner division = branches.findViewById(R.id.spinnerDivision);

        Guest.choose(division, "Mymensingh");
        AppDriver.until(() -> Guest.rows(branches, R.id.list).equals("Mymensingh Branch 01713000751\n"));
        assertEquals("Mymensingh Branch 01713000751\n", Guest.rows(branches, R.id.list));
        Guest.choose(division, "Chittagong");
        assertEquals("Agrabad Branch 01713000201\n", Guest.rows(branches, R.id.list));
        Guest.choose(division, "Mymensingh");
        assertEquals("Mymensingh Branch 01713000751\n", Guest.rows(branches, R.id.list));
        Guest.tap(branches, R.id.list, "Mymensingh Branch");
        assertCall(branches, "tel:01713000751");
    }

    @Test
    public void theOfficesOfTheAddressBookAreCalledByTheirNumber() throws Exception {
        ContactEBLActivity contact = contact();
        Guest.tap(contact, R.id.list, "Address Book");
        AddressBookActivity book = AppDriver.next(contact, AddressBookActivity.class);
        Guest.tap(book, R.id.list, "Offices");
        PhoneBookOfficesActivity offices = AppDriver.next(book, PhoneBookOfficesActivity.class);
        Guest.tap(offices, R.id.list, "Head Office");
        assertTrue(Guest.rows(offices, R.id.list).contains("100 Gulshan Avenue, Dhaka"));
        assertCall(offices, "tel:01713000001");
    }

    @Test
    public void emailFeedbackNeedsEveryFieldThenHandsTheMailToAMailApp() throws Exception {
        ContactEBLActivity contact = contact();
        Guest.tap(contact, R.id.list, "E-Mail Feedback");
        ComplaintEmailActivity email = AppDriver.next(contact, ComplaintEmailActivity.class);
        AppDriver.type(email, R.id.editTextMessage, "The ATM at GEC Circle kept my card.");
        AppDriver.type(email, R.id.editAccountName, "Mitu Rahman");
        AppDriver.click(email, R.id.buttonSend);
        assertEquals("Account No is required!", ((EditText) email.findViewById(R.id.editAccountNo)).getError().toString());
        assertNull(shadowOf(email).getNextStartedActivity());

        AppDriver.type(email, R.id.editAccountNo, "1011060000101");
        AppDriver.type(email, R.id.editMobnumber, "01912000111");
        Guest.choose(email.findViewById(R.id.editTextSubject), "ATM/Dropbox Service");
        AppDriver.click(email, R.id.buttonSend);
        Intent mail = shadowOf(email).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("contactcenter@examplebank.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("ATM/Dropbox Service", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("1011060000101") && body.contains("01912000111") && body.endsWith("The ATM at GEC Circle kept my card."));
        assertTrue(email.isFinishing());
    }

    @Test
    public void withoutANetworkTheHomeScreensTilesSayHowToGoOnAndOpenNothing() throws Exception {
        EBLSKYActivity home = Guest.home();
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        AppDriver.click(home, R.id.contactLL);
        assertTrue(AppDriver.dialogText(), AppDriver.dialogText().contains("Please connect to Internet"));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    private static ContactEBLActivity contact() throws Exception {
        EBLSKYActivity home = Guest.home();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        AppDriver.click(home, R.id.contactLL);
        return AppDriver.next(home, ContactEBLActivity.class);
    }

    private static void assertCall(Activity screen, String number) {
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(number, call.getDataString());
    }
}
