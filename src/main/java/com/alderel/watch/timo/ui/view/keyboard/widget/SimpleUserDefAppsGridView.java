/*
 * A four-column grid that lists the strings of R.array.str_keyboard_functions. A tap turns the
 * cell's position into a function id and passes it to the listener set by
 * setOnFunctionClickListener.
 */
package com.alderel.watch.timo.ui.view.keyboard.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.interfaces.IFunctionClick;

/**
 * The chat keyboard's function panel: album (id 100), camera (101) and call (102).
 */
public class SimpleUserDefAppsGridView extends GridView implements AdapterView.OnItemClickListener {

    private static final int FIRST_FUNCTION_ID = 100;

    private IFunctionClick mFunctionClick;

    public SimpleUserDefAppsGridView(Context context) {
        super(context);
        setNumColumns(4);
        setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                context.getResources().getStringArray(R.array.str_keyboard_functions)));
        setOnItemClickListener(this);
    }

    public void setOnFunctionClickListener(IFunctionClick functionClick) {
        mFunctionClick = functionClick;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mFunctionClick != null) {
            // Ids start at 100 and follow the array's order, so position 2 reports 102. A tap made
            // before any listener is set is dropped.
            mFunctionClick.onFunctionclick(FIRST_FUNCTION_ID + position);
        }
    }
}
