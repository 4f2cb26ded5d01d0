/*
 * Wraps one keystore alias behind KeyManager, using an injected KeyStore, KeyPairGenerator and
 * KeyGenParameterSpec. Each method that reads or deletes the entry first calls load(null), so the
 * methods need no call order among themselves. Most failures become null or false; only
 * getPublicKey's authentication error and the validity check's declared exceptions reach the
 * caller.
 */
package app.security

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.UserNotAuthenticatedException
import java.io.IOException
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.cert.CertificateException
import java.security.cert.X509Certificate

class AndroidKeyPairManager constructor(
        private var alias: String,
        private val keyPairGenerator: KeyPairGenerator,
        private val parameterSpec: KeyGenParameterSpec,
        private val keyStore: KeyStore) : KeyManager {

    override fun getPublicKey(): PublicKey? {
        return try {
            keyStore.load(null)
            // getCertificate gives null for an unknown alias, so reading publicKey throws and the
            // general catch below returns null.
            keyStore.getCertificate(alias).publicKey
        } catch (e: UserNotAuthenticatedException) {
            // Rethrown instead of becoming null; it must stay above the Exception catch, which
            // would otherwise absorb it.
            throw e
        } catch (e: Exception) {
            null
        }
    }


    // Checks that every X.509 certificate in the alias's chain is currently valid
    @Throws(IOException::class, KeyStoreException::class, NoSuchAlgorithmException::class, CertificateException::class)
    override fun createKeyStore() {
        keyStore.load(null)
        val certificates = keyStore.getCertificateChain(alias)
        for (certificate in certificates) {
            // Other certificate types in the chain are skipped; an expired or not-yet-valid X.509
            // certificate throws from checkValidity.
            if (certificate.type == "X.509") {
                (certificate as X509Certificate).checkValidity()
            }
        }
    }


    // Deletes the entry for the alias; true if the deletion succeeded
    override fun deleteKeyEntry(): Boolean {
        return try {
            keyStore.load(null)
            keyStore.deleteEntry(alias)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    override fun generateKeyPair(): KeyPair? {
        return try {
            // The generator is re-initialized with the same spec on every call, and any failure
            // here or in generation yields null.
            keyPairGenerator.initialize(parameterSpec)
            keyPairGenerator.generateKeyPair()
        } catch (e: Exception) {
            null
        }
    }
}
