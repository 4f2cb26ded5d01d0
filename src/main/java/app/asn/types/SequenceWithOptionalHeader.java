/*
 * Holds a sequence of an optional header followed by a required body part and trailer part, in
 * both text and binary form. In text, the header's presence is detected by checking whether
 * identifier 183 comes next. In binary, a flag written before the header records its presence.
 * Components are read and written in the same fixed order on every path; a null optionalHeader
 * means absent.
 */
package app.asn.types;

import app.asn.codec.BinaryDecoder;
import app.asn.codec.BinaryEncoder;
import app.asn.codec.CodecException;
import app.asn.codec.Element;
import app.asn.codec.TextDecoder;
import app.asn.codec.TextEncoder;
import java.io.IOException;

/** SequenceWithOptionalHeader (SEQUENCE) */
public class SequenceWithOptionalHeader extends Element {
  public OptionalHeader optionalHeader;
  public BodyPart bodyPart;
  public TrailerPart trailerPart;

  public SequenceWithOptionalHeader(int identifier, TextDecoder decoder)
      throws CodecException {
    elementId = identifier;
    decoder.openSequence(identifier);
    if (decoder.isNext(183)) {
      optionalHeader = new OptionalHeader(183, decoder);
    }
    bodyPart = new BodyPart(188, decoder);
    trailerPart = new TrailerPart(190, decoder);
    decoder.closeSequence(identifier);
  }

  @Override
  public void encode(BinaryEncoder encoder) throws IOException, CodecException {
    // presence flag for the optional header
    if (optionalHeader != null) {
      // A flag of 1 precedes the header bytes, and a flag of 0 alone stands for no header; the
      // binary constructor reads this flag back.
      encoder.write(1);
      optionalHeader.encode(encoder);
    } else {
      encoder.write(0);
    }

    // Body and trailer follow the header, always in this order, so decoding reads them back in
    // sequence.
    bodyPart.encode(encoder);
    trailerPart.encode(encoder);
  }

  @Override
  public void encodeText(TextEncoder encoder) throws CodecException {
    encoder.startElement(elementId);
    encoder.indent();
    if (optionalHeader != null) {
      optionalHeader.encodeText(encoder);
    }
    bodyPart.encodeText(encoder);
    trailerPart.encodeText(encoder);
    encoder.unindent();
    encoder.endElement(elementId);
  }

  public SequenceWithOptionalHeader(int identifier, BinaryDecoder decoder)
      throws CodecException {
    elementId = identifier;
    // Any nonzero flag byte means the header is present, not only 1.
    if (decoder.readByte() != 0) {
      optionalHeader = new OptionalHeader(183, decoder);
    }
    bodyPart = new BodyPart(188, decoder);
    trailerPart = new TrailerPart(190, decoder);
  }
}
