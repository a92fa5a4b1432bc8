package ru.weldalix.metainfoadmin.client.attributes.columns;

import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.widgets.grouplist.WidgetCreator;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Фабрика для создания WidgetCreator для колонок списка групп
 */
public interface AttributeListColumnFactory
{
    /**
     * получить WidgetCreator по ключу
     */
    WidgetCreator<Attribute> get(String key);

    /**
     * Получить WidgetCreator для колонок с кнопками
     * 
     * @param key ключ, для которого получить
     */
    WidgetCreator<Attribute> getButtonColumn(String key, BaseCommand<?, ?> command, Context context);
}
