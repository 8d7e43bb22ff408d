package bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import static bankserver.Bank.s;

/** Log-in and the user's access: key exchange, log-in and out, devices, registration, passwords, messages. */
final class Access {

    private Access() {
    }

    static void register(BankServer s) {
        s.route("api_key_exchange/keyExchange", BankServer.Mode.RAW, false, null, false, Access::keyExchange);
        s.route("login/userLogin", BankServer.Mode.RAW, false, null, false, Access::userLogin);
        s.route("login/logOut", BankServer.Mode.SESSION, false, "logout", false, Access::logOut);
        s.session("login/biometricRegistration", Access::biometricRegistration);
        s.route("login/changePassword", BankServer.Mode.SESSION, true, "passwordChange", false, Access::changePassword);
        s.session("info_pull/update_security_question", Access::updateSecurityQuestion);
        s.session("info_pull/sync_account", Access::syncAccount);
        s.statik("login/get_device_activation_otp", Access::deviceActivationOtp);
        s.statik("login/verify_device_activation_otp", Access::verifyDeviceActivation);
        s.statik("login/recover_security_question", Access::recoverSecurityQuestion);
        registration(s, "registration/save", Access::registerAccount);
        registration(s, "registration/otp_verification", Access::registerAccountOtp);
        registration(s, "registration/verify_phone", Access::registerCard);
        registration(s, "registration/verify_phone_otp", Access::cardOtp);
        registration(s, "registration/verify_card_pin", Access::registerCardPin);
        registration(s, "password/account_reset", Access::resetByAccount);
        registration(s, "password/account_reset_confirm", Access::resetByAccountOtp);
        registration(s, "password/card_reset", Access::resetByCard);
        registration(s, "password/card_reset_otp_verify", Access::cardOtp);
        registration(s, "password/card_reset_pin_check", Access::resetByCardPin);
        s.session("skyotp/resend_otp", Access::resendOtp);
        s.plain("api_validation/appsUserPasswordPolicy", Access::passwordPolicy);
        s.plain("api_my_message/readMessage", Access::readMessage);
        s.plain("api_reference_number/referenceNumber", Access::referenceNumbers);
    }

    /** Registration and password reset: static key only, and the answer is the whole JSON ({success, ...}). */
    private static void registration(BankServer s, String path, BankServer.Handler h) {
        s.route(path, BankServer.Mode.STATIC, false, null, false, h);
    }

    // ---------------------------------------------------------------- key exchange and log-in

    static JsonObject keyExchange(Call c) {
        BankServer s = c.server;
        Map<String, String> p = s.open(c.params, "post_data", "iv_out", BankServer.STATIC_KEY);
        JsonObject user = c.bank.user(p.get("ebl_sky_id"));
        String device = p.getOrDefault("identifier", "");
        JsonObject row;
        if (version(p.get("v_code")) < version(c.bank.setting("minVersionCode"))) {
            row = Json.o("ISSUCCESS", "N", "REASON", "V0001", "WARNING", "Please update the app: " + c.bank.setting("updateUrl"));
        } else if (user == null) {
            row = Json.o("ISSUCCESS", "N", "REASON", "L0001", "WARNING", "The user ID or password is not correct.");
        } else if (!devices(user).contains(device)) {
            row = Json.o("ISSUCCESS", "N", "REASON", "L0003", "WARNING", "This device is not registered for the user.", "NEW_DEVICE", "1");
        } else {
            String secret = new BigInteger(256, s.random).toString();
            s.sessions.put(device, new BankServer.Session(device, user, s.dh.computeSharedKey(BankServer.PRIME, p.get("dev_ex_key"), secret)));
            row = Json.o("ISSUCCESS", "Y", "SERVEREXKEY", s.dh.generatePublicValue(BankServer.PRIME, BankServer.GENERATOR, secret));
        }
        return s.sealed(BankServer.wrap("keyExchange", false, row), BankServer.STATIC_KEY);
    }

