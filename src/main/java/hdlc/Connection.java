package hdlc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;

public final class Connection {

    /**
     * Protocol version
     * */
    private final int version = 1;

    /**
     * Default maximum number of octets in the information field of an I frame
     * */
    private final int defaultInfoLength = 128;

    /**
     * Default window size (number of unacknowledged frames)
     * */
    private final int defaultWindow = 5;

    /**
     * Built once in the constructor; the local address is always one byte long with a second part
     * of 0.
     */
    private HdlcAddress localAddress, remoteAddress;

    /**
     * Default address byte
     * */
    private final byte defaultAddress = (byte) 0xE0;

    private ConnectionState state;

    private int txWindow;
    private int rxWindow;
    private int txInfoLength;
    private int rxInfoLength;

    /**
     * Frame sequence number, send to the receiver
     * */
    private byte sendSeq;
    /**
     * Frame sequence number, received from the sender
     * */
    private byte receiveSeq;

    /**
     * Input stream of the communication
     * */
    private InputStream input;

    /**
     * Output stream of the communication
     * */
    private OutputStream output;

    private ConnectionListener listener;

    /**
     * LLC header of a request (destination LSAP E6, source LSAP E6, quality 00) and of a
     * response (E6, E7, 00), IEC 62056-46
     * */
    private byte[] pendingInfo = new byte[] { (byte) 0xE6, (byte) 0xE6, 0x00 };
    private byte[] llcPrefix = new byte[] { (byte) 0xE6, (byte) 0xE7, 0x00 };

    /**
     * Constructor
     * */
    public Connection(ConnectionConfig config, InputStream input, OutputStream output) {
        // The state is set directly here, so the listener gets no callback for the starting NDM
        // state.
        this.state = ConnectionState.NDM;
        this.input = input;
        this.output = output;

        // Build the local and remote addresses from the config.
        this.localAddress = new HdlcAddress(config.localAddress, (short)0, 1);
        // encodeAddress only produces bytes for lengths 1, 2 and 4, so addressLength must be one
        // of these.
        this.remoteAddress = new HdlcAddress(config.remoteAddress1, config.remoteAddress2, config.addressLength);

        this.listener = config.listener;
    }

    /**
     * Reads a size byte and then that many bytes as a big-endian number, for example 02 00 80
     * gives 128. Any other size, including -1 at the end of the stream, returns 0 and reads no
     * further bytes.
     */
    private int readLength(ByteArrayInputStream baisHdlc) {

        int length = 0;
        int lengthSize = baisHdlc.read();

        switch (lengthSize) {
            case 1:
                length = baisHdlc.read();
                break;
            case 2:
                length = (baisHdlc.read() << 8) + baisHdlc.read();
                break;
            case 4:
                length = (baisHdlc.read() << 24) + (baisHdlc.read() << 16) + (baisHdlc.read() << 8) + baisHdlc.read();
                break;
            default:
                break;
        }

        return length;
    }

