package opticalprobe;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a DLMS/COSEM electricity meter behind the optical port (a device, not rebuilt).
 * It holds a small model (a clock, an energy register, the low-level-security password, M-Bus
 * channels, what the app sets on their client objects, and the value objects of the registers
 * set there) and answers as the HDLC server (SNRM/UA, I frames with segmentation, RR, DISC) and
 * the DLMS server (AARQ with LLS, Get with block transfer, Set, Action) over that model.
 */
public class Meter {
    /** One M-Bus device that the meter has heard on a channel. */
    public static class Channel {
        public final int manufacturer;
        public final String identification;
        public final int version;
        public final int deviceType;

        public Channel(int manufacturer, String identification, int version, int deviceType) {
            this.manufacturer = manufacturer;
            this.identification = identification;
            this.version = version;
            this.deviceType = deviceType;
        }
    }

    private static final byte[] CLOCK = {0, 0, 1, 0, 0, (byte) 255};
    private static final byte[] ENERGY = {1, 0, 1, 8, 0, (byte) 255};
    private static final byte[] MBUS_LIST = {0, 0, 24, 8, 0, (byte) 255};
    private static final int MAX_INFO = 128;
    private static final int BLOCK_SIZE = 160;

    public Calendar clock;
    public long energyWh;
    public String password;
    public final List<Channel> channels = new ArrayList<>();
    /** What the app set on each channel's M-Bus client object (class 72, 0-B:24.1.0.255), by "B/attribute", as encoded. */
    public final Map<String, byte[]> mbusClients = new HashMap<>();

    private boolean connected;
    private boolean associated;
    private byte[] clientChallenge;
    private byte[] serverChallenge;
    private int received;
    private int sent;
    private byte clientAddress;
    private byte serverAddress;
    private final ByteArrayOutputStream request = new ByteArrayOutputStream();
    private final List<byte[]> pendingReply = new ArrayList<>();
    private final List<byte[]> blocks = new ArrayList<>();

    public Meter(Calendar clock, long energyWh, String password) {
        this.clock = clock;
        this.energyWh = energyWh;
        this.password = password;
    }

    // ---- HDLC (IEC 62056-46) ----

    synchronized byte[] receiveFrame(byte[] frame) {
        if (frame.length < 9 || frame[frame.length - 1] != 0x7E || fcs(frame, 1, frame.length - 4) != word(frame, frame.length - 3)) {
            return null; // a damaged frame is ignored; the client repeats
        }
        // The addresses are taken from each frame without checking them against the meter's own,
        // so the stub answers at any server address and echoes the pair back, where a meter stays
        // silent for an address that is not its own.
        serverAddress = frame[3];
        clientAddress = frame[4];
        int control = frame[5] & 0xFF;
        boolean segmented = (frame[1] & 0x08) != 0;
        byte[] info = frame.length > 9 ? Arrays.copyOfRange(frame, 8, frame.length - 3) : new byte[0];
        if ((control & 0xEF) == 0x83) { // SNRM
            connected = true;
            associated = false;
            received = 0;
            sent = 0;
            // The parameters the client proposes in the SNRM are ignored: the UA always offers
            // 128-byte information fields and a window of 1 both ways, where a meter answers with
            // values negotiated from the client's proposal.
            return frame(0x73, new byte[]{(byte) 0x81, (byte) 0x80, 0x12, 0x05, 0x01, (byte) MAX_INFO, 0x06, 0x01,
                    (byte) MAX_INFO, 0x07, 0x04, 0, 0, 0, 1, 0x08, 0x04, 0, 0, 0, 1}, false);
        }
        if ((control & 0xEF) == 0x43) { // DISC
            boolean wasConnected = connected;
            connected = false;
            associated = false;
            return frame(wasConnected ? 0x73 : 0x1F, null, false);
        }
        if (!connected) {
            return frame(0x1F, null, false); // DM
        }
        if ((control & 0x01) == 0) { // I frame
            received = (received + 1) % 8;
            request.write(info, 0, info.length);
            if (segmented) {
                return frame(0x11 | (received << 5), null, false); // RR
            }
            byte[] apdu = request.toByteArray();
            request.reset();
            // LLC: E6 E6 00 from the client, E6 E7 00 back
            byte[] reply = respond(Arrays.copyOfRange(apdu, 3, apdu.length));
            byte[] withLlc = new byte[reply.length + 3];
            withLlc[0] = (byte) 0xE6;
            withLlc[1] = (byte) 0xE7;
            System.arraycopy(reply, 0, withLlc, 3, reply.length);
            pendingReply.clear();
            for (int i = 0; i < withLlc.length; i += MAX_INFO) {
                pendingReply.add(Arrays.copyOfRange(withLlc, i, Math.min(withLlc.length, i + MAX_INFO)));
            }
            return nextSegment();
        }
        // Any RR moves on to the next segment without reading its receive sequence number, so a
        // lost segment is never sent again, as a meter would send it when the RR's count shows it
        // missing.
        if ((control & 0x0F) == 0x01 && !pendingReply.isEmpty()) { // RR: send the next segment
            return nextSegment();
        }
        return frame(0x11 | (received << 5), null, false);
    }

