/*
 * ViewPager whose swiping can be switched off. While pagingLocked is true, both touch handlers
 * return false without calling ViewPager, so drags are neither intercepted nor allowed to change
 * the page.
 */
package com.calvivel.bistrozaim.ui.searchSpinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    private Boolean pagingLocked = false;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomViewPager(Context context) {
        super(context);
    }

    /**
     * locked must not be null, since both touch handlers unbox it on every event.
     */
    public void setPagingLocked(Boolean locked) {
        pagingLocked = locked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if ( ! pagingLocked) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if ( ! pagingLocked) {
            return super.onTouchEvent(event);
        }
        return false;
    }
}
