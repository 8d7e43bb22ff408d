package com.zenneto.plannet.banking.fundtransfer;

import static com.zenneto.plannet.banking.fundtransfer.FundTransferSteps.confirmSummary;
import static com.zenneto.plannet.banking.fundtransfer.FundTransferSteps.enterOtp;
import static com.zenneto.plannet.banking.fundtransfer.FundTransferSteps.pick;
import static com.zenneto.plannet.banking.fundtransfer.FundTransferSteps.shownBalance;
import static com.zenneto.plannet.banking.fundtransfer.FundTransferSteps.walletMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenneto.plannet.AppDriver;
import com.zenneto.plannet.R;
import com.zenneto.plannet.banking.FundTransferSucces;
import com.zenneto.plannet.banking.Mobilefinancialservices.BkashListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Transfers to bKash, Nagad and Upay wallets: home screen's MFS tile, the wallet's menu, its transfer screen. */
@RunWith(RobolectricTestRunner.class)
public class WalletTransfersTest {

    @Test
    public void bkashTransferShowsTheWalletOwnersNameAndPaysTheWallet() throws Exception {
        transfer(R.id.mfs_view, "Transfer to bKash", "01811000001", "Jamal Hossain");
    }

    @Test
    public void nagadTransferLooksUpTheWalletThenPaysIt() throws Exception {
        transfer(R.id.card_nagad, "Transfer to Nagad", "01911000002", "Salma Akter");
    }

    @Test
    public void upayTransferPaysTheWallet() throws Exception {
        transfer(R.id.uPay_view, "Transfer to Upay", "01611000003", "Rafiq Upay");
    }

    /** One wallet transfer of 700 from the savings account to a saved wallet beneficiary. */
    private static void transfer(int tile, String row, String wallet, String owner) throws Exception {
        BkashListActivity menu = walletMenu(tile);
        AppDriver.tapRow(menu, R.id.menuItemRV, row);
        FundbKashTransferActivity screen = AppDriver.next(menu, FundbKashTransferActivity.class);
        double before = shownBalance(screen.findViewById(R.id.editFrom), "1011060****01 - BDT ");
        pick(screen.findViewById(R.id.editFrom), "1011060****01 - BDT ");
        pick(screen.findViewById(R.id.beneficiaryDropdown), wallet);
        if (tile == R.id.mfs_view) {
            // bKash looks the wallet up as soon as it is chosen (get_beneficiary_info, then get_beneficiary_result)
            AppDriver.until(() -> FundTransferSteps.text(screen.findViewById(R.id.bName)).contains(owner));
        }
        AppDriver.type(screen, R.id.editAmount, "700");
        AppDriver.type(screen, R.id.editNarration, "Pocket money");
        AppDriver.click(screen, R.id.sms);
        AppDriver.click(screen, R.id.btnSubmit);
        // the summary names the wallet: bKash and Nagad by their owner's name as the service knows it, Upay by the
        // beneficiary's saved name
        confirmSummary(owner);
        enterOtp(screen);

        String done = AppDriver.screenText(AppDriver.next(screen, FundTransferSucces.class));
        assertTrue(done, done.contains(wallet) && done.contains("700.00 Tk"));
        AppDriver.tapRow(menu, R.id.menuItemRV, row);
        FundbKashTransferActivity again = AppDriver.next(menu, FundbKashTransferActivity.class);
        assertEquals(before - 700, shownBalance(again.findViewById(R.id.editFrom), "1011060****01 - BDT "), 0.001);
    }
}
