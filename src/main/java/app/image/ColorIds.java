package app.image;

import com.garreno.teltalio.R;

/**
 * Colour resource ids of the drawing screens, by name.
 */
public abstract class ColorIds {
    public static final int white = R.color.white;
    public static final int accent = R.color.accent;
}
