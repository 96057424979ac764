/*
 * Checks the messages list and the customer-service chat against rows placed straight into the
 * server store. The message test seeds four unread messages for a new user and opens three of
 * them. It checks the screen and id each one starts, that each opened message is stored as read,
 * and that its red dot is gone after the list reloads while the unopened one keeps its dot. It
 * then shows that a message removed from the store gives a toast and opens nothing. The chat test
 * seeds one system greeting, rejects an empty send, then sends text and checks the row, the
 * cleared input and the stored chat.
 */
package com.daltalor.yhdoctor.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.daltalor.yhdoctor.AppTestSupport;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.model.UserData;
import com.daltalor.yhdoctor.ui.activity.activities.EventDetailsActivity;
import com.daltalor.yhdoctor.ui.activity.knowledge.DetailsActivity;
import com.daltalor.yhdoctor.ui.activity.mine.MyNewsActivity;
import com.daltalor.yhdoctor.ui.activity.mine.StationNewsActivity;

import org.junit.Test;

/** My messages and the customer service chat. */
public class MessagesTest extends AppTestSupport {

    /**
     * Inserts an unread message (is_view "0") and returns the object that insert gives back; the
     * test later reads is_view from these same objects to see the server's mark-as-read.
     */
    private JSONObject message(UserData u, String type, String fromId, String content) {
        return server.store().insert("messages", new JSONObject().fluentPut("user_id", u.id).fluentPut("msg_type", type)
                .fluentPut("from_id", fromId).fluentPut("content", content).fluentPut("is_view", "0"));
    }

    @Test
    public void messagesAreMarkedReadAndOpenWhatTheyTellOf() throws Exception {
        UserData u = newUser("1");
        JSONObject platform = message(u, "0", "", "平台通知");
        JSONObject activity = message(u, "2", "1", "活动通知");
        JSONObject article = message(u, "1", "13", "新文章");
        JSONObject gone = message(u, "1", "14", "已删除");
        final MyNewsActivity news = start(MyNewsActivity.class, (android.os.Bundle) null);
        waitFor(() -> rows(root(news), R.id.recycler).size() == 4);
        // The list shows the newest message first, the reverse of insertion order, so rows 0 to 3
        // are gone, article, activity and platform; here row 1 is the article, and its dot is
        // still visible.
        assertEquals("新文章", text(row(root(news), R.id.recycler, 1), R.id.tv_content));
        assertEquals(View.VISIBLE, row(root(news), R.id.recycler, 1).findViewById(R.id.iv_red_news).getVisibility());

        // Paired by index with rows 1 to 3: a type 1 message opens DetailsActivity with its
        // from_id 13, type 2 opens EventDetailsActivity with from_id 1, and the type 0 platform
        // message opens StationNewsActivity with no id extra.
        Class<?>[] opens = {DetailsActivity.class, EventDetailsActivity.class, StationNewsActivity.class};
        String[] ids = {"13", "1", null};
        for (int i = 0; i < 3; i++) {
            row(root(news), R.id.recycler, i + 1).performClick();
            // A lambda can't assign to a local, so a one-slot array carries out the first intent
            // that the wait sees.
            Intent[] next = new Intent[1];
            waitFor(() -> (next[0] = nextIntent()) != null);
            assertEquals(opens[i].getName(), next[0].getComponent().getClassName());
            assertEquals(ids[i], next[0].getStringExtra("id"));
        }
        // All three opened messages must now read "1" on the stored objects; the fourth was never
        // opened.
        assertEquals("1|1|1", article.getString("is_view") + "|" + activity.getString("is_view") + "|"
                + platform.getString("is_view"));

        settle(root(news));
        comeBack(news);
        // After coming back the list reloads, and the article's dot must be gone because it was
        // marked read.
        waitFor(() -> row(root(news), R.id.recycler, 1).findViewById(R.id.iv_red_news).getVisibility() == View.GONE);
        // Row 0, never opened, keeps its dot, which shows the reload did not mark every message
        // read.
        assertEquals(View.VISIBLE, row(root(news), R.id.recycler, 0).findViewById(R.id.iv_red_news).getVisibility());

        // a message the server no longer has: its word, and nothing opens
        server.store().table("messages").remove(gone);
        row(root(news), R.id.recycler, 0).performClick();
        waitForToast("消息不存在");
        // The missing message must start nothing after its toast.
        assertNull(nextIntent());
    }

    @Test
    public void chatShowsTheConversationAndSends() throws Exception {
        UserData u = newUser("1");
        // A single system line (is_sys "1") gives the chat one row to show before anything is
        // sent.
        server.store().insert("chats", new JSONObject().fluentPut("user_id", u.id).fluentPut("is_sys", "1")
                .fluentPut("content", "您好，有什么可以帮您？").fluentPut("is_view", "0"));
        final StationNewsActivity chat = start(StationNewsActivity.class, (android.os.Bundle) null);
        waitFor(() -> rows(root(chat), R.id.rv_news).size() == 1);
        // Sending with an empty input gives a toast and adds no row.
        click(chat, R.id.tv_fasong);
        assertEquals("请输入消息", toast());
        type(chat, R.id.ed_msg, "提现多久到账？");
        click(chat, R.id.tv_fasong);
        waitFor(() -> rows(root(chat), R.id.rv_news).size() == 2);
        // A successful send clears the input.
        assertEquals("", text(chat, R.id.ed_msg));
        View mine = row(root(chat), R.id.rv_news, 1);
        assertEquals("提现多久到账？", ((TextView) mine.findViewById(R.id.tv_content)).getText().toString());
        // Position 1, the line just sent, must use view type 2 in the chat adapter.
        assertEquals(2, list(root(chat), R.id.rv_news).getAdapter().getItemViewType(1));
        // The user's second stored chat, after the greeting, holds the sent text, so the send
        // reached the server and did not only show locally.
        assertEquals("提现多久到账？", server.store().where("chats", "user_id", u.id).get(1).getString("content"));
    }
}
