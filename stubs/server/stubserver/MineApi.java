// Stand-in for the app's own backend (it can't be had): profile, hospitals, bank cards, wallet and withdrawals, messages, chat, evaluations.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static stubserver.AccountApi.str;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

/** The "mine" tab: profile, hospitals, bank cards, wallet, notices, the service chat, evaluations. */
final class MineApi {
    private static final String[] PROFILE = {"nickname", "gender", "age", "province", "city", "area", "address", "keshi_id",
            "disease_id", "hospital_id", "medical_time", "level", "xueli", "professional", "grade", "speciality", "remark", "lat", "lng"};
    private final Store st;

    MineApi(Store st) {
        this.st = st;
    }

    void register(StubServer s) {
        s.route("user/info", this::info);
        s.route("user/edit", this::edit);
        s.route("user/gethospitalcat", this::hospitals);
        s.route("user/hospitalsave", this::hospitalSave);
        s.route("user/hospitaldel", this::hospitalDel);
        s.route("bankcard/index", this::cards);
        s.route("bankcard/info", this::cardInfo);
        s.route("bankcard/save", this::cardSave);
        s.route("bankcard/del", this::cardDel);
        s.route("bankcard/setdefault", this::setDefault);
        s.route("bankcard/defaultbank", this::defaultBank);
        s.route("fundhistory/index", this::fundhistory);
        s.route("user/applycash", this::applyCash);
        s.route("user/msglist", this::msglist);
        s.route("user/msgsetview", this::msgsetview);
        s.route("user/chatunview", this::chatunview);
        s.route("user/chat", this::chat);
        s.route("user/dochat", this::dochat);
        s.route("user/comment", this::comment);
    }

    private static <T> List<T> newestFirst(List<T> l) {
        List<T> out = new ArrayList<>(l);
        Collections.reverse(out);
        return out;
    }

    private static JSONArray names(List<JSONObject> rows) {
        JSONArray a = new JSONArray();
        for (JSONObject r : rows) {
            JSONObject o = new JSONObject(true);
            o.put("id", r.getString("id"));
            o.put("name", r.getString("name"));
            a.add(o);
        }
        return a;
    }

    /** Model UserInfo: the profile with names for its ids, and the choices the profile screen offers. */
    private Object info(StubServer.Req r) {
        JSONObject u = r.user();
        JSONObject d = AccountApi.userData(st, u);
        for (String k : PROFILE) d.put(k, str(u, k));
        d.put("person_img", str(u, "person_img"));
        d.put("employee_card", str(u, "employee_card"));
        d.put("gender_value", st.option("sex", str(u, "gender")));
        d.put("xueli_value", st.option("xueli", str(u, "xueli")));
        d.put("grade_value", st.option("grade", str(u, "grade")));
        d.put("professional_value", st.option("professional", str(u, "professional")));
        d.put("keshi", st.name("disease_cats", str(u, "keshi_id")));
        d.put("hospital_value", st.name("hospitals", str(u, "hospital_id")));
        JSONArray certs = new JSONArray();
        JSONArray urls = u.getJSONArray("certificate");
        if (urls != null) for (Object url : urls) certs.add(new JSONObject().fluentPut("image", url));
        d.put("certificate", certs);
        List<JSONObject> diseases = new ArrayList<>();
        for (String id : str(u, "disease_id").split(",")) if (st.find("diseases", id) != null) diseases.add(st.find("diseases", id));
        d.put("disease", names(diseases));
        d.put("sex_select", st.options("sex"));
        d.put("xueli_select", st.options("xueli"));
        d.put("level_select", st.options("level"));
        d.put("grade_select", st.options("grade"));
        d.put("professional_select", st.options("professional"));
        d.put("keshi_select", names(st.table("disease_cats")));
        d.put("province_select", names(st.table("provinces")));
        JSONArray banks = new JSONArray();
        for (JSONObject b : st.table("banks")) banks.add(new JSONObject(true).fluentPut("id", b.getString("id")).fluentPut("bank", b.getString("name")));
        d.put("banklist", banks);
        return ok("获取成功", d);
    }

