package app.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.image.DrawableResources;
import app.image.DrawingResourceIds;
import app.image.Layouts;

/**
 * Supplies one swatch view per entry of an int array of colors for an adapter view. Each view
 * reuses the recycled view when one is given and tints one of three drawables with its color.
 * Transparent gets its own drawable, white or any color in outlined mode gets a stroked one, and
 * all others get the plain one.
 */
public class SwatchAdapter extends BaseAdapter {
    private Context context;
    private int layoutResId;
    public int[] colors;
    private boolean outlined;

    public SwatchAdapter(Context context, int[] colors, int layoutResId, boolean outlined) {
        this.context = context;
        this.colors = colors;
        this.layoutResId = layoutResId;
        this.outlined = outlined;
    }

    /**
     * Uses the default swatch layout, and outlined stays false.
     */
    public SwatchAdapter(Context context, int[] colors) {
        this.layoutResId = Layouts.calendar_color_picker_swatch;

        this.context = context;
        this.colors = colors;
    }

    /**
     * A position outside the array throws ArrayIndexOutOfBoundsException.
     */
    public Integer getItem(int position) {
        return this.colors[position];
    }

    /**
     * Linear search that returns the first match. An absent color also returns 0, so for colors
     * {red, blue} both red and green give 0.
     */
    public int indexOfColor(int color) {
        int index = 0;
        while (true) {
            int[] colors = this.colors;
            if (index >= colors.length) {
                return 0;
            }
            if (colors[index] == color) {
                return index;
            }
            index++;
        }
    }

    public int getCount() {
        return this.colors.length;
    }


    /**
     * Every item reports id 0.
     */
    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        // Inflates only when there is no recycled view to reuse.
        if (view == null) {
            view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(this.layoutResId, viewGroup, false);
        }
        int color = this.colors[position];
        ImageView imageView = view.findViewById(DrawingResourceIds.color_picker_swatch);
        // Transparent is tested first, so it wins even in outlined mode. White uses the stroked
        // drawable whether or not outlined is set.
        int swatchDrawableId = color == Color.TRANSPARENT ? DrawableResources.calendar_color_picker_swatch_na : (color == Color.WHITE || this.outlined) ? DrawableResources.calendar_color_picker_swatch_stroke : DrawableResources.calendar_color_picker_swatch;
        // The cast assumes the resource is a GradientDrawable.
        GradientDrawable gradientDrawable = (GradientDrawable) ContextCompat.getDrawable(this.context, swatchDrawableId);
        // When no drawable is found, the image is still set to null, which clears the swatch.
        if (gradientDrawable != null) {
            gradientDrawable.setColor(color);
        }
        imageView.setImageDrawable(gradientDrawable);
        return view;
    }
}
