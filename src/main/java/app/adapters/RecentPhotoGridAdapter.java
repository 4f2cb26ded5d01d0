/*
 * Shows up to four image files as tiles and loads each through the Universal Image Loader
 * singleton. The constructor builds the display options and filters the given Uris down to files
 * that exist. getView then passes each tile's Uri and those options to the loader.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garreno.teltalio.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecentPhotoGridAdapter extends BaseAdapter {

    private Context context;

    public List photos = new ArrayList();
    protected com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

    public RecentPhotoGridAdapter(Context context, List newPhotos) {
        this.context = context;
        // The empty Uri, failure and loading states all show the same empty_photo placeholder.
        // RGB_565 uses two bytes per pixel, and nothing is cached in memory or on disk, so each
        // bind decodes the file again.
        displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.empty_photo)
                .showImageOnFail(R.drawable.empty_photo)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .showImageOnLoading(R.drawable.empty_photo).build();
        photos = filterExistingPhotos(newPhotos);
    }

    com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;

    /**
     * Keeps Uris whose path is an existing regular file, then only the last four in list order.
     * For example, six valid Uris leave those at indexes 2 to 5.
     */
    private List filterExistingPhotos(List newPhotos) {
        List current = new ArrayList();
        Iterator it = newPhotos.iterator();
        while(it.hasNext()) {
            Uri uri = (Uri)it.next();
            File f = new File(uri.getPath());
            if(f.exists() && !f.isDirectory())
                current.add(uri);
        }
        if(current.size() > 4){
            current = current.subList((current.size() - 4),current.size());
        }
        return current;
    }


    @Override
    public Uri getItem(int i) {
        return (Uri) photos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions double as ids, so an id does not stay with a photo when the list changes.
        return i;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.image_tile, parent, false);
        }
        Uri uri = (Uri) photos.get(position);
        ImageView iv = (ImageView) view.findViewById(R.id.image_tile);
        // The loader fetches by the Uri's string form and fills the tile asynchronously, showing
        // the placeholder until then.
        imageLoader.displayImage(uri.toString(), iv, displayOptions);
        return view;
    }
}
