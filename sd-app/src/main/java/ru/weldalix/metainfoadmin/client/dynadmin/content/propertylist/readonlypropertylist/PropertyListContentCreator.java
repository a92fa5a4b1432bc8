package ru.weldalix.metainfoadmin.client.dynadmin.content.propertylist.readonlypropertylist;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.toolbar.ToolBarUtils;
import ru.weldalix.metainfo.shared.ui.PropertyList;
import ru.weldalix.metainfoadmin.client.dynadmin.content.propertylist.PropertyListBaseContentCreator;

/**
 * Вид для создания и редактирования {@code PropertyList}
 *
 */

public class PropertyListContentCreator extends
        PropertyListBaseContentCreator<PropertyList>
{
    /**
     * сообщения для диалоговых окон
     */
    @Inject
    CommonMessages abMessages;

    /** Утилиты для создания панели инструментов */
    @Inject
    ToolBarUtils toolBarUtils;

    /**
     * Создание панели редактирования
     */
    @Override
    protected void init(PropertyList content)
    {
        // The tool panel is attached before the base init, so the base class sees content that
        // already has a toolbar.
        content.setToolPanel(toolBarUtils.create(content, context));
        super.init(content);
    }
}
