/*
 * Sequence of two required parts, under tags 319 and 336, and an optional ValueElement under tag
 * 339. Text decoding reads the optional part only when 339 comes next. Binary encoding writes both
 * required parts, then a presence byte, then the optional part if there is one. The binary
 * constructor reads in exactly that order, since the binary form carries no tags.
 */
package app.asn.types;

import java.io.IOException;

import codec.BinaryDecoder;
import codec.BinaryEncoder;
import codec.CodecException;
import codec.Element;
import codec.TextDecoder;
import codec.TextEncoder;

/**
* OptionalTripleSequence ::=SEQUENCE {
* first    [319] Unsigned8Context ,
* second   [336] SequenceSecondPart,
* optional [339] ValueElement OPTIONAL }
*/
public class OptionalTripleSequence extends Element{

	public Unsigned8Context first;
	public SequenceSecondPart second;
	public ValueElement optional;

    public OptionalTripleSequence (int tag, TextDecoder m)
        throws CodecException {
        this.id = tag;
        m.beginConstructed(tag);
        first = new Unsigned8Context(319, m);
        second = new SequenceSecondPart(336, m);
		// When 339 does not come next, optional stays null and both encoders treat it as absent.
		if(m.isNext(339))
			optional = new ValueElement(339, m);
        m.endConstructed(tag);

    }

	@Override
	public void encode(BinaryEncoder out)
		throws IOException, CodecException{
		// Because no tags are written in binary, these steps must keep the order that the binary
		// constructor reads.
		first.encode(out);
		second.encode(out);
		// presence flag of the optional part
		if(optional != null){
			out.write((int)1);
			optional.encode(out);
		}
		else
			out.write((int)0);
	}

	@Override
	public void encodeText(TextEncoder out)
		throws CodecException{
		out.beginElement(id);
		out.openSequence();
		first.encodeText(out);
		second.encodeText(out);
		if(optional != null)
			optional.encodeText(out);
		out.closeSequence();
		out.endElement(id);
	}

	public OptionalTripleSequence(int tag, BinaryDecoder i)
    	throws CodecException{
        this.id = tag;
        first = new Unsigned8Context(319, i);
        second = new SequenceSecondPart(336, i);
		// Any nonzero flag means present; for example, with optional absent the stream is first,
		// second, then a 0 byte.
		if(i.readByte() != 0)
			optional = new ValueElement(339, i);
    }
}
