/*
 * Provides an executor that does nothing: it takes the toolbar context through assisted injection,
 * passes it to the base class, and ignores the objects given to execute.
 */
package ru.weldalix.dynaform.client.toolbar.executors;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.util.Set;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.toolbar.ToolBarAction;

public class ActionExecutorEmpty<T extends ToolBarAction> extends ActionExecutorImpl<T>
{
    @Inject
    protected ActionExecutorEmpty(@Assisted ActionToolContext context)
    {
        super(context);
    }

    /**
     * The body is empty, so execute has no effect for any set, including an empty one.
     */
    @Override
    public void execute(Set<DtObject> objects)
    {

    }
}
