/*
 * Hashes a byte array with SHA-1 or SHA-256 and returns the digest as a hex string made by
 * HexUtil.
 */
package app.smartmeter.dlms;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class Digests
{
    public static String sha1(byte[] data) throws NoSuchAlgorithmException
    {
        // getInstance throws NoSuchAlgorithmException when the platform lacks the algorithm, and
        // it passes on to the caller.
        MessageDigest digest = MessageDigest.getInstance("SHA-1");

        byte[] result = digest.digest(data);
        String hexResult = HexUtil.bytesToHex(result);

        return hexResult;
    }

    public static String sha256(byte[] data) throws NoSuchAlgorithmException
    {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");

        byte[] result = digest.digest(data);
        String hexResult = HexUtil.bytesToHex(result);

        return hexResult;
    }
}
