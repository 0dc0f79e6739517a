// Stand-in for the token server's issuing step (no such server can be had): makes the token JSON
// that activateToken takes, for the public key and key ID that preTokenActivation returned, an
// activation code and a seed. It is the reverse of ToolsUtils.decryptSeed: the seed is wrapped with
// RSA-OAEP (SHA-1, the label in front), that with AES-256-CBC under PBKDF2(activation code, serial
// number), and stored as "keyID:iv:ciphertext" in hex.
package tokenserver;

import org.apache.commons.codec.binary.Hex;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

public class TokenServer {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * publicKey is preTokenActivation's "hexModulus,hexExponent"; seed is the hex secret. An "OCRA-"
     * suite makes a challenge-response token ("CR"), any other suite a time-based one ("OTP", 30 s)
     * whose digits are the suite's last "-N" (6 when there is none).
     */
    public static String issueToken(String keyID, String publicKey, String activationCode, String appID,
                                    String seed, String suite) throws Exception {
        String serialNum = String.valueOf(10000000 + RANDOM.nextInt(90000000));

        String[] parts = publicKey.split(",");
        PublicKey rsaKey = KeyFactory.getInstance("RSA").generatePublic(
                new RSAPublicKeySpec(new BigInteger(parts[0], 16), new BigInteger(parts[1], 16)));
        byte[] label = new byte[16];
        RANDOM.nextBytes(label);
        Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA1AndMGF1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, rsaKey, new OAEPParameterSpec("SHA-1", "MGF1", MGF1ParameterSpec.SHA1,
                new PSource.PSpecified(label)));
        String inner = Hex.encodeHexString(label) + ":" + Hex.encodeHexString(rsa.doFinal(seed.getBytes("UTF-8")));

        byte[] aesKey = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                .generateSecret(new PBEKeySpec(activationCode.toCharArray(), serialNum.getBytes(), 10000, 256))
                .getEncoded();
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
        String encryptedSeed = keyID + ":" + Hex.encodeHexString(iv) + ":"
                + Hex.encodeHexString(aes.doFinal(inner.getBytes("UTF-8")));

        boolean ocra = suite.startsWith("OCRA-");
        Matcher digits = Pattern.compile("-(\\d+)(?!.*-\\d)").matcher(suite);
        JSONObject spec = new JSONObject()
                .put("suite", suite)
                .put("authMode", ocra ? "CR" : "OTP")
                .put("algorithm", suite)
                .put("timeInterval", "30")
                .put("responseFormatLength", digits.find() ? digits.group(1) : "6");
        return new JSONObject()
                .put("tokenInfoBean", new JSONObject().put("serialNum", serialNum))
                .put("encryptedSeeds", new JSONObject().put(appID, encryptedSeed))
                .put("specs", new JSONObject().put(appID, spec))
                .toString();
    }
}
