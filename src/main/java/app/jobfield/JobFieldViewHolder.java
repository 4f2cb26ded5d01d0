/*
 * Binds one job field into a list row: its name with an icon chosen by action type, and its value
 * flattened to one line. For list types it adds an inline read-only list, and for file types a
 * button that opens a download menu. bind must run first: it records whether editing is allowed
 * and reloads the field by id into jobField, which later callbacks read. Taps on the name, the
 * value or the container reach onContainerTap, which hands the field to OnJobFieldActionListener
 * to edit or open it, or shows a toast. The options menu finds the field's S3 file, downloads it
 * with FileDownloadTask and reports the result in a snackbar.
 */
package app.jobfield;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.CompanyFileUpload;
import com.garreno.teltalio.models.JobField;
import com.garreno.teltalio.models.JobFieldFile;
import com.garreno.teltalio.models.S3File;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.stmt.QueryBuilder;

import app.data.store.DatabaseHelpers;
import app.jobfield2.ListFieldView;
import app.task.FileDownloadTask;

import java.sql.SQLException;

import org.json.JSONObject;

public class JobFieldViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, PopupMenu.OnMenuItemClickListener,
            FileDownloadTask.DownloadListener{
    final private RelativeLayout container;
    /**
     * Copy reloaded from the database in bind and read by the tap, menu and list handlers. The
     * field passed to bind only supplies the displayed name, icon and value.
     */
    private JobField jobField;
    final private TextView divider;
    final private TextView nameView;
    final private TextView valueView;
    final private ImageButton moreButton;
    final private Context context;
    private OnJobFieldActionListener listener;

    /**
     * Inline view currently added to the container. It is kept so the next refresh can remove it
     * before adding another.
     */
    private View editorView;
    /**
     * Set on every bind. onContainerTap consults it only for non-file actions.
     */
    private boolean editable;

    public JobFieldViewHolder(View itemView, OnJobFieldActionListener listener) {
        super(itemView);
        this.listener = listener;
        this.context = itemView.getContext();

        divider = itemView.findViewById(R.id.divider);
        container = itemView.findViewById(R.id.jobFieldViewContainer);
        moreButton = itemView.findViewById(R.id.moreButton);
        // One listener serves both this button and the root view, so onClick tells them apart by
        // view id.
        moreButton.setOnClickListener(this);
        nameView = itemView.findViewById(R.id.jobFieldNameTextView);
        valueView = itemView.findViewById(R.id.jobFieldActionValueEnteredTextView);
    }

    /**
     * Anchors the editor under the value text and records it in editorView. Without that record,
     * refreshEditor could not remove it, and recycled rows would pile up editors.
     */
    private void layoutEditorView(View editorView, int width, int height) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.BELOW, valueView.getId());
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, editorView.getId());
        addViewWithLayout(editorView, layoutParams);
        this.editorView = editorView;
    }

    private void addViewWithLayout(View editorView, RelativeLayout.LayoutParams layoutParams) {
        editorView.setLayoutParams(layoutParams);
        container.addView(editorView);
    }

    /**
     * Any action not listed, including an unknown value, falls back to the pointing-hand icon. The
     * three file-like actions share the external-link icon.
     */
    private void updateIcon(JobField field) {
        int color = ResourcesCompat.getColor(nameView.getResources(), R.color.primary, null);
        String action = field.getAction();
        int resId;
        switch (action) {
            case "list":
                resId = R.drawable.ic_dot_circle_24dp;
                break;
            case "listmultiple":
                resId = R.drawable.ic_check_square_24dp;
                break;
            case "time":
                resId = R.drawable.ic_clock_black_24dp;
                break;
            case "text":
                resId = R.drawable.ic_pen_black_24dp;
                break;
            case "gpscoordinates":
                resId = R.drawable.ic_map_marker_alt_black_24dp;
                break;
            case "uploadedfile":
            case "longnote":
            case "companyfileupload":
                resId = R.drawable.ic_external_link_alt_24dp;
                break;
            case "datetime":
            case "date":
                resId = R.drawable.ic_calendar_edit_24dp;
                break;
            default:
                resId = R.drawable.ic_hand_point_up_black_24dp;

        }
        Context context = nameView.getContext();
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable != null) {
            // mutate gives this row its own drawable state, so the tint does not spread to other
            // users of the same resource.
            drawable = drawable.mutate();
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        }
    }
    /**
     * Returning false lets the text view continue its own touch handling while the detector
     * watches for a confirmed single tap.
     */
    private static boolean onNameTouch(GestureDetectorCompat gestureDetector, View view, MotionEvent motionEvent) {
        gestureDetector.onTouchEvent(motionEvent);
        return false;
    }

    private static boolean onValueTouch(GestureDetectorCompat gestureDetector, View view, MotionEvent motionEvent) {
        gestureDetector.onTouchEvent(motionEvent);
        return false;
    }

    /**
     * File actions always open, whether or not editing is allowed. With editing enabled, list,
     * date, time, text and datetime fields are re-read from the database before onFieldEdit, so
     * the editor starts from stored values. longnote and gpscoordinates go to onFieldOpen, and any
     * other action does nothing.
     */
    private void onContainerTap() {
        if(!("uploadedfile".equals(this.jobField.getAction())) &&
           !("companyfileupload".equals(this.jobField.getAction()))){
            if(editable) {
                String action = this.jobField.getAction();
                switch (action) {
                    case "listmultiple":
                    case "list":
                    case "date":
                    case "time":
                    case "text":
                    case "datetime":
                        try {
                            this.jobField.refresh();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        this.listener.onFieldEdit(jobField);
                        break;
                    case "longnote":
                    case "gpscoordinates":
                        this.listener.onFieldOpen(jobField);
                        break;
                }
            } else {
                MessageUtils.showToast(context, context.getString(R.string.cannot_edit_fields));
            }
        } else {
            this.listener.onFieldOpen(jobField);
        }
    }

    private void refreshEditor(JobField jobField) {
        String actionValueEntered = jobField.getActionValueEntered();
        String actionValuesWithJobFields = jobField.getActionValuesWithJobFields();
        // Rows are recycled, so the previous field's editor is removed before a new one is built.
        if (editorView != null) {
            container.removeView(editorView);
            editorView = null;
        }
        // Only codes 0 to 3 create or change anything below. The other actions, and unknown ones
        // left at -1, add no editor.
        int viewType = -1;
        switch (jobField.getAction()) {
            case "list":
                viewType = 0;
                break;
            case "listmultiple":
                viewType = 1;
                break;
            case "gpscoordinates":
                viewType = 5;
                break;
            case "longnote":
                viewType = 4;
                break;
            case "uploadedfile":
                viewType = 2;
                break;
            case "companyfileupload":
                viewType = 3;
                break;
            case "date":
                viewType = 6;
                break;
            case "time":
                viewType = 7;
                break;
            case "datetime":
                viewType = 8;
                break;
            case "text":
            viewType = 9;
            break;
        }
        switch (viewType) {
            case 0: //list
            case 1: {//listmultiple
                // Built from the reloaded jobField rather than the parameter. It is made
                // non-focusable and non-clickable so it stays display-only inside the row.
                ListFieldView listFieldView = new ListFieldView(context, this.jobField, false);
                View listView = listFieldView.getListView();
                // Padding is given in raw pixels, not dp, so its visual size depends on screen
                // density.
                listView.setPadding(60, 0, 60, 20); // px
                listView.setFocusable(false);
                listView.setClickable(false);
                layoutEditorView(listView,
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                break;
            }
            case 2: //uploadedfile
                // The more button appears only when a file record exists. An exception while
                // looking it up is handled the same as no file.
                try {
                    JobFieldFile jobFieldFile = this.jobField.getJobFieldFile();
                    if(jobFieldFile!=null) {
                        moreButton.setVisibility(View.VISIBLE);
                    } else {
                        moreButton.setVisibility(View.INVISIBLE);
                        valueView.setText(R.string.no_file_found);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    moreButton.setVisibility(View.INVISIBLE);
                    valueView.setText(R.string.no_file_found);
                }
                break;
            case 3: //companyFileUpload
                // Shown without any check; the file is looked up only when the menu item is
                // chosen.
                moreButton.setVisibility(View.VISIBLE);
                break;

        }

        // onClick reaches onContainerTap for the root only when the root's id is
        // jobFieldViewContainer.
        itemView.setOnClickListener(this); // root view
    }

    /**
     * A null file starts nothing. Otherwise the task reports back through onSuccess or onError on
     * this holder.
     */
    private void downloadS3File(S3File s3File) {
        if (s3File != null) {
            FileDownloadTask downloadTask = new FileDownloadTask(
                    context, s3File, this);
            downloadTask.execute(new String[]{});
        }
    }

    @Override
    public void onSuccess(String value) {
        // The returned value is ignored, and only a fixed message is shown.
        MessageUtils.showSnackbar(context, "Download Complete");
    }

    @Override
    public void onError(String message) {
        MessageUtils.showSnackbar(context, "Download Failed");
    }

    /**
     * Must run before any tap or menu callback, because those read jobField and editable. The more
     * button starts hidden, and refreshEditor reveals it for file actions.
     */
    public void bind(JobField field, boolean isDividerHidden, boolean editable) {
        this.editable = editable;
        // hide view file option until found
        moreButton.setVisibility(View.INVISIBLE);
        // With the divider gone, a 40 px top padding on the name keeps the spacing. Otherwise the
        // divider color shows whether the field is editable.
        if (isDividerHidden) {
            nameView.setPadding(0, 40, 0, 0);
            divider.setVisibility(View.GONE);
        } else {
            nameView.setPadding(0, 0, 0, 0);
            divider.setVisibility(View.VISIBLE);
            int dividerColor = ResourcesCompat.getColor(context.getResources(), R.color.primary_light, null);
            if (editable) {
                dividerColor = ResourcesCompat.getColor(context.getResources(), R.color.accent_dark, null);
            }
            divider.setBackgroundColor(dividerColor);
        }
        // Reloads by id so later handlers work on the stored record rather than the caller's
        // instance.
        this.jobField = JobField.fromID(field.getID());

        updateIcon(field);
        nameView.setText(field.getName());


        // A new detector is made on every bind. Only onSingleTapConfirmed acts, so a double tap
        // does nothing and a single tap fires only after the double-tap wait has passed.
        final GestureDetectorCompat gestureDetector =
                new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener());
        gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onContainerTap();
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }

        });
        nameView.setOnTouchListener((view, motionEvent) ->
                onNameTouch(gestureDetector, view, motionEvent));
        valueView.setOnTouchListener((view, motionEvent) ->
                onValueTouch(gestureDetector, view, motionEvent));
        String valueEntered = field.getActionValueEntered();
        if ((field.getAction().equals("text") || field.getAction().equals("longnote")) &&
                (field.getActionValueEntered() == null || field.getActionValueEntered().equals(""))) {
            //for text and long note use actionValuesWithJobFields when actionValueEntered is empty
            valueEntered = field.getActionValuesWithJobFields();
        }
        if (valueEntered != null) {
            // The pairs \r\n and \n\r are replaced before lone \r and \n. That way "a\r\nb"
            // becomes "a b" rather than "a  b" with two spaces.
            valueEntered = valueEntered.replace("\r\n", " ").replace("\n\r", " ").replace("\r", " ")
                    .replace("\n", " ");
        }
        valueView.setText(valueEntered);
        // List fields hide the text value because refreshEditor shows the choices as an inline
        // list.
        valueView.setVisibility(field.getAction().equals("list") ? View.GONE : View.VISIBLE);
        refreshEditor(field);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.moreButton) {
            PopupMenu popupMenu = new PopupMenu(context, view);
            popupMenu.getMenuInflater()
                    .inflate(R.menu.jobfield_file_options_menu, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(this);
            popupMenu.setGravity(Gravity.END);
            popupMenu.show();
        } else if (viewId == R.id.jobFieldViewContainer) {
            onContainerTap();
        }
    }

    /**
     * The chosen menu item is never checked: the field's action alone decides what is downloaded,
     * and the method always returns false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        String action = jobField.getAction();
        switch (action) {
            case "uploadedfile":
                try {
                    JobFieldFile jobFieldFile = jobField.getJobFieldFile();
                    if(jobFieldFile!=null) {
                        downloadS3File(jobFieldFile.getS3file());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onError("");
                }
                break;
            case "companyfileupload":
                try {
                    // Reads company_file_upload_id from the field's action-values JSON and loads
                    // that upload. It then takes the first S3File whose server_id equals the
                    // upload's S3 file id. A missing key or record, or a parse failure, lands in
                    // the catch and shows the failure snackbar.
                    JSONObject jobActionValuesAsJson = jobField.getActionValuesAsJson();
                    CompanyFileUpload companyFileUpload = DatabaseHelpers.getDefaultHelper().getCompanyFileUploadDao().queryForId(Integer.decode(jobActionValuesAsJson.getString("company_file_upload_id")));

                    QueryBuilder<S3File, Integer> queryBuilder = DatabaseHelpers.getDefaultHelper().getS3FileDao().queryBuilder();
                    queryBuilder.where().eq("server_id", SelectArgUtils.intSelectArg(companyFileUpload.getS3FileId()));
                    S3File s3File = queryBuilder.queryForFirst();
                    downloadS3File(s3File);
                } catch (Exception e) {
                    e.printStackTrace();
                    onError("");
                }
                break;
        }
        return false;
    }


    /**
     * onFieldEdit receives editable list, date, time and text fields. onFieldOpen receives file,
     * longnote and gpscoordinates fields.
     */
    public interface OnJobFieldActionListener {
        void onFieldEdit(JobField field);
        void onFieldOpen(JobField field);
    }
}
