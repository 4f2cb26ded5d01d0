/*
 * Lists the OCR detections for an image next to its thumbnail and lets the user confirm, cancel or
 * retake. The action, image Uri and detection list arrive as arguments and are read in onCreate.
 * onViewCreated fills the thumbnail and a RecyclerView backed by OcrResultsAdapter. OK returns the
 * adapter's selected detections and the Uri to the host activity with RESULT_OK and finishes it,
 * Cancel finishes with RESULT_CANCELED, and Try again asks the parent fragment for "ACTION_RETRY".
 */
package app.ocr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garreno.teltalio.R;

import java.io.Serializable;
import java.util.List;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import app.ocr2.OcrResultsAdapter;

public class OcrResultsFragment extends Fragment implements View.OnClickListener {
    private String action;
    private Uri imageUri;
    private List results;
    private CardView emptyView;
    private Context context;
    private ImageView thumbImageView;
    private RecyclerView recyclerView;
    private FragmentActivity activity;
    private OcrImageFragment.OcrActionListener listener;

    public static OcrResultsFragment newInstance(String action, Uri imageUri, List results) {
        OcrResultsFragment fragment = new OcrResultsFragment();
        Bundle args = new Bundle();
        args.putString("action",action);
        args.putParcelable(Intent.EXTRA_STREAM, imageUri);
        // The list must be Serializable or this cast throws ClassCastException; a null list passes
        // the cast.
        args.putSerializable("data", (Serializable) results);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment, not the activity, must implement the listener, because Try again is
        // routed back to it.
        if (!(getParentFragment() instanceof OcrImageFragment.OcrActionListener))
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        else
            listener = (OcrImageFragment.OcrActionListener) getParentFragment();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if(viewId==R.id.btnOK) {
            // get selected results and use result as intent data
            List selectedItems = ((OcrResultsAdapter)recyclerView.getAdapter()).getSelectedDetections();
            Intent result = new Intent();
            result.putExtra(Intent.EXTRA_STREAM,imageUri);
            result.putExtra("data", (Serializable) selectedItems);
            // The result is set before finish so that whoever started the activity receives it.
            activity.setResult(Activity.RESULT_OK,result);
            activity.finish();
        } else if(viewId==R.id.btnCancel) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        } else if(viewId==R.id.tryAgainButton) {
            // The parent opens the camera and, if the shot succeeds, replaces this fragment with a
            // new image fragment.
            listener.onAction("ACTION_RETRY",imageUri);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if(args!=null) {
            action = args.getString("action");
            imageUri = args.getParcelable(Intent.EXTRA_STREAM);
            // onViewCreated calls results.size(), so this fragment needs to be created through
            // newInstance with a non-null list.
            results = (List) args.getSerializable("data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ocr_results, container, false);
        thumbImageView = view.findViewById(R.id.thumb_image_view);
        recyclerView = view.findViewById(R.id.recycler_view);
        emptyView = view.findViewById(R.id.empty);

        // ok button
        Button okButton = view.findViewById(R.id.btnOK);
        okButton.setOnClickListener(this);

        // cancel button
        Button cancelButton = view.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);

        // try again button
        final AppCompatButton tryAgainButton = view.findViewById(R.id.tryAgainButton);
        tryAgainButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        context = getContext();
        activity = getActivity();

        // Uses the same uncached, EXIF-aware loading as the image fragment, drawn into the small
        // thumbnail.
        if(imageUri!=null) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(false)
                    .cacheOnDisk(false)
                    .considerExifParams(true)
                    .build();
            imageLoader.displayImage( imageUri.toString(), thumbImageView, options );
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new OcrResultsAdapter(results));

        // An empty list hides the RecyclerView and shows the empty card, and a non-empty list does
        // the reverse, so exactly one of them is visible.
        if(results.size()<=0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
