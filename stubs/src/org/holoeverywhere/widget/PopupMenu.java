/* Stands in for HoloEverywhere's org.holoeverywhere.widget.PopupMenu: an ActionBarSherlock menu (MenuBuilder, filled
   by ActionBarSherlock's MenuInflater) shown in a platform PopupMenu at the anchor; the item chosen there is performed
   on the ActionBarSherlock menu and reaches the OnMenuItemClickListener as ActionBarSherlock's MenuItem. */
package org.holoeverywhere.widget;

import android.content.Context;
import android.view.View;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

public class PopupMenu implements MenuBuilder.Callback {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    private final Context context;
    private final View anchor;
    private final MenuBuilder menu;
    private OnMenuItemClickListener listener;

    public PopupMenu(Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;
        menu = new MenuBuilder(context);
        menu.setCallback(this);
    }

    public Menu getMenu() {
        return menu;
    }

    public MenuInflater getMenuInflater() {
        return new MenuInflater(context);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        android.widget.PopupMenu popup = new android.widget.PopupMenu(context, anchor);
        // Only each visible item's group, id, order, title and enabled state are copied, so check
        // marks and submenus do not reach the popup, though a PopupMenu shows both.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) {
                popup.getMenu().add(item.getGroupId(), item.getItemId(), i, item.getTitle()).setEnabled(item.isEnabled());
            }
        }
        popup.setOnMenuItemClickListener(chosen -> menu.performIdentifierAction(chosen.getItemId(), 0));
        popup.show();
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        return listener != null && listener.onMenuItemClick(item);
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
    }
}
