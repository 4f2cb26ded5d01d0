/*
 * Draws a fast-scroll index over a ListView: a strip of section labels near the right edge and,
 * while dragging, a large bubble with the selected label; touches in the strip jump the list
 * through the adapter's SectionIndexer. A state number drives it: 0 hidden, 1 fading in, 2 held
 * visible, 3 a 3-second hold then fading out. The Handler performs one animation step per message,
 * changing scrollProgress, invalidating the list and reposting itself 10 ms later. bounds is only
 * set in onSizeChanged, which must run before draw or touch handling.
 */
package com.garreno.teltalio.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

public class SectionIndexOverlay {

    private int state = 0;
    /**
     * Opacity factor from 0 to 1 for the strip background and labels.
     */
    private float scrollProgress;
    private int selectedIndex = -1;
    private int viewHeight;
    private int viewWidth;

    private float density;
    private float scaledDensity;
    private float indexWidth;
    private float padding;
    private float bubblePadding;


    private RectF bounds;

    private boolean dragging = false; 

    private ListView listView = null;
    private SectionIndexer sectionIndexer = null;
    private String[] sections = null;

    public SectionIndexOverlay(Context context, ListView lv) {
        density = context.getResources().getDisplayMetrics().density;
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;

        listView = lv;
        setAdapter(listView.getAdapter());

        // Sizes are in dp; at density 2 the strip is 40 px wide with 20 px padding.
        indexWidth = 20 * density;
        padding = 10 * density;
        bubblePadding = 5 * density;
    }

