/*
 * Runs an admin toolbar action by firing a StartActionEvent and then delegating to an executor
 * that the injected provider builds for the same context. Subclasses change doExecute or
 * isEnabled, while execute stays final so the event always comes first.
 */
package ru.weldalix.metainfoadmin.client.toolbar;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.content.toolbar.actions.ActionHandler;
import ru.weldalix.core.client.content.toolbar.actions.StartActionEvent;
import ru.weldalix.core.shared.utils.CommonUtils;

/**
 * Реализация управления панелью инструментов в системе администрирования.
 *
 */
public class AdminActionHandler<T extends ToolBarAction> implements ActionHandler
{
    /**
     * Filled by field injection after the constructor returns, so the constructor can't use it.
     */
    @Inject
    protected EventBus eventBus;
    
    protected AdminActionExecutor<T> executor;
    protected final ActionToolContext context;
    
    @Inject
    public AdminActionHandler(@Assisted ActionToolContext context, AdminActionExecutorProvider<T> executorProvider)
    {
        this.context = context;
        executor = executorProvider.get(context);
    }
    
    /**
     * Вызываем обработчик действия по умолчанию
     */
    public void doExecute()
    {
        CommonUtils.assertNotNull(executor, "Executor");
        // Passes null for the objects, so every executor reached through this path must accept a
        // null collection.
        executor.execute(null);
    }
    
    @Override
    public final void execute()
    {
        // Fired before doExecute so listeners learn of the start before the executor runs.
        eventBus.fireEvent(new StartActionEvent());
        doExecute();
    }
    
    @Override
    public boolean isEnabled()
    {
        return true;
    }
}
