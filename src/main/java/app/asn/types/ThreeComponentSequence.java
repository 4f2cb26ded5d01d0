/*
 * Holds a sequence of three components with identifiers 319, 376 and 223, processed in that fixed
 * order on every path. Binary form is the three components' bytes back to back with no framing.
 * Text form encloses them in a sequence element named by this element's identifier.
 */
package app.asn.types;

import app.asn.codec.BinaryDecoder;
import app.asn.codec.BinaryEncoder;
import app.asn.codec.CodecException;
import app.asn.codec.Element;
import app.asn.codec.TextDecoder;
import app.asn.codec.TextEncoder;
import java.io.IOException;

/** ThreeComponentSequence (SEQUENCE) */
public class ThreeComponentSequence extends Element {
  public Unsigned8Context firstPart;
  public SinglePart secondPart;
  public ThirdPart thirdPart;

  public ThreeComponentSequence(int identifier, TextDecoder decoder) throws CodecException {
    elementId = identifier;
    decoder.openSequence(identifier);
    firstPart = new Unsigned8Context(319, decoder);
    secondPart = new SinglePart(376, decoder);
    thirdPart = new ThirdPart(223, decoder);
    decoder.closeSequence(identifier);
  }

  @Override
  public void encode(BinaryEncoder encoder) throws IOException {
    // The order must match the binary constructor, because nothing in the stream marks where one
    // component ends and the next begins.
    firstPart.encode(encoder);
    secondPart.encode(encoder);
    thirdPart.encode(encoder);
  }

  @Override
  public void encodeText(TextEncoder encoder) throws CodecException {
    // Start and end element calls bracket the three indented components, pairing with openSequence
    // and closeSequence in the text constructor.
    encoder.startElement(elementId);
    encoder.indent();
    firstPart.encodeText(encoder);
    secondPart.encodeText(encoder);
    thirdPart.encodeText(encoder);
    encoder.unindent();
    encoder.endElement(elementId);
  }

  public ThreeComponentSequence(int identifier, BinaryDecoder decoder) throws CodecException {
    elementId = identifier;
    firstPart = new Unsigned8Context(319, decoder);
    secondPart = new SinglePart(376, decoder);
    thirdPart = new ThirdPart(223, decoder);
  }
}
