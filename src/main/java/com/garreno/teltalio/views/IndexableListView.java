/*
 * A ListView that, when fast scroll is enabled, owns a SectionIndexOverlay and forwards drawing,
 * size changes, adapter changes and touches to it. Touches the overlay does not consume go to a
 * lazily built GestureDetector, which shows the overlay on a fling, and then to the normal list
 * handling. The fast-scroll getter and setter are overridden to use this class's own flag and
 * overlay.
 */
package com.garreno.teltalio.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

public class IndexableListView extends ListView {

    private boolean fastScroll = false;
    private SectionIndexOverlay sectionOverlay = null;


    public IndexableListView(Context context) {
        super(context);
    }

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);        
    }

    public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	// Intercepts every event, so child rows never receive touches directly and all of them
    	// reach onTouchEvent.
    	return true;
    }

    @Override
    public void draw(Canvas canvas) {
        // The overlay is drawn after the list content so it sits on top.
        super.draw(canvas);
        if(sectionOverlay != null) {
            sectionOverlay.draw(canvas);
        }
    }

    @Override
    public boolean isFastScrollEnabled() {
        return fastScroll;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(sectionOverlay != null) {
            sectionOverlay.onSizeChanged(w, h, oldw, oldh);
        }
    }

    /**
     * Protected so a subclass can drop it; it is rebuilt on the next touch the overlay does not
     * consume.
     */
    protected GestureDetector gestureDetector = null;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;  
        
        if(sectionOverlay != null) {
            handled = sectionOverlay.onTouchEvent(ev);
        }
        
        
        // Events the overlay consumes skip both gesture detection and list scrolling.
        if(!handled) {
        	if(gestureDetector == null) {
        		gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener(){
        			@Override
    				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,	float velocityY) {
        				if(sectionOverlay != null) {
        					sectionOverlay.showOverlay();
        				}
    					return super.onFling(e1, e2, velocityX, velocityY);
    				}
        		});
        	}
        	gestureDetector.onTouchEvent(ev);
        	return super.onTouchEvent(ev);
        }
        
        return true;
    }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
        fastScroll = enabled;
        if(enabled) {
            if(sectionOverlay == null) {
                sectionOverlay = new SectionIndexOverlay(getContext(), this);
            }
        } else {

        	if(sectionOverlay != null) {
        		// Dropping the reference means the overlay is no longer drawn or sent events.
        		sectionOverlay.startFadeOut();
        		sectionOverlay = null;
        	}
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if(sectionOverlay != null) {
            sectionOverlay.setAdapter(adapter);
        }
    }

}
