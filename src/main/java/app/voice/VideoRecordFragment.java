package app.voice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

/**
 * Records a video clip with the device's camera app and finishes the hosting activity with the
 * clip's uri under "video_uri". A cancelled recording finishes it with RESULT_CANCELED.
 */
public class VideoRecordFragment extends Fragment {

    private static final int REQUEST_VIDEO = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_VIDEO);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        if (requestCode != REQUEST_VIDEO || activity == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("video_uri", data.getData()));
        } else {
            activity.setResult(Activity.RESULT_CANCELED);
        }
        activity.finish();
    }
}
