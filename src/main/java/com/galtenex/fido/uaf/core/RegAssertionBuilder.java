/*
 * Builds a UAF registration assertion as nested TLV elements, each written as a 2-byte
 * little-endian tag, a 2-byte little-endian length, then the value. getAssertions is the entry
 * point. It calls getRegAssertion, which builds the signed key registration data in getSignedData
 * and then signs those bytes via getAttestationBasicSurrogate and getSignature. The static METHOD
 * selects both the public key format and the signing path (RSA PSS with the opObj key pair, or
 * KeyUtil). Static helpers convert ECDSA signatures between DER, BigInteger pairs and 64-byte raw
 * r||s, and verify them on secp256r1.
 */
package com.galtenex.fido.uaf.core;

import com.galtenex.fido.uaf.core.msg.RegistrationResponse;
import com.galtenex.fido.uaf.core.tlv.AlgAndEncodingEnum;
import com.galtenex.fido.uaf.core.tlv.Tags;
import com.galtenex.fido.uaf.core.tlv.TagsEnum;
import com.galtenex.fido.uaf.core.tlv.TlvAssertionParser;
import com.galtenex.fido.uaf.rpclient.bo.OpObject;
import com.galtenex.fido.uaf.rpclient.ui.LocalSharedPreference;
import com.galtenex.fido.uaf.safetrust.crypto.KeyCodec;
import com.galtenex.fido.uaf.safetrust.crypto.RSA;
import com.galtenex.fido.uaf.safetrust.crypto.SHA;
import com.galtenex.fido.uaf.utils.codec.binary.Base64;
import com.galtenex.fido.uaf.utils.codec.binary.Hex;
import com.galtenex.fido.uaf.utils.keystore.KeyUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.logging.Logger;

import org.spongycastle.asn1.ASN1InputStream;
import org.spongycastle.asn1.ASN1Integer;
import org.spongycastle.asn1.DERInteger;
import org.spongycastle.asn1.DERSequence;
import org.spongycastle.asn1.DLSequence;
import org.spongycastle.asn1.sec.SECNamedCurves;
import org.spongycastle.asn1.x9.X9ECParameters;
import org.spongycastle.crypto.params.ECDomainParameters;
import org.spongycastle.crypto.params.ECPublicKeyParameters;
import org.spongycastle.crypto.signers.ECDSASigner;
import org.spongycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.math.ec.ECPoint;

@SuppressWarnings("deprecation")
public class RegAssertionBuilder {

	public static final String AAID = "0052#0002";
	private Logger logger = Logger.getLogger(RegAssertionBuilder.class.getName());
	private byte[] publicKeyID;
	public static final int PASS = 0;
	public static final int SECP = 1;
	/**
	 * Public, static and mutable, so it is shared by every instance. It is read in both
	 * getPubKeyId and getSignature, and changing it during a build would pair a public key in one
	 * format with a signature from the other path.
	 */
	public static int METHOD =  SECP;
	private String keyId = null;
	private TlvAssertionParser parser = new TlvAssertionParser();
	private OpObject opObj = null;
	private KeyPair keyPair2 = null;
	static {
		Security.addProvider(new BouncyCastleProvider());
	}

	public RegAssertionBuilder(String keyId, OpObject opObj) {
		
	        this.opObj = opObj;
		this.keyId = keyId;
	}

	/**
	 * BigInteger.toByteArray is big-endian two's complement and adds a leading zero byte when the
	 * top bit is set. For example, 255 gives {0x00, 0xFF}, which becomes {0xFF}. Zero gives {0},
	 * which becomes an empty array.
	 */
	public static byte[] asUnsignedByteArray(BigInteger value) {
		byte[] bytes = value.toByteArray();
		if (bytes[0] == 0) {
			byte[] tmp = new byte[bytes.length - 1];
			System.arraycopy(bytes, 1, tmp, 0, tmp.length);
			return tmp;
		}
		return bytes;
	}

