/*
 * Drives the expert-consultation screens through the base class helpers: each test creates a user
 * and a consultation, opens a screen, taps views by id and waits for lists that load
 * asynchronously before it asserts. The first test goes from the consultations tab through
 * choosing a record, choosing an expert and the confirm popup. It then checks that one consult for
 * expert "2" was stored and that both screens finished. The second test checks that a list reload
 * on return drops an earlier tick, and the third walks the record, consultant and enroll screens
 * before sending an enroll with explicit extras.
 */
package com.daltalor.yhdoctor.operat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.daltalor.yhdoctor.AppTestSupport;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.ui.activity.operat.ApplyExpertConsultActivity;
import com.daltalor.yhdoctor.ui.activity.operat.ConsultantActivity;
import com.daltalor.yhdoctor.ui.activity.operat.ConsultantEnrollActivity;
import com.daltalor.yhdoctor.ui.activity.operat.MedicalRecordActivity;
import com.daltalor.yhdoctor.ui.activity.operat.SelectConsultantActivity;
import com.daltalor.yhdoctor.ui.fragment.OperatFragment;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Asking a cooperating expert to consult on a record: ApplyExpertConsultActivity, SelectConsultantActivity, ConsultantEnrollActivity. */
public class ExpertConsultTest extends AppTestSupport {

    /**
     * Robolectric tracks the most recently shown PopupWindow on the application shadow, so each
     * call fetches the current confirm popup rather than holding an old reference.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Reads the stored consults for record mid and keeps those whose expert_id is the string "2",
     * the expert both flows end up sending to; Stream.toList gives an unmodifiable list, which
     * callers only count.
     */
    private static List<JSONObject> toExpert(String mid) {
        return server.store().where("consults", "mid", mid).stream().filter(c -> "2".equals(c.getString("expert_id"))).toList();
    }

    @Test
    public void recordIsSentToAChosenExpert() throws Exception {
        String me = newUser("2").id;
        partner(me, "2", "1");
        // c's mid is the record id that the later screens carry and that toExpert filters by.
        JSONObject c = consult(me, "", "1", "头痛");
        click(tab(0, OperatFragment.class).getView(), R.id.expert_consult);
        ApplyExpertConsultActivity apply = next(ApplyExpertConsultActivity.class);
        // The single record row must be loaded before tapping, and tv_next with nothing ticked
        // must only toast.
        waitFor(() -> rows(root(apply), R.id.recycler).size() == 1);
        click(apply, R.id.tv_next);
        assertEquals("请选择", toast());
        click(row(root(apply), R.id.recycler, 0), R.id.ch_check);
        click(apply, R.id.tv_next);

        SelectConsultantActivity select = next(SelectConsultantActivity.class);
        // The record's mid, not the consultation id, travels as the "id" extra.
        assertEquals(c.getString("mid"), select.getIntent().getStringExtra("id"));
        waitFor(() -> rows(root(select), R.id.recycler).size() == 1);
        assertEquals("李华", text(row(root(select), R.id.recycler, 0), R.id.tv_name));
        click(select, R.id.tv_next);
        assertEquals("请选择", toast());
        click(row(root(select), R.id.recycler, 0), R.id.cb_check);
        click(select, R.id.tv_next);
        // Closing the popup with iv_close must hide it without sending, so the next tv_next shows
        // it again and only tv_decide submits.
        assertTrue(popup().isShowing());
        click(popup().getContentView(), R.id.iv_close);
        assertFalse(popup().isShowing());
        click(select, R.id.tv_next);
        click(popup().getContentView(), R.id.tv_decide);
        // The count of exactly one consult proves the dismissed popup sent nothing, and apply
        // finishing shows the success path closes the whole flow.
        waitFor(select::isFinishing);
        assertEquals("申请成功，请等待专家回复", toast());
        assertEquals(1, toExpert(c.getString("mid")).size());
        assertTrue(apply.isFinishing());
    }

    @Test
    public void choiceIsClearedWhenTheListReloadsOnReturn() throws Exception {
        String me = newUser("2").id;
        consult(me, "", "1", "头痛");
        ApplyExpertConsultActivity apply = start(ApplyExpertConsultActivity.class, (Bundle) null);
        waitFor(() -> rows(root(apply), R.id.recycler).size() == 1);
        settle(root(apply));
        click(row(root(apply), R.id.recycler, 0), R.id.ch_check);
        click(apply, R.id.tv_next);
        next(SelectConsultantActivity.class);
        consult(me, "", "1", "胃痛"); // a newer record comes first
        settle(root(apply));
        // On return the list reloads with the newer record first, so the formerly ticked record
        // moves to row 1; an unticked row 0 and the toast prove the choice was dropped rather than
        // kept by position.
        comeBack(apply);
        waitFor(() -> rows(root(apply), R.id.recycler).size() == 2);
        assertFalse(((CheckBox) row(root(apply), R.id.recycler, 0).findViewById(R.id.ch_check)).isChecked());
        click(apply, R.id.tv_next);
        assertEquals("请选择", toast());
    }

    @Test
    public void consultantScreensNavigateAndEnrollSendsItsExtras() throws Exception {
        String me = newUser("2").id;
        JSONObject c = consult(me, "", "1", "头痛");
        MedicalRecordActivity record = start(MedicalRecordActivity.class, (Bundle) null);
        click(record, R.id.tv_next);
        ConsultantActivity consultant = next(ConsultantActivity.class);
        click(consultant, R.id.tv_consult);
        Activity enroll = next(ConsultantEnrollActivity.class);
        // The final count of one below shows this cancelled screen sent nothing.
        click(enroll, R.id.tv_cancel);
        assertTrue(enroll.isFinishing());

        // A second enroll screen gets the two extras it submits with: the record mid and expert id
        // "2".
        Activity withExtras = start(ConsultantEnrollActivity.class, extras("mid", c.getString("mid"), "expert_id", "2"));
        click(withExtras, R.id.tv_decide);
        waitFor(withExtras::isFinishing);
        assertEquals("申请成功，请等待专家回复", toast());
        assertEquals(1, toExpert(c.getString("mid")).size());
    }
}
