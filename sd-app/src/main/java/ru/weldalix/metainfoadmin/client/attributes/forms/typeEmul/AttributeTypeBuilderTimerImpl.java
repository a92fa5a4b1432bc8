/*
 * Copies the target timer chosen on the form into the type's definition property and copies it
 * back when inverting; the factory uses this builder for both timer and backTimer codes.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.typeEmul;

import com.google.inject.Singleton;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.metainfo.shared.elements.AttributeType;

/**
 * Строитель типа атрибута-таймера.
 *
 */
@Singleton
public class AttributeTypeBuilderTimerImpl implements AttributeTypeBuilder
{
    @Override
    public void build(AttributeType attrType, IProperties propertyValues)
    {
        attrType.setProperty("definition", propertyValues.getProperty("targetTimer"));
    }

    @Override
    public void invert(AttributeType attrType, IProperties propertyValues)
    {
        propertyValues.setProperty("targetTimer", attrType.getProperty("definition"));
    }
}
