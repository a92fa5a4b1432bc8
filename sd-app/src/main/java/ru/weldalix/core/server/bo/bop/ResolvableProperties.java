/*
 * Variant of ResolvableScriptDtObject whose hasProperty answers from the wrapped IProperties, so a
 * name counts as present only when that property set itself holds it.
 */
package ru.weldalix.core.server.bo.bop;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverUtils;
import ru.weldalix.core.server.script.spi.ScriptDtOHelper;
import ru.weldalix.metainfo.shared.elements.MetaClass;

public class ResolvableProperties extends ResolvableScriptDtObject
{
    public ResolvableProperties(MetaClass metaclass, IProperties properties, ScriptDtOHelper helper,
            ResolverUtils resolverUtils)
    {
        super(metaclass, properties, helper, resolverUtils);
    }

    @Override
    public boolean hasProperty(String name)
    {
        return properties.hasProperty(name);
    }
}
