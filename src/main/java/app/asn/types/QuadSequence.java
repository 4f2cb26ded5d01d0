/*
 * Sequence of four required parts read and written in a fixed order. The second and third share
 * the type SharedComponent and differ only by tag, 223 and 225. The text decoder tells them apart
 * by those tags. In the binary form only their position separates them, since no tags or flags are
 * written.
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
* QuadSequence ::= SEQUENCE{
* first [221] Unsigned8Tagged,
* second [223] SharedComponent,
* third [225] SharedComponent,
* fourth [222] TagMinusOneWrapper}
*/
public class QuadSequence extends Element{

	public Unsigned8Tagged first;
	public SharedComponent second;
	public SharedComponent third;
	public TagMinusOneWrapper fourth;

	public QuadSequence(int tag, TextDecoder m)
		throws CodecException
	{
		this.id = tag;
		m.beginConstructed(tag);
		first = new Unsigned8Tagged(221, m);
		// Reading 223 before 225 here mirrors the declared order; text input with these two
		// swapped does not decode into these fields.
		second = new SharedComponent(223, m);
		third = new SharedComponent(225, m);
		fourth = new TagMinusOneWrapper(222, m);
		m.endConstructed(tag);
	}

	@Override
	public void encode(BinaryEncoder out)
		throws IOException, CodecException
	{
		// No tags are written, so this order must match the binary constructor exactly or second
		// and third exchange values.
		first.encode(out);
		second.encode(out);
		third.encode(out);
		fourth.encode(out);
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
		out.closeSequence();
		out.endElement(id);
	}

	public QuadSequence(int tag, BinaryDecoder i)
		throws CodecException{
		this.id = tag;
		first = new Unsigned8Tagged(221, i);
		second = new SharedComponent(223, i);
		// Position alone assigns this SharedComponent to third; the tag 225 only sets its id.
		third =  new SharedComponent(225, i);
		fourth = new TagMinusOneWrapper(222, i);
	}
}
