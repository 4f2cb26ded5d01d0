package listeners;

/**
 * Told the line width picked in LinePickerDialog.
 */
public interface BrushPickerListener {
    void onLineSizeChanged(int mode, float size);
}
