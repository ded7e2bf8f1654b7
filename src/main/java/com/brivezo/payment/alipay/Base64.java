/*
 * Encodes bytes to standard Base64 text and decodes that text back, using the alphabet A–Z, a–z,
 * 0–9, '+', '/' with '=' padding and no line breaks on output. Both directions use tables filled
 * once in the static block: encodeTable maps a 6-bit value to its character, and decodeTable maps
 * an ASCII character back to its value or to -1. decode ignores space, tab, CR and LF, and returns
 * null instead of throwing on malformed input.
 */
package com.brivezo.payment.alipay;

final class Base64 {

    private static final int charsPerQuad = 4;
    private static final int alphabetSize = 64;
    private static final int decodeTableSize = 128;

    private static final int SIGN = -128;
    private static final int bitsPerByte = 8;
    private static final int bitsPerTriplet = 24;
    private static final int bitsPerTwoBytes = 16;

    /**
     * Indexed by character code below 128; -1 marks every character outside the alphabet,
     * including '=' and whitespace, and isData depends on that.
     */
    private static byte[] decodeTable = new byte[decodeTableSize];
    private static char padChar = '=';
    private static char[] encodeTable = new char[alphabetSize];

    static {
        int i, j;
        for (i = 0; i < decodeTableSize; ++i) {
            decodeTable[i] = (byte) -1;
        }
        // Letters and digits map in alphabet order, e.g. 'A' to 0, 'a' to 26 and '0' to 52.
        for (i = (byte) 'Z'; i >= 'A'; --i) {
            decodeTable[i] = (byte) (i - 'A');
        }
        for (i = (byte) 'z'; i >= 'a'; --i) {
            decodeTable[i] = (byte) (i - 'a' + 26);
        }
        for (i = (byte) '9'; i >= '0'; --i) {
            decodeTable[i] = (byte) (i - '0' + 52);
        }
        decodeTable['+'] = 62;
        decodeTable['/'] = 63;

        for (i = 0; i <= 25; ++i) {
            encodeTable[i] = (char) ('A' + i);
        }
        for (i = 26, j = 0; i <= 51; ++i, ++j) {
            encodeTable[i] = (char) ('a' + j);
        }
        for (i = 52, j = 0; i <= 61; ++i, ++j) {
            encodeTable[i] = (char) ('0' + j);
        }
        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }// end static

    private static boolean isWhiteSpace(char octect) {
        return (octect == 0x20 || octect == 0xd || octect == 0xa || octect == 0x9);
    }

    private static boolean isPad(char octect) {
        return (octect == padChar);
    }

    /**
     * The range test runs first, so characters at or above 128 never index past the 128-entry
     * table.
     */
    private static boolean isData(char octect) {
        return (octect < 128 && decodeTable[octect] != -1);
    }

    public static String encode(byte[] binaryData) {

        if (binaryData == null) {
            return null;
        }

        // A null input returns null, and an empty array returns an empty string before any sizing.
        int lengthDataBits = binaryData.length * bitsPerByte;
        if (lengthDataBits == 0) {
            return "";
        }

        // The remainder is 0, 8 or 16 bits, and a partial group still takes a full four-character
        // block, e.g. 5 bytes is 40 bits: one triplet plus 16 bits, which gives 8 characters.
        int fewerThan24bits = lengthDataBits % bitsPerTriplet;
        int numberTriplets = lengthDataBits / bitsPerTriplet;
        int numberQuartet = fewerThan24bits != 0 ? numberTriplets + 1 : numberTriplets;
        char encodedData[] = null;

        encodedData = new char[numberQuartet * 4];

        byte k = 0, l = 0, b1 = 0, b2 = 0, b3 = 0;

        int encodedIndex = 0;
        int dataIndex = 0;

        for (int i = 0; i < numberTriplets; i++) {

            b1 = binaryData[dataIndex++];
            b2 = binaryData[dataIndex++];
            b3 = binaryData[dataIndex++];

            // l keeps the low four bits of b2 and k the low two bits of b1; they become the high
            // bits of the third and second characters.
            l = (byte) (b2 & 0x0f);
            k = (byte) (b1 & 0x03);

            // Java bytes are signed, so shifting a negative byte fills with ones, and the XOR
            // clears them, e.g. 0xF0 is -16, -16 >> 2 ends in 0xFC, and XOR 0xC0 leaves 0x3C (60),
            // the same as an unsigned shift.
            byte val1 = ((b1 & SIGN) == 0) ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            byte val2 = ((b2 & SIGN) == 0) ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);
            byte val3 = ((b3 & SIGN) == 0) ? (byte) (b3 >> 6) : (byte) ((b3) >> 6 ^ 0xfc);

            // Example: bytes 0x4D 0x61 0x6E give the values 19, 6|16=22, 4|1=5 and 0x2E=46, which
            // encode as "TWFu".
            encodedData[encodedIndex++] = encodeTable[val1];
            encodedData[encodedIndex++] = encodeTable[val2 | (k << 4)];
            encodedData[encodedIndex++] = encodeTable[(l << 2) | val3];
            encodedData[encodedIndex++] = encodeTable[b3 & 0x3f];
        }

