package wf;

/**
 * Collects a decoded APDU as DLMS XML text: elements with a Value (or Name, Qty) attribute, and
 * open/close pairs for constructed parts.
 */
public class TextOutput {
    public StringBuffer buffer = new StringBuffer();

    public void value(String name, String value) {
        buffer.append('<').append(name).append(" Value=\"").append(value).append("\" />\n");
    }

    public void named(String name, String attributeName, String value) {
        buffer.append('<').append(name).append(' ').append(attributeName).append("=\"").append(value).append("\" />\n");
    }

    public void open(String name) {
        buffer.append('<').append(name).append(">\n");
    }

    public void openWithQty(String name, int quantity) {
        buffer.append('<').append(name).append(" Qty=\"").append(String.format("%04X", quantity)).append("\">\n");
    }

    public void close(String name) {
        buffer.append("</").append(name).append(">\n");
    }

    public void append(CharSequence text) {
        buffer.append(text);
    }

    public String asText() {
        return buffer.toString();
    }
}
