package com.galrodor.resortnavigator.helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swipe between pages can be turned off, for pages that use drag gestures of
 * their own (maps) or that should only change through their tabs. setCurrentItem still works.
 */
public class LockableViewPager extends ViewPager {
    /**
     * Starts unlocked, so the pager swipes like a plain ViewPager until setSwipeable(false) is
     * called.
     */
    private boolean swipeable = true;

    public LockableViewPager(Context context) {
        super(context);
    }

    public LockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }

    /**
     * While locked the pager takes no touches, so they all go to the page's own views.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeable && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Refusing interception as well keeps the pager from taking over a horizontal drag that
        // began on a child view.
        return swipeable && super.onInterceptTouchEvent(ev);
    }
}