    static JsonObject userLogin(Call c) {
        BankServer s = c.server;
        Map<String, String> out = s.open(c.params, "post_data_out", "iv_out", BankServer.STATIC_KEY);
        String device = out.getOrDefault("imei_no_out", "");
        JsonObject user = c.bank.user(out.get("ebl_sky_id_out"));
        if ("1".equals(out.get("new_device"))) {
            JsonObject row = loginFailed();
            if (user != null && s(user, "password").equals(out.get("password"))) {
                s.pending.put("device:" + device, Json.o("skyId", s(user, "skyId")));
                boolean card = false, deposit = false;
                for (JsonObject a : c.bank.accounts(user)) {
                    card |= "CC".equals(s(a, "accTypeCode"));
                    deposit |= !"CC".equals(s(a, "accTypeCode"));
                }
                row = Json.o("ISSUCCESS", "Y", "NEW_DEVICE_ACTIVATION", "1", "cfId", deposit ? "1" : "0", "clientId", card ? "1" : "0",
                        "prepaidId", "null".equals(s(user, "prepaidId")) ? "0" : "1");
            }
            return s.sealed(BankServer.wrap("ebl365", false, row), BankServer.STATIC_KEY);
        }
        BankServer.Session session = s.sessions.get(device);
        if (session == null || !session.isUser(out.get("ebl_sky_id_out"))) {
            return s.sealed(BankServer.wrap("ebl365", false, loginFailed()), BankServer.STATIC_KEY);
        }
        Map<String, String> in = s.open(c.params, "post_data_in", "iv_in", session.key);
        JsonObject row;
        if (!signedIn(user, device, out.get("biometricFingerPrint"), in.get("password"))) {
            session.loggedIn = false;
            row = loginFailed();
        } else {
            session.loggedIn = true;
            session.tokens.clear();
            row = profile(c.bank, user);
            row.addProperty("ISSUCCESS", "Y");
            row.addProperty("TOKEN", s.renew(session));
            row.addProperty("warningMessage", "");
            row.add("appsSettings", Json.o("sessionTime", c.bank.setting("sessionTime"), "ibftCharge", c.bank.setting("ibftCharge"),
                    "ibftChargeAccount", c.bank.setting("ibftChargeAccount")));
            BankServer.say(s(user, "eblSkyId") + " logged in on device " + device);
        }
        return s.sealed(BankServer.wrap("ebl365", false, row), session.key);
    }

    /** The password, or in fingerprint log-in the key tag registered for this device. */
    private static boolean signedIn(JsonObject user, String device, String biometricTag, String password) {
        if (biometricTag != null && !biometricTag.isEmpty()) {
            JsonObject tags = user.getAsJsonObject("biometricTags");
            return tags != null && biometricTag.equals(s(tags, device));
        }
        return s(user, "password").equals(password);
    }

    /** Fingerprint log-in: keeps the key tag the app made for this user and device. */
    static JsonObject biometricRegistration(Call c) throws Fail {
        if (c.p("biometricFingerPrint").length() < 32) {
            throw new Fail("B0001", "The fingerprint key could not be registered.");
        }
        if (!c.user.has("biometricTags")) {
            c.user.add("biometricTags", new JsonObject());
        }
        c.user.getAsJsonObject("biometricTags").addProperty(c.session.device, c.p("biometricFingerPrint"));
        BankServer.say(s(c.user, "eblSkyId") + " enabled fingerprint log-in on device " + c.session.device);
        return new JsonObject();
    }

    private static JsonObject loginFailed() {
        return Json.o("ISSUCCESS", "N", "REASON", "L0002", "WARNING", "The user ID or password is not correct.");
    }

