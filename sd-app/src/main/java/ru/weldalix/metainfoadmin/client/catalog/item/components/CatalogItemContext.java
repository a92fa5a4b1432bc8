package ru.weldalix.metainfoadmin.client.catalog.item.components;

import com.google.gwt.event.shared.EventBus;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Catalog;

/**
 * Контекст представлений элементов справочников
 */
public class CatalogItemContext
{

    /**
     * Справочник
     */
    private Catalog catalog;

    /**
     * Текущий выбранный узел
     */
    private DtObject catalogItem;

    /**
     * Display, в котором рисуем.
     */
    private final Display display;

    /**
     * EventBus компонента
     */
    private final EventBus eventBus;

    /**
     * Конструктор
     * @param catalog справочник
     * @param catalogItem поле справочника
     * @param display в котором рисуем
     * @param eventBus EventBus компонента
     */
    public CatalogItemContext(Catalog catalog, DtObject catalogItem, Display display, EventBus eventBus)
    {
        this.catalog = catalog;
        // The item may change later through setCatalogItem, while the catalog, display and event
        // bus stay as given here.
        this.catalogItem = catalogItem;
        this.display = display;
        this.eventBus = eventBus;
    }

    /** @return справочник */
    public Catalog getCatalog()
    {
        return catalog;
    }

    /** @return текущий выбранный узел */
    public DtObject getCatalogItem()
    {
        return catalogItem;
    }

    /** @return display, в котором рисуем */
    public Display getDisplay()
    {
        return display;
    }

    /** @return EventBus компонента */
    public EventBus getEventBus()
    {
        return eventBus;
    }

    /**
     * @param catalogItem текущий выбранный узел
     */
    public void setCatalogItem(DtObject catalogItem)
    {
        // Replaces the selected node in place, so every holder of this context sees the new item
        // on the next getCatalogItem call.
        this.catalogItem = catalogItem;
    }
}
