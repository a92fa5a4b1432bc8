package ru.weldalix.core.shared;

/**
 * Объект, имеющий кроме UUID идентификатор своего положения в иерархии (один объект может встречаться под
 * разными родителями)
 */
public interface IHierarchyUUIDIdentifiable extends IUUIDIdentifiable
{
    /**
     * @return идентификатор объекта в иерархии
     */
    String getHierarchyUUID();
}
