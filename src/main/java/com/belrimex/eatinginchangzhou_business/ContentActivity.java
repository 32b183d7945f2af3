/*
 * Shows the contact screen; tapping the phone row opens the system dialer filled in with the
 * number shown on screen.
 */
package com.belrimex.eatinginchangzhou_business;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrimex.base.BaseActivity;

public class ContentActivity extends BaseActivity {

    private LinearLayout content_phone;
    private TextView content_phoneno;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        initView();
    }

    private void initView() {
        setBack();
        setTitle("联系我们");
        content_phone = (LinearLayout) findViewById(R.id.content_phone);
        content_phoneno = (TextView) findViewById(R.id.content_phoneno);
        content_phone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The number is taken from the visible text with hyphens removed and outer spaces
                // trimmed, so the text "12-34" becomes tel:1234. ACTION_DIAL only fills in the
                // dialer and does not place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + content_phoneno.getText().toString().replace("-", "").trim()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }
}
