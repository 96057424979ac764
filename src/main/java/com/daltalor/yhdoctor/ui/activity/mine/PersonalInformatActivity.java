/*
 * Shows and edits a doctor's profile: on start it fetches the current user record, fills every
 * field, builds one option picker per server-sent select list, and downloads any existing
 * certificate images to local storage so they appear in the sortable photo grid. Picking a head,
 * personal or work-card photo compresses it right away and keeps the result as a ready multipart
 * part in a field, while grid photos are compressed only when submit is pressed. Submit checks
 * name, gender, age and hospital, then sends the text fields, chosen ids and all prepared parts in
 * one edit call; the "mark" extra sets the button label and whether success opens the login
 * screen. Disease, hospital id and hospital name arrive from other screens as EventBus events, and
 * the chosen ids live in public static fields, so they outlive this screen instance.
 */
package com.daltalor.yhdoctor.ui.activity.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.base.BaseActivity;
import com.daltalor.yhdoctor.event.BaseEvent;
import com.daltalor.yhdoctor.http.API;
import com.daltalor.yhdoctor.http.BaseCallback;
import com.daltalor.yhdoctor.http.BaseResponse;
import com.daltalor.yhdoctor.interf.OnLocationCityListener;
import com.daltalor.yhdoctor.model.GetDisSubs;
import com.daltalor.yhdoctor.model.UserData;
import com.daltalor.yhdoctor.model.UserInfo;
import com.daltalor.yhdoctor.ui.activity.accurrency.LoginActivity;
import com.daltalor.yhdoctor.utils.LocationUtils;
import com.daltalor.yhdoctor.utils.ProvincePickerUtils;
import com.daltalor.yhdoctor.utils.SystemUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnMultiCompressListener;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Response;

