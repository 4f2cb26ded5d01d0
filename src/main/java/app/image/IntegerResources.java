/*
 * Holds one int constant, assigned in a static initializer rather than inline.
 */
package app.image;

public abstract class IntegerResources {

    public static final int default_color_choice_values;

    static {
        default_color_choice_values = 2130903064;
    }
}