    /**
     * Internal sending mechanism.
     * Writes the payload and reads the response frame.
     *
     * @return the response, an array of bytes. Zero-length if no response or on timeout.
     * */
    private byte[] exchange(byte[] payload) throws IOException, InterruptedException {

        // Unknown until the third byte arrives, so the loop keeps reading until the header is in.
        int length = Integer.MAX_VALUE;
        boolean eof = false;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            if (listener != null) {
                listener.onSend(payload);
            }
            output.write(payload);

            // Stops when the byte count reaches the frame size taken from the header, or at end of
            // stream.
            while (!eof && baos.size() < length) {

                // Checked before each blocking read; isInterrupted leaves the interrupt flag set
                // for the caller.
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedException();
                }

                // A stream with a read timeout raises SocketTimeoutException here, which empties
                // the buffer below, so a timeout yields an empty reply.
                int read = input.read();
                baos.write(read);
                eof = (read == -1);
                if (!eof) {
                    // trial retrieve length of the buffer
                    if (baos.size() == 3) {
                        byte[] buffer = baos.toByteArray();
                        // The length field is the low 3 bits of the second byte and all of the
                        // third; it leaves out both flags, hence the +2. Example: 7E A0 1F gives
                        // 31 + 2 = 33 bytes in total.
                        length = 256 * (buffer[1] & 7) + (buffer[2] & 0xFF);
                        length += 2;
                    }
                } else {
                    // reset the output buffer.
                    baos.reset();
                }
            }

        } catch (SocketTimeoutException e) {

            // reset the output buffer.
            baos.reset();
        }

        // Empty replies from a timeout or end of stream are not reported.
        if (listener != null && baos.size() != 0) {
            listener.onReceive(baos.toByteArray());
        }

        return baos.toByteArray();
    }

    /**
     * Notifies the listener only when the state really changes.
     */
    private void setState(ConnectionState newState) {

        if (state != newState) {
            state = newState;
            if (listener != null) {
                listener.onStateChange(state);
            }
        }
    }

    /**
     * Errors raised here have type HDLC, so the recovery catch in send does not handle them and
     * they reach the caller.
     */
    private void fail(String message) throws HdlcException {
        throw new HdlcException(message, HdlcException.ErrorType.HDLC);
    }

    /**
     * Establish the link with SNRM/UA and read the negotiated parameters
     * */
    public void connect() throws IOException, InterruptedException, HdlcException {

        byte[] buffer;
        Frame snrm;

        snrm = new Frame();
        snrm.type = Frame.FrameType.SNRM;
        snrm.destAddress = localAddress;
        snrm.srcAddress = remoteAddress;
        snrm.pollFinal = true;

        ByteArrayInputStream data;

        // send SNRM to create the parameters exchange and the Hdlc SNRM link
        buffer = exchange(snrm.toBytes());

        // An empty reply means a timeout or end of stream.
        if (buffer.length == 0) {
            fail("No response to SNRM");
        }
        // A malformed reply throws a Frame-type HdlcException, which connect passes to its caller.
        snrm.parse(buffer);

        if (snrm.type == Frame.FrameType.UA) {

            // Defaults that stay in force when the UA carries no parameters.
            txInfoLength = 128;
            rxInfoLength = 128;
            txWindow = 1;
            rxWindow = 1;

            if (snrm.info != null) {
                // The first three bytes of the UA info are skipped; each parameter after them is
                // an id byte followed by a readLength value, for example 05 01 80 sets
                // rxInfoLength to 128. An unknown id ends the connect with an error.
                data = new ByteArrayInputStream(snrm.info);

                // set the stream at the parameter position
                data.skip(3);

                while (data.available() != 0) {
                    switch (data.read()) {
                        case 5:
                            rxInfoLength = readLength(data);
                            break;
                        case 6:
                            txInfoLength = readLength(data);
                            break;
                        case 7:
                            rxWindow = readLength(data);
                            break;
                        case 8:
                            txWindow = readLength(data);
                            break;
                        default:
                            fail("Illegal UA data");
                    }
                }
            }

            // Reset the sequence numbers.
            receiveSeq = 0;
            sendSeq = 0;

            // NRM is reached only after a UA reply with valid parameters.
            setState(ConnectionState.NRM);

        } else {

            fail("Unexpected response to SNRM frame");
        }
    }

    /**
     * The reply is neither parsed nor checked, so the state becomes NDM even after a timeout.
     */
    public void disconnect() throws IOException, InterruptedException {
        Frame disc;
        byte[] buffer;

        disc = new Frame();
        disc.type = Frame.FrameType.DISC;
        disc.destAddress = localAddress;
        disc.srcAddress = remoteAddress;
        disc.pollFinal = true;

        buffer = exchange(disc.toBytes());

        if (listener != null) {
            listener.onReceive(buffer);
        }

        setState(ConnectionState.NDM);
    }

    public ConnectionState getState() {
        return state;
    }

    public byte[] send(byte[] payload) throws IOException, InterruptedException, HdlcException {
        boolean sendNext = true;
        boolean done = false;
        byte buffer[] = null;
        int offset = 0;
        int retryCounter = 0;
        Frame reply;
        Frame request = null;
        Frame oldreply = null;

        reply = new Frame();

        ByteArrayOutputStream responseData = new ByteArrayOutputStream();

        do {
            // sendNext becomes false after an RNR reply, so the next turn only polls with RR.
            if (sendNext) {

                if (oldreply != null) {
                    // retry

                    retryCounter++;
                    // The counter goes back to 0 after any good reply that needs no resend, so
                    // this limits consecutive retries only.
                    if (retryCounter > 5) {
                        fail("Max retry reached");
                    }
                    buffer = exchange(oldreply.toBytes());
                    oldreply = null;

                } else {

                    if (offset < payload.length) {

                        // I frame
                        request = new Frame(Frame.FrameType.I, localAddress, remoteAddress, receiveSeq, sendSeq);

                        ByteArrayOutputStream info = new ByteArrayOutputStream();

                        // the first frame starts with the pending info
                        if (offset == 0) {
                            // The prefix counts toward txInfoLength. Example: with a 300-byte
                            // payload and txInfoLength 128 the frames carry 3+125, 128 and 47
                            // bytes.
                            info.write(pendingInfo, 0, pendingInfo.length);
                        }

                        while (offset < payload.length && info.size() < txInfoLength) {
                            info.write(payload[offset++]);
                        }

                        // Every frame except the last is flagged as segmented.
                        request.segmented = payload.length - offset > 0;

                        // The frame above was built with the old value; the counter wraps modulo
                        // 8, so 7 is followed by 0.
                        sendSeq = (byte)((sendSeq + 1) % 8);

                        request.info = info.toByteArray();

                        buffer = exchange(request.toBytes());
                    } else {
                        // RR frame

                        request = new Frame(Frame.FrameType.RR, localAddress, remoteAddress, receiveSeq, sendSeq);

                        // The whole payload has gone out, so RR asks the peer for its next reply
                        // frame.
                        buffer = exchange(request.toBytes());
                    }
                }

            } else {
                // RR frame

                request = new Frame(Frame.FrameType.RR, localAddress, remoteAddress, receiveSeq, sendSeq);
                buffer = exchange(request.toBytes());
            }

            try {
                // A timeout or end of stream leaves an empty buffer; the RR built here, with the
                // current counters, is sent on the next turn as a retry.
                if (buffer.length == 0) {

                    // set the reply to be returned for recovery
                    oldreply = new Frame(Frame.FrameType.RR, localAddress, remoteAddress, receiveSeq, sendSeq);

                } else {

                    // One Frame object is reused; parse overwrites the fields it reads.
                    reply.parse(buffer);

                    switch (reply.type) {
                        case I:
                            if (offset < payload.length) {
                                fail("unexpected I frame");
                            }

                            // The peer's send number must match the next number this side expects,
                            // and its receive number must match our next send number.
                            if (reply.sendSeq != receiveSeq) {
                                fail("IS synch lost");
                            }

                            if (reply.receiveSeq != sendSeq) {
                                fail("IR synch lost");
                            }

                            receiveSeq = (byte) ((receiveSeq + 1) % 8);

                            if (reply.info != null) {
                                responseData.write(reply.info, 0, reply.info.length);
                            }

                            // Reply segments are collected until one arrives without the
                            // segmentation flag.
                            done = !reply.segmented;
                            break;

                        case RR:
                            if (reply.receiveSeq != sendSeq) {
                                if (reply.receiveSeq == request.sendSeq) {
                                    // the last sent frame was not acknowledged, send it again
                                    oldreply = request;
                                } else {

                                    fail("RR synch lost");
                                }
                            }
                            sendNext = true;
                            break;

                        case RNR:
                            // RNR is accepted only when the peer has acknowledged everything sent;
                            // after it, only RR polls go out.
                            if (reply.receiveSeq == sendSeq) {
                                sendNext = false;
                            } else {
                                fail("RNR synch lost");
                            }
                            break;

                        default:
                            fail("Unexpected frame kind");
                            break;
                    }

                    if (oldreply == null) {
                        retryCounter = 0;
                    }
                }
            } catch (HdlcException e) {
                // Only Frame-type errors, raised by Frame.parse, trigger recovery; HDLC errors
                // from the checks above are rethrown.
                if (e.type == HdlcException.ErrorType.Frame) {
                    // set the reply to be returned for recovery
                    oldreply = new Frame(Frame.FrameType.RR, localAddress, remoteAddress, receiveSeq, sendSeq);
                } else {
                    throw e;
                }
            }
        } while (!done);

        byte[] reponseBytes = responseData.toByteArray();

        // the response must start with the 3-byte LLC prefix

        if (reponseBytes.length >= 3) {
            if (reponseBytes[0] != llcPrefix[0] ||
                reponseBytes[1] != llcPrefix[1] ||
                reponseBytes[2] != llcPrefix[2]) {
                fail("LLC prefix missing in Response");
            }
        } else {
            fail("LLC prefix missing in Response");
        }

        // now skip 3 bytes to remove LLC prefix
        ByteArrayOutputStream fixedResponseData = new ByteArrayOutputStream();
        // Copies the bytes after the prefix; a response of exactly 3 bytes gives an empty array.
        fixedResponseData.write(reponseBytes, 3, reponseBytes.length - 3);

        return fixedResponseData.toByteArray();
    }
}
