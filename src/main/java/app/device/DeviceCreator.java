/*
 * Works out a device code for a user and stores it, as a lazy Single. createDevice resolves the
 * code on subscription, then registerWithRepository saves it in the DeviceCodeStore and emits what
 * saveDeviceCode returns. The same store is both the fallback source in resolveDeviceCode and the
 * save target. So a blank input for a user who already has a code saves that same code again.
 */
package app.device;

import io.reactivex.rxjava3.core.Single;

import com.garreno.teltalio.utils.UuidGenerator;

import app.devicecode.DeviceCodeStore;

import kotlin.text.StringsKt;

public final class DeviceCreator {
    private final DeviceCodeStore deviceRepository;
    private final UuidGenerator uuidGenerator;

    public DeviceCreator(DeviceCodeStore deviceRepository, UuidGenerator randomUUIDGenerator) {
        this.deviceRepository = deviceRepository;
        this.uuidGenerator = randomUUIDGenerator;
    }

    public final Single createDevice(String username, String newDeviceCode) {
        return Single.fromCallable(() -> resolveDeviceCode(newDeviceCode, this, username)).map(deviceCode ->
                registerWithRepository(this, username, (String) deviceCode));
    }

    // A blank code falls back to the stored code for the user, then to a fresh UUID.
    private static final String resolveDeviceCode(String newDeviceCode, DeviceCreator creator, String username) {
        String resolvedCode;
        // Empty and whitespace-only codes count as blank: "  " goes to the stored-code lookup,
        // while "abc" is used unchanged.
        if (StringsKt.isBlank(newDeviceCode)) {
            String cachedCode = creator.deviceRepository.getDeviceCode(username);
            if (StringsKt.isBlank(cachedCode)) {
                // A UUID is made only when both the input and the stored code are blank.
                resolvedCode = creator.uuidGenerator.generateUuid();
            } else {
                resolvedCode = cachedCode;
            }
        } else {
            resolvedCode = newDeviceCode;
        }

        return resolvedCode;
    }

    private static final String registerWithRepository(DeviceCreator creator, String username, String deviceCode) {
        DeviceCodeStore deviceCodeStore = creator.deviceRepository;
        // The emitted value is the store's return value, not the deviceCode argument.
        return deviceCodeStore.saveDeviceCode(username, deviceCode);
    }
}
