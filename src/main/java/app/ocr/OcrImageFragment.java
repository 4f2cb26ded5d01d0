/*
 * Displays one image and lets the user ask for text recognition on it. The image Uri arrives in
 * the arguments under Intent.EXTRA_STREAM, is read in onCreate and drawn in onViewCreated. A click
 * on the floating button then hands "ACTION_REQUEST_RESULTS" and that Uri to the parent fragment.
 * onAttach requires that parent fragment to implement OcrActionListener, and onDetach drops the
 * reference again.
 */
package app.ocr;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.garreno.teltalio.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class OcrImageFragment extends Fragment implements View.OnClickListener {
    private ImageView imageView;
    private FloatingActionButton requestOcrButton;

    public interface OcrActionListener {
        void onAction(String action,Uri imageUri);
    }

    private OcrActionListener listener;
    private Uri imageUri;

    public static OcrImageFragment newInstance(Uri imageUri) {
        OcrImageFragment fragment = new OcrImageFragment();
        Bundle args = new Bundle();
        args.putParcelable(Intent.EXTRA_STREAM, imageUri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The check is made on the parent fragment, not the activity, so this fragment only works
        // when it is added through a parent's child fragment manager; otherwise attaching throws.
        if (!(getParentFragment() instanceof OcrActionListener))
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        else
            listener = (OcrActionListener) getParentFragment();
    }

    @Override
    public void onClick(View view) {
        try {
            listener.onAction("ACTION_REQUEST_RESULTS",imageUri);
            // The button is disabled only after the listener returns, so a second request cannot
            // start. If the call throws, including when the listener is null after detach, the
            // exception is swallowed and the button stays enabled.
            view.setEnabled(false);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if(args!=null)
            imageUri = args.getParcelable(Intent.EXTRA_STREAM);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_ocr_show_image, container, false);

        imageView = view.findViewById(R.id.full_image_view);
        requestOcrButton = view.findViewById(R.id.requestOCRButton);
        requestOcrButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no Uri nothing is loaded, and the button keeps whatever enabled state the layout
        // gives it.
        if(imageUri!=null) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            // With no memory or disk cache, a file rewritten at the same path, such as a retaken
            // Capture.jpg, is decoded afresh. EXIF data is honoured so that camera photos are
            // shown upright.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(false)
                    .cacheOnDisk(false)
                    .considerExifParams(true)
                    .build();
            imageLoader.displayImage( imageUri.toString(), imageView, options );
            requestOcrButton.setEnabled(true);
        }
    }
}
