package app.asn.types;

import java.io.IOException;

import codec.BinaryDecoder;
import codec.BinaryEncoder;
import codec.CodecException;
import codec.Element;
import codec.TextDecoder;
import codec.TextEncoder;

/**
 * Sequence of three required parts, under tags 411, 379 and 352, read and written in that fixed
 * order. Text decoding expects each tag in turn. The binary form concatenates the parts with no
 * tags or flags, so encode and the binary constructor must keep the same order.
 */
public class TripleSequence extends Element{

	public Unsigned16Value first;
	public MiddleComponent second;
	public ValueElement third;

	public TripleSequence(int tag, TextDecoder m)
		throws CodecException
	{
		this.id = tag;
		m.beginConstructed(tag);
		// Each part must appear in this order in the text input; a missing or reordered tag
		// surfaces as an error from the part's constructor.
		first = new Unsigned16Value(411, m);
		second = new MiddleComponent(379, m);
		third = new ValueElement(352, m);
		m.endConstructed(tag);
	}

	@Override
	public void encode(BinaryEncoder out)
		throws IOException, CodecException{
			// The order here is the only thing that lets the binary constructor assign bytes to
			// the right fields.
			first.encode(out);
			second.encode(out);
			third.encode(out);
	}

	@Override
	public void encodeText(TextEncoder out)
		throws CodecException{
		out.beginElement(id);
		out.openSequence();
		first.encodeText(out);
		second.encodeText(out);
		third.encodeText(out);
		out.closeSequence();
		out.endElement(id);
	}
	public TripleSequence(int tag, BinaryDecoder i)
    	throws CodecException{
        this.id = tag;
        first = new Unsigned16Value(411, i);
        second = new MiddleComponent(379, i);
        third = new ValueElement(352, i);
    }
}
