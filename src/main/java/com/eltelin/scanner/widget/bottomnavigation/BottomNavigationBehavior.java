/*
 * A CoordinatorLayout behavior that slides the bottom bar out of view when content scrolls down
 * and back in when it scrolls up. Only vertical nested scrolls are accepted. Each pre-scroll
 * records the bar as the anchor and posts a show (1) or hide (2) message through a MessageHandler.
 * Every message uses the same what, so posting one cancels any pending one, and only the last
 * direction within the delay is animated.
 */
package com.eltelin.scanner.widget.bottomnavigation;

import android.os.Message;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;

import com.eltelin.scanner.action.MessageHandler;

public class BottomNavigationBehavior extends CoordinatorLayout.Behavior<View> {
    private float shownY = Float.NaN, hiddenY = Float.NaN;
    private View anchorView;
    private boolean animating = false;
    private MessageHandler handler;
    /**
     * Static, so the 50 ms delay between a scroll and its animation is shared by every instance.
     */
    private static long delayMillis = 50;

    @Override
    public void onNestedPreScroll(CoordinatorLayout parent, View child, View target, int dx, int dy, int[] consumed, int type) {
        anchorView = child;
        if (isScrollLocked(dy, target))
            return;
        handleScroll(dy);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        return nestedScrollAxes == View.SCROLL_AXIS_VERTICAL;
    }

    /**
     * Used by BottomNavigation with no delay. Before the first scroll there is no anchor, so the
     * message is ignored.
     */
    void show(long delayMillis) {
        scheduleAnimation(1, delayMillis);
    }

    private void scheduleAnimation(int action, long delay) {
        if (handler == null) {
            handler = new MessageHandler(messageCallback);
        }
        Message msg = Message.obtain();
        msg.what = 0;
        msg.arg1 = action;
        // Replaces any pending show or hide, so quick direction changes result in a single
        // animation.
        handler.removeMessages(msg.what);
        handler.sendMessageDelayed(msg, delay);
    }

    private void handleScroll(int dy) {
        // The bar's place is read the first time it scrolls: shown where it stands, hidden below
        // it by its own height.
        if (Float.isNaN(shownY)) {
            // For example, a bar at y 1800 that is 150 px tall gets hiddenY 1950, just below where
            // it started.
            shownY = anchorView.getY();
            hiddenY = shownY + anchorView.getHeight();
        }
        // A positive dy means the content scrolls down, so the bar hides; a zero dy schedules
        // nothing.
        if (dy > 0) {
            scheduleAnimation(2, delayMillis);
        } else if (dy < 0) {
            scheduleAnimation(1, delayMillis);
        }
    }

    private boolean isScrollLocked(int dy, View target) {
        return false;
    }

    private MessageHandler.Callback messageCallback = new MessageHandler.Callback() {
        @Override
        public void onMessage(Message msg) {
            if (anchorView == null)
                return;
            animating = true;
            if (msg.arg1 == 1) {
                anchorView.animate().y(shownY).withLayer();
            } else if (msg.arg1 == 2) {
                anchorView.animate().y(hiddenY).withLayer();
            }
        }
    };
}
