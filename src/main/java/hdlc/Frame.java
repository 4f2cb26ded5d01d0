/*
 * Holds one HDLC frame in public fields and turns it into bytes or fills it from bytes. toBytes
 * writes the opening flag, the format and length field, the addresses, the control byte, a header
 * check and, when info is present, the info and a frame check, then the closing flag. parse walks
 * the same layout in the same order and throws an HdlcException of type Frame at the first
 * mismatch. The address octets use the low bit to mark the last octet (encodeAddress,
 * decodeAddress, isLastOctet), and both checks come from crc. A Frame can be reused, since parse
 * overwrites the fields it reads.
 */
package hdlc;

import java.io.ByteArrayOutputStream;

/**
 * HdlcFrame
 * */
public final class Frame {
	/**
	 * One shared instance with zeroed fields, used by the default constructor until parse replaces
	 * the addresses.
	 */
	private final static HdlcAddress EMPTY_ADDRESS = new HdlcAddress();

	/**
	 * Lookup table for crc, indexed by the low byte of the running value XOR the next data byte.
	 */
	private static short[] CRC_TABLE = {
		(short) 0x0000, (short) 0x1189, (short) 0x2312, (short) 0x329B, (short) 0x4624, (short) 0x57AD, (short) 0x6536, (short) 0x74BF,
		(short) 0x8C48, (short) 0x9DC1, (short) 0xAF5A, (short) 0xBED3, (short) 0xCA6C, (short) 0xDBE5, (short) 0xE97E, (short) 0xF8F7,
		(short) 0x1081, (short) 0x0108, (short) 0x3393, (short) 0x221A, (short) 0x56A5, (short) 0x472C, (short) 0x75B7, (short) 0x643E,
		(short) 0x9CC9, (short) 0x8D40, (short) 0xBFDB, (short) 0xAE52, (short) 0xDAED, (short) 0xCB64, (short) 0xF9FF, (short) 0xE876,
		(short) 0x2102, (short) 0x308B, (short) 0x0210, (short) 0x1399, (short) 0x6726, (short) 0x76AF, (short) 0x4434, (short) 0x55BD,
		(short) 0xAD4A, (short) 0xBCC3, (short) 0x8E58, (short) 0x9FD1, (short) 0xEB6E, (short) 0xFAE7, (short) 0xC87C, (short) 0xD9F5,
		(short) 0x3183, (short) 0x200A, (short) 0x1291, (short) 0x0318, (short) 0x77A7, (short) 0x662E, (short) 0x54B5, (short) 0x453C,
		(short) 0xBDCB, (short) 0xAC42, (short) 0x9ED9, (short) 0x8F50, (short) 0xFBEF, (short) 0xEA66, (short) 0xD8FD, (short) 0xC974,
		(short) 0x4204, (short) 0x538D, (short) 0x6116, (short) 0x709F, (short) 0x0420, (short) 0x15A9, (short) 0x2732, (short) 0x36BB,
		(short) 0xCE4C, (short) 0xDFC5, (short) 0xED5E, (short) 0xFCD7, (short) 0x8868, (short) 0x99E1, (short) 0xAB7A, (short) 0xBAF3,
		(short) 0x5285, (short) 0x430C, (short) 0x7197, (short) 0x601E, (short) 0x14A1, (short) 0x0528, (short) 0x37B3, (short) 0x263A,
		(short) 0xDECD, (short) 0xCF44, (short) 0xFDDF, (short) 0xEC56, (short) 0x98E9, (short) 0x8960, (short) 0xBBFB, (short) 0xAA72,
		(short) 0x6306, (short) 0x728F, (short) 0x4014, (short) 0x519D, (short) 0x2522, (short) 0x34AB, (short) 0x0630, (short) 0x17B9,
		(short) 0xEF4E, (short) 0xFEC7, (short) 0xCC5C, (short) 0xDDD5, (short) 0xA96A, (short) 0xB8E3, (short) 0x8A78, (short) 0x9BF1,
		(short) 0x7387, (short) 0x620E, (short) 0x5095, (short) 0x411C, (short) 0x35A3, (short) 0x242A, (short) 0x16B1, (short) 0x0738,
		(short) 0xFFCF, (short) 0xEE46, (short) 0xDCDD, (short) 0xCD54, (short) 0xB9EB, (short) 0xA862, (short) 0x9AF9, (short) 0x8B70,
		(short) 0x8408, (short) 0x9581, (short) 0xA71A, (short) 0xB693, (short) 0xC22C, (short) 0xD3A5, (short) 0xE13E, (short) 0xF0B7,
		(short) 0x0840, (short) 0x19C9, (short) 0x2B52, (short) 0x3ADB, (short) 0x4E64, (short) 0x5FED, (short) 0x6D76, (short) 0x7CFF,
		(short) 0x9489, (short) 0x8500, (short) 0xB79B, (short) 0xA612, (short) 0xD2AD, (short) 0xC324, (short) 0xF1BF, (short) 0xE036,
		(short) 0x18C1, (short) 0x0948, (short) 0x3BD3, (short) 0x2A5A, (short) 0x5EE5, (short) 0x4F6C, (short) 0x7DF7, (short) 0x6C7E,
		(short) 0xA50A, (short) 0xB483, (short) 0x8618, (short) 0x9791, (short) 0xE32E, (short) 0xF2A7, (short) 0xC03C, (short) 0xD1B5,
		(short) 0x2942, (short) 0x38CB, (short) 0x0A50, (short) 0x1BD9, (short) 0x6F66, (short) 0x7EEF, (short) 0x4C74, (short) 0x5DFD,
		(short) 0xB58B, (short) 0xA402, (short) 0x9699, (short) 0x8710, (short) 0xF3AF, (short) 0xE226, (short) 0xD0BD, (short) 0xC134,
		(short) 0x39C3, (short) 0x284A, (short) 0x1AD1, (short) 0x0B58, (short) 0x7FE7, (short) 0x6E6E, (short) 0x5CF5, (short) 0x4D7C,
		(short) 0xC60C, (short) 0xD785, (short) 0xE51E, (short) 0xF497, (short) 0x8028, (short) 0x91A1, (short) 0xA33A, (short) 0xB2B3,
		(short) 0x4A44, (short) 0x5BCD, (short) 0x6956, (short) 0x78DF, (short) 0x0C60, (short) 0x1DE9, (short) 0x2F72, (short) 0x3EFB,
		(short) 0xD68D, (short) 0xC704, (short) 0xF59F, (short) 0xE416, (short) 0x90A9, (short) 0x8120, (short) 0xB3BB, (short) 0xA232,
		(short) 0x5AC5, (short) 0x4B4C, (short) 0x79D7, (short) 0x685E, (short) 0x1CE1, (short) 0x0D68, (short) 0x3FF3, (short) 0x2E7A,
		(short) 0xE70E, (short) 0xF687, (short) 0xC41C, (short) 0xD595, (short) 0xA12A, (short) 0xB0A3, (short) 0x8238, (short) 0x93B1,
		(short) 0x6B46, (short) 0x7ACF, (short) 0x4854, (short) 0x59DD, (short) 0x2D62, (short) 0x3CEB, (short) 0x0E70, (short) 0x1FF9,
		(short) 0xF78F, (short) 0xE606, (short) 0xD49D, (short) 0xC514, (short) 0xB1AB, (short) 0xA022, (short) 0x92B9, (short) 0x8330,
		(short) 0x7BC7, (short) 0x6A4E, (short) 0x58D5, (short) 0x495C, (short) 0x3DE3, (short) 0x2C6A, (short) 0x1EF1, (short) 0x0F78,
	};

