package com.zenneto.plannet.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zenneto.plannet.AppDriver;
import com.zenneto.plannet.R;
import com.zenneto.plannet.merchant.LoginMerchantActivity;
import com.zenneto.plannet.merchant.MerchantDashboardActivity;
import com.zenneto.plannet.merchant.RemarksDialog;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import bankserver.BankData;
import cn.pedant.SweetAlert.SweetAlertDialog;

/** The merchant's own log-in from the home screen, the dashboard of received QR payments and a dispute. */
@RunWith(RobolectricTestRunner.class)
public class MerchantTest {

    @Test
    public void anOnlineShopSeesItsPaymentsAndBalanceAndDisputesAPaymentWithARemark() throws Exception {
        MerchantDashboardActivity dashboard = AppDriver.next(logIn("shopbd", "Shop@123"), MerchantDashboardActivity.class);
        assertEquals("ShopBD Online", text(dashboard, R.id.header));
        AppDriver.until(() -> !text(dashboard, R.id.balance).isEmpty() && rows(dashboard).getChildCount() == 2);
        assertEquals("3700.00", text(dashboard, R.id.balance));
        assertEquals("Already Disputed", disputeButton(dashboard, "Order 5577").getText().toString());
        assertFalse(disputeButton(dashboard, "Order 5577").isEnabled());

        disputeButton(dashboard, "Order 5531").performClick();
        AppDriver.until(() -> AppDriver.dialogText().contains("Dispute Confirmation"));
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        AppDriver.until(() -> dashboard.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof RemarksDialog));
        View remarks = dashboard.getSupportFragmentManager().getFragments().get(0).getView();
        ((EditText) remarks.findViewById(R.id.remarks_et)).setText("Customer says the order never came");
        remarks.findViewById(R.id.submit_btn).performClick();
        AppDriver.until(() -> AppDriver.dialogText().contains("Dispute Action"));
        assertTrue(AppDriver.dialogText(), AppDriver.dialogText().contains("The payment is marked as disputed."));

        AppDriver.until(() -> !disputeButton(dashboard, "Order 5531").isEnabled());
        assertEquals("Already Disputed", disputeButton(dashboard, "Order 5531").getText().toString());
        JsonObject payment = BankData.all("transfers").stream().filter(t -> t.get("transferId").getAsString().equals("901")).findFirst().get();
        assertEquals("yes", payment.get("disputed").getAsString());
        assertEquals("Customer says the order never came", payment.get("remarks").getAsString());
    }

    @Test
    public void aShopServedAtTheCounterSeesItsPaymentsWithoutADisputeButton() throws Exception {
        MerchantDashboardActivity dashboard = AppDriver.next(logIn("dhakagrocery", "Grocery@123"), MerchantDashboardActivity.class);
        AppDriver.until(() -> Guest.text(rows(dashboard)).contains("Groceries"));
        assertFalse(disputeButton(dashboard, "Groceries").isShown());
    }

    @Test
    public void aWrongPasswordShowsTheBanksAnswerAndOpensNoDashboard() throws Exception {
        LoginMerchantActivity login = logIn("shopbd", "Shop@124");
        AppDriver.until(() -> AppDriver.dialogText().contains("Attention!"));
        assertTrue(AppDriver.dialogText(), AppDriver.dialogText().contains("The user name or password is not correct."));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** The home screen's merchant tile, and the merchant's log-in sent. */
    private static LoginMerchantActivity logIn(String user, String password) throws Exception {
        EBLSKYActivity home = Guest.home();
        AppDriver.click(home, R.id.merchantLL);
        LoginMerchantActivity login = AppDriver.next(home, LoginMerchantActivity.class);
        AppDriver.type(login, R.id.username, user);
        AppDriver.type(login, R.id.password, password);
        AppDriver.click(login, R.id.ebl_button);
        return login;
    }

    private static RecyclerView rows(MerchantDashboardActivity dashboard) {
        RecyclerView list = dashboard.findViewById(R.id.statement_details_RV);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** The dispute button of the payment row that shows the narration. */
    private static Button disputeButton(MerchantDashboardActivity dashboard, String narration) {
        RecyclerView list = rows(dashboard);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Guest.text(list.getChildAt(i)).contains(narration)) {
                return list.getChildAt(i).findViewById(R.id.dispute_button);
            }
        }
        throw new AssertionError("no payment " + narration + " in\n" + Guest.text(list));
    }

    private static String text(MerchantDashboardActivity dashboard, int id) {
        return ((TextView) dashboard.findViewById(id)).getText().toString();
    }
}
