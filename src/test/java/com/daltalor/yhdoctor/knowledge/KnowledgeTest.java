/*
 * Exercises the knowledge tab, whose tabs are the categories in App.userData.news_cate sent at
 * login. Each category page lists the server's articles with that cate_id across pages and reloads
 * when BaseEvent 18 is posted, even after its view is rebuilt. The details screen keeps a
 * favourite and counts a share. ReleaseKnowlActivity stores a new article, which then heads its
 * category and shows among the user's own, and it refuses a form missing a title, category or
 * content. category() is the way to a page: it selects the tab by cate_id and returns the page
 * view once its list has settled.
 */
package com.daltalor.yhdoctor.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.AppTestSupport;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.event.BaseEvent;
import com.daltalor.yhdoctor.model.IndexList;
import com.daltalor.yhdoctor.model.UserData;
import com.daltalor.yhdoctor.ui.activity.knowledge.DetailsActivity;
import com.daltalor.yhdoctor.ui.activity.knowledge.ReleaseKnowlActivity;
import com.daltalor.yhdoctor.ui.activity.mine.MyReleaseActivity;
import com.daltalor.yhdoctor.ui.fragment.KnowledgeFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The knowledge tab: a page per category, an article's details with favourite and share, writing an article. */
public class KnowledgeTest extends AppTestSupport {

    /** Selects the tab of this cate_id and answers its page's view once its list has settled. */
    private static View category(KnowledgeFragment k, String cate) {
        // Scans news_cate from index 0 until the id matches, so the tab index follows the order
        // sent at login; an unknown id runs past the end and fails with an exception.
        int index = 0;
        while (!cate.equals(App.userData.news_cate.get(index).id)) {
            index++;
        }
        ((TabLayout) k.getView().findViewById(R.id.knowledge_tabs)).getTabAt(index).select();
        idle();
        assertEquals(index, ((ViewPager) k.getView().findViewById(R.id.knowledge_pages)).getCurrentItem());
        // The pager may keep more than one page, so the page is found by its "type" argument, not
        // by position; no match fails the test.
        for (Fragment f : k.getChildFragmentManager().getFragments()) {
            if (cate.equals(f.getArguments().getString("type"))) {
                settle(f.getView());
                return f.getView();
            }
        }
        throw new AssertionError("no page " + cate);
    }

    private static int inCategory(String cate) {
        // Counts the server's articles in a category, the number a page must list once every page
        // has loaded.
        return server.store().where("articles", "cate_id", cate).size();
    }

    @Test
    public void tabsAndWritingOfferTheCategoriesSentAtLogin() throws Exception {
        // Added before newUser so the login sends it; removed in finally because the store
        // outlives the test.
        JSONObject added = server.store().insert("news_cates", new JSONObject(true).fluentPut("name", "护理交流"));
        try {
            newUser("1");
            KnowledgeFragment k = tab(2, KnowledgeFragment.class);
            TabLayout tabs = (TabLayout) k.getView().findViewById(R.id.knowledge_tabs);
            List<JSONObject> sent = server.store().table("news_cates");
            // One tab per category, in the store's order and with its name.
            assertEquals(sent.size(), tabs.getTabCount());
            for (int i = 0; i < sent.size(); i++) {
                assertEquals(sent.get(i).getString("name"), tabs.getTabAt(i).getText().toString());
            }
            // The new category has no articles, so its page lists none.
            assertEquals(0, rows(category(k, added.getString("id")), R.id.recycler).size());

            k.getView().findViewById(R.id.tv_release).performClick();
            ReleaseKnowlActivity a = next(ReleaseKnowlActivity.class);
            click(a, R.id.tv_category);
            // The new category is last, so the writing screen's picker offers it at the last
            // position.
            pick(sent.size() - 1);
            assertEquals("护理交流", text(a, R.id.tv_category));
        } finally {
            server.store().table("news_cates").remove(added);
        }
    }

    @Test
    public void categoryPagesListTheirArticlesPageOnAndRefreshOnEvent18() throws Exception {
        newUser("1");
        KnowledgeFragment k = tab(2, KnowledgeFragment.class);
        final View first = category(k, "1");
        assertEquals(inCategory("1"), rows(first, R.id.recycler).size()); // 12 and more: two pages of 10
        assertEquals("高血压治疗指南更新要点", text(rowOf(first, "1"), R.id.tv_title));
        assertEquals("平台编辑  ", text(rowOf(first, "1"), R.id.text_name));

        final View third = category(k, "3");
        assertEquals(inCategory("3"), rows(third, R.id.recycler).size());
        assertEquals("以上腹痛为首发表现", text(rowOf(third, "16"), R.id.tv_content));

        final View fourth = category(k, "4");
        // Event 18 follows the insert; the page must reload and show the new article first.
        server.store().insert("articles", new JSONObject(true).fluentPut("cate_id", "4").fluentPut("title", "夏季防暑")
                .fluentPut("author", "平台编辑"));
        EventBus.getDefault().post(new BaseEvent(18));
        waitFor(() -> "夏季防暑".equals(((IndexList) rows(fourth, R.id.recycler).get(0)).title));

        // a page whose view is rebuilt while it lives on, as a pager that lets pages go does, still hears it
        Fragment page = k.getChildFragmentManager().getFragments().stream().filter(f -> f.getView() == fourth)
                .findFirst().get();
        // Detaching and attaching rebuilds the page's view while keeping the fragment, so the
        // later event must reach the new view.
        k.getChildFragmentManager().beginTransaction().detach(page).commitNow();
        k.getChildFragmentManager().beginTransaction().attach(page).commitNow();
        settle(page.getView());
        server.store().insert("articles", new JSONObject(true).fluentPut("cate_id", "4").fluentPut("title", "冬季防寒")
                .fluentPut("author", "平台编辑"));
        EventBus.getDefault().post(new BaseEvent(18));
        // The empty check comes first because get(0) would throw while the rebuilt list is still
        // empty.
        waitFor(() -> !rows(page.getView(), R.id.recycler).isEmpty()
                && "冬季防寒".equals(((IndexList) rows(page.getView(), R.id.recycler).get(0)).title));
    }

