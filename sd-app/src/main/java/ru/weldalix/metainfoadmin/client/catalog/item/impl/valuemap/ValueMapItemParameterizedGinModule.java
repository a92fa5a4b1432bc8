/*
 * Bundles the toolbar, rows, display and catalog item Gin modules for one value-map context class
 * C so they are configured and installed as a unit. The static create method builds all four
 * sub-modules from the same class token. The for* accessors hand those instances out so callers
 * can adjust them, and configure installs each of them. Adjustments made through the accessors
 * only count if they happen before configure runs.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap;

import ru.weldalix.core.client.inject.ParameterizedGinModule;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.CatalogItemGinModule;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.display.ValueMapItemDisplayGinModule;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.rows.ValueMapItemRowsGinModule;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.toolbar.VMapToolbarGinModule;

/**
 * Параметризованная gin модуль для задания всяких cell и подобных штучек
 *
 * @param <C>
 *            - контекст конфигуратора
 */
public class ValueMapItemParameterizedGinModule<C extends ValueMapItemContext> extends ParameterizedGinModule<C>
{
    private final VMapToolbarGinModule<C> toolbarModule;
    private final ValueMapItemRowsGinModule<C> rowsModule;
    private final ValueMapItemDisplayGinModule<C> displayModule;
    private final CatalogItemGinModule<C> catalogItemModule;

    /**
     * Static factory, so C is inferred from the class token while the constructor stays private.
     */
    static public <C extends ValueMapItemContext> ValueMapItemParameterizedGinModule<C> create(Class<C> clazz)
    {
        return new ValueMapItemParameterizedGinModule<C>(clazz);
    }

    private ValueMapItemParameterizedGinModule(Class<C> clazz)
    {
        super(clazz);
        // Every sub-module gets the same class token, so all of them bind types parameterized by
        // the same context C.
        this.toolbarModule = VMapToolbarGinModule.create(clazz);
        this.rowsModule = ValueMapItemRowsGinModule.create(clazz);
        this.displayModule = ValueMapItemDisplayGinModule.create(clazz);
        this.catalogItemModule = CatalogItemGinModule.create(clazz);
    }

    /**
     * Возвращает general модуль
     *
     * @return {@link CatalogItemGinModule}
     */
    public CatalogItemGinModule<C> forCatalogItem()
    {
        return catalogItemModule;
    }

    /**
     * Возвращает display модуль
     *
     * @return {@link ValueMapItemDisplayGinModule}
     */
    public ValueMapItemDisplayGinModule<C> forDisplay()
    {
        return displayModule;
    }

    /**
     * Возвращает rows модуль
     *
     * @return {@link ValueMapItemRowsGinModule}
     */
    public ValueMapItemRowsGinModule<C> forRows()
    {
        return rowsModule;
    }

    /**
     * Возвращает toolbar модуль
     *
     * @return {@link VMapToolbarGinModule}
     */
    public VMapToolbarGinModule<C> forToolbar()
    {
        return toolbarModule;
    }

    /**
     * Installs the very instances the accessors return, so any setter called on them earlier
     * shapes these bindings.
     */
    protected void configure()
    {
        install(toolbarModule);
        install(rowsModule);
        install(displayModule);
        install(catalogItemModule);
    }

}
