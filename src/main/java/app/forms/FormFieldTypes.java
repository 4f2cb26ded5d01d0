/*
 * Answers whether a field type string belongs to a fixed set of sixteen supported names, as a
 * plain lookup with no shared state.
 */
package app.forms;

import java.util.ArrayList;

public abstract class FormFieldTypes {

    public static boolean isSupportedFieldType(String fieldType) {
        ArrayList<String> allowedFieldTypes = new ArrayList<>();
        allowedFieldTypes.add("entertext");
        allowedFieldTypes.add("confirm");
        allowedFieldTypes.add("list");
        allowedFieldTypes.add("note");
        allowedFieldTypes.add("autoaddress");
        allowedFieldTypes.add("listmultiple");
        allowedFieldTypes.add("table");
        allowedFieldTypes.add("wifiscan");
        allowedFieldTypes.add("getlatlng");
        allowedFieldTypes.add("datepicker");
        allowedFieldTypes.add("mappicker");
        allowedFieldTypes.add("selectcustomer");
        allowedFieldTypes.add("questionsingle");
        allowedFieldTypes.add("questionmultiple");
        allowedFieldTypes.add("tagsms");
        allowedFieldTypes.add("counter");
        // indexOf compares with equals, so matching is exact and case-sensitive ("Note" is
        // rejected), and a null argument yields false because no entry is null.
        return allowedFieldTypes.indexOf(fieldType) != -1;
    }

}
