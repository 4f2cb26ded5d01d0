/*
 * Holds three components with identifiers 319, 376 and 223, processed in that fixed order on every
 * path. The middle component is a SecondPart rather than a SinglePart. Binary form concatenates
 * the three components' bytes without framing. Text form encloses them in a sequence element named
 * by this element's identifier.
 */
package app.asn.types;

import app.asn.codec.BinaryDecoder;
import app.asn.codec.BinaryEncoder;
import app.asn.codec.CodecException;
import app.asn.codec.Element;
import app.asn.codec.TextDecoder;
import app.asn.codec.TextEncoder;
import java.io.IOException;

/** ThreeComponentSequenceAlt (SEQUENCE) */
public class ThreeComponentSequenceAlt extends Element {
  public Unsigned8Context firstPart;
  public SecondPart secondPart;
  public ThirdPart thirdPart;

  public ThreeComponentSequenceAlt(int identifier, TextDecoder decoder)
      throws CodecException {
    elementId = identifier;
    decoder.openSequence(identifier);
    firstPart = new Unsigned8Context(319, decoder);
    secondPart = new SecondPart(376, decoder);
    thirdPart = new ThirdPart(223, decoder);
    decoder.closeSequence(identifier);
  }

  @Override
  public void encode(BinaryEncoder encoder) throws IOException, CodecException {
    // Written in the same order the binary constructor reads them; reordering these calls would
    // make the fields decode from the wrong bytes.
    firstPart.encode(encoder);
    secondPart.encode(encoder);
    thirdPart.encode(encoder);
  }

  @Override
  public void encodeText(TextEncoder encoder) throws CodecException {
    // The three components are indented inside start and end element calls, which pair with
    // openSequence and closeSequence when the text is read back.
    encoder.startElement(elementId);
    encoder.indent();
    firstPart.encodeText(encoder);
    secondPart.encodeText(encoder);
    thirdPart.encodeText(encoder);
    encoder.unindent();
    encoder.endElement(elementId);
  }

  public ThreeComponentSequenceAlt(int identifier, BinaryDecoder decoder)
      throws CodecException {
    elementId = identifier;
    firstPart = new Unsigned8Context(319, decoder);
    secondPart = new SecondPart(376, decoder);
    thirdPart = new ThirdPart(223, decoder);
  }
}
