package ru.weldalix.core.client.widgets.properties.container.factory;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;

/**
 * Фабрика по созданию асинхронных контроллеров для свойств формы настройки параметров виджета
 *
 */
public interface PropertyControllerFactoryAsync<T, F extends ObjectForm>
        extends PropertyControllerFactory<T, F>
{
}
