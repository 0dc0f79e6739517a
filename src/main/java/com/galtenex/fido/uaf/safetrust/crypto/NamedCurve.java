package com.galtenex.fido.uaf.safetrust.crypto;

import com.galtenex.fido.uaf.rpclient.bo.OpObject;
import com.galtenex.fido.uaf.rpclient.ui.LocalSharedPreference;
import com.galtenex.fido.uaf.rpclient.utils.KHAccessToken;
import com.galtenex.fido.uaf.rpclient.utils.RawKeyHandle;

import java.math.BigInteger;
import java.security.PrivateKey;

import org.spongycastle.asn1.sec.SECNamedCurves;
import org.spongycastle.asn1.x9.X9ECParameters;
import org.spongycastle.crypto.digests.SHA256Digest;
import org.spongycastle.crypto.params.ECDomainParameters;
import org.spongycastle.crypto.params.ECPrivateKeyParameters;
import org.spongycastle.crypto.params.ECPublicKeyParameters;
import org.spongycastle.crypto.signers.ECDSASigner;
import org.spongycastle.crypto.signers.HMacDSAKCalculator;
import org.spongycastle.jce.interfaces.ECPrivateKey;

/**
 * Checks on the registered secp256r1 key of the UAF authenticator.
 */
public class NamedCurve {

	private static final X9ECParameters SECP256R1 = SECNamedCurves.getByName("secp256r1");
	private static final ECDomainParameters DOMAIN = new ECDomainParameters(SECP256R1.getCurve(),
			SECP256R1.getG(), SECP256R1.getN(), SECP256R1.getH());

	/** ECDSA over the given hash, which is signed as it is: the signature's r and s. */
	public static BigInteger[] signAndFromatToRS(PrivateKey privateKey, byte[] hash) {
		ECDSASigner signer = new ECDSASigner(new HMacDSAKCalculator(new SHA256Digest()));
		signer.init(true, new ECPrivateKeyParameters(((ECPrivateKey) privateKey).getD(), DOMAIN));
		return signer.generateSignature(hash);
	}

	/** Checks r and s over the hash against the raw (X9.62 uncompressed) public key. */
	public static boolean verify(byte[] rawPublicKey, byte[] hash, BigInteger[] sig) {
		ECDSASigner signer = new ECDSASigner();
		signer.init(false, new ECPublicKeyParameters(DOMAIN.getCurve().decodePoint(rawPublicKey), DOMAIN));
		return signer.verifySignature(hash, sig[0], sig[1]);
	}

	/**
	 * True when the stored key handle carries the key handle access token of this app and the
	 * registered appID, so the registration still belongs here.
	 */
	public static boolean checkHKAccessToken(OpObject opObj) {
		String keyHandle = LocalSharedPreference.getSettingsParam(LocalSharedPreference.KEY_HANDLER);
		String appID = LocalSharedPreference.getSettingsParam(LocalSharedPreference.APP_ID);
		if (keyHandle == null || appID == null) {
			return false;
		}
		byte[] token = new KHAccessToken(opObj.context).genToken(appID);
		return new RawKeyHandle().unwrapKeyHandler(opObj.context, keyHandle, token, opObj) != null;
	}
}
