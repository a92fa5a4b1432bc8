/*
 * Contract for checking UI content placed in a metaclass. validate and validateOnLoad report a
 * problem by throwing CheckUsageException, and ContentValidator is a check typed to one Content
 * subtype.
 */
package ru.weldalix.metainfo.server.spi;

import ru.weldalix.metainfo.server.CheckUsageException;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Интерфейс валидатора интерфейсного объекта
 */
public interface UIValidator
{
    /**
     * Валидатор, всегда возвращающий, что объект корректный
     */
    ContentValidator< ? extends Content> ALWAYS_VALID = new ContentValidator<Content>()
    {
        @Override
        public void validate(MetaClass mClass, Content content) throws CheckUsageException
        {
        }
    };

    void validate(MetaClass mClass, Content content) throws CheckUsageException;

    void validateOnLoad(MetaClass mClass, Content content) throws CheckUsageException;

    /**
     * Валидатор контента интерфейсного объекта
     */
    interface ContentValidator<T extends Content>
    {
        /**
         * T lets an implementation accept only its own Content subtype.
         */
        void validate(MetaClass mClass, T contentElement) throws CheckUsageException;
    }
}
