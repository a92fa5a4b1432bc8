/*
 * Builds the default catalog toolbar: an add-item button followed by an add-folder button. Both
 * are bound to the addCatalogItem command, with a parameter naming the catalog and whether a
 * folder is being created. Subclasses can change the item button's title and wrap its creation
 * callback through the two protected hooks, without touching the folder button.
 */
package ru.weldalix.metainfoadmin.client.catalog.buttons;

import com.google.common.collect.Lists;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfoadmin.client.catalog.CatalogContext;
import ru.weldalix.metainfoadmin.client.catalog.CatalogMessages;
import ru.weldalix.metainfoadmin.client.catalog.command.CatalogItemCommandParam;

/**
 * Базовый провайдер кнопок справочника
 * @param <C> - контекст справочника
 */
public class CatalogButtonsProviderImpl<C extends CatalogContext> implements CatalogButtonsProvider<C>
{
    @Inject
    protected ButtonFactory buttonFactory;

    @Inject
    protected CatalogMessages messages;

    @Override
    public List<ButtonPresenter<Catalog>> create(final OnStartCallback<DtObject> onItemCreated, C context)
    {
        // Item button first, folder button second; both take the catalog from the same context.
        return Lists.<ButtonPresenter<Catalog>>newArrayList(addItemPresenter(onItemCreated, context.getCatalog()),
                    addFolderPresenter(onItemCreated, context.getCatalog()));
    }

    /**
     * Возвращает презентер для добавления папки
     * @param catalog справочник
     */
    protected ButtonPresenter<Catalog> addFolderPresenter(final OnStartCallback<DtObject> onItemCreated,
            Catalog catalog)
    {
        // The final true marks folder creation; the folder button gets onItemCreated as is,
        // without going through createAddItemCallback.
        CatalogItemCommandParam<DtObject> folderParam = new CatalogItemCommandParam<DtObject>(null, onItemCreated,
                catalog, true);

        return buttonFactory.create("addGroup", messages.addFolder(), "addCatalogItem", folderParam);
    }

    /**
     * Возвращает презентер для добавления элемента справочника
     * @param catalog справочник
     */
    protected ButtonPresenter<Catalog> addItemPresenter(final OnStartCallback<DtObject> onItemCreated,
            Catalog catalog)
    {
        // The final false marks a plain item; its callback passes through the overridable hook.
        CatalogItemCommandParam<DtObject> itemParam = new CatalogItemCommandParam<DtObject>(null,
                createAddItemCallback(onItemCreated), catalog, false);
        String title = getAddItemTitle();
        return buttonFactory.create("addElememt", title, "addCatalogItem", itemParam);
    }

    /**
     * Hook for subclasses; by default it returns the callback unchanged.
     */
    protected OnStartCallback<DtObject> createAddItemCallback(final OnStartCallback<DtObject> onItemCreated)
    {
        return onItemCreated;
    }

    /**
     * Hook for subclasses; by default the item button title comes from CatalogMessages.addItem.
     */
    protected String getAddItemTitle()
    {
        return messages.addItem();
    }
}
