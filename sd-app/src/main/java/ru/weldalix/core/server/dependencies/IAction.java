package ru.weldalix.core.server.dependencies;

import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.elements.Relation;

/**
 * Интерфейс описывающий действия над зависимым, либо конечным объектом.
 * Например различные действия при удалении сотрудника: удалить или запретить,
 * действие над объектом на который указывает удаляемый присваиваем пустое значение и т.п.
 */
public interface IAction<T>
{
    /**
     * obj is the dependent object, relation links it to the context object; an implementation may
     * throw to abort the operation.
     */
    void execute(T obj, Relation relation, IHasObjectBOContext<IUUIDIdentifiable> context, IProperties properties);
}
