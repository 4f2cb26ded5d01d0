package app.resources2;

import com.garreno.teltalio.R;

/** The plurals of the meter screens. */
public abstract class PluralsRes {
    public static final int issues = R.plurals.issues;
}
