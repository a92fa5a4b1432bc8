/*
 * Converts between bytes and Base64 text. toUrlBase64 encodes UTF-8 text with the URL-safe
 * alphabet and no '=' padding. Both decoders go through decode, which picks the alphabet by flag
 * and builds bytes from the 6-bit values that valueOf returns.
 */
package ru.weldalix.commons.shared.utils;

import java.nio.charset.StandardCharsets;

/**
 * Кодирование и декодирование Base64 (обычный алфавит и алфавит, безопасный для URL).
 */
public final class Base64
{
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
            .toCharArray();
    /**
     * Indexed by a 6-bit value 0-63; differs from the standard alphabet only in the last two
     * symbols.
     */
    private static final char[] URL_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_"
            .toCharArray();

    /**
     * Декодирует строку Base64 (обычный алфавит; пробельные символы пропускаются)
     *
     * @throws Base64ConvertException если строка не является Base64
     */
    public static byte[] base64ToByteArray(String s)
    {
        return decode(s, false);
    }

    /**
     * Кодирует строку (UTF-8) в Base64 с алфавитом, безопасным для URL, без дополнения '='
     */
    public static String toUrlBase64(String s)
    {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        // Upper bound on length, since each started group of three bytes yields at most four
        // characters.
        StringBuilder sb = new StringBuilder((bytes.length + 2) / 3 * 4);
        for (int i = 0; i < bytes.length; i += 3)
        {
            int b = (bytes[i] & 0xff) << 16;
            // n counts the 1-3 bytes in this group, and missing low bytes stay zero in b; n + 1
            // characters are written, so for "M" (0x4D) b = 0x4D0000 gives values 19 and 16, that
            // is "TQ".
            int n = Math.min(3, bytes.length - i);
            if (n > 1)
            {
                b |= (bytes[i + 1] & 0xff) << 8;
            }
            if (n > 2)
            {
                b |= bytes[i + 2] & 0xff;
            }
            for (int j = 0; j <= n; j++)
            {
                sb.append(URL_ALPHABET[(b >> (18 - 6 * j)) & 0x3f]);
            }
        }
        return sb.toString();
    }

    /**
     * Декодирует строку (UTF-8), закодированную в Base64 с алфавитом, безопасным для URL
     *
     * @throws Base64ConvertException если строка не является Base64
     */
    public static String urlBase64ToString(String s)
    {
        return new String(decode(s, true), StandardCharsets.UTF_8);
    }

    private static byte[] decode(String s, boolean url)
    {
        if (s == null)
        {
            throw new Base64ConvertException("Base64 string is null.");
        }
        // Upper bound on output: four characters give three bytes, and the extra 3 covers a
        // partial tail; the array is trimmed at the end.
        byte[] result = new byte[s.length() * 3 / 4 + 3];
        int length = 0;
        int buffer = 0;
        int count = 0;
        boolean padding = false;
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (Character.isWhitespace(c))
            {
                continue;
            }
            // Padding is only noted, never counted, so any alphabet character after it is rejected
            // below.
            if (c == '=')
            {
                padding = true;
                continue;
            }
            int value = valueOf(c, url);
            if (value < 0 || padding)
            {
                throw new Base64ConvertException("Illegal Base64 character at position " + i + ".");
            }
            // Each character adds six bits, and four of them fill 24 bits that become three bytes.
            buffer = (buffer << 6) | value;
            if (++count == 4)
            {
                result[length++] = (byte)(buffer >> 16);
                result[length++] = (byte)(buffer >> 8);
                result[length++] = (byte)buffer;
                buffer = 0;
                count = 0;
            }
        }
        // A leftover of one character holds only 6 bits, too few for a byte. Two characters hold
        // 12 bits whose top 8 make one byte, so "TQ" gives 1232 >> 4 = 77. Three characters hold
        // 18 bits and give two bytes.
        if (count == 1)
        {
            throw new Base64ConvertException("Truncated Base64 string.");
        }
        if (count == 2)
        {
            result[length++] = (byte)(buffer >> 4);
        }
        else if (count == 3)
        {
            result[length++] = (byte)(buffer >> 10);
            result[length++] = (byte)(buffer >> 2);
        }
        byte[] bytes = new byte[length];
        System.arraycopy(result, 0, bytes, 0, length);
        return bytes;
    }

    private static int valueOf(char c, boolean url)
    {
        if (c >= 'A' && c <= 'Z')
        {
            return c - 'A';
        }
        if (c >= 'a' && c <= 'z')
        {
            return c - 'a' + 26;
        }
        if (c >= '0' && c <= '9')
        {
            return c - '0' + 52;
        }
        // Symbols 62 and 63 depend on the alphabet, so '+' and '/' are rejected in URL mode and
        // '-' and '_' otherwise.
        if (c == (url ? '-' : '+'))
        {
            return 62;
        }
        if (c == (url ? '_' : '/'))
        {
            return 63;
        }
        return -1;
    }

    private Base64()
    {
    }
}
