/*
 * Follows signing up for an activity from its row in the activities tab. The details screen's
 * sign-up button opens a popup that halves the window's alpha. Confirming the popup stores an
 * enrolment for a free activity, or creates one order and opens PaymentMethodActivity for a paid
 * one. An Alipay payment, which answers unpaid here, closes the payment screen and leaves the
 * order unpaid; a WeChat one only records the pay type. With PaidPayTask shadowing PayTask, a paid
 * answer leads to PaymentActivity, whose return posts event 8 and finishes itself and the details
 * screen. Orders and enrolments are read back from the server's store.
 */
package com.daltalor.yhdoctor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.daltalor.yhdoctor.AppTestSupport;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.event.BaseEvent;
import com.daltalor.yhdoctor.model.UserData;
import com.daltalor.yhdoctor.ui.activity.activities.ConfirmEnrollActivity;
import com.daltalor.yhdoctor.ui.activity.activities.EventDetailsActivity;
import com.daltalor.yhdoctor.ui.activity.activities.PaymentActivity;
import com.daltalor.yhdoctor.ui.activity.activities.PaymentMethodActivity;
import com.daltalor.yhdoctor.ui.fragment.ActivityFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * An activity's page, the sign-up popup, the choice of payment, the unpaid answer of the billing stand-in and
 * a paid one.
 */
public class EnrollTest extends AppTestSupport {

    /** The details page of this row of the activities tab (on any of its pages), once activity_info has answered. */
    private EventDetailsActivity details(View list, String id) {
        // settle first so the row exists even when it sits on a later page; the WebView gets its
        // URL only once the activity's info has arrived, which the test polls for.
        settle(list);
        rowOf(list, id).performClick();
        EventDetailsActivity d = next(EventDetailsActivity.class);
        WebView web = (WebView) d.findViewById(R.id.webview);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/page/activity?id=" + id));
        return d;
    }

    /** The sign-up popup, which dims the page. */
    private static PopupWindow popup(EventDetailsActivity d) {
        click(d, R.id.tv_enroll);
        // The shadow application keeps the last popup shown, so this is the one the tap just
        // opened.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertEquals(0.5f, d.getWindow().getAttributes().alpha, 0);
        return pop;
    }

    @Test
    public void freeSignUpIsKeptAndShownInTheList() throws Exception {
        UserData me = newUser("1");
        final View list = tab(1, ActivityFragment.class).getView();
        final EventDetailsActivity d = details(list, "1");
        // Read before signing up so the reload can be shown to add exactly one, for example "3"
        // becoming "4".
        final String before = text(rowOf(list, "1"), R.id.tv_count);
        assertEquals("报名", text(d, R.id.tv_enroll));
        PopupWindow pop = popup(d); // the list has settled: event 8 reloads it
        pop.getContentView().findViewById(R.id.tv_decide).performClick();
        waitForToast("报名成功");
        assertEquals("已报名", text(d, R.id.tv_enroll));
        assertFalse(pop.isShowing());
        assertEquals(1f, d.getWindow().getAttributes().alpha, 0);
        assertEquals(1, server.store().where("enrolls", "user_id", me.id).size());
        // event 8 reloads the list with one more sign-up
        settle(list);
        assertEquals(String.valueOf(Integer.parseInt(before) + 1), text(rowOf(list, "1"), R.id.tv_count));

        // A second tap on an activity already signed up for only shows a toast and starts nothing.
        click(d, R.id.tv_enroll);
        assertEquals("已报名", toast());
        assertNull(nextIntent());
    }

    @Test
    public void popupClosesAndUndimsByItsButtonsAndBack() throws Exception {
        newUser("1");
        EventDetailsActivity d = details(tab(1, ActivityFragment.class).getView(), "5");
        // There are three ways out, each restoring full alpha: the cancel button, the close icon
        // and the back key.
        popup(d).getContentView().findViewById(R.id.tv_cancel).performClick();
        assertEquals(1f, d.getWindow().getAttributes().alpha, 0);
        popup(d).getContentView().findViewById(R.id.iv_close).performClick();
        assertEquals(1f, d.getWindow().getAttributes().alpha, 0);
        PopupWindow pop = popup(d);
        View decor = pop.getContentView().getRootView();
        // A full down/up pair goes to the popup's own root view, so the popup takes back and the
        // details screen stays open.
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(pop.isShowing());
        assertEquals(1f, d.getWindow().getAttributes().alpha, 0);
        assertFalse(d.isFinishing());
        assertNull(nextIntent());
    }

    @Test
    public void signUpTapWithoutTheActivitysInfoDoesNothing() throws Exception {
        newUser("1");
        // Started directly with an id whose info never loads, so the tap finds nothing to show.
        EventDetailsActivity d = start(EventDetailsActivity.class, extras("id", "999"));
        click(d, R.id.tv_enroll);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertNull(toast());
    }

