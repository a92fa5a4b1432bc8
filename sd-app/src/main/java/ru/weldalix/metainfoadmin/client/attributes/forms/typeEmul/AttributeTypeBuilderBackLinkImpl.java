/*
 * Converts between the form's single direct-link target value and the back-link type's target
 * class and back-link attribute, and copies the permitted types. DirectLinkValueFormatter splits
 * the value apart in build and joins the two parts again in invert.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.typeEmul;

import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;
import com.google.inject.Singleton;

import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.AttributeType;
import ru.weldalix.metainfoadmin.client.attributes.forms.DirectLinkValueFormatter;

/**
 * Строитель типа атрибута обратной ссылки.
 *
 */
@Singleton
public class AttributeTypeBuilderBackLinkImpl implements AttributeTypeBuilder
{
    @Inject
    DirectLinkValueFormatter valueFormatter;

    @Override
    public void build(AttributeType attrType, IProperties propertyValues)
    {
        String value = propertyValues.getProperty("directLinkTarget");
        // An empty target leaves metaClassFqn and backLinkAttr unset, but permitted types are
        // still written.
        if(!StringUtilities.isEmpty(value))
        {
            attrType.setProperty("metaClassFqn", valueFormatter.strFqnFrom(value));
            attrType.setProperty("backLinkAttr", valueFormatter.attrCodeFrom(value));
        }

        Collection<DtObject> permittedTypes = propertyValues.getProperty("permittedTypes");
        Collection<ClassFqn> permittedTypesFqns = Collections2.transform(permittedTypes, DtObject.FQN_EXTRACTOR);
        // Stored as a new HashSet of FQNs, so duplicate types collapse into one entry.
        attrType.setProperty("permittedTypes", Sets.newHashSet(permittedTypesFqns));
    }

    @Override
    public void invert(AttributeType attrType, IProperties propertyValues)
    {
        // invert restores only the combined target value; permitted types are not written back to
        // the form.
        String classFqn = attrType.getProperty("metaClassFqn");
        String backAttrCode = attrType.getProperty("backLinkAttr");
        propertyValues.setProperty("directLinkTarget", valueFormatter.to(classFqn, backAttrCode));
    }
}
