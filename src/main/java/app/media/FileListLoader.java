/*
 * Loads the images of a file's companion directory, or the file alone, with their EXIF data, and
 * posts them as a list of bitmap and EXIF pairs. Image loading is synchronous, so it belongs on a
 * worker thread.
 */
package app.media;

import android.net.Uri;
import android.util.Pair;

import com.nostra13.universalimageloader.core.ImageLoader;

import androidx.lifecycle.MutableLiveData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import imaging.BitmapUtils;
import util.FileNameUtils;
import exif.ExifUtils;

public class FileListLoader implements Runnable {

    private MutableLiveData result;
    private final Uri uri;

    public FileListLoader(Uri uri, MutableLiveData result) {
        this.uri = uri;
        this.result = result;
    }

    @Override
    public void run() {

        ArrayList list = new ArrayList();

        // A URI without a path posts an empty list.
        if (uri.getPath() != null) {

            File selectedFile = new File(uri.getPath());
            String companionDirName = FileNameUtils.getCompanionDirName(selectedFile);
            File file = new File(selectedFile.getParent(), companionDirName);

            // listFiles gives null when the companion directory is missing or not a directory, and
            // then only the selected file is loaded; sorting orders by path name.
            File[] files = file.listFiles();
            if (files != null) {
                Arrays.sort(files);

                for (File f : files) {
                    list.add(new Pair(ImageLoader.getInstance().loadImageSync(BitmapUtils.toUriString(f.getAbsolutePath())), ExifUtils.readExif(f)));
                }
            } else {
                list.add(new Pair(ImageLoader.getInstance().loadImageSync(BitmapUtils.toUriString(selectedFile.getAbsolutePath())), ExifUtils.readExif(selectedFile)));
            }

        }

        result.postValue(list);
    }
}
