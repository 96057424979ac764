package com.daltalor.yhdoctor.mine;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.daltalor.yhdoctor.AppTestSupport;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.http.APIService;
import com.daltalor.yhdoctor.http.Http;
import com.daltalor.yhdoctor.model.UserData;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/** Helpers for the mine tab's tests: a new user, list rows, picker dialogs, returning to a screen. */
abstract class MineSupport extends AppTestSupport {

    private static int seq;

    /** Registers a new user through the server's API and logs in as that user. */
    protected UserData newUser() throws Exception {
        String mobile = String.format("1369%07d", (System.currentTimeMillis() / 7 + seq++) % 10000000);
        APIService s = Http.getService();
        s.sendsms(mobile, "1", "").execute();
        s.register(mobile, server.smsCode(mobile), "123456").execute();
        return login(mobile, "123456");
    }

    /** The server's record of the user logged in. */
    protected static JSONObject me() {
        return server.store().userByMobile(App.userData.mobile);
    }

    protected static Bundle extras(String key, String value) {
        Bundle b = new Bundle();
        b.putString(key, value);
        return b;
    }

    protected static RecyclerView list(View root, int id) {
        RecyclerView rv = (RecyclerView) root.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 5000);
        return rv;
    }

    protected static int count(View root, int id) {
        return list(root, id).getAdapter().getItemCount();
    }

    /** The laid-out view of a row. */
    protected static View row(View root, int id, int position) {
        return list(root, id).findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String rowText(View root, int position, int id) {
        return ((TextView) row(root, R.id.recycler, position).findViewById(id)).getText().toString();
    }

    protected static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    protected static View page(FragmentActivity a, int index) {
        List<Fragment> fragments = a.getSupportFragmentManager().getFragments();
        return fragments.get(index).getView();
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

    /** Presses "确定" in the v7 dialog showing now. */
    protected static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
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

    /** The user comes back to a screen that was under another one. */
    protected static void comeBack(Activity a) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        idle();
    }
}
