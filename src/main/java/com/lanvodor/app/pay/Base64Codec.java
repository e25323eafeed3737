/*
 * Converts between byte arrays and standard Base64 text using the A-Z, a-z, 0-9, +, / alphabet
 * with = padding. A static block fills ENCODE_TABLE with the 64 symbols and DECODE_TABLE with
 * their 6-bit values, leaving -1 for every other ASCII code. encode turns every 3 bytes into 4
 * characters and pads a trailing 1 or 2 bytes, while decode first squeezes out spaces, tabs, CR
 * and LF, then reverses the mapping. decode returns null for a bad length, a bad character,
 * misplaced padding or nonzero leftover bits, and both methods return null for null input.
 */
package com.lanvodor.app.pay;

/**
 * BASE64编码解码器
 */
public final class Base64Codec {

    /**
     * DECODE_TABLE covers only 7-bit codes, so isBase64Char rejects any char at or above this
     * before indexing.
     */
    private static final int ASCII_LIMIT = 128;
    private static final int ENCODE_LENGTH = 64;
    private static final int BITS_PER_GROUP = 24;
    private static final int BITS_PER_BYTE = 8;
    private static final int BITS_16 = 16;
    private static final int NIBBLE_BITS = 4;
    /**
     * As a byte this is 0x80, so (b & SIGN_BIT_MASK) == 0 tests whether a byte is non-negative.
     */
    private static final int SIGN_BIT_MASK = -128;

    private static char PADDING_CHAR = '=';

	private static byte[] DECODE_TABLE = new byte[ASCII_LIMIT];
    private static char[] ENCODE_TABLE = new char[ENCODE_LENGTH];

    static {
        for (int i = 0; i < ASCII_LIMIT; ++i) {
            // Every code starts invalid and only the 64 alphabet characters get a value below; '='
            // stays -1, so padding fails isBase64Char and is checked on its own.
            DECODE_TABLE[i] = (byte) -1;
        }
        for (int i = 'Z'; i >= 'A'; --i) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        for (int i = 'z'; i >= 'a'; --i) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '9'; i >= '0'; --i) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;
        
