/*
 * Runs image loading and view saving as tasks on a single-thread executor, so tasks run one at a
 * time in the order they are submitted. Results are published through two lazily created
 * MutableLiveData holders. The executor is shut down when the view model is cleared.
 */
package app.image;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.media.BitmapFileSaver;
import app.media.FileListLoader;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageViewModel extends AndroidViewModel {

    private MutableLiveData imageData;
    private MutableLiveData saveStatus;

    private final ExecutorService executor;

    public ImageViewModel(@NonNull Application application) {
        super(application);
        this.executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Both submit methods give their task the field as it is at that moment, and imageData and
     * saveStatus stay null until their getters have run once.
     */
    public void loadImage(Uri uri) {
        this.executor.submit(new FileListLoader(uri, imageData));
    }

    public MutableLiveData getImageData() {
        if (imageData == null) {
            imageData = new MutableLiveData();
        }
        return imageData;
    }

    public MutableLiveData getSaveStatus() {
        if (saveStatus == null) {
            saveStatus = new MutableLiveData();
        }
        return saveStatus;
    }

    public void saveView(File file, View drawView, HashMap drawStroke, Bundle bundle, boolean snappedOnGrid) {
        this.executor.submit(new BitmapFileSaver(file, drawView, drawStroke, saveStatus, bundle, snappedOnGrid));
    }

    @Override
    public void onCleared() {
        super.onCleared();
        if (executor != null) {
            // Tasks already submitted still run; any later submission is rejected.
            this.executor.shutdown();
        }
    }
}
