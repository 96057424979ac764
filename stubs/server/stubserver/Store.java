// Stand-in for the app's own backend (it can't be had): the in-memory state, loaded from seed.json.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server's state: every table of seed.json as a list of mutable records, plus the SMS codes sent.
 * Records are fastjson JSONObjects; ids are strings.
 */
public class Store {
    public final JSONObject config;
    private final Map<String, List<JSONObject>> tables = new LinkedHashMap<>();
    /** mobile -> last code sent */
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();

    Store(JSONObject seed) {
        config = seed.getJSONObject("config") == null ? new JSONObject() : seed.getJSONObject("config");
        for (String key : seed.keySet()) {
            Object v = seed.get(key);
            if (v instanceof JSONArray) {
                List<JSONObject> rows = new ArrayList<>();
                for (Object o : (JSONArray) v) rows.add((JSONObject) o);
                tables.put(key, rows);
            }
        }
    }

    /** Loads seed.json from the classpath root, else from stubs/server/seed.json under the working directory. */
    static Store load() throws Exception {
        String text;
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            if (in != null) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } else {
                text = new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()), StandardCharsets.UTF_8);
            }
        }
        return new Store(JSON.parseObject(text, Feature.OrderedField));
    }

    /** The rows of a table (created empty when the seed has none). */
    public synchronized List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public JSONObject find(String table, String id) {
        if (id == null) return null;
        for (JSONObject r : table(table)) if (id.equals(r.getString("id"))) return r;
        return null;
    }

    /** Rows whose field equals value. */
    public List<JSONObject> where(String table, String field, String value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : table(table)) if (value != null && value.equals(r.getString(field))) out.add(r);
        return out;
    }

    public JSONObject user(String id) {
        return find("users", id);
    }

    public JSONObject userByMobile(String mobile) {
        List<JSONObject> l = where("users", "mobile", mobile);
        return l.isEmpty() ? null : l.get(0);
    }

    public JSONObject userByToken(String token) {
        List<JSONObject> l = where("users", "token", token);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Adds a record with the next numeric id of its table and a crdate. */
    public synchronized JSONObject insert(String table, JSONObject rec) {
        int max = 0;
        for (JSONObject r : table(table)) {
            try {
                max = Math.max(max, Integer.parseInt(r.getString("id")));
            } catch (NumberFormatException ignored) {
            }
        }
        rec.put("id", String.valueOf(max + 1));
        if (rec.getString("crdate") == null) rec.put("crdate", now());
        table(table).add(rec);
        return rec;
    }

    /** The "name" of a row in a table, or "" when there is none. */
    public String name(String table, String id) {
        JSONObject r = find(table, id);
        return r == null || r.getString("name") == null ? "" : r.getString("name");
    }

    /** The name of an option (config.options.<kind>) by its id, or "". */
    public String option(String kind, String id) {
        for (Object o : options(kind)) {
            JSONObject j = (JSONObject) o;
            if (j.getString("id").equals(id)) return j.getString("name");
        }
        return "";
    }

    public JSONArray options(String kind) {
        JSONArray a = config.getJSONObject("options").getJSONArray(kind);
        return a == null ? new JSONArray() : a;
    }

    /** A short public card of a user, as the doctor/expert lists read it. */
    public JSONObject person(JSONObject u) {
        JSONObject p = new JSONObject(true);
        p.put("id", u.getString("id"));
        p.put("nickname", u.getString("nickname"));
        p.put("username", u.getString("mobile"));
        p.put("image", u.getString("image"));
        p.put("level", u.getString("level"));
        p.put("professional", option("professional", u.getString("professional")));
        p.put("hospital", name("hospitals", u.getString("hospital_id")));
        p.put("medical_time", u.getString("medical_time"));
        p.put("gender_value", option("sex", u.getString("gender")));
        p.put("age", u.getString("age"));
        p.put("price", u.getString("price"));
        return p;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** Page (from 1) of ten rows. */
    public static <T> List<T> page(List<T> list, int page) {
        int from = Math.max(page - 1, 0) * 10;
        if (from >= list.size()) return new ArrayList<>();
        return new ArrayList<>(list.subList(from, Math.min(from + 10, list.size())));
    }
}
