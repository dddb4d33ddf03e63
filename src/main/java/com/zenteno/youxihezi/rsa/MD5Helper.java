/*
 * Computes an MD5 digest of a string as text.
 */
package com.zenteno.youxihezi.rsa;

import java.security.MessageDigest;

public class MD5Helper {

	/**
	 * 返回字符串(UTF-8)的MD5值，小写16进制
	 */
	public static String MD5Encode(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking to 0–255 and zero-padding gives two digits per byte, so the 16 digest
				// bytes make 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
