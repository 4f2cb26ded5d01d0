/*
 * Contract for reading and saving a device code per username.
 */
package app.devicecode;

public interface DeviceCodeStore {

    String getDeviceCode(String username);

    String saveDeviceCode(String username, String code);
}
