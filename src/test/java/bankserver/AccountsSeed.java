package bankserver;

import com.google.gson.JsonObject;

/**
 * The stand-in bank's state that a test of accounts and cards starts from or checks (the server is shared by all
 * tests of a run, so a test sets what it needs instead of relying on the seed file).
 */
public final class AccountsSeed {

    private AccountsSeed() {
    }

    private static Bank bank() throws java.io.IOException {
        return TestBank.up().bank;
    }

    /** A field of an account or card (by number), e.g. "linked" or "balance". */
    public static String account(String accNo, String field) throws Exception {
        return Bank.s(bank().account(accNo), field);
    }

    /** The number of entries in an account's or card's statement. */
    public static int statementSize(String accNo) throws Exception {
        return bank().account(accNo).getAsJsonArray("txns").size();
    }

    /** Puts an account or card into the app user's list (true) or takes it out (false). */
    public static void link(String accNo, boolean linked) throws Exception {
        bank().account(accNo).addProperty("linked", linked);
    }

    /** A field of a user (by log-in ID), e.g. "appsGroupId". */
    public static String user(String login, String field) throws Exception {
        return Bank.s(bank().user(login), field);
    }

    public static void setUser(String login, String field, String value) throws Exception {
        bank().user(login).addProperty(field, value);
    }

    /** The first entry of a list whose field has the value (e.g. a service request by reference number), or null. */
    public static JsonObject find(String list, String field, String value) throws Exception {
        return bank().find(list, field, value);
    }
}
