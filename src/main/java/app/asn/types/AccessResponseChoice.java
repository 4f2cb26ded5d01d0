/*
 * Decodes and re-encodes a three-way choice in a text form and a binary form. Both constructors
 * fill choiceTag and selectedChoice, and encode and encodeText read them back, so each selector
 * number must stay paired with the same element type and identifier on every path. The binary form
 * is the selector byte followed by the chosen element. In the text form the choice sits inside an
 * enclosing sequence unless the element identifier is 311.
 */
package app.asn.types;

import app.asn.codec.BinaryDecoder;
import app.asn.codec.BinaryEncoder;
import app.asn.codec.CodecException;
import app.asn.codec.Element;
import app.asn.codec.TextDecoder;
import app.asn.codec.TextEncoder;
import java.io.IOException;

/** AccessResponseChoice (CHOICE) */
public class AccessResponseChoice extends Element {
  /**
   * Binary selector: 1, 2 or 3 after a successful decode, written by encode as the first byte.
   */
  int choiceTag;

  Element selectedChoice;

  public AccessResponseChoice(int identifier, TextDecoder decoder)
      throws CodecException {
    elementId = identifier;
    if (identifier != 311) { /* all tags except 311 */
      decoder.openSequence(identifier);
    }
    // Alternatives are probed in this order, and the first identifier the decoder reports as next
    // wins; if none matches, a CodecException is thrown before the sequence is closed.
    if (decoder.isNext(187)) {
      choiceTag = 1;
      selectedChoice = new SingleComponentSequence(187, decoder);
    } else if (decoder.isNext(189)) {
      choiceTag = 2;
      selectedChoice = new SingleComponentSequenceAlt(189, decoder);
    } else if (decoder.isNext(185)) {
      choiceTag = 3;
      selectedChoice = new ChoiceAlternative(185, decoder);
    } else {
      throw new CodecException(
          "_AccessResponseSpecification: illegal choice");
    }
    if (identifier != 311) { /* all tags except 311 */
      decoder.closeSequence(identifier);
    }
  }

  @Override
  public void encode(BinaryEncoder encoder) throws IOException, CodecException {
    encoder.write((byte) choiceTag);
    selectedChoice.encode(encoder);
  }

  @Override
  public void encodeText(TextEncoder encoder) throws CodecException {
    if (elementId == 311) { /* written without a wrapping element */
      selectedChoice.encodeText(encoder);
    } else {
      encoder.startElement(elementId);
      encoder.indent();
      selectedChoice.encodeText(encoder);
      encoder.unindent();
      encoder.endElement(elementId);
    }
  }

  /**
   * Reads the selector byte and builds the matching element from the rest of the stream. For
   * example, a byte of 2 builds SingleComponentSequenceAlt with identifier 189, and a byte of 4
   * throws with the message ending in "illegal tag 4".
   */
  public void decodeChoice(BinaryDecoder decoder) throws CodecException {
    choiceTag = decoder.readByte();
    switch (choiceTag) {
      case 1:
        selectedChoice = new SingleComponentSequence(187, decoder);
        break;
      case 2:
        selectedChoice = new SingleComponentSequenceAlt(189, decoder);
        break;
      case 3:
        selectedChoice = new ChoiceAlternative(185, decoder);
        break;
      default:
        throw new CodecException(
            "_AccessResponseSpecification (from pdu) : illegal tag " + String.valueOf(choiceTag));
    }
  }

  public AccessResponseChoice(int identifier, BinaryDecoder decoder)
      throws CodecException {
    elementId = identifier;
    decodeChoice(decoder);
  }
}
