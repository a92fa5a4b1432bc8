/*
 * Fills the catalog-info slot for folder catalogs with an empty presenter, so no catalog details
 * are shown for folders.
 */
package ru.weldalix.metainfoadmin.client.catalog.impl.folder;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.mvp.EmptyBasicPresenter;
import ru.weldalix.metainfoadmin.client.catalog.CatalogInfoPresenter;

/**
 * Информация по каталогу папок.
 *
 */
public class FolderCatalogInfoPresenter extends EmptyBasicPresenter implements CatalogInfoPresenter<FolderContext>
{
    /**
     * Needs only the event bus, which is handed straight to the empty base presenter.
     */
    @Inject
    public FolderCatalogInfoPresenter(EventBus eventBus)
    {
        super(eventBus);
    }

}
