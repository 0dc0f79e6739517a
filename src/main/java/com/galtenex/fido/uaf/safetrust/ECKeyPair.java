/*
 * Holds one EC key pair as two labels, the raw public and private key bytes, and the handles a
 * token assigns. The labels share the suffix after the dot, so the public label can be derived
 * from the private one. TokenApi.generate_KeyPair_EC uses the labels for the token objects, fills
 * the handles and stores the token's EC point. getPubkey_RAW64 and getPubkey_DER derive other
 * public key forms from that point.
 */
package com.galtenex.fido.uaf.safetrust;

import com.galtenex.fido.uaf.rpclient.error.FidoException;

public class ECKeyPair {
    /**
     * -1 until a token returns a handle; setNotFound restores it.
     */
    public long privatekey_handle;
    public long publickey_handle;

    public static final String PUBKEY_TAG_PREFIX = "ecdsa_pub.";
    public static final String PRIKEY_TAG_PREFIX = "ecdsa_pri.";

    private String pubKeyTag;
    private String priKeyTag;

    private byte[] pubkey_RAW;
    private byte[] prikey_RAW;

    /**
     * Both tags end in the same millisecond timestamp, which is what pairs them.
     */
    public ECKeyPair() {
        long timestamp = System.currentTimeMillis();
        pubKeyTag = PUBKEY_TAG_PREFIX + timestamp;
        priKeyTag = PRIKEY_TAG_PREFIX + timestamp;
        setNotFound();
    }

    /**
     * Builds a throwaway pair, so the result is the prefix length plus the digit count of the
     * current time.
     */
    public static int getKeyTagLength() {
        ECKeyPair kp = new ECKeyPair();
        return kp.getPriKeyTag().getBytes().length;
    }

    public ECKeyPair(String prikey_tag) {
        this.priKeyTag = prikey_tag;
        this.pubKeyTag = getPubkeyTagFromPrikeyTag(prikey_tag);
        setNotFound();
    }

    /**
     * Requires exactly one dot: "ecdsa_pri.123" gives "ecdsa_pub.123", while a dotless or
     * multi-dot tag gives null, which the constructor then stores as the public tag.
     */
    public static String getPubkeyTagFromPrikeyTag(String priKeyTag){
        String[] parts = priKeyTag.split("\\.");
        if (parts.length!=2){
            return null;
        }
        return PUBKEY_TAG_PREFIX + parts[1];
    }

    private byte[] insertHeadingZero(byte[] raw) {
        if ((raw[0] & 0x80) == 0) {
            return raw;
        }
        byte[] signed = new byte[raw.length + 1];
        System.arraycopy(raw, 0, signed, 1, raw.length);
        for (int i = 0; i < raw.length; i++) {
            raw[i] = 0;
        }
        return signed;
    }

    public String getPriKeyTag() {
        return priKeyTag;
    }

    public byte[] getPrikey_RAW() {
        return prikey_RAW;
    }

    public String getPubKeyTag() {
        return pubKeyTag;
    }

    public byte[] getPubkey_RAW() {
        return pubkey_RAW;
    }

    /**
     * Keeps only the trailing 64 bytes, so a 65-byte point starting with 0x04 yields its X and Y
     * coordinates; input shorter than 64 bytes throws.
     */
    public byte[] getPubkey_RAW64() {
        if (pubkey_RAW.length == 64){
            return pubkey_RAW;
        }

        byte[] raw64 = new byte[64];
        System.arraycopy(pubkey_RAW, pubkey_RAW.length - 64, raw64, 0, 64);
        return raw64;
    }

    public void setNotFound(){
        privatekey_handle = -1;
        publickey_handle = -1;
    }

    public void setPrikey_RAW(byte[] prikey) {
        this.prikey_RAW = prikey;
    }

    public void setPubkey_RAW(byte[] pubkey) {
        this.pubkey_RAW = pubkey;
    }

    public byte[] getPubkey_DER() {
        final int X962_PUB_LEN = 65;
        try {
            // Prepend the BIT STRING unused-bits byte to the X9.62 point
            byte[] pubkeyRaw = new byte[X962_PUB_LEN + 1];
            // Slot 0 stays 0x00 as the unused-bits count and the last 65 bytes of pubkey_RAW
            // follow it, so the raw key must hold at least 65 bytes.
            System.arraycopy(pubkey_RAW, this.pubkey_RAW.length - X962_PUB_LEN, pubkeyRaw, 1, X962_PUB_LEN);

            // Slot 0 is always zero from allocation, so this effectively checks that the point
            // starts with 0x04.
            if (pubkeyRaw[0] == 0x00 && pubkeyRaw[1] == 0x04) {
            } else {
                throw new FidoException("Invalid X9.62 public key format! When created by vSE, it should be 67-bytes");
            }

            // Create asn.1 structure and encode
            Asn1Object pubkeyAsn1Elem = new Asn1Object(0x03, pubkeyRaw);
            byte[] ecKeyRSAOid = new byte[]{0x2a, (byte) 0x86, 0x48, (byte) 0xce, 0x3d, 0x02, 0x01};      // OID 1.2.840.10045.2.1
            byte[] prime256v1Oid = new byte[]{0x2a, (byte) 0x86, 0x48, (byte) 0xce, 0x3d, 0x03, 0x01, 0x07};      // OID 1.2.840.10045.3.1.7

            Asn1Object ecKeyRsaOidAsn1Elem = new Asn1Object(0x6, ecKeyRSAOid);
            Asn1Object prime256v1OidAsn1Elem = new Asn1Object(0x6, prime256v1Oid);
            Asn1Object keyAlgoAsn1Elem = new Asn1Object().addSubObject(ecKeyRsaOidAsn1Elem)
                    .addSubObject(prime256v1OidAsn1Elem);

            // Forms SEQUENCE { SEQUENCE { OID, OID }, BIT STRING }: 21 plus 68 bytes give content
            // 89, so the result is 91 bytes with length byte 0x59.
            Asn1Object keyAsn1Elem = new Asn1Object()
                    .addSubObject(keyAlgoAsn1Elem)
                    .addSubObject(pubkeyAsn1Elem);

            byte[] derEncoding = keyAsn1Elem.toDER();
            return derEncoding;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
