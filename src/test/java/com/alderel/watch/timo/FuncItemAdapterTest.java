/*
 * Shows two function items in a four-column grid, disables the call item by its id and checks that
 * clicks reach the item listener only while an item is enabled.
 */
package com.alderel.watch.timo;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FuncItemAdapterTest {

    @Test
    public void disabledFunctionTakesNoClick() {
        List<FuncItemAdapter.FuncEnty> funs = new ArrayList<>();
        funs.add(new FuncItemAdapter.FuncEnty(100, R.drawable.ic_chat_send_fail, "album"));
        funs.add(new FuncItemAdapter.FuncEnty(102, R.drawable.ic_chat_send_fail, "call"));
        FuncItemAdapter adapter = new FuncItemAdapter(funs);
        final List<Integer> clicked = new ArrayList<>();
        adapter.setItemClickLIstener(new FuncItemAdapter.ItemClickLIstener() {
            @Override
            public void onItemClick(View view, int position, List<FuncItemAdapter.FuncEnty> datas) {
                clicked.add(datas.get(position).getId());
            }
        });
        RecyclerView recyclerView = new RecyclerView(RuntimeEnvironment.getApplication());
        recyclerView.setLayoutManager(new GridLayoutManager(RuntimeEnvironment.getApplication(), 4));
        recyclerView.setAdapter(adapter);
        // The family tab turns the call off, a baby tab turns it back on.
        adapter.toggleFunc(102, false);
        // Measuring and laying out makes the adapter bind holders; without it
        // findViewHolderForAdapterPosition finds none. The call item is already off at that first
        // bind.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 1000);

        View call = recyclerView.findViewHolderForAdapterPosition(1).itemView;
        // The call item is disabled, so nothing is recorded; the album click then adds 100.
        call.performClick();
        recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        adapter.toggleFunc(102, true);
        // The same view is clicked after re-enabling, so the expected "[100, 102]" needs the new
        // state to reach it without looking the holder up again.
        call.performClick();
        assertEquals("[100, 102]", clicked.toString());
    }
}
