/*
 * Converts an ECDSA signature between a two-element array {r, s}, a DER SEQUENCE of two INTEGERs,
 * and the 64-byte raw concatenation.
 */
package com.galtenex.fido.uaf.safetrust.crypto;

import java.io.IOException;
import java.math.BigInteger;

import org.spongycastle.asn1.ASN1EncodableVector;
import org.spongycastle.asn1.ASN1Integer;
import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.DERSequence;
import org.spongycastle.util.BigIntegers;

/**
 * An ECDSA signature (r, s) as DER and as UAF's raw form: r then s, 32 bytes each.
 */
public class Asn1 {

	public static byte[] getEncoded(BigInteger[] sig) throws IOException {
		ASN1EncodableVector v = new ASN1EncodableVector();
		// Index 0 is r and index 1 is s, the same order decodeToBigIntegerArray returns.
		v.add(new ASN1Integer(sig[0]));
		v.add(new ASN1Integer(sig[1]));
		return new DERSequence(v).getEncoded();
	}

	public static BigInteger[] decodeToBigIntegerArray(byte[] der) {
		ASN1Sequence seq = ASN1Sequence.getInstance(der);
		// getPositiveValue reads each integer's bytes as unsigned.
		return new BigInteger[] { ASN1Integer.getInstance(seq.getObjectAt(0)).getPositiveValue(),
				ASN1Integer.getInstance(seq.getObjectAt(1)).getPositiveValue() };
	}

	public static byte[] toRawSignatureBytes(BigInteger[] sig) {
		byte[] raw = new byte[64];
		// asUnsignedByteArray left-pads to 32 bytes, so a shorter r keeps its place; a value
		// needing more than 32 bytes makes it throw.
		System.arraycopy(BigIntegers.asUnsignedByteArray(32, sig[0]), 0, raw, 0, 32);
		System.arraycopy(BigIntegers.asUnsignedByteArray(32, sig[1]), 0, raw, 32, 32);
		return raw;
	}
}