	/**
	 * Expects a DER SEQUENCE of two INTEGERs (r, s). Any other structure fails with
	 * ClassCastException. getPositiveValue reads each magnitude as unsigned.
	 */
	public static BigInteger[] decodeToBigIntegerArray(byte[] sigBytes) throws IOException {
		ASN1InputStream asn1InputStream = new ASN1InputStream(sigBytes);
		DLSequence seq = (DLSequence)asn1InputStream.readObject();
		ASN1Integer r = (ASN1Integer)seq.getObjectAt(0);
		ASN1Integer s = (ASN1Integer)seq.getObjectAt(1);
		asn1InputStream.close();
		return new BigInteger[]{
				r.getPositiveValue(),
				s.getPositiveValue()
		};
	}

		private byte[] getAAID() throws IOException {

		ByteArrayOutputStream b = new ByteArrayOutputStream();

		b.write(AAID.getBytes());
		return b.toByteArray();
	}

	/**
	 * Returns the content of a TAG_SIGNATURE element over krd. The caller wraps these bytes in
	 * TAG_ATTESTATION_BASIC_SURROGATE.
	 */
	private byte[] getAttestationBasicSurrogate(byte[] krd) throws Exception {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(encodeInt(TagsEnum.TAG_SIGNATURE.id));

		byte[] tag_signature = getSignature(krd,
				AlgAndEncodingEnum.UAF_ALG_KEY_ECC_X962_RAW.id);
		baos.write(encodeInt(tag_signature.length));
		baos.write(tag_signature);
		return baos.toByteArray();
	}

	/**
	 * Four 2-byte values 0, 1, 0, 1, giving 8 bytes: {0,0,1,0,0,0,1,0}.
	 */
	private byte[] getCounters() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		baos.write(encodeInt(0));

		baos.write(encodeInt(1));

		baos.write(encodeInt(0));

