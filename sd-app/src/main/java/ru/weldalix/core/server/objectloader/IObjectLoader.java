package ru.weldalix.core.server.objectloader;

import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Интерфейс загрузчика объектов по префиксу UUID
 *
 * @param <O>
 *            Тип загружаемого объекта
 */
public interface IObjectLoader<O extends IUUIDIdentifiable>
{
    /**
     * Returns a fully loaded object or throws when absent.
     */
    public O get(String uuid);

    /**
     * May return a lazy reference; only valid inside an open session.
     */
    public O load(String uuid);
}
