/*
 * Exercises the doctor group screens against cooperation rows seeded with partner: incoming
 * requests agreed and refused with the badges that follow, a cooperating doctor followed and
 * unfollowed, cooperations cancelled by ticking, and new doctors or experts requested by disease
 * tag or by search. Each test creates its user through newUser or myDoctor, storing the id in me
 * so sent can read the requests that user made. The last two tests cover failing and empty loads:
 * failLoads on a page of the adding screen, and diseasecat answered with no list, first for the
 * screen's own request and then for its pages' requests.
 */
package com.daltalor.yhdoctor.operat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.daltalor.yhdoctor.AppTestSupport;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.ui.activity.operat.AddCooperatDoctorActivity;
import com.daltalor.yhdoctor.ui.activity.operat.AddCooperatExpertActivity;
import com.daltalor.yhdoctor.ui.activity.operat.AddRequestActivity;
import com.daltalor.yhdoctor.ui.activity.operat.CooperativeDoctorActivity;
import com.daltalor.yhdoctor.ui.activity.operat.CooperativeExpertActivity;
import com.daltalor.yhdoctor.ui.activity.operat.DoctorDetailsActivity;
import com.daltalor.yhdoctor.ui.activity.operat.ExpertDetailsActivity;
import com.daltalor.yhdoctor.ui.activity.operat.MyDoctorActivity;
import com.daltalor.yhdoctor.ui.fragment.OperatFragment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import stubserver.StubServer;

/** The doctor group (MyDoctorActivity): requests, cooperating doctors and experts, adding them, their details. */
public class DoctorGroupTest extends AppTestSupport {

    /**
     * Id of the user the test runs as; sent filters cooperation rows by it as from_id.
     */
    private String me;

    /**
     * Creates the user, keeps its id in me and opens the group screen.
     */
    private MyDoctorActivity myDoctor() throws Exception {
        me = newUser("2").id;
        return start(MyDoctorActivity.class, (Bundle) null);
    }

