/*
 * GIN module that binds two core client interfaces for dynaform. SelectAttrEmptyOptionStrategy
 * resolves to SelectAttrWithEmptyStrategy. AsyncAttributePropertyCreator resolves to the dynaform
 * creator, whose handlers write edited values into the context object and fire FieldChangedEvent.
 */
package ru.weldalix.dynaform.client.attributes;

import com.google.gwt.inject.client.AbstractGinModule;

import ru.weldalix.core.client.attr.presentation.factories.edit.widget.SelectAttrEmptyOptionStrategy;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.SelectAttrWithEmptyStrategy;
import ru.weldalix.core.client.content.property.AsyncAttributePropertyCreator;
import ru.weldalix.dynaform.client.content.AsyncDynaformAttributePropertyCreatorImpl;

public class AttributesGinModule extends AbstractGinModule
{
    @SuppressWarnings("deprecation")
    @Override
    protected void configure()
    {
        bind(SelectAttrEmptyOptionStrategy.class).to(SelectAttrWithEmptyStrategy.class);
        bind(AsyncAttributePropertyCreator.class).to(AsyncDynaformAttributePropertyCreatorImpl.class);
    }
}
