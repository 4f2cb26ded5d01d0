/*
 * Sequence of a required LeadingPart and an optional TrailingPart. Text decoding reads the
 * optional part only when its tag 378 comes next. In the binary form a presence byte follows the
 * first part, and the binary constructor reads it at the same position. The field order and the
 * flag position must therefore stay in step between encode and the binary constructor.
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
* OptionalSequence ::= SEQUENCE {
* first  [376] LeadingPart ,
* optionalPart [378] TrailingPart OPTIONAL }
*/
public class OptionalSequence extends Element{

	public LeadingPart first;
	public TrailingPart optionalPart;

    public OptionalSequence(int tag, TextDecoder m)
    	throws CodecException{
        this.id = tag;
        m.beginConstructed(tag);
        first = new LeadingPart(376,m);
		// If 378 does not come next, optionalPart stays null, which encode and encodeText both
		// treat as absent.
		if(m.isNext(378))
			optionalPart = new TrailingPart(378, m);
		m.endConstructed(tag);
    }

    @Override
    public void encode(BinaryEncoder out)
		throws IOException, CodecException{
		first.encode(out);
		// presence flag of the optional part
		if(optionalPart != null){
			out.write((int)1);
			optionalPart.encode(out);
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
		if(optionalPart != null)
			optionalPart.encodeText(out);
		out.closeSequence();
		out.endElement(id);
	}

	public OptionalSequence(int tag, BinaryDecoder i)
		throws CodecException{
		this.id = tag;
		first = new LeadingPart(376, i);
		// Any nonzero byte counts as present, though encode only writes 1; with no optional part
		// the stream is first's bytes followed by 0.
		if(i.readByte()!= 0)
			optionalPart = new TrailingPart(378, i);
	}
}
