/*
 * Produces one-time passwords from a hex-encoded key and a millisecond time divided into steps of
 * X seconds. For algorithm codes 2 and 3 the step count goes to GM_T_0021_2012_OTP. Every other
 * code turns the time into a 16-digit hex factor and then an 8-byte challenge, which is signed
 * with HMAC-SM3 (code 1), HMAC-SHA-256 (code 4) or HMAC-SHA-1 (any other code). The HMAC result is
 * then truncated to a decimal string of the requested number of digits.
 */
package com.galtenex.vccard.algorithm;

import cn.wind.smjce.crypto.Mac;
import cn.wind.smjce.crypto.digests.SHA1Digest;
import cn.wind.smjce.crypto.digests.SHA256Digest;
import cn.wind.smjce.crypto.digests.SM3Digest;
import cn.wind.smjce.crypto.macs.HMac;
import cn.wind.smjce.crypto.params.KeyParameter;

import com.galtenex.vccard.utils.BinUtil;

import java.math.BigInteger;

public class TOTP {

    /**
     * Powers of ten indexed by digit count, so the digit count must be between 0 and 8.
     */
    private static final int[] DIGITS_POWER = {1,10,100,1000,10000,100000,1000000,10000000,100000000 };

    protected TOTP() {
    }

    /**
     * Example: base_time 90000 and X 30 give 90000 / 30000 = 3, which is returned as
     * "0000000000000003" after uppercasing and left-padding with zeros to 16 hex digits.
     */
    public static String generateTimeFactor(long base_time,int X) {
        BigInteger time_BigInter = new BigInteger("0"+base_time);
        BigInteger x_Biginter = new BigInteger(String.valueOf(X*1000));

        BigInteger timefactor = time_BigInter.divide(x_Biginter);

        String tf_16 = timefactor.toString(16);
        tf_16 = tf_16.toUpperCase();

        while(tf_16.length() < 16){
            tf_16 = "0"+tf_16;
        }

        return tf_16;
    }


