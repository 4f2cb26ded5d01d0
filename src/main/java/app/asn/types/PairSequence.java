/*
 * Fixed pair of an Unsigned8Context under tag 319 and a ThirdPart under tag 223, read and written
 * in that order in both formats. The binary form adds no separators or flags, so the binary
 * constructor relies on encode's order.
 */
package app.asn.types;

import codec.BinaryDecoder;
import codec.BinaryEncoder;
import codec.CodecException;
import codec.Element;
import codec.TextDecoder;
import codec.TextEncoder;

/**
* PairSequence ::= SEQUENCE {
* first [319] Unsigned8Context ,
* second [223] ThirdPart }
*/
public class PairSequence extends Element{

	public Unsigned8Context first;
	public ThirdPart second;

    public PairSequence (int tag, TextDecoder m)
        throws CodecException {
        this.id = tag;
		m.beginConstructed(tag);
        first = new Unsigned8Context(319, m);
        second = new ThirdPart(223, m);
		m.endConstructed(tag);

    }
	@Override
	public void encode(BinaryEncoder out){
		// Binary output is just the two parts back to back; swapping them would break decoding.
		first.encode(out);
		second.encode(out);
	}

	@Override
	public void encodeText(TextEncoder out)
		throws CodecException{
		out.beginElement(id);
		out.openSequence();
		first.encodeText(out);
		second.encodeText(out);
		out.closeSequence();
		out.endElement(id);
	}
	/**
	 * Tags passed here only set each part's id; the binary stream itself carries none.
	 */
	public PairSequence(int tag, BinaryDecoder i)
		throws CodecException{
		this.id = tag;
		first = new Unsigned8Context(319, i);
		second = new ThirdPart(223, i);
	}
}
