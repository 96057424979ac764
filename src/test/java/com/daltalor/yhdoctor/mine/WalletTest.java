/*
 * Drives the wallet screens against rows held in server.store(): the balance and two fund-history
 * tabs, a withdrawal that switches card through the card list and sends a code, the withdrawal
 * form's checks in order, and adding, editing, defaulting and deleting a bank card. Each test
 * seeds rows through the store or a helper, starts or follows activities, and then checks both the
 * rendered views and the store rows the app changed. Card rows come from card, and the card edit
 * screen is only used after loaded has seen its reply arrive.
 */
package com.daltalor.yhdoctor.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.daltalor.yhdoctor.AppTestSupport;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.model.UserData;
import com.daltalor.yhdoctor.ui.activity.mine.BankCardActivity;
import com.daltalor.yhdoctor.ui.activity.mine.EditCardInformatActivity;
import com.daltalor.yhdoctor.ui.activity.mine.MyWalletActivity;
import com.daltalor.yhdoctor.ui.activity.mine.WithdrawalsActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Wallet, withdrawals and bank cards. */
public class WalletTest extends AppTestSupport {

    /**
     * Counts the user's funds rows whose type string equals the given one; a row with no type is
     * never counted. The history tabs are compared with this count, capped at 10.
     */
    private static int funds(String userId, String type) {
        int n = 0;
        for (JSONObject f : server.store().where("funds", "user_id", userId)) {
            if (type.equals(f.getString("type"))) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void walletShowsBalanceAndBothHistories() throws Exception {
        login("13800000001", "123456");
        final MyWalletActivity w = start(MyWalletActivity.class, (android.os.Bundle) null);
        final String amount = server.store().userByMobile("13800000001").getString("amount");
        waitFor(() -> amount.equals(text(w, R.id.tv_amount)));
        // The first tab lists type 1 rows, at most 10 of them: 14 such rows would give 10 rows on
        // screen, 6 would give all 6.
        waitFor(() -> rows(page(w, 0), R.id.recycler).size() == Math.min(10, funds("1", "1")));
        // Index funds("1","1") - 1 is the last expected row, so the seeded user must have at most
        // 10 type 1 funds for that row to be on screen.
        assertEquals("平台奖励", text(row(page(w, 0), R.id.recycler, funds("1", "1") - 1), R.id.tv_title));
        ((TabLayout) w.findViewById(R.id.release_tabs)).getTabAt(1).select();
        // Lets pending work run after the tab switch, before the second page's list is polled.
        idle();
        waitFor(() -> rows(page(w, 1), R.id.recycler).size() == Math.min(10, funds("1", "2")));
        click(w, R.id.title_back);
        assertTrue(w.isFinishing());
    }

    /**
     * Stores a card for the user with a fixed holder and branch, the user's mobile, and the given
     * bank id, number and default flag ("1" or "0"). It returns the stored row so later asserts
     * can read fields the app changes.
     */
    private JSONObject card(UserData u, String bankId, String cardno, String isDefault) {
        return server.store().insert("bankcards", new JSONObject().fluentPut("user_id", u.id).fluentPut("cardholder", "李华")
                .fluentPut("mobile", u.mobile).fluentPut("bank_id", bankId).fluentPut("subbank", "支行")
                .fluentPut("cardno", cardno).fluentPut("is_default", isDefault));
    }

    @Test
    public void withdrawalToAChosenCardLowersTheBalance() throws Exception {
        UserData u = newUser("1");
        // Sets the balance straight in the store; the wallet must render exactly this string.
        me().put("amount", "500.00");
        // The default card is the one the withdrawal form shows first; the second card is picked
        // from the list later.
        card(u, "1", "6222000011112222", "1");
        card(u, "3", "6228000033334444", "0");
        final MyWalletActivity w = start(MyWalletActivity.class, (android.os.Bundle) null);
        waitFor(() -> "500.00".equals(text(w, R.id.tv_amount)));
        click(w, R.id.tv_extract);
        final WithdrawalsActivity a = next(WithdrawalsActivity.class);
        assertEquals("可提现金额500.00元", text(a, R.id.tv_money));
        assertEquals(u.mobile, text(a, R.id.tv_mobile));
        // The form loads the default card by itself, so its bank name appears without any picking.
        waitFor(() -> "中国工商银行".equals(text(a, R.id.bank_name)));

        click(a, R.id.rl_choice);
        BankCardActivity cards = next(BankCardActivity.class);
        waitFor(() -> rows(root(cards), R.id.recycler).size() == 2);
        // Tapping the second row hands that card back and closes the list at once, before the form
        // resumes.
        row(root(cards), R.id.recycler, 1).performClick();
        assertTrue(cards.isFinishing());
        // Resumes the withdrawal form so it takes the chosen card.
        comeBack(a);
        waitFor(() -> "中国农业银行".equals(text(a, R.id.bank_name)));
        assertEquals("6228000033334444", text(a, R.id.bank_number));

        click(a, R.id.tv_send);
        waitForToast("验证码已发送");
        // Sending turns the button into a 60-second countdown and disables it; advancing the main
        // looper one second moves the label to 59.
        assertEquals("60秒后重试", text(a, R.id.tv_send));
        assertFalse(a.findViewById(R.id.tv_send).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后重试", text(a, R.id.tv_send));
        type(a, R.id.ed_money, "200");
        // The code is read back from the test server for the user's mobile, so it matches the one
        // just sent.
        type(a, R.id.ed_code, server.smsCode(u.mobile));
        click(a, R.id.tv_submit);
        waitFor(() -> a.isFinishing());
        // 500.00 minus 200 leaves 300.00, and the new funds row names the chosen bank and the last
        // four digits, 4444.
        assertEquals("300.00", me().getString("amount"));
        List<JSONObject> out = server.store().where("funds", "user_id", u.id);
        assertEquals("提现到中国农业银行(尾号4444)", out.get(0).getString("remark"));

        // Back on the wallet the balance is shown again with the lowered amount.
        comeBack(w);
        waitFor(() -> "300.00".equals(text(w, R.id.tv_amount)));
    }

    @Test
    public void withdrawalChecksAmountCodeCardAndBalance() throws Exception {
        UserData u = newUser("1");
        me().put("amount", "100.00");
        // Starts the form directly, passing the balance as the amount extra.
        final WithdrawalsActivity a = start(WithdrawalsActivity.class, extras("amount", "100.00"));
        // Each submit stops at the first failing check: empty amount, empty code, no card, wrong
        // code, then an amount above the balance.
        click(a, R.id.tv_submit);
        assertEquals("请输入提现金额", toast());
        type(a, R.id.ed_money, "150");
        click(a, R.id.tv_submit);
        assertEquals("请输入验证码", toast());
        // Any non-empty code gets past the empty-code check, so the next complaint is the missing
        // card.
        type(a, R.id.ed_code, "0000");
        click(a, R.id.tv_submit);
        assertEquals("请选择银行卡", toast());

        // The card is stored after the form opened; it only appears once the form resumes.
        card(u, "2", "6217000055556666", "0");
        comeBack(a);
        waitFor(() -> "6217000055556666".equals(text(a, R.id.bank_number)));
        click(a, R.id.tv_send);
        waitForToast("验证码已发送");
        // Once a code has been sent, the typed value no longer matches it, so the submit is
        // refused.
        click(a, R.id.tv_submit);
        waitForToast("验证码错误");
        type(a, R.id.ed_code, server.smsCode(u.mobile));
        click(a, R.id.tv_submit);
        // 150 against a balance of 100.00 is refused, the balance stays and the form stays open.
        waitForToast("余额不足");
        assertEquals("100.00", me().getString("amount"));
        assertFalse(a.isFinishing());
    }

    /**
     * Follows to the edit screen, checks the id extra it was given (empty for a new card) and
     * waits for its data through loaded.
     */
    private EditCardInformatActivity editCard(String id) {
        EditCardInformatActivity e = next(EditCardInformatActivity.class);
        assertEquals(id, e.getIntent().getStringExtra("id"));
        return loaded(e);
    }

    /** The bank picker opens once the card's info has come; that reply sets every field. */
    private static EditCardInformatActivity loaded(EditCardInformatActivity e) {
        // Each poll clicks the bank field again, so the wait ends only after a click that did open
        // a dialog; that dialog is left open for the caller to pick from or dismiss.
        waitFor(() -> {
            click(e, R.id.tv_bank);
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        return e;
    }

    @Test
    public void bankCardIsAddedEditedMadeDefaultAndDeleted() throws Exception {
        UserData u = newUser("1");
        final BankCardActivity cards = start(BankCardActivity.class, (android.os.Bundle) null);
        settle(root(cards)); // event 6 reloads it
        click(cards, R.id.add_bank);
        final EditCardInformatActivity add = editCard("");
        // Picks from the bank dialog that loaded left open.
        pick(3);
        type(add, R.id.ed_cardholder, "李华");
        type(add, R.id.ed_mobile, u.mobile);
        // The number is typed with spaces and then stored and shown without them.
        type(add, R.id.ed_cardno, "6216 6000 7777 8888");
        type(add, R.id.ed_subbank, "海淀支行");
        click(add, R.id.tv_preservat);
        waitForToast("保存成功");
        assertTrue(add.isFinishing());
        waitFor(() -> row(root(cards), R.id.recycler, 0).findViewById(R.id.bank_name) != null);
        View r = row(root(cards), R.id.recycler, 0);
        assertEquals("中国银行", ((TextView) r.findViewById(R.id.bank_name)).getText().toString());
        assertEquals("6216600077778888", ((TextView) r.findViewById(R.id.bank_number)).getText().toString());
        // A new card is saved as non-default, so its box starts unchecked.
        assertFalse(((CheckBox) r.findViewById(R.id.cb_check)).isChecked());
        // Keeps the stored row; the asserts below read the edits back through this same object.
        final JSONObject card = server.store().where("bankcards", "user_id", u.id).get(0);

        settle(root(cards));
        r.findViewById(R.id.tv_edit).performClick();
        final EditCardInformatActivity edit = editCard(card.getString("id"));
        // Closes the bank dialog unused so the card keeps its bank.
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("海淀支行", text(edit, R.id.ed_subbank));
        type(edit, R.id.ed_subbank, "中关村支行");
        // Ticking the box makes the card default; the saved row then holds the new branch and
        // is_default 1.
        click(edit, R.id.cb_check);
        click(edit, R.id.tv_preservat);
        waitFor(() -> edit.isFinishing());
        assertEquals("中关村支行|1", card.getString("subbank") + "|" + card.getString("is_default"));
        waitFor(() -> ((CheckBox) row(root(cards), R.id.recycler, 0).findViewById(R.id.cb_check)).isChecked());

        // Clicking the row's box on a default card unsets the default in the store.
        row(root(cards), R.id.recycler, 0).findViewById(R.id.cb_check).performClick();
        waitForToast("已取消默认银行卡");
        assertEquals("0", card.getString("is_default"));

        row(root(cards), R.id.recycler, 0).findViewById(R.id.tv_delete).performClick();
        waitForToast("删除成功");
        assertTrue(server.store().where("bankcards", "user_id", u.id).isEmpty());
    }

    @Test
    public void cardSaveAsksForEachEmptyFieldInOrder() throws Exception {
        newUser("1");
        EditCardInformatActivity e = loaded(start(EditCardInformatActivity.class, extras("id", "")));
        // Dismisses the bank dialog that loaded left open before the form's save button is
        // clicked.
        ShadowDialog.getLatestDialog().dismiss();
        String[] asked = {"请输入持卡人姓名", "请输入手机号", "请选择银行", "请输入卡号", "请输入开户支行"};
        int[] fill = {R.id.ed_cardholder, R.id.ed_mobile, R.id.tv_bank, R.id.ed_cardno, R.id.ed_subbank};
        for (int i = 0; i < asked.length; i++) {
            click(e, R.id.tv_preservat);
            assertEquals(asked[i], toast());
            type(e, fill[i], "x");
        }
    }
}
