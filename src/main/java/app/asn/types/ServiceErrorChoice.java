/*
 * Maps a service error reason between six fixed text names and the codes 1 to 6. The binary form
 * is that code as a single byte. The text constructor and encodeText translate in opposite
 * directions with the same pairs, so a name and its number must be changed together.
 */
package app.asn.types;

import app.asn.codec.BinaryDecoder;
import app.asn.codec.BinaryEncoder;
import app.asn.codec.CodecException;
import app.asn.codec.Element;
import app.asn.codec.TextDecoder;
import app.asn.codec.TextEncoder;
import java.io.IOException;

/** Service error reason, stored as a code from 1 to 6. */
public class ServiceErrorChoice extends Element {
  /**
   * 1 to 6 when filled from text; the binary constructor stores whatever byte it reads.
   */
  public int errorCode;

  public ServiceErrorChoice(int identifier, TextDecoder decoder)
      throws CodecException {
    elementId = identifier;
    decoder.openElement(identifier);
    String tag = decoder.readContent(409).toString();
    // Matching uses equals, so names are case-sensitive; for example, "PduTooLong" gives 4, while
    // "pdutoolong" throws.
    if (tag.equals("OperationNotPossible")) {
      errorCode = 1;
    } else if (tag.equals("ServiceNotSupported")) {
      errorCode = 2;
    } else if (tag.equals("OtherReason")) {
      errorCode = 3;
    } else if (tag.equals("PduTooLong")) {
      errorCode = 4;
    } else if (tag.equals("DecipheringError")) {
      errorCode = 5;
    } else if (tag.equals("InvocationCounterError")) {
      errorCode = 6;
    } else {
      throw new CodecException("_ExceptionServiceError: illegal element " + tag);
    }
    decoder.closeElement();
  }

  @Override
  public void encode(BinaryEncoder encoder) throws IOException {
    // The code is written as one raw byte; for example, code 4 becomes the byte 4.
    encoder.write((byte) errorCode);
  }

  @Override
  public void encodeText(TextEncoder encoder) throws CodecException {
    StringBuffer reset;
    reset = new StringBuffer();
    switch (errorCode) {
      case 1: /* OperationNotPossible */
        reset.append("OperationNotPossible");
        break;
      case 2: /* ServiceNotSupported */
        reset.append("ServiceNotSupported");
        break;
      case 3: /* OtherReason */
        reset.append("OtherReason");
        break;
      case 4: /* PduTooLong */
        reset.append("PduTooLong");
        break;
      case 5: /* DecipheringError */
        reset.append("DecipheringError");
        break;
      case 6: /* InvocationCounterError */
        reset.append("InvocationCounterError");
        break;
      default:
        // A code outside 1 to 6, which only a binary decode can produce, is rejected here rather
        // than when it is decoded.
        throw new CodecException("_ExceptionServiceError: case range");
    }
    encoder.writeElement(elementId, 409, reset, 1);
  }

  public ServiceErrorChoice(int identifier, BinaryDecoder decoder) throws CodecException {
    elementId = identifier;
    // The byte is stored without range checking, so later use of the code depends on encodeText's
    // switch.
    errorCode = decoder.readByte();
  }
}
