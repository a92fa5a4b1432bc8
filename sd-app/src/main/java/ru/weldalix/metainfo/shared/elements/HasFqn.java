package ru.weldalix.metainfo.shared.elements;

import com.google.common.base.Function;

/**
 * Элемент, имеющий полный код (fqn)
 */
public interface HasFqn
{
    /**
     * Извлекает строковое представление fqn
     */
    Function<HasFqn, String> FQN_STRING_EXTRACTOR = new Function<HasFqn, String>()
    {
        @Override
        public String apply(HasFqn input)
        {
            // getFqn must not return null, or this throws NullPointerException.
            return input.getFqn().toString();
        }
    };

    /**
     * @return полный код элемента
     */
    Object getFqn();
}
