/*
 * The tree listeners are registered on the observer current at attach time and removed on detach.
 * The stored observer therefore doubles as the attached flag that checkViewability reads. Each
 * check compares the visible rectangle against the view's full area.
 */
package com.pelvatix.ads.support.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the share of a view's area that is visible on screen. It is checked again whenever the
 * view tree lays out, scrolls or draws, and when the view is attached or detached; the listener
 * hears only when the view crosses the minimum percent, starting from not viewable.
 */
public class ViewabilityWatcher implements View.OnAttachStateChangeListener, ViewTreeObserver.OnGlobalLayoutListener,
        ViewTreeObserver.OnScrollChangedListener, ViewTreeObserver.OnPreDrawListener {

    public interface ViewabilityListener {
        void onViewableChanged(boolean viewable);
    }

    private final Rect visibleRect = new Rect();
    private final View view;
    private final ViewabilityListener listener;
    private ViewTreeObserver observer;
    /**
     * Defaults to 0, which makes any visible view with a nonzero area count as viewable.
     */
    private int minViewabilityPercent;
    private boolean viewable;

    public ViewabilityWatcher(View view, ViewabilityListener listener) {
        this.view = view;
        this.listener = listener;
    }

    public void setMinViewabilityPercent(int minViewabilityPercent) {
        this.minViewabilityPercent = minViewabilityPercent;
    }

    public void startWatching() {
        // The attach callback is called directly when the view is already attached, since that
        // callback fires only on later attaches.
        view.addOnAttachStateChangeListener(this);
        if (view.isAttachedToWindow()) {
            onViewAttachedToWindow(view);
        }
    }

    public void stopWatching() {
        view.removeOnAttachStateChangeListener(this);
        removeTreeListeners();
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // Listeners on any earlier observer are removed first, so a reattach never leaves this
        // registered twice or left on a stale tree.
        removeTreeListeners();
        observer = v.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(this);
        observer.addOnScrollChangedListener(this);
        observer.addOnPreDrawListener(this);
        checkViewability();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        removeTreeListeners();
        // This check runs after observer is cleared, so it always reports not viewable.
        checkViewability();
    }

    @Override
    public void onGlobalLayout() {
        checkViewability();
    }

    @Override
    public void onScrollChanged() {
        checkViewability();
    }

    @Override
    public boolean onPreDraw() {
        checkViewability();
        // Returning true lets the draw go ahead; this listener only observes.
        return true;
    }

    private void removeTreeListeners() {
        // A dead observer can no longer accept removals, so only a live one is cleaned up; in both
        // cases the reference is dropped.
        if (observer != null && observer.isAlive()) {
            observer.removeOnGlobalLayoutListener(this);
            observer.removeOnScrollChangedListener(this);
            observer.removeOnPreDrawListener(this);
        }
        observer = null;
    }

    private void checkViewability() {
        // Not viewable while detached: observer is null then.
        long area = (long) view.getWidth() * view.getHeight();
        boolean nowViewable = observer != null && area > 0 && view.isShown() && view.getGlobalVisibleRect(visibleRect)
                && 100L * visibleRect.width() * visibleRect.height() >= minViewabilityPercent * area;
        if (nowViewable != viewable) {
            viewable = nowViewable;
            listener.onViewableChanged(nowViewable);
        }
    }
}
