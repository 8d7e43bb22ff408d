package bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static bankserver.Bank.money;
import static bankserver.Bank.num;
import static bankserver.Bank.s;

/** Accounts and cards: balances, statements, adding and removing, limit packages, service requests, deposits. */
final class Accounts {

    private static final DateTimeFormatter DAY = new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern("dd-MMM-yyyy").toFormatter(Locale.US);

    private Accounts() {
    }

    static void register(BankServer s) {
        s.session("info_pull/get_account_summary", Accounts::accountSummary);
        s.session("info_pull/get_account_info", Accounts::accountInfo);
        s.session("api_cards/get_card_balance", Accounts::cardBalance);
        s.session("info_pull/get_transaction_history", Accounts::transactionHistory);
        s.session("info_pull/get_account_statement", Accounts::accountStatement);
        s.session("api_cards/get_card_statement", Accounts::cardStatement);
        s.session("api_cards/get_card_limit", Accounts::cardLimit);
        s.session("api_cards/card_statement_cms", Accounts::cardStatementSummary);
        s.session("api_cards/cardsSummary", Accounts::cardsSummary);
        s.session("info_pull/add_account", Accounts::addAccount);
        s.session("info_pull/add_account_confirm", Accounts::addAccountConfirm);
        s.session("info_pull/add_card", Accounts::addCard);
        s.session("api_cards/add_card_number", Accounts::addCardNumber);
        s.route("api_cards/remove_card", BankServer.Mode.SESSION, true, "apps_user_group", false, Accounts::removeCard);
        s.session("api_cards/apps_user_group", Accounts::limitPackages);
        s.session("api_cards/apps_user_group_save", Accounts::chooseLimitPackage);
        s.session("postapi/get_service_data", Accounts::serviceData);
        s.route("postapi/bankingServiceRequest", BankServer.Mode.SESSION, true, "bankingRequest", true, Accounts::serviceRequest);
        s.session("info_pull/get_standing_instructions", Accounts::standingInstructions);
        s.session("info_pull/si_stop", Accounts::stopStandingInstruction);
        s.session("postapi/standing_request", Accounts::standingRequest);
        s.route("api/get_scheme_products", BankServer.Mode.SESSION_PLAIN_REPLY, true, "get_scheme_products", false, c -> products(c, "schemeProducts"));
        s.route("api/get_fdr_products", BankServer.Mode.SESSION_PLAIN_REPLY, true, "get_fdr_products", false, c -> products(c, "fdrProducts"));
        s.session("fund_transfer/create_scheme", Accounts::createScheme);
        s.session("fund_transfer/create_fdr", Accounts::createFdr);
    }

    // ---------------------------------------------------------------- balances

    static JsonObject accountSummary(Call c) {
        JsonObject summary = new JsonObject();
        for (JsonObject a : c.bank.accounts(c.user)) {
            String code = s(a, "accTypeCode");
            if ("CC".equals(code)) {
                continue; // the core banking summary lists accounts; cards are in the card system (get_card_balance)
            }
            String type = "C".equals(code) || "S".equals(code) ? "s" : code.toLowerCase();
            summary.add(s(a, "accNo"), Json.o("balance", money(num(a, "balance")), "currency", s(a, "accCurrency"), "type", type,
                    "productName", s(a, "productName"), "status", s(a, "status")));
        }
        return Json.o("ACCOUNT_SUMMARY", summary, "DATA", Json.o("ACCOUNT_SUMMARY", summary.deepCopy()));
    }

    static JsonObject accountInfo(Call c) throws Fail {
        JsonObject a = c.own(c.first("accId", "acc_number"));
        JsonObject row = Json.o("ACCOUNT_NUMBER", s(a, "accNo"), "AVAILABLE_BALANCE", money(num(a, "balance")), "CURRENCY_NM", s(a, "accCurrency"),
                "ACC_TITLE", s(a, "accName"), "PRODUCT_NM", s(a, "productName"), "ACC_STATUS_NM", s(a, "status"));
        if (a.has("info")) {
            a.getAsJsonObject("info").entrySet().forEach(e -> row.add(e.getKey(), e.getValue()));
        }
        return Json.o("DATA", Json.a(row));
    }

