package ru.weldalix.core.client.widgets.select2.single;

import ru.weldalix.core.client.widgets.HasValueAllowed;
import ru.weldalix.core.client.widgets.select2.ISelectList;

/**
 * Интерфейс списка с единственным выбранным значением.
 *
 * @param <T>
 *            тип значения
 */
public interface ISingleSelectList<T> extends ISelectList<T, T>, HasValueAllowed<T>
{
}
