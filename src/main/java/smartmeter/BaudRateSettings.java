package smartmeter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import errors.DataAccessError;
import errors.MeterException;

/**
 * <p>Use this to get the JSON settings for a supported baud rate.</p>
 * <p>The JSON content are as follows: {"BAUDRATE": "9600", "MODE" : "USER", "FRAME" : "8N1"}</p>
 */
public abstract class BaudRateSettings
{
    /**
     * Builds the JSON settings for the given baud rate.
     *
     * @param baudRate is the baud rate to put into the settings
     * @return the JSON settings as bytes
     * @throws MeterException is thrown when the baudrate supported is invalid or is not been
     *                        supported.
     */
    public static byte[] toJsonBytes(int baudRate) throws MeterException
    {
        String bytes = null;
        // Accepts 38400 as well as the seven rates that encodeBaudRate knows.
        switch (baudRate)
        {
            case 38400:
            case 19200:
            case 9600:
            case 4800:
            case 2400:
            case 1200:
            case 600:
            case 300:
                // The rate is written as a quoted string. For example, 9600 gives
                // {"BAUDRATE":"9600","MODE":"USER","FRAME":"8N1"}.
                bytes = "{\"BAUDRATE\":\"" + baudRate + "\",\"MODE\":\"USER\",\"FRAME\":\"8N1\"}";
                break;
            default:
                DataAccessError error = new DataAccessError("BaudRate");
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                String s = gson.toJson(error);
                throw new MeterException(s);

        }
        // getBytes uses the platform default charset, and the text built here is plain ASCII.
        return bytes.getBytes();
    }
}
