/*
 * Builds one tab page per article category in App.userData.news_cate. Each page is a
 * LatestknowlFragment given the category id, and each tab is named after the category. OnClick
 * opens ReleaseKnowlActivity to publish a new article.
 */
package com.daltalor.yhdoctor.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.base.BaseFragment;
import com.daltalor.yhdoctor.base.TabPagerAdapter;
import com.daltalor.yhdoctor.model.UserData;
import com.daltalor.yhdoctor.ui.activity.knowledge.ReleaseKnowlActivity;
import com.daltalor.yhdoctor.ui.fragment.knowledge.LatestknowlFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识：登录时服务器下发的每个文章分类（news_cate）一页
 * mPages、mTabs 与 OnClick 由 KnowledgeFragment_ViewBinding 绑定
 */
public class KnowledgeFragment extends BaseFragment {

    /**
     * Both views must be bound before initView runs, because initPages uses them straight away.
     */
    ViewPager mPages;
    TabLayout mTabs;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_knowledge, container, false);
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        // Categories are read when the view is built, so later changes to App.userData show only
        // after the view is built again.
        initPages(App.userData.news_cate);
    }

    @Override
    protected void initData(View view, @Nullable Bundle savedInstanceState) {

    }

    //发表文章
    public void OnClick() {
        readyGo(ReleaseKnowlActivity.class);
    }

    private void initPages(List<UserData.NewsCateBean> cates) {
        List<BaseFragment> list = new ArrayList<>();
        // Sized to the category count so that name i titles page i. An empty list gives no pages
        // and no tabs.
        String[] names = new String[cates.size()];
        for (int i = 0; i < cates.size(); i++) {
            list.add(LatestknowlFragment.getInstance(cates.get(i).id));
            names[i] = cates.get(i).name;
        }
        // 所有分类页常驻，页面视图不会重建
        mPages.setOffscreenPageLimit(list.size());
        // The child fragment manager is used because the pages are nested inside this fragment.
        mPages.setAdapter(new TabPagerAdapter(getChildFragmentManager(), list, names));
        mTabs.setupWithViewPager(mPages);
    }
}
