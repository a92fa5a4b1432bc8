package ru.weldalix.core.server.objectloader;

import java.util.Map;

import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Реестр загрузчиков объектов по префиксу UUID
 *
 */
public interface PrefixObjectLoaderRegistry
{
    /**
     * Добавление загрузчика в мапу
     */
    public void add(String prefix, IObjectLoader<? extends IUUIDIdentifiable> loader);

    /**
     * Получение загрузчика по префиксу UUID
     */
    public IObjectLoader<? extends IUUIDIdentifiable> get(String prefix);

    /**
     * Получение всех префиксов и соответствующих им типов сущностей, для которых механизм загрузки построен по
     * умолчанию, т.е. через первичный ключ. Соответствующие сущности имеют аннотацию {@link Metaclass Metaclass} для
     * идентификации их fqn на клиенте.
     */
    public Map<String, ClassFqn> getDefaultLoaderPrefixes();

    /**
     * Удаляет загрузчик по PREFIX
     */
    public void remove(String prefix);
}
