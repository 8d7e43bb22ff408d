package com.zenneto.plannet.banking.billspay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.zenneto.plannet.AppDriver;
import com.zenneto.plannet.R;
import com.zenneto.plannet.banking.FundTransferSucces;
import com.zenneto.plannet.banking.Mobilefinancialservices.BkashListActivity;
import com.zenneto.plannet.banking.Mobilefinancialservices.BkashMiniStatement;
import com.zenneto.plannet.banking.Mobilefinancialservices.MFSListActivity;
import com.zenneto.plannet.banking.history.FundTransferHistoryActivity;
import com.zenneto.plannet.banking.history.MfsHistoryActivity;
import com.zenneto.plannet.banking.history.TransactionHistoryActivity;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.AppState;

/** Karim's wallet (MFS) statements and the transaction histories (his past payments are in the bank's seed data). */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    private EBLSKYActivity home;

    @Before
    public void logIn() throws Exception {
        AppDriver.hostUp();
        AppState.getInstance().clearAll();
        home = AppDriver.logIn(AppDriver.home(AppDriver.KARIM_DEVICE), "karim", "Karim@123");
    }

    private BkashMiniStatement walletStatement(MFSListActivity wallets, int card) throws Exception {
        AppDriver.click(wallets, card);
        BkashListActivity menu = AppDriver.next(wallets, BkashListActivity.class);
        AppDriver.tapRow(menu, R.id.menuItemRV, "Payment History");
        BkashMiniStatement statement = AppDriver.next(menu, BkashMiniStatement.class);
        AppDriver.until(() -> !Bills.rows(statement, R.id.statement_recycler).trim().isEmpty());
        return statement;
    }

    @Test
    public void eachWalletsPaymentHistoryListsItsOwnPayments() throws Exception {
        AppDriver.click(home, R.id.mfs_view);
        MFSListActivity wallets = AppDriver.next(home, MFSListActivity.class);
        String bkash = Bills.rows(walletStatement(wallets, R.id.mfs_view), R.id.statement_recycler);
        assertTrue(bkash, bkash.contains("01811000001") && bkash.contains("2000.00") && !bkash.contains("01911000002"));
        String nagad = Bills.rows(walletStatement(wallets, R.id.card_nagad), R.id.statement_recycler);
        assertTrue(nagad, nagad.contains("01911000002") && nagad.contains("800.00") && !nagad.contains("01811000001"));
    }

    @Test
    public void theMfsHistoryShowsFivePaymentsAtATimeAndARowOpensItsReceipt() throws Exception {
        AppDriver.click(home, R.id.fundCardHistory);
        TransactionHistoryActivity menu = AppDriver.next(home, TransactionHistoryActivity.class);
        AppDriver.tapRow(menu, R.id.menuItemRV, "Mfs Payment History");
        MfsHistoryActivity history = AppDriver.next(menu, MfsHistoryActivity.class);
        Bills.select(history.findViewById(R.id.fund_transfer_type_spinner), 1);
        RecyclerView list = history.findViewById(R.id.fund_transfer_history_recycler_view);
        AppDriver.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(5, list.getAdapter().getItemCount());
        AppDriver.click(history, R.id.txt_show_more);
        AppDriver.until(() -> list.getAdapter().getItemCount() > 5);
        String rows = Bills.rows(history, R.id.fund_transfer_history_recycler_view);
        assertTrue(rows, rows.contains("Trn.ID: 951") && rows.contains("Trn.ID: 956"));

        AppDriver.tapRow(history, R.id.fund_transfer_history_recycler_view, "Trn.ID: 951");
        FundTransferSucces receipt = AppDriver.next(history, FundTransferSucces.class);
        AppDriver.click(receipt, R.id.downloadReceipt);
        Bills.dialog("bKash Fund Transfer");
    }

    @Test
    public void theFundTransferHistoryListsTheAccountTransfers() throws Exception {
        AppDriver.click(home, R.id.fundCardHistory);
        TransactionHistoryActivity menu = AppDriver.next(home, TransactionHistoryActivity.class);
        AppDriver.tapRow(menu, R.id.menuItemRV, "Fund Transfer History");
        FundTransferHistoryActivity history = AppDriver.next(menu, FundTransferHistoryActivity.class);
        Bills.select(history.findViewById(R.id.fund_transfer_type_spinner), 1);
        AppDriver.until(() -> Bills.rows(history, R.id.fund_transfer_history_recycler_view).contains("Rent share"));
        String rows = Bills.rows(history, R.id.fund_transfer_history_recycler_view);
        assertTrue(rows, rows.contains("1011060000101") && rows.contains("3000.00"));
    }
}
