/*
 * A list whose showScroller flag, when false, discards the inherited gesture detector before every
 * touch, so the parent builds a fresh one for each event rather than keeping one through a
 * gesture.
 */
package com.garreno.teltalio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class IndexableListViewOptional extends IndexableListView {

	private boolean showScroller = true;
	
	
	public IndexableListViewOptional(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public IndexableListViewOptional(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndexableListViewOptional(Context context) {
		super(context);
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(!showScroller) {
			gestureDetector = null;
		}
		
		return super.onTouchEvent(ev);
	}
	
	public void setShowScroller(boolean showScroller) {
		this.showScroller = showScroller;
	}

}
