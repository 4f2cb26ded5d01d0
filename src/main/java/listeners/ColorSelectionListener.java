package listeners;

/**
 * Told the colour picked in a colour palette.
 */
public interface ColorSelectionListener {
    void onColorSelected(int color);
}
