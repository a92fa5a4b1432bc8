package ru.weldalix.core.client.widgets.properties.container.factory;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;

/**
 * Фабрика по созданию синхронных  контроллеров для свойств формы настройки параметров виджета
 *
 */
public interface PropertyControllerFactorySync<T, F extends ObjectForm>
        extends PropertyControllerFactory<T, F>
{
}
