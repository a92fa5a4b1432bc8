/*
 * Shows the content table of a folder catalog. It reuses the shared catalog content presenter and
 * changes only how the block looks once it is bound.
 */
package ru.weldalix.metainfoadmin.client.catalog.impl.folder;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.TableDisplay;
import ru.weldalix.metainfoadmin.client.catalog.CatalogContentPresenter;

/**
 * Содержимое каталога папок.
 *
 */
public class FolderContentPresenter extends CatalogContentPresenter<FolderContext>
{
    @Inject
    public FolderContentPresenter(TableDisplay<DtObject> display, EventBus eventBus, @Assisted FolderContext context)
    {
        super(display, eventBus, context);
    }

    /**
     * super.onBind runs first, so these two layout changes are applied after the inherited binding
     * has finished.
     */
    @Override
    protected void onBind()
    {
        super.onBind();
        // Hides the block title and moves a compacted toolbar to the top of the table.
        display.getBlockTitle().setVisible(false);
        display.getToolBar().compactAndPutUp();
    }
}
