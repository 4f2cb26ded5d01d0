/*
 * Declares key store operations: creating the store, generating a key pair, reading the public key
 * and deleting the key entry.
 */
package app.security;

import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateException;

public interface KeyManager {

	public boolean deleteKeyEntry();

	public PublicKey getPublicKey();

	public KeyPair generateKeyPair();

	public void createKeyStore() throws IOException, KeyStoreException, NoSuchAlgorithmException,
			CertificateException;
}
