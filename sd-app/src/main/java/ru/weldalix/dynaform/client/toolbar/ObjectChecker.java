package ru.weldalix.dynaform.client.toolbar;

import com.google.common.base.Predicate;

import ru.weldalix.core.shared.dto.DtObject;

/**
 * Интерфейс предиката, который проверяет должен ли объект быть обработан или нет
 *
 * @param <T>
 */
public interface ObjectChecker<T extends ToolBarAction> extends Predicate<DtObject>
{
}
