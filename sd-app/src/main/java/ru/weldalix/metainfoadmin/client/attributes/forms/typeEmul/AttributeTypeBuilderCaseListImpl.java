/*
 * Copies the form's target class into the case-list type's metaClassId when building, and copies
 * it back into the form when inverting, unchanged in both directions.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.typeEmul;

import com.google.inject.Singleton;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.metainfo.shared.elements.AttributeType;

@Singleton
public class AttributeTypeBuilderCaseListImpl implements AttributeTypeBuilder
{
    @Override
    public void build(AttributeType attrType, IProperties propertyValues)
    {
        attrType.setProperty("metaClassId", propertyValues.getProperty("targetClass"));
    }

    @Override
    public void invert(AttributeType attrType, IProperties propertyValues)
    {
        propertyValues.setProperty("targetClass", attrType.getProperty("metaClassId"));
    }
}
