package ru.weldalix.metainfoadmin.client.catalog.forms;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerAfterBindHandler;

/**
 * Обработчик бинда каталога
 */
public interface CatalogFormPropertyAfterBindHandler<C extends ObjectForm> extends PropertyContainerAfterBindHandler
{

}
