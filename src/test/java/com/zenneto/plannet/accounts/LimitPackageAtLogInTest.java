package com.zenneto.plannet.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.zenneto.plannet.AppDriver;
import com.zenneto.plannet.R;
import com.zenneto.plannet.banking.banking.LimitPackageActivity;
import com.zenneto.plannet.banking.banking.LimitPackageConfirmationActivity;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.core.AppState;
import bankserver.AccountsSeed;
import session.LimitPackage;

/** A user without a limit package chooses one right after log-in. */
@RunWith(RobolectricTestRunner.class)
public class LimitPackageAtLogInTest {

    @Before
    public void host() throws Exception {
        AppDriver.hostUp();
        AppState.getInstance().clearAll();
    }

    @Test
    public void theLogInOpensTheLimitPackagesAndTheChosenOneIsSavedAtTheBank() throws Exception {
        AccountsSeed.setUser("farida", "appsGroupId", "0");
        EBLSKYActivity home = AppDriver.home(AccountsDriver.FARIDA_DEVICE);
        AppDriver.type(home, R.id.username, "farida");
        AppDriver.type(home, R.id.password, "Farida@123");
        AppDriver.click(home, R.id.ebl_button);
        LimitPackageActivity packages = AppDriver.next(home, LimitPackageActivity.class);
        ListView list = packages.findViewById(R.id.list);
        AppDriver.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        assertTrue("nothing is chosen for the user", !packages.findViewById(R.id.btnSubmit).isEnabled());

        int basic = 0;
        while (!"Basic".equals(((LimitPackage) list.getItemAtPosition(basic)).getUserGroupName())) {
            basic++;
        }
        list.performItemClick(null, basic, basic);
        AppDriver.click(packages, R.id.btnSubmit);
        LimitPackageConfirmationActivity chosen = AppDriver.next(packages, LimitPackageConfirmationActivity.class);
        assertEquals("Basic", ((TextView) chosen.findViewById(R.id.headerText)).getText().toString());
        assertEquals("200000", ((TextView) chosen.findViewById(R.id.oatdayvalue)).getText().toString());

        AppDriver.next(chosen, EBLSKYActivity.class);
        assertTrue(ShadowToast.showedToast("Limit Package added successfully."));
        assertEquals("1", AccountsSeed.user("farida", "appsGroupId"));
    }
}
