/*
 * Checks the received-consultations screen and the pending details screen against consultations
 * seeded in the store. received creates the user, seeds the pending, processed and forwarded
 * consultations and waits until each of the three tabs lists one row. The tests then follow rows
 * to their detail screens, check the actions each detail offers, complete a consultation once it
 * has a reply, and send a summary from the forwarding doctor. The fields keep the seeded rows so
 * asserts can read what the app changed on them.
 */
package com.daltalor.yhdoctor.operat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.daltalor.yhdoctor.AppTestSupport;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.ui.activity.DoctorReplyActivity;
import com.daltalor.yhdoctor.ui.activity.operat.ConsultDetailsActivity;
import com.daltalor.yhdoctor.ui.activity.operat.DisposedDetailsActivity;
import com.daltalor.yhdoctor.ui.activity.operat.MedicalDetailsActivity;
import com.daltalor.yhdoctor.ui.activity.operat.ProjectProposalActivity;
import com.daltalor.yhdoctor.ui.activity.operat.ReceiveAdviceActivity;
import com.daltalor.yhdoctor.ui.activity.operat.ReplyPatientActivity;

import org.junit.Test;

/** Received consultations (ReceiveAdviceActivity with three ConsultApplyFragment tabs) and a pending one's details. */
public class ConsultationsTest extends AppTestSupport {

    /**
     * Set by received and used by the steps after it: the user's id and the three seeded rows.
     */
    private String me;
    private JSONObject pending, processed, forwarded;

    private ReceiveAdviceActivity received() throws Exception {
        me = newUser("2").id;
        me().put("nickname", "周医生"); // the expert sees the forwarding doctor by name
        pending = consult(me, "", "1", "头痛");
        // Marked viewed and given a reply, so it is listed as processed and without the red dot.
        processed = consult(me, "", "2", "胃痛").fluentPut("is_view", "1");
        reply(processed.getString("id"), me, "0", "0", "多喝水");
        forwarded = consult(me, "2", "1", "胸闷");
        ReceiveAdviceActivity ra = start(ReceiveAdviceActivity.class, (Bundle) null);
        // Waits until each tab holds exactly one row: the forwarded one on tab 0, the pending one
        // on tab 1, the processed one on tab 2.
        waitFor(() -> rows(page(ra, 0), R.id.recycler).size() == 1 && rows(page(ra, 1), R.id.recycler).size() == 1
                && rows(page(ra, 2), R.id.recycler).size() == 1);
        return ra;
    }

    @Test
    public void tabsListTheConsultationsAndRowsOpenTheirDetails() throws Exception {
        ReceiveAdviceActivity ra = received();
        TabLayout tabs = (TabLayout) ra.findViewById(R.id.release_tabs);
        assertEquals("已申请", tabs.getTabAt(0).getText());
        assertEquals("已处理", tabs.getTabAt(2).getText());
        // Tab order differs from seeding order, so the rows are named by tab.
        View sent = row(page(ra, 0), R.id.recycler, 0);
        View open = row(page(ra, 1), R.id.recycler, 0);
        View done = row(page(ra, 2), R.id.recycler, 0);
        assertEquals("胸闷", text(sent, R.id.tv_title));
        assertEquals("待处理", text(sent, R.id.tv_dispose));
        assertEquals("头痛", text(open, R.id.tv_title));
        assertEquals("王小明", text(open, R.id.tv_name));
        // The unviewed pending row shows the red dot; the viewed processed row hides it.
        assertEquals(View.VISIBLE, open.findViewById(R.id.iv_red).getVisibility());
        assertEquals("已处理", text(done, R.id.tv_dispose));
        assertEquals(View.GONE, done.findViewById(R.id.iv_red).getVisibility());

        // Rows on the first two tabs open the same details screen with the id as oid, and a
        // processed row opens the processed details screen instead.
        open.performClick();
        assertEquals(pending.getString("id"), next(ConsultDetailsActivity.class).getIntent().getStringExtra("oid"));
        sent.performClick();
        assertEquals(forwarded.getString("id"), next(ConsultDetailsActivity.class).getIntent().getStringExtra("oid"));
        done.performClick();
        assertEquals(processed.getString("id"), next(DisposedDetailsActivity.class).getIntent().getStringExtra("oid"));
    }

