/*
 * Checks HDLC framing: byte-exact encoding and parsing of an SNRM frame, addresses of one, two and
 * four octets, rejection of a frame with a bad checksum, and a connection that sends a long
 * request in segments. The last test links a Connection and a scripted peer thread through two
 * pipe pairs. The peer parses each frame, records it with the info bytes it carried, and answers
 * until the final segment gets an I-frame reply.
 */
package hdlc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** HDLC framing rules of IEC 62056-46: FCS, address encoding, segmentation. */
public class FrameTest {

    /**
     * Lets hex literals above 0x7F be written as ints; the cast keeps the low eight bits, so 0xA0
     * becomes the byte -96.
     */
    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    @Test
    public void snrmFrameMatchesTheStandardExample() throws Exception {
        // SNRM from client 16 to server 1: 7E A0 07 03 21 93 0F 01 7E
        Frame snrm = new Frame(Frame.FrameType.SNRM, new HdlcAddress((short) 16, (short) 0, 1),
                new HdlcAddress((short) 1, (short) 0, 1), (byte) 0, (byte) 0);
        byte[] expected = bytes(0x7E, 0xA0, 0x07, 0x03, 0x21, 0x93, 0x0F, 0x01, 0x7E);
        // The encoded frame must equal the nine expected bytes exactly; its length field of 7 plus
        // the two flag bytes gives those nine.
        assertArrayEquals(expected, snrm.toBytes());

        Frame parsed = new Frame();
        parsed.parse(expected);
        assertEquals(Frame.FrameType.SNRM, parsed.type);
        assertEquals(1, parsed.srcAddress.address1);
        assertEquals(16, parsed.destAddress.address1);
    }

    @Test
    public void addressesOfOneTwoAndFourBytes() throws Exception {
        // A one-octet address is shifted left one bit with the low bit set to mark the last octet:
        // 16 gives 0x20 | 1 = 0x21.
        assertArrayEquals(bytes(0x21), Frame.encodeAddress(new HdlcAddress((short) 16, (short) 0, 1)));
        // upper HDLC address 1, lower 17: 02 23, only the last octet ends in 1
        assertArrayEquals(bytes(0x02, 0x23), Frame.encodeAddress(new HdlcAddress((short) 1, (short) 17, 2)));
        // In four octets each half takes two 7-bit octets: upper 1 becomes 00 02, and lower 17
        // becomes 00 23, with the end bit only on the last.
        assertArrayEquals(bytes(0x00, 0x02, 0x00, 0x23), Frame.encodeAddress(new HdlcAddress((short) 1, (short) 17, 4)));

        HdlcAddress decoded = Frame.decodeAddress(bytes(0x02, 0x23), 0);
        assertEquals(2, decoded.length);
        assertEquals(1, decoded.address1);
        assertEquals(17, decoded.address2);
    }

    @Test
    public void addressOctetsWithTheHighBitSetDecodeUnsigned() {
        // one-byte address 64 is 81; the all-station address 3FFF in four bytes is FE FE FE FF
        assertEquals(64, Frame.decodeAddress(bytes(0x81), 0).address1);
        HdlcAddress broadcast = Frame.decodeAddress(bytes(0xFE, 0xFE, 0xFE, 0xFF), 0);
        // Each half joins two 7-bit values: 0xFE and 0xFE give 0x7F and 0x7F, and (0x7F << 7) |
        // 0x7F = 0x3FFF; the same holds for FE FF.
        assertEquals(0x3FFF, broadcast.address1);
        assertEquals(0x3FFF, broadcast.address2);
    }

    @Test
    public void damagedFrameIsRejected() {
        Frame frame = new Frame(Frame.FrameType.I, new HdlcAddress((short) 16, (short) 0, 1),
                new HdlcAddress((short) 1, (short) 0, 1), (byte) 0, (byte) 0);
        frame.info = bytes(0xE6, 0xE6, 0x00, 0xC0, 0x01);
        byte[] raw = frame.toBytes();
        // Flipping one bit leaves the flags and length intact, so parse gets as far as the
        // checksum and must report a Frame-type error naming the FCS.
        raw[raw.length - 5] ^= 0x01;
        try {
            new Frame().parse(raw);
            fail();
        } catch (HdlcException e) {
            assertEquals(HdlcException.ErrorType.Frame, e.type);
            assertTrue(e.getMessage().contains("FCS"));
        }
    }

