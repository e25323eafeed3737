/*
 * Produces lowercase hex digests: MD5 of a string, of a byte array or of a whole file, and SHA-1
 * of a string. The file variant reads all bytes into memory and hands them to the byte-array MD5,
 * while SHA-1 output goes through its own encoder, toHex. Failure handling differs per method: the
 * string MD5 returns an empty string, the byte MD5 throws RuntimeException, the file MD5 lets I/O
 * exceptions propagate, and SHA-1 logs and returns null.
 */
package com.letv.ads.d;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {
	private static final String SHA1_ALGORITHM = "SHA-1";
	
	private static final String ISO_CHARSET = "iso-8859-1";

	public static String md5Hex(String string) {
		String md5 = "";
		// Null or empty input returns the empty string without hashing.
		if (TextUtils.isEmpty(string)) {
			return md5;
		}
		try {
			MessageDigest messagedigest = MessageDigest.getInstance("MD5");
			messagedigest.reset();
			// Encodes with the platform default charset, unlike sha1Hex, which fixes ISO-8859-1.
			messagedigest.update(string.getBytes());
			byte digestBuff[] = messagedigest.digest();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < digestBuff.length; i++) {
				// A byte below 0x10 yields one hex digit, so a leading zero keeps every byte at
				// two characters; for example 0x0A becomes "0a".
				if (Integer.toHexString(0xFF & digestBuff[i]).length() == 1) {
					sb.append("0").append(
							Integer.toHexString(0xFF & digestBuff[i]));
				} else {
					sb.append(Integer.toHexString(0xFF & digestBuff[i]));
				}
			}

			md5 = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return md5;
	}

	public static String md5Hex(byte[] data) {
		try {
			MessageDigest messagedigest = MessageDigest.getInstance("MD5");
			messagedigest.reset();
			messagedigest.update(data);
			byte digestBuff[] = messagedigest.digest();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < digestBuff.length; i++) {
				if (Integer.toHexString(0xFF & digestBuff[i]).length() == 1) {
					sb.append("0").append(
							Integer.toHexString(0xFF & digestBuff[i]));
				} else {
					sb.append(Integer.toHexString(0xFF & digestBuff[i]));
				}
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			throw new RuntimeException("MD5Helper failed");
		}
	}
	
	public static String md5HexOfFile(File file) throws Exception {
		// If opening fails the exception propagates; once the stream is open, the finally block
		// closes it even when a read throws.
		FileInputStream in = new FileInputStream(file);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		try {
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		byte[] content = out.toByteArray();
		return md5Hex(content);
	}

	public static String sha1Hex(String signText) {
		String sha1 = null;
		try {
			MessageDigest md = MessageDigest.getInstance(SHA1_ALGORITHM);
			// The byte count is signText.length(), which matches the encoded length because
			// ISO-8859-1 writes one byte per char; a null signText throws inside the try and ends
			// in a null result.
			md.update(signText.getBytes(ISO_CHARSET), 0, signText.length());
			sha1 = toHex(md.digest());
		} catch (Exception ex) {
			Log.e("Android:SHA1",
					(new StringBuilder()).append("ODIN Error generating generating SHA-1: ").append(ex).toString());
		}
		return sha1;
	}

	/**
	 * Emits two lowercase hex characters per byte, high nibble first.
	 */
	private static String toHex(byte[] buf) {
		StringBuffer strBuf = new StringBuffer();
		for (int i = 0; i < buf.length; i++) {
			// Masking after the unsigned shift drops sign-extended bits: for byte 0xA3 the first
			// pass writes 'a' (10 - 10 + 97), then j becomes the low nibble 3 and the second pass
			// writes '3' (3 + 48).
			int j = buf[i] >>> 4 & 0xf;
			for (int k = 0; k < 2; k++) {
				if (j >= 0 && j <= 9) {
					strBuf.append((char) (j + 48));
				} else {
					strBuf.append((char) ((j - 10) + 97));
				}
				j = buf[i] & 0xf;
			}
		}
		return strBuf.toString();
	}
}
