/*
 * Wraps one SinglePart component with identifier 376, in the same way as SingleComponentSequence.
 * Binary output holds only the component's bytes. In text form, the component is enclosed in a
 * sequence element named by this element's own identifier.
 */
package app.asn.types;

import app.asn.codec.BinaryDecoder;
import app.asn.codec.BinaryEncoder;
import app.asn.codec.CodecException;
import app.asn.codec.Element;
import app.asn.codec.TextDecoder;
import app.asn.codec.TextEncoder;
import java.io.IOException;

/** SingleComponentSequenceAlt (SEQUENCE) */
public class SingleComponentSequenceAlt extends Element {
  public SinglePart component;

  public SingleComponentSequenceAlt(int identifier, TextDecoder decoder)
      throws CodecException {
    elementId = identifier;
    decoder.openSequence(identifier);
    component = new SinglePart(376, decoder);
    decoder.closeSequence(identifier);
  }

  @Override
  public void encode(BinaryEncoder encoder) throws IOException {
    // No framing is written, so decoding depends on the caller knowing this type comes next, as
    // AccessResponseChoice does through its selector byte.
    component.encode(encoder);
  }

  @Override
  public void encodeText(TextEncoder encoder) throws CodecException {
    // The component is indented between start and end element calls, mirroring the open and close
    // sequence calls in the text constructor.
    encoder.startElement(elementId);
    encoder.indent();
    component.encodeText(encoder);
    encoder.unindent();
    encoder.endElement(elementId);
  }

  public SingleComponentSequenceAlt(int identifier, BinaryDecoder decoder)
      throws CodecException {
    elementId = identifier;
    component = new SinglePart(376, decoder);
  }
}
