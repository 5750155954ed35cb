// Stand-in for the app's cloud API, which cannot be had here: accounts, profiles, family members and e-mail codes.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Accounts as the cloud keeps them. Passwords are stored exactly as the app sends them (it hashes them
 * itself), so login compares the two strings. Verification codes are generated here and "mailed" by keeping
 * the last one per address, which tests read through {@link CloudServer#lastCode(String)}.
 *
 * <p>Error codes, as the app's screens read them: 1007 wrong code, 1008 e-mail not registered, 2000 account
 * already registered, 2002 account does not exist, 2003 wrong password, 2007 e-mail already verified.
 */
final class Accounts {
    /** Request keys that describe the calling app, not the profile. */
    private static final Set<String> META = Set.of("id", "appId", "appVer", "phoneName", "phoneSystem", "App_name", "lang");

    /** One account: its id (the app's webId) and its profile fields as last set. */
    static final class Account {
        final int id;
        final JsonObject f = new JsonObject();

        Account(int id) {
            this.id = id;
        }

        String account() {
            return str(f, "account", "");
        }

        int mainId() {
            return f.has("mainId") ? f.get("mainId").getAsInt() : 0;
        }
    }

    private final CloudServer server;
    private final Map<Integer, Account> byId = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 10001;

    Accounts(CloudServer server) {
        this.server = server;
    }

    Account get(int id) {
        return byId.get(id);
    }

    Account find(String account) {
        if (account == null || account.isEmpty()) {
            return null;
        }
        for (Account a : byId.values()) {
            if (a.account().equalsIgnoreCase(account.trim())) {
                return a;
            }
        }
        return null;
    }

    String lastCode(String email) {
        return codes.get(email.trim().toLowerCase());
    }

    // ---- routes ----

    /** user/exist: data is true when the account is registered. */
    JsonObject exist(Req r) {
        return CloudServer.ok(new JsonPrimitive(find(str(r.obj(), "account", null)) != null));
    }

    /** user/register: a new e-mail account with the password hash the app sent. */
    JsonObject register(Req r) {
        JsonObject body = r.obj();
        String account = str(body, "account", "").trim();
        if (account.isEmpty()) {
            return CloudServer.fail(1008, "an e-mail address is needed");
        }
        if (find(account) != null) {
            return CloudServer.fail(2000, "this e-mail address is already registered");
        }
        Account a = create(account, str(body, "password", ""));
        return CloudServer.okText(loginData(a));
    }

    /** user/registerTourist: an account named "tourist:..." with an empty password. */
    JsonObject registerTourist(Req r) {
        long n = server.now();
        while (find("tourist:" + n) != null) {
            n++;
        }
        return CloudServer.okText(loginData(create("tourist:" + n, "")));
    }

    /** user/login/passwd: the password must equal the stored one. */
    JsonObject login(Req r) {
        JsonObject body = r.obj();
        Account a = find(str(body, "account", null));
        if (a == null) {
            return CloudServer.fail(2002, "this account does not exist");
        }
        if (!str(a.f, "password", "").equals(str(body, "password", ""))) {
            return CloudServer.fail(2003, "wrong password");
        }
        return CloudServer.okText(loginData(a));
    }

    /** user/get?id */
    JsonObject getUser(Req r) {
        Account a = get(r.qInt("id", 0));
        return a == null ? CloudServer.fail(2002, "this account does not exist") : CloudServer.okText(loginData(a));
    }

    /** user/set: stores every profile key sent; a new account name must be free and must be verified again. */
    JsonObject set(Req r) {
        JsonObject body = r.obj();
        Account a = get(body.has("id") ? body.get("id").getAsInt() : 0);
        if (a == null) {
            return CloudServer.fail(2002, "this account does not exist");
        }
        if (body.has("account")) {
            String account = body.get("account").getAsString().trim();
            Account other = find(account);
            if (other != null && other != a) {
                return CloudServer.fail(2000, "this e-mail address is already registered");
            }
            if (!account.equalsIgnoreCase(a.account())) {
                a.f.addProperty("verify", 0);
            }
        }
        copyProfile(body, a);
        return CloudServer.ok();
    }

    /** user2/sendCode: a sign-up code for an address that is not registered yet. */
    JsonObject sendCode(Req r) {
        String email = str(r.obj(), "email", "").trim();
        if (find(email) != null) {
            return CloudServer.fail(2000, "this e-mail address is already registered");
        }
        newCode(email);
        return CloudServer.ok();
    }

    /** user/sendVerify: a code that confirms a registered address. */
    JsonObject sendVerify(Req r) {
        String email = str(r.obj(), "email", "").trim();
        Account a = find(email);
        if (a == null) {
            return CloudServer.fail(1008, "this e-mail address is not registered");
        }
        if (a.f.has("verify") && a.f.get("verify").getAsInt() == 1) {
            return CloudServer.fail(2007, "this e-mail address is already verified");
        }
        newCode(email);
        return CloudServer.ok();
    }

    /** user/verify?account&appId&code: the code must be the last one sent to the account. */
    JsonObject verify(Req r) {
        Account a = find(r.q("account"));
        if (a == null) {
            return CloudServer.fail(2002, "this account does not exist");
        }
        String code = r.q("code");
        String key = a.account().toLowerCase();
        if (code == null || !code.trim().equals(codes.get(key))) {
            return CloudServer.fail(1007, "wrong verification code");
        }
        codes.remove(key);
        a.f.addProperty("verify", 1);
        return CloudServer.ok();
    }

    /** user/sendResetPasswd: mails a reset code to a registered address. */
    JsonObject sendResetPasswd(Req r) {
        String email = str(r.obj(), "email", "").trim();
        if (find(email) == null) {
            return CloudServer.fail(1008, "this e-mail address is not registered");
        }
        newCode(email);
        return CloudServer.ok();
    }

    /** user/familyAdd: a member profile under mainId (or an update of the member whose id is sent). */
    JsonObject familyAdd(Req r) {
        JsonObject body = r.obj();
        int mainId = body.has("mainId") ? body.get("mainId").getAsInt() : 0;
        if (get(mainId) == null) {
            return CloudServer.fail(2002, "the main account does not exist");
        }
        Account member = body.has("id") ? get(body.get("id").getAsInt()) : null;
        if (member == null) {
            member = create(null, "");
            member.f.addProperty("account", "family:" + member.id);
            member.f.addProperty("progress", 10);
        }
        copyProfile(body, member);
        return CloudServer.okText(loginData(member));
    }

    /** user/familyList?id: the members whose mainId is id. */
    JsonObject familyList(Req r) {
        int mainId = r.qInt("id", 0);
        JsonArray list = new JsonArray();
        for (Account a : byId.values()) {
            if (a.mainId() == mainId && a.id != mainId) {
                list.add(loginData(a));
            }
        }
        return CloudServer.okText(list);
    }

    /** user/familyDel?id: removes the account, and with a main account its members too. */
    JsonObject familyDel(Req r) {
        int id = r.qInt("id", 0);
        if (byId.remove(id) == null) {
            return CloudServer.fail(2002, "this account does not exist");
        }
        byId.values().removeIf(a -> a.mainId() == id);
        return CloudServer.ok();
    }

    // ---- model ----

    private Account create(String account, String password) {
        Account a = new Account(nextId++);
        if (account != null) {
            a.f.addProperty("account", account);
        }
        a.f.addProperty("password", password);
        a.f.addProperty("progress", 0);
        a.f.addProperty("verify", 0);
        a.f.addProperty("createTime", server.now());
        byId.put(a.id, a);
        return a;
    }

    private void copyProfile(JsonObject body, Account a) {
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            // The app sends the step goal under an empty key; it has no name to keep it under.
            if (META.contains(e.getKey()) || e.getKey().isEmpty() || e.getValue().isJsonNull()) {
                continue;
            }
            if (e.getKey().equals("birth")) {
                a.f.addProperty("birth", birthMillis(e.getValue()));
            } else {
                a.f.add(e.getKey(), e.getValue());
            }
        }
    }

    /** Four digits: the app's code field (GuideVerifyEmail) takes at most four characters. */
    private void newCode(String email) {
        codes.put(email.trim().toLowerCase(), String.format("%04d", random.nextInt(10_000)));
    }

    /** The profile in the shape of the app's LoginData. Unset fields take the app's own profile defaults. */
    JsonObject loginData(Account a) {
        JsonObject d = new JsonObject();
        d.addProperty("id", a.id);
        d.addProperty("userId", String.valueOf(a.id));
        d.addProperty("account", a.account());
        d.addProperty("password", str(a.f, "password", ""));
        d.addProperty("lastName", str(a.f, "lastName", ""));
        d.addProperty("gender", str(a.f, "gender", "1"));
        d.addProperty("height", str(a.f, "height", "170"));
        d.addProperty("weight", str(a.f, "weight", "70"));
        d.addProperty("birth", a.f.has("birth") ? a.f.get("birth").getAsLong()
                : LocalDate.of(2000, 1, 1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        d.addProperty("metric", Req.toInt(str(a.f, "metric", "0"), 0));
        d.addProperty("tempUnit", Req.toInt(str(a.f, "tempUnit", "0"), 0));
        d.addProperty("headUrl", str(a.f, "headUrl", ""));
        d.addProperty("progress", Req.toInt(str(a.f, "progress", "0"), 0));
        d.addProperty("verify", Req.toInt(str(a.f, "verify", "0"), 0));
        d.addProperty("relation", str(a.f, "relation", ""));
        d.addProperty("country", str(a.f, "country", ""));
        d.addProperty("mainId", a.mainId());
        d.add("dayDataList", server.records.dayDataList(a.id));
        return d;
    }

    /** birth comes as "yyyy-MM-dd" text; it is kept as milliseconds of that day's local midnight. */
    private static long birthMillis(JsonElement v) {
        String s = v.getAsString().trim();
        if (s.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            return LocalDate.parse(s.substring(0, 10)).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        }
        return (long) Double.parseDouble(s);
    }

    static String str(JsonObject o, String key, String def) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? def : e.isJsonPrimitive() ? stripZero(e.getAsJsonPrimitive()) : e.toString();
    }

    /** Numbers keep their text form, without the ".0" that Gson gives whole numbers sent as floats. */
    private static String stripZero(JsonPrimitive p) {
        if (p.isNumber()) {
            double d = p.getAsDouble();
            return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
        }
        return p.getAsString();
    }
}
