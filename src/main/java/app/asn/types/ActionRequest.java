/*
 * Holds one of six alternative elements and converts it between the text and binary formats. The
 * text constructor picks the alternative by peeking at the next element tag. The binary form
 * writes a one-byte index from 1 to 6 before the chosen element, and decodeActionRequestChoice
 * maps that index back to the same type and tag. encodeText applies the same id 311 rule as the
 * text constructor, so an element read without its own wrapper is written back without one.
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
* ActionRequest ::= CHOICE {
* choice1      [197] OptionalTripleSequence,
* choice2      [196] PairSequence,
* choice3      [199] RecordListAdapter,
* choice4      [198] ProgressUtils,
* choice5      [200] FifthActionChoice,
* choice6      [201] SixthActionChoice }
*/
public class ActionRequest extends Element{

	/**
	 * Index of the chosen alternative, 1 through 6 in declaration order; it is the first byte of
	 * the binary form.
	 */
	int tag;
	Element choice;

	/**
	 * The parameter tag shadows the field, so both 311 checks in this constructor test the element
	 * id, not the choice index.
	 */
	public ActionRequest(int tag, TextDecoder m)
    	throws CodecException{
        this.id = tag;
		// tag 311 has no enclosing element of its own
		if(tag != 311)
			m.beginConstructed(tag);
        // The first matching tag decides the alternative; for example, a next tag of 196 stores
        // index 2 and reads a PairSequence.
        if(m.isNext(197)){
            this.tag = 1;
            this.choice = new OptionalTripleSequence(197, m);
        }
        else if(m.isNext(196)){
            this.tag = 2;
            this.choice = new PairSequence(196, m);
        }
        else if(m.isNext(199)){
            this.tag = 3;
            this.choice = new RecordListAdapter(199, m);
        }
        else if(m.isNext(198)){
            this.tag = 4;
            this.choice = new ProgressUtils(198, m);
        }
        else if(m.isNext(200)){
            this.tag = 5;
            this.choice = new FifthActionChoice(200, m);
        }
        else if(m.isNext(201)){
            this.tag = 6;
            this.choice = new SixthActionChoice(201, m);
        }
        else
			throw new CodecException("_ActionRequest: illegal choice");
		if(tag != 311)
			m.endConstructed(tag);
    }

    @Override
    public void encode(BinaryEncoder out)
		throws IOException, CodecException{
			// The index byte comes first so the decoder can pick the type before it reads any
			// element bytes.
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
	public void decodeActionRequestChoice (BinaryDecoder i )
		throws CodecException{
			// Each index must map to the same type and tag that the text constructor pairs it
			// with; for example, byte 4 yields ProgressUtils under tag 198.
			tag = i.readByte();
			switch (tag) {
			case 1 :
				choice = new OptionalTripleSequence(197,i);
				break;
			case 2 :
				choice = new PairSequence(196,i);
				break;

			case 3 :
				choice = new RecordListAdapter(199,i);
				break;

			case 4 :
				choice = new ProgressUtils(198,i);
				break;

			case 5 :
				choice = new FifthActionChoice(200,i);
				break;
			case 6 :
				choice = new SixthActionChoice(201,i);
				break;
			default :
				throw new CodecException("_ActionRequest (from pdu) : illegal tag "+(String.valueOf(tag)));
			}
	}
	/**
	 * The id is only stored here; the binary form has no enclosing element, so the 311 case needs
	 * no special handling.
	 */
	public ActionRequest(int tag, BinaryDecoder i)
		throws CodecException{
			this.id = tag;
			this.decodeActionRequestChoice(i);
	}
}
