/*
 * Dialog that lets the user pick one of four brush sizes. newInstance stores title, brush type and
 * current size as arguments; onCreate reads them back and loads the four sizes from integer
 * resources; onCreateDialog inflates the chooser layout, wires its four image views to this click
 * handler and outlines the one matching the current size. A click reports the brush type and
 * chosen size to the listener and closes the dialog, but only when a listener was set.
 */
package ui.brush;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.image.Dimens;
import app.image.DrawableResources;
import app.image.DrawingResourceIds;
import app.image.Layouts;
import app.image.Strings;

import listeners.BrushListener;

public class BrushPickerDialog extends DialogFragment implements View.OnClickListener {

    protected AlertDialog dialog;
    private ImageView tinyBrushView;
    private ImageView smallBrushView;
    private ImageView mediumBrushView;
    private ImageView largeBrushView;

    private int tinySize;
    private int smallSize;
    private int mediumSize;
    private int largeSize;
    /**
     * Passed back unchanged with every size choice.
     */
    private int brushType;
    /**
     * A float compared against integer resource sizes, so only whole-number sizes can match.
     */
    private float brushSize;

    protected BrushListener listener;
    /**
     * Used when the dialog is created without arguments.
     */
    protected int titleId = Strings.brush_picker_default_title;

    /**
     * The title is a string resource id, used for the dialog title.
     */
    public static BrushPickerDialog newInstance(int title, int type, float size) {
        BrushPickerDialog frag = new BrushPickerDialog();
        frag.putArguments(title, type, size);
        return frag;
    }

    /**
     * Style the dialog based on user's choice
     */
    private void highlightSelectedBrush() {
        //set the correct background resource for the currently selected brush
        if (brushSize == tinySize) {
            // Conditions are tested in size order and at most one view is outlined; a size like
            // 12.5 equals no integer size, so nothing is outlined.
            tinyBrushView.setBackgroundResource(DrawableResources.box_outline);
        }
        else if (brushSize == smallSize) {
            smallBrushView.setBackgroundResource(DrawableResources.box_outline);
        }
        else if (brushSize == mediumSize) {
            mediumBrushView.setBackgroundResource(DrawableResources.box_outline);
        }
        else if (brushSize == largeSize) {
            largeBrushView.setBackgroundResource(DrawableResources.box_outline);
        }
    }

    /**
     * These keys must match the ones read in onCreate.
     */
    public void putArguments(int title, int type, float size) {
        Bundle args = new Bundle();
        args.putInt("title_id", title);
        args.putInt("brush_type", type);
        args.putFloat("brush_size", size);
        this.setArguments(args);
    }

    public void setBrushListener(BrushListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        //handle user interaction
        if (listener != null) {
            // Without a listener the click is ignored and the dialog stays open.
            int id = v.getId();

            if (id == DrawingResourceIds.tiny_brush) {
                listener.onBrushSizeChanged(brushType, tinySize);
                BrushPickerDialog.this.dismiss();
            } else if (id == DrawingResourceIds.small_brush) {
                listener.onBrushSizeChanged(brushType, smallSize);
                BrushPickerDialog.this.dismiss();
            } else if (id == DrawingResourceIds.medium_brush) {
                listener.onBrushSizeChanged(brushType, mediumSize);
                BrushPickerDialog.this.dismiss();
            } else if (id == DrawingResourceIds.large_brush) {
                listener.onBrushSizeChanged(brushType, largeSize);
                BrushPickerDialog.this.dismiss();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the default title is kept and type and size stay 0.
        if (null != getArguments()) {
            titleId = getArguments().getInt("title_id");
            brushType = getArguments().getInt("brush_type");
            brushSize = getArguments().getFloat("brush_size");
        }

        //get the various brush sizes from integer resources
        tinySize = getResources().getInteger(Dimens.tiny_size);
        smallSize = getResources().getInteger(Dimens.small_size);
        mediumSize = getResources().getInteger(Dimens.medium_size);
        largeSize = getResources().getInteger(Dimens.large_size);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        FragmentActivity faActivity = getActivity();

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with no parent because AlertDialog supplies the container through setView.
        View view = inflater.inflate(Layouts.brush_chooser, null);

        //get the buttons for the various brush sizes from the chooser layout
        tinyBrushView = (ImageView) view.findViewById(DrawingResourceIds.tiny_brush);
        smallBrushView = (ImageView) view.findViewById(DrawingResourceIds.small_brush);
        mediumBrushView = (ImageView) view.findViewById(DrawingResourceIds.medium_brush);
        largeBrushView = (ImageView) view.findViewById(DrawingResourceIds.large_brush);

        //set the click listeners for the various brush size options
        tinyBrushView.setOnClickListener(this);
        smallBrushView.setOnClickListener(this);
        mediumBrushView.setOnClickListener(this);
        largeBrushView.setOnClickListener(this);

        //handle selected brush size background for user feedback
        highlightSelectedBrush();

        // The dialog is kept in a field as well as returned.
        dialog = new AlertDialog.Builder(faActivity)
                .setTitle(titleId)
                .setView(view)
                        .create();
        return dialog;
    }

}
