/*
 * Holds an array of strings plus three separate strings. The shorter constructors shift their
 * arguments to the right and fill the gaps.
 */
package text;

public class TextPayload {
    private String[] values;
    private String first, second, third;

    public TextPayload(String[] values, String first, String second, String third) {
        this.values = values;
        this.first = first;
        this.second = second;
        this.third = third;
    }
    public TextPayload(String[] values, String first, String second) {
        // first is left null, and the two given strings become second and third.
        this(values, null, first, second);
    }
    public TextPayload(String first, String second, String third) {
        // Worked example: ("a", "b", "c") gives values {"a"}, first null, second "b" and third
        // "c", so the first argument appears only in the array.
        this(new String[] { first }, second, third);
    }
}