    /** Saves the profile fields sent and the uploaded images; the profile counts as verified afterwards. */
    private Object edit(StubServer.Req r) {
        JSONObject u = r.user();
        r.need("nickname");
        for (String k : PROFILE) if (r.p(k) != null) u.put(k, r.p(k).trim());
        if (r.file("image") != null) u.put("image", r.file("image"));
        if (r.file("person_img") != null) u.put("person_img", r.file("person_img"));
        if (r.file("employee_card") != null) u.put("employee_card", r.file("employee_card"));
        JSONArray certs = new JSONArray();
        for (String part : r.files.keySet()) if (part.startsWith("certificate")) certs.addAll(r.files.get(part));
        if (!certs.isEmpty()) u.put("certificate", certs);
        u.put("is_verify", "1");
        return ok("资料保存成功", AccountApi.userData(st, u));
    }

    private Object hospitals(StubServer.Req r) {
        JSONObject u = r.user();
        JSONArray a = new JSONArray();
        for (JSONObject h : st.where("hospitals", "province_id", r.need("province_id"))) {
            a.add(new JSONObject(true).fluentPut("id", h.getString("id")).fluentPut("name", h.getString("name"))
                    .fluentPut("candel", u.getString("id").equals(h.getString("user_id")) ? "1" : "0"));
        }
        return ok("获取成功", a);
    }

    private Object hospitalSave(StubServer.Req r) {
        JSONObject u = r.user();
        String title = r.need("title");
        String province = r.need("province_id");
        if (st.find("provinces", province) == null) throw fail("省份不存在");
        for (JSONObject h : st.where("hospitals", "province_id", province)) {
            if (title.equals(h.getString("name"))) throw fail("该医院已存在");
        }
        String id = r.p("id");
        if (id != null && !id.isEmpty()) {
            JSONObject h = ownHospital(u, id);
            h.put("name", title);
            return ok("修改成功", null);
        }
        st.insert("hospitals", new JSONObject(true).fluentPut("province_id", province).fluentPut("name", title).fluentPut("user_id", u.getString("id")));
        return ok("添加成功", null);
    }

    private JSONObject ownHospital(JSONObject u, String id) {
        JSONObject h = st.find("hospitals", id);
        if (h == null) throw fail("医院不存在");
        if (!u.getString("id").equals(h.getString("user_id"))) throw fail("只能修改或删除自己添加的医院");
        return h;
    }

    private Object hospitalDel(StubServer.Req r) {
        JSONObject h = ownHospital(r.user(), r.need("id"));
        st.table("hospitals").remove(h);
        return ok("删除成功", null);
    }

