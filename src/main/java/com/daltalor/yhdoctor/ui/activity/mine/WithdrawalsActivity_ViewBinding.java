/*
 * Binds WithdrawalsActivity's view fields and its click handler to a layout. The constructor looks
 * up each id under source, assigns the fields, and routes clicks on the send text, the card
 * chooser row and the submit button to OnCLick. unbind clears the same fields and listeners and
 * may run only once; a second call throws.
 */
package com.daltalor.yhdoctor.ui.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltalor.yhdoctor.R;

public class WithdrawalsActivity_ViewBinding<T extends WithdrawalsActivity>implements Unbinder {

    /**
     * Non-null from construction until unbind; null marks the binding as cleared.
     */
    protected T target;
    /**
     * The three clickable views are kept so unbind can remove their listeners; rl_choice and
     * tv_submit have no field on the activity.
     */
    private View tvSendView;
    private View rlChoiceView;
    private View tvSubmitView;

    @UiThread
    public WithdrawalsActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // A missing id or a view of the wrong type fails here with the quoted description, not
        // later as a null field.
        target.ed_money = Utils.findRequiredViewAsType(source, R.id.ed_money, "field 'ed_money'", EditText.class);
        target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
        target.bank_name = Utils.findRequiredViewAsType(source, R.id.bank_name, "field 'bank_name'", TextView.class);
        target.bank_number = Utils.findRequiredViewAsType(source, R.id.bank_number, "field 'bank_number'", TextView.class);
        target.tv_mobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'tv_mobile'", TextView.class);
        target.ed_code = Utils.findRequiredViewAsType(source, R.id.ed_code, "field 'ed_code'", EditText.class);
        View view = Utils.findRequiredView(source, R.id.tv_send, "field 'tv_send' and method 'OnCLick'");
        target.tv_send = Utils.castView(view, R.id.tv_send, "field 'tv_send'", TextView.class);
        tvSendView = view;
        // DebouncingOnClickListener drops a click that follows another too quickly, so a double
        // tap does not send two requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnCLick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_choice, "method 'OnCLick'");
        rlChoiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnCLick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_submit, "method 'OnCLick'");
        tvSubmitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnCLick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ed_money = null;
        target.tv_money = null;
        target.bank_name = null;
        target.bank_number = null;
        target.tv_mobile = null;
        target.ed_code = null;
        target.tv_send = null;

        // Listeners are removed before the references are dropped, so the views no longer hold the
        // activity.
        tvSendView.setOnClickListener(null);
        tvSendView = null;
        rlChoiceView.setOnClickListener(null);
        rlChoiceView = null;
        tvSubmitView.setOnClickListener(null);
        tvSubmitView = null;

        this.target = null;
    }

}
