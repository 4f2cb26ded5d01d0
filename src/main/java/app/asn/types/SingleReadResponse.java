/*
 * Holds one of four alternative elements and converts it between text and binary. The text
 * constructor picks the alternative by the next element tag. The binary form writes a one-byte
 * index from 0 to 3 before the element, and decodeSingleReadChoice maps it back. encodeText
 * follows the same 311 rule as the text constructor, and the binary path never uses an enclosing
 * element.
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
* SingleReadResponse ::= CHOICE {
* choice1 [245] ValueElement ,
* choice2 [246] SinglePart,
* choice3 [249] ReadAlternative,
* choice4 [223] SharedComponent }
*/
public class SingleReadResponse extends Element{

	/**
	 * Index of the chosen alternative, 0 through 3 in declaration order; unlike ActionRequest,
	 * numbering starts at 0.
	 */
	int tag;
	Element choice;
	/**
	 * The parameter tag shadows the field, so the 311 checks test the element id, not the index.
	 */
	public SingleReadResponse(int tag, TextDecoder m)
	throws CodecException{

		this.id = tag;
		// tag 311 has no enclosing element of its own
		if(tag != 311)
			m.beginConstructed(tag);
		// The first matching tag wins; for example, next tag 249 stores index 2 and reads a
		// ReadAlternative.
		if(m.isNext(245)){
			this.tag = 0;
			this.choice = new ValueElement(245, m);
		}
		else if(m.isNext(246)){
			this.tag = 1;
			this.choice = new SinglePart(246, m);
		}
		else if(m.isNext(249)){
			this.tag = 2;
			this.choice = new ReadAlternative(249, m);
		}
		else if(m.isNext(223)){
			this.tag = 3;
			this.choice = new SharedComponent(223, m);
		}
		else
			throw new CodecException("_SingleReadResponse: illegal choice");
		if(tag != 311)
			m.endConstructed(tag);
	}

	@Override
	public void encode(BinaryEncoder out)
	throws IOException, CodecException{
		// The index byte must precede the element so the decoder can choose its type first.
		out.write((byte)tag);
		choice.encode(out);
	}

	@Override
	public void encodeText(TextEncoder out)
	throws CodecException{
		if(id != 311){
			out.beginElement(id);
			out.openSequence();
			choice.encodeText(out);
			out.closeSequence();
			out.endElement(id);
		}
		else
			choice.encodeText(out);
	}
	public void decodeSingleReadChoice(BinaryDecoder i)
	throws CodecException{
		// For example, byte 3 builds a SharedComponent under tag 223, the same pairing the text
		// constructor uses.
		tag = i.readByte();
		switch (tag){
		case 0 : choice = new ValueElement(245,i);
			break;
		case 1 : choice = new SinglePart(246,i);
			break;
		case 2 : choice = new ReadAlternative(249,i);
			break;
		case 3 : choice = new SharedComponent(223,i);
			break;
		default : throw new CodecException("_SingleReadResponse (from pdu) : illegal tag "+String.valueOf(tag));
		}
	}
	/**
	 * Only the id is stored; the choice comes entirely from the stream's index byte.
	 */
	public SingleReadResponse(int tag, BinaryDecoder i)
	throws CodecException{
		this.id = tag;
		this.decodeSingleReadChoice(i);
	}
}
