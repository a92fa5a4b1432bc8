package ru.weldalix.objectlist.client.extended.columns;

/**
 * Строитель стилей для колонок объектного списка.
 */
public interface ExtendedListColumnStyleBuilder
{

    /**
     * Создать стиль для колонки атрибута с кодом attrCode.
     */
    String createStyle(String attrCode);
}
