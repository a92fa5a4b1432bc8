package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.toolbar;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.metainfoadmin.client.toolbar.AdminActionExecutorProvider;

/**
 * Класс, отвечающий за действие:  выключить событие-действие.
 */
public class DisableEventActionActionHandler extends OnEventActionActionHandler<DisableEventActionAction>
{
    /**
     * Конструктор.
     * 
     * @param context - контекст действия
     * @param executorProvider - провайдер исполнителя действия
     */
    @Inject
    public DisableEventActionActionHandler(@Assisted ActionToolContext context,
            AdminActionExecutorProvider<DisableEventActionAction> executorProvider)
    {
        // false selects the switch-off behaviour of the shared handler.
        super(context, executorProvider, false);
    }
}
