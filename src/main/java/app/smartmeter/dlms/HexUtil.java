/*
 * Converts between ints, bytes, hex text and ASCII for the request code, and pads, splits and
 * joins hex strings. Every method is static and keeps no state. Hex parsing goes through
 * Integer.parseInt with radix 16.
 */
package app.smartmeter.dlms;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Utility methods for converting and manipulating hex and other bytes and objects
 */
public abstract class HexUtil {

    /**
     * %02x formats a byte as unsigned, so -1 gives "ff" and 10 gives "0a". The output is twice the
     * array length.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(2 * bytes.length);

        for (byte x : bytes) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /**
     * Produces lower-case hex, and padding never truncates, so 300 with width 2 gives "12c".
     * Negative values give eight digits.
     */
    public static String toPaddedHex(int value, int paddingWidth) {
        String hex = Integer.toHexString(value);
        return padLeft(hex, paddingWidth);
    }

    /**
     * Reads two characters per byte, high nibble first, so the input length must be even. For
     * example, "0aff" gives {10, -1}.
     */
    public static byte[] hexToBytes(String s) {
        int len = s.length();
        byte[] bytes = new byte[len / 2];
        int i = 0;

        while (i < len) {
            bytes[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
            i += 2;
        }

        return bytes;
    }

    /**
     * Accepts upper or lower case. Values above 7fffffff do not fit an int, and Integer.parseInt
     * throws NumberFormatException for them.
     */
    public static int parseHexInt(String hex) {
        return Integer.parseInt(hex, 16);
    }

    /**
     * The last chunk may be shorter, e.g. "abc" with size 2 gives [171, 12].
     */
    public static List hexToIntList(String inLine, int chunkSize) {
        List lines = new ArrayList();
        int length = inLine.length();

        for(int cur = 0; cur < length; cur = cur + chunkSize) {
            lines.add(Integer.parseInt(inLine.substring(cur, Math.min(length, cur + chunkSize)), 16));
        }

        return lines;
    }

    public static List splitHex(String inLine, int chunkSize) {
        List lines = new ArrayList();
        int length = inLine.length();

        for(int cur = 0; cur < length; cur = cur + chunkSize) {
            lines.add(inLine.substring(cur, Math.min(length, cur + chunkSize)));
        }

        return lines;
    }

    /**
     * Parses the text and then narrows it to a byte, so "fe" gives 254 and then -2, while "7f"
     * stays 127.
     */
    public static int hexToSignedByte(String signedHexString) {
        return (byte) Integer.parseInt(signedHexString, 16);
    }

    /**
     * Each two-digit pair becomes one char, so "4142" gives "AB". The input length must be even.
     */
    public static String hexToAscii(String hexStr) {
        StringBuilder output = new StringBuilder("");

        for (int i = 0; i < hexStr.length(); i += 2) {
            String str = hexStr.substring(i, i + 2);
            output.append((char) Integer.parseInt(str, 16));
        }

        return output.toString();
    }

    /**
     * Concatenates the parts before decoding, so ["41","42"] gives "AB".
     */
    public static String joinHexToString(List hex) {
        StringBuilder hexStr = new StringBuilder();

        for (Object part : hex) {
            hexStr.append((String) part);
        }

        return hexToAscii(hexStr.toString());
    }

    /**
     * Produces upper-case hex with at least two digits: 10 gives "0A" and 300 gives "12C".
     */
    public static String longToHex(long value) {
        return String.format("%02X", value);
    }

    public static String padLeft(String str, int length) {
        StringBuilder result = new StringBuilder(str);

        while (result.length() < length) {
            result.insert(0, '0');
        }

        return result.toString();
    }

    /**
     * Pads the decimal text, so 7 with length 3 gives "007".
     */
    public static String padIntLeft(int number, int length) {
        StringBuilder result = new StringBuilder(String.valueOf(number));

        while (result.length() < length) {
            result.insert(0, '0');
        }

        return result.toString();
    }

    /**
     * Draws each character from 26 upper-case letters and 10 digits using a new java.util.Random
     * on every call.
     */
    public static String randomString(int length) {
        String CHAR_LIST = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
        StringBuilder randStr = new StringBuilder();
        Random rnd = new Random();

        for (int i = 0; i < length; i++) {
            randStr.append(CHAR_LIST.charAt(rnd.nextInt(CHAR_LIST.length())));
        }

        return randStr.toString();
    }

    public static String padRight(String str, int length) {
        // Appends one '0' per recursive call until the length is reached. Strings already that
        // long are returned unchanged.
        return length > str.length() ? padRight(str + "0", length) : str;
    }



    /**
     * Codes are not padded. Chars from 0x10 to 0xff give two digits, '\t' gives the single digit
     * "9", and chars above 0xff give more digits.
     */
    public static String stringToHex(String str) {
        char[] chars = str.toCharArray();

        StringBuilder hex = new StringBuilder();
        for (char aChar : chars) {
            hex.append(Integer.toHexString((int) aChar));
        }

        return hex.toString();
    }

    /**
     * Splits the same way as splitHex but returns an ArrayList.
     */
    public static ArrayList splitHexList(String inLine, int chunkSize) {
        ArrayList lines = new ArrayList();
        int length = inLine.length();

        for(int cur = 0; cur < length; cur = cur + chunkSize) {
            lines.add(inLine.substring(cur, Math.min(length, cur + chunkSize)));
        }

        return lines;
    }

    /** Hex text left-padded with zeros to the width, as padLeft does. */
    public static String formatHex(String hex, int width) {
        return padLeft(hex, width);
    }

    /**
     * Same result as toPaddedHex.
     */
    public static String intToHex(int value, int width) {
        return toPaddedHex(value, width);
    }
}
