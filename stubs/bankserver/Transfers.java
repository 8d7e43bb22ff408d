package bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static bankserver.Bank.money;
import static bankserver.Bank.num;
import static bankserver.Bank.s;

/** OTPs, beneficiaries and the bank lists they use, fund transfers (own, this bank, other banks, cards, wallets), histories. */
final class Transfers {

    private Transfers() {
    }

    static void register(BankServer s) {
        s.session("skyotp/generate", Transfers::generateOtp);
        s.session("beneficiary/get_beneficiary_account", Transfers::beneficiaries);
        s.session("beneficiary/add_beneficiary_account", Transfers::addBeneficiary);
        s.session("beneficiary/delete_beneficiary_account", Transfers::deleteBeneficiary);
        s.session("beneficiary/get_beftn_banks", Transfers::beftnBanks);
        s.session("beneficiary/get_other_bank_branch", Transfers::otherBankBranches);
        s.session("beneficiary/get_ibft_banks", Transfers::ibftBanks);
        s.session("info_pull/get_rtgs_banks", Transfers::rtgsBanks);
        s.session("info_pull/get_rtgs_branches", Transfers::rtgsBranches);
        s.session("beneficiary/get_account_beneficiary_info", Transfers::accountTitle);
        s.session("beneficiary/get_nagad_beneficiary", c -> Json.o("DATA", Json.o("name", s(wallet(c, "nagad"), "name"))));
        s.session("beneficiary/get_upay_beneficiary", c -> Json.o("DATA", Json.o("name", s(wallet(c, "upay"), "name"))));
        s.session("bkash/get_beneficiary_info", Transfers::bkashIds);
        s.session("bkash/get_beneficiary_result", Transfers::bkashName);
        s.session("fund_transfer/own_account_transfer", Transfers::ownTransfer);
        s.session("fund_transfer/beftn", c -> otherBank(c, "08"));
        s.session("fund_transfer/rtgs_fund_transfer", c -> otherBank(c, "12"));
        s.session("fund_transfer/ibft_transfer", Transfers::npsbTransfer);
        s.session("fund_transfer/inter_bank_transfer", c -> "qr_cash_withdrawal".equals(c.p("trn_type")) ? Payments.merchantPayment(c) : withinBank(c, "07", ""));
        s.session("api_cards/card_to_account_transfer", c -> withinBank(c, "", "card_to_account"));
        s.session("api_cards/account_to_card_transfer", c -> withinBank(c, "", "account_to_card"));
        s.session("bkash/fund_transfer", c -> walletTransfer(c, "bkash"));
        s.session("fund_transfer/nagad_transfer", c -> walletTransfer(c, "nagad"));
        s.session("fund_transfer/upay_transfer", c -> walletTransfer(c, "upay"));
        s.session("fund_transfer/get_fund_transfer_list", Transfers::transferList);
        s.session("bkash/get_bkash_history", Transfers::bkashHistory);
        s.session("utility_bill/get_utility_payment_history", Transfers::walletHistory);
    }

    /** Sends an OTP for the request named by service_name (or otpType); adding a card first checks the card. */
    static JsonObject generateOtp(Call c) throws Fail {
        JsonObject data = "card_add".equals(c.p("otpType")) ? Accounts.cardToAdd(c) : Json.o("service", c.p("service_name"), "data", c.p("data"));
        String purpose = c.p("service_name").isEmpty() ? c.p("otpType") : c.p("service_name");
        return Json.o("otp_id", c.server.issueOtp(c.owner(), c.user, c.p("otp_channel"), purpose, data), "otp_value", "");
    }

    // ---------------------------------------------------------------- beneficiaries

