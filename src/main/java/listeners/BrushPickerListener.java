package listeners;

/**
 * Told the line mode and stroke size picked in the line picker.
 */
public interface BrushPickerListener {
    void onLineSizeChanged(int mode, float size);
}
