package ru.weldalix.core.server.lock;

import java.util.Collection;

/**
 * Сервис для блокировки набора объектов для обеспечения доступа к ним в единичном потоке
 *
 */
public interface ObjectsLockService
{

    /**
     * Блокировка объектов для обеспечения доступа к ним в единичном потоке
     *
     * @param objectsUUIDs
     *            UUID'ы объектов
     */
    public void lock(Collection<String> objectsUUIDs);

    /**
     * Снятие блокировки объектов
     *
     * @param objectsUUIDs
     *            UUID'ы объектов
     */
    public void unlock(Collection<String> objectsUUIDs);
}
