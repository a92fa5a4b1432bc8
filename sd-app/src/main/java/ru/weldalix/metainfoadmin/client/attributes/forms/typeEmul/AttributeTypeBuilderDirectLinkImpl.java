/*
 * Builds direct-link types from the form: the target class goes into metaClassFqn, and the
 * permitted types become a set of FQNs. invert restores only the target class.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.typeEmul;

import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;
import com.google.inject.Singleton;

import java.util.Collection;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.AttributeType;

/**
 * Строитель типа атрибута прямой связки.
 *
 */
@Singleton
public class AttributeTypeBuilderDirectLinkImpl implements AttributeTypeBuilder
{
    @Override
    public void build(AttributeType attrType, IProperties propertyValues)
    {
        attrType.setProperty("metaClassFqn", propertyValues.getProperty("targetClass"));
        Collection<DtObject> permittedTypes = propertyValues.getProperty("permittedTypes");
        // transform needs a non-null collection; AttributeTypeFactoryImpl checks permittedTypes
        // before calling builders for codes listed as having permitted types.
        Collection<ClassFqn> permittedTypesFqns = Collections2.transform(permittedTypes, DtObject.FQN_EXTRACTOR);
        attrType.setProperty("permittedTypes", Sets.newHashSet(permittedTypesFqns));
    }

    @Override
    public void invert(AttributeType attrType, IProperties propertyValues)
    {
        propertyValues.setProperty("targetClass", attrType.getProperty("metaClassFqn"));
    }
}
