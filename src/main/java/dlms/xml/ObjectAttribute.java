/*
 * Holds one attribute entry as two raw strings, attribute and access; the SerializedName
 * annotations fix the keys Gson uses for them.
 */
package dlms.xml;

import com.google.gson.annotations.SerializedName;

public class ObjectAttribute {
    @SerializedName("attribute")
    private String attribute;
    @SerializedName("access")
    private String access;

    public void setAccess(String access) {
        this.access = access;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }
}
