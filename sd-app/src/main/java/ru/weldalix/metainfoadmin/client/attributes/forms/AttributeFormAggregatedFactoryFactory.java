package ru.weldalix.metainfoadmin.client.attributes.forms;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.factory.PropertyControllerFactory;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Фабрика фабрики для упрощения получения {@link AttributeFormAggregatedFactory}
 *
 */
public interface AttributeFormAggregatedFactoryFactory<F extends ObjectForm>
{

    /**
     * Расширяет переданную фабрику
     *
     * @param originalFactory исходная фабрика
     */
    PropertyControllerFactory<Attribute, F> create(PropertyControllerFactory<Attribute, F> originalFactory);
}
