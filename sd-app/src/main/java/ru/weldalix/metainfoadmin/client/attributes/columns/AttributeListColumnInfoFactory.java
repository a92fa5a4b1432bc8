package ru.weldalix.metainfoadmin.client.attributes.columns;

import ru.weldalix.core.client.widgets.grouplist.GroupList;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfoadmin.client.attributes.commands.AttributeCommandParam;

/**
 * Фабрика для создания объектов {@link GroupList.ColumnInfo}
 */
public interface AttributeListColumnInfoFactory
{
    /**
     * Создать {@link GroupList.ColumnInfo} по коду
     * 
     * @param code ключ
     */
    GroupList.ColumnInfo<Attribute> create(String code);

    /**
     * Создать колонку с кнопкой
     * 
     * @param code ключ
     * @param param параметр команды
     * @param commaCode код комманды
     */
    GroupList.ColumnInfo<Attribute> createCommandColumn(String code, AttributeCommandParam param, String commaCode);
}
