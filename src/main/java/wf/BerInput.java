package wf;

/**
 * Reads an APDU byte by byte: single octets, fixed-size fields and BER/A-XDR lengths.
 */
public class BerInput {
    private final byte[] data;
    private int position;

    public BerInput(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }

    public boolean hasMore() {
        return position < data.length;
    }

    public int position() {
        return position;
    }

    public int readByte() throws DecodeException {
        if (position >= data.length) {
            throw new DecodeException("Unexpected end of APDU at " + position);
        }
        return data[position++] & 0xFF;
    }

    public byte[] readBytes(int count) throws DecodeException {
        if (count < 0 || count > data.length - position) {
            throw new DecodeException("Unexpected end of APDU: " + count + " bytes wanted at " + position);
        }
        byte[] result = new byte[count];
        System.arraycopy(data, position, result, 0, count);
        position += count;
        return result;
    }

    /** A BER length (also the A-XDR length of arrays and strings): short form, or 0x81/0x82/0x84 long form. */
    public int readLength() throws DecodeException {
        int first = readByte();
        if (first < 0x80) {
            return first;
        }
        int size = first & 0x7F;
        if (size == 0 || size > 4) {
            throw new DecodeException("Illegal length form " + Integer.toHexString(first));
        }
        int length = 0;
        for (int i = 0; i < size; i++) {
            length = (length << 8) | readByte();
        }
        return length;
    }

    /** The bytes of one BER TLV body whose tag was already read. */
    public BerInput readContent() throws DecodeException {
        return new BerInput(readBytes(readLength()));
    }
}
