/*
 * Hosts one fragment chosen by the "tepy" extra. "1" shows the published activities; any other
 * value, including a missing extra, shows the published knowledge.
 */
package com.daltalor.yhdoctor.ui.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.base.BaseActivity;
import com.daltalor.yhdoctor.ui.fragment.mine.PublishActivitiesFragment;
import com.daltalor.yhdoctor.ui.fragment.mine.PublishKnowlFragment;

/**
 * 我的发布："tepy" 为 "0" 显示发布的知识，"1" 显示发布的活动
 */
public class MyReleaseActivity extends BaseActivity {

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_my_release, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        if ("1".equals(getIntent().getStringExtra("tepy"))) {
            setTitle("我发布的活动");
            // The fragment is added only on a fresh start. After recreation the fragment manager
            // restores the earlier fragment, and adding another would stack a second one in
            // release_content.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.release_content, new PublishActivitiesFragment()).commit();
            }
        } else {
            setTitle("我发布的知识");
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.release_content, new PublishKnowlFragment()).commit();
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
