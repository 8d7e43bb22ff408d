package bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import static bankserver.Bank.money;
import static bankserver.Bank.num;
import static bankserver.Bank.s;

/** Bill payments and top-up (bill look-up, then payment with an OTP), QR payments, merchants and schools. */
final class Payments {

    private Payments() {
    }

    static void register(BankServer s) {
        s.session("utility_bill/isp_list", c -> Json.o("DATA", c.bank.list("isps").deepCopy()));
        s.session("utility_bill/desco_info", c -> billInfo(c, "desco", c.p("bill_no"), null));
        s.session("utility_bill/dpdc_info", c -> billInfo(c, "dpdc", c.p("dpdc_account"), Json.o("location", c.p("bill_location"),
                "year", c.p("billing_year"), "month", c.p("billing_month"))));
        s.session("utility_bill/nesco_bill_info", c -> billInfo(c, "nesco", c.p("bill_no"), null));
        s.session("utility_bill/reb_bill_info", c -> billInfo(c, "reb", c.p("bill_no"), null));
        s.session("utility_bill/wasa_info", c -> billInfo(c, "wasa", c.p("bill_no"), Json.o("account", c.p("account_no"))));
        s.session("utility_bill/akash_info", Payments::akashInfo);
        s.session("utility_bill/isp_bill_info", Payments::ispInfo);
        s.session("utility_bill/topup_info", Payments::topUpInfo);
        for (String biller : new String[] {"desco", "dpdc", "nesco_bill", "reb_bill", "wasa"}) {
            s.session("utility_bill/" + biller + "_payment", c -> {
                JsonObject t = settle(c);
                return Json.o("DATA", Json.o("header", Json.o("successMessage", "The bill has been paid."), "REFERENCE", s(t, "transferId")));
            });
        }
        s.session("utility_bill/akash_payment", c -> Json.o("DATA", Json.o("reference_number", s(settle(c), "transferId"))));
        s.session("utility_bill/isp_bill_payment", c -> Json.o("DATA", Json.o("reference_number", s(settle(c), "transferId"))));
        s.session("utility_bill/topup_payment", c -> Json.o("DATA", Json.o("transferId", s(settle(c), "transferId"))));
        s.session("fund_transfer/decode_qr", Payments::decodeQr);
        s.session("fund_transfer/bangla_qr_transfer", Payments::banglaQrTransfer);
        s.session("fund_transfer/qr_payment", Payments::merchantPayment);
        s.plain("api_merchant_accounts/get_merchant_account_list", Payments::merchantAccounts);
        s.plain("schools/get_school_terms", Payments::schoolTerms);
        s.plain("api_merchant_accounts/login", Payments::merchantLogin);
        s.plain("api_merchant_accounts/get_merchant_fund_transfer_list", Payments::merchantTransfers);
        s.plain("api_merchant_accounts/get_merchant_info", Payments::merchantInfo);
        s.plain("api_merchant_accounts/update_qr", Payments::dispute);
    }

    // ---------------------------------------------------------------- bills and top-up

    /** The unpaid bill of a biller with the key, whose other fields match the given ones. */
    private static JsonObject bill(Call c, String biller, String key, JsonObject match) throws Fail {
        for (JsonObject b : c.bank.all("bills")) {
            boolean same = s(b, "biller").equals(biller) && s(b, "key").equalsIgnoreCase(key);
            if (same && match != null) {
                for (Map.Entry<String, JsonElement> e : match.entrySet()) {
                    same &= s(b, e.getKey()).equalsIgnoreCase(e.getValue().getAsString());
                }
            }
            if (same) {
                if (b.get("paid").getAsBoolean()) {
                    throw new Fail("U0002", "This bill is already paid.");
                }
                return b;
            }
        }
        throw new Fail("U0001", "No unpaid bill was found for these details.");
    }

    /** Notes a payment the user is about to make; the payment call settles it with an OTP. */
    private static String startPayment(Call c, String trnType, JsonObject from, String to, double amount, JsonObject bill) {
        String id = c.bank.nextId();
        c.bank.list("payments").add(Json.o("paymentId", id, "skyId", s(c.user, "skyId"), "trnType", trnType, "from", s(from, "accId"),
                "to", to, "amount", money(amount), "bill", bill == null ? "" : s(bill, "biller") + ":" + s(bill, "key"), "done", false));
        return id;
    }

