/*
 * Holds an int carried in one byte through a ValueCodec built with (1,2). Unlike Unsigned8Context
 * and its twins, which use the same codec, the binary form here is prefixed with a length byte of
 * 1. encode writes that byte and the binary constructor checks it before reading the value, so the
 * two must change together. The text form has no such prefix.
 */
package app.asn.types;

import java.io.IOException;

import codec.BinaryDecoder;
import codec.BinaryEncoder;
import codec.CodecException;
import codec.CodecUtil;
import codec.Element;
import codec.TextDecoder;
import codec.TextEncoder;
import codec.ValueCodec;

public class InvocationId extends Element{

	public int value;

	public InvocationId (int tag, TextDecoder p)
		throws CodecException {
		this.id = tag;

		p.beginPrimitive(tag);
		byte[] b = CodecUtil.toBytes(p.readValue(409));
		// An empty or multi-byte value fails here, before the codec is used.
		if(b.length != 1) {
			throw new CodecException(
			"Illegal data size, expected: 1 ,found: "
			+ String.valueOf(b.length));
		}

		ValueCodec decUnsigned8
			= new ValueCodec(1,2);
		decUnsigned8.setBytes(b);
		value = decUnsigned8.getInt();
		p.endPrimitive();
	}

	@Override
	public void encode(BinaryEncoder out)
		throws IOException {
		ValueCodec encUnsigned8
			= new ValueCodec(1,2);
		encUnsigned8.setInt(value);
		// length byte
		out.write(1);
		// The codec's byte follows the length byte, so the binary form is always two bytes long.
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
	public InvocationId(int tag, BinaryDecoder i)
		throws CodecException{
		this.id = tag;
		int len;
		// A length byte other than 1, for example 2, fails after only that byte has been consumed.
		if((len = i.readByte()) != 1)
		    throw new CodecException("_InvocationId: Illegal data size, expected:1 ,found "
					+ String.valueOf(len));
		ValueCodec dec = new ValueCodec(1,2);
		dec.readFrom(i);
		value = dec.getInt();
	}
}
