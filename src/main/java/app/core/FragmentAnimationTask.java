/*
 * Runs one of two transition steps against a held androidx.fragment.app.g object and a container,
 * returning NoResult.INSTANCE either way. Which step runs is fixed at construction: the two
 * constructors take the same arguments in a different order and set mode 0 or 1. Mode 0 starts a
 * transition. Mode 1 either animates back to the start or completes the animation at once,
 * depending on the entries in field c.
 */
package app.core;

import android.util.Log;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

public final class FragmentAnimationTask extends InitializerFn implements ResultProvider {
    public final int mode;
    public final androidx.fragment.app.g fragment;
    public final ViewGroup container;
    public final Object transition;

    /**
     * Container before transition selects mode 0.
     */
    public FragmentAnimationTask(androidx.fragment.app.g effect, ViewGroup viewGroup, Object obj) {
        super(0);
        this.mode = 0;
        this.fragment = effect;
        this.transition = obj;
        this.container = viewGroup;
    }

    /**
     * Transition before container selects mode 1.
     */
    public FragmentAnimationTask(androidx.fragment.app.g effect, Object obj, ViewGroup viewGroup) {
        super(0);
        this.mode = 1;
        this.fragment = effect;
        this.container = viewGroup;
        this.transition = obj;
    }

    @Override
    public final Object invoke() {
        NoResult result = NoResult.INSTANCE;
        switch (this.mode) {
            case 0:
                this.fragment.f.beginTransition(this.container, this.transition);
                return result;
            default:
                androidx.fragment.app.g effect = this.fragment;
                ArrayList arrayList = effect.c;
                TransitionImpl transitionImpl = effect.f;
                // An empty list goes straight to animating back to the start using field q, which
                // must be non-null.
                if (arrayList.isEmpty()) {
                    // Level 2 is Log.VERBOSE, so these messages appear only when verbose logging
                    // is enabled for the tag.
                    if (Log.isLoggable("FragmentManager", 2)) {
                        Log.v("FragmentManager", "Animating to start");
                    }
                    Object obj = effect.q;
                    CalendarUtils.checkNotNull(obj);
                    transitionImpl.animateToStart(obj, new IndexedPairAction(9, effect, this.container));
                } else {
                    Iterator it = arrayList.iterator();
                    while (true) {
                        if (it.hasNext()) {
                            // The first entry whose operation flag g is false ends the scan: an
                            // end listener is set on the first entry's operation target with a
                            // fresh signal, and that signal is cancelled right away.
                            if (!((TransitionInfo) it.next()).operation.g) {
                                if (Log.isLoggable("FragmentManager", 2)) {
                                    Log.v("FragmentManager", "Completing animating immediately");
                                }
                                CancelSignal signal = new CancelSignal();
                                androidx.fragment.app.o targetFragment = ((TransitionInfo) effect.c.get(0)).operation.c;
                                IndexedAction onEnd = new IndexedAction(effect, 7);
                                transitionImpl.setTransitionEndListener(targetFragment, this.transition, signal, onEnd);
                                signal.cancel();
                                break;
                            }
                        } else {
                            // Reached only when every entry has flag g set; this then behaves like
                            // the empty-list case.
                            if (Log.isLoggable("FragmentManager", 2)) {
                                Log.v("FragmentManager", "Animating to start");
                            }
                            Object obj2 = effect.q;
                            CalendarUtils.checkNotNull(obj2);
                            transitionImpl.animateToStart(obj2, new IndexedPairAction(9, effect, this.container));
                            break;
                        }
                    }
                }
                return result;
        }
    }
}
