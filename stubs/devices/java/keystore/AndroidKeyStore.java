package keystore;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.x509.X509V3CertificateGenerator;

/**
 * Stand-in for Android's "AndroidKeyStore" security provider (the device's hardware-backed key
 * store, which Robolectric lacks). Its KeyPairGenerator takes a KeyGenParameterSpec and keeps the
 * pair under the spec's alias with a self-signed X.509 certificate made from the spec's subject,
 * serial number and validity; its KeyStore reads, lists and deletes those entries. Keys live in
 * memory, and nothing asks for the user's authentication. A test installs it with install().
 */
public final class AndroidKeyStore extends Provider {
    public static final String NAME = "AndroidKeyStore";

    private static final Map<String, Entry> ENTRIES = new ConcurrentHashMap<>();

    private static final class Entry {
        final PrivateKey key;
        final Certificate certificate;
        final Date created = new Date();

        Entry(PrivateKey key, Certificate certificate) {
            this.key = key;
            this.certificate = certificate;
        }
    }

    private AndroidKeyStore() {
        super(NAME, "1.0", "Stand-in for Android's key store");
        put("KeyStore." + NAME, Store.class.getName());
        // Only an RSA KeyPairGenerator is registered, whereas Android's provider also offers EC
        // key pairs and KeyGenerator services for AES and HMAC keys, so asking this provider by
        // name for those fails with NoSuchAlgorithmException.
        put("KeyPairGenerator.RSA", Generator.class.getName());
    }

    /** Installs a fresh, empty key store, in place of one an earlier test installed. */
    public static void install() {
        Security.removeProvider(NAME);
        ENTRIES.clear();
        Security.addProvider(new AndroidKeyStore());
    }

    public static final class Generator extends KeyPairGeneratorSpi {
        private KeyGenParameterSpec spec;

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) throw new InvalidAlgorithmParameterException("A KeyGenParameterSpec is required");
            spec = (KeyGenParameterSpec) params;
        }

        @Override
        public void initialize(int keysize, SecureRandom random) {
            throw new IllegalArgumentException("A KeyGenParameterSpec is required");
        }

        @Override
        public KeyPair generateKeyPair() {
            if (spec == null) throw new IllegalStateException("Not initialized");
            try {
                KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
                rsa.initialize(spec.getKeySize() > 0 ? spec.getKeySize() : 2048);
                KeyPair pair = rsa.generateKeyPair();
                X509V3CertificateGenerator certificate = new X509V3CertificateGenerator();
                certificate.setSubjectDN(spec.getCertificateSubject());
                certificate.setIssuerDN(spec.getCertificateSubject());
                certificate.setSerialNumber(spec.getCertificateSerialNumber() != null ? spec.getCertificateSerialNumber() : BigInteger.ONE);
                certificate.setNotBefore(spec.getCertificateNotBefore());
                certificate.setNotAfter(spec.getCertificateNotAfter());
                certificate.setPublicKey(pair.getPublic());
                certificate.setSignatureAlgorithm("SHA256withRSA");
                ENTRIES.put(spec.getKeystoreAlias(), new Entry(pair.getPrivate(), certificate.generate(pair.getPrivate())));
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("The key store can't be written out");
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            Entry entry = ENTRIES.get(alias);
            // The key returned is an ordinary software RSA private key whose encoded form is
            // available, unlike Android, whose key store keys keep their private material inside
            // the store and return null from getEncoded().
            return entry == null ? null : entry.key;
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Entry entry = ENTRIES.get(alias);
            return entry == null ? null : new Certificate[] {entry.certificate};
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            Entry entry = ENTRIES.get(alias);
            return entry == null ? null : entry.certificate;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            Entry entry = ENTRIES.get(alias);
            return entry == null ? null : entry.created;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
            // Importing a key throws here, while Android's key store accepts a private key with
            // its certificate chain, so the only way to add an entry in this stub is
            // Generator.generateKeyPair().
            throw new KeyStoreException("Keys are made by the key store's KeyPairGenerator");
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("Keys are made by the key store's KeyPairGenerator");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            // Android keeps a trusted certificate given this way as a certificate entry; here it
            // throws, which is why engineIsCertificateEntry can answer false for every alias.
            throw new KeyStoreException("Keys are made by the key store's KeyPairGenerator");
        }

        @Override
        public void engineDeleteEntry(String alias) {
            ENTRIES.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(ENTRIES.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return ENTRIES.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return ENTRIES.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return ENTRIES.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            for (Map.Entry<String, Entry> entry : ENTRIES.entrySet()) {
                if (entry.getValue().certificate.equals(cert)) return entry.getKey();
            }
            return null;
        }
    }
}
