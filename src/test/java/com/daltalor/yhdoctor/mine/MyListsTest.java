/*
 * Checks two lists from the mine section against the server store. The evaluation test logs in as
 * a seeded account and works out the expected figures from the comments of doctor 1. Those are the
 * count of star 1 ratings shown in the header row, and the newest comment with its patient's
 * nickname in the row below it. The registration test enrols a new user in activities 3 and 5,
 * checks each row's title and state, and checks that a row opens the activity's web page.
 */
package com.daltalor.yhdoctor.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.daltalor.yhdoctor.AppTestSupport;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.model.UserData;
import com.daltalor.yhdoctor.ui.activity.accurrency.WebViewActivity;
import com.daltalor.yhdoctor.ui.activity.mine.MyEvaluateActivity;
import com.daltalor.yhdoctor.ui.activity.mine.MyRegistratActivity;

import java.util.List;

import org.junit.Test;

/** My evaluations and my registrations. */
public class MyListsTest extends AppTestSupport {

    @Test
    public void evaluationsShowRatingCountsAndComments() throws Exception {
        login("13800000001", "123456");
        // The comments are read for doctor_id "1", the doctor the logged-in seed account is
        // expected to be.
        List<JSONObject> all = server.store().where("comments", "doctor_id", "1");
        int veryGood = 0;
        for (JSONObject c : all) {
            // Only star 1 is counted as very satisfied; stored stars 1, 1 and 2, for example,
            // would give a header count of 2.
            veryGood += c.getIntValue("star") == 1 ? 1 : 0;
        }
        final MyEvaluateActivity a = start(MyEvaluateActivity.class, (android.os.Bundle) null);
        // The first load shows at most 10 comments, so with 14 stored comments the wait is for 10
        // rows, and with 3 it is for 3.
        waitFor(() -> rows(root(a), R.id.recycler).size() == Math.min(10, all.size()));
        View header = row(root(a), R.id.recycler, 0);
        assertEquals("非常满意（" + veryGood + "）", ((TextView) header.findViewById(R.id.tv_state1)).getText().toString());
        // The last comment in the table is the newest, and it must be the first row under the
        // header at position 0.
        JSONObject newest = all.get(all.size() - 1);
        assertEquals(newest.getString("content"), text(row(root(a), R.id.recycler, 1), R.id.tv_content));
        // The name shown is looked up through the comment's patient_id in the patients table.
        assertEquals(server.store().find("patients", newest.getString("patient_id")).getString("nickname"),
                text(row(root(a), R.id.recycler, 1), R.id.tv_name));
    }

    @Test
    public void registrationsShowStateAndOpenTheActivityPage() throws Exception {
        UserData u = newUser("1");
        server.store().insert("enrolls", new JSONObject().fluentPut("activity_id", "3").fluentPut("user_id", u.id));
        // Activity 3 is enrolled before activity 5, yet row 0 turns out to be activity 5, the
        // upcoming one, as the page URL of the clicked row shows.
        server.store().insert("enrolls", new JSONObject().fluentPut("activity_id", "5").fluentPut("user_id", u.id));
        final MyRegistratActivity a = start(MyRegistratActivity.class, (android.os.Bundle) null);
        waitFor(() -> rows(root(a), R.id.recycler).size() == 2);
        assertEquals("儿童近视筛查公益行|即将开始", text(row(root(a), R.id.recycler, 0), R.id.tv_title) + "|" + text(row(root(a), R.id.recycler, 0), R.id.tv_state));
        assertEquals("糖尿病防治知识讲座|已结束", text(row(root(a), R.id.recycler, 1), R.id.tv_title) + "|" + text(row(root(a), R.id.recycler, 1), R.id.tv_state));
        row(root(a), R.id.recycler, 0).performClick();
        Intent next = nextIntent();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // The web page gets its title and URL as extras, and the URL ends with the id of the
        // clicked activity.
        assertEquals("活动详情", next.getStringExtra("title"));
        assertTrue(next.getStringExtra("url").endsWith("/page/activity?id=5"));
    }
}
