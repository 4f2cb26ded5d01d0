/*
 * Holds one recent-change row and shows both its text and its icon in a single TextView.
 */
package v7;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

import com.garreno.teltalio.R;

public class RecentChangeViewHolder extends RecyclerView.ViewHolder {

    private TextView textView;

    RecentChangeViewHolder(View itemView) {
        super(itemView);
        // The view is looked up once here, so each bind reuses it without searching the row again.
        textView = (TextView) itemView.findViewById(R.id.recentItemTextView);
    }

    public void bind(@DrawableRes int iconId, int textResId) {
        textView.setText(textResId);
        // Puts the icon at the left at its intrinsic size; the zeros mean no drawable on the top,
        // right and bottom.
        textView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
    }
}