public class PersonalInformatActivity extends BaseActivity
        implements ProvincePickerUtils.Listener, BGASortableNinePhotoLayout.Delegate {

    private static final int RC_LOCATION_CONTACTS_PERM = 124;
    /**
     * Result code of the picker opened from the grid's add tile; onActivityResult appends its
     * returned paths to the grid.
     */
    private static final int REQUEST_CHOOSE_PHOTO = 6;
    /**
     * Result code of the head portrait picker, which allows a single image.
     */
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    /**
     * 请求访问外部存储
     */
    private static final int REQUEST_CODE_PERMISSION_PHOTO_PICKER = 1;
    /**
     * Result code of the personal photo picker.
     */
    private static final int REQUEST_CODE_PERSONAL_PHOTO = 2;
    /**
     * Result code of the grid preview screen; its branch in onActivityResult does not check
     * resultCode, so the grid is reset from the preview's selection on any return.
     */
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 5;
    private static final int REQUEST_CODE_QUALIFI_PHOTO = 4;
    /**
     * Result code of the work-card photo picker.
     */
    private static final int REQUEST_CODE_WORK_PHOTO = 3;

    /**
     * Grid of certificate images; its paths are compressed on submit and sent as parts named
     * certificate_ plus their index.
     */
    @BindView(R.id.snpl_moment_add_photos)
    BGASortableNinePhotoLayout mPhotosSnpl;

    @BindView(R.id.ed_nickname)
    EditText ed_nickname;
    @BindView(R.id.ed_age)
    EditText ed_age;
    @BindView(R.id.iv_photo)
    ImageView iv_photo;
    @BindView(R.id.iv_personal)
    ImageView iv_personal;
    @BindView(R.id.iv_work)
    ImageView iv_work;
    @BindView(R.id.tv_gender)
    TextView tv_gender;
    @BindView(R.id.tv_mobile)
    TextView tv_mobile;
    @BindView(R.id.tv_department)
    TextView tv_department;
    @BindView(R.id.tv_address)
    TextView tv_address;
    @BindView(R.id.tv_detailed_address)
    EditText tv_detailed_address;
    @BindView(R.id.tv_category)
    TextView tv_category;
    @BindView(R.id.tv_hospital)
    TextView tv_hospital;
    @BindView(R.id.tv_level)
    TextView tv_level;
    @BindView(R.id.tv_educat)
    TextView tv_educat;
    @BindView(R.id.tv_teaching)
    TextView tv_teaching;
    @BindView(R.id.tv_submit)
    TextView tv_submit;
    @BindView(R.id.ed_medical_time)
    EditText ed_medical_time;
    @BindView(R.id.ed_speciality)
    EditText ed_speciality;
    @BindView(R.id.ed_remark)
    EditText ed_remark;
    @BindView(R.id.tag_flowlayout)
    TagFlowLayout tag_flowlayout;

    /**
     * Each picker is built only after the user info reply arrives, so all are null until then;
     * every click handler checks for null before calling show.
     */
    private OptionsPickerView addressPvOptions;
    private OptionsPickerView genderPvOptions;
    private OptionsPickerView departmentPvOptions;
    private OptionsPickerView educatPvOptions;
    private OptionsPickerView categoryPvOptions;
    private OptionsPickerView levelPvOptions;
    private OptionsPickerView teachingPvOptions;
    private OptionsPickerView hospitalPvOptions;

    //疾病种类
    private String disease_id = null;

    /**
     * 性别
     */
    public static String genderId;
    /**
     * Gender labels in the same order as the server's sex_select list, so a picked index selects
     * both the label and the id at that position.
     */
    private ArrayList<String> genderList;
    /**
     * 科室id
     */
    public static String departmentId;
    /**
     * 规培分类id
     */
    public static String categoryId;
    /**
     * 学历id
     */
    public static String educatId;
    /**
     * 医师级别id
     */
    public static String levelId;
    /**
     * 专业技术
     */
    public static String teachingId;
    /**
     * 省
     */
    private String province;
    /**
     * 市
     */
    private String city;
    /**
     * 区
     */
    private String area;

    /**
     * Starts as the server's value and is replaced when a HOSPITAL_ID event arrives from the
     * hospital selection screen.
     */
    private String hospital_id;
    private String myImage;
    private String person_img;

    /**
     * Filled by loadLocation from LocationUtils coordinates, turned into strings by concatenating
     * with an empty string.
     */
    private String lat;
    private String lng;

    private String hospital_name;

    /**
     * Each stays null until a newly picked image finishes compressing, so submit passes null for
     * any photo the user did not replace.
     */
    private MultipartBody.Part myPhoto = null;
    private MultipartBody.Part personalPhoto = null;
    private MultipartBody.Part workPhoto = null;

    /**
     * One file list per single-photo picker; each is built from the picker's returned paths, which
     * hold at most one entry because the pickers allow one image.
     */
    private ArrayList<File> headFileList;
    private ArrayList<File> personalFileList;
    private ArrayList<File> workFileList;
    private ArrayList<File> fileList4;

    /**
     * Picker labels, each index-aligned with the server select list it was built from.
     */
    private ArrayList<String> departmentList;
    private ArrayList<String> categoryList;
    private ArrayList<String> educatList;
    private ArrayList<String> levelList;
    private ArrayList<String> teachingList;
    private ArrayList<String> hospitalList;

    private String certificate_img;

    /**
     * Builds the province/city/area picker bound to tv_address and reports the picked parts back
     * through getAddress.
     */
    private ProvincePickerUtils pickerUtils;
    /**
     * Intent extra; "0" labels the button for review submission and sends a successful save to the
     * login screen, any other value just saves and closes.
     */
    private String mark;
    /**
     * URLs of certificate images already on the server, filled in loadData and downloaded by
     * MyTask.
     */
    ArrayList<String> photos;
    /**
     * Backing list for the disease tag layout; it is cleared or appended to and the adapter is
     * rebuilt around it each time the tags change.
     */
    ArrayList<String> flowList;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false, so the inflated view is returned without being added to container
        // here.
        return inflater.inflate(R.layout.activity_personal_informat, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("完善个人信息");
        mark = getIntent().getStringExtra("mark");
        mPhotosSnpl.setPlusEnable(true);
        mPhotosSnpl.setEditable(true);
        // With at most five grid items, the add picker asks for the remaining slots, e.g. three
        // shown leaves room for two more.
        mPhotosSnpl.setMaxItemCount(5);
        mPhotosSnpl.setSortable(true);
        mPhotosSnpl.setDelegate(this);
        mPhotosSnpl.isEditable();
        mPhotosSnpl.isPlusEnable();

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The request is asynchronous, so flowList is created before the reply handler reaches
        // tagFlowlayout, which uses it.
        loadData();
        flowList = new ArrayList<>();
        // The same mark value is checked again in doSubmit to pick the navigation after a
        // successful save.
        if (mark.equals("0")) {
            tv_submit.setText("提交审核");
        } else {
            tv_submit.setText("保存");
        }
    }

    private void loadData() {
        // 获取当前应用版本，如1.0.1
        String versionName = SystemUtils.getVersionName(this);
        // Sends the session token and the app version name; the reply drives every field, id and
        // picker on this screen.
        Call<BaseResponse<UserInfo>> call = service.user_info(App.token, versionName);
        call.enqueue(new BaseCallback<BaseResponse<UserInfo>>(call, this) {
            @Override
            public void onResponse(Response<BaseResponse<UserInfo>> response) {
                BaseResponse<UserInfo> body = response.body();
                if (body.isOK()) {
                    // The head image is circle-cropped and falls back to the portrait drawable;
                    // the personal and work-card images fall back to the add icon, so an empty
                    // slot looks like an add button.
                    Glide.with(context)
                            .load(body.data.image)
                            .error(R.drawable.ic_portrait)
                            .bitmapTransform(new CropCircleTransformation(context))
                            .into(iv_photo);
                    Glide.with(context)
                            .load(body.data.person_img)
                            .error(R.drawable.ic_add)
                            .into(iv_personal);
                    Glide.with(context)
                            .load(body.data.employee_card)
                            .error(R.drawable.ic_add)
                            .into(iv_work);
                    // Certificates are downloaded only when the server lists some; userphoto is
                    // set to 1 so onDestroy clears the download folder, and the loading indicator
                    // stays until MyTask finishes.
                    photos = new ArrayList<>();
                    if (!body.data.certificate.isEmpty()) {
                        for (int i = 0; i < body.data.certificate.size(); i++) {
                            photos.add(body.data.certificate.get(i).image);
                        }
                        userphoto = 1;
                        showLoading();
                        new MyTask().execute();
                    }
                    person_img = body.data.person_img;
                    myImage = body.data.image;
                    certificate_img = body.data.image;
                    tv_mobile.setText(body.data.mobile);
                    ed_nickname.setText(body.data.nickname);
                    tv_gender.setText(body.data.gender_value);
                    ed_age.setText(body.data.age);
                    tv_educat.setText(body.data.xueli_value);
                    // The three parts are joined without separators, e.g. "A", "B", "C" shows as
                    // "ABC".
                    tv_address.setText(body.data.province + body.data.city + body.data.area);
                    tv_category.setText(body.data.level_name);
                    tv_level.setText(body.data.grade_value);
                    tv_department.setText(body.data.keshi);
                    ed_medical_time.setText(body.data.medical_time);
                    tv_teaching.setText(body.data.professional_value);
                    tv_hospital.setText(body.data.hospital_value);
                    ed_speciality.setText(body.data.speciality);
                    ed_remark.setText(body.data.remark);
                    tv_detailed_address.setText(body.data.address);
                    // The server ids are stored so that submit resends the current values for any
                    // picker the user leaves untouched.
                    departmentId = body.data.keshi_id;
                    disease_id = body.data.disease_id;
                    hospital_id = body.data.hospital_id;
                    categoryId = body.data.level;
                    educatId = body.data.xueli;
                    genderId = body.data.gender;
                    teachingId = body.data.professional;
                    levelId = body.data.grade;
                    province = body.data.province;
                    city = body.data.city;
                    area = body.data.area;
                    // The pickers exist only after this point, so taps on these fields before the
                    // reply arrives do nothing.
                    genderPicker(body.data.sex_select);
                    educatPicker(body.data.xueli_select);
                    addressPicker();
                    categoryPicker(body.data.level_select);
                    levelPicker(body.data.grade_select);
                    departmentPicker(body.data.keshi_select);
                    teachingPicker(body.data.professional_select);
                    // Called after disease_id is assigned, because tagFlowlayout chooses its path
                    // by whether disease_id is empty.
                    tagFlowlayout(body.data.disease);
                } else {
                    showToast(body.msg);
                }
            }
        });
    }

    /**
     * With no disease_id the tags come from the given list, appended to flowList without clearing
     * it first; with a disease_id the given list is ignored and the names are fetched from the
     * server for that id instead.
     */
    private void tagFlowlayout(List<UserInfo.DiseaseBean> disease) {
        // 标签布局
        if (TextUtils.isEmpty(disease_id)) {
            for (int i = 0; i < disease.size(); i++) {
                flowList.add(disease.get(i).name);
            }

            // Each tag is inflated from the item layout with attachToRoot false, and the returned
            // view is placed by TagFlowLayout.
            tag_flowlayout.setAdapter(new TagAdapter<String>(flowList) {
                @Override
                public View getView(FlowLayout parent, int position, String tag) {
                    TextView tv = (TextView) LayoutInflater.from(context).inflate(
                            R.layout.item_tag_informat, tag_flowlayout, false);
                    tv.setText(tag);
                    return tv;
                }
            });
        } else {
            // Cleared before the request so that only the fetched names remain once the reply
            // rebuilds the adapter.
            flowList.clear();
            // If the reply is not OK or carries no data, no new adapter is set and the tags are
            // not redrawn.
            Call<BaseResponse<List<GetDisSubs>>> call = service.getDisSubs(disease_id, App.signature);
            call.enqueue(new BaseCallback<BaseResponse<List<GetDisSubs>>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<List<GetDisSubs>>> response) {
                    BaseResponse<List<GetDisSubs>> body = response.body();
                    if (body.isOK()) {
                        if (body.data != null) {
                            for (int i = 0; i < body.data.size(); i++) {
                                flowList.add(body.data.get(i).name);
                            }
                            tag_flowlayout.setAdapter(new TagAdapter<String>(flowList) {
                                @Override
                                public View getView(FlowLayout parent, int position, String tag) {
                                    TextView tv = (TextView) LayoutInflater.from(context).inflate(
                                            R.layout.item_tag_informat, tag_flowlayout, false);
                                    tv.setText(tag);
                                    return tv;
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    @OnClick({R.id.tv_gender, R.id.tv_tag, R.id.iv_personal, R.id.tv_submit, R.id.iv_photo, R.id.tv_address,
            R.id.tv_hospital, R.id.iv_work, R.id.tv_educat, R.id.tv_category, R.id.tv_teaching, R.id.tv_level,
            R.id.tv_department})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_photo://头像
                // Opens the photo picker for one image, using a yhdoctor folder on external
                // storage for camera shots; the three photo cases differ only in request code.
                startActivityForResult(BGAPhotoPickerActivity.newIntent(context, new File(Environment.getExternalStorageDirectory(), "yhdoctor"), 1, null, true), REQUEST_CODE_CHOOSE_PHOTO);
                break;
            case R.id.iv_personal://个人照片
                startActivityForResult(BGAPhotoPickerActivity.newIntent(context, new File(Environment.getExternalStorageDirectory(), "yhdoctor"), 1, null, true), REQUEST_CODE_PERSONAL_PHOTO);
                break;
            case R.id.iv_work://工作证
                startActivityForResult(BGAPhotoPickerActivity.newIntent(context, new File(Environment.getExternalStorageDirectory(), "yhdoctor"), 1, null, true), REQUEST_CODE_WORK_PHOTO);
                break;
            case R.id.tv_gender://性别
                if (genderPvOptions != null) {
                    genderPvOptions.show();
                }
                break;
            case R.id.tv_address://所在地区
                // The keyboard is hidden first so the address wheel is not covered by it.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                if (addressPvOptions != null) {
                    addressPvOptions.show();
                }
                break;
            case R.id.tv_hospital://所属医院
                // The hospital is chosen on another screen; its id and name come back as
                // HOSPITAL_ID and HOSPITAL_NAME events.
                readyGo(ChoiceProvinceActivity.class);
                break;
            case R.id.tv_submit://提交审核
                // Fields are checked in order and the first empty one stops submission with its
                // hint text plus the field name, e.g. an empty name shows the hint followed by
                // "姓名".
                if (TextUtils.isEmpty(ed_nickname.getText().toString().trim())) {
                    showToast(ed_nickname.getHint().toString().trim() + "姓名");
                    return;
                }
                if (TextUtils.isEmpty(tv_gender.getText().toString().trim())) {
                    showToast(tv_gender.getHint().toString().trim() + "性别");
                    return;
                }
                if (TextUtils.isEmpty(ed_age.getText().toString().trim())) {
                    showToast(ed_age.getHint().toString().trim() + "年龄");
                    return;
                }
                // An age of exactly "0" is rejected like an empty age.
                if (ed_age.getText().toString().trim().equals("0")) {
                    showToast(ed_age.getHint().toString().trim() + "年龄");
                    return;
                }
                if (TextUtils.isEmpty(tv_hospital.getText().toString().trim())) {
                    showToast(tv_hospital.getHint().toString().trim() + "医院");
                    return;
                }
                // Grid paths become files; with any present they are compressed first and doSubmit
                // runs from the compression callback, otherwise doSubmit runs at once with no
                // certificate parts.
                ArrayList<File> fileList = getListFile();
                if (fileList != null && !fileList.isEmpty()) {
                    compressImage(fileList);
                } else {
                    doSubmit(null);
                }
                break;
            case R.id.tv_educat://学历
                if (educatPvOptions != null) {
                    educatPvOptions.show();
                }
                break;
            case R.id.tv_category://规培类别
                if (categoryPvOptions != null) {
                    categoryPvOptions.show();
                }
                break;
            case R.id.tv_level://职称级别
                if (levelPvOptions != null) {
                    levelPvOptions.show();
                }
                break;
            case R.id.tv_department://科室
                if (departmentPvOptions != null) {
                    departmentPvOptions.show();
                }
                // Disease tags depend on the department, so the disease id and tags are cleared as
                // soon as the picker opens, even if the user then cancels it.
                disease_id = null;
                flowList.clear();
                tag_flowlayout.setAdapter(new TagAdapter<String>(flowList) {
                    @Override
                    public View getView(FlowLayout parent, int position, String tag) {
                        TextView tv = (TextView) LayoutInflater.from(context).inflate(
                                R.layout.item_tag_informat, tag_flowlayout, false);
                        tv.setText(tag);
                        return tv;
                    }
                });
                break;
            case R.id.tv_tag://病种标签
                // The check uses the department label, not departmentId; the chosen disease comes
                // back as a DISEASE_ID event.
                if (!TextUtils.isEmpty(tv_department.getText().toString().trim())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("keshi_id", departmentId);
                    readyGo(DiseaseActivity.class, bundle);
                } else {
                    showToast("请选择科室");
                }

                break;
            case R.id.tv_teaching://专业技术
                if (teachingPvOptions != null) {
                    teachingPvOptions.show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The three single-photo branches share one pattern: convert paths to files, preview the
        // first, then compress it into its multipart field.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {//头像照片
            ArrayList<String> selectedImages = BGAPhotoPickerActivity.getSelectedImages(data);
            if (!selectedImages.isEmpty()) {
                headFileList = getFileList(selectedImages);
                if (selectedImages != null && !selectedImages.isEmpty()) {
                    Glide.with(this)
                            .load(headFileList.get(0))
                            .bitmapTransform(new CropCircleTransformation(context))
                            .into(iv_photo);
                }
            }
            // Runs even with an empty selection, passing the previous list, which may still be
            // null; the part is ready only after compression ends, so submitting earlier sends the
            // old part or null.
            HeadPortrait(headFileList);
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PERSONAL_PHOTO) {//个人照片
            ArrayList<String> selectedImages = BGAPhotoPickerActivity.getSelectedImages(data);
            if (!selectedImages.isEmpty()) {
                personalFileList = getFileList(selectedImages);
                if (selectedImages != null && !selectedImages.isEmpty()) {
                    Glide.with(this)
                            .load(personalFileList.get(0))
                            .into(iv_personal);
                }
            }
            PersonalPhoto(personalFileList);
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_WORK_PHOTO) {//工作证照片
            ArrayList<String> selectedImages = BGAPhotoPickerActivity.getSelectedImages(data);
            if (!selectedImages.isEmpty()) {
                workFileList = getFileList(selectedImages);
                if (selectedImages != null && !selectedImages.isEmpty()) {
                    Glide.with(this)
                            .load(workFileList.get(0))
                            .into(iv_work);
                }
            }
            WorkPhoto(workFileList);
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CHOOSE_PHOTO) {//相册
            // Adds the newly picked paths after the existing grid items.
            mPhotosSnpl.addMoreData(BGAPhotoPickerActivity.getSelectedImages(data));
        } else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
            // Replaces the grid with the preview's selection, so changes made in the preview take
            // effect here.
            mPhotosSnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
        }
    }

    //图片转为文件
    public ArrayList<File> getFileList(ArrayList<String> img) {
        // One File per path in the same order; no existence check is done.
        ArrayList<File> list = new ArrayList<>();
        for (int i = 0; i < img.size(); i++) {
            list.add(new File(img.get(i)));
        }
        return list;
    }

    /**
     * 性别列表
     */
    private void genderPicker(List<UserInfo.SexSelectBean> sex_select) {
        // Labels are collected in the server's order so that the picked index maps back to the
        // matching id in sex_select.
        genderList = new ArrayList<>();
        for (int i = 0; i < sex_select.size(); i++) {
            genderList.add(sex_select.get(i).name);
        }
        //选项选择器
        genderPvOptions = new OptionsPickerView.Builder(context,
                new OptionsPickerView.OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // Only options1 is used because the picker is single-level; the id and
                        // label are taken from the same index.
                        String tx = genderList.get(options1);
                        genderId = sex_select.get(options1).id;
                        tv_gender.setText(tx);
                    }
                })
                .build();
        //一级联动效果
        genderPvOptions.setPicker(genderList);
    }

    /**
     * 学历列表
     */
    private void educatPicker(List<UserInfo.XueliSelectBean> xueli_select) {
        // Same pattern as the gender picker, for education; the picked id goes to educatId.
        educatList = new ArrayList<>();
        for (int i = 0; i < xueli_select.size(); i++) {
            educatList.add(xueli_select.get(i).name);
        }
        //选项选择器
        educatPvOptions = new OptionsPickerView.Builder(context,
                new OptionsPickerView.OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        String tx = educatList.get(options1);
                        educatId = xueli_select.get(options1).id;
                        tv_educat.setText(tx);
                    }
                })
                .build();
        //一级联动效果
        educatPvOptions.setPicker(educatList);
    }

    //所在地区
    private void addressPicker() {
        // The address picker is built by ProvincePickerUtils and bound to tv_address; registering
        // this activity as listener delivers the picked parts to getAddress.
        pickerUtils = new ProvincePickerUtils();
        addressPvOptions = pickerUtils.showProvincePickerView(context, tv_address);
        pickerUtils.setListener(this);
    }

    @Override
    public void getAddress(String province, String city, String area) {
        // Overwrites the province, city and area loaded from the server; doSubmit sends these
        // values.
        this.province = province;
        this.city = city;
        this.area = area;
    }

    /**
     * 规培分类列表
     */
    private void categoryPicker(List<UserInfo.LevelSelectBean> level_select) {
        // Same single-level pattern, for the training category; the picked id goes to categoryId.
        categoryList = new ArrayList<>();
        for (int i = 0; i < level_select.size(); i++) {
            categoryList.add(level_select.get(i).name);
        }
        //选项选择器
        categoryPvOptions = new OptionsPickerView.Builder(context,
                new OptionsPickerView.OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        String tx = categoryList.get(options1);
                        categoryId = level_select.get(options1).id;
                        tv_category.setText(tx);
                    }
                })
                .build();
        //一级联动效果
        categoryPvOptions.setPicker(categoryList);
    }

    /**
     * 职称级别列表
     */
    private void levelPicker(List<UserInfo.GradeSelectBean> grade_select) {
        // Same single-level pattern, for title level; the picked id goes to levelId.
        levelList = new ArrayList<>();
        for (int i = 0; i < grade_select.size(); i++) {
            levelList.add(grade_select.get(i).name);
        }
        //选项选择器
        levelPvOptions = new OptionsPickerView.Builder(context,
                new OptionsPickerView.OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        String tx = levelList.get(options1);
                        levelId = grade_select.get(options1).id;
                        tv_level.setText(tx);
                    }
                })
                .build();
        //一级联动效果
        levelPvOptions.setPicker(levelList);
    }

    /**
     * 科室列表
     */
    private void departmentPicker(List<UserInfo.KeshiSelectBean> keshi_select) {
        // Same single-level pattern, for department; selecting only sets departmentId and the
        // label, while the disease reset happens on click.
        departmentList = new ArrayList<>();
        for (int i = 0; i < keshi_select.size(); i++) {
            departmentList.add(keshi_select.get(i).name);
        }
        //选项选择器
        departmentPvOptions = new OptionsPickerView.Builder(context,
                new OptionsPickerView.OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        String tx = departmentList.get(options1);
                        departmentId = keshi_select.get(options1).id;
                        tv_department.setText(tx);
                    }
                })
                .build();
        //一级联动效果
        departmentPvOptions.setPicker(departmentList);
    }

    /**
     * 专业技术列表
     */
    private void teachingPicker(List<UserInfo.ProfessionalSelectBean> professional_select) {
        // Same single-level pattern, for professional skill; the picked id goes to teachingId.
        teachingList = new ArrayList<>();
        for (int i = 0; i < professional_select.size(); i++) {
            teachingList.add(professional_select.get(i).name);
        }
        //选项选择器
        teachingPvOptions = new OptionsPickerView.Builder(context,
                new OptionsPickerView.OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        String tx = teachingList.get(options1);
                        teachingId = professional_select.get(options1).id;
                        tv_teaching.setText(tx);
                    }
                })
                .build();
        //一级联动效果
        teachingPvOptions.setPicker(teachingList);
    }

    /**
     * Reads the trimmed text fields, then sends them together with the static ids, the address
     * parts, the three photo parts and the given certificate parts in one edit call.
     */
    private void doSubmit(List<MultipartBody.Part> qualificPhotos) {
        String nickname = ed_nickname.getText().toString().trim();
        String age = ed_age.getText().toString().trim();
        String address = tv_detailed_address.getText().toString().trim();
        String medical_time = ed_medical_time.getText().toString().trim();
        String speciality = ed_speciality.getText().toString().trim();
        String remark = ed_remark.getText().toString().trim();
        // 获取当前应用版本，如1.0.1
        String versionName = SystemUtils.getVersionName(this);
        // Arguments are positional and must follow the order of service.user_edit; two slots are
        // passed as empty strings.
        Call<BaseResponse<UserData>> call = service.user_edit(nickname, genderId, myPhoto, age,
                province, city, area, address, departmentId, disease_id, hospital_id, personalPhoto,
                workPhoto, qualificPhotos, medical_time, categoryId, educatId, teachingId, levelId,
                speciality, remark, "", "", App.token, versionName, App.signature);
        call.enqueue(new BaseCallback<BaseResponse<UserData>>(call, this) {
            @Override
            public void onResponse(Response<BaseResponse<UserData>> response) {
                BaseResponse<UserData> body = response.body();
                if (body.isOK()) {
                    showToast(body.msg);
                    // Review-submission mode opens the login screen before storing the returned
                    // user and closing; save mode stores the user and closes.
                    if (mark.equals("0")) {//完善信息
                        readyGo(LoginActivity.class);
                        App.updateUser(body.data);
                        finish();
                    } else {//医生个人资料
                        App.updateUser(body.data);
                        finish();
                    }

                } else {
                    showToast(body.msg);
                }
            }
        });
    }

    /**
     * Compresses the chosen head image; onStart shows loading, and it is hidden either by the part
     * builder or on error.
     */
    private void HeadPortrait(ArrayList<File> files) {
        if (files != null && !files.isEmpty()) {
            Luban.compress(context, files)
                    .putGear(4)
                    .launch(new OnMultiCompressListener() {
                        @Override
                        public void onStart() {
                            Log.d(TAG, "onStart: start compressing");
                            showLoading();
                        }

                        @Override
                        public void onSuccess(List<File> fileList) {
                            Log.d(TAG, "afterCompress" + fileList);
                            // A result with a different file count than the input is treated as a
                            // failure and no part is built.
                            if (fileList.size() == files.size()) {
                                HeadImagePart(fileList);
                            } else {
                                showToast("图片压缩出错");
                                hideLoading();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d(TAG, "onError: " + e.getLocalizedMessage());
                            hideLoading();
                            showToast("图片压缩出错");
                        }
                    });
        }
    }

    /**
     * Only the first compressed file is used, sent as image/jpeg under the form key "image".
     */
    private void HeadImagePart(List<File> fileList) {
        File file = fileList.get(0);
        // 创建 RequestBody，用于封装构建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), file);
        // MultipartBody.Part  和后端约定好Key，这里的partName是用image
        myPhoto = MultipartBody.Part.createFormData("image", file.getName(), body);
        hideLoading();
    }

    /**
     * Same compression flow as the head portrait, ending in the personal photo part.
     */
    private void PersonalPhoto(ArrayList<File> files) {
        if (files != null && !files.isEmpty()) {
            Luban.compress(context, files)
                    .putGear(4)
                    .launch(new OnMultiCompressListener() {
                        @Override
                        public void onStart() {
                            Log.d(TAG, "onStart: start compressing");
                            showLoading();
                        }

                        @Override
                        public void onSuccess(List<File> fileList) {
                            Log.d(TAG, "afterCompress" + fileList);
                            if (fileList.size() == files.size()) {
                                PersonalImagePart(fileList);
                            } else {
                                showToast("图片压缩出错");
                                hideLoading();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d(TAG, "onError: " + e.getLocalizedMessage());
                            hideLoading();
                            showToast("图片压缩出错");
                        }
                    });
        }
    }

    /**
     * Builds the personal photo part from the first file under the form key "person_img".
     */
    private void PersonalImagePart(List<File> fileList) {
        File file = fileList.get(0);
        // 创建 RequestBody，用于封装构建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), file);
        // MultipartBody.Part  和后端约定好Key，这里的partName是用person_img
        personalPhoto = MultipartBody.Part.createFormData("person_img", file.getName(), body);
        hideLoading();
    }

    /**
     * Same compression flow as the head portrait, ending in the work-card part.
     */
    private void WorkPhoto(ArrayList<File> files) {
        if (files != null && !files.isEmpty()) {
            Luban.compress(context, files)
                    .putGear(4)
                    .launch(new OnMultiCompressListener() {
                        @Override
                        public void onStart() {
                            Log.d(TAG, "onStart: start compressing");
                            showLoading();
                        }

                        @Override
                        public void onSuccess(List<File> fileList) {
                            Log.d(TAG, "afterCompress" + fileList);
                            if (fileList.size() == files.size()) {
                                WorkImagePart(fileList);
                            } else {
                                showToast("图片压缩出错");
                                hideLoading();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d(TAG, "onError: " + e.getLocalizedMessage());
                            hideLoading();
                            showToast("图片压缩出错");
                        }
                    });
        }
    }

    /**
     * Builds the work-card part from the first file under the form key "employee_card".
     */
    private void WorkImagePart(List<File> fileList) {
        File file = fileList.get(0);
        // 创建 RequestBody，用于封装构建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), file);
        // MultipartBody.Part  和后端约定好Key，这里的partName是用employee_card
        workPhoto = MultipartBody.Part.createFormData("employee_card", file.getName(), body);
        hideLoading();
    }

    /**
     * Compresses the grid images on submit; the edit request is sent only from onSuccess, so a
     * compression error ends the submission with a toast.
     */
    private void compressImage(List<File> files) {
        Luban.compress(this, files)
                .putGear(4)
                .launch(new OnMultiCompressListener() {
                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onSuccess(List<File> fileList) {
                        Log.d(TAG, "afterCompress" + fileList);
                        if (fileList.size() == files.size()) {
                            buildImagePart(fileList);
                        } else {
                            showToast("图片压缩出错");
                            hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "onError: " + e.getLocalizedMessage());
                        hideLoading();
                        showToast("图片压缩出错");
                    }
                });
    }

    /**
     * Part names follow the index in the compressed list, and files that no longer exist are
     * skipped without renumbering, e.g. only indexes 0 and 2 existing gives certificate_0 and
     * certificate_2.
     */
    private void buildImagePart(List<File> fileList) {
        List<MultipartBody.Part> qualificPhoto = new ArrayList<>();
        for (int i = 0; i < fileList.size(); i++) {
            File file = fileList.get(i);
            if (file.exists()) {
                // 创建 RequestBody，用于封装构建RequestBody
                RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), file);
                // MultipartBody.Part  和后端约定好Key，这里的partName是用certificate_加序号
                MultipartBody.Part part = MultipartBody.Part.createFormData("certificate_" + i, file.getName(), body);
                qualificPhoto.add(part);
            }
        }
        doSubmit(qualificPhoto);
    }

    /**
     * Needs camera, both location permissions and storage; with all granted it starts
     * LocationUtils, which fills the detailed address and coordinates on success.
     */
    @AfterPermissionGranted(RC_LOCATION_CONTACTS_PERM)
    public void loadLocation() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(context, perms)) {
            // 拥有定位权限，开始执行获取位置信息操作
            LocationUtils.initLocation(context, new OnLocationCityListener() {
                @Override
                public void onLocationCity() {
                    tv_detailed_address.setText(LocationUtils.locationStreet);
                    lat = LocationUtils.latitude + "";
                    lng = LocationUtils.longitude + "";
                }

                @Override
                public void onLoadFail() {
                    showToast("网络不好或者定位失败，请开启定位权限,或者点击详细地址进行刷新重试!");
                    // After a failure the detailed address field becomes a retry button that runs
                    // the whole permission check and location request again.
                    tv_detailed_address.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadLocation();
                        }
                    });
                }
            });
        } else {
            // 还未获取定位权限，进行请求定位权限
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera), RC_LOCATION_CONTACTS_PERM, perms);
            showToast("请开启定位权限");
        }
    }

    /**
     * EventBus delivers events on the main thread, so views can be updated directly; a null event
     * is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        if (event == null) {
            return;
        }
        if (event.getEventCode() == API.Event.DISEASE_ID) {
            disease_id = (String) event.getData();
            // A null list is passed because the fetch path is taken when disease_id is non-empty;
            // the tags are then loaded from the server for the new id.
            tagFlowlayout(null);
        } else if (event.getEventCode() == API.Event.HOSPITAL_ID) {
            hospital_id = (String) event.getData();
        } else if (event.getEventCode() == API.Event.HOSPITAL_NAME) {
            hospital_name = (String) event.getData();
            tv_hospital.setText(hospital_name);
        }
    }

    /**
     * Asks for storage and camera; once granted, the picker is limited to the grid's free slots,
     * e.g. five max with two shown allows three.
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PICKER)
    private void choicePhotoWrapper() {
        // 同时申请多个权限
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "yhdoctor");
            startActivityForResult(BGAPhotoPickerActivity.newIntent(this, takePhotoDir,
                    mPhotosSnpl.getMaxItemCount() - mPhotosSnpl.getItemCount(), null, false), REQUEST_CHOOSE_PHOTO);
        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照",
                    REQUEST_CODE_PERMISSION_PHOTO_PICKER, perms);
        }
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // The grid's add tile opens the multi-photo picker through the permission check.
        choicePhotoWrapper();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Removes the item only from the grid; a downloaded file stays on disk until onDestroy
        // clears the folder.
        mPhotosSnpl.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Opens the preview with all grid paths as both the list and the selection, starting at
        // the tapped item; the result replaces the grid in onActivityResult.
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, mPhotosSnpl.getMaxItemCount(),
                models, models, position, false), REQUEST_CODE_PHOTO_PREVIEW);
    }

    /**
     * Set by createFile; onDestroy clears its contents only when it has been set.
     */
    File imageFolder;

    /**
     * 在SD卡的根目录下创建用于存放的图片的文件
     */
    private File createFile() {
        // Makes sure the BABA folder exists at the external storage root, then creates an empty
        // file named by the current time in milliseconds with a .png suffix.
        File path = Environment.getExternalStorageDirectory();
        imageFolder = new File(path.getPath(), "BABA");
        if (!imageFolder.exists()) {
            try {
                imageFolder.mkdirs();//创建文件夹
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // File collapses the doubled separator, so this names a file inside the same BABA folder.
        File imageFile = new File(path + File.separator + "/BABA", System.currentTimeMillis() + ".png");//将要保存图片的路径
        if (!imageFile.exists()) {
            try {
                imageFile.createNewFile();//创建文件
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return imageFile; //返回的是用于保存图片的文件
    }

    /**
     * Set to 1 only when certificates were downloaded, which makes onDestroy clear the download
     * folder.
     */
    private int userphoto = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only files are removed, recursively; folders, including BABA itself, are left in place.
        if (userphoto == 1 && imageFolder != null) {
            deleteFile(imageFolder);
        }
    }

    /**
     * 递归的删除磁盘中的文件
     */
    private void deleteFile(File file) {
        // Directories are descended into and files deleted; listFiles may return null, which the
        // loop condition stops on.
        if (file.isDirectory()) {// 判断是否是目录
            // 如果是目录，得到目录中的所有文件
            File[] files = file.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {// 遍历files[]数组
                // 继续调用delete方法
                deleteFile(files[i]);
            }
        } else if (file.exists()) { // 判断是否存在
            file.delete(); // 删除文件
        }
    }

    /**
     * Lists the BABA folder and keeps paths with an image extension; a missing folder makes
     * listFiles return null, giving an empty list.
     */
    private ArrayList<String> getImagePathFromSD() {
        // 图片列表
        ArrayList<String> imagePathList = new ArrayList<String>();
        // 得到sd卡内image文件夹的路径   File.separator(/)
        String imgDirPath = Environment.getExternalStorageDirectory().toString()
                + File.separator + "/BABA";

        // 得到该路径文件夹下所有的文件
        File imgDir = new File(imgDirPath);
        File[] files = imgDir.listFiles();
        // 将所有的文件存入ArrayList中,并过滤所有图片格式的文件
        for (int i = 0; files != null && i < files.length; i++) {
            File file = files[i];
            if (checkIsImageFile(file.getPath())) {
                imagePathList.add(file.getPath());
            }
        }
        // 返回得到的图片列表
        return imagePathList;
    }

    /*
     *检查扩展名得到图片格式的文件
     * @param fName 文件名
     * @return
     */
    @SuppressLint("DefaultLocale")
    private boolean checkIsImageFile(String fName) {
        // The extension is taken after the last dot and lowercased, e.g. "/a/photo.JPG" gives
        // "jpg" and passes; with no dot, lastIndexOf gives -1, so the whole lowercased path is
        // compared and fails.
        boolean isImageFile = false;
        // 获取扩展名
        String FileEnd = fName.substring(fName.lastIndexOf(".") + 1,
                fName.length()).toLowerCase();
        if (FileEnd.equals("jpg") || FileEnd.equals("png") || FileEnd.equals("gif")
                || FileEnd.equals("jpeg") || FileEnd.equals("bmp")) {
            isImageFile = true;
        } else {
            isImageFile = false;
        }
        return isImageFile;
    }

    /**
     * Downloads each certificate URL in order into a new file in BABA on a background thread, then
     * fills the grid on the main thread; one IOException ends the loop and skips the remaining
     * URLs.
     */
    public class MyTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                for (int i = 0; i < photos.size(); i++) {
                    //指定网络资源
                    URL url = new URL(photos.get(i));
                    //打开网络连接
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                    //建立连接
                    httpURLConnection.connect();
                    //得到InputStream 网络资源我们用inputstream
                    InputStream is = httpURLConnection.getInputStream();
                    BufferedInputStream bis = new BufferedInputStream(is);
                    //创建文件
                    File imageFile = createFile();
                    //创建文件输出流
                    FileOutputStream fos = new FileOutputStream(imageFile);
                    BufferedOutputStream bos = new BufferedOutputStream(fos);

                    // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = bis.read(buf)) != -1) {
                        bos.write(buf, 0, len);
                    }
                    //刷新
                    bos.flush();
                    //关闭流
                    bis.close();
                    bos.close();
                    is.close();
                    fos.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The grid is filled from the folder listing, so it shows every image file currently
            // in BABA, not only those just downloaded.
            for (int i = 0; i < getImagePathFromSD().size(); i++) {
                mPhotosSnpl.setData(getImagePathFromSD());
            }
            // MyTask starts only when photos is non-empty, so this hides the loading shown in
            // loadData.
            if (!photos.isEmpty()) {
                hideLoading();
            }
        }
    }

    /**
     * Grid paths become files; after loading these are the local copies in BABA, so certificates
     * already on the server are uploaded again on submit.
     */
    public ArrayList<File> getListFile() {
        ArrayList<String> list = mPhotosSnpl.getData();
        ArrayList<File> fileList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            fileList.add(new File(list.get(i)));
        }
        return fileList;
    }
}
