/*
 * Holds a five-part sequence: an optional Int8Value followed by four required components, in both
 * text and binary form. In text, the optional part is present when identifier 344 comes next. In
 * binary, a flag written by encode marks its presence. All four required parts are then processed
 * in the fixed order 342, 341, 343, 408, and every constructor and encoder keeps that order. A
 * null optionalPart means absent.
 */
package app.asn.types;

import app.asn.codec.BinaryDecoder;
import app.asn.codec.BinaryEncoder;
import app.asn.codec.CodecException;
import app.asn.codec.Element;
import app.asn.codec.TextDecoder;
import app.asn.codec.TextEncoder;
import java.io.IOException;

/** SequenceWithOptionalPart (SEQUENCE) */
public class SequenceWithOptionalPart extends Element {
  /**
   * Null when the optional part is absent; encode and encodeText both test for that.
   */
  public Int8Value optionalPart;
  public PrimaryComponent firstComponent;
  public SecondaryComponent secondComponent;
  public TertiaryComponent thirdComponent;
  public Unsigned16Value fourthComponent;

  public SequenceWithOptionalPart(int identifier, TextDecoder decoder)
      throws CodecException {
    elementId = identifier;
    decoder.openSequence(identifier);
    // Only when 344 is next is the optional part consumed; otherwise decoding goes straight on to
    // the required components.
    if (decoder.isNext(344)) {
      optionalPart = new Int8Value(344, decoder);
    }
    firstComponent = new PrimaryComponent(342, decoder);
    secondComponent = new SecondaryComponent(341, decoder);
    thirdComponent = new TertiaryComponent(343, decoder);
    fourthComponent = new Unsigned16Value(408, decoder);
    decoder.closeSequence(identifier);
  }

  @Override
  public void encode(BinaryEncoder encoder) throws IOException, CodecException {
    // presence flag for the optional part
    if (optionalPart != null) {
      // The flag is written as 1 or 0 before anything else. For example, with no optional part,
      // the output starts with 0 followed directly by the bytes of firstComponent.
      encoder.write(1);
      optionalPart.encode(encoder);
    } else {
      encoder.write(0);
    }

    // These four calls must keep this order, since the binary constructor reads the components
    // back in the same sequence with no tags between them.
    firstComponent.encode(encoder);
    secondComponent.encode(encoder);
    thirdComponent.encode(encoder);
    fourthComponent.encode(encoder);
  }

  @Override
  public void encodeText(TextEncoder encoder) throws CodecException {
    encoder.startElement(elementId);
    encoder.indent();
    if (optionalPart != null) {
      optionalPart.encodeText(encoder);
    }
    firstComponent.encodeText(encoder);
    secondComponent.encodeText(encoder);
    thirdComponent.encodeText(encoder);
    fourthComponent.encodeText(encoder);
    encoder.unindent();
    encoder.endElement(elementId);
  }

  public SequenceWithOptionalPart(int identifier, BinaryDecoder decoder)
      throws CodecException {
    elementId = identifier;
    // A nonzero flag byte means the optional part follows; 0 means the first required component
    // starts at the next byte.
    if (decoder.readByte() != 0) {
      optionalPart = new Int8Value(344, decoder);
    }
    firstComponent = new PrimaryComponent(342, decoder);
    secondComponent = new SecondaryComponent(341, decoder);
    thirdComponent = new TertiaryComponent(343, decoder);
    fourthComponent = new Unsigned16Value(408, decoder);
  }
}
