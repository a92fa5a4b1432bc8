package ru.weldalix.objectlist.client.mode.active.extended.advlist.sort;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.inject.Singleton;

import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.AdvListFeaturesMessages;

/**
 * Интерфейс локализации текстовых констант для расширенного списка.
 */
@LocalizableResource.DefaultLocale("ru")
@Singleton
public interface ListSortMessages extends AdvListFeaturesMessages
{
    /** Поле 'Сортировка' */
    String sortBy();

}
