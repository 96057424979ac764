/*
 * Exercises the profile screen and the screens it opens: the pickers, the province and hospital
 * choice, the disease tags for a department, and photo upload. A mark extra of "0" labels the
 * button as submit-for-review and "1" as save. open() waits until the screen shows the logged-in
 * mobile, the sign that the profile request has answered, and most steps depend on that. Submitted
 * values are checked against the user's record through me() and again on a later open. The
 * hospital tests add and delete rows in the hospitals table and check how the ticked row follows
 * each deletion.
 */
package com.daltalor.yhdoctor.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daltalor.yhdoctor.AppTestSupport;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.model.UserData;
import com.daltalor.yhdoctor.ui.activity.accurrency.LoginActivity;
import com.daltalor.yhdoctor.ui.activity.mine.AddHospitalActivity;
import com.daltalor.yhdoctor.ui.activity.mine.ChoiceHospitalActivity;
import com.daltalor.yhdoctor.ui.activity.mine.ChoiceProvinceActivity;
import com.daltalor.yhdoctor.ui.activity.mine.DiseaseActivity;
import com.daltalor.yhdoctor.ui.activity.mine.PersonalInformatActivity;

import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The profile screen: pickers, disease tags, hospital choice, photos and submit. */
public class PersonalInformatTest extends AppTestSupport {

    private PersonalInformatActivity open(final String mark) {
        final PersonalInformatActivity a = start(PersonalInformatActivity.class, extras("mark", mark));
        // The mobile field is filled from the profile response, so once it matches App.userData
        // the pickers and fields have their data.
        waitFor(() -> App.userData.mobile.equals(text(a, R.id.tv_mobile)));
        return a;
    }

    private static void waitRows(final Activity a, final int id, final int atLeast) {
        // The wait is for a minimum row count, not an exact one, because seeded data can hold more
        // rows than a test needs.
        waitFor(() -> rows(root(a), id).size() >= atLeast);
    }

    /** Picks the hospital at this row of the province's list, as the user does from the profile. */
    private void chooseHospital(PersonalInformatActivity a, int province, int hospital) {
        click(a, R.id.tv_hospital);
        ChoiceProvinceActivity p = next(ChoiceProvinceActivity.class);
        waitRows(p, R.id.recyclerView, 1);
        // The province row is clicked as a whole, which opens that province's hospital list.
        row(root(p), R.id.recyclerView, province).performClick();
        ChoiceHospitalActivity h = next(ChoiceHospitalActivity.class);
        waitRows(h, R.id.recyclerView, 1);
        // The hospital is chosen by its check box, not by clicking the row.
        row(root(h), R.id.recyclerView, hospital).findViewById(R.id.cb_check).performClick();
        click(h, R.id.right_title_tv);
        // Confirming with the right title must finish both choosing screens and return the choice
        // to the profile.
        assertTrue(p.isFinishing() && h.isFinishing());
    }

