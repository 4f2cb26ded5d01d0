package viewmodel;

/**
 * A result handed once through LiveData: reading the content marks it handled, so an observer
 * that sees the same wrapper again (after a configuration change) can skip it.
 */
public class ResultWrapper {

    private final Object content;
    private boolean handled;

    public ResultWrapper(Object content) {
        this.content = content;
    }

    public boolean isHandled() {
        return handled;
    }

    public Object getContent() {
        handled = true;
        return content;
    }
}
