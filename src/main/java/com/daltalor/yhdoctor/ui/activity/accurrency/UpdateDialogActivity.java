/*
 * Shows an update prompt filled from the shared App.mVersion record: its content becomes the
 * changelog text and its link is opened by the accept button. When is_update is 1 the prompt
 * cannot be left, because both the decline button and the back key shake the root view instead of
 * closing. With any other value, decline finishes the activity and back keeps its default
 * behaviour.
 */
package com.daltalor.yhdoctor.ui.activity.accurrency;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.utils.AnimUtils;

public class UpdateDialogActivity extends Activity {

    private TextView yes;
    private View root;
    private TextView no;
    private TextView tv_changelog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_dialog);

        yes = findViewById(R.id.updatedialog_yes);
        root = findViewById(R.id.root);
        no = findViewById(R.id.updatedialog_no);
        tv_changelog = findViewById(R.id.updatedialog_text_changelog);

        // App.mVersion is read here and in every listener without a null check, so it has to be
        // filled before this activity is launched.
        tv_changelog.setText(App.mVersion.content);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not finished after launching the view intent, so it is still
                // showing when the user comes back.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(App.mVersion.link);
                intent.setData(content_url);
                startActivity(intent);
            }
        });

        // is_update is checked once, when the listener is chosen, while onKeyDown reads it again
        // on every press.
        if (App.mVersion.is_update == 1) {
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnimUtils.startShake(UpdateDialogActivity.this, root);
                }
            });
        } else {
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Only the key-down of back is intercepted, and returning true consumes it so the default
        // finish never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (App.mVersion.is_update == 1) {
                AnimUtils.startShake(this, root);
                result = true;
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
