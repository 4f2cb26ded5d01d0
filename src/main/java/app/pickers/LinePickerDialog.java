/*
 * Shows an alert dialog in which the user picks a line thickness from four preset sizes and a line
 * shape from four buttons. Both choices are reported through a BrushPickerListener only when OK is
 * pressed. The initial title, type and size travel in the fragment arguments, and onCreate reads
 * them along with the size presets from integer resources. onCreateDialog then inflates the
 * layout, wires the clicks and highlights the current choices, and each later click updates a
 * field and re-highlights its group.
 */
package app.pickers;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.image.DrawableResources;
import app.image.DrawingResourceIds;
import app.image.Dimens;
import app.image.Layouts;
import app.image.Strings;

import listeners.BrushPickerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The class is both the click listener for the size and shape views and the positive-button
 * listener of its own dialog.
 */
public class LinePickerDialog extends DialogFragment implements View.OnClickListener, DialogInterface.OnClickListener {
    protected AlertDialog dialog;
    /**
     * Held as a float but compared for exact equality with the integer presets. Only a value equal
     * to one of them gets a highlighted size view.
     */
    private float brushSize;
    /**
     * Shape codes used here are 3 for line, 4 for arrow, 6 for right arrow and 5 for left arrow.
     * Any other value leaves every shape button unhighlighted.
     */
    private int brushType;
    /**
     * Size views, filled in onCreateDialog and used as the group in which highlightSelected
     * outlines at most one view.
     */
    private List<View> brushViews = new ArrayList();
    private FrameLayout largeBrushView;
    private int largeSize;
    protected BrushPickerListener listener;
    private ImageView lineButton;
    private FrameLayout mediumBrushView;
    private int mediumSize;
    private ImageView arrowButton;
    private ImageView rightArrowButton;
    private ImageView leftArrowButton;
    private List<View> shapeButtons = new ArrayList();
    private FrameLayout smallBrushView;
    private int smallSize;
    private FrameLayout tinyBrushView;
    private int tinySize;
    protected int titleId = Strings.line_picker_default_title;

    /**
     * Stores the initial values as fragment arguments, so they survive the system recreating the
     * fragment.
     */
    public static LinePickerDialog newInstance(int titleId, int brushType, float brushSize) {
        LinePickerDialog overlayPicker = new LinePickerDialog();
        overlayPicker.putArguments(titleId, brushType, brushSize);
        return overlayPicker;
    }

    private void refreshSelections() {
        // Presets are read in onCreate, so this must run after it. For example, with size 12 and
        // presets 4, 8, 12 and 16, the third size view is outlined.
        if (brushSize == ((float) tinySize)) {
            highlightSelected(brushViews, tinyBrushView);
        } else if (brushSize == ((float) smallSize)) {
            highlightSelected(brushViews, smallBrushView);
        } else if (brushSize == ((float) mediumSize)) {
            highlightSelected(brushViews, mediumBrushView);
        } else if (brushSize == ((float) largeSize)) {
            highlightSelected(brushViews, largeBrushView);
        }
        if (brushType == 3) {
            highlightSelected(shapeButtons, lineButton);
        } else if (brushType == 4) {
            highlightSelected(shapeButtons, arrowButton);
        } else if (brushType == 6) {
            highlightSelected(shapeButtons, rightArrowButton);
        } else if (brushType == 5) {
            highlightSelected(shapeButtons, leftArrowButton);
        }
    }

    public void putArguments(int titleId, int brushType, float brushSize) {
        Bundle args = new Bundle();
        args.putInt("title_id", titleId);
        args.putInt("brush_type", brushType);
        args.putFloat("brush_size", brushSize);
        setArguments(args);
    }

    /**
     * Outlines the selected view and clears the background of every other view in the group. A
     * selected view that is not in the list clears them all.
     */
    void highlightSelected(List<? extends View> views, View selected) {
        for (View view : views) {
            if (view.equals(selected)) {
                view.setBackgroundResource(DrawableResources.box_outline);
            } else {
                view.setBackgroundResource(0);
            }
        }
    }

