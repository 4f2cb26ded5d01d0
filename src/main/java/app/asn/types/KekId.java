/*
 * Enumeration with one named member, MasterKey, stored as 0. The text form carries the name and
 * rejects any other name. The binary form is the number as a single byte. encodeText maps the
 * number back to the name and throws for any value other than 0.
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
* KekId ::= ENUM{
* MasterKey (0)
* }
*/
public class KekId
	extends Element {
		public int value;
    public KekId(int tag, TextDecoder m)
	throws CodecException{
		this.id = tag;
		m.beginPrimitive(tag);
		String element =m.readValue(409).toString();
		// The comparison is exact and case-sensitive, so "masterkey" is rejected.
		if(element.equals("MasterKey"))
			this.value = 0;
		else
			throw new CodecException("_KekId: illegal element "+element);
		m.endPrimitive();
    }

	@Override
	public void encode(BinaryEncoder out)
		throws IOException
	{
		// The cast keeps only the low byte of value; MasterKey writes a single zero byte.
		out.write((byte)this.value);
	}

	@Override
	public void encodeText(TextEncoder out)
		throws CodecException {
			StringBuffer b = new StringBuffer();
		switch(this.value){
		case 0 :
			b=b.append("MasterKey");
			break;
		default :
			throw new CodecException("_KekId: case range");
			}
		out.writeValue(this.id,409,b,1);
	}
	public KekId(int tag, BinaryDecoder i)
	throws CodecException{
		this.id = tag;
		// The byte is stored without checking it against the named members, so a value other than
		// 0 only raises an error when encodeText runs.
		this.value = i.readByte();
	}
}
