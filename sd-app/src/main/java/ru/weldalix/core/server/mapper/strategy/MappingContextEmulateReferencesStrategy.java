/*
 * Runs richtext values through HtmlHelper.emulateReferences, with the same condition as the
 * image-cutting strategy, so both act on exactly the same attributes.
 */
package ru.weldalix.core.server.mapper.strategy;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.utils.html.HtmlHelper;
import ru.weldalix.metainfo.shared.elements.Attribute;

@Component
public class MappingContextEmulateReferencesStrategy implements MappingContextStrategy
{
    @Inject
    HtmlHelper htmlHelper;

    @Override
    public Object process(Object value, Attribute attr)
    {
        if ("richtext".equals(attr.getType().getCode()) && !"comment".equals(attr.getFqn().getClassFqn().getId()))
        {
            // The cast assumes richtext values are String or null.
            return this.htmlHelper.emulateReferences((String)value);
        }
        return value;
    }
}
