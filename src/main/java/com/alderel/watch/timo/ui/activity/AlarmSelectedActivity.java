/*
 * Lets the user choose one of RING_COUNT alarm rings from a single-choice list and returns the
 * choice as the activity result. The caller builds the launch intent with getStartIntent and reads
 * the answer with parseIntent. The same ring_id extra carries the ring in both directions.
 */
package com.alderel.watch.timo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.module.bean.AlarmBean;
import com.alderel.watch.timo.ui.view.TntToolbar;

/**
 * Picks the ring of an alarm. Rings are numbered from 0 here; the one passed in is checked, and a
 * tap returns the tapped one with RESULT_OK.
 */
public class AlarmSelectedActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * The extra key of both the launch intent and the result intent.
     */
    private static final String KEY_RING_ID = "ring_id";
    /** The rings the watch offers. */
    private static final int RING_COUNT = 4;

    public static Intent getStartIntent(Context context, int ringId) {
        Intent intent = new Intent(context, AlarmSelectedActivity.class);
        intent.putExtra(KEY_RING_ID, ringId);
        return intent;
    }

    /**
     * The ring chosen, 0 when the result holds none.
     */
    public static int parseIntent(Intent data) {
        // Also gives 0 when the extra is absent, so "ring 0 chosen" and "no ring in the result"
        // look the same to the caller.
        return data == null ? 0 : data.getIntExtra(KEY_RING_ID, 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_selected);
        TntToolbar toolbar = (TntToolbar) findViewById(R.id.toolbar);
        toolbar.getIvLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving this way sets no result, so the caller gets RESULT_CANCELED and no data.
                finish();
            }
        });
        // Position i in the list is ring id i. This is what lets onItemClick return the tapped
        // position as the ring id.
        String[] names = new String[RING_COUNT];
        for (int i = 0; i < RING_COUNT; i++) {
            names[i] = AlarmBean.getRingNameById(i);
        }
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        // Without the extra, ring 0 starts checked.
        listView.setItemChecked(getIntent().getIntExtra(KEY_RING_ID, 0), true);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A single tap both chooses the ring and closes the screen.
        setResult(RESULT_OK, new Intent().putExtra(KEY_RING_ID, position));
        finish();
    }
}
