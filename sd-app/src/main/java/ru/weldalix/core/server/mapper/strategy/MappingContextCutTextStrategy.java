/*
 * Truncates text-type attribute values to at most HOVER_CAPACITY characters via
 * StringUtilities.limitStringValue; other attribute types pass through untouched.
 */
package ru.weldalix.core.server.mapper.strategy;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.metainfo.shared.elements.Attribute;

@Component
/**
 * Обрезает значение текстового поля
 */
public class MappingContextCutTextStrategy implements MappingContextStrategy
{
    private static final int HOVER_CAPACITY = 1300;

    @Override
    public Object process(Object value, Attribute attr)
    {
        if ("text".equals(attr.getType().getCode()))
        {
            // The cast assumes text values are String or null.
            return StringUtilities.limitStringValue((String)value, HOVER_CAPACITY);
        }
        return value;
    }
}
