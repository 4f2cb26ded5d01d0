/*
 * Wraps one boolean that both formats carry through a ValueCodec built with the arguments (1,0).
 * The text constructor converts the read value to bytes, requires exactly one byte, and lets the
 * codec produce the boolean. encode, encodeText and the binary constructor build the codec the
 * same way, so all paths agree.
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

public class BooleanValue extends Element{

	public boolean value;

    public BooleanValue (int tag, TextDecoder d)
        throws CodecException {
        this.id = tag;

        d.beginPrimitive(tag);
        byte[] b = CodecUtil.toBytes(d.readValue(409));
        // Any length other than one, including an empty value, is rejected before the codec sees
        // the bytes.
        if(b.length != 1) {
            throw new CodecException(
                "Illegal data size, expected "
                + String.valueOf(1)
                + " ,found "
                + String.valueOf(b.length));
        }
        // Keep these arguments identical to those in encode, encodeText and the binary
        // constructor, or the formats stop agreeing.
        ValueCodec decBoolean
            = new ValueCodec(1,0);
        decBoolean.setBytes(b);
        value = decBoolean.getBoolean();
        d.endPrimitive();
    }

    @Override
    public void encode(BinaryEncoder out)  {
        ValueCodec encBoolean
            = new ValueCodec(1,0);
        encBoolean.setBoolean(value);
        encBoolean.writeTo(out);
    }

    @Override
    public void encodeText(TextEncoder out)
		throws CodecException {
		ValueCodec encBoolean
            = new ValueCodec(1,0);
        encBoolean.setBoolean(value);
        out.writeValue(
            this.id,
            409,
            encBoolean.toText(),
            1);

    }
	/**
	 * No length check is made here; the codec reads its byte straight from the stream.
	 */
	public BooleanValue(int tag, BinaryDecoder i)
	throws CodecException{
		this.id = tag;
		ValueCodec dec = new ValueCodec(1,0);
		dec.readFrom(i);
		value = dec.getBoolean();
	}
}
