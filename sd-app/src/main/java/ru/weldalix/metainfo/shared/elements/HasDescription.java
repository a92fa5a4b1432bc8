/*
 * Defines a contract for elements that expose a description, plus a shared Guava Function that
 * maps any such element to its description.
 */
package ru.weldalix.metainfo.shared.elements;

import com.google.common.base.Function;

/**
 * Элемент, имеющий описание
 */
public interface HasDescription
{
    /**
     * Извлекает описание
     */
    Function<HasDescription, String> DESCRIPTION_EXTRACTOR = new Function<HasDescription, String>()
    {
        @Override
        public String apply(HasDescription input)
        {
            // A null input throws NullPointerException here.
            return input.getDescription();
        }
    };

    /**
     * @return описание
     */
    String getDescription();
}
