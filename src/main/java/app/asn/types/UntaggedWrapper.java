/*
 * Runs SimpleValue's inherited text or binary decode under the given identifier. On the text path,
 * the decode is enclosed in open and close element calls.
 */
package app.asn.types;

import app.asn.codec.BinaryDecoder;
import app.asn.codec.CodecException;
import app.asn.codec.SimpleValue;
import app.asn.codec.TextDecoder;

public class UntaggedWrapper extends SimpleValue {

  public UntaggedWrapper(int identifier, TextDecoder decoder) throws CodecException {
    super();
    elementId = identifier;
    // The decode must run between these two calls so it reads only this element's content.
    decoder.openElement(identifier);
    decodeText(decoder);
    decoder.closeElement();
  }

  public UntaggedWrapper(int identifier, BinaryDecoder decoder) throws CodecException {
    super();
    elementId = identifier;
    decodeBinary(decoder);
  }
}
