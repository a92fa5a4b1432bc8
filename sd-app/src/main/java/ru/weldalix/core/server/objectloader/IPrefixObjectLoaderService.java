package ru.weldalix.core.server.objectloader;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Сервис для загрузки сущностей систем по их UUID
 * 
 */
public interface IPrefixObjectLoaderService
{
    /**
     * Throws PrefixObjectLoaderException for an unknown prefix, ObjectNotFoundException for a
     * missing object.
     */
    public <O extends IUUIDIdentifiable> O get(String uuid);

    /**
     * Тоже, что и {@link #get(String)}, только с локализацией ошибки
     */
    <O extends IUUIDIdentifiable> O getL10n(String uuid) throws FxException;

    /**
     * Тоже, что и {@link #get(String)}, только не выбрасывается исключение, если объект по uuid отсутствует.
     */
    <O extends IUUIDIdentifiable> O getSafe(String uuid);

    /**
     * Существует ли объект с таким uuid.
     */
    boolean isObjectExists(String uuid);

    /**
     * Загрузка возможна только в пределах сессии. Можно использовать тогда, когда уверены, что объект существует.
     */
    public <O extends IUUIDIdentifiable> O load(String uuid);
}
