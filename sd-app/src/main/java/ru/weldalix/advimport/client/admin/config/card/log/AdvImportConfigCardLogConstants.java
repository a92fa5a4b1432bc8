package ru.weldalix.advimport.client.admin.config.card.log;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

/**
 * Колонки таблицы логов импорта на карточке конфигурации импорта
 */
public class AdvImportConfigCardLogConstants
{
    /**
     * Коды колонок данных в порядке отображения (атрибуты файла лога)
     */
    public static final ImmutableList<String> DATA_COLUMNS = ImmutableList.of("creationDate", "title", "author");

    /**
     * Коды представлений колонок данных
     */
    public static final ImmutableMap<String, String> DATA_COLUMN_PRESENTATIONS = ImmutableMap.of(
            "creationDate", "dateTimeView",
            "title", "stringView",
            "author", "stringView");

    /**
     * Every code in DATA_COLUMNS needs a key here. A missing key gives a null presentation code
     * for that column.
     */
    public ImmutableMap<String, String> dataColumnPresentations()
    {
        return DATA_COLUMN_PRESENTATIONS;
    }

    /**
     * These accessors return the shared immutable constants, so callers can keep them without
     * copying.
     */
    public ImmutableList<String> dataColumns()
    {
        return DATA_COLUMNS;
    }
}
