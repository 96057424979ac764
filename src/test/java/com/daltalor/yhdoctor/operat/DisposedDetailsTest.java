/*
 * Checks the processed-consultation details screen: its advice fields, a first reply given as
 * voice, the follow-up list of text and voice items whose play icon toggles, and the three buttons
 * that open other screens. Playback runs on Robolectric's ShadowMediaPlayer, so each test first
 * registers media info for the voice URL before any player loads it. The second test serves its
 * own detail reply through answer, so the screen gets a first reply but no reply list.
 */
package com.daltalor.yhdoctor.operat;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.daltalor.yhdoctor.AppTestSupport;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.ui.activity.operat.DisposedDetailsActivity;
import com.daltalor.yhdoctor.ui.activity.operat.InspectionPlatformActivity;
import com.daltalor.yhdoctor.ui.activity.operat.MedicalDetailsActivity;
import com.daltalor.yhdoctor.ui.activity.operat.ReplyPatientActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/** A processed consultation (DisposedDetailsActivity): advice, text and voice replies, playback, its three entries. */
public class DisposedDetailsTest extends AppTestSupport {

    /**
     * The one media URL every voice reply uses; each test registers it with ShadowMediaPlayer.
     */
    private static final String VOICE = "http://127.0.0.1/upload/voice-a.mp3";

    /**
     * Reads which drawable resource the row's play image was created from, telling the play icon
     * from the pause icon.
     */
    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.iv_play)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsRepliesPlaysVoiceAndOpensItsEntries() throws Exception {
        // MediaInfo(5000, 0) gives the clip a 5000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VOICE), new ShadowMediaPlayer.MediaInfo(5000, 0));
        String me = newUser("2").id;
        JSONObject c = consult(me, "", "2", "胃痛");
        // Gives the consultation a test item and other advice for the two advice fields.
        c.fluentPut("test", "1").fluentPut("test_title", "血常规").fluentPut("other_advise", "清淡饮食");
        String oid = c.getString("id");
        // The first reply, empty text with media, is shown at the top as voice; the other two fill
        // the list as a question and a voice answer.
        reply(oid, me, "1", "0", "").fluentPut("media", VOICE).fluentPut("length", "00:05");
        reply(oid, "1", "0", "1", "还需要复查吗？");
        reply(oid, me, "1", "0", "").fluentPut("media", VOICE).fluentPut("length", "00:03");

        DisposedDetailsActivity d = start(DisposedDetailsActivity.class, extras("oid", oid));
        waitFor(() -> "王小明".equals(text(d, R.id.tv_name)));
        assertEquals("血常规", text(d, R.id.tv_test));
        assertEquals("清淡饮食", text(d, R.id.tv_other_advise));
        // The top reply has no text, so its text view is hidden and the voice block shows its
        // length.
        assertEquals(View.GONE, d.findViewById(R.id.tv_content).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.rl_voide).getVisibility());
        assertEquals("00:05", text(d, R.id.tv_times));
        click(d, R.id.rl_voide);

        View asked = row(root(d), R.id.rv_reply, 0);
        assertEquals("追问", text(asked, R.id.tv_label));
        assertEquals("还需要复查吗？", text(asked, R.id.tv_content));
        View answered = row(root(d), R.id.rv_reply, 1);
        assertEquals("追答", text(answered, R.id.tv_label));
        assertEquals("00:03", text(answered, R.id.tv_time));
        // The list's voice item starts with the play icon, switches to pause on a click and back
        // on a second; the row is looked up again after each click.
        assertEquals(R.drawable.ic_bofang, icon(answered));
        click(answered, R.id.item_voide);
        assertEquals(R.drawable.ic_zanting, icon(row(root(d), R.id.rv_reply, 1)));
        click(row(root(d), R.id.rv_reply, 1), R.id.item_voide);
        assertEquals(R.drawable.ic_bofang, icon(row(root(d), R.id.rv_reply, 1)));

        // the entries as the checked-in binding wires them
        click(d, R.id.tv_details);
        assertEquals(c.getString("mid"), next(MedicalDetailsActivity.class).getIntent().getStringExtra("id"));
        // The reply screen gets the oid as id and the consultation's test flag.
        click(d, R.id.tv_reply);
        ReplyPatientActivity rp = next(ReplyPatientActivity.class);
        assertEquals(oid, rp.getIntent().getStringExtra("id"));
        assertEquals("1", rp.getIntent().getStringExtra("test"));
        click(d, R.id.tv_edit);
        InspectionPlatformActivity plats = next(InspectionPlatformActivity.class);
        // The platform screen is opened with mtype 0 and lists one platform.
        assertEquals("0", plats.getIntent().getStringExtra("mtype"));
        waitFor(() -> rows(root(plats), R.id.recycler).size() == 1);
    }

    @Test
    public void firstVoicePlaysToItsEndInADetailWithoutAReplyList() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VOICE), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // The served detail holds only a type 1 first_reply with media and length, and no reply
        // list.
        JSONObject detail = new JSONObject().fluentPut("first_reply",
                new JSONObject().fluentPut("type", 1).fluentPut("media", VOICE).fluentPut("length", "00:05"));
        // The route is closed when the try block ends.
        try (AutoCloseable route = answer("consultmagament/consultdetail", own -> r -> StubServer.ok("获取成功", detail))) {
            DisposedDetailsActivity d = start(DisposedDetailsActivity.class, extras("oid", "1"));
            waitFor(() -> "00:05".equals(text(d, R.id.tv_times)));
            click(d, R.id.rl_voide);
            // Advancing six seconds runs past the five-second clip so playback reaches its end;
            // the list adapter stays null since the reply carried no list.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertNull(((RecyclerView) d.findViewById(R.id.rv_reply)).getAdapter());
        }
    }
}
