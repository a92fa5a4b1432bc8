package ru.weldalix.commons.server.utils;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Контрольные суммы текстов (скриптовых модулей).
 * <p>
 * Соль - собственное значение этой сборки: контрольные суммы модулей, посчитанные с другой солью,
 * с ней не совпадают, и проверка таких модулей не проходит.
 */
public final class MessageDigestUtils
{
    /**
     * Changing this value changes every checksum, so sums stored with the old salt stop matching.
     */
    private static final String STANDARD_SALT = "sd-script-module:";

    /**
     * @return шестнадцатеричный SHA-256 текста в UTF-8 со стандартной солью; для null - как для пустой строки
     */
    public static String sha256WithStandardSalt(String text)
    {
        // The salt is prefixed to the text, and null and "" give the same sum.
        return DigestUtils.sha256Hex(STANDARD_SALT + (text == null ? "" : text));
    }

    private MessageDigestUtils()
    {
    }
}
