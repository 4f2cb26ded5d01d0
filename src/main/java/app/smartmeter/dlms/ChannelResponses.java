/*
 * Turns DLMS responses into an MbusChannel and builds the read and write request lists for one.
 * buildChannelReadRequests reads channel attributes on 0000180100FF and per-register scaler/unit
 * and status on 0000180201FF. parseChannelResults routes each response by its hex string and fills
 * a new MbusChannel from the response results. toChannelData instead applies, to the channel
 * already held in MeterConfig, the values a successful write sent, taken from each request's first
 * parameter. buildWriteRequestsFor and buildWriteRequests build the matching writes.
 */
package app.smartmeter.dlms;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import teltalio.edm.com.smartmeter.dlms.base.BaseResponse;
import teltalio.edm.com.smartmeter.dlms.requests.DLMSRequest;
import teltalio.edm.com.smartmeter.dlms.responses.CustomResponse;
import teltalio.edm.com.smartmeter.util.Pair;

import builder.RequestBuilder;
import com.google.gson.reflect.TypeToken;
import smartmeter.DataRecord;
import smartmeter.MbusChannel;
import smartmeter.MeterConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ChannelResponses {

    /** An octet string's value in the array markup a register write sends. */
    private static final Pattern OCTET_STRING = Pattern.compile("<OctetString Value=\"(\\w*)\"");

    /**
     * Returns null for a null or empty list. Otherwise it mutates the MeterConfig's own channel
     * object and returns it with lastUpdatedOn set to now.
     */
    public static MbusChannel toChannelData(List<CustomResponse> responses, MeterConfig meterConfig) {

        if(responses != null && responses.size() > 0) {

            // Every response is taken to address one channel; only the first response's B value is
            // read, and it is parsed as hex.
            int channelNum = HexUtil.parseHexInt((responses.get(0)).getRequest().getHexValueB());
            MbusChannel channelData = meterConfig.getMbusChannel(channelNum);

            for (BaseResponse resp : responses) {
                DLMSRequest request = resp.getRequest();
                String attrId = request.getAttributeId();

                // "FD" is accepted and ignored. Any other attribute throws, leaving changes from
                // earlier responses already applied and no timestamp set.
                switch (attrId) {
                    case "04":
                        // Only a "Success" value applies the write. The value used is the hex text
                        // of the first parameter, e.g. "00000384" gives a reading period of 900.
                        if(((String)resp.getValue()).equalsIgnoreCase("Success")) {
                            channelData.setReadingPeriod(HexUtil.parseHexInt(((Pair) request.getParameters().get(0)).value));
                        }
                        break;
                    case "FD":
                        break;
                    case "03":
                        if(((String)resp.getValue()).equalsIgnoreCase("Success")) {
                            // The array markup sent holds each register's DIF and VIF octet
                            // strings in register order, as a read returns them.
                            JsonArray sent = new JsonArray();
                            // The regex captures word characters only. Markup with Value="04" then
                            // Value="13" yields [{OctetString:"04"},{OctetString:"13"}], the same
                            // shape a read's results have, so fillEntries can update register 1.
                            Matcher octets = OCTET_STRING.matcher(((Pair) request.getParameters().get(0)).value);
                            while (octets.find()) {
                                JsonObject octetString = new JsonObject();
                                octetString.addProperty("OctetString", octets.group(1));
                                sent.add(octetString);
                            }
                            fillEntries(sent, channelData);
                        }
                        break;
                    case "05":
                        // Primary address, code string and reading period offset likewise come
                        // from the first parameter, and only when the meter reports Success.
                        if(((String)resp.getValue()).equalsIgnoreCase("Success"))
                            channelData.setPrimaryAddress(HexUtil.parseHexInt(((Pair) request.getParameters().get(0)).value));
                        break;
                    case "FE":
                        if(((String)resp.getValue()).equalsIgnoreCase("Success"))
                            channelData.parseCodeString(((Pair) request.getParameters().get(0)).value);
                        break;
                    case "FF":
                        if(((String)resp.getValue()).equalsIgnoreCase("Success"))
                            channelData.setReadingPeriodOffset(HexUtil.parseHexInt(((Pair) request.getParameters().get(0)).value));
                        break;
                    default:
                        throw new RuntimeException("Unrecognised Channel Result");
                }
            }

            // The timestamp is set only after every response has been applied without throwing.
            channelData.setLastUpdatedOn(Calendar.getInstance().getTimeInMillis());
            return channelData;
        }

        return null;
    }

    /**
     * Returns six channel reads followed by the sixteen per-register reads, twenty-two requests in
     * all, every one using method 0x16.
     */
    public static ArrayList buildChannelReadRequests(int channelNum) {
        ArrayList requests = new ArrayList();

        // primary address
        RequestBuilder b = buildChannelRequest(channelNum, 0x16, "05");
        requests.add(b.build());

        // store period, attr 04
        b = buildChannelRequest(channelNum, 0x16, "04");
        requests.add(b.build());

        // period offset, attr ff
        b = buildChannelRequest(channelNum, 0x16, "FF");
        requests.add(b.build());

        // code string, attr fe
        b = buildChannelRequest(channelNum, 0x16, "FE");
        requests.add(b.build());

        // register array, attr 03
        b = buildChannelRequest(channelNum, 0x16, "03");
        requests.add(b.build());

        // attr fd
        b = buildChannelRequest(channelNum, 0x16, "FD");
        requests.add(b.build());

        // per-register requests, attrs 03 and 04
        ArrayList listReqs = ArrayRequests.buildInitRequests(channelNum);
        requests.addAll(listReqs);

        return requests;
    }


    /**
     * Class 0048 request on 0000180100FF with the channel as at-least-two-digit hex B value, e.g.
     * channel 10 gives "0a".
     */
    private static RequestBuilder buildChannelRequest(int channelNum, int method, String attributeId) {

        return (new RequestBuilder()).classId("0048").
                method(method).attributeId(attributeId).
                hexString("0000180100FF").
                hexValueB(HexUtil.toPaddedHex(channelNum, 2));
    }

    /**
     * Returns the first result's OctetString text, or "" when there are no results.
     */
    private static String getOctetStringValue(BaseResponse response) {
        JsonArray results = response.getResults();

        if (results != null && results.size() > 0) {
            return results.get(0).getAsJsonObject().get("OctetString").getAsString();
        }

        return "";
    }

    /**
     * Parses the first result's Unsigned text as hex, e.g. "0A" gives 10, and returns 0 when the
     * results are null or empty.
     */
    private static int getUnsignedValue(BaseResponse response) {
        JsonArray results = response.getResults();

        if (results != null && results.size() > 0) {
            String value = results.get(0).getAsJsonObject().get("Unsigned").getAsString();
            return HexUtil.parseHexInt(value);
        }

        return 0;
    }

    /**
     * Same pattern as getUnsignedValue, reading the DoubleLongUnsigned key of the first result.
     */
    private static int getDoubleLongUnsignedValue(BaseResponse response) {
        JsonArray results = response.getResults();

        if (results != null && results.size() > 0) {
            String value = results.get(0).getAsJsonObject().get("DoubleLongUnsigned").getAsString();
            return HexUtil.parseHexInt(value);
        }

        return 0;
    }

    /**
     * Same pattern, reading the DoubleLong key of the first result.
     */
    private static int getDoubleLongValue(BaseResponse response) {
        JsonArray results = response.getResults();

        if (results != null && results.size() > 0) {
            String value = results.get(0).getAsJsonObject().get("DoubleLong").getAsString();
            return HexUtil.parseHexInt(value);
        }

        return 0;
    }

    /**
     * Entries are consumed in pairs, DIF then VIF, so elements 2k and 2k+1 fill register k+1 and
     * the array must hold an even count. Existing records are updated and re-stored, and missing
     * ones are created. A null or empty array changes nothing.
     */
    private static void fillEntries(JsonArray results, MbusChannel channel) {

        if (results != null && results.size() > 0) {

            int i = 0, j = 1;

            while (i < results.size()) {

                String difCode = results.get(i).getAsJsonObject().get("OctetString").getAsString();
                String vifCode = results.get(i + 1).getAsJsonObject().get("OctetString").getAsString();

                DataRecord record = channel.getRegister(j);

                if(record == null)
                    record = new DataRecord();

                record.parseDifs(difCode);
                record.parseVifs(vifCode);
                channel.putRegister(j, record);

                i += 2;
                j++;
            }
        }

    }

    /** The script bridge's name for buildChannelReadRequests. */
    public static ArrayList buildChannelRequests(int channelNum) {
        return buildChannelReadRequests(channelNum);
    }

    /**
     * Method 0x17 write of attribute FC carrying the codes as an OctetString parameter on the
     * channel's B value.
     */
    private static RequestBuilder buildOctetStringWrite(int channelNum, String codes) {

        return (new RequestBuilder()).classId("0048").
                method(0x17).attributeId("FC").
                hexString("0000180100FF").
                addParameter("OctetString", codes).
                hexValueB(HexUtil.toPaddedHex(channelNum, 2));
    }

    /**
     * Returns two writes in this order: the FC code write, then attribute 05 set to the Unsigned
     * hex "fd" that toPaddedHex(0xfd, 2) gives.
     */
    public static ArrayList buildWriteRequests(int channelNum, String codes) {

        ArrayList requests = new ArrayList();

        RequestBuilder b = buildOctetStringWrite(channelNum, codes);
        requests.add(b.build());

        String hex = HexUtil.toPaddedHex(0xfd, 2);
        b = buildChannelRequest(channelNum, 0x17, "05").addParameter("Unsigned", hex);
        requests.add(b.build());

        return requests;
    }


    /**
     * Matches per-register requests: class 0004, and hex-string characters 4 to 11 equal to
     * 180201FF with its third byte replaced by E. For example, E "03" turns ["18","02","01","FF"]
     * into "180203FF".
     */
    private static boolean isChannelRequest(DLMSRequest request) {

        String instance = request.getHexString().substring(4, 12);
        List parts = HexUtil.splitHex("180201FF", 2);
        String e = request.getHexValueE();
        parts.set(parts.size() - 2, e);

        return ((request.getClassId()).equals("0004") && ((instance).equals(TextUtils.join("", parts))));
    }

    public static MbusChannel parseChannelJson(Gson gson, String json) {
        // TypeToken supplies the generic List<CustomResponse> type, so each element deserialises
        // as a CustomResponse rather than a map.
        Type responseType = new TypeToken<List<CustomResponse>>(){}.getType();
        List<CustomResponse> response = gson.fromJson(json, responseType);
        return parseChannelResults(response);

    }
    public static MbusChannel parseChannelResults(List<CustomResponse> response) {

        // Returns null for null or empty input, otherwise a newly built channel numbered from the
        // first response's hex B value.
        if((response != null) && (response.size() > 0)) {
            // The channel number comes from the first response's B value, read as hex.
            MbusChannel channel = new MbusChannel(HexUtil.parseHexInt((response.get(0)).getRequest().getHexValueB()));


            for (BaseResponse result : response) {

                // Characters 4 to 11 skip the first two bytes of the hex string. 180100FF selects
                // channel attributes, a per-register match selects the second branch, and a
                // response matching neither is skipped.
                String addr = result.getRequest().getHexString().substring(4, 12);

                if (addr.equals("180100FF")) {

                    String methodId = result.getRequest().getAttributeId();

                    // Values here come from the response results, not the request parameters. FD
                    // is ignored and any other attribute throws.
                    switch (methodId) {
                        case "05":
                            channel.setPrimaryAddress(getUnsignedValue(result));
                            break;
                        case "04":
                            channel.setReadingPeriod(getDoubleLongUnsignedValue(result));
                            break;
                        case "FF":
                            channel.setReadingPeriodOffset(getDoubleLongValue(result));
                            break;
                        case "FE":
                            channel.parseCodeString(getOctetStringValue(result));
                            break;
                        case "03":
                            fillEntries(result.getResults(), channel);
                            break;
                        case "FD":
                            break;
                        default:
                            throw new RuntimeException("Unrecognised Channel Result");
                    }
                } else if (isChannelRequest(result.getRequest())) {
                    String attrId = result.getRequest().getAttributeId();
                    String val;
                    int register;

                    switch (attrId) {
                        case "03":

                            fillEntryIntegerEnum(channel, result);
                            break;
                        case "04":

                            JsonArray res = result.getResults();

                            // Status is the first result's Unsigned text as a signed byte, e.g.
                            // "FF" gives -1, stored on the register named by E.
                            if (res != null && res.size() > 0) {
                                val = res.get(0).getAsJsonObject().get("Unsigned").getAsString();
                                register = HexUtil.parseHexInt(result.getRequest().getHexValueE());
                                DataRecord record = channel.getRegister(register);

                                if (record != null) {
                                    record.setStatus(HexUtil.hexToSignedByte(val));
                                } else {
                                    record = new DataRecord();
                                    record.setStatus(HexUtil.hexToSignedByte(val));
                                }

                                channel.putRegister(register, record);
                            }
                            break;
                        default:
                            throw new RuntimeException("Unrecognised Channel Result");
                    }
                }
            }

            // The timestamp is set only when the loop finishes without throwing.
            channel.setLastUpdatedOn(Calendar.getInstance().getTimeInMillis());
            return channel;

        }
        return null;
    }





    /**
     * Builds writes in this order: primary address (two hex digits), reading period and offset
     * (eight hex digits each, where a negative offset such as -1 gives "ffffffff"), code string,
     * then the register array.
     */
    public static ArrayList buildWriteRequestsFor(int chanNum, MbusChannel channel) {
        ArrayList requests = new ArrayList();

        // primary address
        String primaryAddress = HexUtil.toPaddedHex(channel.getPrimaryAddress(), 2);
        RequestBuilder b = buildChannelRequest(chanNum, 0x17, "05").addParameter("Unsigned", primaryAddress);
        requests.add(b.build());

        // store period, attr 04
        String readingPeriod = HexUtil.toPaddedHex(channel.getReadingPeriod(), 8);
        b = buildChannelRequest(chanNum, 0x17, "04").addParameter("DoubleLongUnsigned", readingPeriod);
        requests.add(b.build());

        // period offset, attr ff
        String readingPeriodOffset = HexUtil.toPaddedHex(channel.getReadingPeriodOffset(), 8);
        b = buildChannelRequest(chanNum, 0x17, "FF").addParameter("DoubleLong", readingPeriodOffset);
        requests.add(b.build());

        // code string, attr fe
        String codes = HexUtil.stringToHex(channel.toCodeString());
        codes = HexUtil.padRight(codes, 16);
        b = buildChannelRequest(chanNum, 0x17, "FE").addParameter("OctetString", codes);
        requests.add(b.build());


        // register array, attr 03
        requests.addAll(ArrayRequests.buildArrayRequests(chanNum, channel));

        return requests;
    }


    /**
     * Scaler is the first result's Integer as a signed byte (e.g. "FD" gives -3), and unit is the
     * second result's Enum text. Both are stored on register E, so the results need at least two
     * entries.
     */
    private static void fillEntryIntegerEnum(MbusChannel channel, BaseResponse response) {
        JsonArray results = response.getResults();

        if(results != null && results.size() > 0) {
            String val = results.get(0).getAsJsonObject().get("Integer").getAsString();
            String enumVal = results.get(1).getAsJsonObject().get("Enum").getAsString();
            int r = HexUtil.parseHexInt(response.getRequest().getHexValueE());
            DataRecord record = channel.getRegister(r);

            if(record != null) {
                record.setScaler(HexUtil.hexToSignedByte(val));
                record.setUnit(enumVal);
            } else {
                record = new DataRecord();
                record.setScaler(HexUtil.hexToSignedByte(val));
                record.setUnit(enumVal);
            }

            channel.putRegister(r, record);
        }
    }
}
