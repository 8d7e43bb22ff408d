package com.zenneto.plannet.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenneto.plannet.AppDriver;
import com.zenneto.plannet.R;
import com.zenneto.plannet.banking.banking.AllAccountCardActivity;
import com.zenneto.plannet.banking.banking.ShowAccountDetailsActivity;
import com.zenneto.plannet.banking.banking.standingorder.DeleteCardConfirm;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import app.core.AppState;
import bankserver.AccountsSeed;
import session.AccountItem;
import session.PreferenceStore;

/** The home screen's Accounts and Cards tiles: the lists by kind, an account's or card's details and statement, removing a card. */
@RunWith(RobolectricTestRunner.class)
public class AccountsAndCardsTest {

    private static final String SAVINGS = "1011060000101";
    private static final String KARIM_CARD = "4265880000007777";

    @Before
    public void host() throws Exception {
        AppDriver.hostUp();
        AppState.getInstance().clearAll();
    }

    private static AllAccountCardActivity tile(EBLSKYActivity home, int tile) throws InterruptedException {
        AppDriver.click(home, tile);
        AllAccountCardActivity all = AppDriver.next(home, AllAccountCardActivity.class);
        int desc = tile == R.id.cardCV ? R.id.tvCardDes : R.id.tvAccountDes;
        AppDriver.until(() -> ((TextView) all.findViewById(desc)).getText().length() > 0);
        return all;
    }

    private static int rows(AllAccountCardActivity all, int list) {
        return ((RecyclerView) all.findViewById(list)).getAdapter().getItemCount();
    }

    private static ShowAccountDetailsActivity details(AllAccountCardActivity all, int list, String row) throws InterruptedException {
        AppDriver.tapRow(all, list, row);
        ShowAccountDetailsActivity details = AppDriver.next(all, ShowAccountDetailsActivity.class);
        // the statement has come when it shows entries or the account's details
        AppDriver.until(() -> ((RecyclerView) details.findViewById(R.id.statement_details_RV)).getAdapter().getItemCount() > 0
                || ((ViewGroup) details.findViewById(R.id.infoLL)).getChildCount() > 0);
        return details;
    }

    private static String money(String amount) {
        return String.format(Locale.US, "%.2f", Double.parseDouble(amount));
    }

    @Test
    public void theAccountsTileListsTheAccountsByKindAndAnAccountShowsItsBalanceAndStatement() throws Exception {
        AllAccountCardActivity all = tile(AccountsDriver.rahim(), R.id.accountCV);
        String balance = money(AccountsSeed.account(SAVINGS, "balance"));
        assertEquals("BDT " + balance, ((TextView) all.findViewById(R.id.tvAccountDes)).getText().toString());
        assertEquals("Home Loan", ((TextView) all.findViewById(R.id.loanAditional)).getText().toString());

        AppDriver.click(all, R.id.loan);
        assertEquals("the card is not a loan", 1, rows(all, R.id.allLoanRV));
        AppDriver.click(all, R.id.account);
        assertEquals("savings and current", 2, rows(all, R.id.allAccRV));

        ShowAccountDetailsActivity details = details(all, R.id.allAccRV, SAVINGS);
        assertEquals(balance, ((TextView) details.findViewById(R.id.balance)).getText().toString());
        assertEquals(AccountsSeed.statementSize(SAVINGS), ((RecyclerView) details.findViewById(R.id.statement_details_RV)).getAdapter().getItemCount());

        AppDriver.click(all, R.id.loan);
        String loan = AppDriver.screenText(details(all, R.id.allLoanRV, "1011080000104"));
        assertTrue(loan, loan.contains("Next Installment Amount\n12500.00  BDT\nNext Installment Date\n2025-02-10"));
    }

    @Test
    public void theCardsTileShowsTheCardsBalancesAndTheBdtPartShowsItsDuesAndStatement() throws Exception {
        AllAccountCardActivity all = tile(AccountsDriver.rahim(), R.id.cardCV);
        String card = "4265880000001234";
        String bdt = String.format(Locale.US, "%,.2f", Double.parseDouble(AccountsSeed.account(card, "balance")));
        assertEquals("BDT " + bdt, ((TextView) all.findViewById(R.id.tvCardDes)).getText().toString());

        AppDriver.click(all, R.id.card);
        assertEquals("a BDT and a USD row", 2, rows(all, R.id.allCardcRV));
        ShowAccountDetailsActivity details = details(all, R.id.allCardcRV, bdt);
        double outstanding = Double.parseDouble(AccountsSeed.account(card, "limit")) - Double.parseDouble(AccountsSeed.account(card, "balance"));
        String info = AppDriver.screenText(details);
        assertTrue(info, info.contains(String.format(Locale.US, "%,.2f BDT", outstanding)) && info.contains("Next Statement Date"));
        assertEquals(AccountsSeed.statementSize(card), ((RecyclerView) details.findViewById(R.id.statement_details_RV)).getAdapter().getItemCount());
    }

    @Test
    public void removingACardNeedsTheLogInPasswordTwiceAndTakesItOutOfTheAppAndTheBank() throws Exception {
        AccountsSeed.link(KARIM_CARD, true);
        AccountsSeed.setUser("karim", "clientId", "CL1002");
        AllAccountCardActivity all = tile(AccountsDriver.logIn("karim", "Karim@123", AppDriver.KARIM_DEVICE), R.id.cardCV);
        AppDriver.click(all, R.id.card);
        ShowAccountDetailsActivity details = details(all, R.id.allCardcRV, "40,000.00");
        AppDriver.click(details, R.id.delete_card);
        DeleteCardConfirm remove = AppDriver.next(details, DeleteCardConfirm.class);
        String shown = AppDriver.screenText(remove);
        assertTrue(shown, shown.contains(KARIM_CARD) && shown.contains("01711000002") && shown.contains("2029-03-31"));

        AppDriver.click(remove, R.id.btnSubmit);
        assertNotNull(((EditText) remove.findViewById(R.id.password)).getError());
        AppDriver.type(remove, R.id.password, "Karim@124");
        AppDriver.type(remove, R.id.confirm_password, "Karim@124");
        AppDriver.click(remove, R.id.btnSubmit);
        AppDriver.confirm();
        assertTrue(AppDriver.dialog("The password is not correct.").contains("Attention!"));
        assertEquals("true", AccountsSeed.account(KARIM_CARD, "linked"));

        AppDriver.type(remove, R.id.password, "Karim@123");
        AppDriver.type(remove, R.id.confirm_password, "Karim@123");
        AppDriver.click(remove, R.id.btnSubmit);
        AppDriver.confirm();
        AppDriver.dialog("Card Delete Successfully");
        assertEquals("false", AccountsSeed.account(KARIM_CARD, "linked"));
        for (AccountItem item : AppState.getInstance().getItemList()) {
            assertFalse(KARIM_CARD.equals(item.getAccountNumber()));
        }
        assertEquals("no card left: the Cards tile offers to add one", "null", new PreferenceStore(RuntimeEnvironment.getApplication()).getString("clientId"));
        AppDriver.confirm();
        AppDriver.next(remove, EBLSKYActivity.class);
    }

    @Test
    public void aSessionTheBankEndedLeadsFromTheCardsBackToTheHomeScreen() throws Exception {
        EBLSKYActivity home = AccountsDriver.rahim();
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("token", "ended");
        AppDriver.click(home, R.id.cardCV);
        AllAccountCardActivity all = AppDriver.next(home, AllAccountCardActivity.class);
        AppDriver.dialog("Your session has ended. Please log in again.");
        AppDriver.confirm();
        AppDriver.next(all, EBLSKYActivity.class);
    }
}
