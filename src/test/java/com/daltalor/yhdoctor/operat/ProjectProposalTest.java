/*
 * Tests the advice screen together with the platform picker it opens. proposal() makes a
 * consultation and opens the advice screen with empty test id, title and advice, and picker() taps
 * tv_test and waits for the five platforms. The first test checks the order of submit checks
 * (platform first, then other advice), the joined titles of the ticked rows and what ends up
 * stored on the consultation. The second test checks that unticking every platform empties the
 * choice, so submit complains again.
 */
package com.daltalor.yhdoctor.operat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.daltalor.yhdoctor.AppTestSupport;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.ui.activity.operat.InspectionPlatformActivity;
import com.daltalor.yhdoctor.ui.activity.operat.ProjectProposalActivity;

import org.junit.Test;

/** Advice on a consultation (ProjectProposalActivity) with the platforms picked in InspectionPlatformActivity (event 16). */
public class ProjectProposalTest extends AppTestSupport {

    /**
     * Set by proposal() and read after submit to check what the screen stored.
     */
    private JSONObject consult;

    /** As ConsultDetailsActivity opens it for a consultation with no advice yet. */
    private ProjectProposalActivity proposal() throws Exception {
        consult = consult(newUser("2").id, "", "1", "头痛");
        // Empty extras stand for a consultation with no advice, so submit first complains about
        // the platform.
        return start(ProjectProposalActivity.class, extras("id", consult.getString("id"), "test_id", "",
                "test_title", "", "other_advise", ""));
    }

    private InspectionPlatformActivity picker(ProjectProposalActivity pp) {
        click(pp, R.id.tv_test);
        InspectionPlatformActivity plats = next(InspectionPlatformActivity.class);
        // mtype "1" is the editable mode, in which rows show tick boxes and right_title_tv
        // confirms.
        assertEquals("1", plats.getIntent().getStringExtra("mtype"));
        waitFor(() -> rows(root(plats), R.id.recycler).size() == 5);
        return plats;
    }

    private static void tick(InspectionPlatformActivity plats, int position) {
        View row = row(root(plats), R.id.recycler, position);
        // Each row's rl must be visible in this mode before its box is clicked.
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl).getVisibility());
        click(row, R.id.cb_check);
    }

    @Test
    public void adviceWithPickedPlatformsIsKept() throws Exception {
        ProjectProposalActivity pp = proposal();
        click(pp, R.id.tv_submit);
        assertEquals("请选择检验平台", toast());
        InspectionPlatformActivity plats = picker(pp);
        tick(plats, 0);
        tick(plats, 2);
        ticksFollowItems(root(plats));
        click(plats, R.id.right_title_tv);
        assertTrue(plats.isFinishing());
        assertEquals("血常规,头颅CT", text(pp, R.id.tv_test));
        click(pp, R.id.tv_submit);
        assertEquals("请输入其他建议", toast());
        type(pp, R.id.tv_other_advise, "空腹采血");
        click(pp, R.id.tv_submit);
        waitFor(pp::isFinishing);
        assertEquals("提交成功", toast());
        // Rows 0 and 2 were ticked but ids "1,3" are stored, so the ids come from the platform
        // data, not from row positions.
        assertEquals("1,3", consult.getString("test"));
        assertEquals("血常规,头颅CT", consult.getString("test_title"));
        assertEquals("空腹采血", consult.getString("other_advise"));
    }

    @Test
    public void untickingEveryPlatformClearsTheChoice() throws Exception {
        ProjectProposalActivity pp = proposal();
        InspectionPlatformActivity plats = picker(pp);
        tick(plats, 0);
        click(plats, R.id.right_title_tv);
        assertEquals("血常规", text(pp, R.id.tv_test));
        plats = picker(pp);
        // The reopened picker starts with nothing ticked, and confirm with no tick keeps it open;
        // ticking row 0 twice toggles it on and off, yet confirm then finishes and clears tv_test.
        click(plats, R.id.right_title_tv);
        assertFalse(plats.isFinishing());
        tick(plats, 0);
        tick(plats, 0);
        click(plats, R.id.right_title_tv);
        assertTrue(plats.isFinishing());
        assertEquals("", text(pp, R.id.tv_test));
        type(pp, R.id.tv_other_advise, "空腹采血");
        click(pp, R.id.tv_submit);
        // The advice text alone is refused once the platform choice is empty.
        assertEquals("请选择检验平台", toast());
    }
}
