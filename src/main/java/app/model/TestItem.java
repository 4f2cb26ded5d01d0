package app.model;

/** One line of the meter test results: what was asked, what came back, and whether it passed. */
public class TestItem {
    private final String name;
    private final String message;
    private final boolean passed;

    public TestItem(String name, String message, boolean passed) {
        this.name = name;
        this.message = message;
        this.passed = passed;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public boolean isPassed() {
        return passed;
    }
}
