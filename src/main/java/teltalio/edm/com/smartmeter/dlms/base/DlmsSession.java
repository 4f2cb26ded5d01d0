/*
 * Callable base for a meter session that sends DLMS requests over an HDLC Connection and decodes
 * each BER reply into text. Before a clock-setting request is sent, applyTimeAdjustment replaces
 * its parameter with an encoded date-time whose daylight-saving flag comes from
 * isDaylightDeviation, which itself makes several get requests to the meter through
 * decodeResponse. Every round trip is appended to logFile.
 */
package teltalio.edm.com.smartmeter.dlms.base;

import dlms.message.DlmsDateTime;
import dlms.message.GetRequest;
import dlms.message.SetRequest;

import dlms.response.ClockValue;

import teltalio.edm.com.smartmeter.util.Pair;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.xmlpull.v1.XmlPullParserException;

import app.smartmeter.dlms.DlmsRequests;
import app.smartmeter.dlms.HexUtil;
import app.smartmeter.dlms.ReportFiles;

import hdlc.Connection;
import hdlc.HdlcException;

import app.asn.types.ConstructedSequence;

import wf.BerInput;
import wf.DecodeException;
import wf.TextOutput;

public abstract class DlmsSession implements Callable {
    protected Connection cipher;
    protected File logFile;

    public DlmsSession(Connection cipher, File logFile) {
        this.cipher = cipher;
        this.logFile = logFile;
    }

    /**
     * Decodes the bytes as a constructed BER sequence and returns the text written by TextOutput.
     */
    public static StringBuffer decodeBytes(byte[] response) throws DecodeException {
        StringBuffer ret = null;
        BerInput ber = new BerInput(response);
        ConstructedSequence seq = new ConstructedSequence(311, ber);
        TextOutput v = new TextOutput();
        seq.decodeTo(v);
        ret = v.buffer;
        return ret;
    }

    /**
     * The reply's value is cast to Boolean, so a reply of another type throws ClassCastException,
     * and a null value makes the method return null.
     */
    private Boolean isDaylightSavingEnabled() throws IOException, InterruptedException, XmlPullParserException, HdlcException, DecodeException {
        DlmsOperation daylightRequest = new GetRequest(DlmsRequests.createRequest(19));
        String dayLightSavingEnabledString = decodeResponse(daylightRequest.buildRequest());
        ReportFiles.appendLog(logFile, " GET RESPONSE: (daylight savings enabled) " + dayLightSavingEnabledString);
        BaseResponse baseResponse = daylightRequest.parseResponse(dayLightSavingEnabledString);
        return (Boolean) baseResponse.getValue();
    }

    /**
     * Reads the end boundary as a ClockValue and returns it in milliseconds, for comparison
     * against the target time in isDaylightDeviation.
     */
    private long getDaylightSavingEnd() throws IOException, InterruptedException, XmlPullParserException, HdlcException, DecodeException {
        DlmsOperation daylightRequest = new GetRequest(DlmsRequests.createRequest(28));
        String dayLightSavingEndString = decodeResponse(daylightRequest.buildRequest());
        ReportFiles.appendLog(logFile, " GET RESPONSE: (daylight savings end) " + dayLightSavingEndString);
        BaseResponse baseResponse = daylightRequest.parseResponse(dayLightSavingEndString);
        ClockValue v = (ClockValue) baseResponse.getValue();
        return v.getTimeMs();
    }

    private long getDaylightSavingStart() throws IOException, InterruptedException, XmlPullParserException, HdlcException, DecodeException {
        DlmsOperation daylightRequest = new GetRequest(DlmsRequests.createRequest(27));
        String dayLightSavingStartString = decodeResponse(daylightRequest.buildRequest());
        ReportFiles.appendLog(logFile, " GET RESPONSE: (daylight savings start) " + dayLightSavingStartString);
        BaseResponse baseResponse = daylightRequest.parseResponse(dayLightSavingStartString);
        ClockValue v = (ClockValue) baseResponse.getValue();
        return v.getTimeMs();
    }

    protected SetRequest applyTimeAdjustment(SetRequest dlmsOperation) throws IOException, InterruptedException, XmlPullParserException, HdlcException, DecodeException {

        int req = dlmsOperation.getRequestType();
        boolean useCurrentTime = false;
        boolean daylightDeviation;
        long timeMS = 0;

        // Types 14 and 45 take the time from the first parameter's value, 47 uses the current
        // time, and any other type is returned untouched with no meter traffic.
        switch (req) {
            case 14:
                timeMS = new ClockValue(((Pair) dlmsOperation.getRequest().getParameters().get(0)).value).getTimeMs();
                break;
            case 45:
                timeMS = new ClockValue(((Pair) dlmsOperation.getRequest().getParameters().get(0)).value).getTimeMs();
                break;
            case 47:
                useCurrentTime = true;
                timeMS = Calendar.getInstance().getTimeInMillis();
                break;
            default:
                return dlmsOperation;
        }

        daylightDeviation = isDaylightDeviation(timeMS);

        // The clock is read again after the daylight queries so the time written for type 47
        // includes the delay of those round trips.
        if (useCurrentTime)
            timeMS = Calendar.getInstance().getTimeInMillis();

        DlmsDateTime dateTime = new DlmsDateTime(timeMS, daylightDeviation);
        // Replaces all parameters with one OctetString, mutating and returning the same request
        // object.
        dlmsOperation.getRequest().clearParameters();
        dlmsOperation.getRequest().addParameter("OctetString", dateTime.encodeDateTime());
        return dlmsOperation;
    }

    protected boolean isDaylightDeviation(long timeMS) throws IOException, InterruptedException, XmlPullParserException, HdlcException, DecodeException {

        // All three settings are fetched on every call, even when daylight saving turns out
        // disabled.
        boolean ret = false;
        boolean dayLightSavingEnabled = isDaylightSavingEnabled();
        long dayLightSavingStart = getDaylightSavingStart();
        long dayLightSavingEnd = getDaylightSavingEnd();

        if (dayLightSavingEnabled) {
            // Both bounds are exclusive: with start 1000 and end 5000, a time of 3000 gives true
            // but 1000 or 5000 gives false.
            if (timeMS > dayLightSavingStart && timeMS < dayLightSavingEnd) {
                // The deviation value is fetched and logged but does not change the result, which
                // is simply true.
                DlmsOperation daylightRequest = new GetRequest(DlmsRequests.createRequest(29));
                String dayLightSavingDeviationString = decodeResponse(daylightRequest.buildRequest());
                ReportFiles.appendLog(logFile, " GET RESPONSE: (daylight savings deviation) " + dayLightSavingDeviationString);
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Expects a hex string, converted to bytes before decoding.
     */
    protected String decodeHexString(String hexString) throws DecodeException {
        byte[] response = HexUtil.hexToBytes(hexString);
        return decodeBytes(response).toString();
    }

    /**
     * Encodes the request text to bytes, sends it over the connection, then decodes the reply the
     * same way as decodeBytes but returns asText.
     */
    protected String decodeResponse(String response) throws IOException, InterruptedException, HdlcException, DecodeException {
        byte[] raw = uf.MessageEncoder.encode(new StringBuffer(response));
        byte[] dn = cipher.send(raw);
        BerInput ber = new BerInput(dn);
        ConstructedSequence seq = new ConstructedSequence(311, ber);
        TextOutput v = new TextOutput();
        seq.decodeTo(v);
        return v.asText();
    }
}
