/*
 * Runs a named client command against one event action and refreshes the surrounding content when
 * it succeeds. The command code comes from the toolbar context's action, so one handler class
 * serves any command that accepts an event action. Subclasses only supply the target object
 * through getContextObject and may add extra refresh work by overriding doRefresh.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.toolbar;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.RefreshContentEvent;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.OnStartBasicCallback;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfoadmin.client.toolbar.AdminActionExecutorProvider;
import ru.weldalix.metainfoadmin.client.toolbar.AdminActionHandler;
import ru.weldalix.metainfoadmin.client.toolbar.ToolBarAction;

/**
 * Базовый обработчик действий для запуска команд для обработчиков событий
 *
 */
public abstract class EventActionCommandExecuteActionHandlerBase<T extends ToolBarAction> extends AdminActionHandler<T>
{
    /**
     * Field-injected, so it is set after the constructor runs and must not be used inside it.
     */
    @Inject
    private CommandFactory commandFactory;

    /**
     * Конструктор
     */
    public EventActionCommandExecuteActionHandlerBase(ActionToolContext context, AdminActionExecutorProvider<T> executorProvider)
    {
        super(context, executorProvider);
    }

    @Override
    public void doExecute()
    {
        // Base processing runs first, before the command is created and started.
        super.doExecute();

        BasicCallback refreshCallback = new OnStartBasicCallback()
        {

            @Override
            protected void handleSuccess(Object value)
            {
                // Fires the refresh on the parent context's event bus for the parent content, then
                // calls the subclass hook, so content reloads before any extra refresh.
                context.getParentContext().getEventBus().fireEvent(
                        new RefreshContentEvent(context.getParentContent()));
                doRefresh();
            }
        };
        // The toolbar action code doubles as the command code, so the factory picks the command to
        // run by this string.
        String commandCode = context.getAction();
        // The same parameter object, carrying the target event action and the refresh callback, is
        // given both to the factory and to execute.
        CommandParam commandParam = new CommandParam<>(getContextObject(), refreshCallback);
        BaseCommand<?, ?> command = commandFactory.create(commandCode, commandParam);
        command.execute(commandParam);
    }

    /**
     * Сделать обновление контекста
     */
    protected void doRefresh()
    {
        // empty
    }

    /**
     * Объект, над которым выполняется команда
     */
    protected abstract EventAction getContextObject();

}
