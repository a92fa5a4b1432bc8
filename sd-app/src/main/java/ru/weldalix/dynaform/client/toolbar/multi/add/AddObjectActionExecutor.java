/*
 * Base for executors that create objects; it adds a field-injected dispatcher for server calls,
 * which is set only after construction, so subclasses must not use it in constructors.
 */
package ru.weldalix.dynaform.client.toolbar.multi.add;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.dynaform.client.toolbar.executors.ActionExecutorImpl;

/**
 * Общий класс создания объекта
 */
public abstract class AddObjectActionExecutor<T extends ToolBarActionAdd> extends ActionExecutorImpl<T>
{
    @Inject
    protected DispatchAsync dispatch;

    protected AddObjectActionExecutor(ActionToolContext context)
    {
        super(context);
    }
}
