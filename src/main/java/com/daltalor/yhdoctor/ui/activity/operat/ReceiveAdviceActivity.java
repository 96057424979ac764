package com.daltalor.yhdoctor.ui.activity.operat;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.base.BaseActivity;
import com.daltalor.yhdoctor.base.BaseFragment;
import com.daltalor.yhdoctor.ui.fragment.operat.ConsultApplyFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 收到的咨询：已申请 / 待处理 / 已处理
 */
public class ReceiveAdviceActivity extends BaseActivity {

    private static final String[] TAB_TITLES = new String[]{"已申请", "待处理", "已处理"};
    private static final String[] TAB_TYPES = new String[]{"0", "1", "2"};

    private TabLayout mTabs;
    private ViewPager mPages;
    private List<BaseFragment> list;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_receive_advice, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("收到的咨询");
        mTabs = (TabLayout) findViewById(R.id.release_tabs);
        mPages = (ViewPager) findViewById(R.id.release_pages);
        initTabs();
        initPages();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    private void initTabs() {
        for (int i = 0; i < TAB_TITLES.length; i++) {
            TabLayout.Tab tab = mTabs.newTab();
            tab.setText(TAB_TITLES[i]);
            mTabs.addTab(tab, i == 0);
        }
        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mPages.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initPages() {
        list = new ArrayList<>();
        for (int i = 0; i < TAB_TYPES.length; i++) {
            list.add(ConsultApplyFragment.getInstance(TAB_TYPES[i]));
        }
        mPages.setOffscreenPageLimit(list.size());
        mPages.setAdapter(new MyOrdeoAdapter(getSupportFragmentManager(), list));
        mPages.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                TabLayout.Tab tab = mTabs.getTabAt(position);
                if (tab != null) {
                    tab.select();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private class MyOrdeoAdapter extends FragmentPagerAdapter {

        private List<BaseFragment> list;

        MyOrdeoAdapter(FragmentManager fm, List<BaseFragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }
}
