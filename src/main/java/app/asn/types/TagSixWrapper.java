/*
 * Sets the inherited parameter to 6 before running ParameterizedValue's inherited text or binary
 * decode. The text path is enclosed in open and close element calls.
 */
package app.asn.types;

import app.asn.codec.BinaryDecoder;
import app.asn.codec.CodecException;
import app.asn.codec.ParameterizedValue;
import app.asn.codec.TextDecoder;

public class TagSixWrapper extends ParameterizedValue {
  public TagSixWrapper(int identifier, TextDecoder decoder) throws CodecException {
    super();
    elementId = identifier;
    // Assigned ahead of decodeText so the inherited decode sees 6 rather than a default value.
    parameter = 6;
    decoder.openElement(identifier);
    decodeText(decoder);
    decoder.closeElement();
  }

  public TagSixWrapper(int identifier, BinaryDecoder decoder) throws CodecException {
    super();
    elementId = identifier;
    parameter = 6;
    decodeBinary(decoder);
  }
}
