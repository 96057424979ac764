// Stand-in for the app's own backend (it can't be had): consultations, replies, advice, cooperation, medical records, platforms, diseases.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static stubserver.AccountApi.str;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

/**
 * Consultations (ConsultMagament), cooperation between doctors and experts, inspection platforms and
 * disease categories. A consultation ("consults", id = oid) joins a patient's medical record ("records",
 * mid) to a doctor; when a doctor forwards it to an expert a new consultation carries expert_id too.
 * It is addressed to its expert if it has one, else to its doctor. state "1" pending, "2" processed.
 */
final class OperatApi {
    private final Store st;

    OperatApi(Store st) {
        this.st = st;
    }

    void register(StubServer s) {
        s.route("consultmagament/consultlist", this::consultList);
        s.route("consultmagament/consultdetail", this::consultDetail);
        s.route("consultmagament/reply", this::reply);
        s.route("consultmagament/advise", this::advise);
        s.route("consultmagament/doctoexportreply", this::docToExportReply);
        s.route("consultmagament/finish", this::finish);
        s.route("consultmagament/consultuserlist", this::consultUserList);
        s.route("consultmagament/consultusermedicarelist", this::consultUserMedicareList);
        s.route("consultmagament/medicaredetail", this::medicareDetail);
        s.route("consultmagament/applyconsultlist", this::applyConsultList);
        s.route("consultmagament/applyprofession", this::applyProfession);
        s.route("consultmagament/applyconsult", this::applyConsult);
        s.route("consultmagament/professionslist", this::professionsList);
        s.route("consultmagament/exportinfo", this::exportInfo);
        s.route("consultmagament/addlike", this::addLike);
        s.route("consultmagament/corpationagreecount", this::corpationAgreeCount);
        s.route("consultmagament/corpation", this::corpation);
        s.route("consultmagament/addcorpation", this::addCorpation);
        s.route("consultmagament/corpationagree", this::corpationAgree);
        s.route("consultmagament/agree", this::agree);
        s.route("consultmagament/diseasecat", this::diseaseCat);
        s.route("user/getdissubcat", this::disSubCat);
        s.route("user/getdissubs", this::disSubs);
        s.route("plat/index", this::plat);
    }

    private static String id(JSONObject o) {
        return o.getString("id");
    }

    private static boolean addressedTo(JSONObject c, String me) {
        String expert = str(c, "expert_id");
        return expert.isEmpty() ? me.equals(c.getString("doctor_id")) : me.equals(expert);
    }

    private static boolean appliedBy(JSONObject c, String me) {
        return me.equals(c.getString("doctor_id")) && !str(c, "expert_id").isEmpty();
    }

    private static <T> List<T> newestFirst(List<T> l) {
        List<T> out = new ArrayList<>(l);
        Collections.reverse(out);
        return out;
    }

    /** A consultation as the list rows read it (ConsuLtlist, ApplyConsultList, ConsultUserMedicareList). */
    private JSONObject row(JSONObject c) {
        JSONObject m = st.find("records", c.getString("mid"));
        JSONObject o = new JSONObject(true);
        o.put("id", c.getString("mid"));
        o.put("oid", id(c));
        for (String k : new String[]{"number", "title", "name", "age", "gender", "circle"}) o.put(k, m == null ? "" : m.getString(k));
        for (String k : new String[]{"crdate", "money", "state", "is_view"}) o.put(k, c.getString(k));
        return o;
    }

    private JSONObject consult(JSONObject me, String oid) {
        JSONObject c = st.find("consults", oid);
        if (c == null || !(addressedTo(c, id(me)) || appliedBy(c, id(me)))) throw fail("会诊不存在");
        return c;
    }

    private JSONObject addressed(JSONObject me, String oid) {
        JSONObject c = st.find("consults", oid);
        if (c == null || !addressedTo(c, id(me))) throw fail("会诊不存在");
        return c;
    }