    /**
     * Reads which resource the image's drawable was created from, to tell the badge icons apart.
     */
    private static int icon(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /**
     * Cooperation rows sent by the test user, read again on every call.
     */
    private List<JSONObject> sent() {
        return server.store().where("corpations", "from_id", me);
    }

    @Test
    public void requestsAreAgreedAndRefused() throws Exception {
        me = newUser("2").id;
        // Two incoming requests with status 0; once handled, the agreed one holds status 1 and the
        // refused one status 2.
        JSONObject fromZhao = partner("4", me, "0");
        JSONObject fromChen = partner("5", me, "0");
        View tab = tab(0, OperatFragment.class).getView();
        // The operations tab's red badge shows while requests are pending.
        waitFor(() -> tab.findViewById(R.id.iv_red_doctor).getVisibility() == View.VISIBLE);
        click(tab, R.id.rl_doctor);
        MyDoctorActivity md = next(MyDoctorActivity.class);
        ImageView news = (ImageView) md.findViewById(R.id.titlebar_right);
        // The title bar icon turns to the red-dot one once the pending requests are known.
        waitFor(() -> news.getDrawable() != null && icon(news) == R.mipmap.ic_news_red_dot);
        assertEquals(View.VISIBLE, md.findViewById(R.id.rl_expert).getVisibility());

        click(md, R.id.titlebar_right);
        AddRequestActivity requests = next(AddRequestActivity.class);
        waitFor(() -> rows(root(requests), R.id.recycler).size() == 2);
        settle(root(requests)); // agreeing reloads it
        // The later request, from user 5, is listed first.
        View chen = row(root(requests), R.id.recycler, 0);
        assertEquals("陈刚", text(chen, R.id.tv_name));
        assertEquals(View.VISIBLE, chen.findViewById(R.id.tv_agree).getVisibility());
        click(chen, R.id.tv_agree);
        waitFor(() -> "已同意".equals(text(row(root(requests), R.id.recycler, 0), R.id.tv_state)));
        settle(root(requests)); // so does refusing
        click(row(root(requests), R.id.recycler, 1), R.id.tv_refuse);
        waitFor(() -> "已拒绝".equals(text(row(root(requests), R.id.recycler, 1), R.id.tv_state)));
        assertEquals("1", fromChen.getString("status"));
        assertEquals("2", fromZhao.getString("status"));
        // event 20 refreshes the tab's badge; coming back refreshes the group's icon
        waitFor(() -> tab.findViewById(R.id.iv_red_doctor).getVisibility() == View.GONE);
        // Resuming the group screen makes it fetch again, and with no pending request left its
        // icon turns plain.
        comeBack(md);
        waitFor(() -> icon(news) == R.drawable.ic_news_no);
    }

    @Test
    public void cooperatingDoctorsAreFollowedAndCancelledOnlyWhenTicked() throws Exception {
        MyDoctorActivity md = myDoctor();
        // Cooperations in both directions; the list shows all three whoever sent them.
        partner(me, "4", "1");
        partner("5", me, "1");
        partner(me, "7", "1");
        click(md, R.id.rl_doctor);
        CooperativeDoctorActivity cd = next(CooperativeDoctorActivity.class);
        waitFor(() -> rows(root(cd), R.id.recycler).size() == 3);
        row(root(cd), R.id.recycler, 0).performClick();
        DoctorDetailsActivity d = next(DoctorDetailsActivity.class);
        assertEquals("4", d.getIntent().getStringExtra("id"));
        waitFor(() -> "赵丽".equals(text(d, R.id.tv_name)));
        assertEquals("关注", text(d, R.id.tv_follow));
        // Ticking the box and clicking the row around it both toggle following, adding and then
        // removing one likes row.
        click(d, R.id.cb_follow);
        waitFor(() -> "已关注".equals(text(d, R.id.tv_follow)));
        assertTrue(((CheckBox) d.findViewById(R.id.cb_follow)).isChecked());
        assertEquals(1, server.store().where("likes", "user_id", me).size());
        click(d, R.id.rl_follow);
        waitFor(() -> "关注".equals(text(d, R.id.tv_follow)));
        assertEquals(0, server.store().where("likes", "user_id", me).size());

        // Boxes stay hidden until the cancel button enters selection mode and relabels itself;
        // confirming with nothing ticked is refused with a toast.
        assertEquals(View.GONE, row(root(cd), R.id.recycler, 0).findViewById(R.id.cb_check).getVisibility());
        click(cd, R.id.tv_cancel);
        assertEquals("确定", text(cd, R.id.tv_cancel));
        assertEquals(View.VISIBLE, row(root(cd), R.id.recycler, 0).findViewById(R.id.cb_check).getVisibility());
        click(cd, R.id.tv_cancel);
        assertEquals("请选择要取消合作的专家", toast());

        settle(root(cd)); // cancelling reloads it
        // Ticking the third row and confirming removes that cooperation, leaving two rows, and the
        // button takes back its first label.
        click(row(root(cd), R.id.recycler, 2), R.id.cb_check);
        ticksFollowItems(root(cd));
        click(cd, R.id.tv_cancel);
        waitFor(() -> rows(root(cd), R.id.recycler).size() == 2);
        assertEquals("已取消合作", toast());
        assertEquals("取消合作", text(cd, R.id.tv_cancel));
        // a second round with nothing ticked sends nothing
        click(cd, R.id.tv_cancel);
        click(cd, R.id.tv_cancel);
        assertEquals("请选择要取消合作的专家", toast());
    }

    @Test
    public void doctorIsAddedByDiseaseTag() throws Exception {
        MyDoctorActivity md = myDoctor();
        click(md, R.id.rl_doctor);
        CooperativeDoctorActivity cd = next(CooperativeDoctorActivity.class);
        click(cd, R.id.right_title_tv);
        AddCooperatDoctorActivity add = next(AddCooperatDoctorActivity.class);
        // Five category tabs load; submitting with nothing ticked is refused.
        waitFor(() -> ((TabLayout) add.findViewById(R.id.release_tabs)).getTabCount() == 5);
        assertEquals("内科", ((TabLayout) add.findViewById(R.id.release_tabs)).getTabAt(0).getText());
        click(add, R.id.right_title_tv);
        assertEquals("请选择要添加的专家", toast());

        View page = page(add, 0);
        ViewGroup tags = (ViewGroup) page.findViewById(R.id.tag_flowlayout);
        // The first page gets four disease tags.
        waitFor(() -> tags.getChildCount() == 4);
        settle(page);
        click(row(page, R.id.recycler, 1), R.id.cb_check);
        ticksFollowItems(page);
        tags.getChildAt(3).performClick(); // 慢性胃炎: 陈刚 only
        waitFor(() -> rows(page, R.id.recycler).size() == 1);
        View chen = row(page, R.id.recycler, 1);
        assertEquals("陈刚", text(chen, R.id.tv_name));
        click(chen, R.id.cb_check);
        click(add, R.id.right_title_tv);
        waitFor(add::isFinishing);
        assertEquals("已发送合作请求", toast());
        // The request goes to user 5 with type 0; the expert flow below stores type 1.
        assertEquals("5", sent().get(0).getString("to_id"));
        assertEquals("0", sent().get(0).getString("type"));
    }

    @Test
    public void expertIsAddedBySearchAndCooperatingExpertsOpenTheirDetails() throws Exception {
        MyDoctorActivity md = myDoctor();
        partner(me, "2", "1");
        partner(me, "3", "1");
        partner(me, "9", "1");
        click(md, R.id.rl_expert);
        CooperativeExpertActivity ce = next(CooperativeExpertActivity.class);
        waitFor(() -> rows(root(ce), R.id.recycler).size() == 3);
        row(root(ce), R.id.recycler, 0).performClick();
        ExpertDetailsActivity ed = next(ExpertDetailsActivity.class);
        waitFor(() -> "李华".equals(text(ed, R.id.tv_name)));
        // Enters selection mode and ticks the third row without confirming, so all three
        // cooperations stay.
        click(ce, R.id.tv_cancel);
        click(row(root(ce), R.id.recycler, 2), R.id.cb_check);
        ticksFollowItems(root(ce));

        click(ce, R.id.right_title_tv);
        AddCooperatExpertActivity add = next(AddCooperatExpertActivity.class);
        waitFor(() -> ((TabLayout) add.findViewById(R.id.release_tabs)).getTabCount() == 5);
        View page = page(add, 0);
        waitFor(() -> rows(page, R.id.recycler).size() == 2);
        settle(page);
        EditText search = (EditText) page.findViewById(R.id.searchBar);
        // Searching by name through the send action narrows the page to one row.
        search.setText("刘芳");
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> rows(page, R.id.recycler).size() == 1);
        click(row(page, R.id.recycler, 1), R.id.cb_check);
        click(add, R.id.right_title_tv);
        waitFor(add::isFinishing);
        // The newest request is the last of sent: to user 6, type 1, status 0.
        JSONObject request = sent().get(sent().size() - 1);
        assertEquals("6", request.getString("to_id"));
        assertEquals("1", request.getString("type"));
        assertEquals("0", request.getString("status"));
    }

