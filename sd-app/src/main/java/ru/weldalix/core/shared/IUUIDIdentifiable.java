package ru.weldalix.core.shared;

/**
 * Объект, имеющий уникальный идентификатор (UUID)
 */
public interface IUUIDIdentifiable
{
    /**
     * @return уникальный идентификатор объекта
     */
    String getUUID();
}
