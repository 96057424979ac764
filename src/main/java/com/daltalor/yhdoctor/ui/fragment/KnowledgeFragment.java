package com.daltalor.yhdoctor.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.base.BaseFragment;
import com.daltalor.yhdoctor.base.TabPagerAdapter;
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

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_knowledge, container, false);
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        String[] names = getResources().getStringArray(R.array.knowledge_category_names);
        String[] ids = getResources().getStringArray(R.array.knowledge_category_ids);
        initPages(names, ids);
    }

    @Override
    protected void initData(View view, @Nullable Bundle savedInstanceState) {

    }

    //发表文章
    public void OnClick() {
        readyGo(ReleaseKnowlActivity.class);
    }

    private void initPages(String[] names, String[] ids) {
        List<BaseFragment> list = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            list.add(LatestknowlFragment.getInstance(ids[i]));
        }
        // 所有分类页常驻，页面视图不会重建
        mPages.setOffscreenPageLimit(list.size());
        mPages.setAdapter(new TabPagerAdapter(getChildFragmentManager(), list, names));
        mTabs.setupWithViewPager(mPages);
    }
}
