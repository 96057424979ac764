package com.daltalor.yhdoctor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltalor.yhdoctor.AppTestSupport;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.http.APIService;
import com.daltalor.yhdoctor.http.Http;
import com.daltalor.yhdoctor.model.UserData;
import com.daltalor.yhdoctor.ui.activity.MainActivity;
import com.daltalor.yhdoctor.ui.activity.activities.EventDetailsActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import org.robolectric.RuntimeEnvironment;

/** Helpers for the activities and knowledge tests: a new user, MainActivity's tabs, list rows. */
public abstract class ActSupport extends AppTestSupport {

    private static int seq;

    /** Registers a new user through the server's API and logs in as that user. */
    protected UserData newUser() throws Exception {
        String mobile = String.format("1377%07d", (System.currentTimeMillis() / 3 + seq++) % 10000000);
        APIService s = Http.getService();
        s.sendsms(mobile, "1", "").execute();
        s.register(mobile, server.smsCode(mobile), "123456").execute();
        return login(mobile, "123456");
    }

    protected static Bundle extras(String key, String value) {
        Bundle b = new Bundle();
        b.putString(key, value);
        return b;
    }

    /** MainActivity on the given tab; answers the tab's fragment of that class. */
    protected <F extends Fragment> F tab(int index, Class<F> cls) {
        MainActivity main = start(MainActivity.class, extras("hasprofress", "1"));
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(index).select();
        idle();
        return find(main.getSupportFragmentManager(), cls);
    }

    @SuppressWarnings("unchecked")
    protected static <F extends Fragment> F find(FragmentManager fm, Class<F> cls) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) {
                return (F) f;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The list under root, laid out tall enough to bind every row (and so ask for the next page). */
    protected static RecyclerView list(View root) {
        RecyclerView rv = (RecyclerView) root.findViewById(R.id.recycler);
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 20000);
        return rv;
    }

    protected static List<?> rows(View root) {
        return ((BaseQuickAdapter<?, ?>) list(root).getAdapter()).getData();
    }

    /** The laid-out row whose item has this id. */
    protected static View row(View root, String id) {
        List<?> data = rows(root);
        for (int i = 0; i < data.size(); i++) {
            if (id.equals(idOf(data.get(i)))) {
                return list(root).findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no row " + id);
    }

    private static String idOf(Object item) {
        try {
            return (String) item.getClass().getField("id").get(item);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The details page of this row, once activity_info has answered. */
    protected EventDetailsActivity details(View list, String id) {
        waitFor(() -> !rows(list).isEmpty());
        row(list, id).performClick();
        EventDetailsActivity d = next(EventDetailsActivity.class);
        final WebView web = (WebView) d.findViewById(R.id.webview);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/page/activity?id=" + id));
        return d;
    }

    protected static PopupWindow popup(EventDetailsActivity d) {
        click(d, R.id.tv_enroll);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertEquals(0.5f, d.getWindow().getAttributes().alpha, 0);
        return pop;
    }

    /** Taps the plus of this nine-photo layout and picks one new image in the photo picker the screen opens. */
    protected void addPhoto(Activity from, int nineId) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        File dir = new File(Environment.getExternalStorageDirectory(), "yhdoctor");
        dir.mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "act.png"));
        ViewGroup nine = (ViewGroup) from.findViewById(nineId);
        nine.getChildAt(nine.getChildCount() - 1).performClick();
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        BGAPhotoPickerActivity picker = start(BGAPhotoPickerActivity.class, request);
        ViewGroup content = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) content.getChildAt(1)).setItemChecked(0, true);
        content.getChildAt(2).performClick();
        shadowOf(from).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle();
    }
}
