/*
 * Reuses ConstructedSequence's body, but in the binary form places a length prefix ahead of that
 * body. The text form is passed to the parent unchanged.
 */
package app.asn.types;

import app.asn.codec.BinaryDecoder;
import app.asn.codec.BinaryEncoder;
import app.asn.codec.CodecException;
import app.asn.codec.CodecUtil;
import app.asn.codec.TextDecoder;
import java.io.IOException;

/** LengthPrefixedSequence (SEQUENCE) */
public class LengthPrefixedSequence extends ConstructedSequence {
  public LengthPrefixedSequence(int identifier, TextDecoder decoder)
      throws CodecException {
    super(identifier, decoder);
  }

  @Override
  public void encode(BinaryEncoder encoder) throws IOException, CodecException {
    // The body is encoded into a separate encoder first so its size is known before the length is
    // written ahead of it.
    BinaryEncoder subencoder = new BinaryEncoder();
    super.encode(subencoder);
    CodecUtil.writeLength(encoder, subencoder.size());
    encoder.append(subencoder);
  }

  public LengthPrefixedSequence(int identifier, BinaryDecoder decoder)
      throws CodecException {
    elementId = identifier;
    // The prefix is read before decodeBody, mirroring encode, which writes the length first.
    CodecUtil.readLength(decoder);
    decodeBody(decoder);
  }
}
