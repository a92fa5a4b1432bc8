/*
 * Toolbar handler that switches the selected event actions on, built by assisted injection around
 * the shared on/off handler.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.toolbar;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.metainfoadmin.client.toolbar.AdminActionExecutorProvider;

public class EnableEventActionActionHandler extends OnEventActionActionHandler<EnableEventActionAction>
{
    @Inject
    public EnableEventActionActionHandler(@Assisted ActionToolContext context, AdminActionExecutorProvider<EnableEventActionAction> executorProvider)
    {
        // The true flag makes the shared handler set every selected action on, and keep the button
        // enabled only while some selected action is off.
        super(context, executorProvider, true);
    }
}
