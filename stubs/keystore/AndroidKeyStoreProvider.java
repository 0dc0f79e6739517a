// Stand-in for the device's keystore, the JCE provider "AndroidKeyStore", which Robolectric lacks
// and no served package provides. Keys are made in software and kept in this process's memory
// under their alias: KeyStore "AndroidKeyStore" (load(null), getEntry, getKey, setEntry with a
// KeyProtection, deleteEntry), KeyGenerator "AES" and "HmacSHA256" taking a KeyGenParameterSpec,
// and SecretKeyFactory "AES" telling a key's KeyInfo. It answers as a device whose keystore lives
// in secure hardware, which enforces a key's user-authentication requirement. The app host and
// the tests install it with install(), as the device's system does at start.
package keystore;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;
import android.security.keystore.KeyProtection;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactorySpi;
import javax.crypto.spec.SecretKeySpec;

/**
 * Registers KeyStore, KeyGenerator and SecretKeyFactory services that share two static maps: KEYS,
 * each key by alias, and USER_AUTH, its authentication flag. Generators fill both maps, Store
 * reads and writes them, and Factory finds a key in KEYS by identity to build its KeyInfo.
 */
public class AndroidKeyStoreProvider extends Provider {
    public static final String NAME = "AndroidKeyStore";

    static final Map<String, Key> KEYS = new ConcurrentHashMap<>();
    /** The aliases of keys that may be used only after the user authenticated. */
    static final Map<String, Boolean> USER_AUTH = new ConcurrentHashMap<>();

    public AndroidKeyStoreProvider() {
        super(NAME, 1.0, "Device keystore stand-in");
        put("KeyStore." + NAME, Store.class.getName());
        put("KeyGenerator.AES", Aes.class.getName());
        put("KeyGenerator.HmacSHA256", HmacSha256.class.getName());
        put("SecretKeyFactory.AES", Factory.class.getName());
    }

    public static void install() {
        // One installed from another class loader (another Robolectric sandbox) knows other classes.
        if (!(Security.getProvider(NAME) instanceof AndroidKeyStoreProvider)) {
            Security.removeProvider(NAME);
            Security.addProvider(new AndroidKeyStoreProvider());
        }
    }

    public static class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        @Override public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
            Key key = KEYS.get(alias);
            return key instanceof SecretKey ? new KeyStore.SecretKeyEntry((SecretKey) key) : null;
        }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        @Override public Date engineGetCreationDate(String alias) { return KEYS.containsKey(alias) ? new Date() : null; }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, key); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineSetEntry(String alias, KeyStore.Entry entry, KeyStore.ProtectionParameter protection) {
            KEYS.put(alias, ((KeyStore.SecretKeyEntry) entry).getSecretKey());
            USER_AUTH.put(alias, protection instanceof KeyProtection && ((KeyProtection) protection).isUserAuthenticationRequired());
        }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); USER_AUTH.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineStore(OutputStream stream, char[] password) { }
        @Override public void engineLoad(InputStream stream, char[] password) { }
    }

    /** Makes a secret key of the spec's size (else the default) and keeps it under the spec's alias. */
    abstract static class Generator extends KeyGeneratorSpi {
        private final String algorithm;
        private final int defaultBits;
        private String alias;
        private int bits;
        private SecureRandom random = new SecureRandom();

        Generator(String algorithm, int defaultBits) {
            this.algorithm = algorithm;
            this.defaultBits = defaultBits;
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) {
                throw new InvalidAlgorithmParameterException("KeyGenParameterSpec required");
            }
            KeyGenParameterSpec spec = (KeyGenParameterSpec) params;
            alias = spec.getKeystoreAlias();
            // The flag is only recorded for KeyInfo, and the key can be used at once, unlike on a
            // device, whose keystore refuses use before the user authenticates.
            USER_AUTH.put(alias, spec.isUserAuthenticationRequired());
            bits = spec.getKeySize() > 0 ? spec.getKeySize() : defaultBits;
            if (random != null) {
                this.random = random;
            }
        }

        @Override
        protected void engineInit(SecureRandom random) {
            throw new IllegalStateException("KeyGenParameterSpec required");
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
            throw new IllegalStateException("KeyGenParameterSpec required");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            byte[] bytes = new byte[bits / 8];
            random.nextBytes(bytes);
            // The key bytes sit in a plain SecretKeySpec, so getEncoded returns them, unlike the
            // device keystore, whose keys return null there.
            SecretKey key = new SecretKeySpec(bytes, algorithm);
            KEYS.put(alias, key);
            return key;
        }
    }

    public static class Aes extends Generator {
        public Aes() { super("AES", 256); }
    }

    public static class HmacSha256 extends Generator {
        public HmacSha256() { super("HmacSHA256", 256); }
    }

    /** Tells a kept key's KeyInfo: in secure hardware, which enforces user authentication. */
    public static class Factory extends SecretKeyFactorySpi {
        @Override
        protected KeySpec engineGetKeySpec(SecretKey key, Class<?> keySpec) throws InvalidKeySpecException {
            for (Map.Entry<String, Key> kept : KEYS.entrySet()) {
                if (kept.getValue() == key && keySpec == KeyInfo.class) {
                    boolean userAuth = USER_AUTH.getOrDefault(kept.getKey(), false);
                    // Origin, purposes and security level are fixed here, so a generated key
                    // reports ORIGIN_IMPORTED and an HMAC key reports encrypt and decrypt, unlike
                    // the device keystore, which reports how the key was made.
                    return new KeyInfo(kept.getKey(), true, KeyProperties.ORIGIN_IMPORTED, key.getEncoded().length * 8,
                            null, null, null, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT,
                            new String[0], new String[0], new String[0], new String[0], userAuth, 0,
                            KeyProperties.AUTH_BIOMETRIC_STRONG, userAuth, false, false, false, false, false,
                            KeyProperties.SECURITY_LEVEL_TRUSTED_ENVIRONMENT, -1);
                }
            }
            throw new InvalidKeySpecException("Not a key of this keystore");
        }

        @Override protected SecretKey engineGenerateSecret(KeySpec keySpec) { throw new UnsupportedOperationException(); }
        @Override protected SecretKey engineTranslateKey(SecretKey key) { throw new UnsupportedOperationException(); }
    }
}
