package bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The bank's state (users, accounts and cards, beneficiaries, bills, ...), loaded from the seed file; in memory only. */
final class Bank {

    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US);

    final JsonObject data;
    private int seq = 1000;

    Bank(Path file) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    List<JsonObject> all(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(name)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    JsonObject find(String name, String field, String value) {
        for (JsonObject o : all(name)) {
            if (!value.isEmpty() && value.equals(s(o, field))) {
                return o;
            }
        }
        return null;
    }

    String setting(String key) {
        return s(data.getAsJsonObject("settings"), key);
    }

    /** A registered user by log-in ID (any case) or sky ID. */
    JsonObject user(String loginId) {
        for (JsonObject u : all("users")) {
            if (loginId != null && !s(u, "eblSkyId").isEmpty() && (loginId.trim().equalsIgnoreCase(s(u, "eblSkyId")) || loginId.trim().equals(s(u, "skyId")))) {
                return u;
            }
        }
        return null;
    }

    /** The accounts and cards linked to the user's app profile. */
    List<JsonObject> accounts(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : all("accounts")) {
            if (owns(user, a) && a.get("linked").getAsBoolean()) {
                out.add(a);
            }
        }
        return out;
    }

    /** Whether an account or card is the user's: by customer ID (cfId), a card also by the card system's client ID. */
    static boolean owns(JsonObject user, JsonObject a) {
        return s(a, "cfId").equals(s(user, "cfId")) || !s(a, "clientId").isEmpty() && s(a, "clientId").equals(s(user, "clientId"));
    }

    /** Any account or card of the bank, by account ID or number. */
    JsonObject account(String key) {
        for (JsonObject a : all("accounts")) {
            if (!key.isEmpty() && (key.equals(s(a, "accId")) || key.equals(s(a, "accNo")))) {
                return a;
            }
        }
        return null;
    }

    /** Books a movement on an account and adds it to the account's statement. */
    void book(JsonObject account, double delta, String narration, String ref) {
        double balance = num(account, "balance") + delta;
        account.addProperty("balance", balance);
        account.getAsJsonArray("txns").add(Json.o("date", now(), "narration", narration, "amount", money(Math.abs(delta)),
                "drCr", delta < 0 ? "D" : "C", "balance", money(balance), "ref", ref));
    }

    String nextId() {
        return String.valueOf(++seq);
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static double num(JsonObject o, String key) {
        String v = s(o, key).replace(",", "");
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static String now() {
        return LocalDateTime.now().format(STAMP);
    }
}