    private byte[] nextSegment() {
        byte[] info = pendingReply.remove(0);
        byte[] result = frame(0x10 | (received << 5) | (sent << 1), info, !pendingReply.isEmpty());
        sent = (sent + 1) % 8;
        return result;
    }

    private byte[] frame(int control, byte[] info, boolean segmented) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int length = 7 + (info != null ? info.length + 2 : 0);
        out.write(0x7E);
        out.write((segmented ? 0xA8 : 0xA0) | (length >> 8));
        out.write(length & 0xFF);
        out.write(clientAddress);
        out.write(serverAddress);
        out.write(control);
        byte[] header = out.toByteArray();
        int hcs = fcs(header, 1, header.length - 1);
        out.write(hcs >> 8);
        out.write(hcs & 0xFF);
        if (info != null) {
            out.write(info, 0, info.length);
            byte[] body = out.toByteArray();
            int fcs = fcs(body, 1, body.length - 1);
            out.write(fcs >> 8);
            out.write(fcs & 0xFF);
        }
        out.write(0x7E);
        return out.toByteArray();
    }

    /** The HDLC frame check sequence (CRC-16/X.25), computed bit by bit, low byte first. */
    static int fcs(byte[] bytes, int offset, int length) {
        int crc = 0xFFFF;
        for (int i = offset; i < offset + length; i++) {
            crc ^= bytes[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8408 : crc >>> 1;
            }
        }
        crc ^= 0xFFFF;
        return ((crc & 0xFF) << 8) | (crc >> 8);
    }

    private static int word(byte[] bytes, int offset) {
        return ((bytes[offset] & 0xFF) << 8) | (bytes[offset + 1] & 0xFF);
    }

    // ---- DLMS (IEC 62056-5-3) ----

    private byte[] respond(byte[] apdu) {
        int tag = apdu[0] & 0xFF;
        if (tag == 0x60) {
            return associate(apdu);
        }
        int invoke = apdu[2];
        if (!associated && serverChallenge != null && tag == 0xC3) {
            return replyToHighLevelAuthentication(apdu, invoke);
        }
        if (!associated) {
            return new byte[]{(byte) 0xD8, 0x01, 0x01}; // exception-response: service not allowed
        }
        switch (tag) {
            case 0xC0:
                return get(apdu, invoke);
            case 0xC1: { // set normal: class, obis, attribute, no selective access, data
                int classId = word(apdu, 3);
                byte[] obis = Arrays.copyOfRange(apdu, 5, 11);
                // A Set succeeds only for the clock's time (attribute 2, given as an octet string)
                // and for every attribute of any class 72 object, kept as sent without checks; all
                // other objects get result 4 whatever a meter would allow.
                int result = 4;
                if (classId == 8 && Arrays.equals(obis, CLOCK) && apdu[11] == 2 && apdu[13] == 0x09) {
                    clock = fromDateTime(Arrays.copyOfRange(apdu, 15, 27));
                    result = 0;
                } else if (classId == 72) {
                    mbusClients.put(obis[1] + "/" + apdu[11], Arrays.copyOfRange(apdu, 13, apdu.length));
                    result = 0;
                }
                return new byte[]{(byte) 0xC5, 0x01, (byte) invoke, (byte) result};
            }
            case 0xC3:
                return new byte[]{(byte) 0xC7, 0x01, (byte) invoke, 0x04, 0x00};
            default:
                return new byte[]{(byte) 0xD8, 0x01, 0x02};
        }
    }

    private byte[] associate(byte[] aarq) {
        byte[] secret = null;
        int mechanism = 0;
        for (int i = 2; i < aarq.length; ) {
            int tag = aarq[i] & 0xFF;
            int length = aarq[i + 1] & 0xFF;
            if (tag == 0x8B) {
                mechanism = aarq[i + 1 + length];
            } else if (tag == 0xAC) {
                secret = Arrays.copyOfRange(aarq, i + 4, i + 2 + length);
            }
            i += 2 + length;
        }
        boolean accepted = mechanism == 1 && secret != null && Arrays.equals(secret, password.getBytes());
        associated = accepted;
        // HLS with SHA-1 (mechanism 4): accepted pending the client's reply to our challenge
        boolean challenge = mechanism == 4 && secret != null;
        clientChallenge = challenge ? secret : null;
        // The server challenge is the same constant on every association, where a meter draws a
        // fresh random one each time.
        serverChallenge = challenge ? "P6wRJ21F".getBytes() : null;
        ByteArrayOutputStream aare = new ByteArrayOutputStream();
        write(aare, 0xA1, 0x09, 0x06, 0x07, 0x60, 0x85, 0x74, 0x05, 0x08, 0x01, 0x01);
        write(aare, 0xA2, 0x03, 0x02, 0x01, accepted || challenge ? 0 : 1);
        // acse-service-user: 0 null, 11 mechanism not recognised, 13 authentication failure,
        // 14 authentication required
        write(aare, 0xA3, 0x05, 0xA1, 0x03, 0x02, 0x01, accepted ? 0 : challenge ? 14 : mechanism == 1 ? 13 : 11);
        if (challenge) {
            write(aare, 0xAA, serverChallenge.length + 2, 0x80, serverChallenge.length);
            aare.write(serverChallenge, 0, serverChallenge.length);
        }
        if (accepted || challenge) {
            write(aare, 0xBE, 0x10, 0x04, 0x0E, 0x08, 0x00, 0x06, 0x5F, 0x1F, 0x04, 0x00, 0x00, 0x18, 0x1D,
                    MAX_INFO >> 8, MAX_INFO & 0xFF, 0x00, 0x07);
        }
        byte[] body = aare.toByteArray();
        byte[] result = new byte[body.length + 2];
        result[0] = 0x61;
        result[1] = (byte) body.length;
        System.arraycopy(body, 0, result, 2, body.length);
        return result;
    }

    /**
     * reply_to_HLS_authentication (class 15, 0-0:40.0.0.255, method 1): the client's
     * SHA-1(StoC || secret) is checked, and SHA-1(CtoS || secret) is returned.
     */
    private byte[] replyToHighLevelAuthentication(byte[] apdu, int invoke) {
        byte[] expected = sha1(serverChallenge);
        byte[] given = apdu.length > 15 ? Arrays.copyOfRange(apdu, 15, apdu.length) : new byte[0];
        serverChallenge = null;
        if (word(apdu, 3) != 15 || apdu[11] != 1 || !Arrays.equals(expected, given)) {
            return new byte[]{(byte) 0xC7, 0x01, (byte) invoke, 0x03, 0x00}; // read-write-denied
        }
        associated = true;
        byte[] reply = sha1(clientChallenge);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, 0xC7, 0x01, invoke, 0x00, 0x01, 0x00);
        octetString(out, reply);
        return out.toByteArray();
    }

    private byte[] sha1(byte[] challenge) {
        try {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("SHA-1");
            digest.update(challenge);
            digest.update(password.getBytes());
            return digest.digest();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] get(byte[] apdu, int invoke) {
        if (apdu[1] == 0x02) { // next data block
            int number = (int) ((long) word(apdu, 3) << 16 | word(apdu, 5));
            if (number != sentBlocks || sentBlocks >= blocks.size()) {
                return new byte[]{(byte) 0xC4, 0x01, (byte) invoke, 0x01, 19}; // data-block-number-invalid
            }
            return block(invoke, number + 1);
        }
        int classId = word(apdu, 3);
        byte[] obis = Arrays.copyOfRange(apdu, 5, 11);
        int attribute = apdu[11];
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] vif = classId == 4 && obis[2] == 24 && obis[3] == 2 ? registerVif(obis[1], obis[4]) : null;
        if (classId == 8 && Arrays.equals(obis, CLOCK) && attribute == 2) {
            octetString(data, dateTime(clock));
        } else if (classId == 8 && Arrays.equals(obis, CLOCK) && attribute == 8) {
            write(data, 0x03, 0x00); // daylight savings disabled
        } else if (classId == 8 && Arrays.equals(obis, CLOCK) && (attribute == 5 || attribute == 6)) {
            octetString(data, new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) (attribute == 5 ? 3 : 10), (byte) 0xFE, 7,
                    2, 0, 0, 0, (byte) 0x80, 0, 0});
        } else if (classId == 8 && Arrays.equals(obis, CLOCK) && attribute == 7) {
            write(data, 0x0F, 60);
        } else if (classId == 3 && Arrays.equals(obis, ENERGY) && attribute == 2) {
            write(data, 0x06, (int) (energyWh >> 24) & 0xFF, (int) (energyWh >> 16) & 0xFF,
                    (int) (energyWh >> 8) & 0xFF, (int) energyWh & 0xFF);
        } else if (classId == 3 && Arrays.equals(obis, ENERGY) && attribute == 3) {
            write(data, 0x02, 0x02, 0x0F, 0x00, 0x16, 30); // scaler 0, unit Wh
        } else if (classId == 7 && Arrays.equals(obis, MBUS_LIST) && attribute == 2) {
            telegramHeaders(data);
        } else if (vif != null && attribute == 3) {
            scalerUnit(data, vif);
        } else if (vif != null && attribute == 4) {
            write(data, 0x11, 0x00); // status: no error
        } else if (classId == 72 && mbusClients.containsKey(obis[1] + "/" + attribute)) {
            byte[] set = mbusClients.get(obis[1] + "/" + attribute);
            data.write(set, 0, set.length);
        } else {
            return new byte[]{(byte) 0xC4, 0x01, (byte) invoke, 0x01, 0x04}; // object-undefined
        }
        byte[] encoded = data.toByteArray();
        // A meter splits a Get reply into blocks only when it won't fit; here any class 7 buffer
        // is sent by block transfer, even a short one.
        if (encoded.length <= BLOCK_SIZE && classId != 7) { // a profile's buffer always goes by block transfer
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            write(out, 0xC4, 0x01, invoke, 0x00);
            out.write(encoded, 0, encoded.length);
            return out.toByteArray();
        }
        blocks.clear();
        for (int i = 0; i < encoded.length; i += BLOCK_SIZE) {
            blocks.add(Arrays.copyOfRange(encoded, i, Math.min(encoded.length, i + BLOCK_SIZE)));
        }
        sentBlocks = 0;
        return block(invoke, 1);
    }

    private int sentBlocks;

    /** Get-Response-With-Datablock carrying block number (1-based) of the raw data. */
    private byte[] block(int invoke, int number) {
        byte[] raw = blocks.get(number - 1);
        sentBlocks = number;
        boolean last = number == blocks.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, 0xC4, 0x02, invoke, last ? 1 : 0, number >> 24, number >> 16 & 0xFF, number >> 8 & 0xFF, number & 0xFF, 0x00);
        if (raw.length > 127) {
            out.write(0x81);
        }
        out.write(raw.length);
        out.write(raw, 0, raw.length);
        return out.toByteArray();
    }

    /**
     * The VIF chain of register E (1 to 8) in the register array (attribute 3) that the app set on
     * channel B's M-Bus client: an array of structures {DIF chain, VIF chain}; null for an empty one.
     */
    private byte[] registerVif(int channel, int register) {
        byte[] array = mbusClients.get(channel + "/3");
        int at = 2;
        for (int i = 1; array != null && at + 4 < array.length; i++) {
            at += 2 + 2 + array[at + 3]; // the structure's header and its DIF chain
            if (i == register) {
                return array[at + 1] > 0 ? Arrays.copyOfRange(array, at + 2, at + 2 + array[at + 1]) : null;
            }
            at += 2 + array[at + 1];
        }
        return null;
    }

    /**
     * A register value object's scaler_unit {integer, enum}, from its VIF as EN 13757-3 codes it,
     * in DLMS units: energy Wh 10^(n-3) and J 10^n, volume m3 and volume flow m3/h 10^(n-6)
     * (converted unless the VIFE says "uncorrected unit", 3A), power W 10^(n-3), flow and return
     * temperature degrees C and temperature difference K 10^(n-3); any other VIF has no unit.
     */
    private static void scalerUnit(ByteArrayOutputStream out, byte[] vif) {
        int code = vif[0] & 0x7F;
        boolean uncorrected = vif.length > 1 && (vif[1] & 0x7F) == 0x3A;
        int scaler = 0;
        int unit = 255;
        if (code < 0x08) {
            scaler = code - 3;
            unit = 30;
        } else if (code < 0x10) {
            scaler = code - 8;
            unit = 25;
        } else if (code < 0x18) {
            scaler = (code & 7) - 6;
            unit = uncorrected ? 13 : 14;
        } else if (code >= 0x28 && code < 0x30) {
            scaler = (code & 7) - 3;
            unit = 27;
        } else if (code >= 0x38 && code < 0x40) {
            scaler = (code & 7) - 6;
            unit = uncorrected ? 15 : 16;
        } else if (code >= 0x58 && code < 0x64) {
            scaler = (code & 3) - 3;
            unit = code < 0x60 ? 9 : 52;
        }
        write(out, 0x02, 0x02, 0x0F, scaler & 0xFF, 0x16, unit);
    }

    /** The M-Bus devices heard: an array of telegram header structures, one per channel. */
    private void telegramHeaders(ByteArrayOutputStream out) {
        write(out, 0x01, channels.size());
        for (Channel channel : channels) {
            // Each header's capture time is the meter's current clock, its access number is the
            // channel's position plus one, and its status, accessibility, signal strength and mode
            // are fixed, rather than taken from telegrams heard on the bus as on a meter.
            write(out, 0x02, 0x08);
            octetString(out, dateTime(clock));
            write(out, 0x02, 0x04);
            write(out, 0x12, channel.manufacturer >> 8, channel.manufacturer & 0xFF);
            byte[] id = new byte[4];
            for (int i = 0; i < 4; i++) {
                id[i] = (byte) Integer.parseInt(channel.identification.substring(2 * i, 2 * i + 2), 16);
            }
            out.write(0x06);
            out.write(id, 0, 4);
            write(out, 0x11, channel.version);
            write(out, 0x11, channel.deviceType);
            write(out, 0x12, 0x00, channels.indexOf(channel) + 1); // access number
            write(out, 0x11, 0x00); // status
            write(out, 0x16, 0x01); // accessibility
            write(out, 0x11, 0x40); // rssi
            write(out, 0x11, 0x00); // telegram status
            write(out, 0x16, 0x00); // mode
        }
    }

    static byte[] dateTime(Calendar c) {
        int year = c.get(Calendar.YEAR);
        int weekday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1; // Monday is 1
        return new byte[]{(byte) (year >> 8), (byte) year, (byte) (c.get(Calendar.MONTH) + 1),
                (byte) c.get(Calendar.DAY_OF_MONTH), (byte) weekday, (byte) c.get(Calendar.HOUR_OF_DAY),
                (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND), 0, (byte) 0x80, 0, 0};
    }

    private Calendar fromDateTime(byte[] b) {
        Calendar c = (Calendar) clock.clone();
        c.set(((b[0] & 0xFF) << 8) | (b[1] & 0xFF), b[2] - 1, b[3], b[5], b[6], b[7]);
        return c;
    }

    private static void octetString(ByteArrayOutputStream out, byte[] bytes) {
        out.write(0x09);
        out.write(bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    private static void write(ByteArrayOutputStream out, int... bytes) {
        for (int b : bytes) {
            out.write(b);
        }
    }
}
