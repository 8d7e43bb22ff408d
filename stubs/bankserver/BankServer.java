package bankserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.config.AppConfig;
import crypto.CryptoHelper;
import crypto.KeyExchange;

/**
 * Stand-in for the bank's server, which can't be had: a plain HTTP server on 127.0.0.1 (default port 8089, where
 * AppConfig.baseUrl points) that speaks the app's envelope and does the banking work on its own state.
 * <ul>
 * <li>key exchange: real Diffie-Hellman (crypto.KeyExchange); the shared key is kept per device identifier;</li>
 * <li>later calls: post_data_out/iv_out under the static key (AppConfig.aesKey), post_data_in/iv_in under the shared
 * key, the token checked and renewed on every call (REASON C0001 when unknown or the session idled out); the answer is
 * {"response","iv"} whose plain text holds an array named after the URL's last path segment;</li>
 * <li>pre-login calls use the static key only; the public information calls answer plain JSON.</li>
 * </ul>
 * The state is seeded from stubs/bankserver/bank-data.json (system property bankserver.data overrides it) and lives
 * in memory. OTPs, temporary passwords and other SMS / e-mail texts are printed on the console.
 * Start it with {@link #main} or in-process with {@link #start(int)} and {@link #stop()}.
 */
public class BankServer {

    public static final int DEFAULT_PORT = 8089;
    static final String STATIC_KEY = AppConfig.aesKey;
    static final String PRIME = AppConfig.dhPrime;
    static final String GENERATOR = "5";

    /** How a call is wrapped: plain JSON, the static key only, the two-layer session envelope, or by the handler. */
    enum Mode { PLAIN, STATIC, SESSION, SESSION_PLAIN_REPLY, RAW }

    interface Handler {
        JsonObject handle(Call c) throws Fail;
    }

    /** A call: its envelope, whether the token is checked, and the answer's name (null: the answer is the whole JSON). */
    static final class Route {
        final Mode mode;
        final boolean token;
        final String key;
        final boolean asObject;
        final Handler handler;

        Route(Mode mode, boolean token, String key, boolean asObject, Handler handler) {
            this.mode = mode;
            this.token = token;
            this.key = key;
            this.asObject = asObject;
            this.handler = handler;
        }
    }

    /** One device's session: the user, the Diffie-Hellman key and the rolling token. */
    static final class Session {
        final String device;
        final JsonObject user;
        final String key;
        /** The tokens issued last, newest first: requests a screen sends side by side may carry any of them. */
        final Deque<String> tokens = new ArrayDeque<>();
        long lastUse;
        boolean loggedIn;

        Session(String device, JsonObject user, String key) {
            this.device = device;
            this.user = user;
            this.key = key;
        }

        boolean isUser(String loginId) {
            return loginId != null && (loginId.equalsIgnoreCase(Bank.s(user, "eblSkyId")) || loginId.equals(Bank.s(user, "skyId")));
        }
    }

    /** An OTP: the expected text, whose it is, what it carries and when it was sent; it is checked once. */
    static final class Otp {
        final String code;
        final String owner;
        final JsonObject data;
        final long created = System.currentTimeMillis();

        Otp(String code, String owner, JsonObject data) {
            this.code = code;
            this.owner = owner;
            this.data = data;
        }
    }

    final Bank bank;
    final CryptoHelper crypto = new CryptoHelper();
    final KeyExchange dh = new KeyExchange();
    final SecureRandom random = new SecureRandom();
    final Map<String, Route> routes = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, Otp> otps = new HashMap<>();
    final Map<String, JsonObject> pending = new HashMap<>();
    private int otpSeq = 100;
    private HttpServer http;

    BankServer(Bank bank) {
        this.bank = bank;
        Access.register(this);
        Accounts.register(this);
        Transfers.register(this);
        Payments.register(this);
        Info.register(this);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        say("listening on http://127.0.0.1:" + port + "/ (stop with Ctrl+C)");
    }