    /** state "0": forwarded to experts by me; "1"/"2": addressed to me, pending/processed. getcount=1 answers [{total}]. */
    private Object consultList(StubServer.Req r) {
        String me = id(r.user());
        String state = r.need("state");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : st.table("consults")) {
            if ("0".equals(state) ? appliedBy(c, me) : addressedTo(c, me) && state.equals(c.getString("state"))) rows.add(c);
        }
        if ("1".equals(r.p("getcount"))) {
            int n = 0;
            for (JSONObject c : rows) if (!"1".equals(r.p("view_new")) || "0".equals(c.getString("is_view"))) n++;
            JSONArray a = new JSONArray();
            a.add(new JSONObject().fluentPut("total", String.valueOf(n)));
            return ok("获取成功", a);
        }
        JSONArray a = new JSONArray();
        for (JSONObject c : Store.page(newestFirst(rows), r.page())) a.add(row(c));
        return ok("获取成功", a);
    }

    private JSONObject replyView(JSONObject x) {
        boolean patient = "1".equals(x.getString("is_reply_doctor"));
        JSONObject o;
        if (patient) {
            JSONObject p = st.find("patients", x.getString("user_id"));
            o = new JSONObject(true);
            o.put("nickname", p == null ? "" : p.getString("nickname"));
            o.put("image", p == null ? "" : p.getString("image"));
        } else {
            JSONObject u = st.user(x.getString("user_id"));
            o = u == null ? new JSONObject(true) : st.person(u);
        }
        o.put("id", id(x));
        o.put("type", x.getIntValue("type"));
        for (String k : new String[]{"content", "media", "length", "is_reply_doctor", "crdate"}) o.put(k, str(x, k));
        return o;
    }

    /** Models Consultdetail / MultipleItem. */
    private Object consultDetail(StubServer.Req r) {
        JSONObject me = r.user();
        JSONObject c = consult(me, r.need("oid"));
        if (addressedTo(c, id(me))) c.put("is_view", "1");
        JSONObject o = row(c);
        for (String k : new String[]{"doctor_id", "expert_id", "test", "test_title", "image_text", "other_advise", "doc_say"}) o.put(k, str(c, k));
        JSONObject doctor = st.user(c.getString("doctor_id"));
        o.put("user", doctor == null ? null : st.person(doctor));
        o.put("from_user", doctor == null ? "" : str(doctor, "nickname"));
        o.put("showdocsaybtn", appliedBy(c, id(me)) ? "1" : "0");
        o.put("showdocsay", str(c, "doc_say").isEmpty() ? "0" : "1");
        JSONArray replys = new JSONArray();
        for (JSONObject x : st.where("replies", "oid", id(c))) replys.add(replyView(x));
        if (!replys.isEmpty()) o.put("first_reply", replys.remove(0));
        o.put("replys", replys);
        return ok("获取成功", o);
    }

    /** type "0" text (content), "1" voice (a file part, length). */
    private Object reply(StubServer.Req r) {
        JSONObject me = r.user();
        JSONObject c = addressed(me, r.need("id"));
        String type = "1".equals(r.p("type")) ? "1" : "0";
        JSONObject x = new JSONObject(true).fluentPut("oid", id(c)).fluentPut("user_id", id(me)).fluentPut("type", type)
                .fluentPut("is_reply_doctor", "0");
        if ("0".equals(type)) {
            x.put("content", r.need("content"));
        } else {
            List<String> media = r.allFiles();
            if (media.isEmpty()) throw fail("请上传语音");
            x.put("media", media.get(0));
            x.put("length", r.p("length") == null ? "" : r.p("length"));
        }
        st.insert("replies", x);
        return ok("回复成功", null);
    }

    /** test: comma-joined platform ids. */
    private Object advise(StubServer.Req r) {
        JSONObject c = addressed(r.user(), r.need("id"));
        String test = r.need("test");
        List<String> titles = new ArrayList<>();
        for (String pid : test.split(",")) {
            JSONObject p = st.find("plats", pid.trim());
            if (p == null) throw fail("检验平台不存在");
            titles.add(p.getString("title"));
        }
        c.put("test", test);
        c.put("test_title", String.join(",", titles));
        if (r.p("image_text") != null) c.put("image_text", r.p("image_text"));
        c.put("other_advise", r.need("other_advise"));
        return ok("提交成功", null);
    }

    /** The forwarding doctor's summary to the expert. */
    private Object docToExportReply(StubServer.Req r) {
        JSONObject me = r.user();
        JSONObject c = st.find("consults", r.need("id"));
        if (c == null || !appliedBy(c, id(me))) throw fail("会诊不存在");
        c.put("doc_say", r.need("content"));
        return ok("回复成功", null);
    }

    /** Closes a pending consultation that has an answer; its fee goes to the answerer's wallet. */
    private Object finish(StubServer.Req r) {
        JSONObject me = r.user();
        JSONObject c = addressed(me, r.need("id"));
        if (!"1".equals(c.getString("state"))) throw fail("该咨询已完成");
        boolean answered = false;
        for (JSONObject x : st.where("replies", "oid", id(c))) if (id(me).equals(x.getString("user_id")) && "0".equals(x.getString("is_reply_doctor"))) answered = true;
        if (!answered) throw fail("请先回复患者再完成咨询");
        c.put("state", "2");
        BigDecimal fee = new BigDecimal(str(c, "money").isEmpty() ? "0" : c.getString("money"));
        if (fee.signum() > 0) {
            BigDecimal balance = new BigDecimal(str(me, "amount").isEmpty() ? "0" : me.getString("amount"));
            me.put("amount", balance.add(fee).setScale(2, RoundingMode.HALF_UP).toPlainString());
            JSONObject m = st.find("records", c.getString("mid"));
            st.insert("funds", new JSONObject(true).fluentPut("user_id", id(me)).fluentPut("type", "1")
                    .fluentPut("gold", fee.setScale(2, RoundingMode.HALF_UP).toPlainString())
                    .fluentPut("remark", "咨询收入：" + (m == null ? "" : m.getString("title"))));
        }
        return ok("咨询已完成", null);
    }

    /** Patients with consultations addressed to me. */
    private Object consultUserList(StubServer.Req r) {
        String me = id(r.user());
        Set<String> ids = new LinkedHashSet<>();
        for (JSONObject c : newestFirst(st.table("consults"))) if (addressedTo(c, me)) ids.add(c.getString("patient_id"));
        JSONArray a = new JSONArray();
        for (String pid : Store.page(new ArrayList<>(ids), r.page())) {
            JSONObject p = st.find("patients", pid);
            if (p == null) continue;
            JSONObject o = new JSONObject(true);
            for (String k : new String[]{"id", "nickname", "image", "gender", "age", "crdate"}) o.put(k, p.getString(k));
            o.put("username", p.getString("mobile"));
            a.add(o);
        }
        return ok("获取成功", a);
    }

    /** One patient's consultations addressed to me; getcount=1 answers {total}. */
    private Object consultUserMedicareList(StubServer.Req r) {
        String me = id(r.user());
        String patient = r.need("user_id");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : st.where("consults", "patient_id", patient)) if (addressedTo(c, me)) rows.add(c);
        if ("1".equals(r.p("getcount"))) return ok("获取成功", new JSONObject().fluentPut("total", String.valueOf(rows.size())));
        JSONArray a = new JSONArray();
        for (JSONObject c : Store.page(newestFirst(rows), r.page())) a.add(row(c));
        return ok("获取成功", a);
    }

    private Object medicareDetail(StubServer.Req r) {
        JSONObject m = st.find("records", r.need("id"));
        if (m == null) throw fail("病历不存在");
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"id", "name", "gender", "age", "mobile", "quesiton1", "quesiton2", "quesiton3", "remark", "crdate"}) o.put(k, str(m, k));
        o.put("user_id", m.getString("patient_id"));
        for (String k : new String[]{"analysis_report", "image", "affected_area_image", "case_image"}) {
            JSONArray imgs = new JSONArray();
            JSONArray urls = m.getJSONArray(k);
            if (urls != null) for (Object url : urls) imgs.add(new JSONObject().fluentPut("image", r.url((String) url)));
            o.put(k, imgs);
        }
        return ok("获取成功", o);
    }

    /** My own patients' consultations, which I may forward to an expert. */
    private Object applyConsultList(StubServer.Req r) {
        String me = id(r.user());
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : st.where("consults", "doctor_id", me)) if (str(c, "expert_id").isEmpty()) rows.add(c);
        JSONArray a = new JSONArray();
        for (JSONObject c : Store.page(newestFirst(rows), r.page())) a.add(row(c));
        return ok("获取成功", a);
    }

    private List<JSONObject> partners(String me, boolean experts) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : st.table("corpations")) {
            if (!"1".equals(c.getString("status"))) continue;
            String other = me.equals(c.getString("from_id")) ? c.getString("to_id") : me.equals(c.getString("to_id")) ? c.getString("from_id") : null;
            JSONObject u = other == null ? null : st.user(other);
            if (u != null && "3".equals(u.getString("level")) == experts) out.add(u);
        }
        return out;
    }

    /** My cooperating experts, to forward medical record id to. */
    private Object applyProfession(StubServer.Req r) {
        String me = id(r.user());
        JSONArray a = new JSONArray();
        for (JSONObject u : partners(me, true)) a.add(st.person(u).fluentPut("mid", r.p("id")));
        return ok("获取成功", a);
    }

    private Object applyConsult(StubServer.Req r) {
        String me = id(r.user());
        String mid = r.need("mid");
        String expertId = r.need("expert_id");
        JSONObject source = null;
        for (JSONObject c : st.where("consults", "mid", mid)) if (me.equals(c.getString("doctor_id")) && str(c, "expert_id").isEmpty()) source = c;
        if (source == null) throw fail("病历不存在");
        JSONObject expert = st.user(expertId);
        if (expert == null || !"3".equals(expert.getString("level"))) throw fail("专家不存在");
        for (JSONObject c : st.where("consults", "mid", mid)) {
            if (expertId.equals(c.getString("expert_id")) && "1".equals(c.getString("state"))) throw fail("已向该专家申请过会诊");
        }
        String fee = str(expert, "price").isEmpty() ? source.getString("money") : expert.getString("price");
        st.insert("consults", new JSONObject(true).fluentPut("mid", mid).fluentPut("patient_id", source.getString("patient_id"))
                .fluentPut("doctor_id", me).fluentPut("expert_id", expertId).fluentPut("state", "1").fluentPut("is_view", "0")
                .fluentPut("money", fee));
        return ok("申请成功，请等待专家回复", null);
    }

    /** Verified users of a level ("2" doctors, "3" experts) by department, disease and keyword. */
    private Object professionsList(StubServer.Req r) {
        String me = id(r.user());
        String level = r.p("level"), keshi = r.p("keshi_id"), disease = r.p("disease_id"), keyword = r.p("keyword");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject u : st.table("users")) {
            if (me.equals(id(u)) || !"1".equals(u.getString("is_verify"))) continue;
            if (level != null && !level.isEmpty() && !level.equals(u.getString("level"))) continue;
            if (keshi != null && !keshi.isEmpty() && !keshi.equals(u.getString("keshi_id"))) continue;
            if (disease != null && !disease.isEmpty() && !Arrays.asList(str(u, "disease_id").split(",")).contains(disease)) continue;
            if (keyword != null && !keyword.isEmpty() && !(str(u, "nickname") + st.name("hospitals", u.getString("hospital_id"))).contains(keyword)) continue;
            rows.add(u);
        }
        JSONArray a = new JSONArray();
        for (JSONObject u : Store.page(rows, r.page())) a.add(st.person(u).fluentPut("type", 0));
        return ok("获取成功", a);
    }

    /** Model ExportInfo: a doctor's or expert's public page. */
    private Object exportInfo(StubServer.Req r) {
        JSONObject me = r.user();
        JSONObject u = st.user(r.need("id"));
        if (u == null) throw fail("用户不存在");
        JSONObject o = st.person(u);
        for (String k : new String[]{"mobile", "remark", "speciality", "person_img", "employee_card", "keshi_id", "hospital_id",
                "disease_id", "gender", "xueli", "grade", "rank", "gradenum", "province", "city", "area", "crdate"}) o.put(k, str(u, k));
        int count = 0;
        Set<String> patients = new LinkedHashSet<>();
        for (JSONObject c : st.table("consults")) {
            if (addressedTo(c, id(u))) {
                count++;
                patients.add(c.getString("patient_id"));
            }
        }
        o.put("consultCount", String.valueOf(count));
        o.put("consultUserCount", String.valueOf(patients.size()));
        o.put("is_like", like(id(me), id(u)) == null ? "0" : "1");
        return ok("获取成功", o);
    }

    private JSONObject like(String me, String target) {
        for (JSONObject l : st.where("likes", "user_id", me)) if (target.equals(l.getString("target_id"))) return l;
        return null;
    }

    /** type "1" follow, "0" unfollow. */
    private Object addLike(StubServer.Req r) {
        String me = id(r.user());
        String target = r.need("id");
        if (st.user(target) == null) throw fail("用户不存在");
        JSONObject l = like(me, target);
        if ("0".equals(r.p("type"))) {
            if (l != null) st.table("likes").remove(l);
            return ok("已取消关注", null);
        }
        if (l == null) st.insert("likes", new JSONObject(true).fluentPut("user_id", me).fluentPut("target_id", target));
        return ok("关注成功", null);
    }

    private Object corpationAgreeCount(StubServer.Req r) {
        String me = id(r.user());
        int n = 0;
        for (JSONObject c : st.where("corpations", "to_id", me)) if ("0".equals(c.getString("status"))) n++;
        return ok("获取成功", new JSONObject().fluentPut("num", n));
    }

    /** type "0" cooperating doctors, "1" cooperating experts. */
    private Object corpation(StubServer.Req r) {
        String me = id(r.user());
        JSONArray a = new JSONArray();
        for (JSONObject u : Store.page(partners(me, "1".equals(r.need("type"))), r.page())) a.add(st.person(u).fluentPut("type", 0));
        return ok("获取成功", a);
    }

    private JSONObject between(String a, String b) {
        for (JSONObject c : st.table("corpations")) {
            if ((a.equals(c.getString("from_id")) && b.equals(c.getString("to_id"))) || (b.equals(c.getString("from_id")) && a.equals(c.getString("to_id")))) {
                if (!"2".equals(c.getString("status"))) return c;
            }
        }
        return null;
    }

    /** is_add "1" asks each foreign_id (comma-joined) to cooperate; "0" ends the cooperation. */
    private Object addCorpation(StubServer.Req r) {
        String me = id(r.user());
        String type = r.p("type");
        boolean add = "1".equals(r.need("is_add"));
        int done = 0;
        for (String other : r.need("foreign_id").split(",")) {
            other = other.trim();
            if (other.isEmpty() || other.equals(me) || st.user(other) == null) continue;
            JSONObject c = between(me, other);
            if (add && c == null) {
                st.insert("corpations", new JSONObject(true).fluentPut("from_id", me).fluentPut("to_id", other).fluentPut("type", type).fluentPut("status", "0"));
                done++;
            } else if (!add && c != null && "1".equals(c.getString("status"))) {
                st.table("corpations").remove(c);
                done++;
            }
        }
        if (done == 0) throw fail(add ? "已是合作伙伴或已发送过请求" : "没有可取消的合作");
        return ok(add ? "已发送合作请求" : "已取消合作", null);
    }

    /** Requests to cooperate sent to me: status "0" open, "1" agreed, "2" refused. */
    private Object corpationAgree(StubServer.Req r) {
        String me = id(r.user());
        JSONArray a = new JSONArray();
        for (JSONObject c : Store.page(newestFirst(st.where("corpations", "to_id", me)), r.page())) {
            JSONObject u = st.user(c.getString("from_id"));
            if (u == null) continue;
            a.add(st.person(u).fluentPut("id", id(c)).fluentPut("status", c.getString("status")));
        }
        return ok("获取成功", a);
    }

    private Object agree(StubServer.Req r) {
        String me = id(r.user());
        JSONObject c = st.find("corpations", r.need("id"));
        if (c == null || !me.equals(c.getString("to_id"))) throw fail("请求不存在");
        if (!"0".equals(c.getString("status"))) throw fail("该请求已处理");
        boolean yes = "1".equals(r.need("is_agree"));
        c.put("status", yes ? "1" : "2");
        return ok(yes ? "已同意合作" : "已拒绝合作", null);
    }

    private Object diseaseCat(StubServer.Req r) {
        JSONArray a = new JSONArray();
        for (JSONObject cat : st.table("disease_cats")) {
            JSONArray subs = new JSONArray();
            for (JSONObject d : st.where("diseases", "parent_id", id(cat))) subs.add(new JSONObject(true).fluentPut("id", id(d)).fluentPut("name", d.getString("name")));
            a.add(new JSONObject(true).fluentPut("id", id(cat)).fluentPut("name", cat.getString("name")).fluentPut("subcat", subs));
        }
        return ok("获取成功", a);
    }

    private Object disSubCat(StubServer.Req r) {
        String parent = r.need("parent_id");
        if (st.find("disease_cats", parent) == null) throw fail("科室不存在");
        JSONArray a = new JSONArray();
        for (JSONObject d : st.where("diseases", "parent_id", parent)) a.add(new JSONObject(true).fluentPut("id", id(d)).fluentPut("name", d.getString("name")).fluentPut("type", 0));
        return ok("获取成功", a);
    }

    private Object disSubs(StubServer.Req r) {
        JSONArray a = new JSONArray();
        for (String i : r.need("ids").split(",")) {
            JSONObject d = st.find("diseases", i.trim());
            if (d != null) a.add(new JSONObject(true).fluentPut("id", id(d)).fluentPut("name", d.getString("name")));
        }
        return ok("获取成功", a);
    }

    /** All inspection platforms, or those of id (comma-joined). */
    private Object plat(StubServer.Req r) {
        String ids = r.p("id");
        List<String> want = ids == null || ids.isEmpty() ? null : Arrays.asList(ids.split(","));
        JSONArray a = new JSONArray();
        for (JSONObject p : st.table("plats")) {
            if (want != null && !want.contains(id(p))) continue;
            JSONObject o = new JSONObject(true);
            for (String k : new String[]{"id", "title", "mobile", "area", "way", "periodtime", "price", "company", "crdate"}) o.put(k, p.getString(k));
            o.put("type", 0);
            a.add(o);
        }
        return ok("获取成功", a);
    }
}
