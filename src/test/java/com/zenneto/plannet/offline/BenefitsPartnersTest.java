package com.zenneto.plannet.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.zenneto.plannet.AppDriver;
import com.zenneto.plannet.R;
import com.zenneto.plannet.offline.benefits.BenefitsActivity;
import com.zenneto.plannet.offline.benefits.BenifitsPartnerDetailActivity;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;
import com.zenneto.plannet.offline.partners.PartnerDetailActivity;
import com.zenneto.plannet.offline.partners.PartnersActivity;
import com.zenneto.plannet.offline.products.ProductsCategoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Benefits and partners from the home screen's tile: discount partners and EMI partners, each with its details. */
@RunWith(RobolectricTestRunner.class)
public class BenefitsPartnersTest {

    @Test
    public void aDiscountPartnerShowsItsOfferAndIsCalledAfterConfirmation() throws Exception {
        ProductsCategoryActivity categories = open("Discount Partners");
        Guest.tap(categories, R.id.list, "Restaurants");
        BenefitsActivity partners = AppDriver.next(categories, BenefitsActivity.class);
        Guest.tap(partners, R.id.list, "Spice Garden");
        BenifitsPartnerDetailActivity detail = AppDriver.next(partners, BenifitsPartnerDetailActivity.class);
        String shown = AppDriver.screenText(detail);
        assertTrue(shown, shown.contains("15% off on dine-in with any card.") && shown.contains("Road 27, Dhanmondi, Dhaka")
                && shown.contains("This offer is available from 2025-01-01 to 2025-12-31"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        AppDriver.click(detail, R.id.imzipcall);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to call Spice Garden?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:01700000011", call.getDataString());
    }

    @Test
    public void anEmiPartnerShowsItsTenorAndOpensItsWebSiteAndBackLeadsToTheMenu() throws Exception {
        ProductsCategoryActivity categories = open("EMI Partners");
        Guest.tap(categories, R.id.list, "Electronics");
        PartnersActivity partners = AppDriver.next(categories, PartnersActivity.class);
        Guest.tap(partners, R.id.list, "Tech World");
        PartnerDetailActivity detail = AppDriver.next(partners, PartnerDetailActivity.class);
        String shown = AppDriver.screenText(detail);
        assertTrue(shown, shown.contains("Tech World") && shown.contains("12") && shown.contains("0% EMI up to 12 months"));
        AppDriver.click(detail, R.id.imweb);
        assertEquals("https://techworld.example", shadowOf(detail).getNextStartedActivity().getDataString());

        categories.onBackPressed();
        AppDriver.next(categories, BenefitsPartnersActivity.class);
    }

    /** The home screen's benefits and partners tile, then one of its two rows. */
    private static ProductsCategoryActivity open(String row) throws Exception {
        EBLSKYActivity home = Guest.home();
        AppDriver.click(home, R.id.partnersLL);
        BenefitsPartnersActivity menu = AppDriver.next(home, BenefitsPartnersActivity.class);
        AppDriver.tapRow(menu, R.id.menuItemRV, row);
        return AppDriver.next(menu, ProductsCategoryActivity.class);
    }
}
