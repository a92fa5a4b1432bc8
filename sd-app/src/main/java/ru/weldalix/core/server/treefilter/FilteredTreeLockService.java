package ru.weldalix.core.server.treefilter;

import java.util.concurrent.locks.Lock;

import ru.weldalix.metainfo.shared.AttributeFqn;

/**
 * Сервис, настраивающий локи для выполнения кешированных операций над деревьями.
 */
public interface FilteredTreeLockService
{
    /**
     * Возвращает лок, связанный с асспекром переданного атрибута
     */
    Lock getLock(AttributeFqn attrFqn);
}
