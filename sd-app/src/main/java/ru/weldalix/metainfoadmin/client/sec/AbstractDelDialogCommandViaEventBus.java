package ru.weldalix.metainfoadmin.client.sec;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;

import ru.weldalix.core.client.common.command.CommandParam;

/**
 * Подтверждение удаления параметризованного объекта/
 * 
 * @param <T> - тип удаляемого объекта
 */
public abstract class AbstractDelDialogCommandViaEventBus<T> extends AbstractDelDialogCommand<T>
{
    @Inject
    protected EventBus eventBus;

    /**
     * Ничего не удаляем.
     */
    protected AbstractDelDialogCommandViaEventBus()
    {
        // The callback is null here, so results are expected to be reported through the event bus.
        super(null, null);
    }

    /**
     * Удаляем существующий объект.
     * 
     * @param value - объект
     */
    protected AbstractDelDialogCommandViaEventBus(T value)
    {
        super(value, null);
    }

    /**
     * Does nothing on cancel because the callback given to the super constructor is null and
     * cannot be called.
     */
    @Override
    protected void cancelDelete(CommandParam<T, T> param)
    {}

}
