/*
 * Supplies fixed settings and JCA objects for an RSA key pair kept in the Android Keystore. These
 * are the alias, algorithm, provider and store-type strings, the purpose flags and digests, and a
 * KeyGenParameterSpec builder. The class holds no state, so callers feed these values into the
 * create and get methods themselves.
 */
package app.di;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

public final class KeyStoreConfig {

    public String getKeyAlias() {
        return "Teltalio_Key";
    }

    public String getAlgorithm() {
        return "RSA";
    }

    /**
     * Uses OAEP padding and requires user authentication. On Android 11 (API 30) and later, each
     * key use is allowed for 60 seconds after strong biometric or device-credential
     * authentication. Older versions use the 60-second validity-duration call instead.
     */
    public KeyGenParameterSpec createKeyGenParameterSpec(String alias, int purposes, String... digests) {
        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(alias, purposes);
        builder.setEncryptionPaddings("OAEPPadding");
        builder.setDigests(digests);
        builder.setUserAuthenticationRequired(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            builder.setUserAuthenticationParameters(60, KeyProperties.AUTH_BIOMETRIC_STRONG | KeyProperties.AUTH_DEVICE_CREDENTIAL);
        } else {
            builder.setUserAuthenticationValidityDurationSeconds(60);
        }
        return builder.build();
    }

    public int getDefaultValue() {
        // Combines decrypt, sign and verify by bitwise OR; PURPOSE_ENCRYPT is not included.
        return KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY;
    }

    public String[] getDigests() {
        return new String[]{"SHA-256", "SHA-512"};
    }

    public String getKeyStoreProvider() {
        return "AndroidKeyStore";
    }

    public String getKeyStoreType() {
        return "AndroidKeyStore";
    }

    /**
     * Throws if the algorithm or provider name is unknown to the platform.
     */
    public KeyPairGenerator createKeyPairGenerator(String algorithm, String provider)
            throws NoSuchAlgorithmException, NoSuchProviderException {
        return KeyPairGenerator.getInstance(algorithm, provider);
    }

    public KeyStore getKeyStore(String type) throws KeyStoreException {
        return KeyStore.getInstance(type);
    }
}
