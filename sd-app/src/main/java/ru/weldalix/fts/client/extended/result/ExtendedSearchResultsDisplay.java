package ru.weldalix.fts.client.extended.result;

import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.IHasPrevPageLink;
import ru.weldalix.core.client.content.ErrorAndAttentionMessageHandler;
import ru.weldalix.core.client.mvp.Display;

/**
 * Интерфейс формы для результатов поиска
 *
 */
@ImplementedBy(ExtendedSearchResultsDisplayImpl.class)
public interface ExtendedSearchResultsDisplay extends Display, ErrorAndAttentionMessageHandler,
        IHasPrevPageLink
{
    /**
     * Заменяет отображаемый список
     * 
     * @param display список
     */
    void addDisplay(Display display);
}
