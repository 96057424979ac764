// Stand-in for the app's own backend (it can't be had): register, SMS codes, password reset, login, version check, agreement.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.UUID;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

/** Register, SMS codes, password reset, login, version check and the user agreement. */
final class AccountApi {
    private final Store st;
    private final SecureRandom random = new SecureRandom();

    AccountApi(Store st) {
        this.st = st;
    }

    void register(StubServer s) {
        s.route("sendsms", this::sendsms);
        s.route("user/register", this::register);
        s.route("user/resetpassword", this::resetpassword);
        s.route("user/login", this::login);
        s.route("version", this::version);
        s.route("user/content", this::content);
    }

    /** The user as login/register/edit answer it (model UserData). */
    static JSONObject userData(Store st, JSONObject u) {
        JSONObject d = new JSONObject(true);
        for (String k : new String[]{"id", "token", "gender", "age", "amount", "mobile", "level", "nickname", "image", "is_verify", "crdate"}) {
            d.put(k, str(u, k));
        }
        d.put("username", str(u, "mobile"));
        d.put("gender_value", st.option("sex", str(u, "gender")));
        d.put("level_name", st.option("level", str(u, "level")));
        d.put("amount_value", "¥" + str(u, "amount"));
        boolean partnered = false;
        for (JSONObject c : st.table("corpations")) {
            if ("1".equals(c.getString("status")) && (u.getString("id").equals(c.getString("from_id")) || u.getString("id").equals(c.getString("to_id")))) {
                partnered = true;
            }
        }
        boolean needsPartner = !partnered && ("2".equals(u.getString("level")) || "3".equals(u.getString("level")));
        d.put("hasprofress", needsPartner ? "0" : "1");
        d.put("hasprofressmsg", needsPartner ? "您还没有合作的医生或专家，是否去关联？" : "");
        d.put("news_cate", new JSONArray(st.table("news_cates").stream().map(c -> (Object) c).toList()));
        return d;
    }

    static String str(JSONObject o, String k) {
        String v = o.getString(k);
        return v == null ? "" : v;
    }

    private void checkCode(String mobile, String code) {
        String sent = st.smsCodes.get(mobile);
        if (sent == null || !sent.equals(code.trim())) throw fail("验证码错误");
        st.smsCodes.remove(mobile);
    }

    private Object sendsms(StubServer.Req r) {
        String mobile = r.need("mobile");
        if (!mobile.matches("1\\d{10}")) throw fail("请输入正确的手机号");
        int digits = 4 + random.nextInt(3);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < digits; i++) code.append(random.nextInt(10));
        st.smsCodes.put(mobile, code.toString());
        // Unlike a live backend, no SMS is sent: the code goes only to this server's standard
        // output, where a tester reads it to register or reset a password.
        System.out.println("SMS to " + mobile + " : " + code + " (type " + r.p("type") + ")");
        return ok("验证码已发送", null);
    }

    private Object register(StubServer.Req r) {
        String mobile = r.need("mobile");
        String code = r.need("code");
        String password = r.need("password");
        if (st.userByMobile(mobile) != null) throw fail("该手机号已注册");
        checkCode(mobile, code);
        JSONObject u = new JSONObject(true);
        u.put("mobile", mobile);
        u.put("password", password);
        u.put("token", UUID.randomUUID().toString().replace("-", ""));
        u.put("nickname", "");
        u.put("level", "1");
        u.put("is_verify", "2");
        u.put("amount", "0.00");
        st.insert("users", u);
        return ok("注册成功，请完善个人资料", userData(st, u));
    }

    private Object resetpassword(StubServer.Req r) {
        String mobile = r.need("mobile");
        String password = r.need("password");
        String code = r.need("code");
        JSONObject u = st.userByMobile(mobile);
        if (u == null) throw fail("该手机号未注册");
        checkCode(mobile, code);
        u.put("password", password);
        return ok("密码重置成功，请重新登录", null);
    }

    private Object login(StubServer.Req r) {
        String username = r.need("username");
        String password = r.need("password");
        JSONObject u = st.userByMobile(username);
        if (u == null) throw fail("该账号不存在");
        if (!password.equals(u.getString("password"))) throw fail("密码错误");
        if (u.getString("token") == null) u.put("token", UUID.randomUUID().toString().replace("-", ""));
        String msg;
        switch (str(u, "is_verify")) {
            case "0": msg = "您的资料正在审核中，请耐心等待"; break;
            case "2": msg = "请先完善个人资料"; break;
            case "3": msg = "资料审核未通过，请重新提交"; break;
            default: msg = "登录成功";
        }
        return ok(msg, userData(st, u));
    }

    /** data is null when the app's versionName is the newest, else the newest Version. */
    private Object version(StubServer.Req r) {
        String current = r.need("version");
        JSONObject newest = st.config.getJSONObject("version");
        if (compare(current, newest.getString("version")) >= 0) return ok("已是最新版本", null);
        JSONObject v = newest.clone();
        v.put("link", r.url(newest.getString("link")));
        return ok("发现新版本", v);
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The agreement: an HTML page for a browser (WebView), else JSON Web{title, link}. */
    private Object content(StubServer.Req r) {
        JSONObject agb = st.config.getJSONObject("agreement");
        String type = r.p("type") == null ? "agb" : r.p("type");
        if (!"agb".equals(type)) throw fail("内容不存在");
        if (r.accept.contains("text/html")) return StubServer.html(agb.getString("title"), agb.getString("html"));
        JSONObject web = new JSONObject(true);
        web.put("title", agb.getString("title"));
        web.put("link", r.base() + "/Api/User/content?type=agb");
        return web;
    }
}
