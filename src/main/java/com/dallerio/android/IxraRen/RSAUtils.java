package com.dallerio.android.IxraRen;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption with the server's public key. public_key (Base64 of the X.509 key) stays null
 * until the host sets one; while it is null the callers send their values
 * unencrypted.
 */
public class RSAUtils {

	public static String public_key;

	public static PublicKey loadPublicKey(String publicKeyStr) throws Exception {
		byte[] keyBytes = android.util.Base64.decode(publicKeyStr, android.util.Base64.DEFAULT);
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
	}

	public static byte[] encryptData(byte[] data, PublicKey publicKey) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		return cipher.doFinal(data);
	}
}
