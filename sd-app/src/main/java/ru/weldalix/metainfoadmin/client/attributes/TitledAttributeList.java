package ru.weldalix.metainfoadmin.client.attributes;

/**
 * Список атрибутов под заголовком блока
 */
public interface TitledAttributeList extends AttributeList
{
    /**
     * @return таблица атрибутов
     */
    AttributeList getTable();
}
