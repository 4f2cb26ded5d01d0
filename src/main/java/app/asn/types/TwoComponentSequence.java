/*
 * Holds two components, with identifiers 319 then 376, in both text and binary form. Binary output
 * is the two components' bytes back to back, read back in the same order. Text output encloses
 * them in a sequence element named by this element's identifier.
 */
package app.asn.types;

import app.asn.codec.BinaryDecoder;
import app.asn.codec.BinaryEncoder;
import app.asn.codec.CodecException;
import app.asn.codec.Element;
import app.asn.codec.TextDecoder;
import app.asn.codec.TextEncoder;
import java.io.IOException;

/** TwoComponentSequence (SEQUENCE) */
public class TwoComponentSequence extends Element {
  public Unsigned8Context firstPart;
  public SinglePart secondPart;

  public TwoComponentSequence(int identifier, TextDecoder decoder)
      throws CodecException {
    elementId = identifier;
    decoder.openSequence(identifier);
    firstPart = new Unsigned8Context(319, decoder);
    secondPart = new SinglePart(376, decoder);
    decoder.closeSequence(identifier);
  }

  @Override
  public void encode(BinaryEncoder encoder) throws IOException {
    // No separator or tag is written between the parts, so the binary constructor relies on this
    // exact order.
    firstPart.encode(encoder);
    secondPart.encode(encoder);
  }

  @Override
  public void encodeText(TextEncoder encoder) throws CodecException {
    // Start and end element calls bracket the indented parts and pair with the open and close
    // sequence calls in the text constructor.
    encoder.startElement(elementId);
    encoder.indent();
    firstPart.encodeText(encoder);
    secondPart.encodeText(encoder);
    encoder.unindent();
    encoder.endElement(elementId);
  }

  public TwoComponentSequence(int identifier, BinaryDecoder decoder) throws CodecException {
    elementId = identifier;
    firstPart = new Unsigned8Context(319, decoder);
    secondPart = new SinglePart(376, decoder);
  }
}
