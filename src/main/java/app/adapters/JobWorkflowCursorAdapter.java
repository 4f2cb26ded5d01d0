/*
 * Renders the steps of one job's workflow from a cursor, one row per step, and adds a small photo
 * grid for picture steps. bindView reads the step's flags, name, action and entered value, styles
 * the check mark, background and text, then calls bindGalleryViews. That method shows the grid
 * only for active picture actions. configureGrid sizes the grid from the entered value,
 * loadAttachmentUris queries stored files for the step's row id, and RecentPhotoGridAdapter
 * displays them. Grid taps, the camera and picker buttons, and "load more" are forwarded to the
 * MediaCallback.
 */
package app.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.cursoradapter.widget.CursorAdapter;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.models.JobWorkflowFile;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.garreno.teltalio.utils.StringUtils;
import app.callbacks.MediaCallback;
import app.data.store.DatabaseHelpers;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class JobWorkflowCursorAdapter extends CursorAdapter {

    private final LayoutInflater inflater;
    /**
     * getJobWorkflow uses this to turn a row's template_workflow_id into its workflow object.
     */
    private Job job;
    private final MediaCallback listener;
    /**
     * Replaced on every gallery bind, so it holds the adapter of the grid bound most recently.
     */
    private RecentPhotoGridAdapter photoAdapter;

    public JobWorkflowCursorAdapter(Context context, Cursor cursor, boolean autoRequery, Job job, MediaCallback listener) {
        super(context, cursor, autoRequery);
        this.inflater = LayoutInflater.from(context);
        this.job = job;
        this.listener = listener;
    }

    /**
     * getItem returns the cursor moved to this position, and its template_workflow_id selects the
     * workflow from the job.
     */
    public JobWorkflow getJobWorkflow(int position) {
        Cursor cursor = (Cursor) getItem(position);
        int template_workflow_id = cursor.getInt(cursor.getColumnIndex("template_workflow_id"));
        return job.getJobWorkflowByJobTemplateWorklowId(template_workflow_id);
    }

    /**
     * True when the step is active, has its optional flag set and is not done. Any cursor error
     * also makes it report true. The optional flag is the one bindView marks with a red final
     * character.
     */
    public boolean isMandatoryPending(int position) {
        Cursor cursor;
        try {
            cursor = (Cursor) getItem(position);
            boolean active = cursor.getInt(cursor.getColumnIndex("active")) == 1;
            boolean optional = cursor.getInt(cursor.getColumnIndex("optional")) == 1;
            boolean done = cursor.getInt(cursor.getColumnIndex("done")) == 1;
            return active && optional && !done;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * attachment_id is the step's row _id and is matched against the files' job_workflows column;
     * templateWorkflowId is what the callback receives. Inactive steps and non-picture actions
     * hide the whole gallery block.
     */
    private void bindGalleryViews(final Context context, View view, final int attachment_id, final int templateWorkflowId, final boolean active, String action, String actionValueEntered) {
        LinearLayout llGallery = (LinearLayout) view.findViewById(R.id.galleryViewerLayout);
        llGallery.setVisibility(View.GONE);
        final ImageButton cameraButton = (ImageButton) view.findViewById(R.id.camera_button);
        final ImageButton pickerButton = (ImageButton) view.findViewById(R.id.image_picker_button);
        ImageButton loadMore = (ImageButton) view.findViewById(R.id.load_more_button);
        final GridView g = (GridView) view.findViewById(R.id.grid_view);
        if (active) {
            if ("picture".equals(action) || "picturefromgallery".equals(action) || "takepicandannotate".equals(action) || "ocr_text".equals(action) || "pictureorgallery".equals(action)) {
                llGallery.setVisibility(View.VISIBLE);
                g.setVisibility(View.VISIBLE);
                try {
                    // configureGrid parses the entered value as an integer first. A null or
                    // non-numeric value therefore throws here and lands in the catch before the
                    // buttons or the grid adapter are set up.
                    configureGrid(attachment_id, action, actionValueEntered, loadMore, g);
                    // picturefromgallery shows only the picker, pictureorgallery shows both
                    // buttons, and the other picture actions, including ocr_text, show only the
                    // camera.
                    if ("picturefromgallery".equals(action))
                    {
                        pickerButton.setVisibility(View.VISIBLE);
                        cameraButton.setVisibility(View.GONE);
                    }
                    else if ("pictureorgallery".equals(action))
                    {
                        cameraButton.setVisibility(View.VISIBLE);
                        pickerButton.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        cameraButton.setVisibility(View.VISIBLE);
                        pickerButton.setVisibility(View.GONE);
                    }
                    // Passing true limits the query to the four newest files for this step.
                    ArrayList<Uri> uris = loadAttachmentUris(attachment_id, true);
                    photoAdapter = new RecentPhotoGridAdapter(context, uris);
                    g.setAdapter(photoAdapter);
                    g.setOnItemClickListener(new GridView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The tapped item is the Uri that RecentPhotoGridAdapter.getItem
                            // returns for that position.
                            listener.onUriPicked(templateWorkflowId, (Uri) parent.getItemAtPosition(position));
                        }
                    });
                } catch (Exception e) {
                    // Loading the gallery failed: picture-or-gallery steps keep their buttons, others hide the gallery.
                    if ("pictureorgallery".equals(action))
                    {
                        g.setVisibility(View.GONE);
                        cameraButton.setVisibility(View.VISIBLE);
                        pickerButton.setVisibility(View.VISIBLE);
                        loadMore.setVisibility(View.GONE);
                        llGallery.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        loadMore.setOnClickListener(null);
                        cameraButton.setOnClickListener(null);
                        llGallery.setVisibility(View.GONE);
                    }
                }

                // Both buttons share one listener, and the callback tells them apart by the
                // clicked view's id. These listeners are set after the try block whether or not it
                // failed.
                OnClickListener setRange = new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listener.onRangeSet(v.getId(), templateWorkflowId);
                    }
                };
                cameraButton.setOnClickListener(setRange);
                pickerButton.setOnClickListener(setRange);
            } else {
                // Clears the grid's adapter and click listener because the row view may be reused
                // from a picture step.
                g.setAdapter(null);
                g.setOnItemClickListener(null);
                llGallery.setVisibility(View.GONE);
            }
        } else {
            llGallery.setVisibility(View.GONE);
        }
    }

    /**
     * The entered value sets the column count. For picture, takepicandannotate, picturefromgallery
     * and pictureorgallery, 1 becomes 2 and 2 to 4 are used as they are. Above 4, the grid is
     * capped at 4 columns and "load more" appears; for example, 6 gives 4 columns plus load more.
     * pictureorgallery then overrides the count to 3, and ocr_text always gets 2 columns without
     * load more.
     */
    private void configureGrid(final int attachment_id, String action, String actionValueEntered, ImageButton loadMore,
                               GridView g) {
        int range = Integer.parseInt(actionValueEntered);
        if ("picture".equals(action) || "takepicandannotate".equals(action) || "picturefromgallery".equals(action) || "pictureorgallery".equals(action)) {
            if (range == 1) {
                range++;
            }
            if (range > 4) {
                g.setNumColumns(4);
                loadMore.setVisibility(View.VISIBLE);
                loadMore.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Passing false loads every file for the step, not just the newest four,
                        // and hands the list to the callback rather than to this grid.
                        ArrayList<Uri> uris = loadAttachmentUris(attachment_id, false);
                        listener.onListUpdated(attachment_id, uris);
                    }
                });
            } else {
                g.setNumColumns(range);
                loadMore.setVisibility(View.GONE);
                loadMore.setOnClickListener(null);
            }
            if ("pictureorgallery".equals(action))
            {
                g.setNumColumns(3);
            }
        } else {
            g.setNumColumns(2);
            loadMore.setVisibility(View.GONE);
            loadMore.setOnClickListener(null);
        }
    }

    /**
     * Returns file Uris for rows whose job_workflows column equals attachment_id. With
     * loadExisting, the query is limited to four rows ordered by _id descending, newest first;
     * otherwise it returns all rows. Files that don't exist are skipped, and a duplicate Uri is
     * kept once. A SQL error returns an empty list.
     */
    private ArrayList<Uri> loadAttachmentUris(int attachment_id, boolean loadExisting) {
        ArrayList<Uri> uris = new ArrayList<Uri>();


        QueryBuilder<JobWorkflowFile, Integer> queryBuilder = DatabaseHelpers.getDefaultHelper().getJobWorkflowFileDao().queryBuilder();
        try {
            queryBuilder.where().eq("job_workflows", SelectArgUtils.intSelectArg(attachment_id));
            if (loadExisting) {
                queryBuilder.limit(4L);
                queryBuilder.orderBy("_id", false);
            }
            List<JobWorkflowFile> coll = queryBuilder.query();
            if (coll != null) {
                for (JobWorkflowFile jc : coll) {
                    try {
                        File file = jc.getPath2File();
                        if (file.exists()) {
                            Uri uri = Uri.fromFile(file);

                            if (!uris.contains(uri)) {
                                uris.add(uri);
                            }
                        }
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        return uris;
    }


    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final int _id = cursor.getInt(cursor.getColumnIndex("_id"));
        final int template_workflow_id = cursor.getInt(cursor.getColumnIndex("template_workflow_id"));
        boolean active = cursor.getInt(cursor.getColumnIndex("active")) == 1 ? true : false;
        boolean optional = cursor.getInt(cursor.getColumnIndex("optional")) == 1 ? true : false;
        boolean done = cursor.getInt(cursor.getColumnIndex("done")) == 1 ? true : false;
        boolean dirty = cursor.getInt(cursor.getColumnIndex("dirty")) == 1 ? true : false;
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String action = cursor.getString(cursor.getColumnIndex("action"));
        String actionValueEntered = cursor.getString(cursor.getColumnIndex("action_value_entered"));
        CheckedTextView checkedName = (CheckedTextView) view.findViewById(R.id.job_workflow_check_text);
        TextView checkedEntered = (TextView) view.findViewById(R.id.job_workflow_details);

        // The green check appears only for a done step with no dirty flag; a done but dirty step
        // keeps the grey check. setChecked(done) below sets the checked state separately.
        if (dirty == false && done) {
            checkedName.setCheckMarkDrawable(R.drawable.green_btn_check_on_focused_holo_light);
        } else {
            checkedName.setCheckMarkDrawable(R.drawable.grey_btn_check_selector);
        }

        // Both branches set a colour because a reused row view may still carry the other one.
        if (active == false) {
            view.setBackgroundColor(Color.GRAY);
        } else {
            view.setBackgroundColor(Color.WHITE);
        }

        checkedName.setChecked(done);

        // The optional flag uses the mandatory-step format and colours its last character red. For
        // example, a 6-character formatted string gets the span from 5 to 6.
        if (optional) {
            String completed = context.getString(R.string.mandatory_step_astrix, name);
            Spannable spannable =
                    StringUtils.colorSpan(completed,
                            ContextCompat.getColor(context, R.color.solid_red),
                            completed.length() - 1, completed.length());
            checkedName.setText(spannable);
        } else {
            // Only this branch resets the text colour to black; optional rows rely on the span.
            checkedName.setTextColor(Color.BLACK);
            checkedName.setText(name);
        }

        // A null action gets the plain styling and the raw stored value. The gallery still goes
        // through bindGalleryViews, where no picture action matches.
        if (action != null) {
            // Each branch sets typeface, visibility, text size and background because the recycled
            // view may have shown a heading before.
            if (!action.equals("heading")) {

                checkedName.setTypeface(null, Typeface.NORMAL);
                checkedName.setVisibility(View.VISIBLE);

                checkedEntered.setTextColor(Color.BLACK);
                checkedEntered.setTextSize(18);
                checkedEntered.setBackgroundResource(0);

            } else {
                // A heading hides the step name and shows it in the details view as a larger
                // accented title instead of any entered value.
                checkedName.setVisibility(View.GONE);
                checkedEntered.setTextColor(ContextCompat.getColor(context, R.color.accent_text));
                checkedEntered.setTextSize(22);
                checkedEntered.setBackgroundColor(ContextCompat.getColor(context, R.color.accent));
                checkedEntered.setText(name);
            }

            try {
                // Table and seriallogger steps that have a value show a fixed summary instead of
                // the raw data. Headings keep the name set above, and all other steps show the
                // entered value as it is.
                if (action.equals("table") && actionValueEntered != null && !actionValueEntered.equals(""))
                    checkedEntered.setText(context.getString(R.string.table_data_entered));
                else if (action.equals("seriallogger") && actionValueEntered != null && !actionValueEntered.equals(""))
                    checkedEntered.setText(context.getString(R.string.logged));
                else if (!action.equals("heading"))
                    checkedEntered.setText(actionValueEntered);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            // nestedsteps replaces the check mark with an arrow. The asset, dropdown and
            // scriptable actions let the details text wrap over several lines at content height.
            switch (action) {
                case "nestedsteps":
                    checkedName.setCheckMarkDrawable(R.drawable.ic_arrow);
                    break;
                case "scanassets":
                case "bindasset":
                case "relationaldropdown":
                case "scriptable":
                    checkedEntered.setSingleLine(false);
                    ViewGroup.LayoutParams params = checkedEntered.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    checkedEntered.setLayoutParams(params);
                    break;
                case "verifyasset":
                case "scanasset":
                    checkedEntered.setSingleLine(false);
                    ViewGroup.LayoutParams paramsScanAsset = checkedEntered.getLayoutParams();
                    paramsScanAsset.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    checkedEntered.setLayoutParams(paramsScanAsset);
                    break;
            }
        } else {
            checkedName.setTypeface(null, Typeface.NORMAL);
            checkedName.setVisibility(View.VISIBLE);
            checkedEntered.setTextColor(Color.BLACK);
            checkedEntered.setTextSize(18);
            checkedEntered.setBackgroundResource(0);
            checkedEntered.setText(actionValueEntered);
        }

        // Called for every row, including rows with a null action, so a reused view always gets
        // its gallery either hidden or rebuilt.
        bindGalleryViews(context, view, _id, template_workflow_id, active, action, actionValueEntered);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Only inflates the row; CursorAdapter calls bindView afterwards to fill it.
        final View view = inflater.inflate(R.layout.job_workflow_list, parent, false);
        return view;
    }
}
