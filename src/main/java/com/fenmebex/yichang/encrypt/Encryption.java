/*
 * Encrypts strings with AES in CBC mode with PKCS5 padding and returns Base64 text, decrypts such
 * Base64 input back to a string, and hashes strings to lowercase hex MD5. encrypt and decrypt
 * build the same key spec from KEY and the same IV, so only text produced with these two fields
 * decrypts correctly. On failure the cipher methods print the stack trace and return null.
 */
package com.fenmebex.yichang.encrypt;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Encryption {

	/**
	 * Its bytes become the AES key in both directions; AES accepts only 16, 24 or 32 key bytes, so
	 * for any other length cipher.init throws and both methods return null.
	 */
	private static String KEY = "PLACEHOLDER_KEY!";

	/**
	 * Fixed 16-byte initialization vector, matching the AES block size that CBC needs; decryption
	 * succeeds only with the same vector used to encrypt.
	 */
	private static byte[] IV = { 0x13, 0x33, 0x5D, 0x7F, 0x52, 0x29, 0x2C, 0x15,

	0x3B, 0x51, 0x55, 0x23, 0x4F, 0x19, 0x36, 0x3D };

	/**
	 * 加密
	 */
	public static String encrypt(String src) {
		try {
			String encoding = "utf-8";
			SecretKeySpec skeySpec = new SecretKeySpec(KEY.getBytes(),
					"AES");
			byte[] encrypted = src.getBytes(encoding);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			IvParameterSpec iv = new IvParameterSpec(IV);//使用CBC模式，需要一个向量iv
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
			byte[] encryptedBytes = cipher.doFinal(encrypted);
			String base64String = new String(Base64.encode(encryptedBytes));
			return base64String;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解密
	 */
	public static String decrypt(byte[] sSrc) {
		try {
			// The input is Base64 text as bytes, so it is decoded back to raw ciphertext first,
			// reversing the last step of encrypt.
			byte[] encrypted = Base64.decode(sSrc);

			SecretKeySpec skeySpec = new SecretKeySpec(KEY.getBytes(), "AES");
			Cipher cipher;

			cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

			IvParameterSpec iv = new IvParameterSpec(IV);

			cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

			byte[] original = cipher.doFinal(encrypted);

			String originalString = new String(original);

			return originalString;

		} catch (Exception e) {

			e.printStackTrace();

		}

		return null;

	}

	// MD5

	public static String md5(String string) {
		if (TextUtils.isEmpty(string)) {
			return "";
		}
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
			byte[] bytes = md5.digest(string.getBytes());
			String result = "";
			for (byte b : bytes) {
				// Masking with 0xff turns a negative byte such as -1 into 255 ("ff"), and single
				// digits are padded, so 0x0a becomes "0a" and every byte adds two characters.
				String temp = Integer.toHexString(b & 0xff);
				if (temp.length() == 1) {
					temp = "0" + temp;
				}
				result += temp;
			}
			return result;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}
}
