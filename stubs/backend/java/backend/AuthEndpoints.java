// Part of the backend server's stand-in (see Backend): the CAS lookup and the auth endpoints the app
// calls (login with token issue, logout, password change/forgot/rules, MFA with TOTP, the employee's
// mobile configuration, the company's logo). Employees with their passwords live in data.json
// ("employees"); issued tokens are kept in the "tokens" collection.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class AuthEndpoints {
    /** How long a token lives, in seconds, unless data.json's employee sets "token_lifetime". */
    static final int TOKEN_LIFETIME = 12 * 3600;
    private static final String BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    private AuthEndpoints() {
    }

    static void register(Backend b) {
        Store store = b.store();
        b.route("*", "/cas", req -> cas(b, req));
        b.route("*", "/employee/login", req -> login(store, req));
        b.route("*", "/employee/logout", req -> logout(store, req));
        b.route("*", "/auth/change", req -> changePassword(store, req));
        b.route("*", "/auth/forgot", req -> forgot(store, req));
        b.route("*", "/auth/password/rules", req -> rules(store, req));
        b.route("*", "/mfa/configure", req -> configureMfa(store, req));
        b.route("*", "/mfa/configure/confirm", req -> checkMfa(store, req, true));
        b.route("*", "/mfa/validate", req -> checkMfa(store, req, false));
        b.route("*", "/employee/configuration", req -> configuration(store, req));
        // A company's logo that data.json names by its path here (a file beside data.json) is served
        // from that path, and the company names it by this server's address.
        for (JsonObject company : store.all("companies")) {
            String logo = company.get("mobile_main_logo_url").getAsString();
            if (!logo.startsWith("/")) continue;
            company.addProperty("mobile_main_logo_url", b.url() + logo);
            b.route("GET", logo, req -> Response.bytes("image/png", Files.readAllBytes(new File(Backend.data().getParentFile(), logo.substring(1)).toPath())));
        }
    }

    /** The employee holding a live token issued to that user name, else null; saves the push token sent with it. */
    static JsonObject userForToken(Store store, String username, String token) {
        if (username == null || token == null) return null;
        for (JsonObject t : store.all("tokens")) {
            if (t.get("username").getAsString().equals(username) && t.get("value").getAsString().equals(token)
                    && t.get("expires_at").getAsLong() > System.currentTimeMillis()) {
                return store.find("employees", "username", username);
            }
        }
        return null;
    }

    /** CAS: which API serves this user. */
    private static Response cas(Backend b, Request req) {
        JsonObject employee = checkPassword(b.store(), req.form().get("login"), req.form().get("password"));
        if (employee == null) return Response.error(0, "Invalid Credentials");
        JsonObject uris = new JsonObject();
        uris.addProperty("app_uri", b.url());
        uris.addProperty("iot_uri", b.url() + "/iot");
        JsonArray data = new JsonArray();
        data.add(uris);
        JsonObject body = new JsonObject();
        body.add("data", data);
        return Response.ok(body);
    }

    private static Response login(Store store, Request req) {
        Map<String, String> form = req.form();
        String username = form.containsKey("username") ? form.get("username") : form.get("login");
        JsonObject employee = checkPassword(store, username, form.get("password"));
        if (employee == null) return Response.error(0, "Invalid Credentials");
        String registration = req.header("MESSAGEREGISTRATIONID");
        if (registration != null && !registration.isEmpty()) employee.addProperty("push_token", registration);
        return Response.ok(session(store, employee));
    }

    /** What login answers: a new token with its expiry, the company, the employee and its authentication rules. */
    private static JsonObject session(Store store, JsonObject employee) {
        String username = employee.get("username").getAsString();
        long lifetime = employee.has("token_lifetime") ? employee.get("token_lifetime").getAsLong() : TOKEN_LIFETIME;
        JsonObject issued = new JsonObject();
        issued.addProperty("username", username);
        issued.addProperty("value", UUID.randomUUID().toString());
        issued.addProperty("expires_at", System.currentTimeMillis() + lifetime * 1000);
        store.add("tokens", issued);

        JsonObject token = new JsonObject();
        token.addProperty("value", issued.get("value").getAsString());
        token.addProperty("expires", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(issued.get("expires_at").getAsLong())));
        JsonObject person = new JsonObject();
        for (String key : new String[]{"id", "username", "title", "first_name", "last_name"}) person.add(key, employee.get(key));

        JsonObject body = new JsonObject();
        body.add("token", token);
        body.add("company", store.find("companies", "id", employee.get("company_id").getAsString()));
        body.add("employee", person);
        for (String key : new String[]{"team", "perm_admin", "perm_mobile"}) {
            if (employee.has(key)) body.add(key, employee.get(key));
        }
        JsonObject authentication = new JsonObject();
        JsonObject mfa = employee.getAsJsonObject("mobile_mfa");
        if (mfa != null) {
            JsonObject shown = mfa.deepCopy();
            shown.remove("secret");
            authentication.add("mobile_mfa", shown);
        }
        if (employee.has("password_expiry")) authentication.add("password_expiry", employee.get("password_expiry"));
        authentication.add("permissions", employee.has("permissions") ? employee.get("permissions") : new JsonArray());
        body.add("authentication", authentication);
        return body;
    }

    private static Response logout(Store store, Request req) {
        JsonObject user = req.user();
        if (user == null) return Response.error(0, "Invalid Credentials");
        for (JsonObject t : store.all("tokens")) {
            if (t.get("value").getAsString().equals(req.header("TOKEN"))) store.remove("tokens", t);
        }
        return Response.ok(new JsonObject());
    }

    private static Response changePassword(Store store, Request req) {
        JsonObject user = req.user();
        if (user == null) return Response.error(0, "Invalid Credentials");
        Map<String, String> form = req.form();
        if (!user.get("password").getAsString().equals(form.get("current_password"))) {
            return Response.error(400, "The current password is wrong");
        }
        String problem = breaksRules(rulesFor(store, user), form.get("new_password"));
        if (problem != null) return Response.error(400, problem);
        user.addProperty("password", form.get("new_password"));
        return Response.ok(new JsonObject());
    }

    private static Response forgot(Store store, Request req) {
        JsonObject employee = store.find("employees", "username", req.form().get("username"));
        if (employee == null) return Response.error(404, "No such account");
        JsonObject reset = new JsonObject();
        reset.addProperty("username", employee.get("username").getAsString());
        store.add("password_resets", reset);
        JsonObject body = new JsonObject();
        body.addProperty("sent", true);
        return Response.ok(body);
    }

    private static Response rules(Store store, Request req) {
        String username = req.header("USERNAME");
        JsonObject employee = username == null ? null : store.find("employees", "username", username);
        JsonObject body = new JsonObject();
        body.add("rules", rulesFor(store, employee));
        return Response.ok(body);
    }

    private static JsonObject rulesFor(Store store, JsonObject employee) {
        JsonObject rules = employee == null ? null : store.find("password_rules", "company_id", employee.get("company_id").getAsString());
        return rules != null ? rules : store.all("password_rules").get(0);
    }

    /** The first rule the password breaks, or null. */
    static String breaksRules(JsonObject rules, String password) {
        if (password == null) return "No password";
        String symbols = rules.get("symbols_list").getAsString();
        int caps = 0, digits = 0, marks = 0;
        for (char c : password.toCharArray()) {
            if (Character.isUpperCase(c)) caps++;
            if (Character.isDigit(c)) digits++;
            if (symbols.indexOf(c) >= 0) marks++;
        }
        if (password.length() < rules.get("min_length").getAsInt()) return "The password is too short";
        if (caps < rules.get("min_caps").getAsInt()) return "The password needs more capitals";
        if (digits < rules.get("min_digits").getAsInt()) return "The password needs more digits";
        if (marks < rules.get("min_symbols").getAsInt()) return "The password needs more symbols";
        return null;
    }

    private static Response configureMfa(Store store, Request req) {
        JsonObject user = req.user();
        if (user == null) return Response.error(0, "Invalid Credentials");
        SecureRandom random = new SecureRandom();
        StringBuilder secret = new StringBuilder();
        for (int i = 0; i < 16; i++) secret.append(BASE32.charAt(random.nextInt(32)));
        JsonObject mfa = user.has("mobile_mfa") ? user.getAsJsonObject("mobile_mfa") : new JsonObject();
        mfa.addProperty("pending_secret", secret.toString());
        user.add("mobile_mfa", mfa);
        JsonObject configuration = new JsonObject();
        configuration.addProperty("issuer", "teltalio");
        configuration.addProperty("label", user.get("username").getAsString());
        configuration.addProperty("secret", secret.toString());
        JsonObject body = new JsonObject();
        body.add("configuration", configuration);
        return Response.ok(body);
    }

    /** Checks a TOTP code against the employee's secret (the pending one when confirming a setup). */
    private static Response checkMfa(Store store, Request req, boolean confirming) throws Exception {
        JsonObject user = req.user();
        if (user == null) return Response.error(0, "Invalid Credentials");
        JsonObject mfa = user.getAsJsonObject("mobile_mfa");
        // The app confirms with the same call whether it has just set the authenticator up or not.
        JsonElement secret = mfa == null ? null : mfa.get(confirming && mfa.has("pending_secret") ? "pending_secret" : "secret");
        if (secret == null || !totpMatches(secret.getAsString(), req.form().get("code"), System.currentTimeMillis())) {
            return Response.error(400, "Invalid code");
        }
        if (confirming && mfa.has("pending_secret")) {
            mfa.add("secret", mfa.remove("pending_secret"));
            mfa.addProperty("configured", true);
        }
        return Response.ok(new JsonObject());
    }

    /** RFC 6238: six digits from HMAC-SHA1 over 30-second steps, one step of drift allowed. */
    static boolean totpMatches(String base32Secret, String code, long now) throws Exception {
        if (code == null) return false;
        for (int drift = -1; drift <= 1; drift++) {
            if (totp(base32Secret, now / 30000 + drift).equals(code.trim())) return true;
        }
        return false;
    }

    public static String totp(String base32Secret, long step) throws Exception {
        ByteBuffer key = ByteBuffer.allocate(base32Secret.length() * 5 / 8);
        int buffer = 0, bits = 0;
        for (char c : base32Secret.toUpperCase().toCharArray()) {
            buffer = buffer << 5 | BASE32.indexOf(c);
            bits += 5;
            if (bits >= 8) {
                key.put((byte) (buffer >> (bits - 8)));
                bits -= 8;
            }
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.array(), "HmacSHA1"));
        byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(step).array());
        int offset = hash[hash.length - 1] & 0xf;
        int value = (ByteBuffer.wrap(hash, offset, 4).getInt() & 0x7fffffff) % 1000000;
        return String.format("%06d", value);
    }

    private static Response configuration(Store store, Request req) {
        JsonObject user = req.user();
        if (user == null) return Response.error(0, "Invalid Credentials");
        JsonObject config = store.find("configurations", "company_id", user.get("company_id").getAsString());
        JsonObject body = new JsonObject();
        body.add("employee_mobile_configuration", config);
        return Response.ok(body);
    }

    private static JsonObject checkPassword(Store store, String username, String password) {
        JsonObject employee = username == null ? null : store.find("employees", "username", username);
        if (employee == null || password == null || !employee.get("password").getAsString().equals(password)) return null;
        return employee;
    }
}
