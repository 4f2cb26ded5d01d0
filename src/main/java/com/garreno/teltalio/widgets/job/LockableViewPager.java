/*
 * A ViewPager whose swiping can be allowed in all directions, blocked completely, or blocked in
 * one horizontal direction. Both interception and touch handling pass an event to the pager only
 * when allowsTouch accepts it; otherwise the event is reported as not handled.
 */
package com.garreno.teltalio.widgets.job;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class LockableViewPager extends ViewPager
{
    public enum SwipeDirection {all, left,right, none}

    /**
     * Null until the setter runs, which behaves like all because neither direction check matches.
     */
    private SwipeDirection swipeDirection;
    private float downX;
    public LockableViewPager(Context context) {
        super(context);
    }

    public LockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * In the one-way modes the down event records its x position, and a move is refused when its x
     * change points the blocked way. With right set, a down at 100 and a move at 140 give +40, so
     * the move is refused; other actions pass.
     */
    private boolean allowsTouch(MotionEvent event)
    {
        if(swipeDirection == SwipeDirection.all)
            return true;

        if(swipeDirection == SwipeDirection.none)
            return false;

        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            return true;
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE)
        {
            try
            {
                final float currentX = event.getX();

                if(currentX - downX > 0 && swipeDirection == SwipeDirection.right)
                    return false;

                if(currentX - downX < 0 && swipeDirection == SwipeDirection.left)
                    return false;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        if (allowsTouch(event)) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (allowsTouch(event)) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    public void setAllowedSwipeDirection(SwipeDirection direction)
    {
        swipeDirection = direction;
    }
}