    @Test
    public void detailsKeepsTheFavouriteAndCountsAShare() throws Exception {
        UserData me = newUser("1");
        KnowledgeFragment k = tab(2, KnowledgeFragment.class);
        final View third = category(k, "3");
        rowOf(third, "16").performClick();
        DetailsActivity d = next(DetailsActivity.class);
        // The title appears once the details reply arrives; the WebView then shows the article
        // page for id 16.
        waitFor(() -> "一例不典型心绞痛的诊治".equals(text(d, R.id.tv_title)));
        WebView web = (WebView) d.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/page/news?id=16"));
        assertEquals("收藏", text(d, R.id.tv_collect));

        // Each tap flips the favourite on the server: the first stores it for this user, the
        // second removes it.
        click(d, R.id.tv_collect);
        waitForToast("收藏成功");
        assertEquals("已收藏", text(d, R.id.tv_collect));
        assertEquals("16", server.store().where("favorites", "user_id", me.id).get(0).getString("article_id"));
        click(d, R.id.tv_collect);
        waitForToast("已取消收藏");
        assertEquals("收藏", text(d, R.id.tv_collect));
        assertTrue(server.store().where("favorites", "user_id", me.id).isEmpty());

        // The expected count is taken before the tap as the current shares plus one, so 5 becomes
        // "6".
        final String shares = String.valueOf(server.store().find("articles", "16").getIntValue("shares") + 1);
        click(d, R.id.tv_share);
        waitFor(() -> shares.equals(server.store().find("articles", "16").getString("shares")));
        // Sharing starts a chooser wrapping the send intent, whose text ends with the article's
        // page URL.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/page/news?id=16"));
        // event 18 reloads the lists with the new count
        waitFor(() -> shares.equals(text(rowOf(third, "16"), R.id.tv_forward)));
    }

    @Test
    public void writtenArticleIsKeptInItsCategoryAndAmongMine() throws Exception {
        UserData me = newUser("1");
        KnowledgeFragment k = tab(2, KnowledgeFragment.class);
        final View second = category(k, "2");
        k.getView().findViewById(R.id.tv_release).performClick();
        ReleaseKnowlActivity a = next(ReleaseKnowlActivity.class);
        type(a, R.id.ed_title, "基层高血压管理体会" + me.id);
        click(a, R.id.tv_category);
        // pick(1) chooses the second option, which the asserts show to be cate_id "2".
        pick(1);
        assertEquals("临床经验", text(a, R.id.tv_category));
        type(a, R.id.ed_remark, "随访与用药");
        type(a, R.id.ed_content, "规律随访是血压达标的关键。");
        type(a, R.id.ed_explain_content, "仅供同行参考");
        pictures();
        ((ViewGroup) a.findViewById(R.id.snpl_photos)).getChildAt(0).performClick();
        choosePhotos(a, 0);
        click(a, R.id.tv_submit);
        waitForToast("发布成功");
        assertTrue(a.isFinishing());
        // Found by author_id, so only this user's article matches.
        JSONObject kept = server.store().where("articles", "author_id", me.id).get(0);
        assertEquals("2", kept.getString("cate_id"));
        assertEquals("随访与用药", kept.getString("remark"));
        assertEquals("仅供同行参考", kept.getString("explain_content"));
        assertEquals(1, kept.getJSONArray("images").size());
        // The category page reloads after publishing and shows the new article first; the test
        // polls for it.
        waitFor(() -> kept.getString("id").equals(((IndexList) rows(second, R.id.recycler).get(0)).id));

        // tepy "0" asks for the user's articles, where the activities test passes "1".
        final View mine = start(MyReleaseActivity.class, extras("tepy", "0")).findViewById(R.id.release_content);
        waitFor(() -> rows(mine, R.id.recycler).size() == 1);
        assertEquals("基层高血压管理体会" + me.id, text(rowOf(mine, kept.getString("id")), R.id.tv_title));
    }

    @Test
    public void writingChecksTitleCategoryAndContent() throws Exception {
        UserData me = newUser("1");
        ReleaseKnowlActivity a = start(ReleaseKnowlActivity.class, (android.os.Bundle) null);
        click(a, R.id.tv_submit);
        assertEquals("请输入标题", toast());
        type(a, R.id.ed_title, "标题");
        click(a, R.id.tv_submit);
        assertEquals("请选择分类", toast());
        click(a, R.id.tv_category);
        // Any category satisfies the second check, so the next refusal names the content.
        pick(3);
        click(a, R.id.tv_submit);
        assertEquals("请输入内容", toast());
        assertFalse(a.isFinishing());
        assertTrue(server.store().where("articles", "author_id", me.id).isEmpty());
    }
}
