/*
 * Builds the toolbar buttons for folder catalogs. It reduces the inherited provider's button set
 * to a single add button and gives that button folder-specific wording.
 */
package ru.weldalix.metainfoadmin.client.catalog.impl.folder;

import com.google.common.collect.Lists;

import java.util.List;

import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfoadmin.client.catalog.buttons.CatalogButtonsProviderImpl;

/**
 * Провайдер конфигурации кнопок в тулбаре каталога папок.
 *
 */
public class FolderButtonsProviderImpl extends CatalogButtonsProviderImpl<FolderContext>
{
    /**
     * Builds the list itself instead of calling super.create, so the folder toolbar gets only the
     * add button, made from the context's catalog and wired to the given callback.
     */
    @Override
    public List<ButtonPresenter<Catalog>> create(OnStartCallback<DtObject> callback, final FolderContext context)
    {
        return Lists.newArrayList(addItemPresenter(callback, context.getCatalog()));
    }

    /**
     * Returns the folder-specific add caption from the inherited messages.
     */
    @Override
    protected String getAddItemTitle()
    {
        return messages.addFolder();
    }
}
