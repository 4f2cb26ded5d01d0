/*
 * Collects one DLMS request's fields through chained setters, each returning this builder, and
 * turns them into a DLMSRequest in build. The six OBIS parts share one array: hexString fills all
 * of them and the single-part setters overwrite one, so the call that touches a part last decides
 * it. Parameters keep their insertion order.
 */
package builder;

import java.util.ArrayList;
import java.util.List;

import teltalio.edm.com.smartmeter.dlms.requests.DLMSRequest;
import teltalio.edm.com.smartmeter.util.Pair;

/**
 * Builds a DLMSRequest step by step. method sets the request type; hexString sets the six OBIS
 * parts at once and the hexValue setters replace single parts, in call order.
 */
public class RequestBuilder {
    private int type;
    private String classId;
    private String attributeId;
    /**
     * Index 0 to 5 hold parts A to F. A part that is never set reaches the request as null.
     */
    private final String[] hex = new String[6];
    private final List parameters = new ArrayList();

    public RequestBuilder method(int type) {
        this.type = type;
        return this;
    }

    public RequestBuilder classId(String classId) {
        this.classId = classId;
        return this;
    }

    public RequestBuilder attributeId(String attributeId) {
        this.attributeId = attributeId;
        return this;
    }

    public RequestBuilder hexString(String instance) {
        // Splits the string into two-character pairs, so "0000180800FF" gives 00, 00, 18, 08, 00,
        // FF. A string shorter than twelve characters throws StringIndexOutOfBoundsException, and
        // characters after the twelfth are ignored.
        for (int i = 0; i < 6; i++) {
            hex[i] = instance.substring(2 * i, 2 * i + 2);
        }
        return this;
    }

    public RequestBuilder hexValueA(String value) {
        hex[0] = value;
        return this;
    }

    public RequestBuilder hexValueB(String value) {
        hex[1] = value;
        return this;
    }

    public RequestBuilder hexValueC(String value) {
        hex[2] = value;
        return this;
    }

    public RequestBuilder hexValueD(String value) {
        hex[3] = value;
        return this;
    }

    public RequestBuilder hexValueE(String value) {
        hex[4] = value;
        return this;
    }

    public RequestBuilder hexValueF(String value) {
        hex[5] = value;
        return this;
    }

    public RequestBuilder addParameter(String name, String value) {
        parameters.add(new Pair(name, value));
        return this;
    }

    public DLMSRequest build() {
        // The parameter list is copied, so parameters added after build do not reach a request
        // that was already built.
        return new DLMSRequest(type, classId, attributeId, hex[0], hex[1], hex[2], hex[3], hex[4], hex[5],
                new ArrayList(parameters));
    }
}
