package com.alderel.watch.timo.ui.dragrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.alderel.watch.timo.R;

/**
 * A RecyclerView whose rows slide left to show a delete button behind them (row layout ids
 * item_front and item_delete). A tap on that button reports the row's position and its tag;
 * any other touch closes the open row.
 */
public class SwipeRecyclerView extends RecyclerView {

    public interface OnRightClickListener {
        void onRightClick(int position, String id);
    }

    private OnRightClickListener mRightClickListener;
    private final int mTouchSlop;
    private View mTouchRow;
    private View mOpenRow;
    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    private boolean mConsumed;

    public SwipeRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRightClickListener(OnRightClickListener listener) {
        mRightClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        int action = e.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownX = e.getX();
            mDownY = e.getY();
            mSwiping = false;
            mTouchRow = findChildViewUnder(e.getX(), e.getY());
            mConsumed = mOpenRow != null;
            if (mConsumed) {
                // While a row is open, a touch either hits its delete button or closes it.
                View openRow = mOpenRow;
                close();
                if (mTouchRow == openRow
                        && e.getX() >= openRow.getRight() - openRow.findViewById(R.id.item_delete).getWidth()) {
                    int position = getChildAdapterPosition(openRow);
                    if (mRightClickListener != null && position != NO_POSITION) {
                        mRightClickListener.onRightClick(position, String.valueOf(openRow.getTag()));
                    }
                }
            }
        }
        if (mConsumed) {
            // The rest of that touch is used up.
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE && mTouchRow != null) {
            float dx = e.getX() - mDownX;
            if (!mSwiping && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(e.getY() - mDownY)) {
                mSwiping = true;
                // The rows' own gestures (tap, long press, scroll) end here.
                MotionEvent cancel = MotionEvent.obtain(e);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            }
            if (mSwiping) {
                int width = mTouchRow.findViewById(R.id.item_delete).getWidth();
                front(mTouchRow).setTranslationX(Math.max(-width, Math.min(0, dx)));
                return true;
            }
        }
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mSwiping) {
            int width = mTouchRow.findViewById(R.id.item_delete).getWidth();
            // Past half of the button the row stays open, else it slides back.
            if (-front(mTouchRow).getTranslationX() > width / 2f) {
                front(mTouchRow).setTranslationX(-width);
                mOpenRow = mTouchRow;
            } else {
                front(mTouchRow).setTranslationX(0);
            }
            mSwiping = false;
            return true;
        }
        return super.dispatchTouchEvent(e);
    }

    private View front(View row) {
        return row.findViewById(R.id.item_front);
    }

    private void close() {
        front(mOpenRow).setTranslationX(0);
        mOpenRow = null;
    }
}