    @Test
    public void pendingConsultationOpensRecordReplyAdviceAndFinishesOnceAnswered() throws Exception {
        ReceiveAdviceActivity ra = received();
        row(page(ra, 1), R.id.recycler, 0).performClick();
        ConsultDetailsActivity details = next(ConsultDetailsActivity.class);
        waitFor(() -> "王小明".equals(text(details, R.id.tv_name)));
        assertEquals("35", text(details, R.id.tv_age));
        assertEquals("给患者回复", text(details, R.id.tv_reply));
        // The doctor summary block stays hidden while none has been sent.
        assertEquals(View.GONE, details.findViewById(R.id.layout_doctor_say).getVisibility());

        click(details, R.id.tv_details);
        assertEquals(pending.getString("mid"), next(MedicalDetailsActivity.class).getIntent().getStringExtra("id"));
        click(details, R.id.tv_reply);
        assertEquals(pending.getString("id"), next(ReplyPatientActivity.class).getIntent().getStringExtra("id"));
        click(details, R.id.tv_suggest);
        assertEquals(pending.getString("id"), next(ProjectProposalActivity.class).getIntent().getStringExtra("id"));

        // Completing is refused until a reply exists; after the stored reply it finishes the
        // screen, sets state 2 and leaves the doctor's balance at 50.00.
        click(details, R.id.tv_complete);
        waitForToast("请先回复患者再完成咨询");
        reply(pending.getString("id"), me, "0", "0", "注意休息");
        for (int i = 0; i < 3; i++) {
            settle(page(ra, i)); // event 1 reloads them
        }
        click(details, R.id.tv_complete);
        waitFor(details::isFinishing);
        assertEquals("2", pending.getString("state"));
        assertEquals("50.00", server.store().user(me).getString("amount"));
        // event 1: the lists reload, the consultation has left the pending tab
        waitFor(() -> rows(page(ra, 1), R.id.recycler).size() == 0 && rows(page(ra, 2), R.id.recycler).size() == 2);
    }

    @Test
    public void forwardingDoctorRepliesToTheExpertWithASummary() throws Exception {
        ReceiveAdviceActivity ra = received();
        row(page(ra, 0), R.id.recycler, 0).performClick();
        ConsultDetailsActivity details = next(ConsultDetailsActivity.class);
        // For the forwarded consultation the reply button reads differently and opens the doctor
        // reply screen rather than the patient one.
        waitFor(() -> "医生会诊回复".equals(text(details, R.id.tv_reply)));
        click(details, R.id.tv_reply);
        DoctorReplyActivity reply = next(DoctorReplyActivity.class);
        // An empty submit is refused with a toast and the screen stays.
        click(reply, R.id.tv_submit);
        assertEquals("请输入回复内容", toast());
        type(reply, R.id.ed_content, "已完成心电图，请专家指导");
        click(reply, R.id.tv_submit);
        waitFor(reply::isFinishing);
        // The sent text is saved on the consultation's doc_say field.
        assertEquals("已完成心电图，请专家指导", forwarded.getString("doc_say"));

        // On resume the details show the summary block, its label ending with the summary heading
        // and its body holding the sent text.
        comeBack(details);
        waitFor(() -> details.findViewById(R.id.layout_doctor_say).getVisibility() == View.VISIBLE);
        assertTrue(text(details, R.id.tv_from_user).endsWith("医生会诊总结："));
        assertEquals("已完成心电图，请专家指导", text(details, R.id.tv_doc_say));
    }
}
