package ru.weldalix.objectlist.client.actionhandler;

import ru.weldalix.core.shared.dto.DtObject;

/**
 * Проверка доступности действия списка для объекта
 */
public interface ObjectListActionPermissionChecker
{
    /**
     * Доступно ли действие actionCase для объекта
     */
    boolean hasAction(DtObject object, String actionCase);
}
