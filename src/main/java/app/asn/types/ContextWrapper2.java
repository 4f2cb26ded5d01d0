package app.asn.types;

import codec.BinaryDecoder;
import codec.CodecException;
import codec.TextDecoder;
import codec.WrapperElement;

/**
 * All decoding is left to WrapperElement. The tag passes through unchanged.
 */
public class ContextWrapper2 extends WrapperElement{
	public ContextWrapper2(int tag, TextDecoder m)
		throws CodecException{
		super(tag, m);
	}
	public ContextWrapper2(int tag, BinaryDecoder i)
		throws CodecException{
		super(tag, i);
	}
}
