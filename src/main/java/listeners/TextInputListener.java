package listeners;

/**
 * Told the text and colour entered in the text picker, or that it was closed without them.
 */
public interface TextInputListener {
    void onTextEntered(String text, int color);

    void onDismissed();
}
