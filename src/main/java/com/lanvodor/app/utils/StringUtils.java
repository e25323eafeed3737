/*
 * Static helpers. readStream drains the stream into memory before decoding, so a multi-byte
 * character split across reads still decodes whole. join is a plain comma join, and the two checks
 * match the whole text against a precompiled pattern.
 */
package com.lanvodor.app.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.regex.Pattern;

public class StringUtils {

	private static final Pattern NUMERIC = Pattern.compile("[0-9]+");
	private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]+");

	/**
	 * Reads the stream to its end and decodes it with the given charset. The stream is not closed.
	 */
	public static String readStream(InputStream in, String charset) throws IOException {
		// Bytes are gathered first and decoded once, at the end.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		// read returns -1 only at the end of the stream; each pass copies just the len bytes that
		// were read.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		// An unknown charset name throws UnsupportedEncodingException, which is an IOException.
		return new String(out.toByteArray(), charset);
	}

	/**
	 * Decodes with the platform default charset.
	 */
	public static String readStream(InputStream in) throws IOException {
		return readStream(in, Charset.defaultCharset().name());
	}

	/**
	 * Joins the parts with commas.
	 */
	public static String join(String[] parts) {
		// Unlike CommaJoiner, nothing is skipped: {"a", null, "", "b"} gives "a,null,,b", an empty
		// array gives "", and a null array throws NullPointerException.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(parts[i]);
		}
		return sb.toString();
	}

	/**
	 * True when the text is one or more digits 0-9.
	 */
	public static boolean isNumeric(String text) {
		// matches() needs the whole text: "123" is true, while "", "12a", "-1" and "1.5" are
		// false.
		return text != null && NUMERIC.matcher(text).matches();
	}

	/**
	 * True when the text is one or more Chinese characters.
	 */
	public static boolean isChineseString(String text) {
		// Again a whole-text match, so "中文" is true but "中文a" and "" are false.
		return text != null && CHINESE.matcher(text).matches();
	}
}