        for (int i = 0; i <= 25; ++i) {
            ENCODE_TABLE[i] = (char) ('A' + i);
        }
        for (int i = 26, j = 0; i <= 51; ++i, ++j) {
            ENCODE_TABLE[i] = (char) ('a' + j);
        }
        for (int i = 52, j = 0; i <= 61; ++i, ++j) {
            ENCODE_TABLE[i] = (char) ('0' + j);
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    private static boolean isWhitespace(char c) {
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }

    private static boolean isPadding(char c) {
        return c == PADDING_CHAR;
    }

    private static boolean isBase64Char(char c) {
        if (c >= ASCII_LIMIT) {
            return false;
        }
        return DECODE_TABLE[c] != -1;
    }

    /**
     * 编码指定的字节数组
     *
     * @param encodeBytes 要编码的字节数组
     * @return 编码后的字符串，返回null表示编码失败
     */
    public static String encode(byte[] encodeBytes) {
        if (encodeBytes == null) {
            return null;
        }

        int lengthInBits = encodeBytes.length * BITS_PER_BYTE;
        if (lengthInBits == 0) {
            return "";
        }

        // Example: 5 bytes are 40 bits, giving numTriplets 1 and fraction 16, hence 2 quartets and
        // 8 output chars.
        int fraction = lengthInBits % BITS_PER_GROUP;
        int numTriplets = lengthInBits / BITS_PER_GROUP;
        int numQuartet = fraction != 0 ? numTriplets + 1 : numTriplets;

        char[] encodeChars = new char[numQuartet * 4];

        int b1, b2, b3;
        byte b1NB, b1PF, b3PF;
        int offset, i = 0, j = 0;
        for (offset = 0; offset < numTriplets; offset++) {
            b1 = encodeBytes[i++];
            b2 = encodeBytes[i++];
            b3 = encodeBytes[i++];

            b1NB = (byte) (b2 & 0xf); // next byte lower 4 bits
            b1PF = (byte) (b1 & 3); // lower 2 bits of the byte
            b3PF = (byte) (b3 & 63); // lower 6 bits of the byte

            // shift right, clearing the bits filled in by sign extension
            b1 = (b1 & SIGN_BIT_MASK) == 0 ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xc0);
            // >> on a negative value copies the sign bit into the top, and the XOR clears those
            // bits; e.g. b2 = 0x9A is -102, -102 >> 4 is -7, and -7 ^ 0xf0 cast to byte is 0x09,
            // the high nibble.
            b2 = (b2 & SIGN_BIT_MASK) == 0 ? (byte) (b2 >> NIBBLE_BITS) : (byte) ((b2 >> NIBBLE_BITS) ^ 0xf0);
            b3 = (b3 & SIGN_BIT_MASK) == 0 ? (byte) (b3 >> 6) : (byte) ((b3 >> 6) ^ 0xfc);

            // The four chars take the top 6 bits of b1, then b1's low 2 bits over b2's high
            // nibble, then b2's low nibble over b3's top 2 bits, then b3's low 6 bits.
            encodeChars[j++] = ENCODE_TABLE[b1];
            encodeChars[j++] = ENCODE_TABLE[b2 | (b1PF << NIBBLE_BITS)];
            encodeChars[j++] = ENCODE_TABLE[b3 | (b1NB << 2)];
            encodeChars[j++] = ENCODE_TABLE[b3PF];
        }

        // One leftover byte gives two chars, its low 2 bits padded with zeros, then two '='; two
        // leftover bytes give three chars and one '='.
        if (fraction == 8) {
            b1 = encodeBytes[i];
            b1PF = (byte) (b1 & 3);
            b1 = (b1 & SIGN_BIT_MASK) == 0 ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xc0);
            encodeChars[j++] = ENCODE_TABLE[b1];
            encodeChars[j++] = ENCODE_TABLE[b1PF << NIBBLE_BITS];
            encodeChars[j++] = PADDING_CHAR;
            encodeChars[j++] = PADDING_CHAR;
        } else if (fraction == BITS_16) {
            b1 = encodeBytes[i++];
            b2 = encodeBytes[i];

            b1NB = (byte) (b2 & 0xf); // next byte lower 4 bits
            b1PF = (byte) (b1 & 3); // lower 2 bits of the byte

            b1 = (b1 & SIGN_BIT_MASK) == 0 ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xc0);
            b2 = (b2 & SIGN_BIT_MASK) == 0 ? (byte) (b2 >> NIBBLE_BITS) : (byte) ((b2 >> NIBBLE_BITS) ^ 0xf0);

