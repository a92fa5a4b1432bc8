/*
 * Maps a command column code from CatalogColumnInfoFactory.ColumnCode to its column class and
 * obtains an instance from the injected provider. Any other code, including ATTRIBUTES and the
 * attribute codes, ends in an IllegalArgumentException naming the code.
 */
package ru.weldalix.metainfoadmin.client.catalog.columns;

import com.google.inject.Provider;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Реализация фабрики {@link CatalogCommandColumnFactory}
 */
@Singleton
public class CatalogCommandColumnFactoryImpl implements CatalogCommandColumnFactory
{
    /* Провайдеры колонок с командами */
    @Inject
    private Provider<CopyColumn> copyColumnProvider;

    @Inject
    private Provider<DeleteColumn> deleteColumnProvider;

    @Inject
    private Provider<EditColumn> editColumnProvider;

    @Inject
    private Provider<RemoveColumn> removeColumnProvider;

    @Inject
    private Provider<RestoreColumn> restoreColumnProvider;

    @Inject
    private Provider<RemoveRestoreColumn> removeRestoreColumnProvider;

    /**
     * Checks run in a fixed order with code.equals, so a null code throws NullPointerException on
     * the first check instead of the IllegalArgumentException.
     */
    @Override
    public IsCatalogColumn<?> create(String code)
    {
        if (code.equals(CatalogColumnInfoFactory.ColumnCode.COPY))
        {
            return copyColumnProvider.get();
        }
        if (code.equals(CatalogColumnInfoFactory.ColumnCode.DELETE))
        {
            return deleteColumnProvider.get();
        }
        if (code.equals(CatalogColumnInfoFactory.ColumnCode.EDIT))
        {
            return editColumnProvider.get();
        }
        if (code.equals(CatalogColumnInfoFactory.ColumnCode.REMOVE))
        {
            return removeColumnProvider.get();
        }
        if (code.equals(CatalogColumnInfoFactory.ColumnCode.RESTORE))
        {
            return restoreColumnProvider.get();
        }
        if (code.equals(CatalogColumnInfoFactory.ColumnCode.REMOVE_RESTORE))
        {
            return removeRestoreColumnProvider.get();
        }
        // Reached for any code equal to none of the six constants above.
        throw new IllegalArgumentException("Catalog command column with code " + code + " is not registered!");
    }
}
