package smartmeter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;

import errors.DataAccessError;
import errors.MeterException;

/**
 * <p>Builds the baud rate frame that is sent to the meter.</p>
 * <p>The byteFrame content are "fe fe fe xx" while (xx) can be {31} 300, {32} 600, {33} 1200,
 * {34} 2400, {35} 4800, {36} 9600, {37} 19200
 */
public abstract class BaudRateFrame
{
    /**
     * Converts an integer to the correct baud rate frame that should be sent to the meter. See
     * documentation of Class #smartmeter.BaudRateFrame for more info.
     *
     * @param baudRate is the integer value of the baud rate tha meter should support like
     *                 "9600", "19200"
     * @return byte[] baudRateFrame is the to correct baudrateframe value for this baud rate
     * @throws MeterException is thrown if the baudrate is invalid or not supported
     */
    public static byte[] encodeBaudRate(int baudRate) throws MeterException
    {
        // The frame is three 0xfe bytes followed by one code byte, so a valid result is always
        // four bytes long. For example, 9600 gives fe fe fe 36.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(0xfe);
        baos.write(0xfe);
        baos.write(0xfe);
        // Only the seven rates listed below map to a code byte.
        switch (baudRate)
        {
            case 19200:
                baos.write(0x37);
                break;
            case 9600:
                baos.write(0x36);
                break;
            case 4800:
                baos.write(0x35);
                break;
            case 2400:
                baos.write(0x34);
                break;
            case 1200:
                baos.write(0x33);
                break;
            case 600:
                baos.write(0x32);
                break;
            case 300:
                baos.write(0x31);
                break;
            // Any other rate is rejected, including 38400, which BaudRateSettings accepts. The
            // exception message carries the DataAccessError serialized as JSON.
            default:
                DataAccessError error = new DataAccessError("BaudRate");
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                String s = gson.toJson(error);
                throw new MeterException(s);
        }
        return baos.toByteArray();
    }
}
