/*
 * Re-exports styleable arrays and attribute indices from the generated R class for code outside
 * the app package: each int[] lists the attribute ids of one custom view, and each int is an index
 * into that array.
 */
package resources;

import com.garreno.teltalio.R;

/** The custom attributes of the meter configuration views and the asset search spinners. */
public abstract class StyleableResourceIds {
    public static final int[] AccessLevelsConfigurationView = R.styleable.AccessLevelsConfigurationView;
    public static final int AccessLevelsConfigurationView_authentication_only = R.styleable.AccessLevelsConfigurationView_authentication_only;
    public static final int[] MeterConfigurationView = R.styleable.MeterConfigurationView;
    public static final int MeterConfigurationView_can_configure_baud_rate = R.styleable.MeterConfigurationView_can_configure_baud_rate;
    /**
     * Despite its name, this holds the CustomAssetSpinnerLayout attribute array.
     */
    public static final int[] loadFromSharedPreferences = R.styleable.CustomAssetSpinnerLayout;
}
