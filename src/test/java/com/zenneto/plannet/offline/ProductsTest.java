package com.zenneto.plannet.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zenneto.plannet.AppDriver;
import com.zenneto.plannet.R;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;
import com.zenneto.plannet.offline.products.ProductApplyActivity;
import com.zenneto.plannet.offline.products.ProductDetailsActivity;
import com.zenneto.plannet.offline.products.ProductsActivity;
import com.zenneto.plannet.offline.products.ProductsCategoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import bankserver.BankData;

/** Products from the home screen's tile: categories and their sub-level, the product, its details and the application. */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

    @Test
    public void aGuestFindsAProductThroughItsSubCategoryAndAppliesForIt() throws Exception {
        EBLSKYActivity home = Guest.home();
        AppDriver.click(home, R.id.productLL);
        ProductsCategoryActivity categories = AppDriver.next(home, ProductsCategoryActivity.class);
        Guest.tap(categories, R.id.list, "Deposit");
        Guest.tap(categories, R.id.list, "Savings Accounts");
        ProductsActivity products = AppDriver.next(categories, ProductsActivity.class);
        Guest.tap(products, R.id.list, "Easy Savings");
        ProductDetailsActivity details = AppDriver.next(products, ProductDetailsActivity.class);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        applyNow(details).performClick();
        ProductApplyActivity form = AppDriver.next(details, ProductApplyActivity.class);
        AppDriver.type(form, R.id.customerName, "Mitu Rahman");
        AppDriver.type(form, R.id.contactNumber, "01912000111");
        AppDriver.type(form, R.id.email, "mitu@mail.example");
        Guest.choose(form.findViewById(R.id.mylocation), "Sylhet");
        AppDriver.click(form, R.id.btnSubmit);
        AppDriver.until(() -> AppDriver.dialogText().contains("Success"));
        assertTrue(AppDriver.dialogText(), AppDriver.dialogText().contains("We will contact you soon"));

        List<JsonObject> requests = BankData.all("productRequests");
        JsonObject sent = requests.get(requests.size() - 1);
        assertEquals("Mitu Rahman", sent.get("name").getAsString());
        assertEquals("101", sent.get("product_id").getAsString());
        assertEquals("Sylhet", sent.get("my_location").getAsString());
        assertEquals("", ((EditText) form.findViewById(R.id.customerName)).getText().toString());
    }

    @Test
    public void anIncompleteApplicationIsNotSentAndMarksTheEmptyFields() throws Exception {
        Guest.home();
        ProductApplyActivity form = AppDriver.open(ProductApplyActivity.class);
        AppDriver.type(form, R.id.customerName, "Mitu Rahman");
        AppDriver.click(form, R.id.btnSubmit);
        assertTrue(ShadowToast.showedToast("Mandatory fields are required"));
        assertEquals("Contact Number field cannot be left blank.", ((EditText) form.findViewById(R.id.contactNumber)).getError().toString());
        assertEquals("Email field cannot be left blank.", ((EditText) form.findViewById(R.id.email)).getError().toString());
    }

    /** The details screen's "Apply Now" button, shown two seconds after the page. */
    private static Button applyNow(ProductDetailsActivity details) {
        ViewGroup holder = details.findViewById(R.id.layout_holder);
        for (int i = 0; i < holder.getChildCount(); i++) {
            if (holder.getChildAt(i) instanceof Button && holder.getChildAt(i).isShown()) {
                return (Button) holder.getChildAt(i);
            }
        }
        throw new AssertionError("no Apply Now button");
    }
}
