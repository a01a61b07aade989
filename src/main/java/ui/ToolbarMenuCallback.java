/*
 * Routes menu events from a toolbar's action menu: item clicks are passed on unhandled, and mode
 * changes go to the toolbar's registered listeners and then to its own mode listener.
 */
package ui;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.b0_2;

import core.ToolbarListener;
import listener.MenuModeListener;
import menu.MenuCallback;
import menu.MenuModel;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ToolbarMenuCallback implements MenuCallback {

    public final Toolbar toolbar;

    public ToolbarMenuCallback(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public boolean onMenuItemClick(MenuModel menuModel, MenuItem menuItem) {
        MenuModeListener menuModeListener = this.toolbar.O;
        // Item clicks are never consumed here
        return false;
    }

    @Override
    public void onMenuModeChange(MenuModel menuModel) {
        Toolbar toolbar = this.toolbar;
        ActionMenuHolder actionMenuHolder = toolbar.a.t;
        // Listeners are skipped only when an action menu holder exists and is empty; a null holder
        // still notifies them. Iterating a CopyOnWriteArrayList walks a snapshot, so changes
        // during the loop do not break it.
        if (!(actionMenuHolder != null && actionMenuHolder.isEmpty())) {
            for (ToolbarListener listener : (CopyOnWriteArrayList<ToolbarListener>) toolbar.G.b) {
                ((b0_2) listener).a.t(menuModel);
            }
        }
        MenuModeListener menuModeListener = toolbar.O;
        // The toolbar's mode listener is optional and is called after the other listeners.
        if (menuModeListener != null) {
            menuModeListener.onMenuModeChange(menuModel);
        }
    }
}
