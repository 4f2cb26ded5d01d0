/*
 * Shows an HTML string in a text view with tappable links, parsing it with the form of
 * Html.fromHtml suited to the API level.
 */
package app.holder;

import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garreno.teltalio.R;

public class HtmlHolder extends RecyclerView.ViewHolder {
    private final TextView nameView;

    public HtmlHolder(@NonNull View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.fileNameTextView);
    }

    public void bind(String html) {
        // LinkMovementMethod makes link spans in the parsed text respond to taps; without it they
        // render but do nothing.
        nameView.setMovementMethod(LinkMovementMethod.getInstance());
        if (Build.VERSION.SDK_INT >= 24) {
            nameView.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT));
        } else {
            nameView.setText(Html.fromHtml(html));
        }
    }
}
