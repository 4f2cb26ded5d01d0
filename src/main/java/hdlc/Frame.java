package hdlc;

import java.io.ByteArrayOutputStream;

/**
 * HdlcFrame
 * */
public final class Frame {
	private final static Address2 EMPTY_ADDRESS = new Address2();

	private static short[] CRC_TABLE = {};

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
	public Address2 destAddress;

	/**
	 * Address written first in the frame header
	 * */
	public Address2 srcAddress;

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
		this(FrameType.Unknown, EMPTY_ADDRESS, EMPTY_ADDRESS, (byte) 0, (byte) 0);
	}

	/**
	 * Frame full constructor
	 * */
	public Frame(FrameType type, Address2 destAddress, Address2 srcAddress, byte receiveSeq, byte sendSeq) {
		this.type = type;
		this.segmented = false;
		this.destAddress = destAddress;
		this.srcAddress = srcAddress;
		this.receiveSeq = receiveSeq;
		this.sendSeq = sendSeq;
		pollFinal = true;
		info = null;
	}

	static byte[] encodeAddress(Address2 address) {
		byte[] result = null;
		switch (address.length) {
			case 1:
				result = new byte[] { };
				break;
			case 2:
				result = new byte[] { };
				break;
			case 4:
				result = new byte[4];
				result[0] = (byte) ((address.address1 >> 7) << 1);
				result[1] = (byte) ((address.address1 & 0x7F) << 1);
				result[2] = (byte) ((address.address2 >> 7) << 1);
				result[3] = (byte) (((address.address2 & 0x7F) << 1) | 1);
				break;
		}
		return result;
	}

	static Address2 decodeAddress(byte[] source, int offset) {
		Address2 result = new Address2();

		result.length = 1;

		while (!isLastOctet(source[offset + result.length - 1])) {
			result.length++;
		}

		result.address1 = 0;
		result.address2 = 0;

		switch (result.length) {
		case 1:
			result.address1 = (short)(source[offset] >> 1);
			break;
		case 2:
			result.address1 = (short)(source[offset] >> 1);
			result.address2 = (short)(source[offset + 1] >> 1);
			break;
		case 4:
			result.address1 = (short) ((source[offset] >> 1 << 7) | (source[offset + 1] >> 1));
			result.address2 = (short) ((source[offset + 2] >> 1 << 7) | (source[offset + 3] >> 1));
			break;
		}

		return result;
	}

	private static short crc(byte[] bytes, int offset, int length) {
		int result = 0xFFFF;

		for (int i = 0; i < length; i++) {
			result = (short)(CRC_TABLE[(result ^ bytes[offset + i]) & 0xFF] ^ (result >> 8)) & 0xFFFF;
		}

		result ^= 0xFFFF;
		result = (short)((result << 8) + (result >> 8));

		return (short) result;
	}

	static boolean isLastOctet(int value) {
		return (value & 1) != 0;
	}

	private void fail(String message) throws HdlcException {
		throw new HdlcException(message, HdlcException.ErrorType.Frame);
	}

	private void checkAddress(byte[] source, int offset) throws HdlcException {
		int end = offset;
		while (end < source.length && !isLastOctet(source[end])) {
			end++;
		}
		if (end >= source.length) {
			fail("Illegal address");
		}
	}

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

		control = (short)(segmented ? (short)0xA800 : (short)0xA000);

		if (info != null) {
			frameLength = (short) (destAddressBuffer.length + srcAddressBuffer.length + info.length + 7);
		} else {
			frameLength = (short) (destAddressBuffer.length + srcAddressBuffer.length + 5);
		}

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
			controlByte = (byte) ((receiveSeq << 5) + 0x01);
			break;
		case RNR:
			controlByte = (byte) ((receiveSeq << 5) + 0x05);
			break;
		case I:
			controlByte = (byte) ((receiveSeq << 5) + (sendSeq << 1));
			break;
		case UI:
			controlByte = (byte) 0x03;
			break;
		}

		if (pollFinal) {
			controlByte |= 0x10;
		}

		baos.write((byte) (frameLength >> 8));
		baos.write((byte) (frameLength & 0xFF));
		baos.write(srcAddressBuffer, 0, srcAddressBuffer.length);
		baos.write(destAddressBuffer, 0, destAddressBuffer.length);
		baos.write(controlByte);

		short htCsCrc = crc(baos.toByteArray(), 1, baos.size() - 1);
		baos.write((byte) (htCsCrc >> 8));
		baos.write((byte) (htCsCrc & 0xFF));

		if (info != null) {
			baos.write(info, 0, info.length);

			htCsCrc = crc(baos.toByteArray(), 1, baos.size() - 1);
			baos.write((byte) (htCsCrc >> 8));
			baos.write((byte) (htCsCrc & 0xFF));
		}

		baos.write((byte) 0x7E);

		result = baos.toByteArray();

		return result;
	}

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

		segmented = (source[1] & 0x08) == 0x08;

		// test frame length
		frameLength = (short)((256 * (source[1] & 0x07)) + (source[2] & 0xFF));
		if (frameLength != source.length - 2) {
			fail("Illegal length " + Integer.toString(frameLength));
		}

		// offset of the address fields
		offset = 3;

		checkAddress(source, offset);
		srcAddress = decodeAddress(source, offset);
		offset += srcAddress.length;
		checkAddress(source, offset);
		destAddress = decodeAddress(source, offset);
		offset += destAddress.length;

		controlOffset = offset;

		// control byte, HCS and closing flag must fit in the frame
		if (controlOffset + 3 >= source.length) {
			fail("Illegal length " + source.length);
		}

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

		htCs = crc(source, 1, htCsOffset - 1);

		if (htCs != (short)((source[htCsOffset] << 8) | (source[htCsOffset + 1] & 0xFF))) {
			fail("Illegal HCS");
		}

		offset = htCsOffset + 2;

		if (source.length > offset + 2) {
			ByteArrayOutputStream infos = new ByteArrayOutputStream();
			infos.write(source, offset, source.length - offset - 3);
			info = infos.toByteArray();

			offset += infos.size();

			fcs = crc(source, 1, source.length - 4);
			if (fcs != (short)((source[offset] << 8) | (source[offset + 1] & 0xFF))) {
				fail("Illegal FCS");
			}

			offset += 2;
		} else {
			info = null;
		}

		if (source[offset] != 0x7E) {
			fail("Illegal closing flag");
		}
	}

	@Override
	public String toString() {
		return String.format("Frame(%s->%s, %s-%s, %d:%d, %s)", destAddress, srcAddress,
			type, segmented, receiveSeq, sendSeq, pollFinal);
	}
}
