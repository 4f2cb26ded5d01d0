/*
 * Converts DLMSRequest to and from JSON for Gson. Deserializing takes the six hex bytes from a
 * "code" string when one is present, otherwise from hex_value_a to hex_value_f. It takes the type
 * from a "method" name if present, else from the numeric "type", pads class_id, attribute_id and
 * each hex byte with leading zeros, and reads parameters as single-key objects. Serializing writes
 * the numeric type, the separate hex fields and the same single-key parameter objects, with no
 * "code" or "method", so reading a fully set request back goes through those fallback paths.
 */
package teltalio.edm.com.smartmeter.parsers;

import kotlin.collections.CollectionsKt;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonParseException;

import teltalio.edm.com.smartmeter.dlms.requests.DLMSRequest;
import teltalio.edm.com.smartmeter.util.Pair;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kotlin.text.StringsKt;

public final class DLMSRequestTypeAdapter implements JsonSerializer, JsonDeserializer {
    // Splits a 12-character code into six 2-character values; any other length gives six "00".
    private final List splitHexBytes(String code) {
        List arrayList = new ArrayList(6);
        for (int i = 0; i < 6; i++) {
            arrayList.add("00");
        }
        // "0001000F0200" gives "00","01","00","0F","02","00", with index i taking characters 2i
        // and 2i+1; a 10- or 14-character code leaves all six at "00".
        if (code.length() == 12) {
            int index = 0;
            while (index < 6) {
                int nextIndex = index + 1;
                String substring = code.substring(index * 2, nextIndex * 2);
                arrayList.set(index, substring);
                index = nextIndex;
            }
        }
        return arrayList;
    }

    private final List readHexValues(JsonObject jsonObject) {
        JsonElement elementA = jsonObject.get("hex_value_a");
        // Each missing key becomes "00", so JSON with no hex fields yields six "00" values.
        String valueA = elementA != null ? elementA.getAsString() : null;
        JsonElement elementB = jsonObject.get("hex_value_b");
        String valueB = elementB != null ? elementB.getAsString() : null;
        JsonElement elementC = jsonObject.get("hex_value_c");
        String valueC = elementC != null ? elementC.getAsString() : null;
        JsonElement elementD = jsonObject.get("hex_value_d");
        String valueD = elementD != null ? elementD.getAsString() : null;
        JsonElement elementE = jsonObject.get("hex_value_e");
        String valueE = elementE != null ? elementE.getAsString() : null;
        JsonElement elementF = jsonObject.get("hex_value_f");
        String valueF = elementF != null ? elementF.getAsString() : null;
        return CollectionsKt.listOf(new String[]{valueA == null ? "00" : valueA, valueB == null ? "00" : valueB, valueC == null ? "00" : valueC, valueD == null ? "00" : valueD, valueE == null ? "00" : valueE, valueF == null ? "00" : valueF});
    }

    private final int parseRequestType(String method) {
        // Lowercases with the default locale, then each case confirms the exact name with equals.
        // "get" and any unrecognised name give 22, "set" 23, "action" 24, "blocktransferwithget"
        // 25 and "blocktransferwithset" 26; "Set", for example, becomes "set" and returns 23.
        Locale locale = Locale.getDefault();
        String lowerCase = method.toLowerCase(locale);
        switch (lowerCase.hashCode()) {
            case -1422950858:
                if (!lowerCase.equals("action")) {
                    return 22;
                }
                return 24;
            case 102230:
                lowerCase.equals("get");
                return 22;
            case 113762:
                if (lowerCase.equals("set")) {
                    return 23;
                }
                return 22;
            case 1760848472:
                if (!lowerCase.equals("blocktransferwithget")) {
                    return 22;
                }
                return 25;
            case 1760860004:
                if (!lowerCase.equals("blocktransferwithset")) {
                    return 22;
                }
                return 26;
            default:
                return 22;
        }
    }

    // Each parameter is an object whose first key is the name and whose value is the parameter value.
    private final List readParameters(JsonArray array) {
        // Returns null when there is no parameters array, and DLMSRequest then keeps that null as
        // its list.
        if (array != null) {
            List parameters = CollectionsKt.toMutableList((java.util.Collection) CollectionsKt.emptyList());
            Iterator it = array.iterator();
            while (it.hasNext()) {
                JsonObject paramObject = ((JsonElement) it.next()).getAsJsonObject();
                Set keys = paramObject.keySet();
                // Only the first key of each object is used, and array order is kept.
                // [{"Index":"3"},{"Data":"<A/>"}] gives ("Index","3") and then ("Data","<A/>").
                String name = (String) CollectionsKt.firstOrNull((Iterable) keys);
                if (name == null) {
                    name = "";
                }
                String value = paramObject.get(name).getAsString();
                if (parameters != null) {
                    parameters.add(new Pair(name, value));
                }
            }
            return parameters;
        }
        return null;
    }

