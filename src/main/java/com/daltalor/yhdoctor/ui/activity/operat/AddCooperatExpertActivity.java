/*
 * Screen for adding a cooperating expert. It fetches the disease categories and creates one tab
 * and one CooperatExpertFragment page per category, in matching order, with selection mirrored
 * between tabs and pages. FOREIGN_ID events store the chosen id in foreign_id. The title bar's
 * confirm action posts it with addCorpation and finishes on success; without an id it only shows a
 * prompt.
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
import com.daltalor.yhdoctor.ui.fragment.operat.CooperatExpertFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class AddCooperatExpertActivity extends BaseActivity {

    @BindView(R.id.release_pages)
    ViewPager mPages;
    @BindView(R.id.release_tabs)
    TabLayout mTabs;

    /**
     * Pages in category order, so position i shows category i.
     */
    private List<BaseFragment> list;

    /**
     * Id from the most recent FOREIGN_ID event; it is null before any arrives.
     */
    private String foreign_id;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_add_cooperat_expert, container, false);
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("添加专家");
        setTitleRightText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(foreign_id)) {
                    // Sends the chosen id with the fixed arguments "1" and "1" plus the stored
                    // token; only the second argument differs from the doctor screen.
                    Call<BaseResponse<JSON>> call = service.addCorpation(foreign_id, "1","1", App.token);
                    call.enqueue(new BaseCallback<BaseResponse<JSON>>(call,AddCooperatExpertActivity.this) {
                        @Override
                        public void onResponse(Response<BaseResponse<JSON>> response) {
                            BaseResponse<JSON> body = response.body();
                            if (body.isOK()) {
                                showToast(body.msg);
                                // Finishes only when the server reports success; otherwise the
                                // message is shown and the selection can be changed.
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
                // A missing list is replaced with an empty one before the isOK check, so the
                // builders never receive null.
                List<DiseaseCat> data = body.data != null ? body.data : new ArrayList<DiseaseCat>();
                if (body.isOK()) {
                    // Tabs and pages are built from one list, which keeps their positions aligned.
                    AddCooperatExpertActivity.this.initTabs(data);
                    AddCooperatExpertActivity.this.initPages(data);
                } else {
                    showToast(body.msg);
                }
            }
        });
    }

    private void initTabs(List<DiseaseCat> data) {
        // Drops existing tabs first so calling this again rebuilds rather than appends.
        mTabs.removeAllTabs();
        for (int i = 0; i < data.size(); i++) {
            TabLayout.Tab tab = mTabs.newTab();
            tab.setText(data.get(i).name);
            // Selects only the first tab while adding, so the first category starts active.
            mTabs.addTab(tab, i == 0);
        }
        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moves the pager to the tab's index without animation.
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
            list.add(CooperatExpertFragment.getInstance(data.get(i).id));
        }
        PagerAdapter adapter = new MyOrdeoAdapter(getSupportFragmentManager(), list);
        // Keeps every page alive by matching the limit to the page count; for example, 4
        // categories give a limit of 4.
        mPages.setOffscreenPageLimit(list.size());
        mPages.setAdapter(adapter);
        mPages.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                TabLayout.Tab tab = mTabs.getTabAt(position);
                // A position with no tab returns null from getTabAt, so select is skipped.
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
     * Returns the prebuilt fragment for each position and reports the list size as the page count.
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
        // Ignores other event codes. The data must be a String id or the cast throws.
        if (event.getEventCode() == API.Event.FOREIGN_ID) {
            foreign_id = (String) event.getData();
        }
    }

}
