/*
 * Fills an ArrayAdapter with the access configurations of a meter configuration and shows each by
 * its access name rather than its toString. This happens both in the closed spinner and in its
 * drop-down, because both views pass through named, which overwrites the text of the row view.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import smartmeter.MeterConfig;
import teltalio.edm.com.smartmeter.hardware.MeterAccessConfiguration;

/** The access configurations of a meter configuration in a spinner, shown by name. */
public class AccessLevelAdapter extends ArrayAdapter<MeterAccessConfiguration> {

    public AccessLevelAdapter(Context context, MeterConfig meterConfig) {
        super(context, android.R.layout.simple_dropdown_item_1line);
        // A null configuration or a null list leaves the spinner empty; the elements come back
        // untyped and are cast one by one.
        if (meterConfig != null && meterConfig.getAccessConfigurations() != null) {
            for (Object configuration : meterConfig.getAccessConfigurations()) {
                add((MeterAccessConfiguration) configuration);
            }
        }
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return named(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return named(position, super.getDropDownView(position, convertView, parent));
    }

    /**
     * The cast relies on the row layout's root being a text view.
     */
    private View named(int position, View view) {
        ((TextView) view).setText(getItem(position).getAccessName());
        return view;
    }
}
