/*
 * Shows a dialog with a palette of color swatches. The title, column count and swatch size live in
 * the fragment arguments, and the colors and current selection live in fields saved across
 * recreation. onCreate reads the arguments and any saved state. onCreateDialog then inflates the
 * layout, configures the palette and reveals it at once when colors are known. A pick goes to the
 * listener from setColorListener and to any target fragment that implements
 * ColorSelectionListener, and then the dialog closes.
 */
package app.colorpicker;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.garreno.geosketch.pickers.colorpicker.ColorPickerPalette;

import listeners.ColorSelectionListener;

import app.image.DrawingResourceIds;
import app.image.Layouts;
import app.image.Strings;

public class ColorPickerDialogFragment extends DialogFragment implements ColorSelectionListener {
    protected AlertDialog dialog;
    private ProgressBar progressBar;
    private ColorPickerPalette palette;
    /**
     * Null until setColors or saved state supplies colors. onCreateDialog reveals the palette only
     * when this is non-null.
     */
    protected int[] selectedColors = null;
    protected int selectedColor;
    protected int swatchSize;
    protected int columns;
    protected int titleId = Strings.color_picker_default_title;

    protected ColorSelectionListener colorListener;

    public static ColorPickerDialogFragment newInstance(int titleId, int[] colors, int selectedColor, int columns, int size) {
        ColorPickerDialogFragment fragment = new ColorPickerDialogFragment();
        fragment.init(titleId, colors, selectedColor, columns, size);
        return fragment;
    }


    /**
     * Pushes colors only when both the palette view and the colors exist, so setColors before
     * onCreateDialog just stores them.
     */
    private void updatePalette() {
        if (this.palette != null && this.selectedColors != null) {
            this.palette.setColors(this.selectedColors, this.selectedColor);
        }
    }


    public void init(int titleId, int[] colors, int selectedColor, int columns, int size) {
        putArguments(titleId, columns, size);
        setColors(colors, selectedColor);
    }


    /**
     * Replaces the whole argument bundle, so values from earlier calls are dropped.
     */
    public void putArguments(int titleId, int columns, int size) {
        Bundle arg = new Bundle();
        arg.putInt("title_id", titleId);
        arg.putInt("columns", columns);
        arg.putInt("size", size);
        setArguments(arg);
    }


    public void setColors(int[] colors, int selectedColor) {
        // The array is compared by reference, so a new array with equal contents still counts as a
        // change. Passing the same array and selection again does nothing.
        if (this.selectedColors != colors || this.selectedColor != selectedColor) {
            this.selectedColors = colors;
            this.selectedColor = selectedColor;
            updatePalette();
        }
    }


    public void setColorListener(ColorSelectionListener colorListener) {
        this.colorListener = colorListener;
    }


    /**
     * Hides the progress bar and reveals the palette. Does nothing before
     * onCreateDialog has found the views.
     */
    public void showPalette() {
        View progressBar = this.progressBar;
        if (progressBar != null && this.palette != null) {
            progressBar.setVisibility(View.GONE);
            updatePalette();
            this.palette.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onColorSelected(int selectedColor) {
        ColorSelectionListener colorSelectionListener = this.colorListener;
        if (colorSelectionListener != null) {
            colorSelectionListener.onColorSelected(selectedColor);
        }
        // The target fragment is notified in addition to the listener, so both may receive the
        // same color.
        if (getTargetFragment() instanceof ColorSelectionListener) {
            ((ColorSelectionListener) getTargetFragment()).onColorSelected(selectedColor);
        }
        // The palette is redrawn only when the selection changed. This needs the palette that
        // onCreateDialog set.
        if (selectedColor != this.selectedColor) {
            this.selectedColor = selectedColor;

            palette.setColors(selectedColors, this.selectedColor);
        }
        dismiss();
    }


    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A key missing from the arguments reads as 0.
        if (getArguments() != null) {
            this.titleId = getArguments().getInt("title_id");
            this.columns = getArguments().getInt("columns");
            this.swatchSize = getArguments().getInt("size");
        }
        // The bundle is non-null only on recreation, and it restores what onSaveInstanceState
        // wrote under the same keys.
        if (bundle != null) {
            this.selectedColors = bundle.getIntArray("colors");
            this.selectedColor = bundle.getInt("selected_color");
        }
    }


    public Dialog onCreateDialog(Bundle bundle) {
        FragmentActivity activity = getActivity();

        View inflate = LayoutInflater.from(getActivity()).inflate(Layouts.calendar_color_picker_dialog, null);
        this.progressBar = inflate.findViewById(android.R.id.progress);
        this.palette = inflate.findViewById(DrawingResourceIds.color_picker);
        // Passes this fragment as the palette's ColorSelectionListener, along with the column
        // count from the arguments.
        this.palette.configure(this.columns, this);
        // Without colors, the palette stays hidden behind the progress bar until showPalette is
        // called later.
        if (this.selectedColors != null) {
            showPalette();
        }
        this.dialog = new AlertDialog.Builder(activity).setTitle(this.titleId).setView(inflate).create();
        return this.dialog;
    }


    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putIntArray("colors", this.selectedColors);
        bundle.putInt("selected_color", this.selectedColor);
    }
}
