/*
 * Contract for building the toolbar buttons of a catalog page: from the catalog context and a
 * callback fired when an item is created, it returns the button presenters.
 */
package ru.weldalix.metainfoadmin.client.catalog.buttons;

import java.util.List;

import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfoadmin.client.catalog.CatalogContext;

public interface CatalogButtonsProvider<C extends CatalogContext>
{
    List<ButtonPresenter<Catalog>> create(OnStartCallback<DtObject> onItemCreated, C context);
}
