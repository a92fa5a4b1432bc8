package ru.weldalix.metainfoadmin.client.common.objectcommands.delete;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.IHasTitle;
import ru.weldalix.core.shared.dispatch.SimpleResult;

/**
 * Фабрика для получения экшена удаления.
 */
public interface ObjectDeleteActionFactory<V extends IHasTitle>
{
    /**
     * Создаёт экшен удаления.
     */
    Action<SimpleResult<String>> create(V object);
}
