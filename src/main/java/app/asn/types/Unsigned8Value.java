/*
 * Holds a one-byte integer and converts it between a text element and a binary stream through a
 * NumberCodec built with (1, 1) on every path. The text constructor requires exactly one byte of
 * content and loads it into the codec. The binary constructor lets the codec read from the
 * decoder. encode and encodeText each rebuild a codec from value.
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

/** One-byte integer value. */
public class Unsigned8Value extends Element {
  public int value;

  public Unsigned8Value(int identifier, TextDecoder decoder) throws CodecException {
    elementId = identifier;
    decoder.openElement(identifier);
    byte[] b = CodecUtil.toBytes(decoder.readContent(409));
    // Empty content or content of two or more bytes throws before the element is closed, and value
    // stays unset.
    if (b.length != 1) {
      throw new CodecException("Illegal data size, expected "
          + String.valueOf(1) + " ,found " + String.valueOf(b.length));
    }
    NumberCodec decodedValue = new NumberCodec(1, 1);
    decodedValue.setBytes(b);
    value = decodedValue.intValue();
    decoder.closeElement();
  }

  @Override
  public void encode(BinaryEncoder encoder) {
    NumberCodec encodedValue = new NumberCodec(1, 1);
    // The int field goes into a one-byte codec, so any value that does not fit one byte is handled
    // by NumberCodec, not by this class.
    encodedValue.setInt(value);
    encodedValue.writeTo(encoder);
  }

  @Override
  public void encodeText(TextEncoder encoder) throws CodecException {
    NumberCodec nativeValue = new NumberCodec(1, 1);
    nativeValue.setInt(value);
    encoder.writeElement(elementId, 409, nativeValue.toText(), 1);
  }

  public Unsigned8Value(int identifier, BinaryDecoder decoder) throws CodecException {
    elementId = identifier;
    NumberCodec decodedValue = new NumberCodec(1, 1);
    decodedValue.readFrom(decoder);
    value = decodedValue.intValue();
  }
}
