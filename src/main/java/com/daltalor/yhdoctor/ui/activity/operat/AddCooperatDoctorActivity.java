/*
 * Screen for adding a cooperating doctor. It loads the disease categories and builds one tab and
 * one CooperatDoctorFragment page per category, in the same order, keeping tabs and pages in step
 * both ways. The id to add arrives through FOREIGN_ID events and is kept in foreign_id. The title
 * bar's confirm action sends that id with addCorpation and closes the screen on success; with no
 * id yet, confirm only shows a prompt.
 */
package com.daltalor.yhdoctor.ui.activity.operat;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.base.BaseActivity;
import com.daltalor.yhdoctor.base.BaseFragment;
import com.daltalor.yhdoctor.event.BaseEvent;
import com.daltalor.yhdoctor.http.API;
import com.daltalor.yhdoctor.http.BaseCallback;
import com.daltalor.yhdoctor.http.BaseResponse;
import com.daltalor.yhdoctor.model.DiseaseCat;
import com.daltalor.yhdoctor.ui.fragment.operat.CooperatDoctorFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class AddCooperatDoctorActivity extends BaseActivity {

    @BindView(R.id.release_pages)
    ViewPager mPages;
    @BindView(R.id.release_tabs)
    TabLayout mTabs;

    /**
     * Fragments in category order, so index i matches tab i.
     */
    private List<BaseFragment> list;

    /**
     * Last id delivered by a FOREIGN_ID event; it is null until then, and a later event overwrites
     * an earlier one.
     */
    private String foreign_id;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_add_cooperat_doctor, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("添加合作医生");
        setTitleRightText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(foreign_id)) {
                    // Sends the chosen id with the fixed arguments "0" and "1" plus the stored
                    // token; the expert screen differs here only by sending "1" as the second
                    // argument.
                    Call<BaseResponse<JSON>> call = service.addCorpation(foreign_id, "0","1", App.token);
                    call.enqueue(new BaseCallback<BaseResponse<JSON>>(call,AddCooperatDoctorActivity.this) {
                        @Override
                        public void onResponse(Response<BaseResponse<JSON>> response) {
                            BaseResponse<JSON> body = response.body();
                            if (body.isOK()) {
                                showToast(body.msg);
                                // The activity closes only on success. On failure it stays open
                                // with the server message, so the user can pick again.
                                finish();
                            } else {
                                showToast(body.msg);
                            }
                        }
                    });
                } else {
                    showToast("请选择要添加的专家");
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //科室分类
        Call<BaseResponse<List<DiseaseCat>>> call = service.diseaseCat();
        call.enqueue(new BaseCallback<BaseResponse<List<DiseaseCat>>>(call) {
            @Override
            public void onResponse(Response<BaseResponse<List<DiseaseCat>>> response) {
                BaseResponse<List<DiseaseCat>> body = response.body();
                // A null list becomes empty so both builders can loop over it safely; the list is
                // used only when isOK succeeds.
                List<DiseaseCat> data = body.data != null ? body.data : new ArrayList<DiseaseCat>();
                if (body.isOK()) {
                    // Both builders get the same list, which keeps tab i and page i on the same
                    // category.
                    AddCooperatDoctorActivity.this.initTabs(data);
                    AddCooperatDoctorActivity.this.initPages(data);
                } else {
                    showToast(body.msg);
                }
            }
        });
    }

    private void initTabs(List<DiseaseCat> data) {
        // Clears any earlier tabs so a rebuild does not append to them.
        mTabs.removeAllTabs();
        for (int i = 0; i < data.size(); i++) {
            TabLayout.Tab tab = mTabs.newTab();
            tab.setText(data.get(i).name);
            // Only the first tab is selected as it is added, so category 0 starts active; an empty
            // list adds no tab.
            mTabs.addTab(tab, i == 0);
        }
        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Passing false jumps to the page without the swipe animation.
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

    private void initPages(List<DiseaseCat> data) {
        list = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            list.add(CooperatDoctorFragment.getInstance(data.get(i).id));
        }
        PagerAdapter adapter = new MyOrdeoAdapter(getSupportFragmentManager(), list);
        // The limit equals the page count, so every category fragment stays loaded; with 6
        // categories it is 6. An empty list gives 0, which ViewPager raises to its minimum of 1.
        mPages.setOffscreenPageLimit(list.size());
        mPages.setAdapter(adapter);
        mPages.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                TabLayout.Tab tab = mTabs.getTabAt(position);
                // getTabAt returns null for an index with no tab, hence the check.
                if (tab != null) {
                    tab.select();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Serves the prebuilt fragments by position. It holds the same list passed in from initPages,
     * so adapter and activity refer to the same fragments.
     */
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        if (event == null) return;
        // Only FOREIGN_ID events are kept. The payload must be a String, otherwise the cast
        // throws.
        if (event.getEventCode() == API.Event.FOREIGN_ID) {
            foreign_id = (String) event.getData();
        }
    }
}
