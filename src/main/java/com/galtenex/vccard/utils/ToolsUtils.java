/*
 * Provides static helpers for device checks (fingerprint hardware, enrolled fingerprints, a
 * face-biometrics class on the classpath, hardware-backed Android Keystore keys), AES key
 * creation, and Keystore encryption whose IV is saved in shared preferences. It also covers
 * PBKDF2-based seed encryption, a two-layer AES-then-RSA-OAEP seed decryption, and SHA256withRSA
 * signature checks against a JWK public key. Logging goes through the static logFactory, which
 * initLog creates lazily from a Context. checkFacial and getKeyIDFromSeed log without calling
 * initLog, so they rely on an earlier call having set it. encodeByKeyStore and decodeByKeyStore
 * work as a pair: the first creates a key under an alias and stores the IV, and the second needs
 * that same alias and IV.
 */
package com.galtenex.vccard.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;

import com.google.gson.Gson;
import com.galtenex.handle.PinHandle;
import com.galtenex.vccard.algorithm.AES256Concrete;
import com.galtenex.vccard.algorithm.Base64;
import com.galtenex.yessafe.log4j.LogFactory;
import com.galtenex.yessafe.log4j.LogUtils;
import com.nimbusds.jose.jwk.JWK;
import com.nimbusds.jose.jwk.RSAKey;

import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.KeySpec;
import java.util.Iterator;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.json.JSONException;
import org.json.JSONObject;

public class ToolsUtils {


    public static final String TAG = ToolsUtils.class.getSimpleName();

    protected static final int DEFAULT_KEY_SIZE = 2048;
    private static PinHandle pinHandle = null ;
    /**
     * Shared logger that stays null until initLog first runs; after that it is created once and
     * reused by every method.
     */
    static LogFactory logFactory ;

    private static byte[] pinByte = null;
    /**
     * Holds the last non-null Context passed to initLog; a null context leaves the previous value
     * in place.
     */
    public static Context mContext ;
    private static String[] excludeFiled = {"*.class"};



