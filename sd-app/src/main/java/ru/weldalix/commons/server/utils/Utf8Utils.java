package ru.weldalix.commons.server.utils;

import java.io.InputStream;

import org.apache.commons.io.input.BOMInputStream;

/**
 * Работа с потоками в кодировке UTF-8.
 */
public final class Utf8Utils
{
    /**
     * @return поток, пропускающий метку порядка байтов UTF-8 (BOM) в начале, если она есть
     */
    public static InputStream toBOMInputStream(InputStream is)
    {
        // The default BOMInputStream detects only the UTF-8 BOM and drops it. Closing the result
        // closes is.
        return new BOMInputStream(is);
    }

    private Utf8Utils()
    {
    }
}