    private static JsonObject card(Call c) throws Fail {
        JsonObject card = c.own(c.first("accId", "acc_number"));
        if (!"CC".equals(s(card, "accTypeCode"))) {
            throw new Fail("A0004", "This is not a card.");
        }
        return card;
    }

    static JsonObject cardBalance(Call c) throws Fail {
        JsonObject card = card(c);
        double balance = num(card, "balance");
        return Json.o("DATA", Json.a(Json.o("accNo", s(card, "accNo"), "currency", "50", "name", s(card, "accName"),
                        "ledgerBalance", money(balance - num(card, "limit")),
                        // as the card system gives them: the mobile with the country code, the expiry as the month's last day
                        "mobile_no", "88" + s(card, "mobile"), "expiry", java.time.YearMonth.parse(s(card, "expiry")).atEndOfMonth() + " 00:00:00")),
                "CHARGES", Json.o("success", "true", "ctoaCharge", c.bank.setting("ctoaCharge")),
                "BDT_BALANCE", Json.o("availableBalance", money(balance), "holdAmount", "0.00"),
                "USD_BALANCE", Json.o("availableBalance", money(num(card, "usdBalance")), "holdAmount", "0.00"));
    }

    // ---------------------------------------------------------------- statements

    /** The account's movements, newest first, within the dates (dd-MMM-yyyy; empty: no bound). */
    private static List<JsonObject> movements(JsonObject a, String from, String to) {
        LocalDate start = from.isEmpty() ? LocalDate.MIN : LocalDate.parse(from, DAY);
        LocalDate end = to.isEmpty() ? LocalDate.MAX : LocalDate.parse(to, DAY);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a.getAsJsonArray("txns")) {
            LocalDate day = LocalDate.parse(s(e.getAsJsonObject(), "date").substring(0, 10));
            if (!day.isBefore(start) && !day.isAfter(end)) {
                out.add(e.getAsJsonObject());
            }
        }
        Collections.reverse(out);
        return out;
    }

    static JsonObject transactionHistory(Call c) throws Fail {
        JsonObject a = c.own(c.first("accId", "acc_number"));
        JsonArray rows = new JsonArray();
        for (JsonObject t : movements(a, c.p("from_date"), c.p("to_date"))) {
            rows.add(Json.o("ACCOUNT_NO", s(a, "accNo"), "BR_NM", s(a, "branchName"), "TRANS_REF_NO", s(t, "ref"), "TRANS_DT", s(t, "date"),
                    "BALANCE_CCY", money(num(t, "balance")), "NARRATION", s(t, "narration"), "DR_CR", s(t, "drCr"), "AMOUNT_LCY", money(num(t, "amount"))));
        }
        return Json.o("DATA", rows);
    }

    static JsonObject accountStatement(Call c) throws Fail {
        JsonObject a = c.own(c.first("accId", "acc_number"));
        JsonArray rows = new JsonArray();
        for (JsonObject t : movements(a, c.p("from_date"), c.p("to_date"))) {
            rows.add(Json.o("ACCOUNT_NO", s(a, "accNo"), "TRANS_TYPE", "D".equals(s(t, "drCr")) ? "Withdrawal" : "Deposit", "DR_CR", s(t, "drCr"),
                    "TRANS_DT", s(t, "date"), "BALANCE", money(num(t, "balance")), "AMOUNT_LCY", money(num(t, "amount")),
                    "NARRATION", s(t, "narration"), "CURRENCY", s(a, "accCurrency")));
        }
        return Json.o("DATA", rows, "INFO", Json.a(a.has("info") ? a.getAsJsonObject("info").deepCopy() : new JsonObject()));
    }

    static JsonObject cardStatement(Call c) throws Fail {
        JsonObject card = card(c);
        JsonArray rows = new JsonArray();
        for (JsonObject t : movements(card, c.p("from_date"), c.p("to_date"))) {
            String place = s(t, "location").isEmpty() ? "Dhaka" : s(t, "location");
            // the card system's currency codes, as in get_card_balance: 50 BDT (movements booked here), 840 USD
            rows.add(Json.o("Amount", money(num(t, "amount")), "TranTime", s(t, "date"), "Currency", s(t, "currency").isEmpty() ? "50" : s(t, "currency"), "TermName", s(t, "narration"),
                    "TermLocation", place, "PAN", s(card, "accNo"), "TermCountryName", "Bangladesh", "TermCity", place, "TermSICName", "",
                    "TermOwner", s(t, "narration"), "DrCr", s(t, "drCr")));
        }
        return Json.o("DATA", rows, "INFO", Json.a(Json.o("PAN", s(card, "accNo")), Json.o("name", s(card, "accName"))));
    }

    static JsonObject cardLimit(Call c) throws Fail {
        return Json.o("DATA", card(c).getAsJsonArray("limits").deepCopy());
    }

    static JsonObject cardStatementSummary(Call c) throws Fail {
        JsonObject card = card(c);
        double bdt = num(card, "limit") - num(card, "balance");
        double usd = num(card, "usdLimit") - num(card, "usdBalance");
        return Json.o("DATA", Json.o("current_outstanding_bdt", money(bdt), "current_outstanding_usd", money(usd),
                "credit_limit_bdt", money(num(card, "limit")), "credit_limit_usd", money(num(card, "usdLimit")),
                "min_pay_bdt", money(bdt <= 0 ? 0 : Math.max(Math.min(500, bdt), bdt * 0.05)), "min_pay_usd", money(usd <= 0 ? 0 : Math.max(Math.min(10, usd), usd * 0.05)),
                "next_statement_date", s(card, "statementDate"), "due_date", s(card, "dueDate")));
    }

    static JsonObject cardsSummary(Call c) {
        for (JsonObject card : c.bank.accounts(c.user)) {
            if ("CC".equals(s(card, "accTypeCode")) && s(card, "brand").equalsIgnoreCase(c.p("card_type"))) {
                double limit = num(card, "limit"), usdLimit = num(card, "usdLimit");
                return Json.o("generalInfo", Json.o("check", "Y", "cardNumber", s(card, "accNo"), "name", s(card, "accName"), "cardStatus", s(card, "status")),
                        "BDT", Json.o("check", "Y", "limit", money(limit), "outstanding", money(limit - num(card, "balance")), "availableBalance", money(num(card, "balance"))),
                        "USD", Json.o("check", "Y", "limit", money(usdLimit), "outstanding", money(usdLimit - num(card, "usdBalance")), "availableBalance", money(num(card, "usdBalance"))));
            }
        }
        return Json.o("generalInfo", Json.o("check", "N"), "BDT", Json.o("check", "N"), "USD", Json.o("check", "N"));
    }

    // ---------------------------------------------------------------- adding and removing accounts and cards

    /** An account or card of the user's customer record that is not in the app yet. */
    private static JsonObject unlinked(Call c, String number, boolean card) throws Fail {
        JsonObject a = c.bank.account(number);
        // a user with cards only (no customer ID yet) adds an account registered to the same mobile number
        boolean mine = a != null && (Bank.owns(c.user, a) || !card && "null".equals(s(c.user, "cfId")) && s(a, "mobile").equals(s(c.user, "userMobNo1")));
        if (!mine || "CC".equals(s(a, "accTypeCode")) != card) {
            throw new Fail("A0002", "The " + (card ? "card" : "account") + " number was not found for your customer ID.");
        }
        if (a.get("linked").getAsBoolean()) {
            throw new Fail("A0003", "The " + (card ? "card" : "account") + " is already in the app.");
        }
        return a;
    }

    private static void link(Call c, JsonObject a) {
        a.addProperty("linked", true);
        if (!"CC".equals(s(a, "accTypeCode")) && "null".equals(s(c.user, "cfId"))) {
            c.user.addProperty("cfId", s(a, "cfId"));
        }
        if ("CC".equals(s(a, "accTypeCode")) && "null".equals(s(c.user, "clientId"))) {
            c.user.addProperty("clientId", "CL" + s(c.user, "skyId"));
        }
        BankServer.say(s(c.user, "eblSkyId") + " added " + s(a, "accNo"));
    }

    static JsonObject addAccount(Call c) throws Fail {
        JsonObject a = unlinked(c, c.p("account_number"), false);
        if (c.p("otp_channel").isEmpty()) {
            link(c, a);
            return new JsonObject();
        }
        if (!c.p("mobile_number").replaceFirst("^\\+?88", "").equals(s(a, "mobile"))) {
            throw new Fail("A0005", "The mobile number does not match the account.");
        }
        return Json.o("otp_id", c.server.issueOtp(c.owner(), c.user, c.p("otp_channel"), "adding an account", Json.o("accNo", s(a, "accNo"))), "otp_value", "");
    }

    /** The card of an OTP request for adding a card (skyotp/generate with otpType card_add). */
    static JsonObject cardToAdd(Call c) throws Fail {
        JsonObject card = unlinked(c, c.p("card_number"), true);
        String[] want = s(card, "expiry").split("-"), given = c.p("expiry").split("-");
        if (given.length != 2 || !want[0].endsWith(given[0]) || Integer.parseInt(want[1]) != Integer.parseInt(given[1])
                || !c.p("mobile_number").replaceFirst("^\\+?88", "").equals(s(card, "mobile"))) {
            throw new Fail("A0005", "The card details do not match our records.");
        }
        return Json.o("accNo", s(card, "accNo"));
    }

    static JsonObject addAccountConfirm(Call c) throws Fail {
        link(c, unlinked(c, s(c.otp(), "accNo"), false));
        return Access.profile(c.bank, c.user);
    }

    static JsonObject addCard(Call c) throws Fail {
        JsonObject data = c.otp();
        if (!s(data, "accNo").equals(c.p("card_number"))) {
            throw new Fail("A0005", "The card number differs from the one the OTP was sent for.");
        }
        link(c, unlinked(c, s(data, "accNo"), true));
        return Access.profile(c.bank, c.user);
    }

    static JsonObject addCardNumber(Call c) throws Fail {
        JsonObject card = unlinked(c, c.p("card_number"), true);
        link(c, card);
        return Json.o("DATA", Json.o("accountInfo", Json.o("skyId", s(c.user, "skyId"), "accNo", s(card, "accNo"), "accTypeCode", s(card, "accTypeCode"),
                "accName", s(card, "accName"), "accBranchCode", s(card, "branchCode"), "accCurrency", s(card, "accCurrency"),
                "accountInfoID", s(card, "accId"), "credit", s(card, "credit"), "debit", s(card, "debit"), "type", s(card, "type"))));
    }

    static JsonObject removeCard(Call c) throws Fail {
        if (!s(c.user, "password").equals(c.p("password"))) {
            throw new Fail("P0002", "The password is not correct.");
        }
        JsonObject card = c.own(c.p("acc_id"));
        if (!"CC".equals(s(card, "accTypeCode"))) {
            throw new Fail("A0004", "This is not a card.");
        }
        card.addProperty("linked", false);
        if (c.bank.accounts(c.user).stream().noneMatch(a -> "CC".equals(s(a, "accTypeCode")))) {
            c.user.addProperty("clientId", "null"); // no card left: the app offers to add one again
        }
        BankServer.say(s(c.user, "eblSkyId") + " removed card " + s(card, "accNo"));
        return Access.profile(c.bank, c.user);
    }

    // ---------------------------------------------------------------- limit packages and service requests

    static JsonObject limitPackages(Call c) {
        return Json.o("groupInfo", c.bank.list("limitPackages").deepCopy());
    }

    static JsonObject chooseLimitPackage(Call c) throws Fail {
        if (c.bank.find("limitPackages", "appsGroupId", c.p("appsGroupId")) == null) {
            throw new Fail("G0001", "Please choose one of the packages.");
        }
        c.user.addProperty("appsGroupId", c.p("appsGroupId"));
        return new JsonObject();
    }

    static JsonObject serviceData(Call c) throws Fail {
        JsonObject current = c.bank.find("limitPackages", "appsGroupId", s(c.user, "appsGroupId"));
        if (current == null) {
            throw new Fail("G0002", "You have no limit package yet.");
        }
        return Json.o("appsGroupInfo", current.deepCopy(), "appsGroupList", c.bank.list("limitPackages").deepCopy());
    }

    /** Records a request for the bank's staff; its reference number shows in the reference list. */
    static String recordRequest(Call c, String serviceName, JsonObject details) {
        String ref = "SR" + c.bank.nextId();
        JsonObject r = Json.o("skyId", s(c.user, "skyId"), "serviceName", serviceName, "requestDtTm", Bank.now(), "referenceNo", ref, "details", details);
        c.bank.list("serviceRequests").add(r);
        BankServer.say("service request " + ref + " from " + s(c.user, "eblSkyId") + ": " + serviceName + " " + details);
        return ref;
    }

    static JsonObject serviceRequest(Call c) throws Fail {
        String type = c.p("type_code");
        String name;
        if ("0601".equals(type)) {
            JsonObject a = c.own(c.first("accId", "acc_no"));
            if (c.bank.find("branches", "branchCode", c.p("collected_branch")) == null) {
                throw new Fail("Q0001", "Please choose the branch to collect the cheque book from.");
            }
            name = "Cheque Book Requisition (" + c.p("no_of_leaves") + " leaves, " + s(a, "accNo") + ")";
        } else if ("0605".equals(type)) {
            JsonObject book = chequeBook(c.bank, s(c.own(c.p("acc_no")), "accNo"), c.p("cheque_no"));
            if (book == null) {
                throw new Fail("Q0002", "The cheque number does not belong to this account.");
            }
            for (JsonElement e : book.getAsJsonArray("stopped")) {
                if (e.getAsString().equals(c.p("cheque_no"))) {
                    throw new Fail("Q0003", "This cheque is already stopped.");
                }
            }
            book.getAsJsonArray("stopped").add(c.p("cheque_no"));
            name = "Stop Cheque Payment (" + c.p("cheque_no") + ")";
        } else if ("lp".equals(type)) {
            if (c.bank.find("limitPackages", "appsGroupId", c.p("appsGroupId")) == null || c.p("appsGroupId").equals(s(c.user, "appsGroupId"))) {
                throw new Fail("Q0004", "Please choose a package other than your current one.");
            }
            name = "Limit Package Change (to package " + c.p("appsGroupId") + ")";
        } else {
            throw new Fail("Q0005", "Unknown service request.");
        }
        return Json.o("referenceNo", recordRequest(c, name, Json.o("remarks", c.p("remarks"))));
    }

    private static JsonObject chequeBook(Bank bank, String accNo, String chequeNo) {
        try {
            long leaf = Long.parseLong(chequeNo);
            for (JsonObject book : bank.all("chequeBooks")) {
                if (s(book, "accNo").equals(accNo) && leaf >= num(book, "firstLeaf") && leaf <= num(book, "lastLeaf")) {
                    return book;
                }
            }
        } catch (NumberFormatException e) {
            // not a cheque number
        }
        return null;
    }

    // ---------------------------------------------------------------- standing instructions

    static JsonObject standingInstructions(Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject si : c.bank.all("standingInstructions")) {
            if (s(si, "skyId").equals(s(c.user, "skyId"))) {
                list.add(Json.pick(si, "start_pay_date", "inst_amount", "from_acc", "siId", "benf_acc_no", "refNumber", "status", "isCanceled"));
            }
        }
        return Json.o("DATA", Json.o("TOTAL", list.size(), "LIST", list));
    }

    static JsonObject stopStandingInstruction(Call c) throws Fail {
        JsonObject si = c.bank.find("standingInstructions", "siId", c.p("standing_instruction_id"));
        if (si == null || !s(si, "skyId").equals(s(c.user, "skyId")) || "Y".equals(s(si, "isCanceled"))) {
            throw new Fail("I0001", "The standing instruction was not found or is already stopped.");
        }
        si.addProperty("isCanceled", "Y");
        si.addProperty("status", "Stopped");
        return Json.o("data", Json.o("data", Json.o("MESSAGE", "Standing instruction " + s(si, "refNumber") + " has been stopped.").toString()));
    }

    static JsonObject standingRequest(Call c) throws Fail {
        JsonObject from = c.own(c.first("accId", "from_account"));
        double amount = c.amount("inst_amount");
        if (c.p("destination_account").isEmpty() || c.p("start_pay_date").isEmpty() || c.p("inst_term").isEmpty()) {
            throw new Fail("I0002", "Please fill in the destination account, start date and term.");
        }
        String id = c.bank.nextId();
        String ref = "SI" + id;
        c.bank.list("standingInstructions").add(Json.o("skyId", s(c.user, "skyId"), "siId", id, "start_pay_date", c.p("start_pay_date"),
                "inst_amount", money(amount), "from_acc", s(from, "accNo"), "benf_acc_no", c.p("destination_account"), "refNumber", ref,
                "inst_term", c.p("inst_term"), "status", "Active", "isCanceled", "N"));
        recordRequest(c, "Standing Instruction " + ref, Json.o("amount", money(amount)));
        return Json.o("data", Json.o("data", Json.o("REF_NO", ref).toString()));
    }

    // ---------------------------------------------------------------- deposit schemes and fixed deposits

    static JsonObject products(Call c, String list) {
        JsonArray out = new JsonArray();
        for (JsonObject p : c.bank.all(list)) {
            out.add(Json.pick(p, "productId", "productName", "installmentAmount", "termValue"));
        }
        return Json.o("products", out);
    }

    private static int months(Call c) throws Fail {
        String digits = c.p("term").replaceAll("\\D.*$", "");
        if (digits.isEmpty()) {
            throw new Fail("F0001", "Please choose a term.");
        }
        return Integer.parseInt(digits);
    }

    /** Opens a deposit account funded from one of the user's accounts. */
    private static JsonObject openDeposit(Call c, String list, double amount, int months) throws Fail {
        JsonObject product = c.bank.find(list, "productId", c.p("product_code"));
        if (product == null) {
            throw new Fail("F0002", "Please choose a product.");
        }
        if (amount < num(product, "minAmount")) {
            throw new Fail("F0003", "The minimum amount is " + money(num(product, "minAmount")) + ".");
        }
        JsonObject from = c.own(c.p("from_account"));
        c.otp();
        String id = c.bank.nextId();
        JsonObject deposit = Json.o("accId", id, "accNo", "1011070" + String.format("%06d", Integer.parseInt(id)), "cfId", s(c.user, "cfId"),
                "linked", true, "accTypeCode", "D", "accName", s(c.user, "userName"), "branchCode", s(from, "branchCode"), "branchName", s(from, "branchName"),
                "accCurrency", "BDT", "credit", "0", "debit", "0", "type", "0", "productName", s(product, "productName"), "status", "Active",
                "mobile", s(c.user, "userMobNo1"), "balance", new com.google.gson.JsonPrimitive(0), "txns", new JsonArray(),
                "info", Json.o("INSTL_AMT", money(amount), "LST_INST_PAY_DT", Bank.now(), "ACC_MATURITY_DT", LocalDate.now().plusMonths(months) + " 00:00:00"));
        JsonObject transfer = c.pay("06", "oat", from, deposit, s(deposit, "accNo"), amount, "Opening " + s(product, "productName"));
        c.bank.list("accounts").add(deposit);
        return Json.o("accNo", s(deposit, "accNo"), "ref", s(transfer, "transferId"), "rate", num(product, "rate"));
    }

    static JsonObject createScheme(Call c) throws Fail {
        double installment = c.amount("installment_amount");
        int months = months(c);
        JsonObject d = openDeposit(c, "schemeProducts", installment, months);
        double rate = num(d, "rate");
        double maturity = installment * months + installment * rate / 1200 * months * (months + 1) / 2.0;
        return Json.o("ACCNO", s(d, "accNo"), "DATA", Json.o("MATURITY_AMT", money(maturity), "MATURITY_DATE", LocalDate.now().plusMonths(months).toString(),
                "INTEREST_RATE", rate, "REF_NO", s(d, "ref")));
    }

    static JsonObject createFdr(Call c) throws Fail {
        double amount = c.amount("amount");
        int months = months(c);
        JsonObject d = openDeposit(c, "fdrProducts", amount, months);
        double rate = num(d, "rate");
        return Json.o("ACCNO", s(d, "accNo"), "DATA", Json.o("FDR_AMOUNT", money(amount * (1 + rate * months / 1200)), "INT_RATE", rate,
                "MATURITY_DATE", LocalDate.now().plusMonths(months).toString(), "REF_NO", s(d, "ref")));
    }
}
