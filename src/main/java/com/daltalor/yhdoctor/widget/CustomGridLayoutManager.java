/*
 * Lays items out as a plain vertical list that does not scroll itself, so the outer scroll view
 * handles vertical drags.
 */
package com.daltalor.yhdoctor.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 不自行滚动的列表布局，放在 ScrollView 里时由外层滚动
 */
public class CustomGridLayoutManager extends LinearLayoutManager {

    public CustomGridLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
