package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or;

import com.google.gwt.i18n.client.Constants;
import com.google.gwt.i18n.client.LocalizableResource;
import com.google.inject.Singleton;

import java.util.Map;

/**
 * Константы для интернационализации компонента
 * {@link ListFilterOrElementPresenter}.
 */
@LocalizableResource.DefaultLocale("ru")
@Singleton
public interface ListFilterOrElementI18NConstants extends Constants
{
    /**
     * Возвращает карту с возможными условиями. Ключ - код условия
     * фильтрации, значение - строковое представление условия фильтрации.
     *
     * @return карта с возможными условиями
     */
    Map<String, String> conditionTitles();
}
