package app.colorpicker;

import android.content.Context;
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
 * One swatch view per color int in colors.
 */
public class SwatchAdapter extends BaseAdapter {
    private Context context;
    private int layoutResId;
    public int[] colors;
    private boolean outlined;

    public SwatchAdapter(Context context, int[] colors, int i, boolean outlined) {
        this.context = context;
        this.colors = colors;
        this.layoutResId = i;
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

    public Integer getItem(int i) {
        return this.colors[i];
    }

    /**
     * Returns the first matching index. A missing color also returns 0, the same as a match at
     * position 0.
     */
    public int indexOfColor(int i) {
        int i2 = 0;
        while (true) {
            int[] iArr = this.colors;
            if (i2 >= iArr.length) {
                return 0;
            }
            if (iArr[i2] == i) {
                return i2;
            }
            i2++;
        }
    }

    public int getCount() {
        return this.colors.length;
    }


    /**
     * Every item reports id 0.
     */
    public long getItemId(int i) {
        return 0;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        // Reuses the recycled view and inflates only when none is given.
        if (view == null) {
            view = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(this.layoutResId, viewGroup, false);
        }
        int i2 = this.colors[i];
        ImageView imageView = view.findViewById(DrawingResourceIds.color_picker_swatch);
        // Color 0 (fully transparent) gets the "na" drawable. Color -1 (opaque white, 0xFFFFFFFF)
        // or outlined mode gets the stroke drawable. Anything else gets the plain one.
        int i3 = i2 == 0 ? DrawableResources.calendar_color_picker_swatch_na : Integer.valueOf((i2 == -1 || this.outlined) ? DrawableResources.calendar_color_picker_swatch_stroke : DrawableResources.calendar_color_picker_swatch).intValue();
        // The cast requires each chosen drawable resource to be a GradientDrawable.
        GradientDrawable gradientDrawable = (GradientDrawable) ContextCompat.getDrawable(this.context, i3);
        if (gradientDrawable != null) {
            gradientDrawable.setColor(i2);
        }
        imageView.setImageDrawable(gradientDrawable);
        return view;
    }
}
