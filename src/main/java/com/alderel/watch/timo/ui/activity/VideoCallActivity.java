package com.alderel.watch.timo.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alderel.watch.timo.R;

/**
 * Stand-in for the video call screen: video calling is an outside service that is not part of this
 * app. It shows whom the call is for (extra "user_id", the baby's id; "role" 1 the caller) and a
 * hang-up button that closes it.
 */
public class VideoCallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getString(R.string.video_call_title) + ": " + getIntent().getLongExtra("user_id", -1));
        root.addView(title);
        Button hangUp = new Button(this);
        hangUp.setText(R.string.video_call_hang_up);
        hangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(hangUp);
        setContentView(root);
    }
}