    public void setListener(BrushPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Reports the current type and size only when a listener was set. OK is the only button
        // the builder adds, so which is not checked.
        if (this.listener != null) {
            this.listener.onLineSizeChanged(this.brushType, this.brushSize);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type and size stay 0. That matches no shape code, and matches a size
        // preset only if one is 0.
        if (getArguments() != null) {
            this.titleId = getArguments().getInt("title_id");
            this.brushType = getArguments().getInt("brush_type");
            this.brushSize = getArguments().getFloat("brush_size");
        }
        this.tinySize = getResources().getInteger(Dimens.tiny_size);
        this.smallSize = getResources().getInteger(Dimens.small_size);
        this.mediumSize = getResources().getInteger(Dimens.medium_size);
        this.largeSize = getResources().getInteger(Dimens.large_size);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        View view = LayoutInflater.from(getActivity()).inflate(Layouts.line_chooser, null);
        this.tinyBrushView = (FrameLayout) view.findViewById(DrawingResourceIds.tiny_brush);
        // Each view joins its group list right after lookup, so highlightSelected can iterate the
        // whole group.
        this.brushViews.add(this.tinyBrushView);
        this.smallBrushView = (FrameLayout) view.findViewById(DrawingResourceIds.small_brush);
        this.brushViews.add(this.smallBrushView);
        this.mediumBrushView = (FrameLayout) view.findViewById(DrawingResourceIds.medium_brush);
        this.brushViews.add(this.mediumBrushView);
        this.largeBrushView = (FrameLayout) view.findViewById(DrawingResourceIds.large_brush);
        this.brushViews.add(this.largeBrushView);
        this.lineButton = (ImageView) view.findViewById(DrawingResourceIds.line_btn);
        this.shapeButtons.add(this.lineButton);
        this.arrowButton = (ImageView) view.findViewById(DrawingResourceIds.arrow_btn);
        this.shapeButtons.add(this.arrowButton);
        this.rightArrowButton = (ImageView) view.findViewById(DrawingResourceIds.right_arrow_btn);
        this.shapeButtons.add(this.rightArrowButton);
        this.leftArrowButton = (ImageView) view.findViewById(DrawingResourceIds.left_arrow_btn);
        this.shapeButtons.add(this.leftArrowButton);
        // Both groups report to onClick(View), which tells them apart by view id.
        this.tinyBrushView.setOnClickListener(this);
        this.smallBrushView.setOnClickListener(this);
        this.mediumBrushView.setOnClickListener(this);
        this.largeBrushView.setOnClickListener(this);
        this.lineButton.setOnClickListener(this);
        this.arrowButton.setOnClickListener(this);
        this.rightArrowButton.setOnClickListener(this);
        this.leftArrowButton.setOnClickListener(this);
        // Must come after every view is found, because refreshSelections reads all of them.
        refreshSelections();
        // The fragment is the positive button's listener, so pressing OK ends in
        // onClick(DialogInterface, int).
        this.dialog = new AlertDialog.Builder(activity).setTitle(this.titleId).setView(view).setPositiveButton(android.R.string.ok, this).create();
        return this.dialog;
    }

    @Override
    public void onClick(View v) {
        // A size click only reaches the end of the method, and a shape click returns early.
        // Neither touches the other group: tapping the arrow button sets type 4 and outlines only
        // that button among the shapes.
        int i = v.getId();
        if (i == DrawingResourceIds.tiny_brush) {
            this.brushSize = (float) this.tinySize;
            highlightSelected(this.brushViews, v);
        } else if (i == DrawingResourceIds.small_brush) {
            this.brushSize = (float) this.smallSize;
            highlightSelected(this.brushViews, v);
        } else if (i == DrawingResourceIds.medium_brush) {
            this.brushSize = (float) this.mediumSize;
            highlightSelected(this.brushViews, v);
        } else if (i == DrawingResourceIds.large_brush) {
            this.brushSize = (float) this.largeSize;
            highlightSelected(this.brushViews, v);
        } else if (i == DrawingResourceIds.line_btn) {
            this.brushType = 3;
            highlightSelected(this.shapeButtons, v);
            return;
        } else if (i == DrawingResourceIds.arrow_btn) {
            this.brushType = 4;
            highlightSelected(this.shapeButtons, v);
            return;
        } else if (i == DrawingResourceIds.right_arrow_btn) {
            this.brushType = 6;
            highlightSelected(this.shapeButtons, v);
            return;
        } else if (i == DrawingResourceIds.left_arrow_btn) {
            this.brushType = 5;
            highlightSelected(this.shapeButtons, v);
            return;
        } else {
            return;
        }
    }
}
