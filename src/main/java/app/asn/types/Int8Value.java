/*
 * Wraps an int that both formats carry through a ValueCodec built with (1,1), using its int getter
 * and setter. The text constructor requires the read value to convert to exactly one byte before
 * decoding. The binary path reads and writes the codec's bytes directly, with no length prefix,
 * unlike InvocationId.
 */
package app.asn.types;

import codec.BinaryDecoder;
import codec.BinaryEncoder;
import codec.CodecException;
import codec.CodecUtil;
import codec.Element;
import codec.TextDecoder;
import codec.TextEncoder;
import codec.ValueCodec;

public class Int8Value extends Element{

	public int value;

    public Int8Value (int tag, TextDecoder d)
        throws CodecException {
        this.id = tag;

        d.beginPrimitive(tag);
        byte[] b = CodecUtil.toBytes(d.readValue(409));
        // An empty value or a value of two or more bytes is rejected here; for two bytes the
        // message reads expected 1, found 2.
        if(b.length != 1) {
            throw new CodecException(
                "Illegal data size, expected "
                + String.valueOf(1)
                + " ,found "
                + String.valueOf(b.length));
        }
        // The codec arguments must match those in encode, encodeText and the binary constructor,
        // or text and binary disagree.
        ValueCodec decInt8
            = new ValueCodec(1,1);
        decInt8.setBytes(b);
        value = decInt8.getInt();
        d.endPrimitive();
    }

    @Override
    public void encode(BinaryEncoder out)  {
        ValueCodec encInt8
            = new ValueCodec(1,1);
        encInt8.setInt(value);
        encInt8.writeTo(out);
    }

    @Override
    public void encodeText(TextEncoder out)
		throws CodecException {
		ValueCodec encInt8
            = new ValueCodec(1,1);
        encInt8.setInt(value);
        out.writeValue(
            this.id,
            409,
            encInt8.toText(),
            1);

    }
	/**
	 * The stream must be positioned at the value byte; no tag or length precedes it.
	 */
	public Int8Value(int tag, BinaryDecoder i)
	throws CodecException{
		this.id = tag;
		ValueCodec dec = new ValueCodec(1,1);
		dec.readFrom(i);
		value = dec.getInt();
	}
}
