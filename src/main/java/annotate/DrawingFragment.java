/*
 * Hosts an annotation canvas over an image loaded from the Uri in its arguments. A toolbar
 * (OptionsView) picks the brush, eraser, text, colour and line tools, and a menu offers save,
 * clear and undo. Loading and saving go through ImageViewModel: onViewCreated starts the load and
 * observes two LiveData streams, whose results land in showLoadedLayers and handleSaveResult.
 * While loading, a progress view replaces the canvas; showCanvas swaps them and marks the canvas
 * ready, which the save item checks. Paint colour and tool sizes are read from and written to
 * DrawingPreferences, and the colour is also kept in saved instance state.
 */
package annotate;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import app.colorpicker.ColorPickerDialogFragment;
import app.drawing.TextElement;
import app.image.DrawingResourceIds;
import app.image.ImageViewModel;
import app.image.Layouts;
import app.image.Menus;
import app.image.Strings;
import app.pickers.LinePickerDialog;
import app.pickers.TextPickerDialog;
import ui.brush.BrushPickerDialog;

import com.garreno.geosketch.views.DrawingView;
import com.garreno.geosketch.views.OptionsView;

import listeners.BrushListener;
import listeners.BrushPickerListener;
import listeners.ColorChangeListener;
import listeners.TextInputListener;

import java.io.File;
import java.util.List;

import util.ColorUtils;
import util.DrawingPreferences;