    @Test
    public void doctorListStaysUsableAfterFailedLoads() throws Exception {
        MyDoctorActivity md = myDoctor();
        click(md, R.id.rl_doctor);
        click(next(CooperativeDoctorActivity.class), R.id.right_title_tv);
        AddCooperatDoctorActivity add = next(AddCooperatDoctorActivity.class);
        waitFor(() -> ((TabLayout) add.findViewById(R.id.release_tabs)).getTabCount() == 5);
        failLoads(page(add, 0));
    }

    @Test
    public void categoriesWithoutAListLeaveTheAddingScreensEmpty() throws Exception {
        newUser("2");
        // first the screen's own request, then its pages' requests are answered with no list
        for (int answered : new int[]{0, 1}) {
            for (Class<? extends Activity> cls : Arrays.asList(AddCooperatDoctorActivity.class, AddCooperatExpertActivity.class)) {
                // Counts diseasecat requests in this round: the first answered go to the normal
                // handler, the rest get a success reply with a null list. With 0 the screen's own
                // request gets no list; with 1 the screen gets its categories and every page's
                // request gets no list.
                AtomicInteger calls = new AtomicInteger();
                try (AutoCloseable route = answer("consultmagament/diseasecat",
                        own -> r -> calls.getAndIncrement() < answered ? own.handle(r) : StubServer.ok("获取成功", null))) {
                    Activity add = start(cls, (Bundle) null);
                    // Waits for the pager adapter to be set before the tabs are counted.
                    waitFor(() -> ((ViewPager) add.findViewById(R.id.release_pages)).getAdapter() != null);
                    // 5 * answered: no tabs when the screen's request got no list, five when it
                    // got its categories.
                    assertEquals(5 * answered, ((TabLayout) add.findViewById(R.id.release_tabs)).getTabCount());
                    for (int i = 0; i < 5 * answered; i++) {
                        View tags = page((FragmentActivity) add, i).findViewById(R.id.tag_flowlayout);
                        Field listener = tags.getClass().getDeclaredField("mOnSelectListener"); // set once the reply is handled
                        listener.setAccessible(true);
                        // The tag layout's private field is read by reflection on each poll; once
                        // set, the page must hold no tags.
                        waitFor(() -> listener.get(tags) != null);
                        assertEquals(0, ((ViewGroup) tags).getChildCount());
                    }
                }
            }
        }
    }
}
