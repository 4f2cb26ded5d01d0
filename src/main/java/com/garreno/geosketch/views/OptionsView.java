/*
 * Options bar that inflates its own layout of four mode buttons and a color picker icon,
 * highlights the selected mode button with an accent-tinted circle and reports choices to a
 * ColorChangeListener. Clicks map to mode indexes 0 draw, 1 erase, 2 text and 4 line, while the
 * picker icon reports 3 without changing the highlight. setColor redraws the picker icon as a
 * tinted circle under a lens icon. The draw button is highlighted from construction on.
 */
package com.garreno.geosketch.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.image.ColorIds;
import app.image.DrawableResources;
import app.image.DrawingResourceIds;
import app.image.Layouts;

import listeners.ColorChangeListener;

import java.util.ArrayList;

public class OptionsView extends RelativeLayout implements View.OnClickListener {

    /**
     * Holds the four buttons in the order draw, erase, text, line. setBackgroundColors(int)
     * indexes into this order, so 0 to 3 are the only valid values.
     */
    private ArrayList buttons;
    private ColorChangeListener listener;
    private Context context;
    private Drawable circleDrawable;
    private Drawable colorLensIcon;
    private ImageView colorPickerIcon;
    private TextView drawButton;
    private TextView eraseButton;
    private TextView textButton;
    private TextView lineButton;

    public OptionsView(Context context) {

        super(context);
        this.context = context;
        init();

    }

    public OptionsView(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.context = context;
        init();

    }

    @TargetApi(11)
    public OptionsView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        this.context = context;
        init();

    }

    private void init() {

        inflate(context, Layouts.options_bar, this);

        colorPickerIcon = findViewById(DrawingResourceIds.color_picker_icon);

        colorPickerIcon.setOnClickListener(this);


        buttons = new ArrayList();

        drawButton = findViewById(DrawingResourceIds.draw_btn);
        drawButton.setOnClickListener(this);
        buttons.add(drawButton);

        eraseButton = findViewById(DrawingResourceIds.erase_btn);
        eraseButton.setOnClickListener(this);
        buttons.add(eraseButton);

        textButton = findViewById(DrawingResourceIds.text_btn);
        textButton.setOnClickListener(this);
        buttons.add(textButton);

        lineButton = findViewById(DrawingResourceIds.line_btn);
        lineButton.setOnClickListener(this);
        buttons.add(lineButton);

        // Its own copy: a drawable's tint is shared with the selected button's circle unless mutated.
        circleDrawable = getResources().getDrawable(DrawableResources.circle).mutate();
        colorLensIcon = getResources().getDrawable(DrawableResources.ic_action_image_color_lens);

        setBackgroundColors(drawButton);

    }

    /**
     * The chosen button gets the circle background tinted with SRC_IN, which keeps the circle's
     * shape and replaces its colour. Every other button's background is removed with resource 0,
     * so exactly one is highlighted when the button is in the list.
     */
    private void highlightButton(TextView button, int color) {

        for (Object item : buttons) {

            TextView candidate = (TextView)item;

            if (candidate.equals(button)) {

                candidate.setBackgroundResource(DrawableResources.circle);
                candidate.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);

            } else {

                candidate.setBackgroundResource(0);

            }

        }

    }

     /**
      * Highlights first, then notifies. The listener is used without a null check, so callers must
      * ensure one is set, as onClick does. An index outside 0, 1, 2 and 4 still reaches the
      * listener but leaves the highlight unchanged.
      */
     void selectMode(int index) {

        switch (index) {

            case 0:
                setBackgroundColors(drawButton);
                break;

            case 1:
                setBackgroundColors(eraseButton);
                break;

            case 2:
                setBackgroundColors(textButton);
                break;

            case 4:
                setBackgroundColors(lineButton);
                break;

        }

        listener.onModeSelected(index);

    }

    public void onClick(View view) {

        int viewId = view.getId();

        // With no listener set, clicks are ignored entirely, highlight included.
        if (listener != null) {

            if (viewId == DrawingResourceIds.draw_btn) {

                selectMode(0);

            } else if (viewId == DrawingResourceIds.erase_btn) {

                selectMode(1);

            } else if (viewId == DrawingResourceIds.color_picker_icon) {
                listener.onModeSelected(3);

            } else if (viewId == DrawingResourceIds.text_btn) {

                selectMode(2);

            } else if (viewId == DrawingResourceIds.line_btn) {

                selectMode(4);

            }
        }

    }

    public void setBackgroundColors(int buttonId) {

        TextView button = (TextView)buttons.get(buttonId);
        setBackgroundColors(button);

    }

    public void setColor(final int color) {

        if (circleDrawable != null && colorLensIcon != null) {
            circleDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

            // The lens is drawn black on a white circle and white on any other colour. The
            // comparison is against the resolved white resource colour, so only an exact match
            // counts.
            if (color == ContextCompat.getColor(getContext(), ColorIds.white)) {

                colorLensIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);

            } else {

                colorLensIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

            }

            // Circle goes first so it sits under the lens in the layered drawable.
            Drawable[] drawArray = {circleDrawable, colorLensIcon };

            LayerDrawable layerDrawable = new LayerDrawable(drawArray);

            colorPickerIcon.setImageDrawable(layerDrawable);

        }

    }

    public void setOnOptionSelectedListener(ColorChangeListener newListener) {

        listener = newListener;

    }

    private void setBackgroundColors(TextView button) {

        // The highlight colour is always the accent colour, independent of the colour passed to
        // setColor.
        int color = ContextCompat.getColor(context, ColorIds.accent);
        highlightButton(button, color);

    }

}
