/*
 * After-bind handler for the edit form: same as the default handler, but the "code" field is
 * locked first.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms;

import ru.weldalix.core.client.events.UpdateTabOrderEvent;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;

/**
 * Обработчик биндинга для случая редактирования.
 * 
 * 
 * @param <C> - контекст формы
 */
public class CatalogItemFormPropertyAfterBindHandlerEditImpl<C extends CatalogItemFormContext>
        extends CatalogItemFormPropertyAfterBindHandlerImpl<C, ObjectFormEdit>
{
    /**
     * Disabling happens before display() so the field is already locked when the form is shown.
     */
    @Override
    public void onAfterContainerBind(PropertyContainerContext context)
    {
        // Код недоступен для редактирования.
        context.setDisabled("code");
        context.getDisplay().display();
        // The tab-order event is fired after display, once the fields exist on screen.
        context.getEventBus().fireEvent(new UpdateTabOrderEvent(true));
    }
}
