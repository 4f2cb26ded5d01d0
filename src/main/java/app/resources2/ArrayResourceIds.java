/*
 * Holds fifteen fixed int values under public static names that other code reads as
 * ArrayResourceIds.name: four are literal compile-time constants and eleven are blank finals set
 * once by the static block. The values rise in declaration order, so each name has its own number.
 */
package app.resources2;

public abstract class ArrayResourceIds {

    public final static int baud_rates;
    public final static int clock_formats;
    public final static int communication_direction;
    public final static int custom_static_default = 2130903061;
    public final static int default_mbus_value;
    public final static int level_2_static_default = 2130903092;
    public final static int level_G_static_default = 2130903093;
    public final static int mechanism_names;
    public final static int medium_types;
    public final static int meter_access_levels = 2130903098;
    public final static int n_a;
    public final static int port_names;
    public final static int port_types;
    public final static int reading_period;
    public final static int units;

    static {
        // Each of the eleven blank finals must be assigned exactly once here, or the class fails
        // to compile.
        baud_rates = 2130903052;
        clock_formats = 2130903055;
        communication_direction = 2130903056;
        default_mbus_value = 2130903065;
        mechanism_names = 2130903096;
        medium_types = 2130903097;
        n_a = 2130903099;
        port_names = 2130903103;
        port_types = 2130903104;
        reading_period = 2130903115;
        units = 2130903127;
    }
}
