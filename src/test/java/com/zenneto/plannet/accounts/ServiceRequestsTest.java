package com.zenneto.plannet.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenneto.plannet.AppDriver;
import com.zenneto.plannet.R;
import com.zenneto.plannet.banking.FundTransferSucces;
import com.zenneto.plannet.banking.banking.LimitPackageConfirmationActivity;
import com.zenneto.plannet.banking.banking.standingorder.StandingInstructionHistoryActivity;
import com.zenneto.plannet.banking.banking.standingorder.StandingInstructionRequestActivity;
import com.zenneto.plannet.banking.servicerequest.ReferenceNumberActivity;
import com.zenneto.plannet.banking.servicerequest.ServiceRequestBankingActivity;
import com.zenneto.plannet.banking.servicerequest.ServiceRequestChequeNewActivity;
import com.zenneto.plannet.banking.servicerequest.ServiceRequestLimitPackageActivity;
import com.zenneto.plannet.banking.servicerequest.ServiceRequestStopChequeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.core.AppState;
import bankserver.AccountsSeed;

/** The home screen's "Service Request" menu: cheque books, stopping a cheque, limit package change, reference numbers, standing instructions. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRequestsTest {

    private static final String SAVINGS = "1011060000101";
    private static final String CURRENT = "1011050000102";

    private ServiceRequestBankingActivity menu;

    @Before
    public void logInAndOpenTheMenu() throws Exception {
        AppDriver.hostUp();
        AppState.getInstance().clearAll();
        menu = AccountsDriver.services(AccountsDriver.rahim());
    }

    /** The reference number in the success dialog, checked against the bank's record of the request. */
    private static JsonObject request(String dialog) throws Exception {
        String ref = dialog.replaceAll("(?s).*\\b(SR\\d+)\\b.*", "$1");
        JsonObject recorded = AccountsSeed.find("serviceRequests", "referenceNo", ref);
        assertNotNull(dialog, recorded);
        return recorded;
    }

    @Test
    public void stoppingAChequeIsRecordedAndTheSameChequeIsRefusedTheSecondTime() throws Exception {
        AppDriver.tapRow(menu, R.id.menuItemRV, "Stop Cheque Request");
        ServiceRequestStopChequeActivity stop = AppDriver.next(menu, ServiceRequestStopChequeActivity.class);
        AppDriver.click(stop, R.id.btnSubmit);
        assertTrue(ShadowToast.showedToast("Please Select From Account Number"));

        AccountsDriver.pickAccount(stop, R.id.accountNo, CURRENT);
        AppDriver.type(stop, R.id.chequeNo, "1000107");
        AppDriver.type(stop, R.id.reason, "Lost");
        AppDriver.click(stop, R.id.btnSubmit);
        assertTrue(request(AppDriver.dialog("Success")).get("serviceName").getAsString().contains("1000107"));

        AppDriver.click(stop, R.id.btnSubmit);
        assertTrue(AppDriver.dialog("Service Request Failed").contains("This cheque is already stopped."));
    }

    @Test
    public void aNewChequeBookIsRequestedForTheChosenAccountAndItsReferenceIsListed() throws Exception {
        AppDriver.tapRow(menu, R.id.menuItemRV, "New Cheque Book");
        ServiceRequestChequeNewActivity cheque = AppDriver.next(menu, ServiceRequestChequeNewActivity.class);
        AppDriver.until(() -> ((Spinner) cheque.findViewById(R.id.branch_spinner)).getCount() > 1);
        AccountsDriver.pickAccount(cheque, R.id.accountNo, SAVINGS);
        AppDriver.click(cheque, R.id.btnSubmit);
        assertTrue(ShadowToast.showedToast("Please select a branch"));

        AccountsDriver.pick(cheque, R.id.branch_spinner, 1);
        AppDriver.click(cheque, R.id.btnSubmit);
        AppDriver.confirm();
        JsonObject recorded = request(AppDriver.dialog("Success"));
        assertTrue(recorded.toString(), recorded.get("serviceName").getAsString().contains(SAVINGS));
        AppDriver.confirm();
        AppDriver.next(cheque, ServiceRequestBankingActivity.class);

        AppDriver.tapRow(menu, R.id.menuItemRV, "Reference Number");
        ReferenceNumberActivity refs = AppDriver.next(menu, ReferenceNumberActivity.class);
        String ref = recorded.get("referenceNo").getAsString();
        AppDriver.until(() -> AppDriver.screenText(refs).contains(ref));
        assertTrue(AppDriver.screenText(refs), AppDriver.screenText(refs).contains("Reference No: " + ref));
    }

    @Test
    public void aLimitPackageChangeShowsTheNewLimitsAndIsRecorded() throws Exception {
        AppDriver.tapRow(menu, R.id.menuItemRV, "Limit Package Change Request");
        ServiceRequestLimitPackageActivity change = AppDriver.next(menu, ServiceRequestLimitPackageActivity.class);
        AppDriver.until(() -> ((Spinner) change.findViewById(R.id.newLimitPackageSpinner)).getCount() > 1);
        AppDriver.click(change, R.id.btnSubmit);
        assertTrue(ShadowToast.showedToast("Please Select From Limit Package"));

        AccountsDriver.pick(change, R.id.newLimitPackageSpinner, 1);
        AppDriver.click(change, R.id.showNewDetails);
        LimitPackageConfirmationActivity limits = AppDriver.next(change, LimitPackageConfirmationActivity.class);
        assertEquals("Basic", ((TextView) limits.findViewById(R.id.headerText)).getText().toString());
        assertEquals("100000", ((TextView) limits.findViewById(R.id.oatmaxvalue)).getText().toString());

        AppDriver.type(change, R.id.remarks, "More transfers");
        AppDriver.click(change, R.id.btnSubmit);
        assertTrue(request(AppDriver.dialog("SR")).get("serviceName").getAsString().contains("to package 1"));
    }

    @Test
    public void aStandingInstructionIsSetUpFromAnAccountAndListedInTheHistory() throws Exception {
        AppDriver.tapRow(menu, R.id.menuItemRV, "Standing Instruction Request");
        StandingInstructionRequestActivity si = AppDriver.next(menu, StandingInstructionRequestActivity.class);
        AppDriver.until(() -> ((Spinner) si.findViewById(R.id.source_account1)).getCount() > 1);
        AppDriver.click(si, R.id.btnSubmit);
        assertTrue(ShadowToast.showedToast("Please Select From Account"));

        AccountsDriver.pickAccount(si, R.id.source_account1, SAVINGS);
        AppDriver.type(si, R.id.start_date_et, "15-Jan-2030");
        AppDriver.type(si, R.id.amount_et, "2500");
        AppDriver.type(si, R.id.term_et, "6");
        AppDriver.type(si, R.id.destination_account_id, "1021060000201");
        AppDriver.click(si, R.id.btnSubmit);
        FundTransferSucces done = AppDriver.next(si, FundTransferSucces.class);
        String ref = ((TextView) done.findViewById(R.id.txt_transaction_id)).getText().toString();
        JsonObject recorded = AccountsSeed.find("standingInstructions", "refNumber", ref);
        assertNotNull(ref, recorded);
        assertEquals(SAVINGS + " 2500.00 6", recorded.get("from_acc").getAsString() + " " + recorded.get("inst_amount").getAsString() + " " + recorded.get("inst_term").getAsString());
        assertTrue(AppDriver.screenText(done), AppDriver.screenText(done).contains("BDT 2,500.00"));

        AppDriver.tapRow(menu, R.id.menuItemRV, "Standing Instruction History");
        StandingInstructionHistoryActivity history = AppDriver.next(menu, StandingInstructionHistoryActivity.class);
        AppDriver.until(() -> AppDriver.screenText(history).contains(ref));
        assertTrue(AppDriver.screenText(history).contains("Reference No :   " + ref));
    }

    @Test
    public void stoppingAStandingInstructionCancelsItAndAStoppedOneIsRefused() throws Exception {
        AccountsSeed.find("standingInstructions", "siId", "801").addProperty("isCanceled", "N");
        AppDriver.tapRow(menu, R.id.menuItemRV, "Standing Instruction History");
        StandingInstructionHistoryActivity history = AppDriver.next(menu, StandingInstructionHistoryActivity.class);
        AppDriver.until(() -> AppDriver.screenText(history).contains("SI0000801"));
        AppDriver.tapRow(history, R.id.statement_recycler, "SI0000801");
        AppDriver.confirm();
        AppDriver.dialog("Standing instruction SI0000801 has been stopped.");
        assertEquals("Y", AccountsSeed.find("standingInstructions", "siId", "801").get("isCanceled").getAsString());

        AppDriver.tapRow(history, R.id.statement_recycler, "SI0000801");
        AppDriver.confirm();
        AppDriver.dialog("already stopped");
    }
}
