package com.zenneto.plannet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenneto.plannet.banking.LoginBankingActivity;
import com.zenneto.plannet.banking.qrPayment.QRPaymentActivity;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;
import com.zenneto.plannet.offline.homeandothers.HelpFAQActivity;
import com.zenneto.plannet.offline.homeandothers.SplashActivity;
import com.zenneto.plannet.offline.homeandothers.UserProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.core.NewsEvent;

/** Screens the home screen and the account menu open: profile, notifications and their detail, QR, about us, help. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    @Before
    public void host() throws Exception {
        HomeSteps.up();
    }

    /** The text of the page a screen shows in its web view. */
    private static String page(Activity screen) {
        ViewGroup holder = screen.findViewById(R.id.layout_holder);
        for (int i = 0; i < holder.getChildCount(); i++) {
            if (holder.getChildAt(i) instanceof WebView) {
                return shadowOf((WebView) holder.getChildAt(i)).getLastLoadDataWithBaseURL().data;
            }
        }
        return "";
    }

    private static String rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(((TextView) list.getChildAt(i).findViewById(R.id.label_tv)).getText()).append(": ")
                    .append(((TextView) list.getChildAt(i).findViewById(R.id.value_tv)).getText()).append('\n');
        }
        return out.toString();
    }

    @Test
    public void theProfileShowsTheUsersDetailsProductsAndCardLimits() throws Exception {
        EBLSKYActivity home = AppDriver.logIn(AppDriver.home(AppDriver.RAHIM_DEVICE), "rahim", "Rahim@123");
        AppDriver.click(home, R.id.profileIV);
        UserProfileActivity profile = AppDriver.next(home, UserProfileActivity.class);
        RecyclerView list = profile.findViewById(R.id.item_recycler);
        AppDriver.until(() -> list.getAdapter() != null);
        String shown = rows(list);
        assertEquals("Rahim Uddin", ((TextView) profile.findViewById(R.id.name)).getText().toString());
        assertTrue(shown, shown.contains("Mobile Number: 01711000001") && shown.contains("User Name: rahim")
                && shown.contains("Address: House 12, Road 5, Dhanmondi, Dhaka"));
        assertTrue(shown, shown.contains("Savings Account: 1011060000101") && shown.contains("Home Loan: 1011080000104"));
        assertTrue(shown, shown.contains("4265******01234: Credit Limit: 100000.0 BDT") && shown.contains("Credit Limit: 1000.0 USD"));
    }

    @Test
    public void notificationsNeedALogInThenListTheUsersMessagesWithTheirDetail() throws Exception {
        EBLSKYActivity guest = AppDriver.home(AppDriver.RAHIM_DEVICE);
        AppDriver.click(guest, R.id.notification);
        PushNotificationActivity push = AppDriver.next(guest, PushNotificationActivity.class);
        assertTrue(ShadowToast.showedToast("Please login to view your notification"));
        LoginBankingActivity login = AppDriver.next(push, LoginBankingActivity.class);
        assertEquals("01", login.getIntent().getStringExtra("loginModule"));
        AppDriver.next(login, EBLSKYActivity.class).finish();

        MyNrbc menu = HomeSteps.menu("rahim", "Rahim@123", AppDriver.RAHIM_DEVICE);
        AppDriver.tapRow(menu, R.id.menuItemRV, "Notification");
        push = AppDriver.next(menu, PushNotificationActivity.class);
        ListView list = push.findViewById(R.id.list);
        AppDriver.until(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());  // the message for all and the one for rahim
        int row = "Card statement ready".equals(((NewsEvent) list.getAdapter().getItem(0)).getHeadline()) ? 0 : 1;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        NewsEventsRowActivity detail = AppDriver.next(push, NewsEventsRowActivity.class);
        assertEquals("Card statement ready", ((TextView) detail.findViewById(R.id.label_heading)).getText().toString());
        assertTrue(page(detail).contains("Your VISA card statement for January is ready."));
    }

    @Test
    public void aPushMessageOpensItsDetailFromTheStart() throws Exception {
        Intent pushed = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("messageId", "1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, pushed).setup().get();
        NewsEventsRowActivity detail = AppDriver.next(splash, NewsEventsRowActivity.class);
        AppDriver.until(() -> page(detail).length() > 0);
        assertEquals("Service window", ((TextView) detail.findViewById(R.id.label_heading)).getText().toString());
        assertTrue(page(detail).contains("Online banking pauses on 1 February"));
    }

    @Test
    public void theAccountMenuOpensQrCashWithdrawal() throws Exception {
        MyNrbc menu = HomeSteps.menu("rahim", "Rahim@123", AppDriver.RAHIM_DEVICE);
        AppDriver.tapRow(menu, R.id.menuItemRV, "Qr Cash Withdrawal");
        QRPaymentActivity qr = AppDriver.next(menu, QRPaymentActivity.class);
        ListView options = qr.findViewById(R.id.qrOptionList);
        assertEquals("QR Cash Withdrawal", options.getAdapter().getItem(0));
        assertEquals("QR Payment History", options.getAdapter().getItem(1));
    }

    @Test
    public void theGuestMenuOpensAboutUsAndHelp() throws Exception {
        MyNrbc menu = AppDriver.open(MyNrbc.class);
        AppDriver.tapRow(menu, R.id.menuItemRV, "About Us");
        AboutUsActivity about = AppDriver.next(menu, AboutUsActivity.class);
        assertEquals("Version : 1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
        AppDriver.click(about, R.id.termsandcondition);
        Intent pdf = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertTrue(pdf.getDataString().endsWith(".pdf"));

        AppDriver.tapRow(menu, R.id.menuItemRV, "Help");
        HelpFAQActivity help = AppDriver.next(menu, HelpFAQActivity.class);
        AppDriver.until(() -> page(help).length() > 0);
        assertTrue(page(help).contains("A new device is added with an OTP sent to your mobile."));
    }
}
