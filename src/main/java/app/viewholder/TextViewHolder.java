/*
 * Shows the "name" string of a JSONObject in the standard text1 view of a list row.
 */
package app.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONException;
import org.json.JSONObject;

public class TextViewHolder extends RecyclerView.ViewHolder {

    protected final TextView textView;

    public TextViewHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(android.R.id.text1);
    }

    /**
     * A missing name throws JSONException to the caller; null data leaves the previous text.
     */
    public void bind(JSONObject data) throws JSONException {
        if (data != null) {
            textView.setText(data.getString("name"));
        }
    }
}
