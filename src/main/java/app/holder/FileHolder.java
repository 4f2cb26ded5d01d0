/*
 * A list row for one file: bind keeps a File built from the given path, shows the name passed
 * through StringUtils.baseName and sets the theme's selectable background as the foreground, and a
 * click on the row hands the kept File to the listener given at construction.
 */
package app.holder;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.filter.FileSelectListener;

import com.garreno.teltalio.R;
import com.garreno.teltalio.utils.StringUtils;

import java.io.File;

public class FileHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final TextView nameView;
    private File file;
    private final FileSelectListener listener;

    public FileHolder(@NonNull View itemView, FileSelectListener listener) {
        super(itemView);
        this.listener = listener;
        itemView.setOnClickListener(this);
        nameView = itemView.findViewById(R.id.fileNameTextView);
    }

    private void applyRipple() {
        try {
            TypedValue outValue = new TypedValue();
            nameView.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            nameView.setForeground(
                    ResourcesCompat.getDrawable(nameView.getResources(), outValue.resourceId, nameView.getContext().getTheme())
            );
        } catch (Exception ex) {
            // A failure to resolve or load the ripple is only logged; the row still shows its name
            // and stays clickable.
            ex.printStackTrace();
        }
    }

    public void bind(String fileName, String fileUri) {
        file = new File(fileUri);
        nameView.setText(StringUtils.baseName(fileName));
        applyRipple();
    }

    @Override
    public void onClick(View v) {
        // Before bind runs, file is still null, so a click at that point passes null to the
        // listener.
        listener.onFileSelected(file);
    }
}
