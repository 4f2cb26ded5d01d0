/*
 * Supplies grid tiles for a list of image Uris, keeping only those whose path names an existing
 * regular file, in their original order. Each position also serves as its item id.
 */
package annotate;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.image.DrawingResourceIds;
import app.image.Layouts;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageTileAdapter extends BaseAdapter {
    public List<Uri> items = new ArrayList<Uri>();
    private Context context;

    public ImageTileAdapter(Context context, List<Uri> items) {
        this.context = context;
        this.items = filterExistingFiles(items);
    }

    /**
     * Duplicates are kept, and a Uri whose file is missing or is a directory is dropped; three
     * Uris with one deleted file yield two items.
     */
    private List<Uri> filterExistingFiles(List<Uri> items) {
        List<Uri> filteredFiles = new ArrayList<Uri>();
        for (Uri uri : items) {
            File potentialFile = new File(uri.getPath());
            if (potentialFile.exists() && !potentialFile.isDirectory()) {
                filteredFiles.add(uri);
            }
        }
        return filteredFiles;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Uri getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // An offered recycled tile is reused as it is; a new one is inflated only when none is
        // offered.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(Layouts.image_tile, parent, false);
        }

        Uri item = items.get(position);
        ImageView imageView = (ImageView) convertView.findViewById(DrawingResourceIds.image_tile);

        return convertView;
    }
}