    private boolean hitTest(float x, float y) {
        // Accepts any x from the strip's left edge rightward, including the padding margin beyond
        // it.
        return x >= bounds.left && y >= bounds.top && y <= bounds.top + bounds.height();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(state) {
                case 1:
                    // Eases 20% of the remaining distance toward 1 per frame: 0.2, 0.36, 0.488 and
                    // so on, passing 0.9 on the eleventh frame.
                    scrollProgress += (1 - scrollProgress) * 0.2;

                    if(scrollProgress > 0.9) {
                        scrollProgress = 1.0f;
                        setState( 2 );
                    }
                    listView.invalidate();
                    // Runs after the switch to state 2 as well, so one more frame arrives and
                    // moves the overlay on to state 3.
                    scheduleFrame( 10 );
                    break;
                case 2:
                    setState( 3 );
                    break;
                case 3:

                    // Shrinks by 20% per frame, 1, 0.8, 0.64 and so on, dropping below 0.1 on the
                    // eleventh frame.
                    scrollProgress -= (scrollProgress) * 0.2;

                    if(scrollProgress < .1) {
                        scrollProgress = 0.0f;
                        setState( 0 );
                    }
                    listView.invalidate();
                    scheduleFrame( 10 );
                    break;
            }
        }

    };

    private void scheduleFrame(long t) {
        // Removing first keeps at most one pending frame message.
        handler.removeMessages( 0 );
        handler.sendEmptyMessageAtTime( 0, SystemClock.uptimeMillis() + t );
    }

    private int sectionForY(float y) {
        if(sections == null || sections.length == 0) {
            return 0;
        }
        if(y < bounds.top + padding) {
            return 0;
        } else if(y >= bounds.top + bounds.height() - padding) {
            return sections.length - 1;
        } else {
            // Divides the padded height into equal slots; with top 20, height 520, padding 20 and
            // 26 sections each slot is about 18.46, so y=100 gives (100-40)/18.46, index 3.
            return (int)((y - bounds.top - padding) / ((bounds.height() - (padding * 2)) / sections.length));
        }
    }

    private void setState(int newState) {
        if(newState < 0 || newState > 3) {
            return;
        }

        // Entering 1 restarts from transparent at once, entering 3 shows fully opaque and waits
        // 3000 ms before fading, and 0 and 2 cancel any pending frame.
        state = newState;
        switch(state){
            case 0:
                handler.removeMessages( 0 );
                break;
            case 1:
                scrollProgress = 0.0f;
                scheduleFrame( 0 );
                break;
            case 2:
                handler.removeMessages( 0 );
                break;
            case 3:
                scrollProgress = 1.0f;
                scheduleFrame( 3000 );
                break;

        }
    }

    public void draw(Canvas canvas) {
        if(state == 0) {
            return;
        }

        Paint backgroundPaint = new Paint();
        backgroundPaint.setColor( Color.BLACK );
        // Background and label alpha follow scrollProgress, so both fade with the animation.
        backgroundPaint.setAlpha( (int)(64 * scrollProgress) );
        backgroundPaint.setAntiAlias( true );
        canvas.drawRoundRect( bounds, 5 * density, 5 * density, backgroundPaint );

        if(sections == null || sections.length <= 0) {
            return;
        }

        if(selectedIndex >= 0) {
            Paint selectedBackground = new Paint();
            selectedBackground.setColor( Color.BLACK );
            selectedBackground.setAlpha( 96 );
            selectedBackground.setAntiAlias( true );
            selectedBackground.setShadowLayer( 3, 0, 0, Color.argb( 64, 0, 0, 0 ) );

            Paint selectedText = new Paint();
            selectedText.setColor( Color.WHITE );
            selectedText.setAntiAlias( true );
            selectedText.setTextSize( 50 * scaledDensity );

            float selTextSize = selectedText.measureText( sections[selectedIndex] );
            // Both sides come from the text's line height plus bubblePadding twice, so the bubble
            // is square and centered in the view; the label is centered horizontally by its
            // measured width.
            float selW = ( bubblePadding * 2 ) + selectedText.descent() - selectedText.ascent();
            float selH = selectedText.descent() - selectedText.ascent() + ( bubblePadding * 2 );
            RectF selectedBounds = new RectF(
                    (viewWidth - selW) / 2,
                    (viewHeight - selH) / 2,
                    (viewWidth - selW) / 2 + selW,
                    (viewHeight - selH) / 2 + selH );


            canvas.drawRoundRect( selectedBounds, 5 * density, 5 * density, selectedBackground );
            canvas.drawText(
                    sections[selectedIndex],
                    selectedBounds.left  + ( ( selW - selTextSize ) / 2) - 1,
                    selectedBounds.top + bubblePadding - selectedText.ascent() + 1,
                    selectedText
            );

        }

        Paint indexPaint = new Paint();
        indexPaint.setColor( Color.WHITE );
        indexPaint.setAlpha( (int) ( 255 * scrollProgress) );
        indexPaint.setAntiAlias( true );
        indexPaint.setTextSize( 12 * scaledDensity );

        float sectionHeight = (bounds.height() - (2 * padding)) / sections.length;
        // Centers each label's line height within its slot; subtracting ascent turns that top edge
        // into a baseline.
        float paddingTop = (sectionHeight - (indexPaint.descent() - indexPaint.ascent())) / 2;
        for(int i = 0; i < sections.length; i++) {
            float paddingLeft = (indexWidth - indexPaint.measureText( sections[i] )) / 2;
            canvas.drawText(
                    sections[i],
                    bounds.left + paddingLeft,
                    bounds.top + (padding) + (i * sectionHeight) + paddingTop - indexPaint.ascent(),
                    indexPaint
            );
        }
    }

    public void startFadeOut() {
        // Acts only while held visible; hidden, fading-in or fading-out states are left alone.
        if(state == 2) {
            setState( 3 );
        }
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
        // The strip is indexWidth wide, padding in from the right, top and bottom; at width 720
        // and density 2 it spans x 660 to 700.
        bounds = new RectF(
                viewWidth - padding - indexWidth,
                padding,
                viewWidth - padding,
                viewHeight - padding
        );
    }

    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;


        switch(ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                // A press is claimed only while the overlay is visible and inside the strip; state
                // 2 keeps it visible for the whole drag.
                if( state != 0 && hitTest( ev.getX(), ev.getY() ) ) {
                    handled = true;
                    setState( 2 );
                    dragging = true;
                    selectedIndex = sectionForY( ev.getY() );
                    if(sectionIndexer != null) {
                        listView.setSelection( sectionIndexer.getPositionForSection( selectedIndex ) );
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if(dragging) {
                    dragging = false;
                    selectedIndex = -1;
                }
                // Leaving state 2 on release starts the 3-second hold and fade-out.
                if(state == 2) {
                    setState( 3 );
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(dragging) {
                    // While dragging every move is consumed, but the selection only follows moves
                    // inside the strip.
                    handled = true;
                    if(hitTest( ev.getX(), ev.getY() ) && sectionIndexer != null) {
                        selectedIndex = sectionForY( ev.getY() );
                        listView.setSelection( sectionIndexer.getPositionForSection( selectedIndex ) );
                    }
                }
                break;
        }

        return handled;
    }

    public void setAdapter(Adapter adapter) {
        if(adapter instanceof SectionIndexer) {
            sectionIndexer = (SectionIndexer)adapter;
            // Adapters that are not a SectionIndexer keep the previous sections; getSections must
            // return a real String[] array or this cast throws.
            sections = (String[])sectionIndexer.getSections();
        }
    }

    public void showOverlay() {
        // From hidden this starts the fade-in; during the hold or fade-out it restarts full
        // opacity and the 3-second hold; in other states it does nothing.
        if(state == 0) {
            setState(1);
        } else if(state == 3) {
            setState(3);
        }
    }

}
