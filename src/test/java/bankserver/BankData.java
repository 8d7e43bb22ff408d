package bankserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;

/** The stand-in bank's state as it is now, for checks no screen of the app shows (e.g. "productRequests"). */
public final class BankData {

    private BankData() {
    }

    public static List<JsonObject> all(String list) throws IOException {
        return TestBank.up().bank.all(list);
    }
}
