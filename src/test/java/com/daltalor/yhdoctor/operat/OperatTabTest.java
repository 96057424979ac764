/*
 * Checks the consultations tab fragment for two users. For the user made with "2", a consultation
 * and a partner link light both badges, four entries each start their screen, and the platform
 * entry opens a read-only list. For the user made with "3", the expert entry and view v are
 * hidden, MyDoctorActivity hides rl_expert, and iv_red clears once the consultation has been
 * viewed and the tab's activity is shown again.
 */
package com.daltalor.yhdoctor.operat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.daltalor.yhdoctor.AppTestSupport;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.ui.activity.operat.ApplyExpertConsultActivity;
import com.daltalor.yhdoctor.ui.activity.operat.ConsultDetailsActivity;
import com.daltalor.yhdoctor.ui.activity.operat.InspectionPlatformActivity;
import com.daltalor.yhdoctor.ui.activity.operat.MedicalClipActivity;
import com.daltalor.yhdoctor.ui.activity.operat.MyDoctorActivity;
import com.daltalor.yhdoctor.ui.activity.operat.ReceiveAdviceActivity;
import com.daltalor.yhdoctor.ui.fragment.OperatFragment;

import org.junit.Test;

/** The consultations tab (OperatFragment): its five entries, its two badges and the level rule. */
public class OperatTabTest extends AppTestSupport {

    @Test
    public void entriesOpenTheirScreensAndBadgesShowNews() throws Exception {
        String me = newUser("2").id;
        consult(me, "", "1", "头痛");
        partner("5", me, "0");
        View tab = tab(0, OperatFragment.class).getView();
        // Both badges depend on async loads, so the test waits until both are visible.
        waitFor(() -> tab.findViewById(R.id.iv_red).getVisibility() == View.VISIBLE
                && tab.findViewById(R.id.iv_red_doctor).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.expert_consult).getVisibility());

        // entries and screens are parallel arrays; each click is checked only by the class name of
        // the next started intent.
        int[] entries = {R.id.rl_doctor, R.id.rl_received, R.id.medical_record, R.id.expert_consult};
        Class<?>[] screens = {MyDoctorActivity.class, ReceiveAdviceActivity.class, MedicalClipActivity.class,
                ApplyExpertConsultActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(tab, entries[i]);
            assertEquals(screens[i].getName(), nextIntent().getComponent().getClassName());
        }
        // the platforms, read-only: no tick boxes, no "确定"
        click(tab, R.id.my_disanfang);
        Activity plats = next(InspectionPlatformActivity.class);
        // From the tab the picker gets mtype "0"; ProjectProposalTest opens it with "1", where
        // rows show tick boxes.
        assertEquals("0", plats.getIntent().getStringExtra("mtype"));
        waitFor(() -> rows(root(plats), R.id.recycler).size() == 5);
        assertEquals("血常规", text(row(root(plats), R.id.recycler, 0), R.id.tv_project_name));
        // rl holds each row's tick box; with it GONE and the right title not VISIBLE, the list is
        // read-only.
        assertEquals(View.GONE, row(root(plats), R.id.recycler, 0).findViewById(R.id.rl).getVisibility());
        assertNotEquals(View.VISIBLE, plats.findViewById(R.id.right_title_tv).getVisibility());
    }

    @Test
    public void expertHasNoExpertEntryAndTheBadgeClearsOnceSeen() throws Exception {
        // Here the new user's id is the second argument of consult, unlike the other tests, which
        // pass it first.
        JSONObject c = consult("4", newUser("3").id, "1", "发热");
        OperatFragment operat = tab(0, OperatFragment.class);
        View tab = operat.getView();
        waitFor(() -> tab.findViewById(R.id.iv_red).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tab.findViewById(R.id.expert_consult).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.v).getVisibility());
        click(tab, R.id.rl_doctor);
        assertEquals(View.GONE, next(MyDoctorActivity.class).findViewById(R.id.rl_expert).getVisibility());

        start(ConsultDetailsActivity.class, extras("oid", c.getString("id")));
        // The test polls is_view on c itself, so it relies on the store updating this same object.
        waitFor(() -> "1".equals(c.getString("is_view")));
        comeBack(operat.getActivity());
        // The badge is expected to clear only after the tab's activity is brought back, not while
        // the details screen is open.
        waitFor(() -> tab.findViewById(R.id.iv_red).getVisibility() == View.GONE);
    }
}
