package com.autonavi.common.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with a text key; cipher text travels as Base64. Used to keep the wallet's
 * user id in preferences.
 */
public class DES {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final Cipher encryptCipher;
	private final Cipher decryptCipher;

	private DES(String key) throws Exception {
		javax.crypto.SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(UTF8)));
		encryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey);
		decryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		decryptCipher.init(Cipher.DECRYPT_MODE, secretKey);
	}

	/** The key needs at least 8 bytes; only the first 8 are used. */
	public static DES getInstance(String key) throws Exception {
		return new DES(key);
	}

	public String encrypt(String text) throws Exception {
		return Base64.encodeToString(encryptCipher.doFinal(text.getBytes(UTF8)), Base64.NO_WRAP);
	}

	public String decrypt(String text) throws Exception {
		return new String(decryptCipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), UTF8);
	}
}
