/*
 * After the add form's property container is bound, shows the dialog and fires an
 * UpdateTabOrderEvent with true on the context's event bus, without calling the base handler.
 */
package ru.weldalix.metainfoadmin.client.catalog.forms;

import ru.weldalix.core.client.events.UpdateTabOrderEvent;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;

/**
 * Обработчик бинда формы добавления
 */
public class CatalogFormPropertyAfterBindHandlerAddImpl extends CatalogFormPropertyAfterBindHandlerImpl<ObjectFormAdd>
{

    /**
     * @see ru.weldalix.core.client.widgets.properties.container.PropertyContainerAfterBindHandlerImpl#onAfterContainerBind(ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext)
     */
    @Override
    public void onAfterContainerBind(PropertyContainerContext context)
    {
        context.getDisplay().display();
        // The event goes through the container context's bus, not a bus held by this handler.
        context.getEventBus().fireEvent(new UpdateTabOrderEvent(true));
    }
}
