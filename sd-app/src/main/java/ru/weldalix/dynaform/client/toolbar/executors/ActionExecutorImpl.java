/*
 * Base for executors that need the toolbar action context: subclasses pass it up through the
 * constructor and read the protected field.
 */
package ru.weldalix.dynaform.client.toolbar.executors;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.dynaform.client.toolbar.ToolBarAction;

public abstract class ActionExecutorImpl<T extends ToolBarAction> implements ActionExecutor<T>
{
    protected final ActionToolContext context;

    protected ActionExecutorImpl(ActionToolContext context)
    {
        this.context = context;
    }
}
