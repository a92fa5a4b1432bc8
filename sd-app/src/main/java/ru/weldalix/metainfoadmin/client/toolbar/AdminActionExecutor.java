package ru.weldalix.metainfoadmin.client.toolbar;

import java.util.Collection;

import ru.weldalix.core.shared.dto.DtObject;

/**
 * Обработчик действия
 *
 * @param <T> аннотация действия
 *
 */
public interface AdminActionExecutor<T extends ToolBarAction>
{
    /**
     * Выполнить действие на указанными объектами
     *
     * @param objects Объекты
     */
    void execute(Collection<DtObject> objects);
}
