/*
 * Shows the form's display, taken from the container context, once the property container has been
 * bound; the Gin module binds this as one shared handler.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.levels.forms;

import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;

/**
 * Реализация обработчика, отображающая форму после привязки контейнера свойств.
 */
public class EscalationSchemeLevelPropertyContainerAfterBindHandlerImpl
        implements
            EscalationSchemeLevelPropertyContainerAfterBindHandler
{

    @Override
    public void onAfterContainerBind( PropertyContainerContext context )
    {
        context.getDisplay().display();
    }
}
