/*
 * Builds the catalogs sub-tree. onBind adds a root item with optional system and user group items,
 * registers catalog add, update and delete handlers, and may attach an add-catalog tool.
 * refreshDisplay loads non-hidden catalogs, clears both groups and refills them sorted by title:
 * hardcoded catalogs go under system, the rest under user. It then reselects the place that was
 * selected before. Add and update events reload the whole list, while delete removes only the
 * matching item. CatalogSubTreePresenterSettings decides which groups, catalogs and tool appear.
 */
package ru.weldalix.admin.client.navtree.metainfo.catalog;

import com.google.common.collect.Collections2;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.Place;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.ITreeItem;
import com.google.inject.Inject;

import java.util.Collections;
import java.util.List;

import ru.weldalix.admin.client.navtree.metainfo.AdminMetainfoSubTreePresenter;
import ru.weldalix.core.client.activity.AbstractTreePlace;
import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.toolbar.display.MultiImageToolDisplay;
import ru.weldalix.core.client.content.toolbar.display.factories.MultiImageFactory;
import ru.weldalix.core.client.content.toolbar.display.factories.MultiImageFactoryParam;
import ru.weldalix.core.client.menu.subtree.SubNavigationTreeDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.client.CatalogPlace;
import ru.weldalix.metainfo.client.events.AddCatalogEvent;
import ru.weldalix.metainfo.client.events.AddCatalogEventHandler;
import ru.weldalix.metainfo.client.events.CatalogUpdatedEvent;
import ru.weldalix.metainfo.client.events.CatalogUpdatedHandler;
import ru.weldalix.metainfo.client.events.DeleteCatalogEvent;
import ru.weldalix.metainfo.client.events.DeleteCatalogEventHandler;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfo.shared.filters.CatalogFilters;
import ru.weldalix.metainfoadmin.client.catalog.CatalogsPlace;

public class CatalogSubTreePresenter extends AdminMetainfoSubTreePresenter<CatalogSubNTree>
        implements
            DeleteCatalogEventHandler,
            CatalogUpdatedHandler,
            AddCatalogEventHandler
{
    @Inject
    private MultiImageFactory<Catalog> multiImagefactory;
    @Inject
    private CommandFactory commandFactory;
    @Inject
    private CatalogSubTreePresenterSettings settings;

    /**
     * Both group items are injected, and onBind replaces one only when its setting is on.
     * refreshDisplay always clears and fills both fields.
     */
    @Inject
    private ITreeItem systemCatalogsItem;
    @Inject
    private ITreeItem userCatalogsItem;

    @Inject
    public CatalogSubTreePresenter(SubNavigationTreeDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void onAddCatalog(final AddCatalogEvent event)
    {
        // Reloads from the server first, so the new catalog's item exists. Then it expands the
        // tree down to that item.
        refreshDisplay(new BasicCallback<Void>()
        {
            @Override
            protected void handleSuccess(Void value)
            {
                ITreeItem item = getTreeItem(new CatalogPlace(event.getCatalog()));
                if (item != null)
                {
                    expandTreeToItem(item, false);
                }
            }
        });
    }

    @Override
    public void onCatalogDeleted(DeleteCatalogEvent e)
    {
        // The item is found by a place built from the catalog code alone. It is removed without
        // asking the server again.
        Place place = new CatalogPlace(e.getCatalogCode());
        ITreeItem item = getTreeItem(place);
        if (item != null)
        {
            remove(item);
        }
    }

    @Override
    public void onCatalogUpdated(CatalogUpdatedEvent e)
    {
        refreshDisplay();
    }

    @Override
    public void refreshDisplay()
    {
        // Reloads with a callback that has no follow-up action.
        refreshDisplay(new BasicCallback<Void>());
    }

    @Override
    protected void onBind()
    {
        super.onBind();

        registerHandler(eventBus.addHandler(CatalogUpdatedEvent.getType(), this));
        registerHandler(eventBus.addHandler(AddCatalogEvent.getType(), this));
        registerHandler(eventBus.addHandler(DeleteCatalogEvent.getType(), this));

        // Корневой пункт для справочников
        ITreeItem catalogsItem = addRootItem(messages.menuItemCatalogs(), new CatalogsPlace(), "catalogs");
        if (settings.isWithSystem())
        {
            // Passing getChildCount() as the index appends the item. When both groups are enabled,
            // system comes first and user second.
            systemCatalogsItem = addTreeItem(null, catalogsItem, catalogsItem.getChildCount(),
                    messages.menuItemSystemCatalogs(), new CatalogsPlace("system"));
        }
        if (settings.isWithUser())
        {
            userCatalogsItem = addTreeItem(null, catalogsItem, catalogsItem.getChildCount(),
                    messages.menuItemUserCatalogs(), new CatalogsPlace("user"));
        }

        bindAddCatalog();
    }

    private void bindAddCatalog()
    {
        // The add tool goes on the user group item's content, because new catalogs are not
        // hardcoded and so are listed there.
        if (settings.isWithAddCatalog())
        {
            // The factory returns a general command type, so the cast to Catalog-typed input and
            // output is unchecked.
            @SuppressWarnings("unchecked")
            final BaseCommand<Catalog, Catalog> addCatalogCommand =
                    (BaseCommand<Catalog, Catalog>)commandFactory.create("addCatalog", new CommandParam());

            final MultiImageToolDisplay<Catalog> tool = multiImagefactory.create("addMC",
                    new MultiImageFactoryParam<Catalog>("addMC", null, addCatalogCommand));
            tool.setCommand(addCatalogCommand);
            userCatalogsItem.getContent().addCommandTool(tool);
        }
    }

    private void refreshDisplay(final AsyncCallback<Void> callback)
    {
        // The selection is read before the reload because removeChildren drops the selected item.
        final Place selectedPlace = display.asTree().getSelectedPlace();
        // The catalogs callback is given readyState, the same state the expand handler waits on.
        metainfoService.getCatalogs(CatalogFilters.notHidden(), new BasicCallback<List<Catalog>>(readyState)
        {
            @Override
            protected void handleSuccess(List<Catalog> catalogs)
            {
                removeChildren(systemCatalogsItem);
                removeChildren(userCatalogsItem);
                // Sorts the returned list in place by title before filtering, so each group keeps
                // title order. Appending at getChildCount() preserves that order.
                Collections.sort(catalogs, CommonUtils.ITITLED_COMPARATOR);

                for (Catalog catalog : Collections2.filter(catalogs, settings.getCatalogsPredicate()))
                {
                    AbstractTreePlace place = new CatalogPlace(catalog);

                    // For example, a hardcoded catalog goes under the system group and any other
                    // under the user group, whatever the withSystem and withUser settings are.
                    ITreeItem root = catalog.isHardcoded() ? systemCatalogsItem : userCatalogsItem;
                    addTreeItem(catalog, root, root.getChildCount(), catalog.getTitle(), place);
                }

                if (selectedPlace != null)
                {
                    // The saved place goes through normalizePlace before it is selected again in
                    // the rebuilt tree.
                    selectTreeItem(normalizePlace(selectedPlace));
                }

                // Called only after the tree is rebuilt and the selection restored. This lets
                // onAddCatalog find the new item.
                callback.onSuccess(null);
            }
        });
    }
}
