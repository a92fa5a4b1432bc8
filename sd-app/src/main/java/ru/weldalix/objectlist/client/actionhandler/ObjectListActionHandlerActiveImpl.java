/*
 * Runs a list action one object at a time. For each value of the event it builds a tool context
 * for that object and action code. It then asks the registry for the handler matching that action
 * and context, and executes the handler if one exists and isEnabled allows it.
 */
package ru.weldalix.objectlist.client.actionhandler;

import javax.inject.Inject;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.toolbar.ActionHandlerRegistry;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.content.toolbar.actions.ActionHandler;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.objectlist.client.ListContextInitializer;

/**
 * Обработчик действий над объектами активного списка: выполняет для каждого объекта обработчик
 * действия, зарегистрированный в {@link ActionHandlerRegistry}.
 *
 * @param <R> контекст, в котором отображается список
 */
public class ObjectListActionHandlerActiveImpl<R extends Context> implements ObjectListActionHandler
{
    @Inject
    private ActionHandlerRegistry registry;
    @Inject
    private ListContextInitializer<R> contextInitializer;

    @Override
    public void onObjectListAction(ObjectListActionEvent event)
    {
        for (DtObject object : event.getValues())
        {
            // A fresh tool context is built per object, so each lookup and execution sees only its
            // own object.
            ActionToolContext toolContext = contextInitializer.createActionToolContext(object, event.getAction());
            ActionHandler handler = registry.getHandler(event.getAction(), toolContext);
            // When no handler is found or it is disabled, only that object is skipped, and the
            // loop goes on with the rest.
            if (handler != null && isEnabled(handler, object, event.getAction()))
            {
                handler.execute();
            }
        }
    }

    /**
     * Доступно ли действие для объекта
     */
    protected boolean isEnabled(ActionHandler handler, DtObject object, String action)
    {
        // The object and action are ignored here, and availability comes from the handler alone.
        // Subclasses can override this to add checks per object.
        return handler.isEnabled();
    }
}
