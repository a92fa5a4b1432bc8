/*
 * Runs once the scheme form's property container is bound: it shows the dialog and then asks for
 * the tab order to be rebuilt.
 */
package ru.weldalix.metainfoadmin.client.escalation.schemes.forms;

import ru.weldalix.core.client.events.UpdateTabOrderEvent;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;

/**
 * Обработчики onAfterBind для схемы эскалации
 */
public class EscalationSchemePropertyContainerAfterBindHandlerImpl implements
        EscalationSchemePropertyContainerAfterBindHandler
{
    @Override
    public void onAfterContainerBind(PropertyContainerContext context)
    {
        context.getDisplay().display();
        context.getEventBus().fireEvent(new UpdateTabOrderEvent(true));
    }
}
