/*
 * A standalone enrollment confirmation screen. Cancel and the close icon only finish it. Confirm
 * opens PaymentMethodActivity and then finishes, so this screen is gone from the stack once
 * payment starts.
 */
package com.daltalor.yhdoctor.ui.activity.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalor.yhdoctor.R;

public class ConfirmEnrollActivity extends AppCompatActivity {
    private TextView tv_cancel;
    private TextView tv_decide;
    private ImageView iv_close;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_enroll);
        id = getIntent().getStringExtra("id");

        tv_cancel = findViewById(R.id.tv_cancel);
        tv_decide = findViewById(R.id.tv_decide);
        iv_close = findViewById(R.id.iv_close);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_decide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing right after startActivity means that going back from the
                // payment-method screen skips this confirmation.
                Intent intent = new Intent(ConfirmEnrollActivity.this,PaymentMethodActivity.class);
                intent.putExtra("order_id","");
                startActivity(intent);
                finish();
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
}
