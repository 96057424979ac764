package com.daltalor.yhdoctor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.PopupWindow;

import com.alipay.sdk.app.PayTask;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.event.BaseEvent;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** A paid answer, set here among the tests alone (the billing stand-in answers unpaid), reaches PaymentActivity. */
@Config(shadows = PaidTest.PaidPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
public class PaidTest extends ActSupport {

    @Implements(PayTask.class)
    public static class PaidPayTask {
        @Implementation
        public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "9000");
            return result;
        }
    }

    public static class Events {
        final List<Integer> codes = new ArrayList<>();

        @Subscribe
        public void on(BaseEvent e) {
            codes.add(e.getEventCode());
        }
    }

    @Test
    public void paidAnswerShowsPaymentWhichClosesThePaymentScreens() throws Exception {
        newUser();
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
        EventBus.getDefault().register(events);
        try {
            click(done, R.id.tv_return);
        } finally {
            EventBus.getDefault().unregister(events);
        }
        assertTrue(events.codes.contains(8));
        assertTrue(done.isFinishing());
        assertTrue(d.isFinishing());
    }
}
