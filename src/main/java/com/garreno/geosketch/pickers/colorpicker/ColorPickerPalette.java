/*
 * Grid of color swatches built from an int array. Tapping a swatch passes the array's color at the
 * tapped position to the listener installed through configure.
 */
package com.garreno.geosketch.pickers.colorpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import listeners.ColorSelectionListener;

import app.colorpicker.SwatchAdapter;

public class ColorPickerPalette extends GridView {

    public ColorSelectionListener colorListener;

    private Context context;
    private int selectedColor;

    public ColorPickerPalette(Context context) {
        super(context);

    this.context = context;

    }

    public ColorPickerPalette(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * A null array leaves the current adapter and click handler as they were. The listener must be
     * set before a swatch is tapped, because the handler calls it without a null check.
     */
    public void setColors(final int[] colors, int swatchDimension) {

        if (colors == null) {
            return;
        }

        SwatchAdapter adapter = new SwatchAdapter(context, colors);
        this.setAdapter(adapter);

        this.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView parent, View v, int position, long id) {

                colorListener.onColorSelected(colors[position]);

            }

        });

    }

    public void configure(int selectedColor, ColorSelectionListener colorListener) {

        this.selectedColor = selectedColor;
        this.colorListener = colorListener;

    }

}
