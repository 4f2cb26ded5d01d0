/*
 * Holds a single named int constant for an attribute identifier.
 */
package app.resources;

public abstract class AttrIds {

    public static final int av_colors = 2130903051;

}
