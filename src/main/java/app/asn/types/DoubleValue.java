/*
 * Wraps one double that both formats carry through a ValueCodec built with (8,3). The text
 * constructor converts the read value to bytes, requires exactly eight, and lets the codec produce
 * the double. Binary encoding and decoding use the same codec settings and write or read the value
 * with no length prefix.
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

public class DoubleValue extends Element{

	public double value;

    public DoubleValue (int tag, TextDecoder d)
        throws CodecException {
        this.id = tag;

        d.beginPrimitive(tag);
        byte[] b = CodecUtil.toBytes(d.readValue(409));
        // A value of, say, 4 bytes fails with expected 8, found 4; no partial decoding is
        // attempted.
        if(b.length != 8) {
            throw new CodecException(
                "Illegal data size, expected "
                + String.valueOf(8)
                + " ,found "
                + String.valueOf(b.length));
        }
        ValueCodec decDouble
            = new ValueCodec(8,3);
        decDouble.setBytes(b);
        // endPrimitive runs only after a successful decode, so a size error leaves the primitive
        // open when the exception propagates.
        value = decDouble.getDouble();
        d.endPrimitive();
    }

    @Override
    public void encode(BinaryEncoder out)  {
        ValueCodec encDouble
            = new ValueCodec(8,3);
        encDouble.setDouble(value);
        encDouble.writeTo(out);
    }

    @Override
    public void encodeText(TextEncoder out)
		throws CodecException {
		ValueCodec encDouble
            = new ValueCodec(8,3);
        encDouble.setDouble(value);
        out.writeValue(
            this.id,
            409,
            encDouble.toText(),
            1);

    }
	/**
	 * The binary path performs no size check; it relies on the codec to read exactly its own
	 * width.
	 */
	public DoubleValue(int tag, BinaryDecoder i)
	throws CodecException{
		this.id = tag;
		ValueCodec dec = new ValueCodec(8,3);
		dec.readFrom(i);
		value = dec.getDouble();
	}
}
