package com.daltalor.yhdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.base.BaseFragment;
import com.daltalor.yhdoctor.http.APIService;
import com.daltalor.yhdoctor.http.BaseResponse;
import com.daltalor.yhdoctor.http.Http;
import com.daltalor.yhdoctor.model.UserData;
import com.daltalor.yhdoctor.ui.activity.MainActivity;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.UnaryOperator;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Shared helper for the screen tests: the stand-in server in this process, the app pointed at it,
 * new users, starting screens, typing, clicking, list rows, dialogs and idling the main looper until
 * a reply is handled. The server is shared by all tests in the JVM: tests make their own users and rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestSupport {

    protected static StubServer server;
    private static int seq; // numbers new mobiles and records
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() {
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty(Http.SERVER, "http://127.0.0.1:" + server.getPort());
        App.getInstance().writeBoolean("isFirstOpen", false);
        App.token = ""; // as on a start with no cached user; the static keeps the last test's otherwise
    }

    /** Destroys every screen started, so none of them (or their fragments) hears a later test's events. */
    @After
    public void closeScreens() {
        RuntimeException failed = null;
        for (ActivityController<?> controller : controllers) {
            try {
                if (!controller.get().isDestroyed()) {
                    controller.pause().stop().destroy();
                }
            } catch (RuntimeException e) {
                failed = failed == null ? e : failed;
            }
        }
        if (failed != null) {
            throw failed;
        }
    }

    /** Logs in through the app's own API and session, as LoginActivity does. */
    protected UserData login(String mobile, String password) throws Exception {
        BaseResponse<JSON> body = Http.getService().login(mobile, password).execute().body();
        assertEquals(body.msg, 20, body.code);
        UserData user = JSONObject.toJavaObject(body.data, UserData.class);
        App.login(user);
        return user;
    }

    /** Registers a new user (password 123456) through the server's API, of this level ("1" user, "2" doctor,
     *  "3" expert), and logs in. */
    protected UserData newUser(String level) throws Exception {
        String mobile = String.format("1369%07d", (System.currentTimeMillis() / 7 + seq++) % 10000000);
        APIService s = Http.getService();
        s.sendsms(mobile, "0", "").execute();
        assertEquals(20, s.register(mobile, server.smsCode(mobile), "123456").execute().body().code);
        server.store().userByMobile(mobile).put("level", level);
        return login(mobile, "123456");
    }

    /** The server's record of the user logged in. */
    protected static JSONObject me() {
        return server.store().userByMobile(App.userData.mobile);
    }

    /** A new record of patient 1 and its consultation (state "1" pending, "2" processed) by doctor,
     *  to expert if set. */
    protected static JSONObject consult(String doctor, String expert, String state, String title) {
        JSONObject m = server.store().insert("records", new JSONObject().fluentPut("patient_id", "1")
                .fluentPut("number", "BL9" + seq++).fluentPut("title", title).fluentPut("circle", "3天")
                .fluentPut("name", "王小明").fluentPut("gender", "男").fluentPut("age", "35")
                .fluentPut("mobile", "13900000001").fluentPut("quesiton1", "头痛").fluentPut("remark", "无"));
        return server.store().insert("consults", new JSONObject().fluentPut("mid", m.getString("id"))
                .fluentPut("patient_id", "1").fluentPut("doctor_id", doctor).fluentPut("expert_id", expert)
                .fluentPut("state", state).fluentPut("is_view", "0").fluentPut("money", "50.00"));
    }

    protected static JSONObject reply(String oid, String user, String type, String byPatient, String content) {
        return server.store().insert("replies", new JSONObject().fluentPut("oid", oid).fluentPut("user_id", user)
                .fluentPut("type", type).fluentPut("is_reply_doctor", byPatient).fluentPut("content", content)
                .fluentPut("media", "").fluentPut("length", ""));
    }

    /** A cooperation request (status "0" open, "1" agreed) from one user to another. */
    protected static JSONObject partner(String from, String to, String status) {
        return server.store().insert("corpations", new JSONObject().fluentPut("from_id", from).fluentPut("to_id", to)
                .fluentPut("type", "0").fluentPut("status", status));
    }

    protected static Bundle extras(String... keysAndValues) {
        Bundle b = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            b.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return b;
    }

    protected <T extends Activity> T start(Class<T> cls, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return start(cls, intent);
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    /** Starts the screen the app asked for last, checking its class. */
    protected <T extends Activity> T next(Class<T> cls) {
        Intent intent = nextIntent();
        assertNotNull("no screen was started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    protected Intent nextIntent() {
        Intent last = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) { // passes over system requests such as the permission dialog
                last = i;
            }
        }
        return last;
    }

    /** MainActivity (the user has partners) on the tab at index; answers the tab's fragment. */
    protected <F extends Fragment> F tab(int index, Class<F> cls) {
        MainActivity main = start(MainActivity.class, extras("hasprofress", "1"));
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(index).select();
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The user comes back to a screen that was under another one. */
    protected static void comeBack(Activity a) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    protected static void click(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        idle();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The view of a screen's page at index (its pages are the BaseFragments it holds, in order). */
    protected static View page(FragmentActivity a, int index) {
        List<View> pages = new ArrayList<>();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseFragment) {
                pages.add(f.getView());
            }
        }
        return pages.get(index);
    }

    /** The list under root, laid out tall enough to bind every row (binding the last row asks for the next page). */
    protected static RecyclerView list(View root, int id) {
        RecyclerView rv = (RecyclerView) root.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 20000);
        return rv;
    }

    /** The items of the list's adapter (none before it has one). */
    protected static List<?> rows(View root, int id) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) root.findViewById(id)).getAdapter();
        return adapter == null ? Collections.emptyList() : ((BaseQuickAdapter<?, ?>) adapter).getData();
    }

    /** The laid-out view of the row at this adapter position. */
    protected static View row(View root, int id, int position) {
        return list(root, id).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The laid-out row of R.id.recycler whose item has this id. */
    protected static View rowOf(View root, String itemId) {
        List<?> items = rows(root, R.id.recycler);
        for (int i = 0; i < items.size(); i++) {
            if (itemId.equals(field(items.get(i), "id"))) {
                return row(root, R.id.recycler, i);
            }
        }
        throw new AssertionError("no row " + itemId);
    }

    /**
     * Lays out the list R.id.recycler under root until it has settled: its screen's mState is STATE_NONE
     * and no next page is asked for. The list base classes drop a refresh asked for while a page loads, and
     * binding the last row asks for the next page: act on a list, or cause an event that reloads it, only
     * once it has settled (and again after each reload that the test lays out).
     */
    protected static void settle(View root) {
        RecyclerView rv = (RecyclerView) root.findViewById(R.id.recycler);
        Object screen = field(rv.getAdapter(), "mRequestLoadMoreListener"); // the list's activity or fragment
        waitFor(() -> {
            list(root, R.id.recycler);
            return (int) field(screen, "mState") == 0 && !(boolean) field(rv.getAdapter(), "mLoading");
        });
    }

    /**
     * Fails a next page and then a refresh of the settled list R.id.recycler under root (nothing answers at the
     * server's address meanwhile); after each, pull-to-refresh and paging are on again.
     */
    protected static void failLoads(View root) {
        settle(root);
        RecyclerView rv = (RecyclerView) root.findViewById(R.id.recycler);
        Object screen = field(rv.getAdapter(), "mRequestLoadMoreListener");
        System.setProperty(Http.SERVER, "http://127.0.0.1:1");
        try {
            ((BaseQuickAdapter.RequestLoadMoreListener) screen).onLoadMoreRequested();
            waitForToast("服务器异常，请稍候再试");
            assertTrue(root.findViewById(R.id.swipeLayout).isEnabled());
            ((SwipeRefreshLayout.OnRefreshListener) screen).onRefresh();
            waitForToast("请检查是否有无网络");
            assertTrue((boolean) field(rv.getAdapter(), "mLoadMoreEnable"));
        } finally {
            System.setProperty(Http.SERVER, "http://127.0.0.1:" + server.getPort());
        }
    }

    /** Until closed, the server answers the path key with what make builds from its own handler. */
    @SuppressWarnings("unchecked")
    protected static AutoCloseable answer(String key, UnaryOperator<StubServer.Handler> make) throws Exception {
        Field f = StubServer.class.getDeclaredField("routes");
        f.setAccessible(true);
        Map<String, StubServer.Handler> routes = (Map<String, StubServer.Handler>) f.get(server);
        StubServer.Handler own = routes.get(key);
        routes.put(key, make.apply(own));
        return () -> routes.put(key, own);
    }

    /** Scrolls the list R.id.recycler under root through a window one row high, down and back, so that row
     *  views are recycled at once; every row shown must be ticked as its item's type says (1 ticked). */
    protected static void ticksFollowItems(View root) throws Exception {
        RecyclerView rv = (RecyclerView) root.findViewById(R.id.recycler);
        List<?> items = rows(root, R.id.recycler);
        int h = rv.getChildAt(rv.getChildCount() - 1).getHeight();
        rv.setItemViewCacheSize(0);
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, h);
        for (int step = 0; step < 2 * items.size(); step++) {
            for (int c = 0; c < rv.getChildCount(); c++) {
                View v = rv.getChildAt(c);
                int i = rv.getChildViewHolder(v).getAdapterPosition() - ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getHeaderLayoutCount();
                if (i >= 0) {
                    Object item = items.get(i);
                    assertEquals("row " + i, item.getClass().getField("type").getInt(item) == 1, ((CheckBox) v.findViewById(R.id.cb_check)).isChecked());
                }
            }
            rv.scrollBy(0, step < items.size() ? h : -h);
        }
    }

    private static Object field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // declared further up
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name + " in " + o.getClass());
    }

    /** Sets the columns of the picker dialog showing now and confirms it. */
    protected static void pick(int... values) {
        Dialog d = ShadowDialog.getLatestDialog();
        List<NumberPicker> columns = new ArrayList<>();
        collect(d.getWindow().getDecorView(), columns);
        for (int i = 0; i < values.length; i++) {
            columns.get(i).setValue(values[i]);
        }
        ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void collect(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Presses "确定" in the v7 dialog showing now. */
    protected static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Grants storage and camera and puts three pictures where the photo picker finds them. */
    protected static void pictures() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        File dir = new File(Environment.getExternalStorageDirectory(), "yhdoctor");
        dir.mkdirs();
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(dir, name));
        }
    }

    /** Ticks these rows in the photo picker the screen has just opened and hands its result back. */
    protected void choosePhotos(Activity from, int... rows) {
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        BGAPhotoPickerActivity picker = start(BGAPhotoPickerActivity.class, request);
        ViewGroup content = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        for (int r : rows) {
            ((ListView) content.getChildAt(1)).setItemChecked(r, true);
        }
        content.getChildAt(2).performClick();
        shadowOf(from).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle();
    }

    /** Runs the main looper's due tasks. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (a reply handled), or fails after 10 s. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(20);
                idle();
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Idles until a toast with this text shows. */
    protected static void waitForToast(final String text) {
        waitFor(() -> text.equals(toast()));
    }
}
