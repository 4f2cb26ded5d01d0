/*
 * Builds DLMSRequest objects for a meter test set, either by numeric id or from text fields, and
 * maps ids to string-resource titles. createRequest starts each builder with the id as its method
 * number, then sets class, attribute and OBIS values A to F. Ids 2, 14, 19, 27, 28, 29 and 47 are
 * completed by finishRequest on class 0008 at 0000010000FF and differ only in attribute.
 * addDefaultRequests appends five of those, and buildSettingRequests puts a time write ahead of
 * them.
 */
package app.smartmeter.dlms;

import teltalio.edm.com.smartmeter.dlms.requests.DLMSRequest;

import builder.RequestBuilder;
import app.resources2.StringResources;

import java.util.ArrayList;

public abstract class DlmsRequests {


    public static ArrayList defaultRequests() {
        return addDefaultRequests(new ArrayList());
    }

    /**
     * Appends to the caller's list and returns it, adding ids 2, 19, 27, 28 and 29 in that order.
     */
    public static ArrayList addDefaultRequests(ArrayList requests) {
        requests.add(buildDefaultRequest(2));
        requests.add(buildDefaultRequest(19));
        requests.add(buildDefaultRequest(27));
        requests.add(buildDefaultRequest(28));
        requests.add(buildDefaultRequest(29));

        return requests;
    }



    /**
     * The method number equals the id, so the five defaults use methods 2, 19, 27, 28 and 29.
     */
    private static DLMSRequest buildDefaultRequest(int requestId) {
        RequestBuilder b = new RequestBuilder();
        b.method(requestId);
        return finishRequest(b, requestId);
    }

    private static DLMSRequest finishRequest(RequestBuilder b, int requestId) {
        String attr;

        // Attribute by id: 19 gives 08, 27 gives 05, 28 gives 06, 29 gives 07. Any other id,
        // including 2, 14 and 47, gets 02.
        switch(requestId) {
            case 19: attr = "08"; break;
            case 27: attr = "05"; break;
            case 28: attr = "06"; break;
            case 29: attr = "07"; break;
            default: attr ="02"; break;
        }

        return b.attributeId(attr).classId("0008").hexString("0000010000FF").build();
    }

    public static DLMSRequest createRequest(int id) {
        // Cases that set no method keep the id as the method. Cases 20 and 26 replace it with 0x19
        // and 0x1a (25 and 26), and 34 and 35 set 0x22 and 0x23, which equal their ids.
        RequestBuilder b = (new RequestBuilder()).method(id);

        switch(id) {
            case 0://Association request
                return b.method(0x00).build();
            case 1: //Firmware version
                return b.classId("0001").attributeId("FF").hexValueA("01").hexValueB("00").hexValueC("00").hexValueD("02").hexValueE("00").hexValueF("FF").build();
            case 2: //Time
                return finishRequest(b, 2);
            case 3://Serial number
                return b.classId("0001").attributeId("02").hexValueA("01").hexValueB("00").hexValueC("60").hexValueD("01").hexValueE("00").hexValueF("FF").build();
            case 4:
            case 5:
            case 6:
                return b.classId("0001").attributeId("02").hexValueA("01").hexValueB("00").hexValueC("60").hexValueD("5A").hexValueE("FF").hexValueF("FF").build();
            case 7://Get disconnector state

                return b.classId("0046").attributeId("03").hexValueA("01").hexValueB("00").hexValueC("60").hexValueD("03").hexValueE("0A").hexValueF("FF").build();
            case 8://Get disconnector/reconnector mode
                return b.classId("0046").attributeId("04").hexValueA("00").hexValueB("00").hexValueC("60").hexValueD("03").hexValueE("0A").hexValueF("FF").build();
            case 9://Radio signal power test
                // Id 9 breaks out to return null, as does any id with no case, such as 18 or 21.
                break;
            case 10: //Get relay state
                return b.classId("0046").attributeId("02").hexValueA("01").hexValueB("00").hexValueC("60").hexValueD("03").hexValueE("0A").hexValueF("FF").build();
            case 11://Get relay polarity state
            // Ids 11 and 15 build the same request, class 0046 attribute FC.
            case 15: //Set relay polarity state
                return b.classId("0046").attributeId("FC").hexValueA("01").hexValueB("00").hexValueC("60").hexValueD("03").hexValueE("0A").hexValueF("FF").build();
            case 12://Set disconnector state
                return b.classId("0046").attributeId("02").hexValueA("01").hexValueB("00").hexValueC("60").hexValueD("03").hexValueE("0A").hexValueF("FF").addParameter("Integer", "00").build();
            case 13://Set disconnector state
                return b.classId("0046").attributeId("01").hexValueA("01").hexValueB("00").hexValueC("60").hexValueD("03").hexValueE("0A").hexValueF("FF").addParameter("Integer", "00").build();
            case 14://Set time
                return finishRequest(b, 14);
            case 16://Get relay mode
                return b.classId("0046").attributeId("04").hexValueA("00").hexValueB("00").hexValueC("60").hexValueD("03").hexValueE("0A").hexValueF("FF").build();
            case 17://Set relay mode
                return b.classId("0046").hexValueA("01").hexValueB("00").hexValueC("60").hexValueD("03").hexValueE("0A").hexValueF("FF").addParameter("Integer", "00").build();
            case 19:
                return finishRequest(b, 19);
            case 20://All OBIS
                return b.method(0x19).classId("000F").attributeId("02").hexValueA("01").hexValueB("00").hexValueC("28").hexValueD("00").hexValueE("00").hexValueF("FF").build();
            case 26:
                return b.method(0x1a).classId("0001").attributeId("02").hexValueA("01").hexValueB("00").hexValueC("60").hexValueD("0D").hexValueE("00").hexValueF("FF").build();
            case 27: return finishRequest(b, 27);
            case 28: return finishRequest(b, 28);
            case 29: return finishRequest(b, 29);
            case 34://Bind device
                return b.method(0x22).classId("0048").attributeId("01").hexString("0000180100FF").addParameter("Unsigned", "00").build();
            case 35:
                return b.method(0x23).classId("0048").attributeId("02").hexString("0000180100FF").addParameter("Unsigned", "00").build();
            case 47:
                return finishRequest(b, 47);
        }

        return null;
    }

