/*
 * Reads a string element whose kind is set to 4, from text inside a primitive begin/end pair or
 * from binary through decodeBinary; encoding comes from StringElement.
 */
package app.asn.types;

import codec.BinaryDecoder;
import codec.CodecException;
import codec.StringElement;
import codec.TextDecoder;

public class BitStringWrapper extends StringElement{

	public BitStringWrapper (int tag, TextDecoder d)
		throws CodecException {
		this.id = tag;
		this.kind = 4;
		d.beginPrimitive(tag);
		decodeText(d);
		d.endPrimitive();
	}
	public BitStringWrapper(int tag, BinaryDecoder i)
    	throws CodecException{
    	this.id =tag;
    	this.kind = 4;
    	decodeBinary(i);
    }
}
