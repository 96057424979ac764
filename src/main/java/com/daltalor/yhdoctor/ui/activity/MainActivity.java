/*
 * Home screen with four tabs backed by a ViewPager of fragments. It also enforces a
 * press-back-twice rule for logging out, may prompt the user to link a doctor, and checks for an
 * app update. initView reads the intent extras and builds the back counter, the pages and the
 * tabs; initData then shows the optional dialog and starts the version check. Tabs and pages stay
 * in step both ways: swiping a page selects its tab, and tapping a tab jumps to its page without
 * animation. The arrays are parallel, so index i gives a tab's title, icon and fragment class.
 */
package com.daltalor.yhdoctor.ui.activity;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.base.BaseActivity;
import com.daltalor.yhdoctor.base.BaseFragment;
import com.daltalor.yhdoctor.http.BaseCallback;
import com.daltalor.yhdoctor.http.BaseResponse;
import com.daltalor.yhdoctor.model.Version;
import com.daltalor.yhdoctor.ui.activity.accurrency.UpdateDialogActivity;
import com.daltalor.yhdoctor.ui.activity.operat.MyDoctorActivity;
import com.daltalor.yhdoctor.ui.fragment.ActivityFragment;
import com.daltalor.yhdoctor.ui.fragment.KnowledgeFragment;
import com.daltalor.yhdoctor.ui.fragment.MineFragment;
import com.daltalor.yhdoctor.ui.fragment.OperatFragment;
import com.daltalor.yhdoctor.utils.ClickCounter;
import com.daltalor.yhdoctor.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MainActivity extends BaseActivity {
  //tab标题内容
  private static final int[] TAB_TITLES = {R.string.operat, R.string.activitys, R.string.knowledge, R.string.mine};
  //tab中显示的图标
  private static int[] TAB_ICONS = {R.drawable.tab_two_selector, R.drawable.tab_three_selector, R.drawable.tab_one_selector, R.drawable.tab_four_selector};

  /**
   * Fragments are created reflectively. Each class here must be a BaseFragment with a public
   * no-argument constructor, listed in the same order as the titles and icons.
   */
  private static final Class[] TAB_FRAGMENTS = {OperatFragment.class, ActivityFragment.class, KnowledgeFragment.class, MineFragment.class};

  @BindView(R.id.main_pages)
  ViewPager mPager;

  @BindView(R.id.main_tabs)
  TabLayout mTab;

  private ClickCounter counter;

  private Toast toast;
  /**
   * Read from the intent in initView and used in initData. The launcher must supply "hasprofress",
   * since initData calls equals on it.
   */
  private String hasprofress, hasprofressmsg;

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
  protected void initView(Bundle savedInstanceState) {
    hasprofress = getIntent().getStringExtra("hasprofress");
    hasprofressmsg = getIntent().getStringExtra("hasprofressmsg");
    // onCount shows the "press again" toast. onFinish cancels that toast so it does not outlive
    // the exit, then calls App.exit.
    counter = new ClickCounter(2, 2000);
    counter.setListener(new ClickCounter.OnCountListener() {
      @Override
      public void onCount(int i) {
        toast = Toast.makeText(context, "再按一次退出登录", Toast.LENGTH_SHORT);
        toast.show();
      }

      @Override
      public void onFinish() {
        if (toast != null) {
          toast.cancel();
        }
        App.exit();
      }
    });

    initPages();
    initTabs();
  }

  private void initPages() {
    List<BaseFragment> fragments = new ArrayList<>();
    for (int i = 0; i < TAB_FRAGMENTS.length; i ++) {
      try {
        BaseFragment fragment = (BaseFragment) TAB_FRAGMENTS[i].newInstance();
        // Each fragment is named after its tab title string.
        fragment.setName(getString(TAB_TITLES[i]));
        fragments.add(i, fragment);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
    mPager.setAdapter(adapter);
    // The offscreen limit equals the page count, so every fragment stays alive and none is rebuilt
    // when switching tabs.
    mPager.setOffscreenPageLimit(fragments.size());

    mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        // Selecting the tab that is already current only fires onTabReselected, which is empty, so
        // pager and tab listeners do not call each other in a loop.
        mTab.getTabAt(position).select();
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
  }

  private void initTabs() {
    TabLayout.Tab tab;
    // The fixed count of 4 must match the lengths of TAB_TITLES and TAB_ICONS.
    for (int i = 0; i < 4; i ++) {
      tab = mTab.newTab();
      View view = View.inflate(context, R.layout.layout_tab_text, null);
      if (view != null) {
        TextView tabTitle = view.findViewById(R.id.tab_text);
        if (tabTitle != null) {
          //标题
          tabTitle.setText(TAB_TITLES[i]);
          //图标
          Drawable drawable = getResources().getDrawable(TAB_ICONS[i]);
          // The icon is placed as the top compound drawable, so it renders above the title text.
          tabTitle.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }

        tab.setCustomView(view);
      }

      mTab.addTab(tab, i);
    }

    mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        // false switches pages instantly instead of smooth-scrolling across the pages in between.
        mPager.setCurrentItem(position, false);
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {

      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {
      }
    });
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    // When the extra is "0", a dialog shows the supplied message. "去关联" opens MyDoctorActivity,
    // and "取消" only dismisses the dialog.
    if (hasprofress.equals("0")) {
      new AlertDialog.Builder(context)
              .setTitle("提示")
              .setMessage(hasprofressmsg)
              .setPositiveButton("去关联", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  readyGo(MyDoctorActivity.class);
                }
              }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
      }).show();
    }
    // The version check runs whether or not the dialog was shown.
    isUpdata();
  }

  @Override
  public View loadView(LayoutInflater inflater, ViewGroup container) {
    return inflater.inflate(R.layout.activity_main, container, false);
  }

  /**
   * Serves the fragments built in initPages, returning the same instances rather than creating
   * pages on demand.
   */
  private class MainPagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> list;

    MainPagerAdapter(FragmentManager fm, List<BaseFragment> list) {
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
   * super is not called, so a single back press never closes the screen; every press goes to the
   * click counter.
   */
  @Override
  public void onBackPressed() {
    if (counter != null) {
      counter.countClick();
    }
  }

  /**
   * Sends the installed versionName to service.version. Only an OK response with non-null data
   * stores the result in App.mVersion and then opens UpdateDialogActivity; any other outcome shows
   * nothing.
   */
  private void isUpdata() {
        String versionName = SystemUtils.getVersionName(this);
        Call<BaseResponse<Version>> call = service.version(versionName, "1");
        call.enqueue(new BaseCallback<BaseResponse<Version>>(call) {
               @Override
            public void onResponse(Response<BaseResponse<Version>> response) {
                       BaseResponse<Version> body = response.body();
                       if (body.isOK()) {
                               Version data = body.data;
                                if (data != null) {
                                      App.mVersion = data;
                                         readyGo(UpdateDialogActivity.class);
                                    }
                              }
                 }
            });
    }
}
