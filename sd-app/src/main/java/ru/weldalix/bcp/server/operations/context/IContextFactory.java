package ru.weldalix.bcp.server.operations.context;

import ru.weldalix.core.server.dependencies.IAction;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Фабрика для создания контекста для указанного объекта и его fqn.
 */
public interface IContextFactory<T extends IUUIDIdentifiable>
{
    /**
     * Создать контекст для указанного объекта.
     *
     * @param object Объект
     * @param fqn его fqn
     * @param masterFunction функция, инициировавшая создание контекста.
     * @return созданный контекст
     */
    public abstract IHasObjectBOContext<IUUIDIdentifiable> createContext(T object, ClassFqn fqn,
        IAction<T> masterFunction);
}
