package ru.weldalix.core.client.widgets.select2.single.emptyoption;

import ru.weldalix.core.client.widgets.select2.extraoptions.ExtraOptionControllerImpl;

/**
 * Контроллер опции в селекте, служащий для того, чтобы пользователь не мог сделать выбор, что поле пустое
 *
 * @param <T> Класс объекта
 */
public class NoEmptyOptionController<T> extends ExtraOptionControllerImpl<T, String>
{
    @Override
    public boolean doesOverrideGetValue(String value)
    {
        // Only null is intercepted; no extra item is inserted into the list.
        return value == null;
    }

    @Override
    public T interceptGetValue(String value)
    {
        if (value == null)
        {
            return null;
        }
        // Any non-null value would mean this method was called without checking
        // doesOverrideGetValue first.
        throw new RuntimeException("Condition in interceptValue do not corresponds condition in "
                + "shouldInterceptValue in NoEmptyOptionController");
    }

    @Override
    public Boolean isValueAllowed(T value)
    {
        if (value == null)
        {
            // Null is explicitly rejected, so the field cannot be left empty; other values are
            // left to other rules.
            return Boolean.FALSE;
        }
        return null;
    }
}
