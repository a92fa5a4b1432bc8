package ru.weldalix.metainfoadmin.client.catalog.item.forms;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerAfterBindHandler;

/**
 * Пока что пустышка для единообразия кода, передающего обработчики таким образом.
 *
 * 
 * @param <C> - контекст формы
 * @param <F> - класс формы
 */
public interface CatalogItemFormPropertyAfterBindHandler<C extends CatalogItemFormContext, F extends ObjectForm>
        extends PropertyContainerAfterBindHandler
{
}