    private static int version(String code) {
        try {
            return Integer.parseInt(code == null ? "" : code.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static List<String> devices(JsonObject user) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : user.getAsJsonArray("devices")) {
            out.add(e.getAsString());
        }
        return out;
    }

    /** generalInfo and accountInfo as the log-in and the account refreshes read them (every value a string). */
    static JsonObject profile(Bank bank, JsonObject user) {
        JsonArray accounts = new JsonArray();
        for (JsonObject a : bank.accounts(user)) {
            accounts.add(Json.pick(a, "accNo", "accTypeCode", "accName", "branchCode", "branchName", "accCurrency", "accId", "credit", "debit", "type"));
        }
        return Json.o("generalInfo", Json.pick(user, "skyId", "eblSkyId", "cfId", "clientId", "prepaidId", "debitId", "userName", "userEmail",
                "userMobNo1", "userMobNo2", "passwordChangeTms", "isReset", "expiry", "appsGroupId", "billingAddress", "securityQuestion",
                "securityAnswer", "isSecurityQuestionReset"), "accountInfo", accounts);
    }

    static JsonObject logOut(Call c) {
        c.session.loggedIn = false;
        BankServer.say(s(c.user, "eblSkyId") + " logged out");
        return Json.o("WARNING", "You have logged out.", "REASON", "");
    }

    static JsonObject syncAccount(Call c) {
        return profile(c.bank, c.user);
    }

    // ---------------------------------------------------------------- passwords and security question

    static JsonObject changePassword(Call c) throws Fail {
        if (!s(c.user, "password").equals(c.p("old_password"))) {
            throw new Fail("P0002", "The current password is not correct.");
        }
        if (c.p("new_password").equals(c.p("old_password"))) {
            throw new Fail("P0003", "The new password must differ from the current one.");
        }
        checkPolicy(c.bank, c.p("new_password"));
        c.user.addProperty("password", c.p("new_password"));
        c.user.addProperty("passwordChangeTms", String.valueOf(Integer.parseInt(s(c.user, "passwordChangeTms")) + 1));
        c.user.addProperty("isReset", "0");
        c.user.addProperty("expiry", "0");
        return Json.o("REASON", "Your password has been changed.", "WARNING", "");
    }

    static void checkPolicy(Bank bank, String password) throws Fail {
        for (JsonElement e : bank.data.getAsJsonObject("passwordPolicy").getAsJsonArray("validationData")) {
            JsonObject rule = e.getAsJsonObject();
            if (Pattern.compile(s(rule, "rule")).matcher(password).find() != "1".equals(s(rule, "match"))) {
                throw new Fail("P0001", "The new password breaks the rule: " + s(rule, "notification"));
            }
        }
    }

    static JsonObject updateSecurityQuestion(Call c) throws Fail {
        if (!"1".equals(s(c.user, "isSecurityQuestionReset")) && !s(c.user, "securityAnswer").equalsIgnoreCase(c.p("old_security_answer"))) {
            throw new Fail("S0001", "The current security answer is not correct.");
        }
        if (c.p("security_question").isEmpty() || c.p("security_answer").isEmpty()) {
            throw new Fail("S0002", "Please choose a question and give an answer.");
        }
        c.user.addProperty("securityQuestion", c.p("security_question"));
        c.user.addProperty("securityAnswer", c.p("security_answer"));
        c.user.addProperty("isSecurityQuestionReset", "0");
        return new JsonObject();
    }

    static JsonObject passwordPolicy(Call c) {
        return Json.o("validation", Json.a(c.bank.data.getAsJsonObject("passwordPolicy").deepCopy()));
    }

    // ---------------------------------------------------------------- a new device

    static JsonObject deviceActivationOtp(Call c) throws Fail {
        JsonObject user = c.bank.user(c.p("ebl_sky_id_out"));
        JsonObject waiting = c.server.pending.get("device:" + c.p("imei_no_out"));
        if (user == null || waiting == null || !s(waiting, "skyId").equals(s(user, "skyId"))) {
            throw new Fail("D0001", "Please log in with your password on this device first.");
        }
        if (!s(user, "securityQuestion").equals(c.p("security_question")) || !s(user, "securityAnswer").equalsIgnoreCase(c.p("security_answer"))) {
            throw new Fail("D0002", "The security question or answer is not correct.");
        }
        String id = c.server.issueOtp("device:" + c.p("imei_no_out"), user, c.p("otp_channel"), "adding a new device", waiting);
        return Json.o("otpId", id, "otpValue", "");
    }

    static JsonObject verifyDeviceActivation(Call c) throws Fail {
        String device = c.p("imei_no_out");
        JsonObject data;
        try {
            data = c.server.takeOtp(c.p("otpId"), c.p("otp"), "device:" + device);
        } catch (Fail f) {
            // the app reads MSG on every answer when one channel was chosen
            return Json.o("ISSUCCESS", "N", "REASON", f.reason, "WARNING", f.warning, "MSG", f.warning);
        }
        JsonObject user = c.bank.user(s(data, "skyId"));
        user.getAsJsonArray("devices").add(device);
        c.server.pending.remove("device:" + device);
        BankServer.say(s(user, "eblSkyId") + " added device " + device);
        String msg = "Your device has been added. Please log in again.";
        return Json.o("MSG", msg, "msg", msg);
    }

    static JsonObject recoverSecurityQuestion(Call c) {
        JsonObject account = c.bank.account(c.p("account_number"));
        JsonObject user = account == null ? null : c.bank.find("users", "cfId", s(account, "cfId"));
        if (user == null || s(user, "securityQuestion").isEmpty() || !mobile(user, c.p("mobile_number"))) {
            return Json.o("success", "false", "msg", "The account or mobile number does not match our records.");
        }
        BankServer.say("SMS to " + s(user, "userMobNo1") + ": your security question is \"" + s(user, "securityQuestion")
                + "\" and the answer is \"" + s(user, "securityAnswer") + "\"");
        return Json.o("success", "true", "msg", "Your security question and answer have been sent to your mobile number.");
    }

    private static boolean mobile(JsonObject user, String given) {
        String m = given.replaceFirst("^\\+?88", "");
        return !m.isEmpty() && m.equals(s(user, "userMobNo1").replaceFirst("^\\+?88", ""));
    }

    // ---------------------------------------------------------------- registration and password reset (static key only)

    /** The customer owning an account or card whose details match the request. */
    private static JsonObject customer(Call c, JsonObject account) throws Fail {
        JsonObject user = account == null ? null : c.bank.find("users", "cfId", s(account, "cfId"));
        if (user == null || !mobile(user, c.p("mobile_number"))
                || ("CC".equals(s(account, "accTypeCode")) && !expiry(s(account, "expiry"), c.p("expiry")))) {
            throw new Fail("R0001", "The details do not match our records.");
        }
        return user;
    }

    private static boolean expiry(String stored, String given) {
        String[] a = stored.split("-"), b = given.split("-");
        try {
            return b.length == 2 && Integer.parseInt(a[0]) % 100 == Integer.parseInt(b[0]) % 100 && Integer.parseInt(a[1]) == Integer.parseInt(b[1]);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static JsonObject startRegistration(Call c, JsonObject account) throws Fail {
        JsonObject user = customer(c, account);
        if (!s(user, "eblSkyId").isEmpty()) {
            throw new Fail("R0002", "You are already registered. Please log in or reset your password.");
        }
        JsonObject data = Json.o("skyId", s(user, "skyId"), "card", s(account, "accNo"), "question", c.p("security_question"), "answer", c.p("security_answer"));
        return Json.o("success", true, "raId", c.server.issueOtp("reg:" + c.p("identifier"), user, "both", "registration", data), "otp", "");
    }

    static JsonObject registerAccount(Call c) throws Fail {
        JsonObject account = c.bank.account(c.p("account_number"));
        if (account != null && !c.p("customer_id").isEmpty() && !s(account, "cfId").equalsIgnoreCase(c.p("customer_id"))) {
            throw new Fail("R0001", "The details do not match our records.");
        }
        return startRegistration(c, account);
    }

    static JsonObject registerCard(Call c) throws Fail {
        return startRegistration(c, c.bank.account(c.p("card_number")));
    }

    static JsonObject registerAccountOtp(Call c) throws Fail {
        return registered(c, c.server.takeOtp(c.p("raId"), c.p("otp"), "reg:" + c.p("identifier")));
    }

    /** The OTP step of the card flows; the card step that follows finishes them. */
    static JsonObject cardOtp(Call c) throws Fail {
        String id = c.first("raId", "otpId");
        String owner = c.p("raId").isEmpty() ? "reset:" : "reg:";
        c.server.pending.put("card:" + id, c.server.takeOtp(id, c.p("otp"), owner + c.p("identifier")));
        return Json.o("success", true, "msg", "");
    }

    static JsonObject registerCardPin(Call c) throws Fail {
        return registered(c, cardStep(c, c.p("raId")));
    }

    private static JsonObject cardStep(Call c, String id) throws Fail {
        JsonObject data = c.server.pending.remove("card:" + id);
        JsonObject card = c.bank.account(c.p("card_number"));
        if (data == null || card == null || !s(data, "card").equals(s(card, "accNo")) || !expiry(s(card, "expiry"), c.p("expiry"))) {
            throw new Fail("R0003", "The card details do not match. Please start again.");
        }
        return data;
    }

    /** Gives the customer a log-in ID and a temporary password (sent by SMS) and registers this device. */
    private static JsonObject registered(Call c, JsonObject data) {
        JsonObject user = c.bank.find("users", "skyId", s(data, "skyId"));
        String loginId = s(user, "userName").split(" ")[0].toLowerCase() + s(user, "skyId");
        String password = temporaryPassword(c);
        user.addProperty("eblSkyId", loginId);
        user.addProperty("password", password);
        user.addProperty("passwordChangeTms", "0");
        user.addProperty("securityQuestion", s(data, "question"));
        user.addProperty("securityAnswer", s(data, "answer"));
        user.getAsJsonArray("devices").add(c.p("identifier"));
        BankServer.say("SMS to " + s(user, "userMobNo1") + ": welcome! Your user ID is " + loginId + " and your temporary password is " + password);
        return Json.o("success", true, "account", Json.o("eblSkyId", loginId, "skyId", s(user, "skyId")), "msg", "");
    }

    private static String temporaryPassword(Call c) {
        return "Tp@" + String.format("%06d", c.server.random.nextInt(1000000));
    }

    private static JsonObject startReset(Call c, JsonObject account) throws Fail {
        JsonObject user = customer(c, account);
        if (s(user, "eblSkyId").isEmpty() || !s(user, "securityAnswer").equalsIgnoreCase(c.p("security_answer"))) {
            throw new Fail("R0004", "The details do not match our records.");
        }
        String id = c.server.issueOtp("reset:" + c.p("identifier"), user, c.p("otp_channel"), "password reset",
                Json.o("skyId", s(user, "skyId"), "card", s(account, "accNo")));
        return Json.o("success", true, "otpId", id, "otp", "");
    }

    static JsonObject resetByAccount(Call c) throws Fail {
        return startReset(c, c.bank.account(c.p("account_number")));
    }

    static JsonObject resetByCard(Call c) throws Fail {
        return startReset(c, c.bank.account(c.p("card_number")));
    }

    static JsonObject resetByAccountOtp(Call c) throws Fail {
        return reset(c, c.server.takeOtp(c.p("otpId"), c.p("otp"), "reset:" + c.p("identifier")));
    }

    static JsonObject resetByCardPin(Call c) throws Fail {
        return reset(c, cardStep(c, c.p("otpId")));
    }

    private static JsonObject reset(Call c, JsonObject data) {
        JsonObject user = c.bank.find("users", "skyId", s(data, "skyId"));
        String password = temporaryPassword(c);
        user.addProperty("password", password);
        user.addProperty("isReset", "1");
        BankServer.say("SMS to " + s(user, "userMobNo1") + ": your temporary password is " + password);
        return Json.o("success", true, "msg", "A temporary password has been sent to your mobile number.");
    }

    /** Sends an OTP again under the same id (a new code). */
    static JsonObject resendOtp(Call c) throws Fail {
        BankServer.Otp old = c.server.otps.remove(c.p("otpId"));
        if (old == null || !old.owner.equals(c.owner())) {
            throw new Fail("O0002", "The OTP has expired. Please start again.");
        }
        String id = c.server.issueOtp(c.owner(), c.user, c.p("otp_channel"), "your request", old.data);
        c.server.otps.put(c.p("otpId"), c.server.otps.remove(id));
        return Json.o("otp_id", c.p("otpId"));
    }

    // ---------------------------------------------------------------- messages and service request references (plain)

    static JsonObject readMessage(Call c) {
        JsonArray out = new JsonArray();
        for (JsonObject m : c.bank.all("messages")) {
            boolean mine = c.p("message_id").isEmpty() ? (s(m, "skyId").isEmpty() || s(m, "skyId").equals(c.p("sky_id"))) : s(m, "messageId").equals(c.p("message_id"));
            if (mine) {
                out.add(Json.pick(m, "headLine", "creationDtTm", "body"));
            }
        }
        return Json.o("myMessage", out);
    }

    static JsonObject referenceNumbers(Call c) {
        JsonArray out = new JsonArray();
        for (JsonObject r : c.bank.all("serviceRequests")) {
            if (s(r, "skyId").equals(c.p("sky_id"))) {
                out.add(Json.pick(r, "serviceName", "requestDtTm", "referenceNo"));
            }
        }
        return Json.o("referenceNumber", out);
    }
}
