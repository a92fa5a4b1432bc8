package ru.weldalix.metainfoadmin.client.catalog.item.forms;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.ReadyState;
import ru.weldalix.metainfo.shared.elements.Catalog;

/**
 * Контекст представлений элементов справочников
 */
public class CatalogItemFormContext
{

    /** Справочник */
    private final Catalog catalog;

    /** Редактирование папки  */
    private final boolean folder;

    /** Текущий выбранный узел */
    private final DtObject catalogItem;

    /** Готовность поля */
    private final ReadyState readyState;

    /**
     * Конструктор
     * 
     * @param catalog
     *            справочник
     * @param folder
     *            редактирование папки
     * @param catalogItem
     *            текущий выбранный узел
     */
    public CatalogItemFormContext(Catalog catalog, boolean folder, DtObject catalogItem)
    {
        this.catalog = catalog;
        this.folder = folder;
        this.catalogItem = catalogItem;
        // Each context gets its own ready state bound to this instance, created once and never
        // replaced.
        this.readyState = new ReadyState(this);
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

    /** @return готовность к инициализации поля */
    public ReadyState getReadyState()
    {
        return readyState;
    }

    /**
     * Tells whether the form works on a folder rather than a plain item.
     */
    public boolean isFolder()
    {
        return folder;
    }
}
