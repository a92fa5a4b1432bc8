/*
 * Maps the form's target catalog to the type's metaClassFqn and back again; the factory uses this
 * builder for both catalogItem and catalogItemSet, so single and set catalog links share one
 * mapping.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.typeEmul;

import com.google.inject.Singleton;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.metainfo.shared.elements.AttributeType;

/**
 * Строитель типа атрибута ссылки на справочник.
 *
 */
@Singleton
public class AttributeTypeBuilderCatalogImpl implements AttributeTypeBuilder
{
    @Override
    public void build(AttributeType attrType, IProperties propertyValues)
    {
        attrType.setProperty("metaClassFqn", propertyValues.getProperty("targetCatalog"));
    }

    @Override
    public void invert(AttributeType attrType, IProperties propertyValues)
    {
        propertyValues.setProperty("targetCatalog", attrType.getProperty("metaClassFqn"));
    }
}
