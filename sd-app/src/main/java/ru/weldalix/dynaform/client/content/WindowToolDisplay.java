package ru.weldalix.dynaform.client.content;

import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.Attention;

/**
 * Представление тулбара окна.
 */
@ImplementedBy(WindowToolDisplayImpl.class)
public interface WindowToolDisplay extends Display
{
    /**
     * Возвращает виджет ошибки.
     * @return виджет ошибки
     */
    Attention getErrorMessage();
}