            encodeChars[j++] = ENCODE_TABLE[b1];
            encodeChars[j++] = ENCODE_TABLE[b2 | (b1PF << NIBBLE_BITS)];
            encodeChars[j++] = ENCODE_TABLE[b1NB << 2];
            encodeChars[j++] = PADDING_CHAR;
        }

        return new String(encodeChars);
    }

    /**
     * 解码指定的字符串
     *
     * @param encodeStr 要解码的字符
     * @return 解码后的字节数组，返回null表示解码失败
     */
    public static byte[] decode(String encodeStr) {
        if (encodeStr == null) {
            return null;
        }

        char[] base64Data = encodeStr.toCharArray();

        // compactWhitespace rewrites base64Data in place; only its first len entries count from
        // here on.
        int len = compactWhitespace(base64Data);

        // Padding counts toward the length, so an unpadded tail of two or three characters makes
        // the whole input fail.
        if (len % 4 != 0) {
            return null; // should be divisible by four
        }

        int numberQuadruple = len / 4;

        // Empty or whitespace-only input decodes to an empty array, not null.
        if (numberQuadruple == 0) {
            return new byte[0];
        }

        byte decodedData[];
        byte b1, b2, b3, b4;
        char d1, d2, d3, d4;

        int i = 0;
        int encodedIndex = 0;
        int dataIndex = 0;
        // Sized for full quads; when the last quad is padded a shorter copy is returned instead.
        decodedData = new byte[numberQuadruple * 3];

        // Every quad but the last must be four alphabet chars; an '=' here fails isBase64Char and
        // yields null.
        for (; i < numberQuadruple - 1; i++) {
            d1 = base64Data[dataIndex++];
            d2 = base64Data[dataIndex++];
            d3 = base64Data[dataIndex++];
            d4 = base64Data[dataIndex++];
            if (!isBase64Char(d1) || !isBase64Char(d2)
                    || !isBase64Char(d3) || !isBase64Char(d4)) {
                return null;// if found "no data" just return null
            }

            b1 = DECODE_TABLE[d1];
            b2 = DECODE_TABLE[d2];
            b3 = DECODE_TABLE[d3];
            b4 = DECODE_TABLE[d4];
            // Four 6-bit values make 24 bits, three bytes: b1 with b2's top 2 bits, b2's low
            // nibble with b3's top 4 bits, b3's low 2 bits with b4.
            decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> NIBBLE_BITS);
            decodedData[encodedIndex++] = (byte) (((b2 & 0xf) << NIBBLE_BITS) | ((b3 >> 2) & 0xf));
            decodedData[encodedIndex++] = (byte) (b3 << 6 | b4);
        }

        // first check if we can reminding from three quad
        d1 = base64Data[dataIndex++];
        d2 = base64Data[dataIndex++];
        if (!isBase64Char(d1) || !isBase64Char(d2)) {
            return null;
        }

        // Evaluates to i * 3, the byte count the loop wrote, where i is now numberQuadruple - 1;
        // it equals encodedIndex.
        int lastData = numberQuadruple * 0 + i * 3;
        b1 = DECODE_TABLE[d1];
        b2 = DECODE_TABLE[d2];
        d3 = base64Data[dataIndex++];
        d4 = base64Data[dataIndex++];
        if (!isBase64Char(d3) || !isBase64Char(d4)) {
            // Check if they are PAD characters
            if (isPadding(d3) && isPadding(d4)) {
                // With xx== only 8 bits are data, so the low 4 bits of the second char must be
                // zero or the input is rejected.
                if ((b2 & 0xf) != 0) {
                    return null;
                }
                byte[] tmp = new byte[lastData + 1];
                System.arraycopy(decodedData, 0, tmp, 0, lastData);
                tmp[encodedIndex] = (byte) (b1 << 2 | b2 >> NIBBLE_BITS);

                return tmp;
            }
            if (!isPadding(d3) && isPadding(d4)) {
                b3 = DECODE_TABLE[d3];
                // With xxx= 16 bits are data, so the low 2 bits of the third char must be zero.
                if ((b3 & 3) != 0) {
                    return null;
                }
                byte[] tmp = new byte[lastData + 2];
                System.arraycopy(decodedData, 0, tmp, 0, lastData);

                tmp[encodedIndex] = (byte) (b1 << 2 | b2 >> NIBBLE_BITS);
                tmp[encodedIndex + 1] = (byte) (((b2 & 0xf) << NIBBLE_BITS) | ((b3 >> 2) & 0xf));
                return tmp;
            } else {
                // an error like "valid value" xx==
                return null;
            }
        } else {
            // No padding: the last quad decodes like the others and the full-size array is
            // returned.
            b1 = DECODE_TABLE[d1];
            b2 = DECODE_TABLE[d2];
            b3 = DECODE_TABLE[d3];
            b4 = DECODE_TABLE[d4];
            decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> NIBBLE_BITS);
            decodedData[encodedIndex++] = (byte) (((b2 & 0xf) << NIBBLE_BITS) | ((b3 >> 2) & 0xf));
            decodedData[encodedIndex++] = (byte) (b3 << 6 | b4);

        }

        return decodedData;
    }

    /**
     * <p>去除空白字符
     * </p>
     * <p>从指定的数组中移除所有空白字符，剩余字符前移
     * </p>
     *
     * @param data 源数组
     * @return data中非空白字符的个数
     */
    private static int compactWhitespace(char[] data) {
        if (data == null) {
            return 0;
        }

        // newSize trails i and receives each kept char, so order is kept; e.g. "ab c" leaves "abc"
        // in the first 3 slots and returns 3, while later slots keep their old chars.
        int newSize = 0;
        int len = data.length;

        for (int i = 0; i < len; i++) {
            if (!isWhitespace(data[i])) {
                data[newSize++] = data[i];
            }
        }
        return newSize;
    }

}
