/*
 * Checks the medical-record screens reached from the consultations tab: the patient list, one
 * patient's records with their count, and one record's details. Two consultations are made, then
 * images are attached in the server store to the record of the second one, so the detail screen's
 * three image lists can be counted.
 */
package com.daltalor.yhdoctor.operat;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daltalor.yhdoctor.AppTestSupport;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.ui.activity.operat.MedicalClipActivity;
import com.daltalor.yhdoctor.ui.activity.operat.MedicalDetailsActivity;
import com.daltalor.yhdoctor.ui.activity.operat.MedicalListActivity;
import com.daltalor.yhdoctor.ui.fragment.OperatFragment;

import org.junit.Test;

/** Medical records: the patients (MedicalClipActivity), one patient's records (MedicalListActivity), a record. */
public class MedicalRecordsTest extends AppTestSupport {

    @Test
    public void patientRecordsAreListedCountedAndShown() throws Exception {
        String me = newUser("2").id;
        consult(me, "", "2", "胃痛");
        JSONObject c = consult(me, "", "1", "头痛");
        // The record is found by the consultation's mid and changed in place; two image entries
        // and one case_image entry are what the rv_portrait and rv_medical counts below rely on.
        server.store().find("records", c.getString("mid"))
                .fluentPut("image", JSONArray.parseArray("[\"/upload/a.png\",\"/upload/b.png\"]"))
                .fluentPut("case_image", JSONArray.parseArray("[\"/upload/c.png\"]"));
        click(tab(0, OperatFragment.class).getView(), R.id.medical_record);
        MedicalClipActivity clip = next(MedicalClipActivity.class);
        // Two consultations still give a single patient row.
        waitFor(() -> rows(root(clip), R.id.recycler).size() == 1);
        assertEquals("王小明", text(row(root(clip), R.id.recycler, 0), R.id.tv_nickname));

        click(row(root(clip), R.id.recycler, 0), R.id.tv_see);
        MedicalListActivity records = next(MedicalListActivity.class);
        assertEquals("1", records.getIntent().getStringExtra("user_id"));
        // The wait covers both the async list and the header count text, which must agree on two
        // records.
        waitFor(() -> rows(root(records), R.id.recycler).size() == 2 && "共2份病历".equals(text(records, R.id.tv_numbers)));
        View first = row(root(records), R.id.recycler, 0);
        // The first row opens c's mid, so the record created last is listed first.
        assertEquals("病历1", text(first, R.id.tv_title));
        first.performClick();

        MedicalDetailsActivity details = next(MedicalDetailsActivity.class);
        assertEquals(c.getString("mid"), details.getIntent().getStringExtra("id"));
        waitFor(() -> "王小明".equals(text(details, R.id.tv_name)));
        assertEquals("头痛", text(details, R.id.tv_problem1));
        assertEquals("13900000001", text(details, R.id.tv_mobile));
        assertEquals(2, list(root(details), R.id.rv_portrait).getAdapter().getItemCount());
        assertEquals(1, list(root(details), R.id.rv_medical).getAdapter().getItemCount());
        // No assay images were set, so rv_assay must have an adapter holding zero items; with no
        // adapter at all the call would fail.
        assertEquals(0, list(root(details), R.id.rv_assay).getAdapter().getItemCount());
    }
}
