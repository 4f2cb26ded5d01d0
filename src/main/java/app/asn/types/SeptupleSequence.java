/*
 * Sequence of six required TagMinusOneWrapper parts and one optional OptionalEntry placed between
 * the fifth and the last. Text decoding reads the optional entry only if tag 323 comes next after
 * fifth. In the binary form a presence byte sits at that same position, so the decoder must read
 * it before seventh. Encode and the binary constructor must keep the same order of fields and
 * flag.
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
* SeptupleSequence ::= SEQUENCE{
* first           [402] TagMinusOneWrapper,
* second          [349] TagMinusOneWrapper,
* third           [366] TagMinusOneWrapper,
* fourth          [253] TagMinusOneWrapper,
* fifth           [351] TagMinusOneWrapper,
* optional        [323] OptionalEntry OPTIONAL,
* seventh         [236] TagMinusOneWrapper}
*/
public class SeptupleSequence extends Element{

	public TagMinusOneWrapper first;
	public TagMinusOneWrapper second;
	public TagMinusOneWrapper third;
	public TagMinusOneWrapper fourth;
	public TagMinusOneWrapper fifth;
	public OptionalEntry optional;
	public TagMinusOneWrapper seventh;

	public SeptupleSequence(int tag, TextDecoder m)
		throws CodecException{
		this.id = tag;
		m.beginConstructed(tag);
		first = new TagMinusOneWrapper(402, m);
		second = new TagMinusOneWrapper(349, m);
		third = new TagMinusOneWrapper(366, m);
		fourth = new TagMinusOneWrapper(253, m);
		fifth = new TagMinusOneWrapper(351, m);
		// The check happens right after fifth; if 323 appears anywhere else it is not taken as the
		// optional entry.
		if(m.isNext(323))
			optional = new OptionalEntry(323, m);
		seventh =new TagMinusOneWrapper(236, m);
		m.endConstructed(tag);
	}

	@Override
	public void encode(BinaryEncoder out)
		throws IOException, CodecException
	{
		first.encode(out);
		second.encode(out);
		third.encode(out);
		fourth.encode(out);
		fifth.encode(out);
		// presence flag of the optional part
		if(optional != null){
			// Written between fifth and seventh, matching where the binary constructor reads it.
			out.write(1);
			optional.encode(out);
		}
		else
			out.write(0);
		// seventh follows the flag, and the optional entry if present; with the entry absent, the
		// stream is five parts, a 0 byte, then seventh.
		seventh.encode(out);
	}

	@Override
	public void encodeText(TextEncoder out)
		throws CodecException{
		out.beginElement(id);
		out.openSequence();
		first.encodeText(out);
		second.encodeText(out);
		third.encodeText(out);
		fourth.encodeText(out);
		fifth.encodeText(out);
		if (optional!= null)
			optional.encodeText(out);
		seventh.encodeText(out);
		out.closeSequence();
		out.endElement(id);
	}

	public SeptupleSequence(int tag, BinaryDecoder i)
		throws CodecException{
		this.id = tag;
		first = new TagMinusOneWrapper(402, i);
		second = new TagMinusOneWrapper(349, i);
		third = new TagMinusOneWrapper(366, i);
		fourth = new TagMinusOneWrapper(253, i);
		fifth = new TagMinusOneWrapper(351, i);
		// Any nonzero byte means present; this read must come before seventh, or seventh would
		// start at the flag byte.
		if (i.readByte()!= 0)
			optional = new OptionalEntry(323, i);
		seventh = new TagMinusOneWrapper(236, i);
	}
}
