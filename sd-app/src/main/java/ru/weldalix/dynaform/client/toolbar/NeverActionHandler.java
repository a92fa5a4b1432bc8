/*
 * Handler for actions that must never be available: isEnabled always returns false and execute
 * does nothing. The assisted context argument is accepted and ignored.
 */
package ru.weldalix.dynaform.client.toolbar;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.content.toolbar.actions.ActionHandler;

/**
 * Пустая реализация обработчика действий
 */
public class NeverActionHandler implements ActionHandler
{
    @Inject
    public NeverActionHandler(@Assisted ActionToolContext context)
    {
    }

    /**
     * @see ru.weldalix.core.client.content.toolbar.actions.ActionHandler#execute()
     */
    @Override
    public void execute()
    {
    }

    /**
     * @see ru.weldalix.core.client.content.toolbar.actions.ActionHandler#isEnabled()
     */
    @Override
    public boolean isEnabled()
    {
        return false;
    }
}
