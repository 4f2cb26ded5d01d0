/*
 * Mutable holder for one parsed object: a logical name, a class id and an untyped attribute list,
 * filled through setters; the only getter is for the logical name.
 */
package dlms.xml;

import java.util.List;

public class CosemObject {

    private String logicalName;

    private String classId;

    private List attributes;

    public String getLogicalName() {
        return logicalName;
    }

    public void setAttributes(List attributes) {
        this.attributes = attributes;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setLogicalName(String logicalName) {
        this.logicalName = logicalName;
    }
}
