package model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import json.JsonMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bill information answers are mapped with Gson: payment_id and the provider's bill under data. */
@RunWith(RobolectricTestRunner.class)
public class BillInfoTest {

    private final JsonMapper mapper = new JsonMapper();

    @Test
    public void billInfoAnswersMapPaymentIdAndTheProvidersFieldNames() {
        WasaInfoResponse wasa = mapper.fromJson(
                "{\"payment_id\":\"31\",\"data\":{\"billNumber\":\"B-7\",\"Water\":\"420.50\"}}",
                WasaInfoResponse.class);
        BillInfoResponse dpdc = mapper.fromJson(
                "{\"payment_id\":\"32\",\"data\":{\"accountNumber\":\"D-9\",\"totalBillAmount\":1200}}",
                BillInfoResponse.class);

        assertEquals("31", wasa.getPaymentId());
        assertEquals("420.50", wasa.getWasaInfo().getWater());
        assertEquals("32", dpdc.getPaymentId());
        assertEquals("D-9", dpdc.getData().getAccountNumber());
    }

    @Test
    public void nescoAnswerWithoutPaymentIdIsRejected() {
        BillResponse bill = mapper.fromJson("{\"payment_id\":17}", BillResponse.class);
        bill.validate();
        assertEquals(Integer.valueOf(17), bill.getPaymentId());

        try {
            mapper.fromJson("{}", BillResponse.class).validate();
            fail("an answer without a payment id must be rejected");
        } catch (IllegalStateException expected) {
        }
    }
}
