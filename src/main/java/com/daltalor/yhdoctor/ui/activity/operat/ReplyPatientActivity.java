/*
 * Offers two ways to answer a patient: text opens ReplyWordsActivity and voice opens
 * ReplyVoiceActivity. Both routes pass on the same four values this screen received (id, test,
 * test_title, other_advise). The voice route first needs the record-audio permission. Once that is
 * held, it starts a lookup through LocationUtils and opens the voice screen when the lookup
 * reports either success or failure.
 */
package com.daltalor.yhdoctor.ui.activity.operat;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.base.BaseActivity;
import com.daltalor.yhdoctor.interf.OnLocationCityListener;
import com.daltalor.yhdoctor.utils.LocationUtils;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 给患者回复界面
 */
public class ReplyPatientActivity extends BaseActivity {
    private String id, test, test_title, other_advise;
    private static final int RC_RECORD_AUDIO = 124;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_reply_patient, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("给患者回复");
        // The values are read once here and forwarded unchanged. Any of them is null if the caller
        // did not supply it.
        id = getIntent().getStringExtra("id");
        test = getIntent().getStringExtra("test");
        test_title = getIntent().getStringExtra("test_title");
        other_advise = getIntent().getStringExtra("other_advise");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @OnClick({R.id.rl_words, R.id.rl_voice})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.rl_words:
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                bundle.putString("test", test);
                bundle.putString("test_title", test_title);
                bundle.putString("other_advise", other_advise);
                readyGo(ReplyWordsActivity.class, bundle);
                break;
            case R.id.rl_voice:
                loadLocation();
                break;
        }
    }

    /**
     * 获取定位
     */
    @AfterPermissionGranted(RC_RECORD_AUDIO)
    public void loadLocation() {
        // If the permission is already held, the method goes on at once. Otherwise it asks for it,
        // and the matching request code makes EasyPermissions run this method again after a grant.
        String[] perms = {Manifest.permission.RECORD_AUDIO};
        if (EasyPermissions.hasPermissions(context, perms)) {
            LocationUtils.initLocation(context, new OnLocationCityListener() {
                // Success and failure both open the voice screen with the same bundle, so a failed
                // lookup does not stop the doctor from recording.
                @Override
                public void onLocationCity() {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id);
                    bundle.putString("test", test);
                    bundle.putString("test_title", test_title);
                    bundle.putString("other_advise", other_advise);
                    readyGo(ReplyVoiceActivity.class, bundle);
                }

                @Override
                public void onLoadFail() {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id);
                    bundle.putString("test", test);
                    bundle.putString("test_title", test_title);
                    bundle.putString("other_advise", other_advise);
                    readyGo(ReplyVoiceActivity.class, bundle);
                }
            });
        } else {
            EasyPermissions.requestPermissions(this, "需要开启录音权限及读写权限", RC_RECORD_AUDIO, perms);
        }
    }
}
