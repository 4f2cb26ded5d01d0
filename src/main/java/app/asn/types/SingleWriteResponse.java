/*
 * Holds one of three alternative elements and converts it between text and binary. The text
 * constructor selects by the next tag: 398, 246 or 223. The binary form prefixes a one-byte index
 * from 0 to 2, which decodeSingleWriteChoice maps back to the same type and tag. encodeText
 * applies the same 311 rule, writing the alternative bare when the id is 311.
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
* SingleWriteResponse ::= CHOICE {
* choice1 [398] WriteResult ,
* choice2 [246] SinglePart,
* choice3 [223] SharedComponent }
*/
public class SingleWriteResponse extends Element{

	/**
	 * Index of the chosen alternative, 0 through 2 in declaration order.
	 */
	int tag;
	Element choice;

	/**
	 * The parameter tag shadows the field, so the 311 checks below use the element id.
	 */
	public SingleWriteResponse(int tag, TextDecoder m)
	throws CodecException{
		this.id = tag;
		// tag 311 has no enclosing element of its own
		if(tag != 311)
			m.beginConstructed(tag);
		// Tried in order 398, 246, 223; for example, next tag 246 stores index 1 and reads a
		// SinglePart.
		if(m.isNext(398)){
			this.tag = 0;
			this.choice = new WriteResult(398, m);
		}
		else if(m.isNext(246)){
			this.tag = 1;
			this.choice = new SinglePart(246, m);
		}

		else if(m.isNext(223)){
			this.tag = 2;
			this.choice = new SharedComponent(223, m);
		}

		else
			throw new CodecException("_SingleWriteResponse: illegal choice");
		if(tag != 311)
			m.endConstructed(tag);
	}

	@Override
	public void encode(BinaryEncoder out)
	throws IOException, CodecException{
		// Writing the index before the element lets the decoder choose a type before reading its
		// bytes.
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

	public void decodeSingleWriteChoice(BinaryDecoder i)
	throws CodecException{
		// For example, byte 2 builds SharedComponent(223); any byte outside 0 to 2 throws.
		tag = i.readByte();
		switch (tag){
		case 0 : choice = new WriteResult(398,i);
			break;
		case 1 : choice = new SinglePart(246,i);
			break;
		case 2 : choice = new SharedComponent(223,i);
			break;
		default : throw new CodecException("_SingleWriteResponse (from pdu) : illegal tag "+String.valueOf(tag));
		}
	}

	public SingleWriteResponse(int tag, BinaryDecoder i)
		throws CodecException{
		this.id = tag;
		this.decodeSingleWriteChoice(i);
	}
}
