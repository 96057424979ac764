/*
 * Drives the activities tab, which lists the test server's activities table. Rows show a state
 * label and colour, the list loads past its first page of 10, and posting BaseEvent 8 reloads it.
 * Publishing through ReleasesActivity stores the activity, brings it to the top of the list as
 * upcoming and shows it among the user's releases. The last test walks the form's checks field by
 * field and ends on a time check the server makes.
 */
package com.daltalor.yhdoctor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.daltalor.yhdoctor.AppTestSupport;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.event.BaseEvent;
import com.daltalor.yhdoctor.model.Index;
import com.daltalor.yhdoctor.model.UserData;
import com.daltalor.yhdoctor.ui.activity.activities.ReleasesActivity;
import com.daltalor.yhdoctor.ui.activity.mine.MyReleaseActivity;
import com.daltalor.yhdoctor.ui.fragment.ActivityFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The activities tab: the list with its state labels and paging, its refresh, and publishing an activity. */
public class ActivityListTest extends AppTestSupport {

    /**
     * The expected colour is resolved from resources, since getCurrentTextColor gives a colour
     * value, not a resource id.
     */
    private static void stateIs(View row, String label, int colour) {
        TextView state = (TextView) row.findViewById(R.id.tv_state);
        assertEquals(label, state.getText().toString());
        assertEquals(row.getResources().getColor(colour), state.getCurrentTextColor());
    }

    @Test
    public void listShowsStatesPagesAndRefreshesOnEvent8() throws Exception {
        newUser("1");
        List<JSONObject> all = server.store().table("activities");
        // Pads the shared table to at least 11 rows so a second page must load; from 8 rows, three
        // are added. Each title takes the current size, so the titles differ.
        while (all.size() <= 10) {
            server.store().insert("activities", new JSONObject(true).fluentPut("title", "分页活动" + all.size())
                    .fluentPut("start_time", "2018-01-01 08:00").fluentPut("end_time", "2099-01-01 08:00").fluentPut("price", "0"));
        }
        final ActivityFragment f = tab(1, ActivityFragment.class);
        final View list = f.getView();
        final int count = all.size();
        // settle waits for the list to stop loading; the count taken above is the whole table,
        // later pages included.
        settle(list);
        assertEquals(count, rows(list, R.id.recycler).size()); // more than the first page of 10
        // Rows 4, 5 and 6 are fixtures in the server's store, one for each state.
        stateIs(rowOf(list, "5"), "即将开始", R.color.bg_text_blue);
        stateIs(rowOf(list, "4"), "进行中", R.color.bg_color_yellow);
        stateIs(rowOf(list, "6"), "已结束", R.color.white);
        assertEquals("心血管疾病防治论坛", text(rowOf(list, "6"), R.id.tv_title));

        // A row with only a title and a price; after event 8 the list must show one more row.
        server.store().insert("activities", new JSONObject(true).fluentPut("title", "新活动").fluentPut("price", "0"));
        EventBus.getDefault().post(new BaseEvent(8));
        settle(list);
        assertEquals(count + 1, rows(list, R.id.recycler).size());
    }

    private static void pickDate(ReleasesActivity a, int id, int year, int month, int day) {
        a.findViewById(id).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from zero, so March, passed as 3, is set as 2; the
        // positive button then confirms and idle() runs the screen's date callback.
        d.updateDate(year, month - 1, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void publishedActivityIsKeptListedAndAmongMine() throws Exception {
        UserData me = newUser("1");
        final View list = tab(1, ActivityFragment.class).getView();
        settle(list); // event 8 reloads it
        list.findViewById(R.id.tv_release).performClick();
        ReleasesActivity a = next(ReleasesActivity.class);
        type(a, R.id.ed_title, "社区健康讲座" + me.id);
        pickDate(a, R.id.tv_start_time, 2097, 3, 1);
        assertEquals("2097-03-01", text(a, R.id.tv_start_time));
        pickDate(a, R.id.tv_end_time, 2097, 3, 2);
        type(a, R.id.ed_content, "面向社区居民的健康讲座");
        // The first child of the photo grid opens the picker that choosePhotos answers with its
        // first picture, which leaves one entry in the stored images array.
        pictures();
        ((ViewGroup) a.findViewById(R.id.snpl_photos)).getChildAt(0).performClick();
        choosePhotos(a, 0);
        click(a, R.id.tv_submit);
        waitForToast("发布成功");
        assertTrue(a.isFinishing());
        // The title carries the user's id and the row is found by cruser_id, so rows from other
        // tests are not confused with it.
        JSONObject kept = server.store().where("activities", "cruser_id", me.id).get(0);
        assertEquals("社区健康讲座" + me.id, kept.getString("title"));
        assertEquals("2097-03-02", kept.getString("end_time"));
        assertEquals(1, kept.getJSONArray("images").size());
        // the list reloads on event 8 and shows it first, upcoming
        waitFor(() -> kept.getString("id").equals(((Index) rows(list, R.id.recycler).get(0)).id));
        stateIs(rowOf(list, kept.getString("id")), "即将开始", R.color.bg_text_blue);

        // tepy "1" asks for the user's activities; the knowledge test passes "0" for articles.
        final View mine = start(MyReleaseActivity.class, extras("tepy", "1")).findViewById(R.id.release_content);
        waitFor(() -> rows(mine, R.id.recycler).size() == 1);
        assertEquals("社区健康讲座" + me.id, text(rowOf(mine, kept.getString("id")), R.id.tv_title));
    }

    @Test
    public void publishingChecksEachFieldAndTheServerChecksTheTimes() throws Exception {
        UserData me = newUser("1");
        ReleasesActivity a = start(ReleasesActivity.class, (android.os.Bundle) null);
        click(a, R.id.tv_submit);
        assertEquals("请输入活动标题", toast());
        type(a, R.id.ed_title, "义诊");
        click(a, R.id.tv_submit);
        assertEquals("请选择开始时间", toast());
        pickDate(a, R.id.tv_start_time, 2097, 5, 2);
        click(a, R.id.tv_submit);
        assertEquals("请选择结束时间", toast());
        // An end date a day before the start passes every local check, so only the server's reply
        // refuses it and nothing is stored.
        pickDate(a, R.id.tv_end_time, 2097, 5, 1);
        click(a, R.id.tv_submit);
        assertEquals("请输入活动内容", toast());
        type(a, R.id.ed_content, "内容");
        click(a, R.id.tv_submit);
        waitForToast("结束时间不能早于开始时间");
        assertFalse(a.isFinishing());
        assertTrue(server.store().where("activities", "cruser_id", me.id).isEmpty());
    }
}
