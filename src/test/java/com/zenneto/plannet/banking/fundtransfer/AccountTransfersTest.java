package com.zenneto.plannet.banking.fundtransfer;

import static com.zenneto.plannet.banking.fundtransfer.FundTransferSteps.CURRENT;
import static com.zenneto.plannet.banking.fundtransfer.FundTransferSteps.SAVINGS;
import static com.zenneto.plannet.banking.fundtransfer.FundTransferSteps.confirmSummary;
import static com.zenneto.plannet.banking.fundtransfer.FundTransferSteps.enterOtp;
import static com.zenneto.plannet.banking.fundtransfer.FundTransferSteps.fundTransferMenu;
import static com.zenneto.plannet.banking.fundtransfer.FundTransferSteps.open;
import static com.zenneto.plannet.banking.fundtransfer.FundTransferSteps.pick;
import static com.zenneto.plannet.banking.fundtransfer.FundTransferSteps.shownBalance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.zenneto.plannet.AppDriver;
import com.zenneto.plannet.R;
import com.zenneto.plannet.banking.FundTransferSucces;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config.AppConfig;
import bankserver.TestBank;

/** Transfers within the bank from MyNrbc's Fund Transfer menu: between own accounts, to an account or a card of the
 *  bank, from the credit card to an account; each with its OTP, success screen and the money moved at the bank. */
@RunWith(RobolectricTestRunner.class)
public class AccountTransfersTest {

    private static final String KARIM_SAVINGS = "1021060000201";
    private static final String RAHIM_CARD = "4265880000001234";
    private static final String NUSRAT_CARD = "5123450000005678";

    @Test
    public void ownAccountTransferMovesTheAmountFromOneAccountToTheOther() throws Exception {
        FundTransferActivity menu = fundTransferMenu();
        FundOwnTransferTransactionActivity own = open(menu, "Own Account Transfer", FundOwnTransferTransactionActivity.class);
        Spinner from = own.findViewById(R.id.editFrom);
        double savings = shownBalance(from, "1011060****01 - BDT ");
        double current = shownBalance(from, "1011050****02 - BDT ");
        pick(from, "1011060****01");
        pick(own.findViewById(R.id.to_spinner), CURRENT);
        AppDriver.type(own, R.id.editAmount, "1500");
        AppDriver.type(own, R.id.editNarration, "Rent");
        AppDriver.click(own, R.id.btnSubmit);
        confirmSummary("Own Account Fund Transfer");

        String done = AppDriver.screenText(AppDriver.next(own, FundTransferSucces.class));
        assertTrue(done, done.contains("SUCCESS") && done.contains(SAVINGS) && done.contains(CURRENT) && done.contains("1,500.00 Tk"));
        Spinner after = open(menu, "Own Account Transfer", FundOwnTransferTransactionActivity.class).findViewById(R.id.editFrom);
        assertEquals(savings - 1500, shownBalance(after, "1011060****01 - BDT "), 0.001);
        assertEquals(current + 1500, shownBalance(after, "1011050****02 - BDT "), 0.001);
    }

    @Test
    public void transferToAnAccountOfTheBankCreditsTheBeneficiaryAfterTheOtp() throws Exception {
        FundTransferActivity menu = fundTransferMenu();
        CardFundTransferActivity card = open(menu, "Northwind Fund Transfer", CardFundTransferActivity.class);
        double before = shownBalance(card.findViewById(R.id.editFrom), "1011060****01 - BDT ");
        double karim = TestBank.balance(KARIM_SAVINGS);
        send(card, "1011060****01 - BDT ", "-Karim", "2000", "Northwind Fund Transfer");

        String done = AppDriver.screenText(AppDriver.next(card, FundTransferSucces.class));
        assertTrue(done, done.contains(KARIM_SAVINGS) && done.contains("Karim") && done.contains("2,000.00 Tk"));
        CardFundTransferActivity again = open(menu, "Northwind Fund Transfer", CardFundTransferActivity.class);
        assertEquals(before - 2000, shownBalance(again.findViewById(R.id.editFrom), "1011060****01 - BDT "), 0.001);
        assertEquals(karim + 2000, TestBank.balance(KARIM_SAVINGS), 0.001);
    }

    @Test
    public void cardToAccountDebitsTheCardWithTheUpfrontCharge() throws Exception {
        FundTransferActivity menu = fundTransferMenu();
        CardFundTransferActivity card = open(menu, "Card To Account Transfer", CardFundTransferActivity.class);
        double limit = TestBank.balance(RAHIM_CARD);
        double karim = TestBank.balance(KARIM_SAVINGS);
        send(card, "4265880****01234", "-Karim", "1000", "Card To Account Transfer");

        // the summary's 1.5 % card charge (get_card_balance's CHARGES) is taken from the card as well
        String done = AppDriver.screenText(AppDriver.next(card, FundTransferSucces.class));
        assertTrue(done, done.contains(RAHIM_CARD) && done.contains("BDT " + AppConfig.formatAmount(String.valueOf(limit - 1015))));
        assertEquals(limit - 1015, TestBank.balance(RAHIM_CARD), 0.001);
        assertEquals(karim + 1000, TestBank.balance(KARIM_SAVINGS), 0.001);
    }

    @Test
    public void accountToCardPaysTheBeneficiarysCard() throws Exception {
        FundTransferActivity menu = fundTransferMenu();
        CardFundTransferActivity card = open(menu, "Account To Card Transfer", CardFundTransferActivity.class);
        double before = shownBalance(card.findViewById(R.id.editFrom), "1011060****01 - BDT ");
        double nusrat = TestBank.balance(NUSRAT_CARD);
        send(card, "1011060****01 - BDT ", "-Nusrat card", "1200", "Account To Card Transfer");

        String done = AppDriver.screenText(AppDriver.next(card, FundTransferSucces.class));
        assertTrue(done, done.contains(NUSRAT_CARD) && done.contains("Nusrat card") && done.contains("1,200.00 Tk"));
        CardFundTransferActivity again = open(menu, "Account To Card Transfer", CardFundTransferActivity.class);
        assertEquals(before - 1200, shownBalance(again.findViewById(R.id.editFrom), "1011060****01 - BDT "), 0.001);
        assertEquals(nusrat + 1200, TestBank.balance(NUSRAT_CARD), 0.001);
    }

    /** Fills the card transfer screen, confirms its summary and answers the OTP. */
    static void send(CardFundTransferActivity card, String from, String to, String amount, String title) throws InterruptedException {
        pick(card.findViewById(R.id.editFrom), from);
        pick(card.findViewById(R.id.to_spinner), to);
        AppDriver.type(card, R.id.editAmount, amount);
        AppDriver.type(card, R.id.editNarration, "Family");
        AppDriver.click(card, R.id.sms);
        AppDriver.click(card, R.id.btnSubmit);
        confirmSummary(title);
        enterOtp(card);
    }
}