    @Test
    public void paidSignUpGoesToPaymentWhichStaysUnpaid() throws Exception {
        UserData me = newUser("1");
        // Activity 4 is paid; its order, 50.00, is the only one this user has.
        EventDetailsActivity d = details(tab(1, ActivityFragment.class).getView(), "4");
        PopupWindow pop = popup(d);
        pop.getContentView().findViewById(R.id.tv_decide).performClick();
        waitFor(() -> !pop.isShowing());
        assertEquals(1f, d.getWindow().getAttributes().alpha, 0);
        PaymentMethodActivity pay = next(PaymentMethodActivity.class);
        JSONObject order = server.store().where("orders", "user_id", me.id).get(0);
        assertEquals(order.getString("id"), pay.getIntent().getStringExtra("order_id"));
        assertEquals("50.00", order.getString("amount"));

        // the two boxes act as a radio pair
        CheckBox ali = (CheckBox) pay.findViewById(R.id.cb_zhifubao);
        CheckBox wx = (CheckBox) pay.findViewById(R.id.cb_weixin);
        // Alipay starts checked; tapping WeChat moves the choice, and tapping it again keeps it
        // rather than clearing both.
        assertTrue(ali.isChecked());
        click(pay, R.id.cb_weixin);
        assertTrue(wx.isChecked());
        assertFalse(ali.isChecked());
        click(pay, R.id.cb_weixin);
        assertTrue(wx.isChecked());
        click(pay, R.id.cb_zhifubao);
        assertTrue(ali.isChecked());
        assertFalse(wx.isChecked());

        // Alipay: the order is made, the billing stand-in answers unpaid and the screen closes
        click(pay, R.id.tv_payment);
        waitForToast("支付取消");
        assertTrue(pay.isFinishing());
        // pay_type "1" is recorded for Alipay; the screen closes, nothing else starts and the
        // details screen offers sign-up again.
        assertEquals("1", order.getString("pay_type"));
        assertEquals("0", order.getString("paid"));
        assertNull(nextIntent());
        assertEquals("报名", text(d, R.id.tv_enroll));

        // again, through WeChat: the request goes to the WeChat SDK and nothing answers
        PopupWindow again = popup(d);
        again.getContentView().findViewById(R.id.tv_decide).performClick();
        waitFor(() -> !again.isShowing());
        pay = next(PaymentMethodActivity.class);
        // Signing up again reuses the unpaid order: the same id, and the store still holds one
        // order for this user.
        assertEquals(order.getString("id"), pay.getIntent().getStringExtra("order_id"));
        click(pay, R.id.cb_weixin);
        click(pay, R.id.tv_payment);
        waitFor(() -> "2".equals(order.getString("pay_type")));
        // A real-time wait followed by idle() gives any reply a chance to arrive; none closes the
        // screen or marks the order paid.
        Thread.sleep(300);
        idle();
        assertFalse(pay.isFinishing());
        assertEquals("0", order.getString("paid"));
        assertNull(nextIntent());
        assertEquals(1, server.store().where("orders", "user_id", me.id).size());
        assertTrue(server.store().where("enrolls", "user_id", me.id).isEmpty());
    }

    @Test
    public void standaloneConfirmClosesOrHandsOverWithoutAnOrder() throws Exception {
        newUser("1");
        // Started directly with only an activity id, so no order id reaches the payment screen.
        ConfirmEnrollActivity c = start(ConfirmEnrollActivity.class, extras("id", "1"));
        click(c, R.id.tv_cancel);
        assertTrue(c.isFinishing());
        c = start(ConfirmEnrollActivity.class, extras("id", "1"));
        click(c, R.id.iv_close);
        assertTrue(c.isFinishing());
        assertNull(nextIntent());
        c = start(ConfirmEnrollActivity.class, extras("id", "1"));
        click(c, R.id.tv_decide);
        assertTrue(c.isFinishing());
        PaymentMethodActivity pay = next(PaymentMethodActivity.class);
        // Without an order id the payment button refuses locally and the screen stays open.
        click(pay, R.id.tv_payment);
        assertEquals("缺少订单号，请返回重试!", toast());
        assertFalse(pay.isFinishing());
    }

    /** A paid answer, set here among the tests alone (the billing stand-in answers unpaid). */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        /**
         * Replaces PayTask.payV2 for tests that list this shadow, returning only a resultStatus of
         * "9000", which the test using it expects to lead to the paid toast.
         */
        @Implementation
        public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "9000");
            return result;
        }
    }

    public static class Events {
        /**
         * Codes of every BaseEvent delivered while registered, in arrival order.
         */
        final List<Integer> codes = new ArrayList<>();

        @Subscribe
        public void on(BaseEvent e) {
            codes.add(e.getEventCode());
        }
    }

    /**
     * The Alipay SDK package must be instrumented for Robolectric to apply the shadow to PayTask,
     * a class outside the Android framework.
     */
    @Test
    @Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
    public void paidAnswerShowsPaymentWhichClosesThePaymentScreens() throws Exception {
        newUser("1");
        EventDetailsActivity d = details(tab(1, ActivityFragment.class).getView(), "2");
        PopupWindow pop = popup(d);
        pop.getContentView().findViewById(R.id.tv_decide).performClick();
        waitFor(() -> !pop.isShowing());
        PaymentMethodActivity pay = next(PaymentMethodActivity.class);
        click(pay, R.id.tv_payment);
        waitForToast("支付成功");
        assertTrue(pay.isFinishing());
        PaymentActivity done = next(PaymentActivity.class);
        Events events = new Events();
        // Registered only around the return tap so codes hold what that tap posts, and
        // unregistered in finally so a failure leaves no subscriber on the default bus for later
        // tests.
        EventBus.getDefault().register(events);
        try {
            click(done, R.id.tv_return);
        } finally {
            EventBus.getDefault().unregister(events);
        }
        assertTrue(events.codes.contains(8));
        assertTrue(done.isFinishing());
        // The return also finishes the details screen beneath it, ending the sign-up chain.
        assertTrue(d.isFinishing());
    }
}