    private JSONObject card(JSONObject c) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"id", "cardholder", "mobile", "subbank", "bank_id", "cardno", "is_default"}) o.put(k, c.getString(k));
        o.put("bank", st.name("banks", c.getString("bank_id")));
        return o;
    }

    private JSONObject ownCard(JSONObject u, String id) {
        JSONObject c = st.find("bankcards", id);
        if (c == null || !u.getString("id").equals(c.getString("user_id"))) throw fail("银行卡不存在");
        return c;
    }

    private Object cards(StubServer.Req r) {
        JSONArray a = new JSONArray();
        for (JSONObject c : Store.page(st.where("bankcards", "user_id", r.user().getString("id")), r.page())) a.add(card(c));
        return ok("获取成功", a);
    }

    /** Model BankCardInfo: the card (none for id "") and the banks to choose from. */
    private Object cardInfo(StubServer.Req r) {
        JSONObject u = r.user();
        String id = r.p("id");
        JSONObject o = id == null || id.isEmpty() ? new JSONObject(true).fluentPut("is_default", "0") : card(ownCard(u, id));
        JSONArray banks = new JSONArray();
        for (JSONObject b : st.table("banks")) banks.add(new JSONObject(true).fluentPut("id", b.getString("id")).fluentPut("bank", b.getString("name")));
        o.put("banklist", banks);
        return ok("获取成功", o);
    }

    private void onlyDefault(JSONObject u, JSONObject keep) {
        for (JSONObject c : st.where("bankcards", "user_id", u.getString("id"))) if (c != keep) c.put("is_default", "0");
    }

    private Object cardSave(StubServer.Req r) {
        JSONObject u = r.user();
        String bank = r.need("bank_id");
        if (st.find("banks", bank) == null) throw fail("请选择银行");
        String id = r.p("id");
        JSONObject c = id == null || id.isEmpty() ? new JSONObject(true) : ownCard(u, id);
        c.put("user_id", u.getString("id"));
        c.put("cardholder", r.need("cardholder"));
        c.put("mobile", r.need("mobile"));
        c.put("bank_id", bank);
        c.put("subbank", r.need("subbank"));
        c.put("cardno", r.need("cardno").replace(" ", ""));
        c.put("is_default", "1".equals(r.p("is_default")) ? "1" : "0");
        if (c.getString("id") == null) st.insert("bankcards", c);
        if ("1".equals(c.getString("is_default"))) onlyDefault(u, c);
        return ok("保存成功", null);
    }

    private Object cardDel(StubServer.Req r) {
        st.table("bankcards").remove(ownCard(r.user(), r.need("id")));
        return ok("删除成功", null);
    }

    private Object setDefault(StubServer.Req r) {
        JSONObject u = r.user();
        JSONObject c = ownCard(u, r.need("id"));
        boolean on = "1".equals(r.p("is_default"));
        c.put("is_default", on ? "1" : "0");
        if (on) onlyDefault(u, c);
        return ok(on ? "已设为默认银行卡" : "已取消默认银行卡", null);
    }

    /** The card asked for, else the default card, else the first card; null without cards. */
    private Object defaultBank(StubServer.Req r) {
        JSONObject u = r.user();
        String id = r.p("id");
        if (id != null && !id.isEmpty()) return ok("获取成功", card(ownCard(u, id)));
        List<JSONObject> mine = st.where("bankcards", "user_id", u.getString("id"));
        for (JSONObject c : mine) if ("1".equals(c.getString("is_default"))) return ok("获取成功", card(c));
        return mine.isEmpty() ? ok("请先添加银行卡", null) : ok("获取成功", card(mine.get(0)));
    }

    /** type "1" income, "2" withdrawals. */
    private Object fundhistory(StubServer.Req r) {
        JSONObject u = r.user();
        String type = r.need("type");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject f : st.where("funds", "user_id", u.getString("id"))) if (type.equals(f.getString("type"))) rows.add(f);
        JSONArray a = new JSONArray();
        for (JSONObject f : Store.page(newestFirst(rows), r.page())) {
            JSONObject o = new JSONObject(true);
            for (String k : new String[]{"id", "type", "gold", "remark", "crdate"}) o.put(k, f.getString(k));
            a.add(o);
        }
        return ok("获取成功", a);
    }

    private Object applyCash(StubServer.Req r) {
        JSONObject u = r.user();
        String code = r.need("code");
        String moneyText = r.need("money");
        JSONObject card = ownCard(u, r.need("bank_id"));
        String sent = st.smsCodes.get(u.getString("mobile"));
        if (sent == null || !sent.equals(code)) throw fail("验证码错误");
        BigDecimal money;
        try {
            money = new BigDecimal(moneyText).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            throw fail("请输入正确的金额");
        }
        if (money.signum() <= 0) throw fail("请输入正确的金额");
        BigDecimal balance = new BigDecimal(str(u, "amount").isEmpty() ? "0" : u.getString("amount"));
        if (money.compareTo(balance) > 0) throw fail("余额不足");
        st.smsCodes.remove(u.getString("mobile"));
        u.put("amount", balance.subtract(money).setScale(2, RoundingMode.HALF_UP).toPlainString());
        String no = card.getString("cardno");
        st.insert("funds", new JSONObject(true).fluentPut("user_id", u.getString("id")).fluentPut("type", "2")
                .fluentPut("gold", money.toPlainString())
                .fluentPut("remark", "提现到" + st.name("banks", card.getString("bank_id")) + "(尾号" + no.substring(Math.max(0, no.length() - 4)) + ")"));
        return ok("提现申请已提交", null);
    }

    private Object msglist(StubServer.Req r) {
        JSONArray a = new JSONArray();
        for (JSONObject m : Store.page(newestFirst(st.where("messages", "user_id", r.user().getString("id"))), r.page())) {
            JSONObject o = new JSONObject(true);
            for (String k : new String[]{"id", "msg_type", "from_id", "subject", "content", "is_view", "crdate"}) o.put(k, m.getString(k));
            a.add(o);
        }
        return ok("获取成功", a);
    }

    private Object msgsetview(StubServer.Req r) {
        JSONObject u = r.user();
        JSONObject m = st.find("messages", r.need("id"));
        if (m == null || !u.getString("id").equals(m.getString("user_id"))) throw fail("消息不存在");
        m.put("is_view", "1");
        return ok("已读", null);
    }

    /** 0 means something unread: is_view for the service chat, msg_is_view for notices. */
    private Object chatunview(StubServer.Req r) {
        String me = r.user().getString("id");
        int chat = 1, msg = 1;
        for (JSONObject c : st.where("chats", "user_id", me)) if ("1".equals(c.getString("is_sys")) && "0".equals(c.getString("is_view"))) chat = 0;
        for (JSONObject m : st.where("messages", "user_id", me)) if ("0".equals(m.getString("is_view"))) msg = 0;
        return ok("获取成功", new JSONObject(true).fluentPut("msg_is_view", msg).fluentPut("is_view", chat));
    }

    /** Model StationNews: the user's conversation with the service (msgid = the user's id); mode 1 service, 2 the user. */
    private Object chat(StubServer.Req r) {
        JSONObject u = r.user();
        JSONObject service = st.config.getJSONObject("service");
        JSONArray list = new JSONArray();
        for (JSONObject c : st.where("chats", "user_id", u.getString("id"))) {
            boolean sys = "1".equals(c.getString("is_sys"));
            JSONObject o = new JSONObject(true);
            for (String k : new String[]{"id", "is_sys", "content", "crdate", "is_view"}) o.put(k, c.getString(k));
            o.put("msg_id", u.getString("id"));
            o.put("nickname", sys ? service.getString("nickname") : str(u, "nickname"));
            o.put("sender", sys ? "0" : u.getString("id"));
            o.put("image", sys ? r.url(service.getString("image")) : str(u, "image"));
            o.put("mode", sys ? 1 : 2);
            list.add(o);
            if (sys) c.put("is_view", "1");
        }
        return ok("获取成功", new JSONObject(true).fluentPut("msgid", u.getString("id")).fluentPut("list", list));
    }

    private Object dochat(StubServer.Req r) {
        JSONObject u = r.user();
        String content = r.need("content");
        String msgId = r.p("msg_id");
        if (msgId != null && !msgId.isEmpty() && !msgId.equals(u.getString("id"))) throw fail("会话不存在");
        st.insert("chats", new JSONObject(true).fluentPut("user_id", u.getString("id")).fluentPut("is_sys", "0")
                .fluentPut("content", content).fluentPut("is_view", "1"));
        return ok("发送成功", null);
    }

    /** Model Evaluate: patients' comments on the user, and how many gave each rating (star 1 = very satisfied). */
    private Object comment(StubServer.Req r) {
        List<JSONObject> all = st.where("comments", "doctor_id", r.user().getString("id"));
        int[] stars = new int[5];
        for (JSONObject c : all) stars[Math.min(4, Math.max(1, c.getIntValue("star")))]++;
        JSONArray list = new JSONArray();
        for (JSONObject c : Store.page(newestFirst(all), r.page())) {
            JSONObject p = st.find("patients", c.getString("patient_id"));
            JSONObject o = new JSONObject(true);
            o.put("id", c.getString("id"));
            o.put("user_id", c.getString("patient_id"));
            o.put("username", p == null ? "" : p.getString("nickname"));
            o.put("image", p == null ? "" : p.getString("image"));
            o.put("content", c.getString("content"));
            o.put("crdate", c.getString("crdate"));
            list.add(o);
        }
        JSONObject info = new JSONObject(true);
        for (int i = 1; i <= 4; i++) info.put("star" + i, String.valueOf(stars[i]));
        return ok("获取成功", new JSONObject(true).fluentPut("list", list).fluentPut("info", info));
    }
}
