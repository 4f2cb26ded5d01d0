/*
 * Holds an int carried through a ValueCodec built with (1,2), the same logic as Unsigned8Context
 * and Unsigned8Value2. The text constructor requires the read value to convert to exactly one
 * byte. The binary path writes and reads the codec's bytes with no length prefix. QuadSequence
 * uses it as its first part under tag 221.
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

public class Unsigned8Tagged extends Element{

	public int value;

    public Unsigned8Tagged (int tag, TextDecoder d)
        throws CodecException {
        this.id = tag;

        d.beginPrimitive(tag);
        byte[] b = CodecUtil.toBytes(d.readValue(409));
        // An empty or multi-byte value fails here; for three bytes the message reports expected 1,
        // found 3.
        if(b.length != 1) {
            throw new CodecException(
                "Illegal data size, expected "
                + String.valueOf(1)
                + " ,found "
                + String.valueOf(b.length));
        }
        // Keep these arguments matched with encode, encodeText and the binary constructor so all
        // paths agree.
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
	 * No length check is made; the codec reads its bytes straight from the stream.
	 */
	public Unsigned8Tagged(int tag, BinaryDecoder i)
		throws CodecException{
		this.id = tag;
		ValueCodec dec = new ValueCodec(1, 2);
		dec.readFrom(i);
		value = dec.getInt();
	}
}
