package ru.weldalix.core.shared.utils;

import java.text.ParseException;

import ru.weldalix.core.client.widgets.HasValueOrThrow;

/**
 * Получение значений виджетов без выбрасывания {@link ParseException}
 */
public class ParseExceptionsUtils
{
    /**
     * @return значение виджета или null, если введенное значение не удалось разобрать
     */
    public static <T> T getValueSafe(HasValueOrThrow<T> hasValue)
    {
        try
        {
            return hasValue.getValueOrThrow();
        }
        catch (ParseException e)
        {
            // A widget whose value really is null also returns null, so callers cannot tell that
            // case from bad input.
            return null;
        }
    }
}
