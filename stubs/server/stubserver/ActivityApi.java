// Stand-in for the app's own backend (it can't be had): activities, sign-up, orders for payment, publishing.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import static stubserver.AccountApi.str;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

/** Public-welfare activities: list, detail page, publishing, sign-up, the sign-up order's payment. */
final class ActivityApi {
    private final Store st;

    ActivityApi(Store st) {
        this.st = st;
    }

    void register(StubServer s) {
        s.route("activity/index", this::index);
        s.route("activity/info", this::info);
        s.route("activity/save", this::save);
        s.route("user/addactivity", this::addActivity);
        s.route("payment/pay", this::pay);
        s.route("user/enrollactivity", this::enrolled);
        s.route("user/activity", this::published);
        s.route("user/activitymm", this::people);
        s.route("page/activity", this::page);
    }

    private static Date date(String s) {
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat fmt = new SimpleDateFormat(f);
                fmt.setLenient(false);
                return fmt.parse(s.trim());
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /** 1 upcoming, 2 ongoing, 3 finished, from the activity's times and now. */
    static int status(JSONObject a) {
        Date now = new Date();
        Date start = date(str(a, "start_time")), end = date(str(a, "end_time"));
        if (start != null && now.before(start)) return 1;
        if (end != null && now.after(end)) return 3;
        return 2;
    }

    private static boolean free(JSONObject a) {
        return str(a, "price").isEmpty() || new BigDecimal(a.getString("price")).signum() == 0;
    }

    private JSONObject enrolment(String activity, String user) {
        for (JSONObject e : st.where("enrolls", "activity_id", activity)) if (user.equals(e.getString("user_id"))) return e;
        return null;
    }

    /** Models Index / PublisheActivity / ActivityInfo; finished is "1" when this user has signed up. */
    private JSONObject view(StubServer.Req r, JSONObject a, JSONObject me) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"id", "title", "content", "remark", "start_time", "end_time", "type", "hit", "price", "cruser_id", "crdate"}) o.put(k, str(a, k));
        o.put("image", r.url(str(a, "image")));
        o.put("count", String.valueOf(st.where("enrolls", "activity_id", a.getString("id")).size()));
        o.put("status", status(a));
        o.put("state", free(a) ? "0" : "1");
        o.put("finished", me != null && enrolment(a.getString("id"), me.getString("id")) != null ? "1" : "0");
        o.put("link", r.base() + "/page/activity?id=" + a.getString("id"));
        return o;
    }

    private JSONArray views(StubServer.Req r, List<JSONObject> rows, JSONObject me) {
        List<JSONObject> newest = new ArrayList<>(rows);
        Collections.reverse(newest);
        JSONArray out = new JSONArray();
        for (JSONObject a : Store.page(newest, r.page())) out.add(view(r, a, me));
        return out;
    }

    private JSONObject activity(String id) {
        JSONObject a = st.find("activities", id);
        if (a == null) throw fail("活动不存在");
        return a;
    }

    private Object index(StubServer.Req r) {
        return ok("获取成功", views(r, st.table("activities"), r.userOrNull()));
    }

    private Object info(StubServer.Req r) {
        JSONObject a = activity(r.need("id"));
        a.put("hit", String.valueOf(a.getIntValue("hit") + 1));
        return ok("获取成功", view(r, a, r.userOrNull()));
    }

    private Object save(StubServer.Req r) {
        JSONObject me = r.user();
        String title = r.need("title"), content = r.need("content");
        Date start = date(r.need("start_time")), end = date(r.need("end_time"));
        if (start == null || end == null) throw fail("时间格式不正确");
        if (end.before(start)) throw fail("结束时间不能早于开始时间");
        List<String> images = r.allFiles();
        JSONObject a = new JSONObject(true);
        a.put("title", title);
        a.put("content", content);
        a.put("remark", content.length() > 40 ? content.substring(0, 40) : content);
        a.put("start_time", r.p("start_time").trim());
        a.put("end_time", r.p("end_time").trim());
        a.put("price", "0");
        a.put("hit", "0");
        a.put("image", images.isEmpty() ? "" : images.get(0));
        a.put("images", new JSONArray(new ArrayList<>(images)));
        a.put("cruser_id", me.getString("id"));
        st.insert("activities", a);
        return ok("发布成功", null);
    }

    /** Signs up: a free activity at once; a paid one gets an unpaid order (model Addactivity). */
    private Object addActivity(StubServer.Req r) {
        JSONObject me = r.user();
        JSONObject a = activity(r.need("id"));
        if (status(a) == 3) throw fail("活动已结束");
        if (enrolment(a.getString("id"), me.getString("id")) != null) throw fail("您已报名该活动");
        if (free(a)) {
            st.insert("enrolls", new JSONObject(true).fluentPut("activity_id", a.getString("id")).fluentPut("user_id", me.getString("id")));
            st.insert("messages", new JSONObject(true).fluentPut("user_id", me.getString("id")).fluentPut("msg_type", "2")
                    .fluentPut("from_id", a.getString("id")).fluentPut("subject", "报名成功")
                    .fluentPut("content", "您已成功报名活动《" + a.getString("title") + "》").fluentPut("is_view", "0"));
            return ok("报名成功", new JSONObject(true).fluentPut("free", "1").fluentPut("order_id", ""));
        }
        JSONObject order = null;
        for (JSONObject o : st.where("orders", "activity_id", a.getString("id"))) {
            if (me.getString("id").equals(o.getString("user_id")) && "0".equals(o.getString("paid"))) order = o;
        }
        if (order == null) {
            order = st.insert("orders", new JSONObject(true).fluentPut("activity_id", a.getString("id")).fluentPut("user_id", me.getString("id"))
                    .fluentPut("amount", a.getString("price")).fluentPut("paid", "0"));
            order.put("number", "YH" + System.currentTimeMillis() + order.getString("id"));
        }
        return ok("请支付报名费", new JSONObject(true).fluentPut("free", "0").fluentPut("order_id", order.getString("id")));
    }

    private static String digest(String algorithm, String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    /** type 1 Alipay: {orderString}; type 2 WeChat: the fields of a WeChat Pay request. The order stays unpaid. */
    private Object pay(StubServer.Req r) throws Exception {
        JSONObject me = r.user();
        JSONObject order = st.find("orders", r.need("order_id"));
        if (order == null || !me.getString("id").equals(order.getString("user_id"))) throw fail("订单不存在");
        if ("1".equals(order.getString("paid"))) throw fail("订单已支付");
        JSONObject cfg = st.config.getJSONObject("pay");
        String title = activity(order.getString("activity_id")).getString("title");
        String type = r.need("type");
        order.put("pay_type", type);
        long now = System.currentTimeMillis() / 1000;
        if ("1".equals(type)) {
            JSONObject biz = new JSONObject(true).fluentPut("out_trade_no", order.getString("number")).fluentPut("total_amount", order.getString("amount"))
                    .fluentPut("subject", title).fluentPut("product_code", "QUICK_MSECURITY_PAY");
            // A live backend signs this with the merchant's private key, giving the Base64
            // RSA-over-SHA-256 signature that sign_type=RSA2 stands for in Alipay's app-pay
            // protocol. Here the sign appended below is only a hex SHA-256 digest of the string,
            // so Alipay would not accept this orderString.
            String unsigned = "app_id=" + cfg.getString("alipay_app_id") + "&biz_content=" + URLEncoder.encode(JSON.toJSONString(biz), StandardCharsets.UTF_8)
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                    + URLEncoder.encode(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), StandardCharsets.UTF_8) + "&version=1.0";
            return ok("下单成功", new JSONObject(true).fluentPut("orderString", unsigned + "&sign=" + digest("SHA-256", unsigned)));
        }
        if ("2".equals(type)) {
            JSONObject wx = new JSONObject(true);
            wx.put("appid", cfg.getString("wx_appid"));
            wx.put("partnerid", cfg.getString("wx_partnerid"));
            // A live backend gets prepayid from WeChat Pay's unified order call. Here it is only
            // built locally from the time and the order number, so WeChat holds no such
            // prepayment.
            wx.put("prepayid", "wx" + now + order.getString("number"));
            wx.put("package", "Sign=WXPay");
            wx.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            wx.put("timestamp", String.valueOf(now));
            StringBuilder s = new StringBuilder();
            for (String k : new String[]{"appid", "noncestr", "package", "partnerid", "prepayid", "timestamp"}) s.append(k).append('=').append(wx.getString(k)).append('&');
            wx.put("sign", digest("MD5", s + "key=" + cfg.getString("wx_key")).toUpperCase());
            return ok("下单成功", wx);
        }
        throw fail("不支持的支付方式");
    }

    private Object enrolled(StubServer.Req r) {
        JSONObject me = r.user();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject e : st.where("enrolls", "user_id", me.getString("id"))) {
            JSONObject a = st.find("activities", e.getString("activity_id"));
            if (a != null) rows.add(a);
        }
        return ok("获取成功", views(r, rows, me));
    }

    private Object published(StubServer.Req r) {
        JSONObject me = r.user();
        return ok("获取成功", views(r, st.where("activities", "cruser_id", me.getString("id")), me));
    }

    /** People signed up for an activity (model Activitymm). */
    private Object people(StubServer.Req r) {
        r.user();
        JSONObject a = activity(r.need("id"));
        JSONArray out = new JSONArray();
        for (JSONObject e : Store.page(st.where("enrolls", "activity_id", a.getString("id")), r.page())) {
            JSONObject u = st.user(e.getString("user_id"));
            if (u == null) continue;
            out.add(new JSONObject(true).fluentPut("id", u.getString("id")).fluentPut("nickname", str(u, "nickname"))
                    .fluentPut("username", str(u, "mobile")).fluentPut("image", str(u, "image")));
        }
        return ok("获取成功", out);
    }

    /** The page an activity's link opens. */
    private Object page(StubServer.Req r) {
        JSONObject a = activity(r.need("id"));
        StringBuilder b = new StringBuilder();
        b.append("<p>活动时间：").append(StubServer.esc(str(a, "start_time"))).append(" 至 ").append(StubServer.esc(str(a, "end_time"))).append("</p>");
        b.append("<p>").append(free(a) ? "免费" : "报名费：" + StubServer.esc(a.getString("price")) + "元").append("</p>");
        b.append("<p>").append(StubServer.esc(str(a, "content"))).append("</p>");
        JSONArray images = a.getJSONArray("images");
        if (images != null) for (Object img : images) b.append("<img style=\"max-width:100%\" src=\"").append(StubServer.esc(r.url((String) img))).append("\">");
        return StubServer.html(StubServer.esc(a.getString("title")), b.toString());
    }
}
