/*
 * Sets the inherited parameter to -1 before running ParameterizedValue's inherited text or binary
 * decode, with the text path enclosed in open and close element calls.
 */
package app.asn.types;

import app.asn.codec.BinaryDecoder;
import app.asn.codec.CodecException;
import app.asn.codec.ParameterizedValue;
import app.asn.codec.TextDecoder;

public class TagMinusOneWrapper extends ParameterizedValue {
  public TagMinusOneWrapper(int identifier, TextDecoder decoder) throws CodecException {
    super();
    elementId = identifier;
    // Assigned before decoding so the inherited decode methods run with -1 already in place.
    parameter = -1;
    decoder.openElement(identifier);
    decodeText(decoder);
    decoder.closeElement();
  }

  public TagMinusOneWrapper(int identifier, BinaryDecoder decoder) throws CodecException {
    super();
    elementId = identifier;
    parameter = -1;
    decodeBinary(decoder);
  }
}