    static JsonObject billInfo(Call c, String biller, String key, JsonObject match) throws Fail {
        JsonObject from = c.own(c.p("from_account"));
        JsonObject bill = bill(c, biller, key, match);
        String id = startPayment(c, biller, from, key, num(bill, "amount"), bill);
        return Json.o("DATA", Json.o("payment_id", id, "data", bill.getAsJsonObject("info").deepCopy()));
    }

    static JsonObject akashInfo(Call c) throws Fail {
        JsonObject from = c.own(c.p("from_account"));
        JsonObject bill = bill(c, "akash", c.p("akash_acc"), null);
        return Json.o("DATA", Json.o("payment_id", startPayment(c, "akash_dth", from, s(bill, "key"), c.amount("amount"), null)));
    }

    static JsonObject ispInfo(Call c) throws Fail {
        JsonObject from = c.own(c.p("from_account"));
        JsonObject bill = bill(c, c.p("isp_code"), c.p("bill_id"), null);
        String id = startPayment(c, "isp", from, s(bill, "key"), num(bill, "amount"), bill);
        return Json.o("DATA", Json.o("payment_id", id, "bill_info", Json.o("total_amount", money(num(bill, "amount")),
                "bill_period", s(bill.getAsJsonObject("info"), "bill_period"), "bill_id", s(bill, "key"))));
    }

    static JsonObject topUpInfo(Call c) throws Fail {
        JsonObject from = c.own(c.p("from_account"));
        if (!c.p("recipient_mobile").replaceFirst("^\\+?88", "").matches("01[3-9][0-9]{8}")) {
            throw new Fail("U0003", "Please enter a valid mobile number.");
        }
        return Json.o("DATA", Json.o("payment_id", startPayment(c, "topup", from, c.p("recipient_mobile"), c.amount("amount"), null)));
    }

    /** Pays a noted bill or top-up: checks the OTP and the balance, moves the money and marks the bill paid. */
    static JsonObject settle(Call c) throws Fail {
        JsonObject pay = c.bank.find("payments", "paymentId", c.p("payment_id"));
        if (pay == null || !s(pay, "skyId").equals(s(c.user, "skyId")) || pay.get("done").getAsBoolean()) {
            throw new Fail("U0004", "The payment was not found or is already made.");
        }
        c.otp();
        JsonObject bill = null;
        if (!s(pay, "bill").isEmpty()) {
            String[] ref = s(pay, "bill").split(":", 2);
            bill = bill(c, ref[0], ref[1], null);
        }
        JsonObject t = c.pay(s(pay, "trnType"), "pb", c.own(s(pay, "from")), null, s(pay, "to"), num(pay, "amount"), s(pay, "trnType").toUpperCase() + " " + s(pay, "to"));
        pay.addProperty("done", true);
        if (bill != null) {
            bill.addProperty("paid", true);
        }
        return t;
    }

    // ---------------------------------------------------------------- QR payments

    /** Tag-length-value fields of an EMV (Bangla QR) text; null when the text is not one. */
    private static Map<String, String> tlv(String text) {
        Map<String, String> out = new LinkedHashMap<>();
        int i = 0;
        try {
            while (i < text.length()) {
                int len = Integer.parseInt(text.substring(i + 2, i + 4));
                out.put(text.substring(i, i + 2), text.substring(i + 4, i + 4 + len));
                i += 4 + len;
            }
        } catch (RuntimeException e) {
            return null;
        }
        return out;
    }