public class DrawingFragment
        extends Fragment
        implements BrushListener, ColorChangeListener, BrushPickerListener {

    protected DrawingView drawingView;
    private OptionsView optionsView;
    private int paintColor;
    protected Uri imageUri;
    protected View progressView;
    protected ProgressDialog progressDialog;
    /**
     * Becomes true the first time loaded layers are shown; the save menu item refuses to save
     * until then.
     */
    private boolean canvasReady = false;
    protected Bundle arguments;
    private ImageViewModel viewModel;
    /**
     * Bundle paired with the background layer on load; it is handed back to the view model on
     * save.
     */
    private Bundle pathBundle;
    private Context appContext;
    /**
     * Records whether the canvas or the progress view is showing, so showCanvas can skip repeat
     * calls.
     */
    private boolean canvasVisible;

    /**
     * Receives the layer list from the view model. A null or empty list is ignored. A single entry
     * is the background alone. With two or more, index 1 is the background and index 0 the
     * annotation layer, and any further entries are unused. In both cases the Bundle paired with
     * the background is kept for saving.
     */
    private void showLoadedLayers(List<Pair<Bitmap, Bundle>> layers) {
        if (layers != null && layers.size() > 0) {
            if (layers.size() == 1) {
                drawingView.setBackgroundLayer(layers.get(0).first);
                pathBundle = layers.get(0).second;
            } else {
                //background is second layer, annotations are first layer
                drawingView.setBackgroundLayer(layers.get(1).first);
                pathBundle = layers.get(1).second;
                drawingView.setAnnotationLayer(layers.get(0).first);
            }
            // Emptying the list means that if the same list is delivered again, as LiveData does
            // to a newly registered observer, it fails the size check and the layers are not
            // applied twice.
            layers.clear();
            showCanvas(true);
        }
    }

    /**
     * Called with the view model's save status. A null status counts as failure, so only true
     * leads to the success log.
     */
    private void handleSaveResult(Boolean saved) {
        progressDialog.dismiss();
        if (saved != null && saved)
            showSaveMessage(true);
        else
            Toast.makeText(getActivity(), "Something has gone horribly wrong", Toast.LENGTH_LONG).show();
    }

    /**
     * Applies a colour chosen in the colour picker. mode is the drawing mode captured when the
     * picker opened, not the current one. If that mode was 1, the view leaves it: a last mode of 0
     * returns to 0, and any other last mode, say 4, goes to 2. The colour is then set on both
     * views and stored as the default.
     */
    private void applyPathColor(int mode, int color) {
        // picking a colour while erasing switches back to the last drawing mode
        if (mode == 1) {
            if (drawingView.getLastMode() == 0) {
                drawingView.setMode(0);
                optionsView.setBackgroundColors(0);
            }
            else {
                drawingView.setMode(2);
                optionsView.setBackgroundColors(2);
            }
        }
        drawingView.setPathColor(color);
        optionsView.setColor(color);
        paintColor = color;

        DrawingPreferences.saveColor(appContext, paintColor);
    }

    public void showSaveMessage(boolean success) {
        if (success) {
            Log.v("RW", "files saved");
        } else {
            Log.v("RW", "files failed to save");
        }
    }

    public void finishActivity() {
        if (getActivity() != null)
            getActivity().finish();
    }

    /**
     * Entry point for the save menu item; it puts the progress view over the canvas before
     * saveImage runs.
     */
    public void saveDrawing() {
        try {
            progressView.setVisibility(View.VISIBLE);
            drawingView.setVisibility(View.INVISIBLE);
            saveImage();
        } catch (Exception e) {
        }
    }

    public void saveImage() {
        // A progress dialog still showing means a save is running, so a second tap does not queue
        // another one. The outcome comes back through the save-status observer set in
        // onViewCreated.
        if (progressDialog == null || !progressDialog.isShowing()) {
            drawingView.setMode(99);
            Context context = getActivity();
            drawingView.setDrawingCacheEnabled(true);
            // The dialog is only shown while attached to an activity; its message is loaded
            // through appContext.
            if (context != null) {
                progressDialog = ProgressDialog.show(
                        context,
                        context.getString(Strings.app_name),
                        appContext.getString(Strings.Saving_dot_dot_dot),
                        true);
            }
            // The target file is built from the Uri's path, and a Uri with no path skips the save
            // call.
            if (imageUri.getPath() != null) {
                viewModel.saveView(
                        new File(imageUri.getPath()),
                        drawingView,
                        drawingView.prepareFiles(imageUri),
                        pathBundle,
                        drawingView.hasBackground());
            }
        }
    }

    /**
     * Swaps the canvas and the progress view. The early return makes repeated calls with the same
     * value do nothing. Showing the canvas also sets canvasReady, which nothing in this class
     * resets.
     */
    public void showCanvas(boolean show) {
        if (canvasVisible == show)
            return;

        canvasVisible = show;
        if (show) {
            progressView.setVisibility(View.GONE);
            drawingView.setVisibility(View.VISIBLE);
            canvasReady = true;
        }
        else {
            progressView.setVisibility(View.VISIBLE);
            drawingView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onModeSelected(int code) {
        int currentMode = drawingView.getMode();
        switch (code) {
            case 0:
                if (currentMode == 0) {
                    BrushPickerDialog brushPickerDialog =
                            BrushPickerDialog.newInstance(
                                    Strings.brush_size,
                                    0,
                                    drawingView.getBrushSize());
                    brushPickerDialog.setBrushListener(this);
                    if (getParentFragmentManager() != null) {
                        brushPickerDialog.show(getParentFragmentManager(), "brush");
                    }
                } else {
                    drawingView.setMode(0);
                }
                break;
            case 1:
                if (currentMode == 1) {
                    BrushPickerDialog eraserPickerDialog =
                            BrushPickerDialog.newInstance(
                                    Strings.eraser_size,
                                    1,
                                    drawingView.getBrushSize());
                    eraserPickerDialog.setBrushListener(this);
                    if (getParentFragmentManager() != null) {
                        eraserPickerDialog.show(getParentFragmentManager(), "eraser");
                    }
                } else {
                    drawingView.setMode(1);
                }
                break;
            case 2:
                // The text dialog is pre-filled with the text element being edited, if any, and
                // with the current path colour.
                String enteredText = "";

                TextElement current = drawingView.getCurrentText();
                if (current != null) {
                    enteredText = current.getText();
                }

                int newColor = drawingView.getPathColor();
                final String outerText = enteredText;
                TextPickerDialog textPickerDialog =
                                    TextPickerDialog.newInstance(
                                            Strings.text_picker_default_title,
                                            enteredText,
                                            newColor);

                if (getParentFragmentManager() != null) {
                    textPickerDialog.show(getParentFragmentManager(), "text");
                }
                textPickerDialog.setListener(
                        new TextInputListener() {
                            @Override
                            public void onTextEntered(@NonNull String text, int color) {
                                // A confirmed entry switches to mode 2, adds the text in the
                                // chosen colour and stores that colour as the new default.
                                drawingView.setMode(2);
                                drawingView.addText(text, color);
                                optionsView.setColor(color);

                                DrawingPreferences.saveColor(appContext, color);
                            }

                            @Override
                            public void onDismissed() {
                                // outerText is the text present when the dialog opened, not what
                                // was typed. Dismissing a dialog that opened empty falls back to
                                // mode 0 with a hint, while one that opened with text stays in
                                // mode 2.
                                if (outerText.equals("")) {
                                    drawingView.setMode(0);
                                    optionsView.setBackgroundColors(0);
                                    Toast.makeText(appContext, Strings.must_enter_text, Toast.LENGTH_SHORT).show();
                                } else {
                                    drawingView.setMode(2);
                                    optionsView.setBackgroundColors(2);
                                }
                            }
                        });
                break;
            case 3:
                if (getActivity() != null) {
                    // The palette's first entry is the preselected colour. The listener captures
                    // currentMode, so applyPathColor sees the mode from when the picker opened.
                    int[] colors = ColorUtils.getColors(getActivity());
                    int defaultColor = colors[0];
                    ColorPickerDialogFragment colorPickerDialogFragment =
                            ColorPickerDialogFragment.newInstance(
                                    Strings.color_picker_default_title,
                                    colors,
                                    defaultColor,
                                    5,
                                    0);
                    colorPickerDialogFragment.setColorListener(
                            color -> applyPathColor(currentMode, color));
                    if (getParentFragmentManager() != null) {
                        colorPickerDialogFragment.show(getParentFragmentManager(), "color");
                    }
                }
                break;
            case 4:
                // Modes 3 to 6 are the line modes. If one is active, a second tap opens the line
                // dialog with that mode and the brush size, and the dialog calls back into
                // onLineSizeChanged. From any other mode the line mode last saved by
                // onLineSizeChanged is restored.
                if (currentMode == 3 ||
                        currentMode == 4 ||
                        currentMode == 6 ||
                        currentMode == 5) {
                    LinePickerDialog linePickerDialog =
                            LinePickerDialog.newInstance(
                                    Strings.line_picker_default_title,
                                    currentMode,
                                    drawingView.getBrushSize());
                    linePickerDialog.setListener(this);
                    if (getParentFragmentManager() != null) {
                        linePickerDialog.show(getParentFragmentManager(), "line");
                    }
                }
                else {
                    drawingView.setMode(DrawingPreferences.getLineMode(appContext));
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(Layouts.fragment_drawing, container, false);
        progressView = inflatedView.findViewById(DrawingResourceIds.progressContainer);
        drawingView = (DrawingView) inflatedView.findViewById(DrawingResourceIds.drawing);
        optionsView = (OptionsView) inflatedView.findViewById(DrawingResourceIds.options_view);
        optionsView.setOnOptionSelectedListener(this);

        // Starting at true lets the showCanvas(false) call in onViewCreated get past its early
        // return and bring up the progress view while the image loads.
        canvasVisible = true;

        return inflatedView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        drawingView.reset();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle saveState) {
        // Only the paint colour is saved; onViewCreated reads it back under the same key.
        saveState.putInt ("paint_colour", paintColor);
        super.onSaveInstanceState(saveState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps this instance and its fields across configuration changes.
        setRetainInstance(true);
        if (getActivity() != null)
            appContext = getActivity().getApplicationContext();
        // The view model is scoped to this fragment. Both observers are bound to the view
        // lifecycle, so they are dropped with the view and added again when it is recreated.
        viewModel = new ViewModelProvider(this).get(ImageViewModel.class);
        viewModel.getImageData().observe(
                getViewLifecycleOwner(), imageData -> showLoadedLayers((List<Pair<Bitmap, Bundle>>) imageData));
        viewModel.getSaveStatus().observe(
                getViewLifecycleOwner(), status -> handleSaveResult((Boolean) status));

        // Only a fresh start reads the arguments and loads the image. The colour comes from
        // preferences unless the arguments carry paint_colour. A restore takes the colour from the
        // saved bundle and starts no load.
        if (savedInstanceState == null) {
            paintColor = DrawingPreferences.getColor(getActivity());

            arguments = getArguments();

            if (arguments != null) {
                if (arguments.containsKey("paint_colour"))
                    paintColor = arguments.getInt("paint_colour");
                else
                    paintColor = DrawingPreferences.getColor(appContext);

                // The canvas stays hidden until the loaded layers reach showLoadedLayers.
                showCanvas(false);

                imageUri = arguments.getParcelable(Intent.EXTRA_STREAM);
                viewModel.loadImage(imageUri);
            }
        } else {
            paintColor = savedInstanceState.getInt("paint_colour");
        }

        drawingView.setPathColor(paintColor);
        optionsView.setColor(paintColor);
        // Sizes are read under the same keys that onBrushSizeChanged and onLineSizeChanged write.
        drawingView.setBrushSize(DrawingPreferences.getSize(appContext, "brush"));
        drawingView.setLastEraserSize(DrawingPreferences.getSize(appContext, "eraser"));
        drawingView.setLastLineSize(DrawingPreferences.getSize(appContext,"line"));

        // Tied to the view lifecycle, the menu is present only while the view is at least RESUMED.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                menuInflater.inflate(Menus.menu_drawing, menu);
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                int id = menuItem.getItemId();
                if (id == DrawingResourceIds.save_menu_button) {
                    // Saving before the first layers are shown is refused with a message.
                    if (canvasReady)
                        saveDrawing();
                    else
                        Toast.makeText(getActivity(), Strings.wait_for_image_to_load, Toast.LENGTH_LONG).show();
                } else if (id == DrawingResourceIds.clear_menu_button) {
                    if (getActivity() != null) {
                        // Clearing asks for confirmation; only OK calls clearAnnotation, and
                        // cancel does nothing.
                        new AlertDialog.Builder(requireActivity())
                                .setTitle(Strings.clear_sketch)
                                .setMessage(Strings.clear_are_you_sure_message)
                                .setPositiveButton(
                                        android.R.string.ok,
                                        (dialog, which) -> clearCanvas(dialog, which))
                                .setNegativeButton(
                                        android.R.string.cancel,
                                        (dialog, which) -> ignoreClick(dialog, which))
                                .show();
                    }
                } else if (id == DrawingResourceIds.undo_menu_button) {
                    drawingView.undoLastAction();
                }
                return false;
            }

            private void clearCanvas(DialogInterface dialog, int which) {
                drawingView.clearAnnotation();
            }

            private static void ignoreClick(DialogInterface dialog, int which) {

            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    @Override
    public void onBrushSizeChanged(int mode, float size) {
        // Mode 0 saves under brush and any other value under eraser; in both cases the size also
        // becomes the view's brush size.
        String modename = mode == 0 ? "brush" : "eraser";
        DrawingPreferences.saveSize(appContext, modename, size);
        drawingView.setBrushSize(size);
    }

    @Override
    public void onLineSizeChanged(int mode, float size) {
        // Both the size and the line mode are saved, so the next line tap in onModeSelected can
        // restore the mode; both are also applied at once.
        String modeName = "line";
        DrawingPreferences.saveSize(appContext, modeName, size);
        DrawingPreferences.saveLineMode(appContext, mode);
        drawingView.setMode(mode);
        drawingView.setBrushSize(size);

    }
}
