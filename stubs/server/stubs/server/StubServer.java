/*
 * Stand-in for the SDK's account and pay service (sign-in and billing), for the tests and the example.
 * A small HTTP server on 127.0.0.1 (a free port) that serves every path the SDK calls. Each reply is
 * computed from the request and what this server stored: accounts and their login tokens, pins and
 * passwords sent to phones and mails (an outbox a test reads), orders (unpaid unless a test calls
 * payOrder), pay notifies and role uploads. What the game's operator sets on the real service (the
 * index/activate flags, the nav/lists entries) is set here through Java.
 *
 * "param" is Base64 of the packed fields: each URL-encoded, joined by commas; a signed request adds
 * MD5(joined text + SIGN_KEY) as a last field. Replies are {"ret": code, "msg": text or JSON}.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {
    public static final String SIGN_KEY = "YOUR_SIGN_KEY";

    /** An account as the service keeps it; "" means no mail / phone bound, realname "0" not verified. */
    public static class Account {
        public String name, pwd, uid, token = "", realname = "0", mail = "", phone = "";
    }

    /** An order made by pay/order, with the form fields it was made from. */
    public static class Order {
        public final String id;
        public final Map<String, String> fields;
        public volatile boolean paid;

        Order(String id, Map<String, String> fields) {
            this.id = id;
            this.fields = fields;
        }
    }

    /** Paths whose callers sign the packed fields; an unsigned or wrongly signed request gets ret -2. */
    private static final Set<String> SIGNED = new HashSet<>(Arrays.asList("index/activate", "nav/lists",
            "user/login", "user/register", "user/pwd_change", "user/phone_bind2", "user/phone_bind_verify",
            "package/login"));
    private static final String JSON = "application/json; charset=utf-8", HTML = "text/html; charset=utf-8";

    private volatile HttpServer server;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();       // login token -> account
    private final Map<String, List<String>> outbox = new HashMap<>();    // phone or mail -> texts sent
    private final Map<String, String[]> pins = new HashMap<>();          // phone -> {purpose, pin, account}
    private final Map<String, String> phoneTokens = new HashMap<>();     // verify_pin token -> phone
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Map<String, String>> notifies = new ArrayList<>();
    private final List<Map<String, String>> roleUploads = new ArrayList<>();
    private final Map<String, Map<String, String>> lastParams = new HashMap<>();
    private final Map<String, List<String>> lastFields = new HashMap<>();
    private final Map<String, Integer> counts = new HashMap<>();
    private final JSONObject activate = new JSONObject();
    private final JSONArray nav = new JSONArray();
    private final Random random = new Random();
    private int nextUid = 10001, nextOrder = 1;

    public StubServer() {
        for (String k : new String[]{"third_login", "third_pay", "phone_register"}) setActivate(k, false);
        for (String k : new String[]{"kf_phone", "kf_qq", "kf_weixin", "kf_time", "lb_title", "lb_content"}) {
            setActivate(k, "");
        }
        setActivate("bswitch", 0);
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Reply r;
                try {
                    Map<String, String> p = parse(ex.getRequestURI().getRawQuery(), new LinkedHashMap<String, String>());
                    if ("POST".equals(ex.getRequestMethod())) parse(read(ex.getRequestBody()), p);
                    r = answer(ex.getRequestURI().getPath().substring(1), p);
                } catch (RuntimeException e) {
                    r = new Reply(500, HTML, "error");
                }
                byte[] b = r.body.getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", r.type);
                ex.sendResponseHeaders(r.status, b.length);
                OutputStream out = ex.getResponseBody();
                out.write(b);
                out.close();
            }
        });
        server.start();
    }

    /** Not synchronized: HttpServer.stop waits for the request thread, which may be waiting for this lock. */
    public void stop() {
        HttpServer s = server;
        if (s != null) s.stop(0);
    }

    /** "http://127.0.0.1:PORT/", the value for SDKSettings.serverUrl. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    // ---- operator settings ----

    /** An index/activate flag: third_login, third_pay, phone_register (boolean), kf_*, lb_* (text), bswitch (int). */
    public synchronized void setActivate(String key, Object value) {
        put(activate, key, value);
    }

    /** A nav/lists entry; type is "msg", "gift", "zone" or "bbs". */
    public synchronized void addNavEntry(String type, String name, String title, String url) {
        nav.put(obj("type", type, "name", name, "title", title, "url", url));
    }

    // ---- what tests read and do ----

    public synchronized Account createAccount(String name, String pwd) {
        Account a = new Account();
        a.name = name;
        a.pwd = pwd;
        a.uid = String.valueOf(nextUid++);
        accounts.put(name, a);
        return a;
    }

    /** The live account (null when unknown); a test may set its realname, mail or phone. */
    public synchronized Account account(String name) {
        return accounts.get(name);
    }

    /** The last pin or password sent to that phone or mail, null when none. */
    public synchronized String lastPin(String to) {
        List<String> l = outbox.get(to);
        return l == null ? null : l.get(l.size() - 1);
    }

    /** Pays the order, as the player paying on the real pay page would; false when there is no such order. */
    public synchronized boolean payOrder(String orderId) {
        Order o = orders.get(orderId);
        if (o != null) o.paid = true;
        return o != null;
    }

    public synchronized List<Order> orders() {
        return new ArrayList<>(orders.values());
    }

    /** The form fields of each accepted pay/notify. */
    public synchronized List<Map<String, String>> notifies() {
        return new ArrayList<>(notifies);
    }

    /** The JSON fields of each accepted api/role_info.php upload. */
    public synchronized List<Map<String, String>> roleUploads() {
        return new ArrayList<>(roleUploads);
    }

    /** The decoded fields of the last request's param on that path (sign left off), null when none came. */
    public synchronized List<String> lastFields(String path) {
        return lastFields.get(path);
    }

    /** The form / query fields of the last request on that path, null when none came. */
    public synchronized Map<String, String> lastParams(String path) {
        return lastParams.get(path);
    }

    /** How many requests came on that path. */
    public synchronized int count(String path) {
        Integer n = counts.get(path);
        return n == null ? 0 : n;
    }

    // ---- the service ----

    private synchronized Reply answer(String path, Map<String, String> p) {
        counts.put(path, count(path) + 1);
        lastParams.put(path, p);
        Req r = new Req();
        String param = p.get("param");
        if (param != null) {
            try {
                String text = new String(Base64.getMimeDecoder().decode(param), StandardCharsets.UTF_8);
                int cut = text.lastIndexOf(',');
                if (cut >= 0 && text.substring(cut + 1).equals(md5(text.substring(0, cut) + SIGN_KEY))) {
                    r.signed = true;
                    text = text.substring(0, cut);
                }
                for (String s : text.split(",", -1)) r.f.add(decode(s));
            } catch (IllegalArgumentException e) {
                r.f.clear();
            }
            lastFields.put(path, r.f);
        }
        if (SIGNED.contains(path) && !r.signed) return ret(-2, "签名错误");
        Account a;
        switch (path) {
        case "index/activate": // game, channel, imei, system, version
            return r.f(0).isEmpty() ? ret(-2, "游戏未配置") : ret(0, activate);
        case "nav/lists":
            return ret(0, nav);
        case "user/login": // name, pwd, game, channel, imei, system, version
            if (r.f(0).isEmpty() || r.f(1).isEmpty()) return ret(-2, "账号或密码为空");
            a = accounts.get(r.f(0));
            if (a == null || !r.f(1).equals(a.pwd)) return ret(-1, "账号或密码错误");
            return ret(0, obj("uid", a.uid, "tokenid", login(a), "uname", a.name, "realname", a.realname));
        case "user/register": { // name ("" = make one), pwd, game, channel, imei, system, version
            String name = r.f(0);
            if (!pwdOk(r.f(1))) return ret(-2, "密码须为6-15位");
            if (accounts.containsKey(name)) return ret(-4, "账号已存在");
            while (name.isEmpty() || accounts.containsKey(name)) name = "sy" + (100000 + random.nextInt(900000));
            a = createAccount(name, r.f(1));
            return ret(0, obj("uid", a.uid, "uname", a.name));
        }
        case "user/get_pin2": // game, channel, phone, "register"
            if (!r.f(2).matches("\\d{11}")) return ret(-2, "手机号错误");
            if (phoneTaken(r.f(2))) return ret(-4, "该手机号已注册");
            sendPin(r.f(2), r.f(3), "");
            return ret(0, "验证码已发送");
        case "user/verify_pin": { // phone, "register", pin
            if (phoneTaken(r.f(0))) return ret(-7, "该手机号已绑定");
            if (!takePin(r.f(0), r.f(1), "", r.f(2))) return ret(-1, "验证码错误");
            String token = UUID.randomUUID().toString().replace("-", "");
            phoneTokens.put(token, r.f(0));
            return ret(0, obj("token", token));
        }
        case "user/phone_register": { // phone, pwd, game, channel, imei, system, version, verify_pin token
            String phone = r.f(0);
            boolean verified = false;
            for (String s : r.f) verified |= phone.equals(phoneTokens.get(s));
            if (!verified) return ret(-1, "手机号未验证");
            if (!pwdOk(r.f(1))) return ret(-2, "密码须为6-15位");
            if (phoneTaken(phone)) return ret(-4, "该手机号已注册");
            phoneTokens.values().removeAll(Collections.singleton(phone));
            a = createAccount(phone, r.f(1));
            a.phone = phone;
            return ret(0, obj("uid", a.uid, "uname", a.name));
        }
        case "user/pwd_getback2": { // game, channel, name, mail or phone, "mail" | "phone"
            a = accounts.get(r.f(2));
            String to = r.f(3), by = r.f(4);
            if (a == null) return ret(-1, "账号不存在");
            if (to.isEmpty() || !by.equals("mail") && !by.equals("phone")) return ret(-2, "参数错误");
            if (by.equals("mail") && !to.equals(a.mail)) return ret(-10, "邮箱与账号不符");
            if (by.equals("phone") && !to.equals(a.phone)) return ret(-11, "手机号与账号不符");
            a.pwd = String.format("%08d", random.nextInt(100000000));
            deliver(to, a.pwd);
            return ret(0, "新密码已发送");
        }
        case "user/pwd_change": // name, old pwd, new pwd
            a = accounts.get(r.f(0));
            if (a == null) return ret(-1, "账号不存在");
            if (!r.f(1).equals(a.pwd)) return ret(-9, "原密码错误");
            if (!pwdOk(r.f(2))) return ret(-2, "密码须为6-15位");
            a.pwd = r.f(2);
            return ret(0, "修改成功");
        case "user/mail_bind": // name, pwd, mail
            a = accounts.get(r.f(0));
            if (a == null) return ret(-1, "账号不存在");
            if (!r.f(1).equals(a.pwd)) return ret(-9, "密码错误");
            if (!r.f(2).matches("[^@\\s]+@[^@\\s]+")) return ret(1, "邮箱格式错误");
            if (!a.mail.isEmpty()) return ret(-8, "该账号已绑定邮箱");
            for (Account b : accounts.values()) if (r.f(2).equals(b.mail)) return ret(-7, "该邮箱已被绑定");
            a.mail = r.f(2);
            return ret(0, "绑定成功");
        case "user/phone_bind2": // game, channel, name, pwd, phone
            a = accounts.get(r.f(2));
            if (a == null || !r.f(4).matches("\\d{11}")) return ret(-1, "获取验证码失败");
            if (!r.f(3).equals(a.pwd)) return ret(-9, "密码错误");
            if (!a.phone.isEmpty()) return ret(-8, "该账号已绑定手机");
            if (phoneTaken(r.f(4))) return ret(-7, "该手机号已被绑定");
            sendPin(r.f(4), "bind", a.name);
            return ret(0, obj("token", UUID.randomUUID().toString().replace("-", "")));
        case "user/phone_bind_verify": // name, phone, pin
            a = accounts.get(r.f(0));
            if (a == null || phoneTaken(r.f(1))) return ret(-1, "绑定失败");
            if (!takePin(r.f(1), "bind", a.name, r.f(2))) return ret(-1, "验证码错误");
            a.phone = r.f(1);
            return ret(0, "绑定成功");
        case "userExt/info": // token
            a = sessions.get(r.f(0));
            if (a == null) return ret(-1, "登录已失效");
            return ret(0, obj("uid", a.uid, "uname", a.name, "bMailBind", !a.mail.isEmpty(),
                    "bPhoneBind", !a.phone.isEmpty(), "mail", a.mail, "phone", a.phone));
        case "userExt/unMail": // token
            a = sessions.get(r.f(0));
            if (a == null) return ret(-2, "登录已失效");
            if (a.mail.isEmpty()) return ret(-11, "未绑定邮箱");
            deliver(a.mail, "邮箱已解绑");
            a.mail = "";
            return ret(0, "解绑成功");
        case "userExt/unPhone2": // game, channel, token
            a = sessions.get(r.f(2));
            if (a == null) return ret(-2, "登录已失效");
            if (a.phone.isEmpty()) return ret(-11, "未绑定手机");
            sendPin(a.phone, "unbind", a.name);
            return ret(0, "验证码已发送");
        case "userExt/unPhoneVerify": // token, pin
            a = sessions.get(r.f(0));
            if (a == null) return ret(-2, "登录已失效");
            if (a.phone.isEmpty()) return ret(-11, "未绑定手机");
            if (!takePin(a.phone, "unbind", a.name, r.f(1))) return ret(-1, "验证码错误");
            a.phone = "";
            return ret(0, "解绑成功");
        case "package/login": // package_code, game, channel, imei, system, version, channel user id
            if (r.f(6).isEmpty()) return ret(-2, "参数错误");
            a = accounts.get(r.f(6));
            if (a != null && !"".equals(a.pwd)) return ret(-1, "账号已存在");
            if (a == null) a = createAccount(r.f(6), "");
            return ret(0, obj("uid", a.uid, "tokenid", login(a), "uname", a.name));
        case "api/role_info.php":
            return roleInfo(p.get("role_info"), p.get("sign"));
        case "pay/order": { // pay_money, the game's order fields, game_id, channel_id, uid, token
            // Under a third-party login the SDK keeps no token of this service and sends it empty;
            // only a token that is given but unknown (or not the uid's) is refused.
            String token = p.get("token"), uid = p.get("uid");
            a = token == null || token.isEmpty() ? null : sessions.get(token);
            if (token != null && !token.isEmpty() && a == null
                    || a != null && uid != null && !uid.isEmpty() && !uid.equals(a.uid)) return ret(-1, "请先登录");
            double money;
            try {
                money = Double.parseDouble(p.get("pay_money"));
            } catch (RuntimeException e) {
                money = 0;
            }
            if (!(money > 0) || Double.isInfinite(money)) return ret(-2, "支付金额错误");
            Order o = new Order("SO" + (100000 + nextOrder++), new LinkedHashMap<>(p));
            orders.put(o.id, o);
            return ret(0, obj("order_id", o.id, "url", baseUrl() + "pay/page?order_id=" + o.id));
        }
        // These pages take no payment. An order counts as paid only once a test calls payOrder,
        // whereas on the real service the player pays on this page.
        case "pay/page":
        case "pay/done": {
            Order o = orders.get(p.get("order_id"));
            if (o == null) return new Reply(404, HTML, page("", "订单不存在"));
            if (!o.paid) return new Reply(200, HTML, page("", "订单 " + o.id + " 未支付"));
            if (path.equals("pay/done")) return new Reply(200, HTML, page("", "订单 " + o.id + " 支付完成"));
            String done = baseUrl() + "pay/done?order_id=" + o.id;
            return new Reply(200, HTML, page("<meta http-equiv=\"refresh\" content=\"0;url=" + done + "\">",
                    "订单 " + o.id + " 已支付 <a href=\"" + done + "\">完成</a>"));
        }
        case "pay/notify":
            if (!orders.containsKey(p.get("order_id"))) return new Reply(404, JSON, ret(-1, "订单不存在").body);
            notifies.add(p);
            return ret(0, "ok");
        default:
            return new Reply(404, HTML, page("", "not found"));
        }
    }

    /** role_info is Base64 of the role JSON, URL-encoded by the caller; sign is MD5 of its sorted fields. */
    private Reply roleInfo(String info, String sign) {
        JSONObject j;
        try {
            if (info.contains("%")) info = URLDecoder.decode(info, "UTF-8");
            j = new JSONObject(new String(Base64.getMimeDecoder().decode(info), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return ret(-2, "参数错误");
        }
        String pre = "channel_code=" + j.optString("channel_code") + "&game_code=" + j.optString("game_code")
                + "&level=" + j.optString("level") + "&role_id=" + j.optString("role_id") + "&role_name="
                + j.optString("role_name") + "&server_id=" + j.optString("server_id") + "&uname=" + j.optString("uname");
        if (!md5(pre).equals(sign)) return ret(-2, "签名错误");
        if (!accounts.containsKey(j.optString("uname"))) return ret(-1, "用户不存在");
        Map<String, String> m = new LinkedHashMap<>();
        for (Iterator<String> it = j.keys(); it.hasNext(); ) {
            String k = it.next();
            m.put(k, j.optString(k));
        }
        roleUploads.add(m);
        return ret(0, "ok");
    }

    private String login(Account a) {
        a.token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(a.token, a);
        return a.token;
    }

    private boolean phoneTaken(String phone) {
        if (accounts.containsKey(phone)) return true;
        for (Account a : accounts.values()) if (phone.equals(a.phone)) return true;
        return false;
    }

    private static boolean pwdOk(String pwd) {
        return pwd.length() >= 6 && pwd.length() <= 15;
    }

    private void sendPin(String phone, String purpose, String account) {
        String pin = String.format("%06d", random.nextInt(1000000));
        pins.put(phone, new String[]{purpose, pin, account});
        deliver(phone, pin);
    }

    /** True, and the pin used up, when it is the one last sent to the phone for that purpose and account. */
    private boolean takePin(String phone, String purpose, String account, String pin) {
        String[] s = pins.get(phone);
        if (s == null || !s[0].equals(purpose) || !s[1].equals(pin) || !s[2].equals(account)) return false;
        pins.remove(phone);
        return true;
    }

    /**
     * Delivery only records the text in the outbox that lastPin reads. Nothing reaches a phone or
     * a mailbox, unlike the real service, which sends the pin or password there.
     */
    private void deliver(String to, String text) {
        if (!outbox.containsKey(to)) outbox.put(to, new ArrayList<String>());
        outbox.get(to).add(text);
    }

    // ---- plumbing ----

    private static final class Req {
        final List<String> f = new ArrayList<>();
        boolean signed;

        String f(int i) {
            return i < f.size() ? f.get(i) : "";
        }
    }

    private static final class Reply {
        final int status;
        final String type, body;

        Reply(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static Reply ret(int code, Object msg) {
        return new Reply(200, JSON, obj("ret", code, "msg", msg).toString());
    }

    private static String page(String head, String body) {
        return "<html><head><meta charset=\"utf-8\">" + head + "</head><body><p>" + body + "</p></body></html>";
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static Map<String, String> parse(String s, Map<String, String> into) {
        if (s == null) return into;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return into;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
