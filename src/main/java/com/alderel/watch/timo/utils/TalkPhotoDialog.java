/*
 * builder inflates the sheet, wires the cancel row and creates the dialog, so it must come before
 * every other call. setTitle, the two cancel options and addSheetItem return this for chaining,
 * then show displays the sheet.
 */
package com.alderel.watch.timo.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alderel.watch.timo.R;

/**
 * A sheet at the bottom of the screen with a title, one row per choice and a cancel row; a
 * choice closes the sheet and calls its listener with its number (from 1).
 */
public class TalkPhotoDialog {

    /**
     * Each color holds a #RRGGBB string that addSheetItem parses with Color.parseColor.
     */
    public enum SheetItemColor {
        Blue("#037BFF");

        private final String mColor;

        SheetItemColor(String color) {
            mColor = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private Context mContext;
    private Dialog mDialog;
    private TextView mTvTitle;
    private LinearLayout mLlContent;

    public TalkPhotoDialog(Context context) {
        mContext = context;
    }

    public TalkPhotoDialog builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_talk_photo, null);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mLlContent = (LinearLayout) view.findViewById(R.id.ll_content);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the sheet without calling any item listener.
                mDialog.dismiss();
            }
        });
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public TalkPhotoDialog setTitle(String title) {
        mTvTitle.setText(title);
        // The title view is made visible whatever its visibility in the layout. A sheet built
        // without setTitle keeps the layout's setting.
        mTvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public TalkPhotoDialog setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public TalkPhotoDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public TalkPhotoDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        // The number is fixed when the item is added, from the rows already in ll_content. With an
        // empty container the first item gets 1 and the third gets 3.
        final int which = mLlContent.getChildCount() + 1;
        // Inflating against the container without attaching keeps the row's layout params for the
        // later addView.
        TextView item = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_sheet, mLlContent, false);
        item.setText(text);
        item.setTextColor(Color.parseColor(color.mColor));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet closes first, so it is already gone when the listener runs.
                mDialog.dismiss();
                if (listener != null) {
                    listener.onClick(which);
                }
            }
        });
        mLlContent.addView(item);
        return this;
    }

    public void show() {
        mDialog.show();
    }
}
