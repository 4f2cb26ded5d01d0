package listeners;

/**
 * Told the brush size picked in BrushPickerDialog.
 */
public interface BrushListener {
    void onBrushSizeChanged(int mode, float size);
}
