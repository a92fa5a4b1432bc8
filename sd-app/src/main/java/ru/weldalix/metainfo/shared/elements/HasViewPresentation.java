package ru.weldalix.metainfo.shared.elements;

import com.google.common.base.Function;

/**
 * Элемент, имеющий представление для просмотра
 */
public interface HasViewPresentation
{
    /**
     * Извлекает представление для просмотра
     */
    @SuppressWarnings("rawtypes")
    Function PRESENTATION_EXTRACTOR = new Function<HasViewPresentation, Presentation>()
    {
        // This is declared raw, so callers cast the result to Presentation. A null input throws
        // NullPointerException.
        @Override
        public Presentation apply(HasViewPresentation input)
        {
            return input.getViewPresentation();
        }
    };

    /**
     * @return представление для просмотра
     */
    Presentation getViewPresentation();
}