	/**
	 * Frame type, determine the interpretation of the frame control field
	 *
	 * SNRM: link establishment request
	 * UA: link establishment response
	 * I: information frame
	 * RR: receive ready
	 * RNR: receive not ready
	 * DISC: link disconnect request
	 * DM: link disconnect response
	 * FRMR: frame reject
	 * UI: unnumbered information frame
	 * */
	public enum FrameType {
		/**
		 * Unknown is used only by the default constructor; parse never sets it.
		 */
		Unknown, I, RNR, RR, DISC, DM, FRMR, SNRM, UA, UI,
	}

	/**
	 * Type of the frame
	 * */
	public FrameType type;

	/**
	 * boolean flag set if the frame is "segmented" - multipart frame
	 * */
	public boolean segmented;

	/**
	 * Address written after srcAddress in the frame header
	 * */
	public HdlcAddress destAddress;

	/**
	 * Address written first in the frame header
	 * */
	public HdlcAddress srcAddress;

	/**
	 * Frame incoming sequence number (from the receiver)
	 * */
	public byte receiveSeq;

	/**
	 * Frame sequence number (from the sender)
	 * */
	public byte sendSeq;

	/**
	 * boolean flag set if the frame is a poll/final frame
	 * */
	public boolean pollFinal;

	/**
	 * The application data
	 * */
	public byte[] info;

