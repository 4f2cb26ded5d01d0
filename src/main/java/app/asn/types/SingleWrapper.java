/*
 * Wraps a single SharedComponent under tag 223. The text form opens and closes this element's own
 * constructed level around it. The binary form is just the inner element's bytes, with nothing
 * added.
 */
package app.asn.types;

import codec.BinaryDecoder;
import codec.BinaryEncoder;
import codec.CodecException;
import codec.Element;
import codec.TextDecoder;
import codec.TextEncoder;

public class SingleWrapper extends Element{

	public SharedComponent inner;

	public SingleWrapper(int tag, TextDecoder m)
		throws CodecException {
		this.id = tag;
		m.beginConstructed(tag);
		// The inner part must come next with tag 223; no alternative or optional case exists.
		inner = new SharedComponent(223, m);
		m.endConstructed(tag);
	}

	@Override
	public void encode(BinaryEncoder out){
		// No flag or index is written, so the binary constructor reads the inner part directly.
		inner.encode(out);
	}

	@Override
	public void encodeText(TextEncoder out)
		throws CodecException{
		out.beginElement(id);
		out.openSequence();
		inner.encodeText(out);
		out.closeSequence();
		out.endElement(id);
	}

	public SingleWrapper(int tag, BinaryDecoder i)
		throws CodecException{
		this.id = tag;
		inner = new SharedComponent(223, i);
	}
}
