/*
 * Feeds a ViewPager a fixed list of fragments with one title per page, so a tab layout can label
 * its tabs. list and titles are matched by index, the page count comes from list alone, and titles
 * needs at least as many entries as there are pages.
 */
package com.daltalor.yhdoctor.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 固定的几页 Fragment，页标题给 TabLayout.setupWithViewPager 用
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private final List<BaseFragment> list;
    private final String[] titles;

    public TabPagerAdapter(FragmentManager fm, List<BaseFragment> list, String[] titles) {
        super(fm);
        this.list = list;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
