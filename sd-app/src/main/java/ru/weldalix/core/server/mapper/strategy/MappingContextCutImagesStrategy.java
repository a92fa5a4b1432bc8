/*
 * Strips images from the String value of a richtext attribute via HtmlHelper.cutImages, except
 * when the attribute's class id is comment; all other values are returned unchanged.
 */
package ru.weldalix.core.server.mapper.strategy;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.utils.html.HtmlHelper;
import ru.weldalix.metainfo.shared.elements.Attribute;

@Component
/**
 * обрезает все картинки из richtext полей
 */
public class MappingContextCutImagesStrategy implements MappingContextStrategy
{
    @Inject
    HtmlHelper htmlHelper;

    @Override
    public Object process(Object value, Attribute attr)
    {
        if ("richtext".equals(attr.getType().getCode()) && !"comment".equals(attr.getFqn().getClassFqn().getId()))
        {
            // The cast assumes richtext values arrive as String, so any other type throws
            // ClassCastException.
            return this.htmlHelper.cutImages((String)value);
        }
        return value;
    }
}