	/**
	 * Default constructor
	 * */
	public Frame() {
		// Used for frames that are filled in by parse or by assigning fields.
		this(FrameType.Unknown, EMPTY_ADDRESS, EMPTY_ADDRESS, (byte) 0, (byte) 0);
	}

	/**
	 * Frame full constructor
	 * */
	public Frame(FrameType type, HdlcAddress destAddress, HdlcAddress srcAddress, byte receiveSeq, byte sendSeq) {
		this.type = type;
		this.segmented = false;
		this.destAddress = destAddress;
		this.srcAddress = srcAddress;
		this.receiveSeq = receiveSeq;
		this.sendSeq = sendSeq;
		// Each constructed frame has the poll/final bit set unless the caller clears it.
		pollFinal = true;
		info = null;
	}

	/**
	 * Puts 7 address bits in each octet, shifted up one place, and sets the low bit only on the
	 * last octet. Example: length 1, address1 16 gives 0x21. A length other than 1, 2 or 4 returns
	 * null.
	 */
	static byte[] encodeAddress(HdlcAddress address) {
		byte[] result = null;
		switch (address.length) {
			case 1:
				result = new byte[] { (byte) ((address.address1 << 1) | 1) };
				break;
			case 2:
				result = new byte[] { (byte) (address.address1 << 1), (byte) ((address.address2 << 1) | 1) };
				break;
			case 4:
				result = new byte[4];
				// A 4-byte address splits each part into its bits above bit 7 and its low 7 bits.
				// Example: address2 300 gives 2 and 44, which encode as 0x04 and 0x59.
				result[0] = (byte) ((address.address1 >> 7) << 1);
				result[1] = (byte) ((address.address1 & 0x7F) << 1);
				result[2] = (byte) ((address.address2 >> 7) << 1);
				result[3] = (byte) (((address.address2 & 0x7F) << 1) | 1);
				break;
		}
		return result;
	}

	/**
	 * Counts octets up to the first one with the low bit set, then drops that bit from each octet.
	 * A 3-octet address matches no case, so both parts stay 0.
	 */
	static HdlcAddress decodeAddress(byte[] source, int offset) {
		HdlcAddress result = new HdlcAddress();

		result.length = 1;

		// The caller must run checkAddress first; without a final octet this would read past the
		// array.
		while (!isLastOctet(source[offset + result.length - 1])) {
			result.length++;
		}

		result.address1 = 0;
		result.address2 = 0;

		switch (result.length) {
		case 1:
			result.address1 = (short)((source[offset] & 0xFF) >> 1);
			break;
		case 2:
			result.address1 = (short)((source[offset] & 0xFF) >> 1);
			result.address2 = (short)((source[offset + 1] & 0xFF) >> 1);
			break;
		case 4:
			// Joins two 7-bit halves: octets 0x04 0x59 give (2 << 7) | 44 = 300.
			result.address1 = (short) (((source[offset] & 0xFF) >> 1 << 7) | ((source[offset + 1] & 0xFF) >> 1));
			result.address2 = (short) (((source[offset + 2] & 0xFF) >> 1 << 7) | ((source[offset + 3] & 0xFF) >> 1));
			break;
		}

		return result;
	}

	/**
	 * Starts the running value at 0xFFFF, folds in each byte through CRC_TABLE, inverts the result
	 * and swaps its two bytes.
	 */
	private static short crc(byte[] bytes, int offset, int length) {
		int result = 0xFFFF;

		for (int i = 0; i < length; i++) {
			// Casting to short and masking with 0xFFFF keeps the running value within 16 bits, so
			// the shift by 8 never brings in sign bits.
			result = (short)(CRC_TABLE[(result ^ bytes[offset + i]) & 0xFF] ^ (result >> 8)) & 0xFFFF;
		}

		result ^= 0xFFFF;
		// After the swap, the callers' high-byte-first writes put the low byte of the check on the
		// wire first.
		result = (short)((result << 8) + (result >> 8));

		return (short) result;
	}

	/**
	 * The low bit marks the last octet of an address.
	 */
	static boolean isLastOctet(int value) {
		return (value & 1) != 0;
	}