    //判断手机是否有指纹模块
    public static boolean checkFingerprintMode(Context context) {
        try {
            // Class.forName throws when the fingerprint API class cannot be loaded, and the catch
            // turns that into false; below API 23 the method also returns false. Only hardware
            // presence is reported here, not enrollment.
            Class.forName("android.hardware.fingerprint.FingerprintManager");
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
                return fingerprintManager.isHardwareDetected();
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    //判断设备是否注册了指纹模块
    public static boolean checkHasEnrollFingerprint(Context context) {
        try {
            Class.forName("android.hardware.fingerprint.FingerprintManager");
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
                // Both conditions must hold: the hardware exists and at least one fingerprint is
                // enrolled.
                return fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Despite the name, the check is inclusive: it returns true on API 23 itself as well as on
     * later versions.
     */
    static boolean CheckVersionAboveM() {
        boolean flag = false;
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
                flag = true;
            else
                flag = false;
        } catch (Exception localException) {
            flag = false;
        }
        return flag;
    }

    //人脸识别判断
    public static boolean checkFacial(Context context) {
        try {
            if (CheckVersionAboveM()) {
                try {
                    // Face support is decided only by whether this class can be loaded on API 23
                    // or later; no hardware is queried. logFactory must already be initialised,
                    // because this method never calls initLog.
                    Class.forName("com.galtenex.yessafe.sdk.biometrics.YESsafeFaceBiometrics");
                    return true;
                } catch (ClassNotFoundException e) {
                    logFactory.d(TAG,"ClassNotFoundException="+e.getMessage());
                    return false;
                }
            }
        } catch (Exception e) {
            logFactory.d(TAG,"Exception="+e.getMessage());
            return false;
        }
        return false;

    }

    //是否存在KeyStore
    public static boolean checkHardwarKeyStore(Context context){
        // Runs first so that logFactory exists when the catch block logs.
        initLog(context);
        try{
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                return false;
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            // A fixed alias is used, so the first call creates the probe key and later calls find
            // and reuse it.
            String KEYALIAS = "alias";
            SecretKey secretKey = (SecretKey)keyStore.getKey(KEYALIAS,null); //首次获取为空，需要设置KEYALIAS。
            if (secretKey!=null) {
                // The key's KeyInfo, obtained from a SecretKeyFactory for the Keystore provider,
                // says whether the key material lives in secure hardware; that flag is the result.
                KeyInfo keyInfo = (KeyInfo) SecretKeyFactory.getInstance(secretKey.getAlgorithm(), "AndroidKeyStore").getKeySpec(secretKey, KeyInfo.class);
                return keyInfo.isInsideSecureHardware();
            }else{
                // Versions below API 23 already returned false above, so createAesKey always takes
                // its Keystore branch here.
                secretKey = createAesKey(KEYALIAS);
                return ((KeyInfo) SecretKeyFactory.getInstance(secretKey.getAlgorithm(), "AndroidKeyStore").getKeySpec(secretKey, KeyInfo.class)).isInsideSecureHardware();
            }
        }catch(Exception exception){
            exception.printStackTrace();
            logFactory.e(TAG,"Exception="+exception.getMessage());
            return false;
        }
    }


    public static SecretKey createAesKey(String KEYALIAS) throws Exception{
        // Below API 23 the alias is ignored and a software AES-256 key is built from 32 random
        // bytes. It is not stored anywhere, so the caller must keep it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            SecureRandom sr = new SecureRandom();
            byte[] seed = new byte[32];
            sr.nextBytes(seed);
            SecretKey secretKey = new SecretKeySpec(seed, "AES");
            return secretKey;
        }
        // From API 23 the key is generated inside Android Keystore under the alias. It is
        // restricted to AES/CBC with PKCS7 padding, is 256 bits long, and needs no user
        // authentication to use.
        final KeyGenerator kgen = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        kgen.init(
                new KeyGenParameterSpec.Builder(KEYALIAS,
                                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .setKeySize(256)
                        .setUserAuthenticationRequired(false)
                        .build()
        );
        return kgen.generateKey();
    }


    /**
     * 生成密鑰別名
     * @throws Exception
     */
    public static SecretKey createKeyStoreAesKeyAlias(String KEYALIAS) throws Exception {
        // Uses the same key spec as the API-23 branch of createAesKey, but without a version
        // check, so it depends on the Keystore AES provider being available.
        KeyGenerator keyGenerator= KeyGenerator.getInstance("AES", "AndroidKeyStore");
        try {
            //6.0取得樣式
            keyGenerator.init(new KeyGenParameterSpec.Builder(KEYALIAS,
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .setKeySize(256)
                    .setUserAuthenticationRequired(false)
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keyGenerator.generateKey();
    }
    /**
     * 利用KeyStore 解碼 IV
     * @param encryptedIvContent
     * @param IV
     * @param KEYALIAS
     * @return
     * @throws Exception
     */
    public static byte[] decodeByKeyStore(byte[] encryptedIvContent,byte[] IV,String KEYALIAS) throws Exception{
        byte[] cipherContent = null;
        try {
            // IV must be the exact IV produced during encryption; encodeByKeyStore stores it
            // Base64-encoded under the preference key IV, so the caller has to decode it first.
            IvParameterSpec ivParameterSpec = new IvParameterSpec(IV);
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            // If no entry exists for the alias, getEntry yields null and the next line fails; the
            // catch prints that exception and rethrows it.
            KeyStore.SecretKeyEntry secretKeyEntry = (KeyStore.SecretKeyEntry)
                    keyStore.getEntry(KEYALIAS, null);
            SecretKey secretKey = secretKeyEntry.getSecretKey();
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
            // The plaintext is the Base64 form of the bytes originally given to encodeByKeyStore,
            // so one more Base64 decode is needed to recover them.
            cipherContent = cipher.doFinal(encryptedIvContent);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorInfo errorInfo=new ErrorInfo("" + e.getMessage(), -10001);
            throw e;
        }
        return cipherContent;
    }

    /**
     * 利用KeyStore 編碼 IV
     * @param encryptedPasswordContent
     * @return
     * @throws Exception
     */
    public static String encodeByKeyStore(byte[] encryptedPasswordContent,String KEYALIAS,Context context) throws Exception {
        String encryptedPwd = "";
        try {
            // A new Keystore key is generated under the alias on every call, so decryption must
            // use the alias from that same call.
            SecretKey secretKey = createKeyStoreAesKeyAlias(KEYALIAS);
            KeyStore.SecretKeyEntry secretKeyEntry = new KeyStore.SecretKeyEntry(secretKey);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // No IV is supplied, so the Keystore cipher picks one itself; getIV reads it back
            // because decryption cannot work without it.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);  //在androidM时IV为自动生成，其他版本需进行设定
            byte[] cipherIV = cipher.getIV();
            // The input is Base64-encoded before encryption, and PKCS7 pads the result up to a
            // multiple of 16 bytes. For example, 4 encoded bytes give one 16-byte ciphertext
            // block, and exactly 16 give 32 bytes because a full padding block is added.
            byte[] encryptedPasswordBytes = cipher.doFinal(Base64.encode(encryptedPasswordContent));
            encryptedPwd = new String(Base64.encode(encryptedPasswordBytes) , "UTF-8");
            String IV = new String(Base64.encode(cipherIV),"UTF-8");

            // Only one IV slot exists in this preferences file, so each call overwrites the IV
            // from the previous call whatever the alias. commit writes synchronously, so the IV is
            // on disk before the method returns.
            SharedPreferences preferences = context.getSharedPreferences("YESSAFEDATA",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor edit=preferences.edit();

            edit.putString("IV",IV);
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return encryptedPwd;
    }

    /**
     * 生成随机AES密钥(十六进制字符串)
     *
     * @return
     */
    public static String generateAesKey() throws Exception {
        String aesKey = "";
        try {
            // create AES secret key
            SecureRandom sr = new SecureRandom();
            //The keysize must be equal to 128, 192 or 256,length / 8
            byte[] seed = new byte[32];
            // 32 random bytes form a 256-bit key, returned as hex through StringUtils. If an
            // exception occurs, it is printed and an empty string is returned instead of being
            // thrown.
            sr.nextBytes(seed);
            aesKey = StringUtils.bytesToHexString(seed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aesKey;
    }

    public static byte[] getRGBFromBMP(Bitmap bmp) {

        byte[] rgbBytes;

        int width = bmp.getWidth();
        int height = bmp.getHeight();
        // Each pixel takes three bytes in row-major order with alpha dropped. Here x counts rows
        // and y counts columns, which is why getPixel receives (y, x).
        rgbBytes = new byte[width * height * 3];
        int LOOP = 0;

        for(int x = 0; x < height; x++) {
            for(int y = 0; y < width; y++, LOOP++) {
                int color = bmp.getPixel(y, x);
                int r = Color.red(color);
                int g = Color.green(color);
                int b = Color.blue(color);
                // LOOP counts pixels; it is briefly multiplied by 3 to get the byte offset and
                // then divided back, so the loop increment still steps by one pixel. For example,
                // pixel index 2 writes bytes 6, 7 and 8.
                LOOP *= 3;
                // The cast keeps the low 8 bits, so a channel value of 200 is stored as the signed
                // byte -56.
                rgbBytes[LOOP] = (byte)r;
                rgbBytes[LOOP + 1] = (byte)g;
                rgbBytes[LOOP + 2] = (byte)b;
                LOOP /= 3;

            }
        }
        return rgbBytes;
    }

    /**
     * 描述：HMAC摘要算法.
     *
     * @param algorithm the algorithm
     * @param key       秘钥
     * @param data      数据
     * @return 字节数组
     * @throws NoSuchAlgorithmException the no such algorithm exception
     * @throws InvalidKeyException      the invalid key exception
     */
    public static byte[] hmac(String algorithm, byte[] key, byte[] data) throws NoSuchAlgorithmException, InvalidKeyException {
        Mac mac = Mac.getInstance(algorithm);
        // The same name serves as the Mac algorithm and the key algorithm, for example HmacSHA256.
        // An empty key array makes SecretKeySpec throw IllegalArgumentException.
        SecretKey secretKey = new SecretKeySpec(key, algorithm);
        mac.init(secretKey);
        byte[] result = mac.doFinal(data);
        return result;
    }

    public static String getKeyIDFromSeed(JSONObject seedjson) throws JSONException {
        String keyID = "";
        // Values are scanned in the JSONObject's key order, and the first one whose text before
        // the first colon is non-empty wins. For example, a value of abc:xyz yields abc. An empty
        // object, or values that all start with a colon, return an empty string.
        Iterator<String> keys = seedjson.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = "" + seedjson.get(key);
            logFactory.d(TAG," seed=***");
            keyID = value.split(":")[0];
            if (keyID != null && !"".equals(keyID)) {
                break;
            }
        }
        logFactory.d(TAG," keyID="+keyID);

        return keyID;
    }
    // 解析jwk签章
    public static PublicKey getCertificate(String jwkFromHttpResponse) throws Exception {
        RSAKey rsaKey = null;
        RSAPublicKey publicKey = null;
        try {
            JSONObject jsonObject = new JSONObject(jwkFromHttpResponse);
            // Each getString throws JSONException when its field is absent, so kty, n, e and kid
            // are all required before the JWK is parsed.
            String kty = jsonObject.getString("kty");
            String n = jsonObject.getString("n"); //“n”：RSA公開密鑰modulus值。
            String e = jsonObject.getString("e"); ///“e”：RSA公開密鑰指數值。
            String kid = jsonObject.getString("kid");

            // Parses the full JWK; a key type other than RSA makes the cast fail with
            // ClassCastException.
            rsaKey = (RSAKey) JWK.parse(jwkFromHttpResponse);
            publicKey = rsaKey.toRSAPublicKey();
        } catch (Exception e) {
            throw e;
        }
        return publicKey;
    }

    //確認簽章
    public static boolean verify(byte[] content, String rsaKey, String sign ,Context context) throws Exception {
        initLog(context);
        boolean result = false;
        try {
            logFactory.d(TAG,rsaKey);

            PublicKey pubKey = getCertificate(rsaKey);
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(pubKey);
            signature.update(content);
            // The signature arrives as Base64 text and is checked over content unchanged. Every
            // failure (bad JWK, bad Base64, wrong key) is logged and yields false, the same result
            // as a mismatched signature.
            result = signature.verify(Base64.decode(sign));

        } catch (Exception e) {
            e.printStackTrace();
            logFactory.e(TAG," Error="+e.getMessage());
        }

        return result;
    }

    public static byte[] getKey(AES256Concrete aes, String key, String salt,int iterations) throws Exception {
        Gson gson = new Gson();
        byte[] aesKey = null;
        try {
            // The salt is turned into bytes with the platform default charset, and derivation is
            // delegated to AES256Concrete with PBKDF2WithHmacSHA1. Any failure is rethrown as an
            // Exception whose message is the JSON of an ErrorInfo with code -10001.
            aesKey = aes.getEncryptedPassword(key, salt.getBytes(), "PBKDF2WithHmacSHA1", iterations);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorInfo errorInfo = new ErrorInfo("" + e.getMessage(), -10001);
            String json = gson.toJson(errorInfo);
            throw new Exception(json);
        }
        return aesKey;
    }

    public static String encryptSeed(String seed, String key, String salt, int iterator) throws Exception {
        Gson gson = new Gson();
        byte[] encrypt = null;
        try {
            AES256Concrete aes = new AES256Concrete(256);
            int iteratorCount = 27692;
            // The key is derived from key and salt through getKey using this fixed iteration
            // count.
            byte[] aesKey = getKey(aes,key, salt,iteratorCount);
            encrypt = aes.encode(seed.toString().getBytes(), aesKey);
            // Returns the AES output as Base64 text; any failure becomes a JSON ErrorInfo message
            // with code -10403.
            return new String(Base64.encode(encrypt));
        } catch (Exception e) {
            e.printStackTrace();
            ErrorInfo errorInfo = new ErrorInfo(""+e.getMessage(), -10403);
            String json = gson.toJson(errorInfo);
            throw new Exception(json);
        }
    }

    public static String decryptSeed(String seed, String key, String salt, PrivateKey privateKey,Context context) throws Exception {
        Gson gson = new Gson();
        String decryptSeed = "";
        initLog(context);
        logFactory.d(TAG);
        try {

            // The seed is expected as colon-separated parts, such as id:ivhex:cthex, where part 1
            // is the hex IV and part 2 the hex AES ciphertext; part 0 is not used here. Fewer than
            // three parts throw ArrayIndexOutOfBoundsException, which is wrapped with code -10402.
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            // Runs PBKDF2-HMAC-SHA1 with 10000 iterations and a 256-bit output, and uses the
            // output directly as the AES key.
            KeySpec spec = new PBEKeySpec(key.toCharArray(), salt.getBytes(), 10000, 256);
            SecretKey tmp = factory.generateSecret(spec);
            SecretKey aesKey = new SecretKeySpec(tmp.getEncoded(), "AES");

            String[] split = String.valueOf(seed).split(":");

            Cipher c = Cipher.getInstance("AES/CBC/Pkcs5Padding");
            // Only the first getBlockSize() bytes (16 for AES) of the decoded hex are used as IV,
            // so a shorter IV makes this throw.
            IvParameterSpec iv = new IvParameterSpec (Hex.decodeHex(split[1].toCharArray()), 0, c.getBlockSize());
            c.init(Cipher.DECRYPT_MODE, aesKey, iv);
            byte[] plain = c.doFinal(Hex.decodeHex(split[2].toCharArray()));
            String plainText = new String(plain);

            // The AES plaintext must itself have the form labelhex:rsahex: the first part becomes
            // the OAEP label and the second is the RSA ciphertext.
            String[] splitPlainText = new String(plain).split(":");


            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA1AndMGF1Padding");
            PSource.PSpecified specified = new PSource.PSpecified(Hex.decodeHex(splitPlainText[0].toCharArray()));
            // Keeps the default SHA-1 digest and MGF1 parameters and replaces only the label,
            // which must match the one used at encryption or doFinal fails.
            OAEPParameterSpec oaepParams = new OAEPParameterSpec(OAEPParameterSpec.DEFAULT.getDigestAlgorithm(),
                    OAEPParameterSpec.DEFAULT.getMGFAlgorithm(), OAEPParameterSpec.DEFAULT.getMGFParameters(), specified);
            cipher.init(Cipher.DECRYPT_MODE, privateKey, oaepParams);
            decryptSeed = new String(cipher.doFinal(Hex.decodeHex(splitPlainText[1].toCharArray())));

        } catch (Exception e) {
            e.printStackTrace();
            // Every failure in the chain, including hex decoding and splitting, surfaces as a JSON
            // ErrorInfo with code -10402.
            ErrorInfo errorInfo = new ErrorInfo(e.getMessage(), -10402);
            String json = gson.toJson(errorInfo);
            throw new Exception(json);
        }

        logFactory.d(TAG," decrypt_seed=***");
        return decryptSeed;
    }

    public static void saveData(String pin,Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "YESSAFEDATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Writes the value under the key pin in the same preferences file where encodeByKeyStore
        // stores the IV; commit makes the write synchronous.
        editor.putString("pin", pin);
        editor.commit();
    }

    //url连接地址验证
    public static boolean urlCheckSign(String link,String linkSign,String payload,Context context){
        initLog(context);
        boolean urlCheckSign = false;
        try {
            //验证sign返回的Base64及校验itemUrl的签章是否正确。
            String patter = "^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$";
            boolean isMatch = Pattern.matches(patter, linkSign);
            if (!isMatch) {
                logFactory.d(TAG, " sign is not match");
                return false;
            }
            // The link's bytes, in the default charset, are the signed content, and payload must
            // be the JWK text of the RSA public key.
            byte[] itemUrl = link.getBytes();
            String certificate = payload;
            // verify already turns its own errors into false; the surrounding catch handles
            // failures before it, such as a null link or a null linkSign.
            urlCheckSign = verify(itemUrl, certificate, linkSign,context);
        } catch (Exception e) {
            e.printStackTrace();
            logFactory.e(TAG," Error="+e.getMessage());
        }
        return urlCheckSign;
    }

    public static int getAlgorithmType(String algorithm) {
        // The tests are case-sensitive and checked in order: sm3 gives 2 and sm4 gives 3 before
        // the generic sm gives 1. SHA256 gives 4 only when hmac is absent. Examples: hmacSHA256
        // gives 0, sha256 gives 0, and anything else gives 0.
        int algorithmType = 0;
        if (algorithm.contains("sm3")) {
            algorithmType = 2;
        } else if (algorithm.contains("sm4")) {
            algorithmType = 3;
        } else if (algorithm.contains("sm")) {
            algorithmType = 1;
        } else if (!algorithm.contains("hmac") && algorithm.contains("SHA256")) {
            algorithmType = 4;
        }
        return algorithmType;
    }

    public static void initLog(Context context){
        if (context!=null)
            mContext = context;
        // The logger is built only once, from the context of the first call even when that context
        // is null; later contexts only update mContext.
        if (logFactory==null){
            logFactory = LogUtils.getInstall(context);
        }
    }


}
