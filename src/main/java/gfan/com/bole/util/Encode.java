package gfan.com.bole.util;

import android.util.Base64;

import java.security.MessageDigest;

public class Encode {

	/** 32-character lowercase hex MD5 of the UTF-8 bytes. */
	public static String MD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				sb.append(String.format("%02x", digest[i] & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/** Base64 (standard alphabet, no line wrap) as ASCII bytes. */
	public static byte[] encode(byte[] data) {
		return Base64.encode(data, Base64.NO_WRAP);
	}
}
