/*
 * Builds a currency picker from an array resource whose entries each point to another typed array.
 * For each inner array, element 1 is taken as the currency code and stored in values. The label
 * formatted from R.string.currency_label with element 2 and that code is stored in labels at the
 * same index. getItem and getView show labels, while getCodeAt and indexOfCode translate between
 * positions and codes through values.
 */
package app.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garreno.teltalio.R;

import java.util.ArrayList;
import java.util.List;

public class CurrencyAdapter extends ArrayAdapter {
    private List labels;
    private List values;
    private Context context;

    public CurrencyAdapter(Context context, int arrayId) {
        super(context, android.R.layout.simple_dropdown_item_1line);

        labels = new ArrayList();
        values = new ArrayList();
        this.context = context;

        // Each inner array is recycled before the next one is obtained, and the last one plus the
        // outer array after the loop, so every TypedArray is released once.
        TypedArray arrayArray = context.getResources().obtainTypedArray(arrayId);

        int len = arrayArray.length();
        TypedArray countryArray = null;
        for (int i = 0; i < len; i++) {
            // An entry that is not a resource reference gives -1 and aborts construction.
            int id = arrayArray.getResourceId(i, -1);
            if (id == -1) {
                throw new IllegalStateException("R.array.countries_array_of_arrays is not valid");
            }
            if (countryArray != null) {
                countryArray.recycle();
            }
            countryArray = context.getResources().obtainTypedArray(id);

            String code = countryArray.getString(1);
            labels.add(context.getString(R.string.currency_label, countryArray.getString(2), code));
            values.add(code);
        }

        if (countryArray != null) {
            countryArray.recycle();
        }
        arrayArray.recycle();
    }

    public String getCodeAt(int index){
        return (String) values.get(index);
    }

    public int indexOfCode(String country){
        // Returns -1 when the code is absent, as List.indexOf does.
        return values.indexOf(country);
    }

    @Override
    public String getItem(int position) {
        return (String) labels.get(position);
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // If no inflater is available and no row was passed in, null is returned.
            if (inflater != null)
            {
                convertView = inflater.inflate(R.layout.simple_list_item_highlight, parent, false);
            }
        }

        if (convertView != null) {
            String txt = (String) labels.get(position);
            if (txt != null) {
                TextView label = (TextView) convertView.findViewById(android.R.id.text1);
                label.setText(txt);
            }
        }

        return convertView;
    }
}
