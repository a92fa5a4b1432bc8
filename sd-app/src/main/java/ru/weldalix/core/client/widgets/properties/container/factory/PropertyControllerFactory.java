package ru.weldalix.core.client.widgets.properties.container.factory;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyController;

/**
 * Фабрика по созданию контроллеров для свойств формы настройки параметров виджета
 *
 */
public interface PropertyControllerFactory<T, F extends ObjectForm>
{
    /**
     * Возвращает true, если контроллер для свойства, указанного в параметре {@code code}, может быть создан данной
     * фабрикой
     */
    boolean canBuild(String code);

    /**
     * Создать контроллер для свойства, указанного в параметре {@code code}
     */
    PropertyController create(String code, PropertyContainerContext context);
}