    /** Reads a scanned Bangla QR text for the payment screen (the answer carries the fields as Base64 JSON). */
    static JsonObject decodeQr(Call c) {
        Map<String, String> tags = tlv(c.p("qr_data"));
        JsonObject decoded;
        if (tags == null || !tags.containsKey("59")) {
            decoded = Json.o("qrErrors", Json.a(Json.o("errorDescription", "This is not a Bangla QR code.", "errorCode", "QR001")));
        } else {
            String pan = "";
            for (Map.Entry<String, String> e : tags.entrySet()) {
                int id = Integer.parseInt(e.getKey());
                if (pan.isEmpty() && id >= 2 && id <= 51) {
                    Map<String, String> sub = id >= 26 ? tlv(e.getValue()) : null;
                    pan = id < 26 ? e.getValue() : sub != null && sub.containsKey("01") ? sub.get("01") : "";
                }
            }
            JsonObject q = Json.o("npsb", Json.o("merchantPAN", pan), "merchantName", tags.get("59"), "merchantCategoryCode", tags.get("52"),
                    "cityName", tags.get("60"), "currencyCode", tags.get("53"), "countryCode", tags.get("58"), "pointOfInitiation", tags.get("01"));
            String[][] optional = {{"54", "transactionAmount"}, {"55", "tipAndFeeIndicator"}, {"56", "convenienceFeeAmount"}, {"57", "convenienceFeePercentage"}, {"02", "mVisaMerchantID"}};
            for (String[] o : optional) {
                if (tags.containsKey(o[0])) {
                    q.addProperty(o[1], tags.get(o[0]));
                }
            }
            Map<String, String> extra = tags.containsKey("62") ? tlv(tags.get("62")) : null;
            if (extra != null) {
                String[][] names = {{"01", "billID"}, {"02", "mobileNumber"}, {"05", "referenceID"}, {"06", "consumerID"}, {"09", "additionalConsumerDataRequest"}};
                JsonObject more = new JsonObject();
                for (String[] n : names) {
                    if (extra.containsKey(n[0])) {
                        more.addProperty(n[1], extra.get(n[0]));
                    }
                }
                q.addProperty("additionalDataFieldTemplate", more.toString());
            }
            decoded = Json.o("qrCodeData", q.toString());
        }
        String base64 = Base64.getEncoder().encodeToString(decoded.toString().getBytes(StandardCharsets.UTF_8));
        return Json.o("DATA", Json.o("data", Json.o("response", base64)));
    }

    static JsonObject banglaQrTransfer(Call c) throws Fail {
        JsonObject from = c.own(c.p("from_account"));
        double amount = c.amount("amount");
        JsonObject merchant = c.bank.find("merchants", "pan", c.p("to_account"));
        String name = merchant != null ? s(merchant, "merchantName") : "";
        if (merchant == null) {
            try {
                name = s(JsonParser.parseString(c.p("qrCodeData")).getAsJsonObject(), "merchantName");
            } catch (RuntimeException e) {
                name = "QR merchant";
            }
        }
        // the OTP confirms the payment it was sent for (its data: amount, fromAccount, toAccount)
        JsonObject sent = c.otp();
        JsonObject asked;
        try {
            asked = JsonParser.parseString(s(sent, "data")).getAsJsonObject();
        } catch (RuntimeException e) {
            asked = new JsonObject();
        }
        if (Math.abs(num(asked, "amount") - amount) > 0.005 || !s(asked, "toAccount").equals(c.p("to_account"))) {
            throw new Fail("O0003", "The OTP was sent for another payment.");
        }
        JsonObject to = merchant == null ? null : c.bank.account(s(merchant, "accountNumber"));
        JsonObject t = c.pay("qr_transaction", "pb", from, to, c.p("to_account"), amount, c.p("narration").isEmpty() ? "QR payment to " + name : c.p("narration"));
        t.addProperty("merchantName", name);
        t.addProperty("merchantCategory", merchant == null ? "bangla_qr" : s(merchant, "merchantCategory"));
        t.addProperty("disputed", "no");
        return Json.o("DATA", Json.o("transferId", s(t, "transferId"), "trnReference", "QR" + s(t, "transferId")));
    }

    /** A payment to a merchant found through its QR code (teller, e-commerce or school fees). */
    static JsonObject merchantPayment(Call c) throws Fail {
        JsonObject merchant = c.bank.find("merchants", "merchantId", c.p("merchant_id"));
        if (merchant == null || !s(merchant, "accountNumber").equals(c.p("to_account"))) {
            throw new Fail("Q0006", "The merchant was not found.");
        }
        String narration = c.p("narration");
        if ("school".equals(s(merchant, "merchantCategory"))) {
            boolean term = false;
            for (JsonElement e : merchant.getAsJsonArray("terms")) {
                term |= s(e.getAsJsonObject(), "termId").equals(c.p("term_id")) && s(e.getAsJsonObject(), "sessionId").equals(c.p("session_id"));
            }
            if (!term || c.p("student_id").isEmpty()) {
                throw new Fail("Q0007", "Please choose the session and term and give the student ID.");
            }
            narration = c.p("school_payment_type") + " " + c.p("session_id") + "/" + c.p("term_id") + " student " + c.p("student_id") + " " + narration;
        }
        JsonObject from = c.own(c.p("from_account"));
        double amount = c.amount("amount");
        c.otp();
        JsonObject t = c.pay("qr_cash_withdrawal", "pb", from, c.bank.account(c.p("to_account")), c.p("to_account"), amount, narration.trim());
        t.addProperty("merchantName", s(merchant, "merchantName"));
        t.addProperty("merchantCategory", s(merchant, "merchantCategory"));
        t.addProperty("disputed", "no");
        return Json.o("TRANSFER_ID", s(t, "transferId"), "DATA", Json.o("BALANCE", money(num(from, "balance"))));
    }