	/**
	 * Type Frame lets Connection.send treat a bad reply as recoverable.
	 */
	private void fail(String message) throws HdlcException {
		throw new HdlcException(message, HdlcException.ErrorType.Frame);
	}

	/**
	 * Makes sure an address starting at offset has a final octet inside the array before
	 * decodeAddress reads it.
	 */
	private void checkAddress(byte[] source, int offset) throws HdlcException {
		int end = offset;
		while (end < source.length && !isLastOctet(source[end])) {
			end++;
		}
		if (end >= source.length) {
			fail("Illegal address");
		}
	}

	/**
	 * The addresses are encoded with encodeAddress, so both must have length 1, 2 or 4.
	 */
	public byte[] toBytes() {
		byte[] destAddressBuffer;
		byte[] srcAddressBuffer;
		byte[] result = null;
		short frameLength;
		short control;
		byte controlByte = 0;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		baos.write(0x7E);

		destAddressBuffer = encodeAddress(destAddress);
		srcAddressBuffer = encodeAddress(srcAddress);

		// The top nibble 0xA marks the frame format and 0x0800 flags a segmented frame.
		control = segmented ? (short)0xA800 : (short)0xA000;

		if (info != null) {
			// The length leaves out both flags: 2 format bytes, the addresses, 1 control byte, 2
			// HCS bytes and, with info, 2 FCS bytes. Example: two 1-byte addresses and no info
			// give 7, written as A0 07.
			frameLength = (short) (destAddressBuffer.length + srcAddressBuffer.length + info.length + 7);
		} else {
			frameLength = (short) (destAddressBuffer.length + srcAddressBuffer.length + 5);
		}

		// Only 11 bits are kept for the length, so a longer frame would wrap.
		frameLength = (short)(control | (frameLength & 0x7FF));

		switch (type) {
		case SNRM:
			controlByte = (byte) 0x83;
			break;
		case UA:
			controlByte = 0x63;
			break;
		case DISC:
			controlByte = 0x43;
			break;
		case DM:
			controlByte = 0x0F;
			break;
		case FRMR:
			controlByte = (byte) 0x87;
			break;
		case RR:
			// The receive number goes in bits 5 to 7; the low bits 01 mark RR and 05 mark RNR.
			controlByte = (byte) ((receiveSeq << 5) + 0x01);
			break;
		case RNR:
			controlByte = (byte) ((receiveSeq << 5) + 0x05);
			break;
		case I:
			// Example: receiveSeq 2, sendSeq 3 and the poll bit give 0x40 + 0x06 + 0x10 = 0x56.
			controlByte = (byte) ((receiveSeq << 5) + (sendSeq << 1));
			break;
		case UI:
			controlByte = (byte) 0x03;
			break;
		}

		// 0x10 is the poll/final bit, which parse masks out with 0xEF.
		if (pollFinal) {
			controlByte |= 0x10;
		}

		baos.write((byte) (frameLength >> 8));
		baos.write((byte) (frameLength & 0xFF));
		// srcAddress is written before destAddress, the order parse reads them back in.
		baos.write(srcAddressBuffer, 0, srcAddressBuffer.length);
		baos.write(destAddressBuffer, 0, destAddressBuffer.length);
		baos.write(controlByte);

		// The header check covers every byte after the opening flag up to and including the
		// control byte.
		short htCsCrc = crc(baos.toByteArray(), 1, baos.size() - 1);
		baos.write((byte) (htCsCrc >> 8));
		baos.write((byte) (htCsCrc & 0xFF));

		if (info != null) {
			baos.write(info, 0, info.length);

			// The frame check covers everything from the format byte through the info, including
			// the header check.
			htCsCrc = crc(baos.toByteArray(), 1, baos.size() - 1);
			baos.write((byte) (htCsCrc >> 8));
			baos.write((byte) (htCsCrc & 0xFF));
		}

		baos.write((byte) 0x7E);

		result = baos.toByteArray();

		return result;
	}

