package com.roughike.bottombar;

/**
 * Stand-in for roughike BottomBar's OnTabSelectListener (library not served).
 */
public interface OnTabSelectListener {

    void onTabSelected(int tabId);
}
