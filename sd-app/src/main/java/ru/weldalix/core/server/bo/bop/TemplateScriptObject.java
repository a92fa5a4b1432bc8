/*
 * Supplies notification template fields from a set of properties and falls back to an attribute's
 * static default when the field is absent.
 */
package ru.weldalix.core.server.bo.bop;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverUtils;
import ru.weldalix.core.server.script.spi.ScriptDtOHelper;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Объект для полей в шаблоне уведомления. Значение по умолчанию берется у атрибута, если значение не задано
 */
public class TemplateScriptObject extends ResolvableScriptDtObject
{

    public TemplateScriptObject(MetaClass metaclass, IProperties properties, ScriptDtOHelper helper,
            ResolverUtils resolverUtils)
    {
        super(metaclass, properties, helper, resolverUtils);
    }

    @Override
    protected Object getRawValue(Attribute attribute)
    {
        // A property that is present wins even when its value is null; a missing property takes
        // the default only when the attribute has one that is not script-based, and otherwise the
        // plain lookup result is returned.
        boolean defaultAttributeValue =
                 !properties.hasProperty(attribute.getCode()) &&
                (attribute.getHasDefaultValue() && !attribute.isDefaultByScript());
        return defaultAttributeValue
            ? attribute.getDefaultValue()
            : properties.getProperty(attribute.getCode());
    }

}