    static JsonObject beneficiaries(Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject b : c.bank.all("beneficiaries")) {
            if (s(b, "skyId").equals(s(c.user, "skyId")) && (c.p("trn_type").isEmpty() || c.p("trn_type").equals(s(b, "trnType")))) {
                JsonObject row = Json.pick(b, "accountNumber", "name", "trnType", "accountRegisterId", "rcvrName", "rcvrRtNo", "rcvrBranName",
                        "rcvrDistName", "rcvrBankName", "rrId", "rcvrAddress", "rcvrCity", "rcvrBankId", "ibftAccType");
                row.addProperty("conacteNameAcc", s(b, "name") + " - " + s(b, "accountNumber"));
                row.addProperty("status", "Active");
                list.add(row);
            }
        }
        return Json.o("DATA", list, "SETTINGS", Json.o("rtgs", Json.o("minimum_amount", c.bank.setting("rtgsMinimum"), "maximum_amount", c.bank.setting("rtgsMaximum"))));
    }

    static JsonObject beneficiary(Call c, String id) throws Fail {
        JsonObject b = c.bank.find("beneficiaries", "accountRegisterId", id);
        if (b == null || !s(b, "skyId").equals(s(c.user, "skyId"))) {
            throw new Fail("B0001", "The beneficiary was not found.");
        }
        return b;
    }

    static JsonObject addBeneficiary(Call c) throws Fail {
        // an RTGS beneficiary is kept with the other-bank ones (08): the app lists and pays them as "Beftn/Rtgs"
        String type = "rtgs".equals(c.p("trn_type")) ? "08" : c.p("trn_type");
        String number = c.p("account_no");
        if (number.isEmpty() || c.p("name").isEmpty()) {
            throw new Fail("B0002", "Please give the beneficiary's name and account number.");
        }
        for (JsonObject b : c.bank.all("beneficiaries")) {
            if (s(b, "skyId").equals(s(c.user, "skyId")) && s(b, "trnType").equals(type) && s(b, "accountNumber").equals(number)) {
                throw new Fail("B0003", "This beneficiary is already in your list.");
            }
        }
        String name = c.p("rcvr_name");
        String bank = c.p("rcvr_bank_name");
        if ("07".equals(type) || "05".equals(type)) {
            JsonObject a = c.bank.account(number);
            if (a == null || "CC".equals(s(a, "accTypeCode")) != "05".equals(type)) {
                throw new Fail("B0004", "The account was not found in this bank.");
            }
            name = s(a, "accName");
            bank = "Plannet Bank";
        }
        c.otp();
        String rrId = "";
        for (JsonObject b : c.bank.all("banks")) {
            for (JsonElement e : b.getAsJsonArray("branches")) {
                if (!c.p("rcvr_rt_no").isEmpty() && c.p("rcvr_rt_no").equals(s(e.getAsJsonObject(), "routingNumber"))) {
                    rrId = s(e.getAsJsonObject(), "branchId");
                }
            }
        }
        c.bank.list("beneficiaries").add(Json.o("skyId", s(c.user, "skyId"), "accountRegisterId", c.bank.nextId(), "trnType", type,
                "accountNumber", number, "name", c.p("name"), "rcvrName", name, "rcvrRtNo", c.p("rcvr_rt_no"), "rcvrBranName", c.p("rcvr_brn_name"),
                "rcvrDistName", c.p("rcvr_dist_name"), "rcvrBankName", bank, "rrId", rrId, "rcvrAddress", c.p("rcvr_address"),
                "rcvrCity", c.first("rcvr_city", "rcvr_country"), "rcvrBankId", c.first("rcvr_bank_id", "ibb_id"), "ibftAccType", c.p("ibft_type")));
        BankServer.say(s(c.user, "eblSkyId") + " added beneficiary " + c.p("name") + " (" + number + ")");
        return new JsonObject();
    }

    static JsonObject deleteBeneficiary(Call c) throws Fail {
        c.bank.list("beneficiaries").remove(beneficiary(c, c.p("beneficary_id")));
        return new JsonObject();
    }

    // ---------------------------------------------------------------- other banks, wallets and account titles

    static JsonObject beftnBanks(Call c) {
        JsonArray out = new JsonArray();
        c.bank.all("banks").forEach(b -> out.add(Json.pick(b, "bankName", "bankId")));
        return Json.o("DATA", out);
    }

    static JsonObject otherBankBranches(Call c) {
        JsonArray out = new JsonArray();
        for (JsonObject b : c.bank.all("banks")) {
            if (s(b, "bankName").equals(c.p("bank_name"))) {
                for (JsonElement e : b.getAsJsonArray("branches")) {
                    JsonObject br = e.getAsJsonObject();
                    out.add(Json.o("distName", s(br, "distName"), "brnName", s(br, "branchName"), "bankName", s(b, "bankName"),
                            "routingNumber", s(br, "routingNumber"), "rrId", s(br, "branchId")));
                }
            }
        }
        return Json.o("DATA", out);
    }

    static JsonObject ibftBanks(Call c) {
        JsonArray out = new JsonArray();
        for (JsonObject b : c.bank.all("banks")) {
            JsonObject row = Json.pick(b, "ibbId", "accountLength", "accountBins", "accountStartsWith", "cardBinList", "allowedCardsArray");
            row.addProperty("name", s(b, "bankName"));
            out.add(row);
        }
        return Json.o("DATA", out);
    }

    static JsonObject rtgsBanks(Call c) {
        return beftnBanks(c);
    }

    static JsonObject rtgsBranches(Call c) {
        JsonArray out = new JsonArray();
        JsonObject b = c.bank.find("banks", "bankId", c.p("bankId"));
        if (b != null) {
            for (JsonElement e : b.getAsJsonArray("branches")) {
                JsonObject br = e.getAsJsonObject();
                out.add(Json.o("branchName", s(br, "branchName"), "branchRoutingNumber", s(br, "routingNumber"), "branchId", s(br, "branchId")));
            }
        }
        return Json.o("DATA", out);
    }

    /** The title of an account (account_no) or card (card_no) of this bank. */
    static JsonObject accountTitle(Call c) throws Fail {
        boolean card = c.p("account_no").isEmpty();
        if (card) {
            c.key = "get_card_beneficiary_info";
        }
        JsonObject a = c.bank.account(c.first("account_no", "card_no"));
        if (a == null || "CC".equals(s(a, "accTypeCode")) != card) {
            throw new Fail("B0004", "The " + (card ? "card" : "account") + " was not found in this bank.");
        }
        return Json.o("DATA", Json.o("ACC_TITLE", s(a, "accName")));
    }

    /** The wallet of a mobile financial service (the stand-in for bKash, Nagad and Upay's directories). */
    static JsonObject wallet(Call c, String provider) throws Fail {
        for (JsonObject w : c.bank.all("wallets")) {
            if (s(w, "provider").equals(provider) && s(w, "mobile").equals(c.p("mobile_no"))) {
                return w;
            }
        }
        throw new Fail("M0001", "The number has no " + provider + " account.");
    }

    static JsonObject bkashIds(Call c) throws Fail {
        JsonObject w = wallet(c, "bkash");
        return Json.o("DATA", Json.o("bkashId", s(w, "bkashId")), "TLDATA", Json.o("bkashId", s(w, "tlId")));
    }

    static JsonObject bkashName(Call c) throws Fail {
        JsonObject w = c.bank.find("wallets", "bkashId", c.p("bkash_id"));
        if (w == null || !s(w, "tlId").equals(c.p("bkash_id_tl"))) {
            throw new Fail("M0001", "The bKash account was not found.");
        }
        return Json.o("kycInformation", Json.o("fullName", s(w, "name")), "productInfo", Json.o("success", true, "msg", ""));
    }

    // ---------------------------------------------------------------- transfers

    static JsonObject ownTransfer(Call c) throws Fail {
        JsonObject from = c.own(c.p("from_account"));
        JsonObject to = c.own(c.p("to_account"));
        if (from == to || !"1".equals(s(to, "credit"))) {
            throw new Fail("T0007", "Please choose another account to transfer to.");
        }
        JsonObject t = c.pay("06", "oat", from, to, s(to, "accNo"), c.amount("amount"), c.p("narration"));
        return Json.o("DATA", Json.o("BATCH_NO", s(t, "transferId"), "TRANSACTION_DATE", s(t, "creationDtTm")));
    }

    /** BEFTN (08) and RTGS (12) transfers to a saved beneficiary of another bank. */
    static JsonObject otherBank(Call c, String type) throws Fail {
        JsonObject from = c.own(c.p("from_account"));
        JsonObject b = beneficiary(c, c.p("accountRegisterId"));
        double amount = c.amount("amount");
        if ("12".equals(type) && (amount < Double.parseDouble(c.bank.setting("rtgsMinimum")) || amount > Double.parseDouble(c.bank.setting("rtgsMaximum")))) {
            throw new Fail("T0008", "An RTGS transfer must be between " + c.bank.setting("rtgsMinimum") + " and " + c.bank.setting("rtgsMaximum") + ".");
        }
        c.otp();
        JsonObject t = c.pay(type, "obt", from, null, s(b, "accountNumber"), amount, c.p("narration"));
        receiver(t, b);
        return Json.o("DATA", Json.o("REF_NO", s(t, "transferId")));
    }

    private static void receiver(JsonObject transfer, JsonObject beneficiary) {
        transfer.addProperty("rcvrBankName", s(beneficiary, "rcvrBankName"));
        transfer.addProperty("rcvrName", s(beneficiary, "rcvrName"));
        transfer.addProperty("rcvrRtNo", s(beneficiary, "rcvrRtNo"));
    }

    static JsonObject npsbTransfer(Call c) throws Fail {
        JsonObject from = c.own(c.p("from_account"));
        JsonObject b = beneficiary(c, c.p("accountRegisterId"));
        double amount = c.amount("amount");
        // the NPSB charge (as the log-in's appsSettings tell the app): ibftCharge, plus ibftChargeAccount from an account
        double charge = Double.parseDouble(c.bank.setting("ibftCharge"))
                + ("credit_card".equals(c.p("account_type")) ? 0 : Double.parseDouble(c.bank.setting("ibftChargeAccount")));
        c.otp();
        c.covers(from, amount + charge);
        JsonObject t = c.pay("ibft", "obt", from, null, s(b, "accountNumber"), amount, c.p("narration"));
        c.bank.book(from, -charge, "NPSB transfer charge", s(t, "transferId"));
        receiver(t, b);
        return Json.o("TRANSFER_ID", s(t, "transferId"), "DATA", Json.o("TRANSFER_ID", s(t, "transferId")));
    }

    /** A transfer between accounts and cards of this bank (07: to an account; or card to account, account to card). */
    static JsonObject withinBank(Call c, String type, String category) throws Fail {
        JsonObject from = c.own(c.first("from_card", "from_account"));
        JsonObject to = c.bank.account(c.first("to_card", "to_account"));
        if (to == null || to == from || !"1".equals(s(to, "credit"))) {
            throw new Fail("T0009", "The account to transfer to was not found in this bank.");
        }
        double amount = c.amount("amount");
        // a card to account transfer costs ctoaCharge per cent of the amount (get_card_balance's CHARGES)
        double charge = "card_to_account".equals(category) ? amount * Double.parseDouble(c.bank.setting("ctoaCharge")) / 100 : 0;
        c.otp();
        c.covers(from, amount + charge);
        JsonObject t = c.pay(type, "eat", from, to, s(to, "accNo"), amount, c.p("narration"));
        if (charge > 0) {
            c.bank.book(from, -charge, "Card to account transfer charge", s(t, "transferId"));
        }
        t.addProperty("transactionCategory", category);
        t.addProperty("rcvrBankName", "Plannet Bank");
        t.addProperty("rcvrName", s(to, "accName"));
        return Json.o("TRANSFER_ID", s(t, "transferId"), "DATA", Json.o("BALANCE", money(num(from, "balance"))));
    }

    /** A transfer to a bKash, Nagad or Upay wallet. */
    static JsonObject walletTransfer(Call c, String provider) throws Fail {
        JsonObject w = wallet(c, provider);
        JsonObject from = c.own(c.p("from_acc"));
        double amount = c.amount("amount");
        c.otp();
        JsonObject t = c.pay(provider, "pb", from, null, s(w, "mobile"), amount, c.p("narration"));
        t.addProperty("rcvrName", s(w, "name"));
        if ("bkash".equals(provider)) {
            return Json.o("bkashFtResponse", Json.o("success", true, "msg", "Transfer successful", "transactionId", s(t, "transferId")),
                    "reversalResponse", Json.o("success", false));
        }
        return Json.o("DATA", Json.o("transferId", s(t, "transferId"), "success", true));
    }

    // ---------------------------------------------------------------- histories

    /** The user's transfers of a type, newest first. */
    static List<JsonObject> transfers(Call c, String type, String category) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : c.bank.all("transfers")) {
            if (s(t, "skyId").equals(s(c.user, "skyId")) && s(t, "trnType").equals(type) && (category.isEmpty() || category.equals(s(t, "transactionCategory")))) {
                out.add(t);
            }
        }
        Collections.reverse(out);
        return out;
    }

    /** The part of a history the request asks for (offset and limit; empty: from the start, all). */
    private static List<JsonObject> page(Call c, List<JsonObject> all) {
        int offset = c.p("offset").isEmpty() ? 0 : Integer.parseInt(c.p("offset"));
        int limit = c.p("limit").isEmpty() ? all.size() : Integer.parseInt(c.p("limit"));
        return all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size()));
    }

    static JsonObject transferList(Call c) {
        List<JsonObject> all = transfers(c, c.p("trnType"), c.p("transactionCategory"));
        JsonArray list = new JsonArray();
        for (JsonObject t : page(c, all)) {
            list.add(Json.pick(t, "fromAccNo", "toAccNo", "amount", "transferId", "narration", "creationDtTm", "isSuccess",
                    "rcvrBankName", "rcvrName", "rcvrRtNo", "merchantCategory", "merchantName"));
        }
        return Json.o("DATA", Json.o("TOTAL", all.size(), "LIST", list));
    }

    static JsonObject bkashHistory(Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject t : transfers(c, "bkash", "")) {
            list.add(Json.o("creationDtTm", s(t, "creationDtTm"), "amount", s(t, "amount"), "fromAccNo", s(t, "fromAccNo"), "phoneNo", s(t, "toAccNo"),
                    "transactionCode", s(t, "transferId"), "bkashSuccess", "Y", "isReversed", "N"));
        }
        return Json.o("DATA", Json.o("TOTAL", list.size(), "LIST", list));
    }

    static JsonObject walletHistory(Call c) {
        List<JsonObject> all = transfers(c, c.p("utility").toLowerCase(), "");
        JsonArray list = new JsonArray();
        for (JsonObject t : page(c, all)) {
            list.add(Json.o("created", s(t, "creationDtTm"), "bpt_amount", s(t, "amount"), "bpt_from_ac", s(t, "fromAccNo"),
                    "request_data", Json.o("mobileNo", s(t, "toAccNo"), "trnReference", s(t, "transferId")).toString(), "bpt_success", "Y", "isReverse", "N"));
        }
        return Json.o("DATA", list);
    }
}
