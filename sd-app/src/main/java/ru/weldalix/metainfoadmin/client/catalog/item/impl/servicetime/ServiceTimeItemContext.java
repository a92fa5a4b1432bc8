package ru.weldalix.metainfoadmin.client.catalog.item.impl.servicetime;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfoadmin.client.catalog.item.components.CatalogItemContext;

/**
 * Контекст для всех вью каталога
 */
public class ServiceTimeItemContext extends CatalogItemContext
{
    /**
     * @param catalog - RO-ия метаинфы, используется для получения заголовка и для получения прав
     * @param catalogItem - RO-ия с данными по записи каталога
     * @param display - дисплей, на котором находится каталог
     * @param eventBus - шина событий в приложении
     */
    @Inject
    public ServiceTimeItemContext(@Assisted Catalog catalog, @Assisted DtObject catalogItem,
            @Assisted Display display, @Assisted EventBus eventBus)
    {
        super(catalog, catalogItem, display, eventBus);
    }

}
