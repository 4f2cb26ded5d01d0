/*
 * Displays a grid of photo tiles from a list of image Uris. At construction it keeps only the Uris
 * whose path names an existing regular file. Each tile loads through the shared image loader,
 * which shows a placeholder drawable while loading, on failure, or for an empty Uri. scaleBitmap
 * is a standalone helper that stretches a bitmap to an exact size.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PhotoGridAdapter extends BaseAdapter {

	/**
	 * Public and replaceable; any new list must hold Uri objects, because reads cast each element.
	 */
	public List photos = new ArrayList<>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Context context;
	
	DisplayImageOptions displayOptions;

	public PhotoGridAdapter(Context context, List photos) {
		this.context = context;
    	// RGB_565 uses less memory per pixel than ARGB_8888 but drops alpha; images are also
    	// cached in memory, and their EXIF orientation is applied.
    	displayOptions = new DisplayImageOptions.Builder()
    		.showImageForEmptyUri(R.drawable.empty_photo)
            .showImageOnFail(R.drawable.empty_photo)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(true)
            .considerExifParams(true)
            .showImageOnLoading(R.drawable.empty_photo)
            .build();
		this.photos = filterExistingFiles(photos);
	}
	
	public static Bitmap scaleBitmap( Bitmap input, int height, int width ){
		int origWidth = input.getWidth();
		int origHeight = input.getHeight();
		int newWidth = width;
		int newHeight = height;
		// Scales each axis independently, so the aspect ratio is not kept: a 200x100 input with
		// height 100 and width 100 gives factors 0.5 and 1.0 and a 100x100 result. Height comes
		// before width in the parameters.
		float scaleWidth = ((float) newWidth) / origWidth;
		float scaleHeight = ((float) newHeight) / origHeight;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(input, 0, 0, origWidth, origHeight, matrix, false);
		return resizedBitmap;
	}
	
	private List filterExistingFiles(List files){
		List existingFiles = new ArrayList<>();
		Iterator iter = files.iterator();
		while (iter.hasNext()){
			Uri imgUri = (Uri) iter.next();
			File f = new File(imgUri.getPath());
			if (f.exists() && !f.isDirectory()){
				existingFiles.add(imgUri);
			}
		}
		return existingFiles;
	}
	
	@Override
    public Uri getItem(int position) {
        return (Uri)photos.get(position);
    }

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null){
			LayoutInflater inflater = 
				(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.image_tile, parent, false);
		}
		Uri imgUri = (Uri) photos.get(position);
		ImageView iv = (ImageView) convertView.findViewById(R.id.image_tile);
		imageLoader.displayImage(imgUri.toString(), iv, displayOptions);
		return convertView;
	}
}
