/*
 * Popup window that fills its content from a layout id or a ready-made view, and applies shared
 * sizing and touch settings. Width is a fixed fraction of the screen width, and height wraps the
 * content.
 */
package com.alderel.watch.timo.ui.popu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

//popuWindow
public class CustomPopuWindow extends PopupWindow {
    private static final String TAG = CustomPopuWindow.class.getSimpleName();
    private Context mContext;
    /**
     * Set only by the layout-id constructor. For a popup built from a content view this stays
     * null, and getRootView() returns null.
     */
    private View mRootView;//弹出框顶层view

    public CustomPopuWindow(Context context, int layoutID) {
        // The context has to be stored before getView() and init(), because both read mContext for
        // inflation and the window service.
        mContext = context;
        View view = getView(layoutID);
        setContentView(view);
        init();
    }

    public CustomPopuWindow(Context context,View contentView) {
        mContext = context;
        setContentView(contentView);
        init();
    }

    private void init() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        // Integer math takes five twelfths of the display width, multiplying before dividing. For
        // a 1080-pixel-wide screen, 1080 * 5 = 5400, and 5400 / 12 = 450 pixels.
        setWidth(screenWidth * 5 / 12);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //点击外边可消失
        setOutsideTouchable(true);
        //设置可以获得焦点
        setFocusable(true);
        //设置弹窗内可点击
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private View getView(int layoutID) {
        // The layout is inflated with no parent, so its root layout params are not applied. Width
        // and height come from the popup settings in init() instead.
        mRootView = LayoutInflater.from(mContext).inflate(layoutID, null);
        return mRootView;
    }

    public View getRootView() {
        return this.mRootView;
    }
}