    @Test
    public void newUserFillsInProfileAndSubmitsForReview() throws Exception {
        newUser("1");
        PersonalInformatActivity a = open("0");
        assertEquals("提交审核", text(a, R.id.tv_submit));
        type(a, R.id.ed_nickname, "王芳");
        click(a, R.id.tv_gender);
        // Each picker stores its chosen index plus one, so gender index 1 is stored as "2" and
        // education index 2 as "3", as the joined record below shows.
        pick(1);
        type(a, R.id.ed_age, "36");
        click(a, R.id.tv_educat);
        pick(2);
        click(a, R.id.tv_address);
        // The address picker takes three indexes, province 2, city 0 and area 1, which give the
        // province, city and area names stored below.
        pick(2, 0, 1);
        click(a, R.id.tv_category);
        pick(1);
        click(a, R.id.tv_level);
        pick(1);
        click(a, R.id.tv_teaching);
        pick(3);
        click(a, R.id.tv_department);
        pick(1);
        type(a, R.id.ed_medical_time, "10");
        type(a, R.id.ed_speciality, "骨折");
        type(a, R.id.tv_detailed_address, "天河路1号");
        // Province row 0, hospital row 1 is stored as hospital_id "2".
        chooseHospital(a, 0, 1);
        assertEquals("北京医科大学附属医院", text(a, R.id.tv_hospital));

        click(a, R.id.tv_submit);
        // Submitting for review finishes the screen and goes to login instead of returning to the
        // tab.
        waitFor(() -> a.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
        // The local session takes the new nickname as well as the server.
        assertEquals("王芳", App.userData.nickname);
        JSONObject me = me();
        // The order is gender, age, xueli, province, city, area, address, level, grade,
        // professional, keshi_id, hospital_id, medical_time, speciality and is_verify; each picker
        // value is its index plus one, for example teaching index 3 gives professional "4".
        assertEquals("2|36|3|广东省|广州市|天河区|天河路1号|2|2|4|2|2|10|骨折|1",
                String.join("|", me.getString("gender"), me.getString("age"), me.getString("xueli"),
                        me.getString("province"), me.getString("city"), me.getString("area"), me.getString("address"),
                        me.getString("level"), me.getString("grade"), me.getString("professional"),
                        me.getString("keshi_id"), me.getString("hospital_id"), me.getString("medical_time"),
                        me.getString("speciality"), me.getString("is_verify")));

        // the next user_info shows what was kept
        final PersonalInformatActivity again = open("1");
        // With mark "1" the same screen shows save, and every field is read back from the stored
        // profile.
        assertEquals("保存", text(again, R.id.tv_submit));
        assertEquals("王芳", text(again, R.id.ed_nickname));
        assertEquals("女", text(again, R.id.tv_gender));
        // The address field joins province, city and area with no separator.
        assertEquals("广东省广州市天河区", text(again, R.id.tv_address));
        assertEquals("外科", text(again, R.id.tv_department));
        assertEquals("主任医师", text(again, R.id.tv_teaching));
        assertEquals("北京医科大学附属医院", text(again, R.id.tv_hospital));
    }

    @Test
    public void submitChecksNameGenderAgeAndHospital() throws Exception {
        newUser("1");
        PersonalInformatActivity a = open("0");
        click(a, R.id.tv_submit);
        assertEquals("请输入姓名", toast());
        type(a, R.id.ed_nickname, "赵六");
        click(a, R.id.tv_submit);
        assertEquals("请选择性别", toast());
        click(a, R.id.tv_gender);
        pick(0);
        click(a, R.id.tv_submit);
        assertEquals("请输入年龄", toast());
        type(a, R.id.ed_age, "0");
        click(a, R.id.tv_submit);
        // An age of "0" gives the same toast as an empty age, so zero counts as missing.
        assertEquals("请输入年龄", toast());
        type(a, R.id.ed_age, "30");
        click(a, R.id.tv_submit);
        assertEquals("请选择医院", toast());
        // Each failed check only shows a toast; the screen never finishes, even with the hospital
        // still missing at the end.
        assertFalse(a.isFinishing());
    }

    @Test
    public void diseaseTagsComeFromTheDepartmentsDiseases() throws Exception {
        newUser("1");
        final PersonalInformatActivity a = open("0");
        click(a, R.id.tv_tag);
        // Disease tags need a department first, because the disease list is fetched for the chosen
        // one.
        assertEquals("请选择科室", toast());
        click(a, R.id.tv_department);
        pick(0);
        click(a, R.id.tv_tag);
        DiseaseActivity d = next(DiseaseActivity.class);
        waitRows(d, R.id.recycler, 3);
        // Rows 0 and 2 are ticked, skipping row 1, so the tags must follow the ticks and not
        // simply the first rows.
        row(root(d), R.id.recycler, 0).findViewById(R.id.cb_check).performClick();
        row(root(d), R.id.recycler, 2).findViewById(R.id.cb_check).performClick();
        click(d, R.id.right_title_tv);
        assertTrue(d.isFinishing());
        final ViewGroup tags = (ViewGroup) a.findViewById(R.id.tag_flowlayout);
        // The flow layout gets one text child per chosen disease, in list order.
        waitFor(() -> tags.getChildCount() == 2);
        assertEquals("高血压", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals("冠心病", ((TextView) tags.getChildAt(1)).getText().toString());
    }

    @Test
    public void hospitalIsAddedAndDeletedInTheProvincesList() throws Exception {
        UserData u = newUser("1");
        // The hospital list is started straight for province "5", without the profile screen.
        final ChoiceHospitalActivity h = start(ChoiceHospitalActivity.class, extras("province_id", "5"));
        waitRows(h, R.id.recyclerView, 1);
        final int before = rows(root(h), R.id.recyclerView).size();
        click(h, R.id.bt_add);
        AddHospitalActivity add = next(AddHospitalActivity.class);
        // An empty name gives a toast and adds nothing.
        click(add, R.id.bt_add);
        assertEquals("请输入医院名称", toast());
        // The user's id goes into the name so it differs from every other hospital name.
        String name = "新医院" + u.id;
        type(add, R.id.ed_hospital, name);
        click(add, R.id.bt_add);
        waitForToast("添加成功");
        assertTrue(add.isFinishing());
        waitFor(() -> rows(root(h), R.id.recyclerView).size() == before + 1);
        // The added hospital is appended last, at index before.
        View mine = row(root(h), R.id.recyclerView, before);
        assertEquals(name, ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
        // Row 0, a hospital this user did not add, hides its delete button, while the user's own
        // row shows one.
        assertEquals(View.GONE, row(root(h), R.id.recyclerView, 0).findViewById(R.id.tv_del).getVisibility());

        mine.findViewById(R.id.tv_del).performClick();
        confirm();
        waitForToast("删除成功");
        waitFor(() -> rows(root(h), R.id.recyclerView).size() == before);
        // The deleted hospital is gone from the store, not only from the list.
        assertTrue(server.store().where("hospitals", "name", name).isEmpty());
    }

    private static CheckBox check(Activity h, int position) {
        return (CheckBox) row(root(h), R.id.recyclerView, position).findViewById(R.id.cb_check);
    }

    @Test
    public void deletingAHospitalKeepsTheCheckOnTheChosenOneAndDropsAChoiceThatIsGone() throws Exception {
        UserData u = newUser("1");
        // The profile opens first so that the final confirm has a screen to deliver the hospital
        // to.
        final PersonalInformatActivity a = open("1");
        // Both hospitals carry the user's id so they can be deleted, and they land as the last two
        // rows.
        for (String name : new String[]{"甲医院" + u.id, "乙医院" + u.id}) {
            server.store().insert("hospitals", new JSONObject().fluentPut("province_id", "5").fluentPut("name", name)
                    .fluentPut("user_id", u.id));
        }
        final ChoiceHospitalActivity h = start(ChoiceHospitalActivity.class, extras("province_id", "5"));
        waitRows(h, R.id.recyclerView, 2);
        final int n = rows(root(h), R.id.recyclerView).size();
        // The last row is ticked; with n of 5, for example, that is index 4.
        check(h, n - 1).performClick();
        idle();
        // the hospital above the chosen one goes: the check stays on the chosen one
        row(root(h), R.id.recyclerView, n - 2).findViewById(R.id.tv_del).performClick();
        confirm();
        waitFor(() -> rows(root(h), R.id.recyclerView).size() == n - 1);
        // With n of 5, deleting index 3 leaves four rows, and the chosen hospital, now at index 3,
        // must still be ticked.
        assertTrue(check(h, n - 2).isChecked());
        // the chosen one goes: nothing is checked and no hospital is posted
        row(root(h), R.id.recyclerView, n - 2).findViewById(R.id.tv_del).performClick();
        confirm();
        waitFor(() -> rows(root(h), R.id.recyclerView).size() == n - 2);
        for (int i = 0; i < n - 2; i++) {
            // After the chosen hospital itself is deleted, no remaining row may stay ticked.
            assertFalse(check(h, i).isChecked());
        }
        click(h, R.id.right_title_tv);
        // Confirming with nothing ticked leaves the profile's hospital text empty.
        assertEquals("", text(a, R.id.tv_hospital));
    }

    @Test
    public void diseaseChecksStayWithTheirRowsWhenAListLongerThanTheScreenScrolls() throws Exception {
        newUser("1");
        JSONObject dept = server.store().insert("disease_cats", new JSONObject().fluentPut("name", "全科"));
        // Thirty diseases are more than one screen holds, so rows must be recycled while
        // scrolling.
        for (int i = 0; i < 30; i++) {
            server.store().insert("diseases", new JSONObject().fluentPut("parent_id", dept.getString("id")).fluentPut("name", "病" + i));
        }
        DiseaseActivity d = start(DiseaseActivity.class, extras("keshi_id", dept.getString("id")));
        waitRows(d, R.id.recycler, 30);
        row(root(d), R.id.recycler, 0).findViewById(R.id.cb_check).performClick();
        // Only row 0 is ticked; ticksFollowItems is then run on the screen's root, so a tick that
        // turns up on another item after scrolling would mean it stayed with the recycled view
        // instead of its item.
        ticksFollowItems(root(d));
    }

    @Test
    public void pickerFieldsWaitForTheProfileAndNeedNoFocusedField() throws Exception {
        // no session: user_info is refused, so no picker was built
        PersonalInformatActivity a = start(PersonalInformatActivity.class, extras("mark", "1"));
        waitForToast("登录已失效，请重新登录");
        // Every picker field is clicked while no profile data has arrived, and none may finish the
        // screen.
        for (int id : new int[]{R.id.tv_gender, R.id.tv_educat, R.id.tv_address, R.id.tv_category, R.id.tv_level,
                R.id.tv_teaching, R.id.tv_department}) {
            click(a, id);
        }
        assertFalse(a.isFinishing());
        // once the profile is in, the address picker opens though no field has focus
        newUser("1");
        PersonalInformatActivity b = open("1");
        // After the profile loads, the address picker must open its dialog even though no text
        // field has focus.
        click(b, R.id.tv_address);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void certificateThatCannotBeDownloadedClosesTheLoaderAndTheScreenLeavesCleanly() throws Exception {
        newUser("1");
        // the image is gone from the server: the first download fails before the image folder is made
        me().put("certificate", new JSONArray().fluentAdd("http://127.0.0.1:" + server.getPort() + "/gone/cert.png"));
        // A controller is used instead of start() so that the test can drive the screen through
        // pause, stop and destroy.
        ActivityController<PersonalInformatActivity> c = Robolectric.buildActivity(PersonalInformatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalInformatActivity.class).putExtra("mark", "1")).setup();
        waitFor(() -> App.userData.mobile.equals(text(c.get(), R.id.tv_mobile)));
        // The loader dialog must close even though the download failed.
        waitLoaded();
        // Nothing is asserted after destroy; the test fails only if leaving the screen throws.
        c.pause().stop().destroy(); // the user leaves
    }

    private static void waitLoaded() {
        // The loader is taken to be the newest dialog, so its closing is read from the latest
        // dialog's state.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void photosAreCompressedUploadedAndShownAgain() throws Exception {
        newUser("1");
        // Name, gender, age and hospital are filled in beforehand so that submit passes every
        // check and reaches the upload.
        me().fluentPut("nickname", "周七").fluentPut("gender", "1").fluentPut("age", "40").fluentPut("hospital_id", "1");
        pictures();
        PersonalInformatActivity a = open("1");
        click(a, R.id.iv_photo);
        // Head, personal and work-card photos are each chosen alone, and the loader must close
        // before the next one is picked.
        choosePhotos(a, 0);
        waitLoaded();
        click(a, R.id.iv_personal);
        choosePhotos(a, 1);
        waitLoaded();
        click(a, R.id.iv_work);
        choosePhotos(a, 2);
        waitLoaded();
        BGASortableNinePhotoLayout nine = (BGASortableNinePhotoLayout) a.findViewById(R.id.snpl_moment_add_photos);
        // The nine-photo layout's first child is tapped to add certificates, and choosing photos 0
        // and 1 fills it with two.
        nine.getChildAt(0).performClick();
        choosePhotos(a, 0, 1);
        assertEquals(2, nine.getItemCount());

        click(a, R.id.tv_submit);
        waitFor(() -> a.isFinishing());
        JSONObject me = me();
        // Each single photo is stored as a path under /uploads/, which shows it was uploaded and
        // not kept as a local file.
        assertTrue(me.getString("image").contains("/uploads/"));
        assertTrue(me.getString("person_img").contains("/uploads/"));
        assertTrue(me.getString("employee_card").contains("/uploads/"));
        assertEquals(2, me.getJSONArray("certificate").size());
        // The local session takes the uploaded head image path that the server stored.
        assertEquals(me.getString("image"), App.userData.image);

        // the certificates come back into the nine-photo layout, and the loader goes
        PersonalInformatActivity again = open("1");
        final BGASortableNinePhotoLayout shown = (BGASortableNinePhotoLayout) again.findViewById(R.id.snpl_moment_add_photos);
        // Both stored certificates must come back into the nine-photo layout on the next open.
        waitFor(() -> shown.getItemCount() == 2);
        waitLoaded();
    }
}