		baos.write(encodeInt(1));
		return baos.toByteArray();
	}

	/**
	 * Hashes the Base64url fcParams string itself (not its decoded JSON) to a 32-byte SHA-256
	 * value. regResp.fcParams must already be set.
	 */
	private byte[] getFC(RegistrationResponse regResp)
			throws NoSuchAlgorithmException {
		return SHA.sha(regResp.fcParams.getBytes(), "SHA-256");

	}

	private byte[] getKeyId() throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(keyId.getBytes());
		return b.toByteArray();
	}

	/**
	 * PASS returns the stored encoded public key unchanged. SECP decodes it and returns KeyCodec's
	 * raw form. Any other METHOD value returns null, which then fails at pubKeyID.length in
	 * getSignedData.
	 */
	private byte[] getPubKeyId() throws InvalidKeySpecException,
			NoSuchAlgorithmException, NoSuchProviderException, IOException, KeyStoreException, CertificateException, InvalidAlgorithmParameterException {
		if(METHOD==RegAssertionBuilder.PASS){
		byte pub[] = getKeyStorePublicKey();
		logger.info("PublicKey="+Base64.encodeBase64URLSafeString(pub));
		return pub;
		}else if(METHOD==RegAssertionBuilder.SECP){
		byte[] publickey=getKeyStorePublicKey();
		
		return KeyCodec.getKeyAsRawBytes((BCECPublicKey) KeyCodec.getPubKey(publickey));
		}else return null;
	}

	/**
	 * Left-pads r and s to 32 bytes each and concatenates them into 64 bytes. For example, an r
	 * with 31 significant bytes gets one zero byte in front. A value longer than 32 bytes makes
	 * the padding size negative, which throws NegativeArraySizeException. transformRawSignature
	 * performs the reverse split.
	 */
	public static byte[] getRS(BigInteger R[]) {
		ByteArrayOutputStream out = new ByteArrayOutputStream(64);
		try {
			out.write(new byte[32 - asUnsignedByteArray(R[0]).length]);
			out.write(asUnsignedByteArray(R[0]));
			out.write(new byte[32 - asUnsignedByteArray(R[1]).length]);
			out.write(asUnsignedByteArray(R[1]));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}

	private byte[] getRegAssertion(RegistrationResponse regResp)
			throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		baos.write(encodeInt(TagsEnum.TAG_UAFV1_KRD.id));
		byte[] signedData = getSignedData(regResp);
		baos.write(encodeInt(signedData.length));
		baos.write(signedData);
		// The KRD snapshot is taken before the surrogate element is appended. The signature
		// therefore covers the whole TAG_UAFV1_KRD element, including its tag and length, and
		// nothing after it.
		byte[] krd = baos.toByteArray();

		baos.write(encodeInt(TagsEnum.TAG_ATTESTATION_BASIC_SURROGATE.id));
		byte[] tag_att_basic_surrogate = getAttestationBasicSurrogate(krd);
		baos.write(encodeInt(tag_att_basic_surrogate.length));
		baos.write(tag_att_basic_surrogate);

		return baos.toByteArray();
	}

	/**
	 * Both branches sign the SHA-256 digest of dataForSigning rather than the raw bytes.
	 */
	private byte[] getSignature(byte[] dataForSigning,
			int uaf_alg_key_ecc_x962_raw) throws Exception {

		if(METHOD==RegAssertionBuilder.PASS){
			PublicKey pub=opObj.getKeyPair().getPublic();
			PrivateKey priv=opObj.getKeyPair().getPrivate();
			byte[] sig=RSA.signRAWPSS(priv, SHA.sha(dataForSigning, "SHA-256"));
			PublicKey pub1=opObj.getKeyPair().getPublic();
			
			RSAPublicKey publicKey=(RSAPublicKey)opObj.getKeyPair().getPublic();
			byte[] mod = publicKey.getModulus().toByteArray();
			byte[] pub_exp = publicKey.getPublicExponent().toByteArray();
			// 256-byte modulus (sign byte dropped) followed by the public exponent
			byte pubuifpublic[]=new byte[259];
			System.arraycopy(mod, 1, pubuifpublic, 0, 256);
			System.arraycopy(pub_exp, 0, pubuifpublic, 256, pub_exp.length);
			

			StringBuffer sb=new StringBuffer();
			sb.append("String dataForSigning_Hex=\""+ Hex.encodeHexString(dataForSigning)+"\";\n");
			sb.append("String signedData=\""+Base64.encodeBase64URLSafeString(dataForSigning)+"\";\n");  
			sb.append("String publicKey=\""+Base64.encodeBase64URLSafeString(pub.getEncoded())+"\";\n");
			sb.append("String publicKey1=\""+Base64.encodeBase64URLSafeString(pubuifpublic)+"\";\n");
			sb.append("String sig=\""+Base64.encodeBase64URLSafeString(sig)+"\";\n");
			sb.append("String sig_hex=\""+Hex.encodeHexString(sig)+"\";\n");
			sb.append("String sha=\""+Base64.encodeBase64URLSafeString(SHA.sha(dataForSigning, "SHA-256"))+"\";");
			System.out.println(sb.toString());
			// The PSS signature is checked right away against the same key pair, and a mismatch
			// aborts the whole registration with a RuntimeException.
			if(!RSA.verifyRAWPSS(pub1, SHA.sha(dataForSigning,"SHA-256"),sig )){
				
				throw new RuntimeException("Signatire match fail");
			}
				

			return sig;
		}
		logger.info(" : dataForSigning : "+Base64.encodeBase64URLSafeString(dataForSigning));
		// On the SECP path the signature is whatever KeyUtil.mSignAndFromatToRS returns for the
		// digest, computed with the opObj keys.
		byte[] sign = new KeyUtil(opObj).mSignAndFromatToRS(SHA.sha(dataForSigning, "SHA-256"));
		System.out.println("PublicKey:"+Arrays.toString(getKeyStorePublicKey()));
		System.out.println("data:"+Arrays.toString(dataForSigning));
		System.out.println("SHA:"+Arrays.toString(SHA.sha(dataForSigning, "SHA-256")));
		return sign;
	}

	/**
	 * Writes elements in this fixed order: AAID, assertion info, final challenge, key id,
	 * counters, public key. Each element is tag, 2-byte length, value.
	 */
	private byte[] getSignedData(RegistrationResponse regResp)
			throws IOException, InvalidKeySpecException,
			NoSuchAlgorithmException, NoSuchProviderException, KeyStoreException, CertificateException, InvalidAlgorithmParameterException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		baos.write(encodeInt(TagsEnum.TAG_AAID.id));
		byte aaid[] = getAAID();
		baos.write(encodeInt(aaid.length));
		baos.write(aaid);

		baos.write(encodeInt(TagsEnum.TAG_ASSERTION_INFO.id));

		// The length 7 must match the byte count of the array written next.
		baos.write(encodeInt(7));
		baos.write(new byte[] { 1, 0, 1, 1, 0, 0, 1 });

		baos.write(encodeInt(TagsEnum.TAG_FINAL_CHALLENGE.id));
		byte[] fc = getFC(regResp);
		baos.write(encodeInt(fc.length));
		baos.write(fc);

		baos.write(encodeInt(TagsEnum.TAG_KEYID.id));
		byte keyId[] = getKeyId();
		baos.write(encodeInt(keyId.length));
		baos.write(keyId);

		baos.write(encodeInt(TagsEnum.TAG_COUNTERS.id));
		byte[] counters = getCounters();
		baos.write(encodeInt(counters.length));
		baos.write(counters);

		baos.write(encodeInt(TagsEnum.TAG_PUB_KEY.id));
		byte[] pubKeyID = getPubKeyId();
		baos.write(encodeInt(pubKeyID.length));
		baos.write(pubKeyID);
		return baos.toByteArray();
	}

	/**
	 * ECDSASigner takes dataForSigning as an already computed hash and does not hash it again. The
	 * public key must be an encoded curve point that decodePoint accepts. A malformed DER
	 * signature surfaces as a RuntimeException that wraps the IOException.
	 */
	public static boolean verify(byte[] pubUAIFKeyGetEncoded, byte[] dataForSigning,
			byte[] signature) {
		ECDSASigner signer = new ECDSASigner();
		final X9ECParameters params = SECNamedCurves.getByName("secp256r1");
		
		ECDomainParameters ecParams = 
				new ECDomainParameters(params.getCurve(), params.getG(), params.getN(), params.getH());
		
		ECPublicKeyParameters publicKey = 
				new ECPublicKeyParameters(ecParams.getCurve().decodePoint(pubUAIFKeyGetEncoded), ecParams);

		signer.init(false, publicKey);
		
		// signature is a DER sequence of (r, s)
		try {
			ASN1InputStream asn1InputStream = new ASN1InputStream(signature);
			DLSequence seq = (DLSequence)asn1InputStream.readObject();
			ASN1Integer r = (ASN1Integer)seq.getObjectAt(0);
			ASN1Integer s = (ASN1Integer)seq.getObjectAt(1);
			asn1InputStream.close();
			return signer.verifySignature(dataForSigning, r.getValue(), s.getValue());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Little-endian 2-byte encoding that keeps only the low 16 bits. For example, 300 (0x012C)
	 * becomes {0x2C, 0x01}, and 65536 becomes {0, 0}.
	 */
	private byte[] encodeInt(int aaidLen) {
		return new byte[] { (byte) (aaidLen & 0xff),
				(byte) (((aaidLen) & 0xff00) >> 8) };
	}

	/**
	 * Wraps the registration assertion in an outer TAG_UAFV1_REG_ASSERTION element and returns it
	 * Base64url-encoded.
	 */
	public String getAssertions(RegistrationResponse regResp) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		baos.write(encodeInt(TagsEnum.TAG_UAFV1_REG_ASSERTION.id));
		byte[] regAssertion = getRegAssertion(regResp);
		baos.write(encodeInt(regAssertion.length));
		baos.write(regAssertion);
		byte[] assertions = baos.toByteArray();
		String assertion = Base64.encodeBase64URLSafeString(assertions);
		logger.info(" : assertion : "+assertion);
		// Parses the just-built assertion back to read AAID and keyID, which are stored in
		// LocalSharedPreference for later use.
		Tags r = parser.parse(assertion);
		
		String AAID = new String((r.getTags().get(TagsEnum.TAG_AAID.id)).value);
		String KeyID = new String((r.getTags().get(TagsEnum.TAG_KEYID.id)).value);
		byte[] publickey = (r.getTags().get(TagsEnum.TAG_PUB_KEY.id)).value;
		byte[] Signature = (r.getTags().get(TagsEnum.TAG_SIGNATURE.id)).value;
		byte[] TAG_ASSERTION_INFO = (r.getTags().get(TagsEnum.TAG_ASSERTION_INFO.id)).value;
		
		
		LocalSharedPreference.setSettingsParam("AAID", AAID);
		LocalSharedPreference.setSettingsParam("keyID", KeyID);
		
		
		logger.info(" : AAID : "+AAID);
		logger.info(" : KeyID : "+KeyID);
		printByte(TAG_ASSERTION_INFO, ": TAG_ASSERTION_INFO : ");
		printByte(publickey, ": TAG_PUB_KEY : ");
		printByte(Signature, ": TAG_SIGNATURE : ");

		return assertion;
	}

	/**
	 * The first call caches the Base64url public key from opObj under "publicKey". Later calls
	 * return the cached bytes even if the opObj key pair has changed since.
	 */
	public byte[] getKeyStorePublicKey()throws KeyStoreException {
			String publicKey=opObj.getmLocalSharedPreference().getData("publicKey");
			if(publicKey==null || "".equals(publicKey)){		
				publicKey=Base64.encodeBase64URLSafeString(opObj.getKeyPair().getPublic().getEncoded());
				opObj.getmLocalSharedPreference().storeData("publicKey", publicKey);
			}
			return Base64.decodeBase64(publicKey);
	}

	/**
	 * Boxes each byte so that Arrays.deepToString logs signed decimal values such as -1 rather
	 * than an array reference.
	 */
	public void printByte(byte byteArray[], String str) {
		Byte byteObjectArray[] = new Byte[byteArray.length];
		for (int i = 0; i < byteArray.length; i++)
			byteObjectArray[i] = Byte.valueOf(byteArray[i]);

		logger.info(str+ " " + Arrays.deepToString(byteObjectArray));
	}

	/**
	 * Expects 64 raw bytes, r then s, and reads each half as a positive big-endian number. An
	 * input shorter than 64 bytes is zero-filled at the end of its s part. An input shorter than
	 * 32 bytes throws, because the copy for s then starts past the end of the array.
	 */
	public static BigInteger[] transformRawSignature(byte[] rawSig) throws IOException {

		// split into multiple parts (r, s)
		byte[] rRaw = Arrays.copyOfRange(rawSig, 0, 32);
		byte[] sRaw = Arrays.copyOfRange(rawSig, 32, 64);

		// build objects from signature parts
		BigInteger r = new BigInteger(1,rRaw);
		BigInteger s = new BigInteger(1,sRaw);

		return new BigInteger[] {r,s};
	}
	
	/**
	 * Takes r and s as BigIntegers, for example from transformRawSignature or
	 * decodeToBigIntegerArray. Like the DER overload, it treats dataForSigning as the hash.
	 */
	public static  boolean verify(byte[] pubUAIFKeyGetEncoded, byte[] dataForSigning,
			BigInteger[] signature) throws Exception {
		ECDSASigner signer = new ECDSASigner();
		final X9ECParameters params = SECNamedCurves.getByName("secp256r1");
		
		ECDomainParameters ecParams = 
				new ECDomainParameters(params.getCurve(), params.getG(), params.getN(), params.getH());
		
		
    	ECPoint point = ecParams.getCurve().decodePoint(pubUAIFKeyGetEncoded);

		ECPublicKeyParameters publicKey = 
				new ECPublicKeyParameters(point, ecParams);

		signer.init(false, publicKey);
		
		return signer.verifySignature(dataForSigning, signature[0].abs(),signature[1].abs());
		
	}
}
