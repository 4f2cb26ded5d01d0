/*
 * Holds one meter request in the form that JSON and Android parcels carry: a numeric type, class
 * and attribute ids as strings, six two-character hex fields and an ordered list of name/value
 * Pairs. Callers fill it field by field through setters, from one hex string with setHexValues, or
 * through DLMSRequestTypeAdapter during deserialization. getHexString and buildXml then turn the
 * fields and parameters into text. Parceling writes and reads the same ten values in one fixed
 * order, so the Parcel constructor and writeToParcel must change together.
 */
package teltalio.edm.com.smartmeter.dlms.requests;

import kotlin.collections.CollectionsKt;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import teltalio.edm.com.smartmeter.util.Pair;

import app.smartmeter.dlms.HexUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DLMSRequest implements Parcelable {
    /**
     * Android looks up this public static field by name to rebuild requests from a Parcel; it
     * hands each Parcel to the Parcel constructor.
     */
    public static final Creator CREATOR = new Creator();
    @SerializedName("attribute_id")
    private String attributeId;
    @SerializedName("class_id")
    private String classId;
    @SerializedName("hex_value_a")
    private String hexValueA;
    @SerializedName("hex_value_b")
    private String hexValueB;
    @SerializedName("hex_value_c")
    private String hexValueC;
    @SerializedName("hex_value_d")
    private String hexValueD;
    @SerializedName("hex_value_e")
    private String hexValueE;
    @SerializedName("hex_value_f")
    private String hexValueF;
    // Typed, so that Gson reads the parameters of a request returned with its response as Pairs.
    @SerializedName("parameters")
    private List<Pair> parameters;
    @SerializedName("type")
    private int type;

    public DLMSRequest() {
        // Starts from a mutable empty list so that addParameter and clearParameters work on a
        // fresh request; the other constructors run this first and then replace the list.
        this.parameters = CollectionsKt.toMutableList((java.util.Collection) CollectionsKt.emptyList());
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void addParameter(String name, String value) {
        this.parameters.add(new Pair(name, value));
    }

    public final void clearParameters() {
        this.parameters.clear();
    }

    public final String getAttributeId() {
        return this.attributeId;
    }

    public final String getClassId() {
        return this.classId;
    }

    public final String getHexValueA() {
        return this.hexValueA;
    }

    public final String getHexValueB() {
        return this.hexValueB;
    }

    public final String getHexValueC() {
        return this.hexValueC;
    }

    public final String getHexValueD() {
        return this.hexValueD;
    }

    public final String getHexValueE() {
        return this.hexValueE;
    }

    public final String getHexValueF() {
        return this.hexValueF;
    }

    public final String getHexString() {
        // Joins A to F in order with no separators, so "00","01","00","0F","02","00" give
        // "0001000F0200"; a field that is still null joins as the text "null", by Java string
        // concatenation.
        return this.hexValueA + this.hexValueB + this.hexValueC + this.hexValueD + this.hexValueE + this.hexValueF;
    }

    public final List getParameters() {
        return this.parameters;
    }

    // "Data" entries are appended as they are, all others become <Name Value="..." /> lines.
    public final String buildXml() {
        StringBuilder sb = new StringBuilder();
        Iterator it = this.parameters.iterator();
        while (it.hasNext()) {
            Pair pair = (Pair) it.next();
            // For ("Data", "<A/>") followed by ("Index", "3") the result is "<A/><Index Value="3"
            // />" and a newline; values are appended exactly as stored.
            if ("Data".equals(pair.name)) {
                sb.append(pair.value);
            } else {
                sb.append("<");
                sb.append(pair.name);
                sb.append(" Value=\"");
                sb.append(pair.value);
                sb.append("\" />\n");
            }
        }
        return sb.toString();
    }

    public final int getType() {
        return this.type;
    }

    /**
     * True only for codes 22, 23 and 24, which DLMSRequestTypeAdapter assigns to "get", "set" and
     * "action"; its block-transfer codes 25 and 26 give false.
     */
    public final boolean isGetSetOrAction() {
        int i = this.type;
        return i == 22 || i == 23 || i == 24;
    }

    public final void setAttributeId(String attributeId) {
        this.attributeId = attributeId;
    }

    public final void setClassId(String classId) {
        this.classId = classId;
    }

    public final void setHexValueA(int value) {
        // The int overloads format the value through HexUtil.padIntLeft with width 2, while the
        // String overloads further down store their argument unchanged.
        this.hexValueA = HexUtil.padIntLeft(value, 2);
    }

    public final void setHexValueB(int value) {
        this.hexValueB = HexUtil.padIntLeft(value, 2);
    }

    public final void setHexValueC(String hexValueC) {
        this.hexValueC = hexValueC;
    }

    public final void setHexValueD(String hexValueD) {
        this.hexValueD = hexValueD;
    }

    public final void setHexValueE(String hexValueE) {
        this.hexValueE = hexValueE;
    }

    public final void setHexValueF(String hexValueF) {
        this.hexValueF = hexValueF;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final void setHexValueA(String hexValueA) {
        this.hexValueA = hexValueA;
    }

    public final void setHexValueB(String hexValueB) {
        this.hexValueB = hexValueB;
    }

    public final void setHexValues(String hexValues) {
        // Takes pieces 0 to 5 of HexUtil.splitHex as A to F; fewer than six pieces make List.get
        // throw IndexOutOfBoundsException, and pieces past the sixth are ignored.
        List splitHex = HexUtil.splitHex(hexValues, 2);
        this.hexValueA = (String) splitHex.get(0);
        this.hexValueB = (String) splitHex.get(1);
        this.hexValueC = (String) splitHex.get(2);
        this.hexValueD = (String) splitHex.get(3);
        this.hexValueE = (String) splitHex.get(4);
        this.hexValueF = (String) splitHex.get(5);
    }

    public DLMSRequest(int type, String classId, String attributeId, String hexA, String hexB, String hexC, String hexD, String hexE, String hexF, List parameters) {
        // Calls this() only for its empty list, then stores the given parameters list itself;
        // DLMSRequestTypeAdapter passes null here when the JSON has no parameters array.
        this();
        this.type = type;
        this.classId = classId;
        this.attributeId = attributeId;
        this.hexValueA = hexA;
        this.hexValueB = hexB;
        this.hexValueC = hexC;
        this.hexValueD = hexD;
        this.hexValueE = hexE;
        this.hexValueF = hexF;
        this.parameters = parameters;
    }

    public DLMSRequest(Parcel parcel) {
        this();
        // Reads must follow writeToParcel's order exactly (type, class id, attribute id, A to F,
        // then the list), because a Parcel holds values by position, not by name.
        this.type = parcel.readInt();
        this.classId = parcel.readString();
        this.attributeId = parcel.readString();
        this.hexValueA = parcel.readString();
        this.hexValueB = parcel.readString();
        this.hexValueC = parcel.readString();
        this.hexValueD = parcel.readString();
        this.hexValueE = parcel.readString();
        this.hexValueF = parcel.readString();
        ArrayList arrayList = new ArrayList();
        // The Pair class loader lets readList rebuild the Pair entries that writeList wrote.
        parcel.readList(arrayList, Pair.class.getClassLoader());
        this.parameters = arrayList;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.type);
        parcel.writeString(this.classId);
        parcel.writeString(this.attributeId);
        parcel.writeString(this.hexValueA);
        parcel.writeString(this.hexValueB);
        parcel.writeString(this.hexValueC);
        parcel.writeString(this.hexValueD);
        parcel.writeString(this.hexValueE);
        parcel.writeString(this.hexValueF);
        parcel.writeList(this.parameters);
    }

    public static final class Creator implements Parcelable.Creator<DLMSRequest> {
        @Override
        public DLMSRequest createFromParcel(Parcel parcel) {
            return new DLMSRequest(parcel);
        }

        @Override
        public DLMSRequest[] newArray(int size) {
            return new DLMSRequest[size];
        }

        private Creator() {
        }
    }
}
