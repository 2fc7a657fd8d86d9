/*
 * Forwards touches from a menu item view or the overflow button to the popup they open, and
 * chooses its behaviour by mode: 0 when built from an ActionMenuItemView, 1 when built from an
 * OverflowButton. The TouchForwarder superclass calls getPopup to find the popup,
 * onForwardingStarted to open it and onForwardingStopped to close it. Each switch takes the branch
 * that matches the constructor that was used.
 */
package app.core;

import android.view.View;

import androidx.appcompat.view.menu.ActionMenuItemView;

public final class ActionMenuItemHelper extends TouchForwarder {
    /**
     * Set only by the constructors. 0 means view is an ActionMenuItemView and 1 means it is an
     * OverflowButton; any other value would reach the OverflowButton casts.
     */
    public final int mode;
    public final View view;

    public ActionMenuItemHelper(ActionMenuItemView view) {
        super(view);
        mode = 0;
        this.view = view;
    }

    @Override // app.core.TouchForwarder
    public final ShowablePopup getPopup() {
        switch (mode) {
            case 0:
                // Reaches the presenter's button popup through the item's callback; a missing
                // callback or a missing helper gives null.
                ItemPopupCallback callback = ((ActionMenuItemView) view).n;
                if (callback != null) {
                    PopupHelper buttonHelper = ((PresenterPopupCallback) callback).presenter.buttonPopup;
                    if (buttonHelper == null) {
                        return null;
                    }
                    return buttonHelper.getPopup();
                }
                return null;
            default:
                PopupHelper overflowHelper = ((OverflowButton) view).controller.overflowPopup;
                if (overflowHelper != null) {
                    return overflowHelper.getPopup();
                }
                return null;
        }
    }

    @Override // app.core.TouchForwarder
    public final boolean onForwardingStarted() {
        switch (mode) {
            case 0:
                ActionMenuItemView actionMenuItemView = (ActionMenuItemView) view;
                MenuItemInvoker invoker = actionMenuItemView.l;
                // Opens the item first, then reports forwarding as started only if a popup now
                // exists and is showing.
                if (invoker != null && invoker.invokeItem(actionMenuItemView.i)) {
                    ShowablePopup popup = getPopup();
                    return popup != null && popup.isShowing();
                }
                return false;
            default:
                ((OverflowButton) view).controller.showOverflowMenu();
                return true;
        }
    }

    @Override // app.core.TouchForwarder
    public boolean onForwardingStopped() {
        switch (mode) {
            case 1:
                ActionMenuController controller = ((OverflowButton) view).controller;
                // While an open is still pending, the menu is left alone and false is returned.
                if (controller.pendingOpen != null) {
                    return false;
                }
                controller.hideOverflowMenu();
                return true;
            default:
                return super.onForwardingStopped();
        }
    }

    /**
     * Here the superclass gets anchor while view keeps button, so touches on anchor drive the
     * button's controller.
     */
    public ActionMenuItemHelper(OverflowButton button, OverflowButton anchor) {
        super(anchor);
        mode = 1;
        view = button;
    }
}
