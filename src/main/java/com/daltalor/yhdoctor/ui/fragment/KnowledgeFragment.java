package com.daltalor.yhdoctor.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.base.BaseFragment;
import com.daltalor.yhdoctor.ui.activity.knowledge.ReleaseKnowlActivity;
import com.daltalor.yhdoctor.ui.fragment.knowledge.LatestknowlFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识：每个文章分类一页（分类名称与 cate_id 见 knowledge_category_names / knowledge_category_ids）
 * mPages、mTabs 与 OnClick 由 KnowledgeFragment_ViewBinding 绑定
 */
public class KnowledgeFragment extends BaseFragment {

    ViewPager mPages;
    TabLayout mTabs;

    private List<BaseFragment> list;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_knowledge, container, false);
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        String[] names = getResources().getStringArray(R.array.knowledge_category_names);
        String[] ids = getResources().getStringArray(R.array.knowledge_category_ids);
        initTabs(names);
        initPages(ids);
    }

    @Override
    protected void initData(View view, @Nullable Bundle savedInstanceState) {

    }

    //发表文章
    public void OnClick() {
        readyGo(ReleaseKnowlActivity.class);
    }

    private void initTabs(String[] names) {
        for (int i = 0; i < names.length; i++) {
            TabLayout.Tab tab = mTabs.newTab();
            tab.setText(names[i]);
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

    private void initPages(String[] ids) {
        list = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            list.add(LatestknowlFragment.getInstance(ids[i]));
        }
        // 所有分类页常驻，页面视图不会重建
        mPages.setOffscreenPageLimit(list.size());
        mPages.setAdapter(new MyOrdeoAdapter(getChildFragmentManager(), list));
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
