package ru.weldalix.metainfoadmin.client.catalog.columns;

import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfoadmin.client.TableDisplay;

/**
 * Фабрика, которая создаёт информацию о колонках справочника, содержащую:<br>
 * 1. Текст заголовка колонки <br>
 * 2. Сам объект ячейки колонки <br>
 *
 */
@ImplementedBy(CatalogColumnInfoFactoryImpl.class)
public interface CatalogColumnInfoFactory
{
    /** Текст заголовка колонки по умолчанию */
    static final String DEFAULT_COLUMN_TITLE = "";

    /**
     * Создаёт {@link ColumnInfo} для стандартного {@link Attribute атрибута}
     *
     * @param attr - атрибут, по которому создаётся колонка
     *
     * @return информацию для колонки создаваемой по атрибуту
     */
    TableDisplay.ColumnInfo createAttributeColumn(Attribute attr);

    /**
     * Создаёт {@link ColumnInfo} для столбца, который задан кодом команды
     *
     * @param code - уникальный код колонки
     * @param commandParam цепочка параметров, добавляемая в каждую команду
     * @param commands - массив кодов команд
     *
     * @return информацию для колонки задаваемой кодом команды
     */
    TableDisplay.ColumnInfo createCommandColumn(String code, CommandParam commandParam, String... commands);

    /**
     * Коды столбцов, которые обрабатываются самой фабрикой, а не ее клиентами
     */
    static interface ColumnCode
    {
        /**
         * Код столбца с кнопками редактирования
         */
        final String EDIT = "edit";

        /**
         * Код столбца с кнопками копирования
         */
        final String COPY = "copy";

        /**
         * Код столбца с кнопками удаления
         */
        final String DELETE = "delete";

        /**
         * Код столбца с кнопками архивации
         */
        final String REMOVE = "remove";

        /**
         * Код столбца с кнопками восстановления
         */
        final String RESTORE = "restore";

        /**
         * Код столбца с кнопками редактирования атрибутов
         */
        final String ATTRIBUTES = "attributes";

        /**
         * Код столбца с кнопками архивации и восстановления
         */
        final String REMOVE_RESTORE = "archiveAndRestore";

        /**
         * Код столбца для атрибута
         */
        final String DEFAULT_ATTRIBUTE = "defaultAttribute";

        /**
         * Код столбца для атрибута названия
         */
        final String TITLE_ATTRIBUTE = "titleAttribute";
    }

    /**
     * Стили колонки, используемые фабрикой
     * {@link CatalogColumnInfoFactory}
     */
    static class FactoryColumnInfo
    {
        /**
         * Дополнительные стили таблицы
         */
        public String style;

        /**
         * An empty style adds no extra CSS class.
         */
        public FactoryColumnInfo(String style)
        {
            this.style = style;
        }
    }
}
