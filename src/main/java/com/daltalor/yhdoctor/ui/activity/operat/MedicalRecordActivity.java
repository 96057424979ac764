/*
 * Shows the 填写病历 screen. Tapping tv_next, wired through MedicalRecordActivity_ViewBinding, opens
 * ConsultantActivity. A static field points to the most recently created instance until that
 * instance is destroyed.
 */
package com.daltalor.yhdoctor.ui.activity.operat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.base.BaseActivity;

/**
 * 填写病历
 */
public class MedicalRecordActivity extends BaseActivity {

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_medical_record, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Set on every creation, so instance always tracks the newest screen.
        instance=this;
        setTitle("填写病历");

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @OnClick({R.id.tv_next})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_next:
                readyGo(ConsultantActivity.class);
                break;
        }
    }

    /**
     * Static reference to the live screen; it is null before the first creation and after that
     * screen's onDestroy.
     */
    public static MedicalRecordActivity instance = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check keeps a newer instance's reference intact when an older screen is
        // destroyed after the newer one was created.
        if (instance == this) {
            instance = null;
        }
    }
}
