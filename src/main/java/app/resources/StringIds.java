/*
 * Holds a single named int constant for a string identifier.
 */
package app.resources;

public abstract class StringIds {

    public static final int av_workaround_1min = 2131886082;

}
