package bankserver;

import com.google.gson.JsonObject;

import java.util.Map;

/** One request: its decrypted parameters, the session's user, and how the answer is named. */
final class Call {

    final BankServer server;
    final Bank bank;
    final Map<String, String> params;
    final BankServer.Session session;
    final JsonObject user;
    final String name;
    /** The name of the answer's array (null: the answer is the whole JSON); asObject: an object instead of an array. */
    String key;
    final boolean asObject;

    Call(BankServer server, Map<String, String> params, BankServer.Session session, String name, BankServer.Route route) {
        this.server = server;
        this.bank = server.bank;
        this.params = params;
        this.session = session;
        this.user = session == null ? null : session.user;
        this.name = name;
        this.key = route.key;
        this.asObject = route.asObject;
    }

    String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    /** The first of the named parameters that is given (callers name one value differently). */
    String first(String... names) {
        for (String n : names) {
            if (!p(n).isEmpty()) {
                return p(n);
            }
        }
        return "";
    }

    double amount(String name) throws Fail {
        try {
            double v = Double.parseDouble(p(name).replace(",", ""));
            if (v > 0) {
                return v;
            }
        } catch (NumberFormatException e) {
            // answered below
        }
        throw new Fail("T0001", "Please enter a valid amount.");
    }

    /** One of the user's own linked accounts or cards. */
    JsonObject own(String key) throws Fail {
        JsonObject a = bank.account(key);
        if (a == null || !Bank.owns(user, a) || !a.get("linked").getAsBoolean()) {
            throw new Fail("A0001", "The account was not found.");
        }
        return a;
    }

    String owner() {
        return "user:" + Bank.s(user, "skyId");
    }

    /** Checks the OTP the request carries (callers name its id and value in several ways). */
    JsonObject otp() throws Fail {
        String id = first("otp_id", "otpId");
        String value = first("otp", "otpValue", "otp_value", "otp_code");
        if (id.isEmpty() || value.isEmpty()) {
            throw new Fail("O0001", "Please enter the OTP.");
        }
        return server.takeOtp(id, value, owner());
    }

    /** Checks the per-transaction and daily limits of the user's limit package for a group (oat, eat, obt, pb). */
    void limit(String group, double amount) throws Fail {
        JsonObject pkg = bank.find("limitPackages", "appsGroupId", Bank.s(user, "appsGroupId"));
        if (pkg == null) {
            throw new Fail("T0004", "Please choose a limit package first.");
        }
        double min = Bank.num(pkg, group + "MinTxnLim");
        double max = Bank.num(pkg, group + "MaxTxnLim");
        if (amount < min || amount > max) {
            throw new Fail("T0005", "The amount must be between " + Bank.money(min) + " and " + Bank.money(max) + ".");
        }
        double today = 0;
        String day = Bank.now().substring(0, 10);
        for (JsonObject t : bank.all("transfers")) {
            if (Bank.s(t, "skyId").equals(Bank.s(user, "skyId")) && group.equals(Bank.s(t, "limitGroup")) && Bank.s(t, "creationDtTm").startsWith(day)) {
                today += Bank.num(t, "amount");
            }
        }
        if (today + amount > Bank.num(pkg, group + "DayTxnLim")) {
            throw new Fail("T0006", "The amount exceeds your daily limit of " + Bank.money(Bank.num(pkg, group + "DayTxnLim")) + ".");
        }
    }

    /** Refuses a debit the account's balance does not cover (a transfer's amount, with any charge). */
    void covers(JsonObject from, double total) throws Fail {
        if (Bank.num(from, "balance") < total) {
            throw new Fail("T0002", "Insufficient balance.");
        }
    }

    /**
     * Moves money from one of the user's accounts: checks the limit and the balance, books the debit and (for an
     * account of this bank) the credit, and records the transfer for the histories.
     */
    JsonObject pay(String trnType, String group, JsonObject from, JsonObject to, String toAccNo, double amount, String narration) throws Fail {
        if (!"1".equals(Bank.s(from, "debit"))) {
            throw new Fail("T0003", "This account can't be debited.");
        }
        limit(group, amount);
        covers(from, amount);
        String id = bank.nextId();
        bank.book(from, -amount, narration, id);
        if (to != null) {
            bank.book(to, amount, narration, id);
        }
        JsonObject transfer = Json.o("transferId", id, "trnType", trnType, "skyId", Bank.s(user, "skyId"), "limitGroup", group,
                "fromAccNo", Bank.s(from, "accNo"), "toAccNo", toAccNo, "amount", Bank.money(amount), "narration", narration,
                "creationDtTm", Bank.now(), "isSuccess", "Y");
        bank.list("transfers").add(transfer);
        BankServer.say(Bank.s(user, "eblSkyId") + " paid " + Bank.money(amount) + " from " + Bank.s(from, "accNo") + " to " + toAccNo + " (" + trnType + ", id " + id + ")");
        return transfer;
    }
}
