package com.melvaza.qqmu.qq;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;

public class MD5 {

	// 登陆密码：大写hex(MD5(大写hex(MD5(MD5(密码) + uin的8个字节)) + 大写验证码))
	public static String encodePass(String pwd, String checkCode, String uincode) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.writeBytes(md5(pwd.getBytes()));
		// uincode 形如 \x00\x00\x00\x00\x00\x01\xe2\x40
		for (String h : uincode.split("\\\\x")) {
			if (h.length() > 0) {
				b.write(Integer.parseInt(h, 16));
			}
		}
		String hash = hex(md5(b.toByteArray())).toUpperCase();
		return hex(md5((hash + checkCode.toUpperCase()).getBytes())).toUpperCase();
	}

	// 牧场请求的pastureKey
	public static String getPastureKey(long time) {
		String key = "sdoit78sdopig7w34057";
		// Drops the first time % 10 characters of key: 1700000003 drops three. A negative time
		// gives a negative index and throws.
		return hex(md5((time + key.substring((int) (time % 10))).getBytes()));
	}

	private static byte[] md5(byte[] in) {
		try {
			return MessageDigest.getInstance("MD5").digest(in);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Lowercase; callers upper-case it where the login scheme needs that.
	 */
	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte x : bytes) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}
}
