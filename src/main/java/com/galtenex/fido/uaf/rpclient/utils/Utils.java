/*
 * Builds FIDO facet IDs for Android apps: the prefix android:apk-key-hash: followed by a Base64
 * SHA-1 digest of the app's first signing certificate. One method takes a PackageInfo already in
 * hand, and the other looks up the package by name. The two use different Base64 encoders, so they
 * can give different strings for the same certificate. Both return null on the failures they
 * catch.
 */
package com.galtenex.fido.uaf.rpclient.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.galtenex.fido.uaf.utils.codec.binary.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * 工具类
 * 
 */
public class Utils {
	/**
	 * 获取facetID
	 * 
	 * @param info
	 *            应用的包信息
	 * @return facetID，失败时为null
	 */
	public static String getFacetID(PackageInfo info) {
		// The info must have been fetched with signature data; otherwise signatures is null and
		// the catch returns null.
		try {
			// Only the first signature is hashed, even when an app has more than one.
			ByteArrayInputStream bais = new ByteArrayInputStream(
					info.signatures[0].toByteArray());
			CertificateFactory cf = CertificateFactory.getInstance("X509");
			Certificate c = cf.generateCertificate(bais);
			return "android:apk-key-hash:"
					+ Base64.encodeBase64URLSafeString(MessageDigest
							.getInstance("SHA1").digest(c.getEncoded()));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getFacetIDAndroid(Context context, String packageName) {
		try {
			
			// GET_SIGNATURES makes the package manager include signatures; an unknown package name
			// throws NameNotFoundException, which leads to null.
			PackageInfo info = context.getPackageManager().getPackageInfo(
					packageName, PackageManager.GET_SIGNATURES); // 获取包的签名信息
			byte[] cert = info.signatures[0].toByteArray();
			InputStream input = new ByteArrayInputStream(cert);
			CertificateFactory cf = CertificateFactory.getInstance("X509");
			X509Certificate c = (X509Certificate) cf
					.generateCertificate(input);
			String dd = null;

			// The digest covers the whole encoded certificate, not just its public key.
			byte[] publicKey = MessageDigest.getInstance("SHA1").digest(
					(c.getEncoded()));
			// Standard Base64 without padding or line breaks: a 20-byte SHA-1 digest gives 27
			// characters.
			dd = android.util.Base64.encodeToString(publicKey, android.util.Base64.NO_PADDING
					| android.util.Base64.NO_WRAP);
			return "android:apk-key-hash:" + dd;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (CertificateEncodingException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return null;
	}
}
