// Stand-in for the app's own backend (it can't be had): articles, favourites, shares, publishing.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static stubserver.AccountApi.str;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

/** Knowledge articles ("articles", by cate_id of "news_cates"): lists, detail, shares, favourites, publishing. */
final class KnowledgeApi {
    private final Store st;

    KnowledgeApi(Store st) {
        this.st = st;
    }

    void register(StubServer s) {
        s.route("news/index", this::index);
        s.route("news/info", this::info);
        s.route("news/addshare", this::addShare);
        s.route("news/save", this::save);
        s.route("user/addfavorites", this::addFavorites);
        s.route("user/favorites", this::favorites);
        s.route("user/publishednews", this::published);
        s.route("page/news", this::page);
    }

    /** Models IndexList / Favorites / PublishedNews; cruser_id carries the author's name, as the lists show it. */
    private JSONObject view(StubServer.Req r, JSONObject a) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"id", "cate_id", "title", "remark", "hit", "shares", "crdate"}) o.put(k, str(a, k));
        JSONObject author = st.user(a.getString("author_id"));
        o.put("cruser_id", author != null && !str(author, "nickname").isEmpty() ? author.getString("nickname") : str(a, "author"));
        o.put("image", r.url(str(a, "image")));
        o.put("link", r.base() + "/page/news?id=" + a.getString("id"));
        return o;
    }

    private JSONArray views(StubServer.Req r, List<JSONObject> rows) {
        List<JSONObject> newest = new ArrayList<>(rows);
        Collections.reverse(newest);
        JSONArray out = new JSONArray();
        for (JSONObject a : Store.page(newest, r.page())) out.add(view(r, a));
        return out;
    }

    private JSONObject article(String id) {
        JSONObject a = st.find("articles", id);
        if (a == null) throw fail("文章不存在");
        return a;
    }

    private JSONObject favourite(String user, String article) {
        for (JSONObject f : st.where("favorites", "user_id", user)) if (article.equals(f.getString("article_id"))) return f;
        return null;
    }

    /** cate_id empty or "0": every category. */
    private Object index(StubServer.Req r) {
        String cate = r.p("cate_id");
        List<JSONObject> rows = cate == null || cate.isEmpty() || "0".equals(cate) ? st.table("articles") : st.where("articles", "cate_id", cate);
        return ok("获取成功", views(r, rows));
    }

    /** Models Infos and Share (the same path, share adds a signature): the article, its share link, whether the user keeps it. */
    private Object info(StubServer.Req r) {
        JSONObject a = article(r.need("id"));
        JSONObject me = r.userOrNull();
        a.put("hit", String.valueOf(a.getIntValue("hit") + 1));
        JSONObject o = view(r, a);
        o.put("share_link", o.getString("link"));
        o.put("is_favorited", me != null && favourite(me.getString("id"), a.getString("id")) != null ? "1" : "0");
        return ok("获取成功", o);
    }

    private Object addShare(StubServer.Req r) {
        JSONObject a = article(r.need("id"));
        a.put("shares", String.valueOf(a.getIntValue("shares") + 1));
        return ok("分享成功", new JSONObject().fluentPut("shares", a.getString("shares")));
    }

    /** type "0" removes the favourite, any other type keeps the article. */
    private Object addFavorites(StubServer.Req r) {
        JSONObject me = r.user();
        JSONObject a = article(r.need("id"));
        JSONObject f = favourite(me.getString("id"), a.getString("id"));
        if ("0".equals(r.p("type"))) {
            if (f != null) st.table("favorites").remove(f);
            return ok("已取消收藏", new JSONObject().fluentPut("is_favorited", "0"));
        }
        if (f == null) st.insert("favorites", new JSONObject(true).fluentPut("user_id", me.getString("id")).fluentPut("article_id", a.getString("id")));
        return ok("收藏成功", new JSONObject().fluentPut("is_favorited", "1"));
    }

    private Object favorites(StubServer.Req r) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject f : st.where("favorites", "user_id", r.user().getString("id"))) {
            JSONObject a = st.find("articles", f.getString("article_id"));
            if (a != null) rows.add(a);
        }
        return ok("获取成功", views(r, rows));
    }

    private Object published(StubServer.Req r) {
        return ok("获取成功", views(r, st.where("articles", "author_id", r.user().getString("id"))));
    }

    /** A new article in category `category`, with the uploaded images. */
    private Object save(StubServer.Req r) {
        JSONObject me = r.user();
        String title = r.need("title");
        String cate = r.need("category");
        if (st.find("news_cates", cate) == null) throw fail("请选择文章分类");
        String content = r.need("content");
        String remark = r.p("remark") == null || r.p("remark").trim().isEmpty()
                ? (content.length() > 40 ? content.substring(0, 40) : content) : r.p("remark").trim();
        List<String> images = r.allFiles();
        JSONObject a = new JSONObject(true);
        a.put("cate_id", cate);
        a.put("title", title);
        a.put("remark", remark);
        a.put("content", content);
        a.put("explain_content", r.p("explain_content") == null ? "" : r.p("explain_content"));
        a.put("image", images.isEmpty() ? "" : images.get(0));
        a.put("images", new JSONArray(new ArrayList<>(images)));
        a.put("author_id", me.getString("id"));
        a.put("hit", "0");
        a.put("shares", "0");
        st.insert("articles", a);
        return ok("发布成功", null);
    }

    /** The page an article's link opens. */
    private Object page(StubServer.Req r) {
        JSONObject a = article(r.need("id"));
        JSONObject v = view(r, a);
        StringBuilder b = new StringBuilder();
        b.append("<p>").append(StubServer.esc(v.getString("cruser_id"))).append("  ").append(StubServer.esc(v.getString("crdate")))
                .append("  分类：").append(StubServer.esc(st.name("news_cates", a.getString("cate_id")))).append("</p>");
        for (String para : str(a, "content").split("\n")) b.append("<p>").append(StubServer.esc(para)).append("</p>");
        if (!str(a, "explain_content").isEmpty()) b.append("<blockquote>").append(StubServer.esc(a.getString("explain_content"))).append("</blockquote>");
        JSONArray images = a.getJSONArray("images");
        if (images != null) for (Object img : images) b.append("<img style=\"max-width:100%\" src=\"").append(StubServer.esc(r.url((String) img))).append("\">");
        return StubServer.html(StubServer.esc(a.getString("title")), b.toString());
    }
}
