/*
 * Holds a four-byte integer and converts it between a text element and a binary stream using a
 * NumberCodec built with (4, 1) on every path. The text constructor checks the decoded content
 * length and loads the bytes into the codec. The binary constructor lets the codec read from the
 * decoder itself. Both fill value, and encode and encodeText rebuild a codec from it on each call.
 */
package app.asn.types;

import app.asn.codec.BinaryDecoder;
import app.asn.codec.BinaryEncoder;
import app.asn.codec.CodecException;
import app.asn.codec.CodecUtil;
import app.asn.codec.Element;
import app.asn.codec.NumberCodec;
import app.asn.codec.TextDecoder;
import app.asn.codec.TextEncoder;

/** Four-byte integer value. */
public class Integer32Value extends Element {
  public int value;

  public Integer32Value(int identifier, TextDecoder decoder) throws CodecException {
    elementId = identifier;
    decoder.openElement(identifier);
    byte[] b = CodecUtil.toBytes(decoder.readContent(409));
    // Exactly 4 bytes are required; for example, 2 bytes of content throws "expected 4 ,found 2"
    // before the element is closed.
    if (b.length != 4) {
      throw new CodecException("Illegal data size, expected "
          + String.valueOf(4) + " ,found " + String.valueOf(b.length));
    }
    NumberCodec decodedValue = new NumberCodec(4, 1);
    decodedValue.setBytes(b);
    value = decodedValue.intValue();
    decoder.closeElement();
  }

  @Override
  public void encode(BinaryEncoder encoder) {
    NumberCodec encodedValue = new NumberCodec(4, 1);
    // Setting the int on a new codec and writing it keeps binary output in step with the four-byte
    // text form.
    encodedValue.setInt(value);
    encodedValue.writeTo(encoder);
  }

  @Override
  public void encodeText(TextEncoder encoder) throws CodecException {
    NumberCodec nativeValue = new NumberCodec(4, 1);
    nativeValue.setInt(value);
    encoder.writeElement(elementId, 409, nativeValue.toText(), 1);
  }

  public Integer32Value(int identifier, BinaryDecoder decoder) throws CodecException {
    elementId = identifier;
    NumberCodec decodedValue = new NumberCodec(4, 1);
    decodedValue.readFrom(decoder);
    value = decodedValue.intValue();
  }
}
