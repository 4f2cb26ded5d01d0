/*
 * Photo-resize callback that only redraws the fragment's field list once the resized file is
 * ready.
 */
package app.asset.create;

import java.io.File;

import app.jobmedia.PhotoResizeTask;

class NotifyCallback implements PhotoResizeTask.PhotoCallback{

    final AssetFieldsFragment fragment;

    NotifyCallback(AssetFieldsFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onFileReady(File file) {
        fragment.adapter.notifyDataSetChanged();

    }
}
