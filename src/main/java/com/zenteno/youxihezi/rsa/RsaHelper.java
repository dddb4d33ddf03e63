/*
 * Encrypts text under an RSA public key that arrives as a string.
 */
package com.zenteno.youxihezi.rsa;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaHelper {

	/**
	 * 用服务器下发的公钥(Base64 的 X.509 编码)加密，返回 Base64 密文；失败返回 ""
	 */
	public static String encryptDataFromStr(String data, String publicKey) {
		try {
			byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// PKCS#1 v1.5 padding uses 11 bytes of each block, so a 1024-bit key fits at most 128
			// - 11 = 117 bytes of UTF-8; longer data throws here, and the method then returns the
			// empty string.
			byte[] result = cipher.doFinal(data.getBytes("UTF-8"));
			return Base64.encodeToString(result, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
