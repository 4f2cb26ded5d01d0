package listeners;

import android.net.Uri;

/**
 * The annotation gallery's host: a picture was picked in the grid, or is to be annotated.
 */
public interface GalleryListener {
    void onImageChosen(Uri filePath);

    void onImageOpened(Uri filePath);
}
