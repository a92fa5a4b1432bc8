/*
 * Thrown by Base64 decoding for null input, a character outside the alphabet, data after '=', or a
 * lone trailing character.
 */
package ru.weldalix.commons.shared.utils;

import ru.weldalix.commons.shared.FxException;

/**
 * Ошибка преобразования данных, закодированных в Base64.
 */
public class Base64ConvertException extends FxException
{
    private static final long serialVersionUID = 1L;

    public Base64ConvertException()
    {
    }

    public Base64ConvertException(String msg)
    {
        super(msg);
    }
}
