package teltalio.edm.com.smartmeter.util;

import java.io.Serializable;

/**
 * A named request parameter: a DLMS data type name (or "Data" for ready markup) and its value.
 */
public class Pair implements Serializable {
    public String name;
    public String value;

    public Pair(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
