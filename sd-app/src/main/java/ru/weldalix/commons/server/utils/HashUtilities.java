package ru.weldalix.commons.server.utils;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Вычисление хешей строк.
 */
public final class HashUtilities
{
    /**
     * @return шестнадцатеричный MD5-хеш строки в UTF-8
     */
    public static String getHash(String value)
    {
        // md5Hex encodes the string as UTF-8 and returns 32 lowercase hex characters.
        return DigestUtils.md5Hex(value);
    }

    private HashUtilities()
    {
    }
}
