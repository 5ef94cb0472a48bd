/*
 * Encrypts and decrypts account backup bytes with triple DES in ECB mode and PKCS5 padding. Each
 * call builds a new Cipher from the same key, which joins one field of SDAccountFileUtils and one
 * of SDAccountSaveUtils, so both directions and both account file classes share one key.
 */
package com.ck.sdk.utils.files;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 帐号备份文件的 3DES(ECB) 加解密, 两个帐号文件类共用这一个密钥
 */
public class SDCryptoTools {

	private static final String ALGORITHM = "DESede";
	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

	private static byte[] key() throws Exception {
		String seed = SDAccountFileUtils.cipherKey + SDAccountSaveUtils.sdAccountConstant;
		// 3DES 需要24字节的密钥, 不足补0, 超出截断
		return Arrays.copyOf(seed.getBytes("UTF-8"), 24);
	}

	private static Cipher cipher(int mode) throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance(ALGORITHM);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// A new Cipher per call means no cipher object is shared between threads or calls.
		cipher.init(mode, factory.generateSecret(new DESedeKeySpec(key())));
		return cipher;
	}

	public static byte[] des3EncodeECB(byte[] data) throws Exception {
		return cipher(Cipher.ENCRYPT_MODE).doFinal(data);
	}

	/**
	 * Decrypting needs the key that encrypted the data, so changing either joined field makes
	 * earlier backups unreadable; input that is not a whole number of 8-byte blocks, or has bad
	 * padding, makes doFinal throw to the caller.
	 */
	public static byte[] ees3DecodeECB(byte[] data) throws Exception {
		return cipher(Cipher.DECRYPT_MODE).doFinal(data);
	}
}
