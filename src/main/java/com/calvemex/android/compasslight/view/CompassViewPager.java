/*
 * A ViewPager that ignores user swipes and key paging until setPagingEnabled(true) is called.
 * While paging is off, pages change only from code.
 */
package com.calvemex.android.compasslight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CompassViewPager extends ViewPager {

    /**
     * False after either constructor, so a new pager starts locked.
     */
    private boolean pagingEnabled;

    public CompassViewPager(Context context) {
        super(context);
        this.pagingEnabled = false;
    }

    public CompassViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pagingEnabled = false;
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        // The && stops before calling the superclass while paging is off, so ViewPager never sees
        // the event and the caller is told it was not handled.
        return this.pagingEnabled && super.executeKeyEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.pagingEnabled && super.onTouchEvent(event);
    }

    public void setPagingEnabled(boolean paging) {
        this.pagingEnabled = paging;
    }

}
