/*
 * Provides an initializer whose init accepts the context properties, property values and attribute
 * but leaves all of them unchanged.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.metainfo.shared.elements.Attribute;

public class AttributeFormPropertyValuesInitializerImpl<F extends ObjectForm> implements AttributeFormPropertyValuesInitializer<F>
{

    @Override
    public void init(IProperties contextProps, IProperties propertyValues, Attribute attribute) 
    {
    }
}
