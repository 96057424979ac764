/*
 * Three-tab pager of consultation lists. Each page is a ConsultApplyFragment created with the type
 * at the same index as its tab title, and the TabLayout is linked to the pager so tabs and swipes
 * stay in step.
 */
package com.daltalor.yhdoctor.ui.activity.operat;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.base.BaseActivity;
import com.daltalor.yhdoctor.base.BaseFragment;
import com.daltalor.yhdoctor.base.TabPagerAdapter;
import com.daltalor.yhdoctor.ui.fragment.operat.ConsultApplyFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 收到的咨询：已申请 / 待处理 / 已处理
 */
public class ReceiveAdviceActivity extends BaseActivity {

    /**
     * Parallel arrays: title i goes with type i, for example "待处理" with "1". Both must keep the
     * same length, because pages are made from TAB_TYPES and titled from TAB_TITLES.
     */
    private static final String[] TAB_TITLES = new String[]{"已申请", "待处理", "已处理"};
    private static final String[] TAB_TYPES = new String[]{"0", "1", "2"};

    private TabLayout mTabs;
    private ViewPager mPages;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_receive_advice, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("收到的咨询");
        mTabs = findViewById(R.id.release_tabs);
        mPages = findViewById(R.id.release_pages);
        initPages();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    private void initPages() {
        List<BaseFragment> list = new ArrayList<>();
        for (int i = 0; i < TAB_TYPES.length; i++) {
            list.add(ConsultApplyFragment.getInstance(TAB_TYPES[i]));
        }
        // The limit equals the page count (3), so every page stays alive and switching tabs does
        // not rebuild the lists.
        mPages.setOffscreenPageLimit(list.size());
        mPages.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), list, TAB_TITLES));
        // The tabs are filled from the pager's adapter, so they follow its page order and the
        // current swipe.
        mTabs.setupWithViewPager(mPages);
    }
}