	/**
	 * Checks the layout in order and fills type, segmented, addresses, sequence numbers, pollFinal
	 * and info. Sequence numbers are read only for I, RR and RNR frames, so other types keep the
	 * values from earlier use of this object.
	 */
	public void parse(byte[] source) throws HdlcException {
		// test for frame length, must at least be 3
		int controlOffset;
		int htCsOffset;
		short htCs;
		short fcs;
		short frameLength;
		int offset;

		if (source.length < 3) {
			fail("Illegal length " + source.length);
		}

		// test for opening delimiter
		if (source[0] != 0x7E) {
			fail("Illegal opening flag");
		}

		// test format field
		if ((source[1] & 0xF0) != 0xA0) {
			fail("Illegal frame type");
		}

		// 0x08 in the format byte is the segmentation flag that toBytes sets.
		segmented = (source[1] & 0x08) == 0x08;

		// test frame length
		frameLength = (short)((256 * (source[1] & 0x07)) + (source[2] & 0xFF));
		// The length field leaves out both flags, so a frame whose field says 7 must be 9 bytes
		// long.
		if (frameLength != source.length - 2) {
			fail("Illegal length " + Integer.toString(frameLength));
		}

		// offset of the address fields
		offset = 3;

		// Each address is checked for a final octet before it is decoded.
		checkAddress(source, offset);
		srcAddress = decodeAddress(source, offset);
		offset += srcAddress.length;
		checkAddress(source, offset);
		destAddress = decodeAddress(source, offset);
		offset += destAddress.length;

		// At least the control byte, two HCS bytes and the closing flag must follow the addresses.
		controlOffset = offset;

		// control byte, HCS and closing flag must fit in the frame
		if (controlOffset + 3 >= source.length) {
			fail("Illegal length " + source.length);
		}

		// Masking with 0xEF clears the poll/final bit before matching the fixed control values.
		switch (source[controlOffset] & 0xEF) {
		case 0x83:
			type = FrameType.SNRM;
			break;
		case 0x63:
			type = FrameType.UA;
			break;
		case 0x43:
			type = FrameType.DISC;
			break;
		case 0x0F:
			type = FrameType.DM;
			break;
		case 0x87:
			type = FrameType.FRMR;
			break;
		case 0x03:
			type = FrameType.UI;
			break;
		default:
			if ((source[controlOffset] & 1) == 0) {
				type = FrameType.I;
				sendSeq = (byte)((source[controlOffset] >> 1) & 7);
				receiveSeq = (byte)((source[controlOffset] >> 5) & 7);
			} else {
				// Of the supervisory frames only RR (low nibble 1) and RNR (low nibble 5) are
				// accepted.
				switch (source[controlOffset] & 0x0F) {
				case 0x01:
					type = FrameType.RR;
					receiveSeq = (byte)((source[controlOffset] >> 5) & 7);
					break;
				case 0x05:
					type = FrameType.RNR;
					receiveSeq = (byte)((source[controlOffset] >> 5) & 7);
					break;
				default:
					fail("Illegal frame kind");
				}
			}
			break;
		}

		pollFinal = (source[controlOffset] & 0x10) != 0;

		// the HCS follows the control byte
		htCsOffset = controlOffset + 1;

		// The header check is worked out again from the format byte through the control byte and
		// compared with the two bytes after it.
		htCs = crc(source, 1, htCsOffset - 1);

		if (htCs != (short)((source[htCsOffset] << 8) | (source[htCsOffset + 1] & 0xFF))) {
			fail("Illegal HCS");
		}

		offset = htCsOffset + 2;

		// More than the FCS and flag after the HCS means an info field is present.
		if (source.length > offset + 2) {
			ByteArrayOutputStream infos = new ByteArrayOutputStream();
			// Info runs up to the last 3 bytes, which hold the FCS and the closing flag.
			infos.write(source, offset, source.length - offset - 3);
			info = infos.toByteArray();

			offset += infos.size();

			// The frame check covers bytes 1 to length-4, which leaves out the FCS itself and the
			// closing flag.
			fcs = crc(source, 1, source.length - 4);
			if (fcs != (short)((source[offset] << 8) | (source[offset + 1] & 0xFF))) {
				fail("Illegal FCS");
			}

			offset += 2;
		} else {
			info = null;
		}

		// After the HCS, or after the FCS when info is present, this byte must be the closing
		// flag.
		if (source[offset] != 0x7E) {
			fail("Illegal closing flag");
		}
	}

	@Override
	public String toString() {
		// Prints destination before source, the reverse of the order in the frame bytes.
		return String.format("Frame(%s->%s, %s-%s, %d:%d, %s)", destAddress, srcAddress,
			type, segmented, receiveSeq, sendSeq, pollFinal);
	}
}
