/*
 * Photo-resize callback that saves the Uri given at construction onto the fragment's current
 * selectedField, then redraws the list; the file argument is not used.
 */
package app.asset.create;

import android.net.Uri;

import java.io.File;

import app.jobmedia.PhotoResizeTask;

class UriSaveCallback implements PhotoResizeTask.PhotoCallback{

    final AssetFieldsFragment fragment;
    final Uri uri;

    UriSaveCallback(AssetFieldsFragment fragment, Uri uri){
        this.fragment = fragment;
        this.uri = uri;
    }

    @Override
    public void onFileReady(File file) {
        fragment.selectedField.saveAssetFieldFile(fragment.getEmployee(), uri, "photo.jpg");
        fragment.adapter.notifyDataSetChanged();
    }

}
