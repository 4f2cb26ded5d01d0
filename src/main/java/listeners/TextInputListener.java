package listeners;

/**
 * Told the text and colour entered in TextPickerDialog, or that it was cancelled.
 */
public interface TextInputListener {
    void onTextEntered(String text, int color);

    void onCancel();
}
