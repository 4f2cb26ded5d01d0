/*
 * Binds one DiagnosticResult into a list row: the title goes on a checked text view whose check
 * state follows success, the message goes on a second text view, and both turn red on failure or
 * black on success.
 */
package app.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.diagnostics2.DiagnosticResult;

import com.garreno.teltalio.R;

public class CheckableItemHolder extends RecyclerView.ViewHolder {

    public CheckedTextView checkedView;
    public TextView infoView;

    public CheckableItemHolder(@NonNull View itemView) {
        super(itemView);
        checkedView = itemView.findViewById(R.id.checkedTextView);
        infoView = itemView.findViewById(R.id.infoView);
    }

    public void bind(DiagnosticResult item) {
        // A null item leaves the row untouched, so a recycled view keeps whatever text, check
        // state and colours it showed before.
        if (item != null) {
            checkedView.setText(item.getTitle());
            infoView.setText(item.getMessage());
            checkedView.setChecked(item.isSuccess());
            if (!item.isSuccess()){
                checkedView.setTextColor(Color.RED);
                infoView.setTextColor(Color.RED);
            } else {
                checkedView.setTextColor(Color.BLACK);
                infoView.setTextColor(Color.BLACK);
            }
        }
    }

}
