/*
 * Default after-bind handler for catalog item forms. Once the property container has bound every
 * field, it shows the display and asks for the tab order to be updated.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms;

import ru.weldalix.core.client.events.UpdateTabOrderEvent;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerAfterBindHandlerImpl;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;

/**
 * Обработчик биндинга дефолтный
 * 
 * 
 * @param <C> - контекст формы
 * @param <F> - класс формы
 */
public class CatalogItemFormPropertyAfterBindHandlerImpl<C extends CatalogItemFormContext, F extends ObjectForm>
        extends PropertyContainerAfterBindHandlerImpl implements CatalogItemFormPropertyAfterBindHandler<C, F>
{
    @Override
    public void onAfterContainerBind(PropertyContainerContext context)
    {
        // Until this call the bound fields are not shown.
        context.getDisplay().display();
        // UpdateTabOrderEvent is sent on the context's event bus with true.
        context.getEventBus().fireEvent(new UpdateTabOrderEvent(true));
    }
}