    /**
     * instance must hold at least twelve hex characters, cut into pairs for A to F, so
     * "0100010800FF" gives 01, 00, 01, 08, 00, FF. classId and attrId are left-padded with zeros,
     * e.g. "8" gives "0008" and "2" gives "02".
     */
    public static DLMSRequest buildRequestFrom(String methodStr, String classId, String instance, String attrId, String dataStr) {
        RequestBuilder b = new RequestBuilder();
        setMethodFromName(methodStr, b);

        b.classId(HexUtil.padLeft(classId, 4));
        ArrayList arr = HexUtil.splitHexList(instance, 2);

        b.hexValueA((String) arr.get(0));
        b.hexValueB((String) arr.get(1));
        b.hexValueC((String) arr.get(2));
        b.hexValueD((String) arr.get(3));
        b.hexValueE((String) arr.get(4));
        b.hexValueF((String) arr.get(5));
        b.attributeId(HexUtil.padLeft(attrId, 2));

        if(dataStr != null && !dataStr.equals("")) {
            b.addParameter("","");
        }

        return b.build();
    }

    /**
     * Returns StringResources.unknown for any unlisted id. Ids 12 and 13 share a title, and 44 and
     * 45 reuse the get and set time titles.
     */
    public static int getTitleForId(int id) {

        int title = StringResources.unknown;

        switch(id) {
            case 0: title = StringResources.get_association_request_title; break;
            case 7: title = StringResources.get_disconnector_state_title; break;
            case 8: title = StringResources.get_disconnection_reconnection_mode_title; break;
            case 9: title = StringResources.get_received_radio_power_test_title; break;
            case 20: title = StringResources.get_all_obis_codes_title; break;
            case 1: title = StringResources.get_firmware_test_title; break;
            case 2: title = StringResources.get_time_test_title; break;
            case 3: title = StringResources.get_serial_number_test_title; break;
            case 4: title = StringResources.get_power_phase_test_title; break;
            case 5: title = StringResources.get_relay_outputs_test_title; break;
            case 10: title = StringResources.get_relay_output_state_test_title; break;
            case 11: title = StringResources.get_relay_inverted_mode_test_title; break;
            case 12: title = StringResources.get_disconnector_title; break;
            case 13: title = StringResources.get_disconnector_title; break;
            case 14: title = StringResources.set_time_title; break;
            case 15: title = StringResources.set_relay_inverted_mode_test_title; break;
            case 16: title = StringResources.set_disconnection_reconnection_mode_title; break;
            case 17: title = StringResources.set_relay_test_title; break;
            case 32: title = StringResources.get_channel_title; break;
            case 33: title = StringResources.set_channel_title; break;
            case 34: title = StringResources.bind_device_title; break;
            case 44: title = StringResources.get_time_test_title; break;
            case 45: title = StringResources.set_time_title; break;
            default:
                break;
        }

        return title;
    }

    /**
     * Result order is the id 14 request carrying timeStr as an OctetString, then the five default
     * requests.
     */
    public static ArrayList buildSettingRequests(String timeStr) {
        ArrayList requests = new ArrayList();

        DLMSRequest r = createRequest(14);
        if(r != null) {
            r.addParameter("OctetString", timeStr);
            requests.add(r);
        }

        return addDefaultRequests(requests);

    }


    /**
     * Matching ignores case. set gives method 23, action 24, blocktransferwithget 25 and
     * blocktransferwithset 26, while "get" and any unknown name both give 22.
     */
    private static void setMethodFromName(String methodStr, RequestBuilder b) {
        int method;
        switch (methodStr.toLowerCase()) {
            case "set":
                method = 0;
                break;
            case "action":
                method = 1;
                break;
            case "blocktransferwithget":
                method = 2;
                break;
            case "blocktransferwithset":
                method = 3;
                break;
            case "get":
                method = 4;
                break;
            default:
                method = -1;
        }

        switch(method) {
            case 0: b.method(23); break;
            case 1: b.method(24); break;
            case 2: b.method(25); break;
            case 3: b.method(26); break;
            default: b.method(22); break;
        }
    }
}
