/*
 * Builds an ordered map from attribute code to the code of its view presentation for a metaclass,
 * and can also walk its child metaclasses. The caller's map is filled in place. Codes already in
 * the map are never overwritten, so the first metaclass that supplies a code wins.
 */
package ru.weldalix.core.server.util;

import com.google.common.collect.Maps;

import java.util.LinkedHashMap;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

@Component
public class AttributeViewUtils
{
    @Inject
    protected MetainfoServiceBean metainfoService;

    /**
     * Hardcoded attributes go straight into the map. The rest wait in a separate map that is
     * appended at the end, so in iteration order all newly added hardcoded codes come before the
     * new user ones.
     */
    public void getMcAttributesView(MetaClass mc, LinkedHashMap<String, String> properties)
    {
        LinkedHashMap<String, String> userProperties = Maps.newLinkedHashMap();

        for (Attribute attr : mc.getAttributes())
        {
            if (properties.containsKey(attr.getCode()))
            {
                continue;
            }

            if (attr.isHardcoded())
            {
                properties.put(attr.getCode(), attr.getViewPresentation().getCode());
            }
            else
            {
                userProperties.put(attr.getCode(), attr.getViewPresentation().getCode());
            }
        }

        properties.putAll(userProperties);
    }

    /**
     * Walks depth first: the metaclass is handled before each child, and each child before its own
     * children.
     */
    public void getMcAttributesView(MetaClass mc, LinkedHashMap<String, String> properties, boolean exportChildAttrs)
    {
        getMcAttributesView(mc, properties);
        if (exportChildAttrs && !mc.getChildren().isEmpty())
        {
            for (ClassFqn child : mc.getChildren())
            {
                MetaClass mcCase = metainfoService.getMetaClass(child);
                getMcAttributesView(mcCase, properties, exportChildAttrs);
            }
        }
    }
}
