/*
 * Callbacks for one image load, keyed by its URI and target View: start, completion with the
 * loaded Bitmap, failure with the library's FailReason, and cancellation.
 */
package ui.loading;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

public interface LoadingListener {
    public abstract void onLoadingCancelled(String imageUri, View view);

    public abstract void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    public abstract void onLoadingFailed(String imageUri, View view, FailReason failReason);

    public abstract void onLoadingStarted(String imageUri, View view);
}
