/*
 * Shows the image Uris passed in the arguments under Intent.EXTRA_STREAM in a grid and reports the
 * tapped one to the hosting activity. The host must implement GalleryListener, which onAttach
 * checks. onCreateView wires the grid's click listener, onViewCreated builds the adapter from the
 * Uri list, and onItemClick forwards the chosen Uri to onImageChosen.
 */
package annotate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import app.image.DrawingResourceIds;
import app.image.Layouts;

import listeners.GalleryListener;

import java.util.ArrayList;

public class GalleryFragment
        extends Fragment
        implements AdapterView.OnItemClickListener {

    private GridView gridView;
    private ImageTileAdapter adapter;
    private GalleryListener galleryListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof GalleryListener)
            galleryListener = (GalleryListener) activity;
        else
            throw new ClassCastException(activity.toString() + " must implemenet GalleryListener");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(Layouts.fragment_gallery, container, false);
        gridView = (GridView) rootView.findViewById(DrawingResourceIds.image_grid);
        gridView.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            ArrayList<Uri> imageUriList = args.getParcelableArrayList(Intent.EXTRA_STREAM);
            // With no arguments or no list, no adapter is set and the grid stays empty, so no item
            // clicks arrive.
            if (imageUriList != null) {
                adapter = new ImageTileAdapter(getActivity(), imageUriList);
                gridView.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's list, which has dropped Uris whose files are missing, so
        // it can differ from the index in the argument list.
        Uri imageUri = adapter.getItem(position);
        galleryListener.onImageChosen(imageUri);
    }
}
