package ru.weldalix.core.client.validation;

import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;

/**
 * Фабрика валидаторов шаблона атрибута (assisted inject)
 */
public interface TemplateValidatorFactory
{
    TemplateValidator create(PropertyContainerContext context);
}