    /** Starts a server with a fresh state from the seed file; port 0 picks a free port. */
    public static BankServer start(int port) throws IOException {
        Path data = Paths.get(System.getProperty("bankserver.data", "stubs/bankserver/bank-data.json"));
        BankServer server = new BankServer(new Bank(data));
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    static void say(String text) {
        System.out.println("[bank-server] " + text);
    }

    // ---------------------------------------------------------------- routes

    private static String segment(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    void plain(String path, Handler h) {
        route(path, Mode.PLAIN, false, null, false, h);
    }

    void statik(String path, Handler h) {
        route(path, Mode.STATIC, false, segment(path), false, h);
    }

    void session(String path, Handler h) {
        route(path, Mode.SESSION, true, segment(path), false, h);
    }

    void route(String path, Mode mode, boolean token, String key, boolean asObject, Handler h) {
        routes.put(path, new Route(mode, token, key, asObject, h));
    }

    // ---------------------------------------------------------------- HTTP and the envelope

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        Route route = routes.get(path);
        int status = 200;
        String out;
        if (route == null) {
            status = 404;
            out = "{}";
        } else {
            try {
                Map<String, String> form = new LinkedHashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), form);
                parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), form);
                out = dispatch(route, path, form);
            } catch (RuntimeException e) {
                say("bad request to " + path + ": " + e);
                status = 400;
                out = "{}";
            }
        }
        byte[] body = ascii(out).getBytes(StandardCharsets.ISO_8859_1);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private String dispatch(Route route, String path, Map<String, String> form) {
        String name = segment(path);
        switch (route.mode) {
            case PLAIN:
            case RAW:
                return reply(route, new Call(this, form, null, name, route)).toString();
            case STATIC:
                return seal(reply(route, new Call(this, open(form, "post_data_out", "iv_out", STATIC_KEY), null, name, route)), STATIC_KEY);
            default:
                Map<String, String> outer = open(form, "post_data_out", "iv_out", STATIC_KEY);
                Session s = sessions.get(outer.get("imei_no_out"));
                if (s == null || !s.isUser(outer.get("ebl_sky_id_out"))) {
                    // the app reads every answer of a session call with its shared key: the device's key if known
                    return seal(wrap(route.key, route.asObject, sessionEnded()), s == null ? STATIC_KEY : s.key);
                }
                Call c = new Call(this, open(form, "post_data_in", "iv_in", s.key), s, name, route);
                long idle = System.currentTimeMillis() - s.lastUse;
                if (idle > 1000L * Long.parseLong(bank.setting("sessionTime"))) {
                    s.loggedIn = false;
                }
                if (!s.loggedIn || route.token && !s.tokens.contains(c.p("token"))) {
                    return seal(wrap(route.key, route.asObject, sessionEnded()), s.key);
                }
                if (route.mode == Mode.SESSION_PLAIN_REPLY) {
                    s.lastUse = System.currentTimeMillis();
                    return reply(route, c).toString();
                }
                JsonObject row = reply(route, c);
                row.addProperty("TOKEN", renew(s));
                return seal(wrap(c.key, c.asObject, row), s.key);
        }
    }

    /** Runs the handler; a Fail becomes the failure row the caller reads. */
    private JsonObject reply(Route route, Call c) {
        JsonObject row;
        try {
            row = route.handler.handle(c);
            if (c.key != null && route.mode != Mode.RAW && route.mode != Mode.SESSION_PLAIN_REPLY && !row.has("ISSUCCESS")) {
                row.addProperty("ISSUCCESS", "Y");
            }
        } catch (Fail f) {
            say(c.name + " refused: " + f.warning);
            row = c.key == null ? Json.o("success", false, "msg", f.warning) : Json.o("ISSUCCESS", "N", "REASON", f.reason, "WARNING", f.warning);
        }
        return c.key == null || route.mode != Mode.STATIC ? row : wrap(c.key, c.asObject, row);
    }

    private static JsonObject sessionEnded() {
        return Json.o("ISSUCCESS", "N", "REASON", "C0001", "WARNING", "Your session has ended. Please log in again.", "TOKEN", "");
    }

    static JsonObject wrap(String key, boolean asObject, JsonObject row) {
        JsonObject out = new JsonObject();
        if (asObject) {
            out.add(key, row);
        } else {
            out.add(key, Json.a(row));
        }
        return out;
    }

    String renew(Session s) {
        s.tokens.addFirst(hex(16));
        while (s.tokens.size() > 5) {
            s.tokens.removeLast();
        }
        s.lastUse = System.currentTimeMillis();
        return s.tokens.getFirst();
    }

    Map<String, String> open(Map<String, String> form, String dataField, String ivField, String key) {
        String cipher = form.get(dataField);
        String iv = form.get(ivField);
        if (cipher == null || iv == null) {
            throw new IllegalStateException("missing " + dataField + " or " + ivField);
        }
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(crypto.decrypt(cipher, key, crypto.ivFromString(iv)), params);
        return params;
    }

    String seal(JsonObject body, String key) {
        return sealed(body, key).toString();
    }

    JsonObject sealed(JsonObject body, String key) {
        javax.crypto.spec.IvParameterSpec iv = crypto.generateIv();
        return Json.o("response", crypto.encrypt(body.toString(), key, iv), "iv", crypto.getIvString());
    }

    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        try {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(k, v);
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app reads answers as ISO-8859-1: characters beyond ASCII travel as JSON escapes. */
    private static String ascii(String json) {
        StringBuilder sb = new StringBuilder(json.length());
        for (char ch : json.toCharArray()) {
            if (ch < 128) {
                sb.append(ch);
            } else {
                sb.append(String.format("\\u%04x", (int) ch));
            }
        }
        return sb.toString();
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- OTPs (the console is the SMS gateway and the mail server)

    /** Sends a new OTP over the channel ("sms", "email" or "both": then the SMS code followed by the e-mail code). */
    String issueOtp(String owner, JsonObject contact, String channel, String purpose, JsonObject data) {
        String sms = String.format("%06d", random.nextInt(1000000));
        String mail = String.format("%06d", random.nextInt(1000000));
        String id = String.valueOf(++otpSeq);
        String expected = "email".equals(channel) ? mail : "both".equals(channel) ? sms + mail : sms;
        if (!"email".equals(channel)) {
            say("SMS to " + Bank.s(contact, "userMobNo1") + ": your OTP for " + purpose + " is " + sms + " (otp id " + id + ")");
        }
        if ("email".equals(channel) || "both".equals(channel)) {
            say("E-mail to " + Bank.s(contact, "userEmail") + ": your OTP for " + purpose + " is " + mail + " (otp id " + id + ")");
        }
        otps.put(id, new Otp(expected, owner, data));
        return id;
    }

    /** Checks an OTP once: right or wrong, it can't be used again. */
    JsonObject takeOtp(String id, String value, String owner) throws Fail {
        Otp otp = otps.remove(id);
        if (otp == null || !otp.owner.equals(owner) || System.currentTimeMillis() - otp.created > 5 * 60 * 1000L) {
            throw new Fail("O0002", "The OTP has expired. Please request a new one.");
        }
        if (!otp.code.equals(value.trim())) {
            throw new Fail("O0001", "The OTP is not correct.");
        }
        return otp.data;
    }
}
