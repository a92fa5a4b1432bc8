package ru.weldalix.metainfoadmin.client.catalog.forms;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerAfterBindHandlerImpl;

/**
 * Базовый обработчик бинда
 */
public class CatalogFormPropertyAfterBindHandlerImpl<T extends ObjectForm> extends PropertyContainerAfterBindHandlerImpl
        implements CatalogFormPropertyAfterBindHandler<T>
{

}
