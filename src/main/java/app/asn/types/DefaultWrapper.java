/*
 * Passes the identifier and either a text or a binary decoder straight to DefaultValue, and adds
 * no fields or behaviour of its own.
 */
package app.asn.types;

import app.asn.codec.BinaryDecoder;
import app.asn.codec.CodecException;
import app.asn.codec.DefaultValue;
import app.asn.codec.TextDecoder;

public class DefaultWrapper extends DefaultValue {
  public DefaultWrapper(int identifier, TextDecoder decoder) throws CodecException {
    super(identifier, decoder);
  }

  public DefaultWrapper(int identifier, BinaryDecoder decoder) throws CodecException {
    super(identifier, decoder);
  }
}
