package ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.catalog.item.components.CatalogItemContext;

/**
 * Контекст на элемент справочника вида "Таблица соответствий"
 */
public class ValueMapItemContext extends CatalogItemContext
{
    /**
     * Метакласс элементов справочника, атрибуты которого образуют колонки таблицы
     */
    private MetaClass metaClass;

    @Inject
    public ValueMapItemContext(@Assisted Catalog catalog, @Assisted DtObject catalogItem,
            @Assisted Display display, @Assisted EventBus eventBus)
    {
        // The metaclass is not set on construction. It stays null until the content presenter
        // loads it during bind.
        super(catalog, catalogItem, display, eventBus);
    }

    /** @return метакласс элементов справочника */
    public MetaClass getMetaClass()
    {
        // Null until the content presenter has loaded the metaclass.
        return metaClass;
    }

    /**
     * @param metaClass метакласс элементов справочника
     */
    public void setMetaClass(MetaClass metaClass)
    {
        this.metaClass = metaClass;
    }
}
