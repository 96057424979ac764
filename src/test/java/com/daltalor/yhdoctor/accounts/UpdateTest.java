/*
 * Checks the update screen that the main screen opens when the server's version config names a
 * newer version. The screen shows the config's content as its changelog, and an optional update
 * closes on its no button. A forced one (is_update 1) stays open on no and on back, playing an
 * animation on its root instead. The version config is shared server state, so both changed fields
 * are put back in finally.
 */
package com.daltalor.yhdoctor.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.daltalor.yhdoctor.AppTestSupport;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.ui.activity.MainActivity;
import com.daltalor.yhdoctor.ui.activity.accurrency.UpdateDialogActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowView;

public class UpdateTest extends AppTestSupport {

    /** Starts the main screen and returns the update screen it opens once the version reply is in. */
    private UpdateDialogActivity updateFromMain() {
        start(MainActivity.class, extras("hasprofress", "1", "hasprofressmsg", ""));
        final Intent[] next = new Intent[1];
        // A one-slot array lets the lambda keep the intent; waitFor polls until the main screen,
        // after the version reply, has started something.
        waitFor(() -> (next[0] = nextIntent()) != null);
        assertEquals(UpdateDialogActivity.class.getName(), next[0].getComponent().getClassName());
        // Robolectric only records the intent, so the update screen is started from it here.
        return start(UpdateDialogActivity.class, next[0]);
    }

    @Test
    public void newerVersionOpensDialogForcedOneCannotBeDismissed() throws Exception {
        login("13800000001", "123456");
        JSONObject newest = server.store().config.getJSONObject("version");
        String installed = newest.getString("version");
        newest.put("version", "1.0.12");
        try {
            UpdateDialogActivity dialog = updateFromMain();
            assertEquals(newest.getString("content"), text(dialog, R.id.updatedialog_text_changelog));
            click(dialog, R.id.updatedialog_no);
            assertTrue(dialog.isFinishing());

            newest.put("is_update", 1);
            UpdateDialogActivity forced = updateFromMain();
            click(forced, R.id.updatedialog_no);
            assertFalse(forced.isFinishing());
            ShadowView root = shadowOf((View) forced.findViewById(R.id.root));
            // Each refused dismissal adds one animation: one after no, two after back.
            assertEquals(1, root.getAnimations().size());
            forced.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertFalse(forced.isFinishing());
            assertEquals(2, root.getAnimations().size());
        } finally {
            newest.put("version", installed);
            newest.put("is_update", 0);
        }
    }
}