    public static byte[] hexStringToByte(String hex){
        hex = hex.toLowerCase();
        // Each pair of characters becomes one byte, high nibble first; with an odd length the last
        // character is dropped.
        int len = (hex.length() / 2);
        byte[] result = new byte[len];
        char[] achar = hex.toCharArray();
        for (int i = 0; i < len; i++){
            int pos = i * 2;
            result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));
        }
        return result;
    }

    private static byte toByte(char c){
        byte b = (byte) "0123456789abcdef".indexOf(c);
        return b;
    }

    private static String generateTOTP(String key,String timefractor,int bytes, int Algorithm) throws Exception {

        byte[] challenge = new byte[8];

        if (timefractor.length() > 0) {

            timefractor.length();
            // toByteArray returns the minimal big-endian form and adds a leading zero sign byte
            // when the top bit is set, which gives 9 bytes for a full 8-byte value; that extra
            // byte is skipped so the value fits the challenge.
            byte[] bytearr = new BigInteger(timefractor, 16).toByteArray();	//对时间因子进行16进制转换

            if (bytearr.length == 9) {
                for (int i = 0; i < 8 && i < bytearr.length; i++) {
                    challenge[(i + 8) - bytearr.length] = bytearr[i+1];	//16进制转换后的因子
                }
            }
            else {
                // Shorter arrays are right-aligned: a factor of 3 yields the single byte 3, stored
                // at challenge[7], and the leading bytes stay zero, as all of them do when the
                // factor string is empty.
                for (int i = 0; i < 8 && i < bytearr.length; i++) {
                    challenge[(i + 8) - bytearr.length] = bytearr[i];
                }
            }

        }
        byte[] keyArr = hexStringToByte(key);		//将用户密钥进行16进制转换

        byte[] hash;
        // A leading zero byte of the decoded key is removed before the HMAC is computed.
        if (keyArr[0] == 0x00) {
            byte[] keyArr_new = new byte[keyArr.length - 1];
            for(int i = 0; i < keyArr_new.length; ++i) {	//前面多了一个位数，如果第一位是0的话，就去掉
                keyArr_new[i] = keyArr[i+1];
            }

            if (Algorithm == 1)
            {
                hash = hmacSm3(keyArr_new, challenge);
            }
            else if(Algorithm == 4)
            {
                hash = hmac_sha256(keyArr_new, challenge);
            }
            else
            {
                hash = hmac_sha(keyArr_new, challenge);
            }

        }
        else
        {
            if (Algorithm == 1)
            {
                hash = hmacSm3(keyArr, challenge);
            }
            else if(Algorithm == 4)
            {
                hash = hmac_sha256(keyArr, challenge);
            }
            else
            {
                hash = hmac_sha(keyArr, challenge);
            }
        }



        // put selected bytes into result int
        int i2h = hash[hash.length - 1] & 0x0F;

        int binary = ((hash[i2h] & 0x7f) << 24)
                | ((hash[i2h + 1] & 0xff) << 16)
                | ((hash[i2h + 2] & 0xff) << 8)
                | (hash[i2h + 3] & 0xff);

        // Keeps the last digits: with bytes 6 and binary 1234567890 the result is 567890, and
        // shorter values are zero-padded below to exactly that many digits.
        int truncatedHash = binary % DIGITS_POWER[bytes];

        String result = Integer.toString(truncatedHash);

        while (result.length() < bytes) {
            result = "0" + result;
        }

        return result;
    }


    /**
     * 调用sm3进行hmac运算
     *
     * @param m    消息体
     * @param key  密钥
     * @return 返回运算后的结果
     */
    public static byte[] hmacSm3(byte[] key, byte[] m) {
        SM3Digest sm3 = new SM3Digest();
        HMac hmac = new HMac(sm3);
        KeyParameter paramKey = new KeyParameter(key);
        hmac.init(paramKey);
        hmac.update(m, 0, m.length);
        byte[] full = new byte[hmac.getMacSize()];
        // doFinal reports how many bytes it wrote, and only that many are returned.
        int actual = hmac.doFinal(full, 0);
        return BinUtil.subBytes(full, 0, actual);
    }

    private static byte[] hmac_sha(byte[] key, byte[] m) throws Exception {
        try {

            Mac mac = new HMac(new SHA1Digest());

            KeyParameter paramKey = new KeyParameter(key);

            mac.init(paramKey);
            mac.update(m, 0, m.length);
            byte[] out = new byte[mac.getMacSize()];
            mac.doFinal(out, 0);
            return out;
        } catch (Exception e) {
            throw e;
        }
    }

    private static byte[] hmac_sha256(byte[] key, byte[] m) throws Exception {
        try {

            Mac mac = new HMac(new SHA256Digest());

            KeyParameter paramKey = new KeyParameter(key);

            mac.init(paramKey);
            mac.update(m, 0, m.length);
            byte[] out = new byte[mac.getMacSize()];
            mac.doFinal(out, 0);
            return out;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Codes 2 and 3 pass the whole-step count basetime / (X * 1000) as a long, together with
     * counter 0 and empty strings, to the SM3- or SM4-based routine of GM_T_0021_2012_OTP.
     */
    public static String generateTOTP(String key, long basetime, int X, int bytes, int Algorithm)
            throws Exception {
        String otp = "";
        if(Algorithm==2)
        {
            Integer counter = 0;
            long timeValueInTrans = basetime / (X * 1000);
            System.out.println("\n *********otpTime:"+timeValueInTrans+" time: "+" "+basetime +" X: "+X+"\n");
            otp = GM_T_0021_2012_OTP.SM3_DPasswd("",hexStringToByte(key),timeValueInTrans,counter,"",bytes);
        }
        else if(Algorithm==3)
        {
            Integer counter = 0;
            long timeValueInTrans = basetime / (X * 1000);
            System.out.println("\n *********otpTime:"+timeValueInTrans+" time: "+" "+basetime +" X: "+X+"\n");
            otp = GM_T_0021_2012_OTP.SM4_DPasswd("",hexStringToByte(key),timeValueInTrans,counter,"",bytes);
        }
        else {
            String timeFactor = generateTimeFactor(basetime, X);
            otp = generateTOTP(key, timeFactor, bytes, Algorithm);
        }

        return otp;
    }


}
