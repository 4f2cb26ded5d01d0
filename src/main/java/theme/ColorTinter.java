/*
 * Colors toolbars, app bars, tab strips, spinners and text views for a chosen background color. It
 * picks dark or light foreground colors by checking whether that color exactly matches one of two
 * colors treated as neutral. tintViews is the entry point, and tintView dispatches each non-null
 * view by type to a private helper. Five colors are resolved from resources once, at construction,
 * and shared by all calls.
 */
package theme;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.garreno.teltalio.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class ColorTinter {
    private int currentColor;
    private final Context context;
    private final int jobYellow;
    private final int black;
    private final int lightGrey;
    private final int grey;
    private final int white;

    public ColorTinter(Context context) {
        this.context = context;
        // ResourcesCompat.getColor is passed a null theme, so these colors resolve without theme
        // attributes.
        this.jobYellow = ResourcesCompat.getColor(context.getResources(), R.color.job_yellow, null);
        this.black = ResourcesCompat.getColor(context.getResources(), R.color.black, null);
        this.lightGrey = ResourcesCompat.getColor(context.getResources(), R.color.light_grey, null);
        this.grey = ResourcesCompat.getColor(context.getResources(), R.color.grey, null);
        this.white = ResourcesCompat.getColor(context.getResources(), R.color.white, null);
    }

    private void tintAppBar(AppBarLayout view, int color) {
        view.setBackgroundColor(color);
    }

    private void tintSpinner(Spinner view, int color) {
        view.setBackgroundColor(color);
        Drawable background = view.getPopupBackground();
        // SRC_IN keeps the popup drawable's shape and alpha but replaces its pixels with the given
        // color.
        background.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        view.setPopupBackgroundDrawable(background);
        view.setBackgroundColor(color);
    }

    private void tintTabs(TabLayout view, int color) {
        if (isNeutralColor(color)) {
            // Neutral backgrounds get grey unselected text with a black indicator; all other
            // backgrounds get light grey text with a white indicator.
            applyTabColors(view, color, grey, black);
        } else {
            applyTabColors(view, color, lightGrey, white);
        }
    }

    private void applyTabColors(TabLayout tabLayout, int backgroundColor, int textColor, int indicatorColor) {
        tabLayout.setBackgroundColor(backgroundColor);
        // A resolved color of 0 is fully transparent, and when either color is 0 only the
        // background is set; setTabTextColors takes the unselected color first and the selected
        // one second.
        if (textColor != 0 && indicatorColor != 0) {
            tabLayout.setSelectedTabIndicatorColor(indicatorColor);
            tabLayout.setTabTextColors(textColor, indicatorColor);
        }
    }

    private void tintText(TextView view, int color) {
        if (isNeutralColor(color)) {
            view.setTextColor(black);
        } else {
            view.setTextColor(white);
        }
    }

    private void tintToolbar(Toolbar toolbar, int color) {
        toolbar.setBackgroundColor(color);
        if (isNeutralColor(color)) {
            toolbar.setTitleTextColor(black);
        } else {
            toolbar.setTitleTextColor(white);
        }
    }

    private void tintView(View view, int color) {
        // Views matching none of the five types are left unchanged; a TextView subclass with no
        // earlier branch, such as a Button, gets text coloring.
        if (view instanceof Spinner) {
            tintSpinner((Spinner) view, color);
        } else if (view instanceof Toolbar) {
            tintToolbar((Toolbar) view, color);
        } else if (view instanceof AppBarLayout) {
            tintAppBar((AppBarLayout) view, color);
        } else if (view instanceof TabLayout) {
            tintTabs((TabLayout) view, color);
        } else if (view instanceof TextView) {
            tintText((TextView) view, color);
        }
    }

    // Backgrounds on which dark text is used.
    private boolean isNeutralColor(int color) {
        // The comparison is exact on the packed int, so a color that differs from one of these
        // only in alpha is not neutral; for example, tintViews(white, toolbar) gives a white bar
        // with a black title.
        return color == jobYellow || color == white;
    }

    public void tintViews(int color, View... views) {
        this.currentColor = color;
        for (View view : views) {
            // Null entries are skipped, so callers can pass views that may be absent.
            if (view != null) {
                tintView(view, color);
            }
        }
    }

}
