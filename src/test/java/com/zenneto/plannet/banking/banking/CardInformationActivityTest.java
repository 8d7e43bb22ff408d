package com.zenneto.plannet.banking.banking;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenneto.plannet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CardInformationActivityTest {

    @Test
    public void showsOnlyTheCurrencyPartsTheCardHas() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardInformationActivity.class)
                .putExtra("cardName", "VISA").putExtra("name", "Rahim Uddin")
                .putExtra("cardNumber", "4000********3333").putExtra("status", "Active")
                .putExtra("checkBDT", "Y").putExtra("limitBDT", "200,000.00")
                .putExtra("outstandingBDT", "15,000.00").putExtra("availableLimitBDT", "185,000.00")
                .putExtra("checkUSD", "N");

        CardInformationActivity activity = Robolectric.buildActivity(CardInformationActivity.class, intent).setup().get();

        assertEquals("VISA", ((TextView) activity.findViewById(R.id.label_heading)).getText().toString());
        // holder, number, status and the three BDT figures; no USD part
        assertEquals(6, ((RecyclerView) activity.findViewById(R.id.card_info_list)).getAdapter().getItemCount());
    }
}
