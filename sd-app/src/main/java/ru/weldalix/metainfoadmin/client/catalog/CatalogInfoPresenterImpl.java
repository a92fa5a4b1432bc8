/*
 * Shows a catalog's properties with a toolbar of edit, reindex and delete buttons, and keeps them
 * current when the catalog changes. onBind adds one property widget per description from the
 * provider, builds and binds the toolbar, and subscribes to catalog update events. An event whose
 * catalog equals the stored one replaces the catalog in both the value adapter and the shared
 * context. refreshDisplay then writes the context into each property, refreshes the toolbar and
 * asks the search service for the reindex status of the catalog's item metaclass. A successful
 * delete returns to the catalog list.
 */
package ru.weldalix.metainfoadmin.client.catalog;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.PlaceController;
import com.google.inject.assistedinject.Assisted;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.adapter.IValueAdapter;
import ru.weldalix.core.client.adapter.ValueAdapter;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.OnStartBasicCallback;
import ru.weldalix.core.client.widgets.buttons.Button;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.id.HasHtmlTagId;
import ru.weldalix.core.client.widgets.properties.container.AttributePropertyDescription;
import ru.weldalix.fts.client.SearchServiceAsync;
import ru.weldalix.metainfo.client.events.CatalogUpdatedEvent;
import ru.weldalix.metainfo.client.events.CatalogUpdatedHandler;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;
import ru.weldalix.metainfoadmin.client.catalog.components.CatalogInfoPropertyDescProvider;

/**
 * Implementation of catalog property list presenter
 */
public class CatalogInfoPresenterImpl<C extends CatalogContext> extends BasicPresenter<InfoDisplay>
        implements CatalogUpdatedHandler, HasHtmlTagId, CatalogInfoPresenter<C>
{
    /**
     * Callback for remove catalog
     */
    private class DeleteCatalogCommandCallback extends OnStartBasicCallback<Void>
    {
        /**
         * The display is passed to the base callback.
         */
        public DeleteCatalogCommandCallback(InfoDisplay display)
        {
            super(display);
        }

        /**
         * After remove perform the transition to page with a list of catalog
         */
        @Override
        protected void handleSuccess(Void value)
        {
            placeController.goTo(new CatalogsPlace());
        }
    }

    @Inject
    protected CatalogMessages messages;
    @Inject
    protected CommonMessages cmessages;
    @Inject
    protected PlaceController placeController;
    @Inject
    protected ButtonFactory buttonFactory;
    @Inject
    CommandFactory commandFactory;
    @Inject
    CatalogInfoPropertyDescProvider<C> propertyDescProvider;

    /**
     * Holds the current catalog. The edit button receives the adapter itself, so it sees later
     * updates.
     */
    IValueAdapter<Catalog> catalogAdapter;
    private final ToolBarDisplayMediator<Catalog> toolBar;
    /**
     * Kept as a field because both the reindex click handler and refreshDisplay pass its widget to
     * the search service.
     */
    protected ButtonPresenter<Catalog> refreshButton;
    /**
     * Filled in bindProperties. refreshDisplay iterates over it, so refreshDisplay must not run
     * before onBind.
     */
    private List<AttributePropertyDescription<?, C>> propertyDescs;
    protected final C context;
    @Inject
    SearchServiceAsync searchService;

    @Inject
    public CatalogInfoPresenterImpl(InfoDisplay display, EventBus eventBus, @Assisted C context)
    {
        super(display, eventBus);
        // The adapter holds the catalog taken from the context at construction. Later updates
        // replace both the adapter value and the context's catalog.
        catalogAdapter = new ValueAdapter<Catalog>(context.getCatalog());
        toolBar = new ToolBarDisplayMediator<Catalog>(getDisplay().getToolBar());
        this.context = context;
    }

    @Override
    public void ensureDebugId(String id)
    {
        DebugIdBuilder.ensureDebugId(getDisplay(), id);
    }

    @Override
    public void onCatalogUpdated(CatalogUpdatedEvent e)
    {
        // equals decides whether the event concerns this catalog. The event's instance then
        // replaces the stored one, so later reads use it.
        if(catalogAdapter.getValue().equals(e.getCatalog()))
        {
            catalogAdapter.setValue(e.getCatalog());
            // The context is updated as well, because refreshDisplay hands the context, not the
            // adapter, to each property description.
            context.setCatalog(e.getCatalog());
            refreshDisplay();
        }
    }

    @Override
    public void refreshDisplay()
    {
        for(AttributePropertyDescription<?, C> propertyDesc : propertyDescs)
        {
            // Each description takes its value from the context, which already holds the updated
            // catalog.
            propertyDesc.setValue(context);
        }
        toolBar.refresh(catalogAdapter.getValue());

        // refreshButton is assigned in generateButtons. Until then it is null, so this call
        // depends on onBind having run.
        searchService.reindexStatus(catalogAdapter.getValue().getItemMetaClass().getFqn(),
                (Button)refreshButton.getDisplay());
    }

    protected void bindProperties()
    {
        propertyDescs = propertyDescProvider.get();
        for(AttributePropertyDescription<?, C> propertyDesc : propertyDescs)
        {
            getDisplay().add(propertyDesc.getProperty());
            DebugIdBuilder.ensureDebugId(propertyDesc.getProperty(), propertyDesc.getDebugId());
        }
    }

    /**
     * generation buttons: edit, reindexation, deletion
     */
    protected void generateButtons()
    {

        // Edit receives the adapter, while delete below receives the catalog value as it was at
        // bind time.
        addTool("edit", cmessages.edit(), "editCatalog", new CommandParam<>(catalogAdapter, null));

        refreshButton = (ButtonPresenter<Catalog>) buttonFactory.create("refresh", cmessages.reindex(),
                new ClickHandler()
                {
                    /**
                    * Runs the method click on reindexation. Perform reindexation
                    */
                    @Override
                    public void onClick(ClickEvent event)
                    {
                        // Reads the adapter at click time, so the reindex targets the item
                        // metaclass of the latest catalog.
                        searchService.reindex(catalogAdapter.getValue().getItemMetaClass().getFqn(),
                                (Button)refreshButton.getDisplay());
                    }
                });
        toolBar.add(refreshButton);

        addTool("del", cmessages.delete(), "deleteCatalog",
                new CommandParam<>(catalogAdapter.getValue(), new DeleteCatalogCommandCallback(getDisplay())));
        // Bound only after all three buttons have been added.
        toolBar.bind();
    }

    @Override
    protected void onBind()
    {
        bindProperties();
        generateButtons();
        getDisplay().setTitle(messages.catalogAttributes());
        // Subscribes this presenter, so onCatalogUpdated runs for every catalog update event on
        // the bus.
        registerHandler(eventBus.addHandler(CatalogUpdatedEvent.getType(), this));
        DebugIdBuilder.ensureDebugId(this, "CatalogInfo");
    }

    @Override
    protected void onUnbind()
    {
        // Clears the property widgets added in bindProperties. The next bind adds a fresh set of
        // widgets.
        getDisplay().clearProperties();
        toolBar.unbind();
    }

    private void addTool(String btn, String title, String cmd, CommandParam param)
    {
        // The cast assumes the factory returns a ButtonPresenter typed for Catalog.
        toolBar.add((ButtonPresenter<Catalog>) buttonFactory.create(btn, title, cmd, param));
    }

}
