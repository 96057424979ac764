/*
 * Base screen that every activity builds on: onCreate puts a shared title bar layout around the
 * subclass's content, binds views, registers for events when needed, then calls initView and
 * initData in that order. The fields context, service and app are set before any subclass hook
 * runs, so subclasses can use them in loadView, initView and initData. Title bar methods change
 * the widgets found in onCreate, so they work only after super.onCreate has run. A ProgressDialog
 * is created lazily and reused, and onDestroy dismisses it, unregisters from EventBus and drops
 * the activity from AppManager.
 */
package com.daltalor.yhdoctor.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.app.AppManager;
import com.daltalor.yhdoctor.http.APIService;
import com.daltalor.yhdoctor.http.Http;

import java.lang.reflect.Method;

import butterknife.ButterKnife;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 页面基类：标题栏、内容（loadView）、ButterKnife 绑定、initView、initData
 */
public abstract class BaseActivity extends AppCompatActivity implements ITitleController, IViewController {

    protected String TAG = getClass().getSimpleName();
    protected Context context;
    protected APIService service;
    protected App app;

    private View titleBar;
    private View titleBack;
    private TextView titleText;
    private TextView titleLeftText;
    private TextView titleRightText;
    private ImageView titleRightIcon;
    private ProgressDialog loading;
    private boolean eventBusRegistered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        service = Http.getService();
        app = App.getInstance();
        // Registers in the live-activity list that AppManager.finish and finishAll walk; onDestroy
        // removes it again.
        AppManager.add(this);
        setContentView(R.layout.activity_base);
        // The title widgets must be looked up before setTitleBar and setTitleBack below, which
        // dereference them.
        titleBar = findViewById(R.id.base_title_bar);
        titleBack = findViewById(R.id.titlebar_back_arrow);
        titleText = (TextView) findViewById(R.id.titlebar_title);
        titleLeftText = (TextView) findViewById(R.id.left_title_tv);
        titleRightText = (TextView) findViewById(R.id.right_title_tv);
        titleRightIcon = (ImageView) findViewById(R.id.right_title_iv);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setTitleBar(isTitleBarShow());
        setTitleBack(isSupportBack());
        ViewGroup content = (ViewGroup) findViewById(R.id.base_content);
        // A null result leaves the content area empty. The view is attached before
        // ButterKnife.bind so that bound ids inside the subclass layout can be found.
        View view = loadView(getLayoutInflater(), content);
        if (view != null) {
            content.addView(view);
        }
        ButterKnife.bind(this);
        // EventBus throws when a class with no @Subscribe methods registers, so registration
        // happens only when such a method exists. The flag records it so that onDestroy
        // unregisters only what was registered.
        if (hasSubscriber()) {
            EventBus.getDefault().register(this);
            eventBusRegistered = true;
        }
        // initView runs before initData, so initData can rely on views that initView prepared.
        initView(savedInstanceState);
        initData(savedInstanceState);
    }

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData(Bundle savedInstanceState);

    protected boolean isTitleBarShow() {
        return true;
    }

    protected boolean isSupportBack() {
        return true;
    }

    protected boolean isSupportSwipeback() {
        return true;
    }

    protected boolean isStatusBarTint() {
        return true;
    }

    private boolean hasSubscriber() {
        // Walks from the runtime class up through its superclasses, stopping before BaseActivity.
        // getDeclaredMethods also returns private methods, so any annotated method at any level
        // counts.
        for (Class<?> c = getClass(); c != BaseActivity.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog that may still be showing before the window goes away.
        hideLoading();
        if (eventBusRegistered) {
            EventBus.getDefault().unregister(this);
        }
        AppManager.remove(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which then calls any @AfterPermissionGranted method
        // whose request code matches and whose permissions are all granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    public void readyGo(Class<?> clazz) {
        readyGo(clazz, null);
    }

    /**
     * A null bundle starts the activity with no extras.
     */
    public void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showImage(String url, ImageView iv) {
        // Crops to fill the view and shows the portrait drawable if loading fails. The variants
        // below differ only in scaling (fitCenter), circle cropping, and whether the drawable is
        // an error image or a placeholder.
        Glide.with(this).load(url).centerCrop().error(R.drawable.ic_portrait).into(iv);
    }

    public void showImageJu(String url, ImageView iv) {
        Glide.with(this).load(url).fitCenter().error(R.drawable.ic_log_bg).into(iv);
    }

    public void showImageDetails(String url, ImageView iv) {
        Glide.with(this).load(url).bitmapTransform(new CropCircleTransformation(this)).error(R.drawable.ic_portrait).into(iv);
    }

    public void showCircleImagePortrait(String url, ImageView iv) {
        Glide.with(this).load(url).bitmapTransform(new CropCircleTransformation(this)).placeholder(R.drawable.ic_portrait).into(iv);
    }

    // ===================================================================================
    // IViewController
    // ===================================================================================

    @Override
    public void showLoading() {
        // Built once on first use and reused on later calls.
        if (loading == null) {
            loading = new ProgressDialog(this);
            loading.setMessage("加载中...");
        }
        loading.show();
    }

    @Override
    public void hideLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public <T> void updateView(T data) {
    }

    // ===================================================================================
    // ITitleController
    // ===================================================================================

    @Override
    public void setTitleBack(boolean back) {
        // INVISIBLE keeps the arrow's space in the bar, unlike setTitleBar, which uses GONE and
        // removes the whole bar from layout.
        titleBack.setVisibility(back ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setTitle(String title) {
        // A String argument picks this overload over Activity.setTitle(CharSequence), so the text
        // goes to the custom title bar.
        setTitle(title, null);
    }

    @Override
    public void setTitle(String title, View.OnClickListener click) {
        titleText.setText(title);
        titleText.setOnClickListener(click);
    }

    @Override
    public void setTitleBar(boolean showLayout) {
        titleBar.setVisibility(showLayout ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTitleRightIcon(int res, View.OnClickListener click) {
        setTitleRightIcon(res, true, click);
    }

    @Override
    public void setTitleRightIcon(int res, boolean clickable, View.OnClickListener click) {
        titleRightIcon.setImageResource(res);
        titleRightIcon.setVisibility(View.VISIBLE);
        // The listener is set before setClickable, because setting a listener makes a view
        // clickable; passing clickable=false afterwards leaves the icon visible but not responding
        // to taps.
        titleRightIcon.setOnClickListener(click);
        titleRightIcon.setClickable(clickable);
    }

    @Override
    public void setTitleRightText(String text, View.OnClickListener click) {
        setTitleRightText(text, true, click);
    }

    @Override
    public void setTitleRightText(String text, boolean clickable, View.OnClickListener click) {
        titleRightText.setText(text);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setOnClickListener(click);
        titleRightText.setClickable(clickable);
    }

    @Override
    public void setTitleLeftText(String text, View.OnClickListener click) {
        titleLeftText.setText(text);
        titleLeftText.setVisibility(View.VISIBLE);
        titleLeftText.setOnClickListener(click);
    }

    @Override
    public void clearTitleRight() {
        // Hides both right-side widgets. The left text and the title are not touched.
        titleRightText.setVisibility(View.GONE);
        titleRightIcon.setVisibility(View.GONE);
    }

    @Override
    public void clearTitleRightNew() {
        clearTitleRight();
    }
}
