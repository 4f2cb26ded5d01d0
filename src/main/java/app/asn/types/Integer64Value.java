/*
 * Holds an eight-byte integer in a long and converts it between a text element and a binary stream
 * through a NumberCodec built with (8, 1) on every path. The text constructor checks that the
 * content gives exactly 8 bytes and loads them into the codec. The binary constructor lets the
 * codec read from the decoder. encode and encodeText each build a new codec from value.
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

/** Eight-byte integer value. */
public class Integer64Value extends Element {
  public long value;

  public Integer64Value(int identifier, TextDecoder decoder) throws CodecException {
    elementId = identifier;
    decoder.openElement(identifier);
    byte[] b = CodecUtil.toBytes(decoder.readContent(409));
    // Any length other than 8, such as 4 bytes, throws before closeElement runs, leaving value
    // unset.
    if (b.length != 8) {
      throw new CodecException("Illegal data size, expected "
          + String.valueOf(8) + " ,found " + String.valueOf(b.length));
    }
    NumberCodec decodedValue = new NumberCodec(8, 1);
    decodedValue.setBytes(b);
    value = decodedValue.longValue();
    decoder.closeElement();
  }

  @Override
  public void encode(BinaryEncoder encoder) {
    NumberCodec encodedValue = new NumberCodec(8, 1);
    // setLong and longValue are used rather than the int methods, so the full 64-bit range of
    // value is carried.
    encodedValue.setLong(value);
    encodedValue.writeTo(encoder);
  }

  @Override
  public void encodeText(TextEncoder encoder) throws CodecException {
    NumberCodec nativeValue = new NumberCodec(8, 1);
    nativeValue.setLong(value);
    encoder.writeElement(elementId, 409, nativeValue.toText(), 1);
  }

  public Integer64Value(int identifier, BinaryDecoder decoder) throws CodecException {
    elementId = identifier;
    NumberCodec decodedValue = new NumberCodec(8, 1);
    decodedValue.readFrom(decoder);
    value = decodedValue.longValue();
  }
}
