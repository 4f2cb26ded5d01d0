/*
 * Builds DLMS request lists for a channel's eight-entry register array. buildInitRequests reads
 * each register's attributes 03 and 04, and buildArrayRequests writes every DIF/VIF pair in a
 * single request. Both helpers fix the class id and logical-name hex string. They put the channel,
 * and for per-register reads the register number, into the B and E values as at-least-two-digit
 * hex.
 */
package app.smartmeter.dlms;

import builder.RequestBuilder;
import smartmeter.DataRecord;
import smartmeter.MbusChannel;

import java.util.ArrayList;

public abstract class ArrayRequests {


    /**
     * Class 0048 request on 0000180100FF whose B value is the instance as at-least-two-digit hex,
     * e.g. 5 gives "05".
     */
    private static RequestBuilder buildRequest(int instance, int methodId, String attributeId) {
        String curr = HexUtil.toPaddedHex(instance, 2);
        return (new RequestBuilder()).
                classId("0048").
                method(methodId).
                attributeId(attributeId)
                .hexString("0000180100FF")
                .hexValueB(curr);
    }

    /**
     * Class 0004 request on 0000180201FF, with channelNum going into B and instance, the register
     * number here, into E.
     */
    private static RequestBuilder buildAssociationRequest(int channelNum, int instance, int methodId, String attributeId) {
        String curr = HexUtil.toPaddedHex(instance, 2);
        String chan = HexUtil.toPaddedHex(channelNum, 2);
        return (new RequestBuilder()).
                classId("0004").
                method(methodId).
                attributeId(attributeId).
                hexString("0000180201FF").
                hexValueE(curr).
                hexValueB(chan);
    }

    public static ArrayList buildInitRequests(int instance) {
        ArrayList requests = new ArrayList();

        // i is raised before use, so registers run 1 to 8 rather than 0 to 7. Each pass adds two
        // requests, giving sixteen in the order 03, 04 per register.
        for (int i = 0; i < 8; ) {
            i++;
            RequestBuilder builder03 = buildAssociationRequest(instance, i, 0x16, "03");
            RequestBuilder builder04 = buildAssociationRequest(instance, i, 0x16, "04");

            requests.add(builder03.build());
            requests.add(builder04.build());
        }

        return requests;
    }

    /**
     * One write (method 0x17, attribute 03) carries the whole array as markup text. Qty is the
     * structure count (always 8) in decimal padded to four digits: 8 gives "0008".
     */
    public static ArrayList buildArrayRequests(int instance, MbusChannel channelData) {
        ArrayList requests = new ArrayList();
        StringBuilder builder = new StringBuilder();
        String padded = HexUtil.padLeft(String.valueOf(8), 4);

        builder.append("<Array Qty=\"").append(padded).append("\">");

        for (int i = 0; i < 8; ) {
            i++;
            // A register missing from the channel is written as an empty DataRecord, so the array
            // always holds eight structures.
            DataRecord record = (DataRecord) channelData.getRegisters().get(i);

            if (record == null) {
                record = new DataRecord();

            }

            // Each structure is two octet strings, the DIF chain and then the VIF chain, which is
            // the order ChannelResponses reads back in pairs.
            builder.append("<Structure Qty=\"0002\">" +
                    "<OctetString Value=\"")
                    .append(record.getDifChain())
                    .append("\" />")

                    .append("<OctetString Value=\"")
                    .append(record.getVifChain())
                    .append("\" />" +
                            "</Structure>");
        }

        builder.append("</Array>");
        RequestBuilder builder03 = buildRequest(instance, 0x17, "03").addParameter("Data", builder.toString());
        requests.add(builder03.build());

        return requests;
    }
}
