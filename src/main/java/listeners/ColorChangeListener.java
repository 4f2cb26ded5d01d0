package listeners;

/**
 * Told which drawing mode (draw, erase, text, line, arrows, colour) was picked in OptionsView.
 */
public interface ColorChangeListener {
    void onModeSelected(int code);
}
