package ru.weldalix.metainfo.shared.elements;

import com.google.common.base.Function;

/**
 * Элемент, имеющий тип атрибута
 */
public interface HasAttributeType
{
    /**
     * Извлекает тип атрибута
     */
    @SuppressWarnings("rawtypes")
    Function ATTRIBUTE_TYPE_EXTRACTOR = new Function<HasAttributeType, AttributeType>()
    {
        // This is declared raw, so callers use it unchecked. A null input throws
        // NullPointerException.
        @Override
        public AttributeType apply(HasAttributeType input)
        {
            return input.getType();
        }
    };

    /**
     * @return тип атрибута
     */
    AttributeType getType();
}
