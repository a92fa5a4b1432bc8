/*
 * Converts filter condition values of list settings between stored and plain form, in place.
 * transformFromListFilter wraps each value of every OR element in every AND element with
 * AnyType.make; the storage service calls it before serializing settings on save.
 * transformToListFilter unwraps the values with AnyType.extractValue after the settings are read
 * back. Both change and return the same settings object, so the caller's argument is changed as
 * well.
 */
package ru.weldalix.core.server.metastorage.impl.userinfo;

import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.server.spi.store.AnyType;
import ru.weldalix.metainfo.shared.ui.ListFilter;
import ru.weldalix.metainfo.shared.ui.ListFilterAndElement;
import ru.weldalix.metainfo.shared.ui.ListFilterOrElement;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettings;

/**
 * Сервис для работы с AdvlistSettings
 */
@Component
public class AdvlistSettingsStorageServiceUtils
{
    /**
     * Создает настройки расширенной фильтрации, с конвертация типов в фильтрах
     */
    public AdvlistSettings transformFromListFilter(AdvlistSettings settings)
    {
        // A null input returns null, so a missing lookup result can be passed through unchanged.
        if (null == settings)
        {
            return null;
        }
        ListFilter listFilter = settings.getListFilter();

        for (ListFilterAndElement andFilter : listFilter.getElements())
        {
            for (ListFilterOrElement orFilter : andFilter.getElements())
            {
                Object value = orFilter.getValue();
                // Each value is replaced inside its own OR element, so the number and order of
                // elements stay the same.
                orFilter.setValue(AnyType.make(value));
            }
        }
        settings.setListFilter(listFilter);

        return settings;
    }

    /**
     * Парсит настройки из фильтра.
     */
    @SuppressWarnings("unchecked")
    public AdvlistSettings transformToListFilter(AdvlistSettings settings)
    {
        if (null == settings)
        {
            return null;
        }
        ListFilter listFilter = settings.getListFilter();

        for (ListFilterAndElement andFilter : listFilter.getElements())
        {
            for (ListFilterOrElement orFilter : andFilter.getElements())
            {
                // Undoes the wrapping from transformFromListFilter for values read back from
                // storage.
                Object value = AnyType.extractValue(orFilter.getValue());
                orFilter.setValue(value);
            }
        }

        settings.setListFilter(listFilter);

        return settings;
    }
}
