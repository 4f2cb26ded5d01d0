/*
 * Drawing screen variant that decides what happens around saving an annotated image. Without a job
 * workflow, saving asks for confirmation and showSaveMessage returns the image URI with RESULT_OK.
 * With a job workflow, saving happens at once and a list dialog offers options; a pick or a
 * dismissal ends the activity with result code 62 or 2. The workflow flag is read from the
 * fragment arguments in onViewCreated, and the host activity is captured in saveDrawing for later
 * use by the dialog and item clicks. The image URI is also evicted from the image loader's memory
 * and disk caches.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.garreno.teltalio.R;

import annotate.DrawingFragment;

import com.nostra13.universalimageloader.core.ImageLoader;
public class DrawingSaveFragment extends DrawingFragment implements AdapterView.OnItemClickListener {

  // Dialog and activity
  private AlertDialog dialog;
  /**
   * Assigned only in saveDrawing; the job-workflow branch of showSaveMessage and onItemClick both
   * read it.
   */
  private FragmentActivity activity;

  // Jobs workflow specific
  private boolean hasJobWorkflow;

  @Override
  public void showSaveMessage(boolean saved) {

    // Remove image(s) from caches
    try {
      // Evicting the URI from both caches makes later loads read the newly saved file instead of a
      // stale copy; any failure here is ignored.
      final ImageLoader loader = ImageLoader.getInstance();
      com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache(imageUri.toString(), loader.getMemoryCache());
      com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(imageUri.toString(), loader.getDiskCache());
    } catch (Exception ignored) { }

    // No jobs workflow: return the image and finish
    if (!hasJobWorkflow) {
      Intent returnIntent = new Intent();
      returnIntent.putExtra("file_uri_string", imageUri.toString());
      getActivity().setResult(Activity.RESULT_OK, returnIntent);
      getActivity().finish();

    } else {

      // Show the options to the user
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(R.string.image_saved);

      // Set the list adapter
      ListView listView = new ListView(activity);
      // The order of entries in the annotations_options array sets the positions that onItemClick
      // handles: 0 and 1.
      ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.annotations_options));
      listView.setAdapter(adapter);
      listView.setOnItemClickListener(this);
      builder.setView(listView);

      // Called when dialog is cancelled
      builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
          finishActivity();
        }
      });

      // Called when dialog is dismissed
      builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          finishActivity();
        }
      });

      dialog = builder.create();
      if (!dialog.isShowing()) {
        dialog.show();
      }
    }
  }

  @Override
  public void finishActivity() {
    // The null check avoids a crash when the fragment is no longer attached, for example when this
    // runs after the activity has already finished.
    if (getActivity() != null) {
      Intent returnIntent = new Intent();
      returnIntent.putExtra("file_uri_string", imageUri.toString());
      getActivity().setResult(2, returnIntent);
      getActivity().finish();
    }
  }

  @Override
  public void saveDrawing() {
    activity = getActivity();

    // No jobs workflow - Ask to save
    if (!hasJobWorkflow) {
      // Only a press on OK saves; Cancel closes the prompt with no action.
      new AlertDialog.Builder(activity)
        .setTitle(R.string.drawing_title)
        .setMessage(R.string.drawing_are_you_sure_you_wish_to_save)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int whichButton) {
            saveImage();
          }
        })
        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int whichButton) {
          }
        }).show();
    } else {

      // Jobs Workflow - Immediate save
      saveImage();
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    // The dialog is closed first so it does not stay on screen while the activity finishes.
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }

    // First option: return with result code 62
    if (position == 0) {
      Intent returnIntent = new Intent();
      returnIntent.putExtra("file_uri_string", imageUri.toString());
      activity.setResult(62, returnIntent);
      activity.finish();

    // Second option: finish
    } else if (position == 1) {
      finishActivity();
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Jobs Workflow?
    Bundle extras = getArguments();
    // Without arguments or the key, hasJobWorkflow keeps its default of false.
    if (extras != null) {
      if (extras.containsKey("has_jobworkflow")) {
        hasJobWorkflow = extras.getBoolean("has_jobworkflow", false);
      }
    }
  }

}
