package ru.weldalix.core.server.dependencies;

import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.filters.IObjectFilter;

/**
 * Интерфейс описывающий условие при котором действие над объектом будет выполнено.
 * Если условие возвращает false, то зависимый бизнес объект действий не подлежит.
 */
public interface ICondition<T>
{
    /** Проверяет выполнение условия */
    boolean check(T objectBO, IHasObjectBOContext<IUUIDIdentifiable> contextBO, IProperties params);

    /** Возвращает фильтр для проверки выполнения условия */
    IObjectFilter getFilter(IHasObjectBOContext<IUUIDIdentifiable> contextBO, IProperties params);
}
