package ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.toolbar;

import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.ValueMapItemContext;

/**
 * фабрика для формирования контента для пункта справочника
 */
public interface VMapItemContentButtonProviderFactory<C extends ValueMapItemContext>
{
    /**
     * @param context контекст презентера
     * @param display дисплей
     * @return провайдер кнопок для пункта справочника
     */
    VMapItemContentButtonProvider<C> create(C context, ToolBarDisplayMediator display);
}
