/*
 * Runs the mine tab's knowledge entries end to end against the test server. The first test gives a
 * new user two favourites, ids 5 and 13, opens the collection list from tab 3, un-keeps article 5
 * from its details screen, then checks that the list reloads holding only article 13. The second
 * test logs in as a seeded account and walks the same tab into its published articles and
 * published activities. From an activity row it reaches the web page, and from the row's sign-up
 * button the list of people enrolled.
 */
package com.daltalor.yhdoctor.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.AppTestSupport;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.http.Http;
import com.daltalor.yhdoctor.ui.activity.accurrency.WebViewActivity;
import com.daltalor.yhdoctor.ui.activity.knowledge.DetailsActivity;
import com.daltalor.yhdoctor.ui.activity.mine.EnrolmentPeopleActivity;
import com.daltalor.yhdoctor.ui.activity.mine.MyCollectionKnowlActivity;
import com.daltalor.yhdoctor.ui.activity.mine.MyReleaseActivity;
import com.daltalor.yhdoctor.ui.fragment.MineFragment;

import org.junit.Test;

/** The mine tab's knowledge entries: my favourites, my published articles and activities. */
public class MineKnowlTest extends AppTestSupport {

    @Test
    public void favouritesListOpensDetailsAndDropsAnUnkeptOne() throws Exception {
        newUser("1");
        // The favourites go in through the HTTP service with the new user's token before any
        // screen opens, so the list's first load already holds both articles.
        Http.getService().addFavorites("5", "1", App.token).execute();
        Http.getService().addFavorites("13", "1", App.token).execute();
        tab(3, MineFragment.class).getView().findViewById(R.id.my_collect).performClick();
        MyCollectionKnowlActivity c = next(MyCollectionKnowlActivity.class);
        // The decor view belongs to the list activity itself, so the later waits can read rows
        // from it again after the activity comes back to the front.
        final View list = c.getWindow().getDecorView();
        // The list fills after its request answers, so the test waits for both seeded rows instead
        // of reading them at once.
        waitFor(() -> rows(list, R.id.recycler).size() == 2);
        assertEquals("肠道菌群与代谢性疾病", text(rowOf(list, "5"), R.id.tv_title));
        assertEquals("平台编辑", text(rowOf(list, "5"), R.id.tv_cruser));

        rowOf(list, "5").performClick();
        DetailsActivity d = next(DetailsActivity.class);
        // The details screen loads the kept state itself, so the tap waits until the label reads
        // kept; a tap before that would toggle from a state not yet known.
        waitFor(() -> "已收藏".equals(text(d, R.id.tv_collect)));
        click(d, R.id.tv_collect);
        waitForToast("已取消收藏");
        // back on the list, it reloads without the article
        settle(list);
        comeBack(c);
        waitFor(() -> rows(list, R.id.recycler).size() == 1);
        // Checking the remaining row's id, and not only the count of one, shows that article 5
        // left the list and article 13 stayed.
        assertEquals("13", ((com.daltalor.yhdoctor.model.Favorites) rows(list, R.id.recycler).get(0)).id);
    }

    @Test
    public void releasesOpenTheArticleTheActivityPageAndItsSignUps() throws Exception {
        // This seeded account's articles and activities come from the server store, not from
        // inserts in this test.
        login("13800000001", "123456");
        View mine = tab(3, MineFragment.class).getView();
        mine.findViewById(R.id.my_publish_knowledge).performClick();
        MyReleaseActivity knowl = next(MyReleaseActivity.class);
        assertEquals("我发布的知识", text(knowl, R.id.titlebar_title));
        // Both release screens hold their list inside release_content, so rows are looked up
        // there.
        final View articles = knowl.findViewById(R.id.release_content);
        waitFor(() -> !rows(articles, R.id.recycler).isEmpty());
        rowOf(articles, "16").performClick();
        DetailsActivity d = next(DetailsActivity.class);
        waitFor(() -> "一例不典型心绞痛的诊治".equals(text(d, R.id.tv_title)));

        // The same tab view is clicked again; the second MyReleaseActivity differs from the first
        // only in its title and the rows it loads.
        mine.findViewById(R.id.my_release_activities).performClick();
        MyReleaseActivity acts = next(MyReleaseActivity.class);
        assertEquals("我发布的活动", text(acts, R.id.titlebar_title));
        final View activities = acts.findViewById(R.id.release_content);
        waitFor(() -> !rows(activities, R.id.recycler).isEmpty());
        assertEquals("即将开始", text(rowOf(activities, "5"), R.id.tv_state));
        rowOf(activities, "5").performClick();
        WebViewActivity web = next(WebViewActivity.class);
        assertEquals("活动详情", text(web, R.id.titlebar_title));
        // Only the end of the loaded URL is compared, so the test server's host and port do not
        // matter.
        assertTrue(shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("/page/activity?id=5"));

        // The sign-up button sits inside the row and is clicked directly, so it opens the
        // enrolment list instead of the activity page that a row click opens.
        rowOf(activities, "5").findViewById(R.id.tv_signup).performClick();
        EnrolmentPeopleActivity people = next(EnrolmentPeopleActivity.class);
        final View signed = people.getWindow().getDecorView();
        // The expected count is read from the enrolls table for activity 5, so the check holds for
        // whatever sign-ups the seed data has.
        final int count = server.store().where("enrolls", "activity_id", "5").size();
        waitFor(() -> rows(signed, R.id.recycler).size() == count);
        View li = rowOf(signed, "2");
        // Name and phone are joined with a bar so that one assertion covers both fields of user
        // 2's row.
        assertEquals("李华|13800000002", text(li, R.id.tv_name) + "|" + text(li, R.id.tv_phone));
    }
}
