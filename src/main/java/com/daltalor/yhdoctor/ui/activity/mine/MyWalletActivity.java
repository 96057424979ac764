/*
 * Wallet screen with a balance header and two tabs, one for income and expenditure and one for
 * withdrawals, each backed by a MyWalletFragment. initTabs builds the tabs and initPages builds
 * the pager. Each side has a listener that moves the other, so the tab index and the page index
 * stay the same. onResume fetches user info every time the screen returns and writes the balance
 * both to tv_amount and to the amount field. The withdraw button passes amount to
 * WithdrawalsActivity. The base title bar, back and swipe-back are switched off, and the layout's
 * own title_back button closes the screen.
 */
package com.daltalor.yhdoctor.ui.activity.mine;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.base.BaseActivity;
import com.daltalor.yhdoctor.base.BaseFragment;
import com.daltalor.yhdoctor.http.BaseCallback;
import com.daltalor.yhdoctor.http.BaseResponse;
import com.daltalor.yhdoctor.model.UserInfo;
import com.daltalor.yhdoctor.ui.fragment.mine.MyWalletFragment;
import com.daltalor.yhdoctor.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

//我的钱包
public class MyWalletActivity extends BaseActivity {
    /**
     * Tab order must match the fragment order in initPages, because a tab's position is used
     * directly as the page index.
     */
    private static final int[] TAB_TITLES = new int[]{
            R.string.expenditure,
            R.string.withdrawals};//收支/提现

    @BindView(R.id.release_tabs)
    TabLayout mTabs;

    @BindView(R.id.release_pages)
    ViewPager mPages;

    @BindView(R.id.tv_amount)
    TextView tv_amount;//金额

    /**
     * Fragments in page order: index 0 is type "1" (income) and index 1 is type "2" (withdrawals).
     */
    private List<BaseFragment> list;

    /**
     * Last balance string from user_info. It stays null until the first successful response in
     * onResume, and that null would be what the withdraw button sends.
     */
    private String amount;//余额

    /**
     * This override and the next two return false to the base activity's switches for the title
     * bar, back support and swipe-back.
     */
    @Override
    protected boolean isTitleBarShow() {
        return false;
    }

    @Override
    protected boolean isSupportBack() {
        return false;
    }

    @Override
    protected boolean isSupportSwipeback() {
        return false;
    }

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_my_wallet, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("我的钱包");
        initTabs();
        initPages();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * One handler for the custom back button and the withdraw button, told apart by view id.
     */
    @OnClick({R.id.title_back, R.id.tv_extract})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.tv_extract:
                //提现
                Bundle bundle = new Bundle();
                bundle.putString("amount", this.amount);
                readyGo(WithdrawalsActivity.class, bundle);
                break;
        }
    }

    private void initTabs() {
        for (int i = 0; i < TAB_TITLES.length; i++) {
            TabLayout.Tab tab = mTabs.newTab();
            tab.setText(getString(TAB_TITLES[i]));
            // Passing i == 0 marks only the first tab as selected. The tabs are added before the
            // listener is registered, so this first selection does not move the pager.
            mTabs.addTab(tab, i == 0);
        }
        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // false jumps straight to the page with no scroll animation.
                mPages.setCurrentItem(position, false);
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
        //type  1：收入 2：提现
        list.add(MyWalletFragment.getInstance("1"));
        list.add(MyWalletFragment.getInstance("2"));
        PagerAdapter adapter = new MyOrdeoAdapter(getSupportFragmentManager(), list);
        // The limit equals the page count (2), so both fragments stay attached and are not rebuilt
        // when switching tabs.
        mPages.setOffscreenPageLimit(list.size());
        mPages.setAdapter(adapter);
        mPages.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping selects the matching tab. That fires onTabSelected, which sets the pager
                // to the page already shown, so the two listeners do not keep calling each other.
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

    /**
     * FragmentPagerAdapter over the prebuilt list. getItem returns existing instances instead of
     * creating fragments on demand.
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

    /**
     * 每次回到页面时刷新余额
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The app version name is sent with the token in the user_info request.
        String versionName = SystemUtils.getVersionName(this);
        Call<BaseResponse<UserInfo>> call = service.user_info(App.token, versionName);
        call.enqueue(new BaseCallback<BaseResponse<UserInfo>>(call, this) {
            @Override
            public void onResponse(Response<BaseResponse<UserInfo>> response) {
                // Logs the whole response body as JSON under the tag "wallet".
                Log.e("钱包", new Gson().toJson(response.body()));
                BaseResponse<UserInfo> body = response.body();
                if (body.isOK()) {
                    // The text and the field are updated together, so the amount sent to
                    // withdrawals matches what is displayed.
                    tv_amount.setText(body.data.amount);
                    amount = body.data.amount;
                }
            }
        });
    }
}