    // ---------------------------------------------------------------- merchants and schools (plain JSON)

    static JsonObject merchantAccounts(Call c) {
        JsonArray accounts = new JsonArray();
        JsonObject m = c.bank.find("merchants", "merchantCode", c.p("merchantCode"));
        if (m != null) {
            accounts.add(Json.o("name", s(m, "merchantName"), "location", s(m, "location"), "accountNumber", s(m, "accountNumber"), "merchantId", s(m, "merchantId")));
        }
        return Json.o("accounts", accounts);
    }

    static JsonObject schoolTerms(Call c) {
        JsonObject m = c.bank.find("merchants", "merchantCode", c.p("merchantCode"));
        if (m == null || !m.has("sessions")) {
            return Json.o("success", false, "sessions", new JsonArray(), "terms", new JsonArray());
        }
        return Json.o("success", true, "sessions", m.get("sessions").deepCopy(), "terms", m.get("terms").deepCopy());
    }

    static JsonObject merchantLogin(Call c) {
        JsonObject m = c.bank.find("merchants", "username", c.p("username"));
        if (m == null || !s(m, "password").equals(c.p("password"))) {
            return Json.o("success", "false", "msg", "The user name or password is not correct.");
        }
        return Json.o("success", "true", "msg", "", "data", Json.o("merchantId", s(m, "merchantId"), "merchantAccountNo", s(m, "accountNumber"),
                "merchantName", s(m, "merchantName"), "merchantAddress", s(m, "merchantAddress"), "merchantCategory", s(m, "merchantCategory")));
    }

    static JsonObject merchantTransfers(Call c) {
        JsonObject m = c.bank.find("merchants", "merchantId", c.p("merchantId"));
        JsonArray list = new JsonArray();
        for (JsonObject t : c.bank.all("transfers")) {
            if (m != null && s(t, "toAccNo").equals(s(m, "accountNumber")) || m != null && s(t, "toAccNo").equals(s(m, "pan"))) {
                list.add(Json.o("transferId", s(t, "transferId"), "creationDtTm", s(t, "creationDtTm"), "fromAccNo", s(t, "fromAccNo"),
                        "amount", s(t, "amount"), "narration", s(t, "narration"), "crossRefNo", "QR" + s(t, "transferId"), "qrtId", s(t, "transferId"),
                        "disputed", s(t, "disputed").isEmpty() ? "no" : s(t, "disputed")));
            }
        }
        return Json.o("list", list);
    }

    static JsonObject merchantInfo(Call c) {
        JsonObject m = c.bank.find("merchants", "merchantId", c.p("merchant_id"));
        JsonObject a = m == null ? null : c.bank.account(s(m, "accountNumber"));
        if (a == null || !s(a, "accNo").equals(c.p("merchant_account"))) {
            return Json.o("success", false, "msg", "The merchant was not found.");
        }
        return Json.o("success", true, "cbs_data", Json.a(Json.o("AVAILABLE_BALANCE", money(num(a, "balance")))));
    }

    static JsonObject dispute(Call c) {
        JsonObject t = c.bank.find("transfers", "transferId", c.p("qrtId"));
        if (t == null || !t.has("merchantName")) {
            return Json.o("success", false, "msg", "The payment was not found.");
        }
        t.addProperty("disputed", c.p("disputed"));
        t.addProperty("remarks", c.p("remarks"));
        BankServer.say("QR payment " + c.p("qrtId") + " marked disputed=" + c.p("disputed") + ": " + c.p("remarks"));
        return Json.o("success", true, "msg", "yes".equals(c.p("disputed")) ? "The payment is marked as disputed." : "The dispute is withdrawn.");
    }
}
