/*
 * Shows one image, taken from the arguments under Intent.EXTRA_STREAM, and hands its Uri to the
 * hosting activity when the floating button is tapped. The host must implement GalleryListener,
 * which onAttach checks. onCreateView binds the image view and button, onViewCreated reads the Uri
 * and displays it, and onClick passes the stored Uri to onImageOpened.
 */
package annotate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.image.DrawingResourceIds;
import app.image.Layouts;

import listeners.GalleryListener;

public class DisplayFragment extends Fragment implements View.OnClickListener {
    private ImageView imageView;
    private FloatingActionButton annotateButton;
    private GalleryListener galleryListener;
    private Uri imageUri;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Failing fast here means onClick can call galleryListener without a null check.
        if (activity instanceof GalleryListener)
            galleryListener = (GalleryListener) activity;
        else
            throw new ClassCastException(activity.toString() + " must implemenet GalleryListener");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(Layouts.fragment_display, container, false);
        imageView = (ImageView) rootView.findViewById(DrawingResourceIds.image);
        annotateButton = (FloatingActionButton) rootView.findViewById(DrawingResourceIds.annotate_btn);
        annotateButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // imageView is already bound, because onCreateView runs before onViewCreated.
            readImageUri(args);
        }
    }

    private void readImageUri(Bundle args) {
        imageUri = args.getParcelable(Intent.EXTRA_STREAM);
        imageView.setImageURI(imageUri);
    }

    @Override
    public void onClick(View v) {
        // With no arguments imageUri was never set, so null is passed on.
        galleryListener.onImageOpened(imageUri);
    }
}
