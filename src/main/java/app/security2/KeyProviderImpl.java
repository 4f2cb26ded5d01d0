/*
 * Wraps a KeyManager. getPublicKey and isReady each forward one call to it. createPublicKey
 * generates a key pair, then creates the key store, and returns the pair's public key. An
 * exception in either step deletes the key entry, and createPublicKey then returns null; a null
 * key pair also gives null.
 */
package app.security2;

import java.security.KeyPair;
import java.security.PublicKey;

import app.security.KeyManager;

public final class KeyProviderImpl implements KeyProvider {
    private final KeyManager keyManager;

    public KeyProviderImpl(KeyManager keyManager) {
        this.keyManager = keyManager;
    }

    @Override
    public PublicKey getPublicKey() {
        return this.keyManager.getPublicKey();
    }

    @Override
    public PublicKey createPublicKey() {
        PublicKey result = null;
        try {
            KeyPair kp = this.keyManager.generateKeyPair();
            this.keyManager.createKeyStore();
            if (kp != null) {
                result = kp.getPublic();
            }
        }
        catch (Exception ignore) {
            this.keyManager.deleteKeyEntry();
        }

        return result;
    }

    @Override
    public boolean isReady() {
        return this.keyManager.deleteKeyEntry();
    }
}
