package com.zenneto.plannet.banking.fundtransfer;

import static com.zenneto.plannet.banking.fundtransfer.FundTransferSteps.confirm;
import static com.zenneto.plannet.banking.fundtransfer.FundTransferSteps.dialogWith;
import static com.zenneto.plannet.banking.fundtransfer.FundTransferSteps.enterOtp;
import static com.zenneto.plannet.banking.fundtransfer.FundTransferSteps.fundTransferMenu;
import static com.zenneto.plannet.banking.fundtransfer.FundTransferSteps.listRow;
import static com.zenneto.plannet.banking.fundtransfer.FundTransferSteps.open;
import static com.zenneto.plannet.banking.fundtransfer.FundTransferSteps.pick;
import static com.zenneto.plannet.banking.fundtransfer.FundTransferSteps.press;
import static com.zenneto.plannet.banking.fundtransfer.FundTransferSteps.returnTo;
import static com.zenneto.plannet.banking.fundtransfer.FundTransferSteps.tapListRow;
import static com.zenneto.plannet.banking.fundtransfer.FundTransferSteps.text;
import static com.zenneto.plannet.banking.fundtransfer.FundTransferSteps.walletMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.zenneto.plannet.AppDriver;
import com.zenneto.plannet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Adding a beneficiary of each kind (Fund Transfer menu, or a wallet's Beneficiaries list) and deleting one; each
 *  added one is then listed by the beneficiary list the app shows. */
@RunWith(RobolectricTestRunner.class)
public class BeneficiariesTest {

    @Test
    public void anAccountOfThisBankIsAddedAfterTheOtp() throws Exception {
        FundTransferActivity menu = fundTransferMenu();
        FundBeneficiaryAddActivity add = open(menu, "Fund Transfer Beneficiary Add", FundBeneficiaryAddActivity.class);
        pick(add.findViewById(R.id.pick_account_type), "Own Bank Account");
        AppDriver.type(add, R.id.edit_acc_no, "1021050000202");
        AppDriver.type(add, R.id.template_name, "Karim current");
        submit(add);
        assertListed(menu, "Inter Bank Beneficiary", "Karim current", "1021050000202");
    }

    @Test
    public void aCreditCardOfThisBankIsAdded() throws Exception {
        FundTransferActivity menu = fundTransferMenu();
        FundBeneficiaryAddActivity add = open(menu, "Fund Transfer Beneficiary Add", FundBeneficiaryAddActivity.class);
        pick(add.findViewById(R.id.pick_account_type), "Own Bank Credit Card");
        AppDriver.type(add, R.id.edit_acc_no, "5123450000009012");
        AppDriver.type(add, R.id.template_name, "Rupa card");
        submit(add);
        assertListed(menu, "Inter Bank Beneficiary", "Rupa card", "5123450000009012");
    }

    @Test
    public void aBeftnAccountIsAddedWithTheRoutingNumberOfTheChosenBranch() throws Exception {
        FundTransferActivity menu = fundTransferMenu();
        FundBeneficiaryAddActivity add = open(menu, "Fund Transfer Beneficiary Add", FundBeneficiaryAddActivity.class);
        pick(add.findViewById(R.id.pick_account_type), "BEFTN");
        pick(add.findViewById(R.id.bank_name), "Sonali Bank");
        pick(add.findViewById(R.id.district_name), "Chittagong");
        pick(add.findViewById(R.id.branch_name), "Agrabad Branch");
        assertEquals("200150433", text(add.findViewById(R.id.routing_no)).trim());
        AppDriver.type(add, R.id.edit_acc_no, "3309876543210");
        AppDriver.type(add, R.id.template_name, "Uncle");
        AppDriver.type(add, R.id.rcvr_name, "Abdul Karim");
        AppDriver.type(add, R.id.receiver_address_et, "Agrabad");
        AppDriver.type(add, R.id.receiver_city_et, "Chittagong");
        submit(add);
        assertListed(menu, "Beftn/Rtgs Beneficiary", "Uncle", "3309876543210");
    }

    @Test
    public void anNpsbAccountIsAddedForTheChosenBank() throws Exception {
        FundTransferActivity menu = fundTransferMenu();
        FundBeneficiaryAddActivity add = open(menu, "Fund Transfer Beneficiary Add", FundBeneficiaryAddActivity.class);
        pick(add.findViewById(R.id.pick_account_type), "NPSB");
        pick(add.findViewById(R.id.npsb_bank_branch_et), "Dutch-Bangla Bank");
        AppDriver.type(add, R.id.edit_npsb_account_no, "2059998887776");
        AppDriver.type(add, R.id.edit_npsb_account_name, "Selim Reza");
        AppDriver.type(add, R.id.template_name, "Selim");
        submit(add);
        assertListed(menu, "Npsb Beneficiary", "Selim", "Dutch-Bangla Bank");
    }

    @Test
    public void anRtgsAccountIsAddedAndListedWithTheOtherBankOnes() throws Exception {
        FundTransferActivity menu = fundTransferMenu();
        FundBeneficiaryAddActivity add = open(menu, "Fund Transfer Beneficiary Add", FundBeneficiaryAddActivity.class);
        pick(add.findViewById(R.id.pick_account_type), "RTGS");
        pick(add.findViewById(R.id.bank_name), "Dutch-Bangla Bank");
        pick(add.findViewById(R.id.branch_name), "Gulshan Branch");
        assertEquals("090261726", text(add.findViewById(R.id.routing_no)).trim());
        AppDriver.type(add, R.id.edit_acc_no, "2051112223334");
        AppDriver.type(add, R.id.template_name, "Supplier");
        AppDriver.type(add, R.id.rcvr_name, "Karim Traders");
        AppDriver.type(add, R.id.receiver_address_et, "Gulshan 2");
        submit(add);
        assertListed(menu, "Beftn/Rtgs Beneficiary", "Supplier", "2051112223334");
    }

    @Test
    public void aBkashWalletIsAddedUnderTheNameBkashKnows() throws Exception {
        FundBeneficiaryDeleteActivity list = walletBeneficiaries(R.id.mfs_view);
        FundBeneficiaryAddActivity add = addFrom(list);
        AppDriver.type(add, R.id.edit_acc_no, "01811000004");
        AppDriver.type(add, R.id.template_name, "Nasima");
        AppDriver.click(add, R.id.sms);
        AppDriver.click(add, R.id.btnSubmit2);
        // bKash's look-up (get_beneficiary_info, 5 s, get_beneficiary_result) names the wallet's owner
        press(dialogWith("Nasima Akter"), R.id.btnyes);
        added(list, add, "Nasima", "01811000004");
    }

    @Test
    public void aNagadWalletIsAddedUnderTheNameNagadKnows() throws Exception {
        FundBeneficiaryDeleteActivity list = walletBeneficiaries(R.id.card_nagad);
        FundBeneficiaryAddActivity add = addFrom(list);
        AppDriver.type(add, R.id.edit_acc_no, "01911000005");
        AppDriver.until(() -> text(add.findViewById(R.id.template_name)).contains("Kamal Hossain"));
        AppDriver.click(add, R.id.sms);
        AppDriver.click(add, R.id.btnSubmit2);
        added(list, add, "Kamal Hossain", "01911000005");
    }

    @Test
    public void anUpayWalletIsAddedWithItsReceiverName() throws Exception {
        FundBeneficiaryDeleteActivity list = walletBeneficiaries(R.id.uPay_view);
        FundBeneficiaryAddActivity add = addFrom(list);
        AppDriver.type(add, R.id.edit_acc_no, "01611000006");
        AppDriver.until(() -> text(add.findViewById(R.id.rcvr_name)).contains("Shirin Sultana"));
        AppDriver.type(add, R.id.template_name, "Shirin");
        AppDriver.click(add, R.id.sms);
        AppDriver.click(add, R.id.btnSubmit2);
        press(dialogWith("Shirin Sultana"), R.id.btnyes);
        added(list, add, "Shirin", "01611000006");
    }

    @Test
    public void aBeneficiaryIsDeletedFromItsDetailsScreen() throws Exception {
        FundTransferActivity menu = fundTransferMenu();
        FundBeneficiaryDeleteActivity list = open(menu, "Fund Transfer Beneficiary Details", FundBeneficiaryDeleteActivity.class);
        tapListRow(list.findViewById(R.id.list), "Old tenant");
        FundBeneficiaryDeleteDetailsActivity details = AppDriver.next(list, FundBeneficiaryDeleteDetailsActivity.class);
        assertTrue(AppDriver.screenText(details).contains("1401060000401"));
        AppDriver.click(details, R.id.btnyes);
        confirm("Do you want to delete this beneficiary account?");
        confirm("Beneficiary Delete Successfully");
        returnTo(list, details);
        ListView rows = list.findViewById(R.id.list);
        AppDriver.until(() -> listRow(rows, "Old tenant") < 0);
        assertEquals(-1, listRow(rows, "Old tenant"));
        assertTrue(listRow(rows, "Karim") >= 0);
    }

    /** Sends the add by SMS OTP and confirms the success message. */
    private static void submit(FundBeneficiaryAddActivity add) throws InterruptedException {
        AppDriver.click(add, R.id.sms);
        AppDriver.click(add, R.id.btnSubmit2);
        enterOtp(add);
        confirm("Beneficiary Add Successfully");
    }

    /** The beneficiary list of the Fund Transfer menu shows the beneficiary under the filter. */
    private static void assertListed(FundTransferActivity menu, String filter, String name, String detail) throws InterruptedException {
        FundBeneficiaryDeleteActivity list = open(menu, "Fund Transfer Beneficiary Details", FundBeneficiaryDeleteActivity.class);
        pick(list.findViewById(R.id.account_no_spinner), filter);
        ListView rows = list.findViewById(R.id.list);
        AppDriver.until(() -> listRow(rows, name) >= 0);
        int row = listRow(rows, name);
        assertTrue(name + " is not listed", row >= 0);
        assertTrue(text(rows.getAdapter().getView(row, null, rows)).contains(detail));
    }

    /** A wallet's beneficiary list (wallet menu, Beneficiaries). */
    private static FundBeneficiaryDeleteActivity walletBeneficiaries(int tile) throws Exception {
        com.zenneto.plannet.banking.Mobilefinancialservices.BkashListActivity menu = walletMenu(tile);
        AppDriver.tapRow(menu, R.id.menuItemRV, "Beneficiaries");
        return AppDriver.next(menu, FundBeneficiaryDeleteActivity.class);
    }

    /** The add screen the list's add button opens: the wallet's type is chosen and fixed. */
    private static FundBeneficiaryAddActivity addFrom(FundBeneficiaryDeleteActivity list) throws InterruptedException {
        AppDriver.until(() -> ((ListView) list.findViewById(R.id.list)).getAdapter() != null);
        AppDriver.click(list, R.id.add_fab);
        FundBeneficiaryAddActivity add = AppDriver.next(list, FundBeneficiaryAddActivity.class);
        assertTrue(!add.findViewById(R.id.pick_account_type).isEnabled());
        return add;
    }

    /** Answers the OTP, confirms the success and checks that the wallet list, reloaded, shows the new beneficiary. */
    private static void added(FundBeneficiaryDeleteActivity list, FundBeneficiaryAddActivity add, String name, String number)
            throws InterruptedException {
        enterOtp(add);
        confirm("Beneficiary Add Successfully");
        returnTo(list, add);
        ListView rows = list.findViewById(R.id.list);
        AppDriver.until(() -> listRow(rows, number) >= 0);
        int row = listRow(rows, number);
        assertTrue(number + " is not listed", row >= 0);
        assertTrue(text(rows.getAdapter().getView(row, null, rows)).contains(name));
    }
}
