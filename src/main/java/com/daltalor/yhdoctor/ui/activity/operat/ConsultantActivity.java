/*
 * Introduces expert consultation, opens the enrollment screen from its button, and publishes
 * itself in the static instance field while alive.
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
 * 咨询专家
 */

public class ConsultantActivity extends BaseActivity {
    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_consultant,container,false);
    }
    /**
     * Set in initView so other screens can reach the live activity, and cleared when it is destroyed.
     */
    public static ConsultantActivity instance = null;
    @Override
    protected void initView(Bundle savedInstanceState) {
        instance = this;
        setTitle("咨询专家");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @OnClick(R.id.tv_consult)
    public void OnClick(){
        // Opens the enrollment screen without any extras.
        readyGo(ConsultantEnrollActivity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check stops an older copy that is destroyed late from clearing the field
        // after a newer copy has set it.
        if (instance == this) {
            instance = null;
        }
    }
}
