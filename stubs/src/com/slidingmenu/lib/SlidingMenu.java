/* Stands in for SlidingMenu's com.slidingmenu.lib.SlidingMenu: the content with a menu and a secondary menu that show
   and hide (by visibility; no sliding, shadow or swipe), calling the open/opened/close/closed listeners. */
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int LEFT_RIGHT = 2;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnCloseListener {
        void onClose();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private View menu;
    private View secondaryMenu;
    private int mode = LEFT;
    private int behindOffset;
    /** 0: menu open, 1: content, 2: the menu on the right open. */
    private int page = 1;
    private OnOpenListener openListener;
    private OnOpenedListener openedListener;
    private OnCloseListener closeListener;
    private OnClosedListener closedListener;

    public SlidingMenu(Context context) {
        super(context);
    }

    /** Puts this view in place of the activity's window content (SLIDING_WINDOW) or content view, which it then holds. */
    public void attachToActivity(Activity activity, int slideStyle) {
        // SlidingMenu throws IllegalStateException when this view already has a parent, but
        // nothing here checks for a second attach.
        ViewGroup parent = (ViewGroup) (slideStyle == SLIDING_WINDOW ? activity.getWindow().getDecorView()
                : activity.findViewById(android.R.id.content));
        View content = parent.getChildAt(0);
        parent.removeView(content);
        parent.addView(this);
        addView(content, 0);
    }

    public void setMenu(View view) {
        menu = replace(menu, view);
    }

    public View getMenu() {
        return menu;
    }

    public void setSecondaryMenu(int res) {
        secondaryMenu = replace(secondaryMenu, LayoutInflater.from(getContext()).inflate(res, null));
    }

    public View getSecondaryMenu() {
        return secondaryMenu;
    }

    private View replace(View old, View view) {
        removeView(old);
        addView(view);
        update();
        return view;
    }

    public void setMode(int mode) {
        this.mode = mode;
        update();
    }

    public void setBehindOffsetRes(int res) {
        behindOffset = getResources().getDimensionPixelSize(res);
        update();
    }

    public void setShadowWidthRes(int res) {
        // no shadow is drawn
    }

    public void setTouchModeAbove(int mode) {
        // no swipe opens the menus
    }

    public void setOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        openedListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        closedListener = listener;
    }

    public boolean isMenuShowing() {
        return page != 1;
    }

    public boolean isSecondaryMenuShowing() {
        return page == 2;
    }

    public void showMenu() {
        showPage(0);
    }

    public void showSecondaryMenu() {
        showPage(2);
    }

    public void showContent() {
        showPage(1);
    }

    public void toggle() {
        showPage(isMenuShowing() ? 1 : 0);
    }

    /**
     * The page switches at once, with no slide, so onOpen and onOpened (or onClose and onClosed)
     * run back to back within this call, whereas SlidingMenu calls onOpened and onClosed only once
     * its slide has ended.
     */
    private void showPage(int p) {
        if (p != 1) {
            p = mode == LEFT ? 0 : mode == RIGHT ? 2 : p;
        }
        if (p == page) {
            return;
        }
        page = p;
        if (p != 1 && openListener != null) {
            openListener.onOpen();
        } else if (p == 1 && closeListener != null) {
            closeListener.onClose();
        }
        update();
        if (p != 1 && openedListener != null) {
            openedListener.onOpened();
        } else if (p == 1 && closedListener != null) {
            closedListener.onClosed();
        }
    }

    /** Shows the open menu alone over the content, leaving the behind offset of the content in sight. */
    private void update() {
        View shown = page == 1 ? null : page == 2 && mode == LEFT_RIGHT ? secondaryMenu : menu;
        for (View view : new View[] {menu, secondaryMenu}) {
            if (view != null) {
                boolean right = view == secondaryMenu || mode == RIGHT;
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                params.setMargins(right ? behindOffset : 0, 0, right ? 0 : behindOffset, 0);
                view.setLayoutParams(params);
                view.setVisibility(view == shown ? VISIBLE : GONE);
            }
        }
    }
}
