package ru.weldalix.metainfoadmin.client.common.objectcommands.form;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerAfterBindHandler;

/**
 * Обработчик события прилинковки {@link PropertyContainerPresenter контейнер полей} в "форму меты"
 */
public interface ObjectFormAfterBindHandler<T extends ObjectForm, V>
    extends PropertyContainerAfterBindHandler
{
    // empty
}