    @Override
    public DLMSRequest deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        JsonObject jsonObject;
        String code;
        // A null element ends in JsonParseException "Invalid JSON"; a non-object element makes
        // getAsJsonObject throw first.
        if (json != null) {
            jsonObject = json.getAsJsonObject();
        } else {
            jsonObject = null;
        }
        if (jsonObject != null) {
            JsonElement codeElement = jsonObject.get("code");
            List list = null;
            if (codeElement != null) {
                code = codeElement.getAsString();
            } else {
                code = null;
            }
            if (code != null) {
                // A present code always gives a non-null list, so a code of the wrong length
                // yields six "00" values and the hex_value_* keys are not read.
                list = splitHexBytes(code);
            }
            if (list == null) {
                list = readHexValues(jsonObject);
            }
            JsonElement methodElement = jsonObject.get("method");
            // A "method" string takes priority; without one, the numeric "type" key is required.
            int requestType = (methodElement != null ? methodElement.getAsString() : null) != null ? parseRequestType(methodElement.getAsString()) : jsonObject.get("type").getAsInt();
            String classId = jsonObject.get("class_id").getAsString();
            String attributeId = jsonObject.get("attribute_id").getAsString();
            // padStart only lengthens: class_id "1" becomes "0001", attribute_id "2" becomes "02",
            // and longer strings are kept whole.
            String paddedClassId = StringsKt.padStart(classId, 4, '0');
            String paddedAttributeId = StringsKt.padStart(attributeId, 2, '0');
            String hexA = StringsKt.padStart((String) list.get(0), 2, '0');
            String hexB = StringsKt.padStart((String) list.get(1), 2, '0');
            String hexC = StringsKt.padStart((String) list.get(2), 2, '0');
            String hexD = StringsKt.padStart((String) list.get(3), 2, '0');
            String hexE = StringsKt.padStart((String) list.get(4), 2, '0');
            String hexF = StringsKt.padStart((String) list.get(5), 2, '0');
            return new DLMSRequest(requestType, paddedClassId, paddedAttributeId, hexA, hexB, hexC, hexD, hexE, hexF, readParameters(jsonObject.getAsJsonArray("parameters")));
        }
        throw new JsonParseException("Invalid JSON");
    }

    public JsonElement toJson(DLMSRequest request, Type type, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        // A null request serializes to an empty object.
        if (request != null) {
            jsonObject.addProperty("type", request.getType());
            jsonObject.addProperty("class_id", request.getClassId());
            jsonObject.addProperty("attribute_id", request.getAttributeId());
            jsonObject.addProperty("hex_value_a", request.getHexValueA());
            jsonObject.addProperty("hex_value_b", request.getHexValueB());
            jsonObject.addProperty("hex_value_c", request.getHexValueC());
            jsonObject.addProperty("hex_value_d", request.getHexValueD());
            jsonObject.addProperty("hex_value_e", request.getHexValueE());
            jsonObject.addProperty("hex_value_f", request.getHexValueF());
            JsonArray parametersArray = new JsonArray();
            Iterable parameters = request.getParameters();
            // The parameters key is written only for a non-null list. Each Pair gets its own
            // {name: value} object, so repeated names survive, in the shape readParameters reads.
            if (parameters != null) {
                Iterator it = parameters.iterator();
                while (it.hasNext()) {
                    Pair pair = (Pair) it.next();
                    JsonObject paramObject = new JsonObject();
                    paramObject.addProperty(pair.name, pair.value);
                    parametersArray.add(paramObject);
                }
                jsonObject.add("parameters", parametersArray);
            }
        }
        return jsonObject;
    }

    @Override
    public JsonElement serialize(Object request, Type type, JsonSerializationContext context) {
        // The cast throws ClassCastException for an object that is not a DLMSRequest; null passes
        // and gives an empty object.
        return toJson((DLMSRequest) request, type, context);
    }
}
