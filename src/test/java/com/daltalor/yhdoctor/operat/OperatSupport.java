package com.daltalor.yhdoctor.operat;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltalor.yhdoctor.AppTestSupport;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.base.BaseFragment;
import com.daltalor.yhdoctor.ui.activity.MainActivity;
import com.daltalor.yhdoctor.ui.fragment.OperatFragment;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

/** Helpers for the consultations tab's tests: own users and consultations, list rows, the tab itself. */
abstract class OperatSupport extends AppTestSupport {

    private static int seq;

    protected static Store store() {
        return server.store();
    }

    /** A new verified user of the level, logged in. */
    protected JSONObject newUser(String level) throws Exception {
        String mobile = String.format("1376%07d", (System.currentTimeMillis() / 3 + seq++) % 10000000);
        JSONObject u = store().insert("users", new JSONObject().fluentPut("mobile", mobile).fluentPut("password", "123456")
                .fluentPut("level", level).fluentPut("is_verify", "1").fluentPut("nickname", "新医生" + seq)
                .fluentPut("amount", "0.00"));
        login(mobile, "123456");
        return u;
    }

    /** A new record of patient 1 and its consultation by doctor (to expert if set). */
    protected static JSONObject consult(String doctor, String expert, String state, String title) {
        JSONObject m = store().insert("records", new JSONObject().fluentPut("patient_id", "1").fluentPut("number", "BL9" + seq++)
                .fluentPut("title", title).fluentPut("circle", "3天").fluentPut("name", "王小明").fluentPut("gender", "男")
                .fluentPut("age", "35").fluentPut("mobile", "13900000001").fluentPut("quesiton1", "头痛").fluentPut("remark", "无"));
        return store().insert("consults", new JSONObject().fluentPut("mid", m.getString("id")).fluentPut("patient_id", "1")
                .fluentPut("doctor_id", doctor).fluentPut("expert_id", expert).fluentPut("state", state)
                .fluentPut("is_view", "0").fluentPut("money", "50.00"));
    }

    protected static JSONObject reply(String oid, String user, String type, String byPatient, String content) {
        return store().insert("replies", new JSONObject().fluentPut("oid", oid).fluentPut("user_id", user).fluentPut("type", type)
                .fluentPut("is_reply_doctor", byPatient).fluentPut("content", content).fluentPut("media", "")
                .fluentPut("length", ""));
    }

    protected static JSONObject partner(String from, String to, String status) {
        return store().insert("corpations", new JSONObject().fluentPut("from_id", from).fluentPut("to_id", to)
                .fluentPut("type", "0").fluentPut("status", status));
    }

    protected static Bundle extras(String... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) {
            b.putString(kv[i], kv[i + 1]);
        }
        return b;
    }

    protected MainActivity main;

    /** The consultations tab, as MainActivity shows it first. */
    protected View operatTab() {
        main = start(MainActivity.class, extras("hasprofress", "1"));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OperatFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no consultations tab");
    }

    protected static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** A screen's pages, in order. */
    protected static List<View> pages(FragmentActivity a) {
        List<View> out = new ArrayList<>();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseFragment) {
                out.add(f.getView());
            }
        }
        return out;
    }

    protected static View page(FragmentActivity a, int index) {
        return pages(a).get(index);
    }

    /** Idles until the list's requests are answered. */
    protected static void settle(View root) {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) root.findViewById(R.id.swipeLayout);
        list(root, R.id.recycler);
        idle();
        waitFor(() -> swipe.isEnabled() && !swipe.isRefreshing());
    }

    protected static RecyclerView list(View root, int id) {
        RecyclerView rv = (RecyclerView) root.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 5000);
        return rv;
    }

    protected static int rows(View root, int id) {
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) root.findViewById(id)).getAdapter()).getData().size();
    }

    protected static View row(View root, int id, int position) {
        return list(root, id).findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** The user comes back to a screen that was under another one. */
    protected static void comeBack(Activity a) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        idle();
    }
}
