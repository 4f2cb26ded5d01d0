/*
 * Holds an int carried through a ValueCodec built with (1,2), the same logic as Unsigned8Context
 * and Unsigned8Tagged. The text constructor requires the read value to convert to exactly one byte
 * before decoding. Binary encoding and decoding use the codec directly with no length prefix,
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

public class Unsigned8Value2 extends Element{

	public int value;

    public Unsigned8Value2 (int tag, TextDecoder d)
        throws CodecException {
        this.id = tag;

        d.beginPrimitive(tag);
        byte[] b = CodecUtil.toBytes(d.readValue(409));
        // Any length other than one, including an empty value, is rejected before the codec runs.
        if(b.length != 1) {
            throw new CodecException(
                "Illegal data size, expected "
                + String.valueOf(1)
                + " ,found "
                + String.valueOf(b.length));
        }
        // Must use the same arguments as encode, encodeText and the binary constructor.
        ValueCodec decUnsigned8
            = new ValueCodec(1,2);
        decUnsigned8.setBytes(b);
        value = decUnsigned8.getInt();
        d.endPrimitive();
    }

    @Override
    public void encode(BinaryEncoder out)  {
        ValueCodec encUnsigned8
            = new ValueCodec(1,2);
        encUnsigned8.setInt(value);
        // Only the codec's bytes are written; a reader must know the type from position.
        encUnsigned8.writeTo(out);
    }

    @Override
    public void encodeText(TextEncoder out)
		throws CodecException {
		ValueCodec encUnsigned8
            = new ValueCodec(1,2);
        encUnsigned8.setInt(value);
        out.writeValue(
            this.id,
            409,
            encUnsigned8.toText(),
            1);

    }
	/**
	 * The stream must be positioned at the value itself, since no tag or length precedes it.
	 */
	public Unsigned8Value2(int tag, BinaryDecoder i)
	throws CodecException{
		this.id = tag;
		ValueCodec dec = new ValueCodec(1,2);
		dec.readFrom(i);
		value = dec.getInt();
	}
}