    @Test
    public void longRequestIsSentInSegmentsAndTheReplyJoined() throws Exception {
        // Two pipe pairs with 4096-byte buffers, one per direction; the peer runs on its own
        // thread because each end blocks reading what the other writes.
        PipedInputStream clientIn = new PipedInputStream(4096);
        PipedOutputStream toClient = new PipedOutputStream(clientIn);
        PipedInputStream peerIn = new PipedInputStream(4096);
        PipedOutputStream toPeer = new PipedOutputStream(peerIn);
        List<Frame> seen = new ArrayList<>();
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        Thread peer = new Thread(() -> answer(peerIn, toClient, seen, request));
        peer.start();

        ConnectionConfig config = new ConnectionConfig();
        config.localAddress = 16;
        config.remoteAddress1 = 1;
        config.addressLength = 1;
        Connection connection = new Connection(config, clientIn, toPeer);
        connection.connect();
        // connect sends SNRM; the peer's UA puts the connection in NRM, and that SNRM is
        // seen.get(0).
        assertEquals(ConnectionState.NRM, connection.getState());
        byte[] payload = new byte[200];
        for (int i = 0; i < payload.length; i++) {
            payload[i] = (byte) i;
        }
        byte[] reply = connection.send(payload);
        // Bounded by five seconds so a peer that never returns cannot hang the test.
        peer.join(5000);

        // send returns the peer's reply without its three leading bytes E6 E7 00.
        assertArrayEquals(bytes(0xC5, 0x01, 0xC1, 0x00), reply);
        Frame first = seen.get(1);
        assertEquals(Frame.FrameType.I, first.type);
        assertTrue(first.segmented);
        assertEquals(128, first.info.length);
        assertFalse(seen.get(2).segmented);
        assertEquals(1, seen.get(2).sendSeq);
        // The info fields joined give 3 + 200 = 203 bytes, a 128-byte first segment and a 75-byte
        // second: the E6 E6 00 prefix and then the payload unchanged.
        byte[] joined = request.toByteArray();
        assertArrayEquals(bytes(0xE6, 0xE6, 0x00), java.util.Arrays.copyOf(joined, 3));
        assertArrayEquals(payload, java.util.Arrays.copyOfRange(joined, 3, joined.length));
    }

    /** A server that answers SNRM with UA, RR to each segment, and one I frame to the last. */
    private static void answer(InputStream in, OutputStream out, List<Frame> seen, ByteArrayOutputStream request) {
        HdlcAddress client = new HdlcAddress((short) 16, (short) 0, 1);
        HdlcAddress server = new HdlcAddress((short) 1, (short) 0, 1);
        try {
            for (int received = 0; ; ) {
                byte[] head = new byte[3];
                for (int i = 0; i < 3; i++) {
                    head[i] = (byte) in.read();
                }
                // The low three bits of the second byte and all of the third form an 11-bit length
                // that leaves out the two flags; for the SNRM, A0 07 gives 7 + 2 = 9 bytes to
                // read.
                int length = ((head[1] & 7) << 8) + (head[2] & 0xFF) + 2;
                byte[] raw = java.util.Arrays.copyOf(head, length);
                for (int i = 3; i < length; i++) {
                    raw[i] = (byte) in.read();
                }
                Frame frame = new Frame();
                frame.parse(raw);
                seen.add(frame);
                Frame reply;
                if (frame.type == Frame.FrameType.SNRM) {
                    reply = new Frame(Frame.FrameType.UA, server, client, (byte) 0, (byte) 0);
                } else {
                    received++;
                    request.write(frame.info);
                    if (frame.segmented) {
                        // A segmented frame is acknowledged with RR carrying the count so far, and
                        // the loop reads the next segment.
                        reply = new Frame(Frame.FrameType.RR, server, client, (byte) received, (byte) 0);
                    } else {
                        reply = new Frame(Frame.FrameType.I, server, client, (byte) received, (byte) 0);
                        reply.info = bytes(0xE6, 0xE7, 0x00, 0xC5, 0x01, 0xC1, 0x00);
                        out.write(reply.toBytes());
                        return;
                    }
                }
                out.write(reply.toBytes());
            }
        } catch (IOException | HdlcException e) {
            // Wrapped unchecked so the lambda that runs this on the peer thread compiles; the
            // failure is raised on that thread.
            throw new RuntimeException(e);
        }
    }
}
