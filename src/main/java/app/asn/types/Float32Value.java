/*
 * Holds one four-byte floating point value and moves it between a text element and a binary
 * stream. Every path uses a NumberCodec built with (4, 3). The text constructor turns the
 * element's content into bytes, while the binary constructor lets NumberCodec read from the
 * decoder. Both store the result in value, which encode and encodeText turn back into bytes or
 * text.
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

/** Four-byte floating point value. */
public class Float32Value extends Element {
  public float value;

  public Float32Value(int identifier, TextDecoder decoder) throws CodecException {
    elementId = identifier;
    decoder.openElement(identifier);
    byte[] b = CodecUtil.toBytes(decoder.readContent(409));
    // Content of any other length, for example 3 bytes, throws "expected 4 ,found 3" before
    // closeElement is reached.
    if (b.length != 4) {
      throw new CodecException("Illegal data size, expected "
          + String.valueOf(4) + " ,found " + String.valueOf(b.length));
    }
    NumberCodec decodedValue = new NumberCodec(4, 3);
    decodedValue.setBytes(b);
    value = decodedValue.floatValue();
    decoder.closeElement();
  }

  @Override
  public void encode(BinaryEncoder encoder) {
    NumberCodec encodedValue = new NumberCodec(4, 3);
    // A fresh codec is filled from value on each call, so the written bytes always reflect the
    // current field.
    encodedValue.setFloat(value);
    encodedValue.writeTo(encoder);
  }

  @Override
  public void encodeText(TextEncoder encoder) throws CodecException {
    NumberCodec nativeValue = new NumberCodec(4, 3);
    nativeValue.setFloat(value);
    encoder.writeElement(elementId, 409, nativeValue.toText(), 1);
  }

  public Float32Value(int identifier, BinaryDecoder decoder) throws CodecException {
    elementId = identifier;
    NumberCodec decodedValue = new NumberCodec(4, 3);
    decodedValue.readFrom(decoder);
    value = decodedValue.floatValue();
  }
}
