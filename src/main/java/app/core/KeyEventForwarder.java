/*
 * Passes each key event to its host's dispatchKeyEventToSuper and returns whether the host handled
 * it.
 */
package app.core;

import android.view.KeyEvent;

public final class KeyEventForwarder implements KeyEventHandler {
    public final KeyEventHost dispatcher;

    public KeyEventForwarder(KeyEventHost dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final boolean handleKeyEvent(KeyEvent keyEvent) {
        return dispatcher.dispatchKeyEventToSuper(keyEvent);
    }
}