        // form integral number of 6-bit groups
        if (fewerThan24bits == bitsPerByte) {
            // One leftover byte gives two characters, the second holding only its low two bits
            // shifted up, followed by two pad characters.
            b1 = binaryData[dataIndex];
            k = (byte) (b1 & 0x03);
            byte val1 = ((b1 & SIGN) == 0) ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            encodedData[encodedIndex++] = encodeTable[val1];
            encodedData[encodedIndex++] = encodeTable[k << 4];
            encodedData[encodedIndex++] = padChar;
            encodedData[encodedIndex++] = padChar;
        } else if (fewerThan24bits == bitsPerTwoBytes) {
            b1 = binaryData[dataIndex];
            b2 = binaryData[dataIndex + 1];
            l = (byte) (b2 & 0x0f);
            k = (byte) (b1 & 0x03);

            byte val1 = ((b1 & SIGN) == 0) ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            byte val2 = ((b2 & SIGN) == 0) ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);

            encodedData[encodedIndex++] = encodeTable[val1];
            encodedData[encodedIndex++] = encodeTable[val2 | (k << 4)];
            encodedData[encodedIndex++] = encodeTable[l << 2];
            encodedData[encodedIndex++] = padChar;
        }

        return new String(encodedData);
    }

    public static byte[] decode(String encoded) {

        if (encoded == null)
            return null;

        char[] base64Data = encoded.toCharArray();
        // remove white spaces
        int len = removeWhiteSpace(base64Data);

        // Whitespace has already been compacted out, so only the remaining character count must be
        // a multiple of four; otherwise the result is null.
        if (len % charsPerQuad != 0) {
            return null;// should be divisible by four
        }
        int numberQuadruple = (len / charsPerQuad);
        // Empty or whitespace-only input decodes to an empty array.
        if (numberQuadruple == 0) {
            return new byte[0];
        }

        byte decodedData[] = null;
        byte b1 = 0, b2 = 0, b3 = 0, b4 = 0;

        char d1, d2, d3, d4;
        int i = 0, j = 0;
        int decodedIndex = 0;

        decodedData = new byte[(numberQuadruple) * 3];

        // Every block except the last must be four data characters, so padding anywhere earlier
        // gives null.
        for (; i < numberQuadruple - 1; i++) {
            if (!isData(d1 = base64Data[j++]) || !isData(d2 = base64Data[j++])
                    || !isData(d3 = base64Data[j++]) || !isData(d4 = base64Data[j++])) {
                return null;// if found "no data" just return null
            }

            b1 = decodeTable[d1];
            b2 = decodeTable[d2];
            b3 = decodeTable[d3];
            b4 = decodeTable[d4];
            decodedData[decodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
            decodedData[decodedIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
            decodedData[decodedIndex++] = (byte) (b3 << 6 | b4);
        }

        if (!isData(d1 = base64Data[j++]) || !isData(d2 = base64Data[j++])) {
            return null;// if found "no data" just return null
        }

        b1 = decodeTable[d1];
        b2 = decodeTable[d2];

        d3 = base64Data[j++];
        d4 = base64Data[j++];

        // last quadruple without padding
        if (isData(d3) && isData(d4)) {
            b3 = decodeTable[d3];
            b4 = decodeTable[d4];
            decodedData[decodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
            decodedData[decodedIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
            decodedData[decodedIndex++] = (byte) (b3 << 6 | b4);
            return decodedData;
        }

        // two pad chars: one trailing byte
        if (isPad(d3) && isPad(d4)) {
            // With "==" only one byte is kept, so the unused low four bits of the second character
            // must be zero, e.g. "TQ==" gives 19<<2 | 16>>4 = 77 ('M'), while "TR==" gives null.
            if ((b2 & 0xf) != 0) {
                return null;// last 4 bits should be zero
            }
            byte[] tmp = new byte[i * 3 + 1];
            System.arraycopy(decodedData, 0, tmp, 0, i * 3);
            // decodedIndex equals i * 3 here, the length of the full blocks already copied.
            tmp[decodedIndex] = (byte) (b1 << 2 | b2 >> 4);
            return tmp;
        }

        // one pad char: two trailing bytes
        if (!isPad(d3) && isPad(d4)) {
            b3 = decodeTable[d3];
            // With one pad two bytes are kept, so the low two bits of the third character must be
            // zero; otherwise, and for a pad in third place followed by data, control falls
            // through to null.
            if ((b3 & 0x3) == 0) {
                byte[] tmp = new byte[i * 3 + 2];
                System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                tmp[decodedIndex] = (byte) (b1 << 2 | b2 >> 4);
                tmp[decodedIndex + 1] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
                return tmp;
            }
        }

        return null;
    }

    /**
     * Moves the non-whitespace characters to the front of the array in place and returns their
     * count; decode passes its own toCharArray copy, so the string itself is untouched.
     */
    private static int removeWhiteSpace(char[] data) {
        if (data == null)
            return 0;
        int newSize = 0;
        int len = data.length;
        for (int i = 0; i < len; i++) {
            if (!isWhiteSpace(data[i])) {
                data[newSize++] = data[i];
            }
        }
        return newSize;
    }// end removeWhiteSpace
}
