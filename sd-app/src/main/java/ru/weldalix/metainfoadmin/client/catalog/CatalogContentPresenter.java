/*
 * Shows a catalog's items in a sortable table with a toolbar, and opens an item's page when the
 * title or a display-attribute cell of a non-folder row is clicked. onBind runs the setup in a
 * fixed order. It first initialises the criteria and column providers with the context and the two
 * refresh callbacks. initDisplay then builds the criteria and column map and wires sorting and
 * data loading. Last, the toolbar is built and bound and the columns are added to the table. The
 * success of either refresh callback reloads the visible rows and refreshes the toolbar.
 */
package ru.weldalix.metainfoadmin.client.catalog;

import com.google.common.collect.Maps;
import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.user.cellview.client.ColumnSortEvent;
import com.google.inject.assistedinject.Assisted;

import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.SafeOnStartBasicCallback;
import ru.weldalix.core.client.widgets.columns.ColumnsGinjector;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.criteria.Order;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfoadmin.client.catalog.columns.IsCatalogColumn;
import ru.weldalix.metainfoadmin.client.TableDisplay;
import ru.weldalix.metainfoadmin.client.catalog.buttons.CatalogButtonsProvider;
import ru.weldalix.metainfoadmin.client.catalog.components.CatalogContentColumnsProvider;
import ru.weldalix.metainfoadmin.client.catalog.components.CatalogContentCriteriaProvider;
import ru.weldalix.metainfoadmin.client.catalog.components.CatalogContentDataProvider;
import ru.weldalix.metainfoadmin.client.catalog.components.CatalogContentSortHandlerFactory;
import ru.weldalix.metainfoadmin.client.catalog.components.SortableColumns;
import ru.weldalix.metainfoadmin.client.catalog.item.CatalogItemPlace;

/**
 * display shows list of catalog items
 * 
 * @param <C> CatalogContext descendant
 */
public class CatalogContentPresenter<C extends CatalogContext> extends BasicPresenter<TableDisplay<DtObject>>
{
    /**
     * Opens the clicked row's item page. A row is skipped only when its folder property equals
     * Boolean.TRUE, so a null or false property counts as an item. The cell value is ignored, so
     * one class serves columns of any cell type.
     */
    class GoToFieldUpdater<T> implements FieldUpdater<DtObject, T>
    {
        @Override
        public void update(int index, DtObject object, T value)
        {
            if(!Boolean.TRUE.equals(object.getProperty("folder")))
            {
                // The place uses the context's current catalog, read at click time.
                placeController.goTo(new CatalogItemPlace(context.getCatalog(), object));
            }
        }
    }

    /**
     * On success it calls refreshDisplay, so any call made with this callback ends by reloading
     * the table.
     */
    private class RefreshCallback<T> extends SafeOnStartBasicCallback<T>
    {
        public RefreshCallback()
        {
            super(getDisplay());
        }

        @Override
        protected void handleSuccess(T value)
        {
            refreshDisplay();
        }
    }

    @Inject
    ColumnsGinjector.DataTableHeaderFactoryInj dataTableHeaderFactory;

    @Inject
    PlaceController placeController;

    @Inject
    protected CatalogMessages messages;

    @Inject
    CatalogContentDataProvider<C> dataProvider;

    @Inject
    private CatalogContentCriteriaProvider<C> criteriaProvider;

    @Inject
    private CatalogContentColumnsProvider<C> columnInitializer;

    @Inject
    CatalogContentSortHandlerFactory<C> sortHandlerFactory;

    @Inject
    CatalogContentRowStyles rowStyles;

    @Inject
    SortableColumns<C> sortableColumns;

    @Inject
    MetainfoServiceAsync metainfoService;

    @Inject
    CatalogButtonsProvider<C> buttonsProvider;

    /**
     * Given to the toolbar buttons and the column provider, so their actions reload the table when
     * they succeed.
     */
    protected CatalogContentPresenter<C>.RefreshCallback<DtObject> refreshCallback = new RefreshCallback<>();
    /**
     * Given only to the column provider, for calls whose result is a String.
     */
    private final CatalogContentPresenter<C>.RefreshCallback<String> deleteCallback = new RefreshCallback<>();
    protected final ToolBarDisplayMediator<Catalog> toolBar;
    protected final C context;
    /**
     * Created in initDisplay. The same object is handed to both the sort handler and the data
     * provider.
     */
    protected DtoCriteria dtoCriteria;
    /**
     * Keyed by column code: "title" and the display attribute codes. initDisplay replaces it with
     * the provider's map, and that map's iteration order is the order in which onBind adds
     * columns.
     */
    protected Map<String, TableDisplay.ColumnInfo> columns = Maps.newLinkedHashMap();

    @Inject
    public CatalogContentPresenter(TableDisplay<DtObject> display, EventBus eventBus, @Assisted C context)
    {
        super(display, eventBus);
        this.context = context;
        toolBar = new ToolBarDisplayMediator<Catalog>(getDisplay().getToolBar());
        DebugIdBuilder.ensureDebugId(getDisplay(), "CatalogContent");
    }

    @Override
    public void refreshDisplay()
    {
        // Setting the same range again with clearData true drops the shown rows, so the data
        // provider loads the current page again.
        getDisplay().getTable().setVisibleRangeAndClearData(getDisplay().getTable().getVisibleRange(), true);
        toolBar.refresh(context.getCatalog());
    }

    protected void initToolBar()
    {
        toolBar.addAll(buttonsProvider.create(refreshCallback, context));
    }

    @Override
    protected void onBind()
    {
        // Both providers must get the context and callbacks before initDisplay asks them for
        // criteria and columns.
        criteriaProvider.init(context);
        columnInitializer.init(context, refreshCallback, deleteCallback);

        getDisplay().getTable().setRowStyles(rowStyles);
        initDisplay();

        getDisplay().getBlockTitle().setText(messages.catalogItems());
        getDisplay().getBlockTitle().setControlledWidget(getDisplay().getTable());

        initToolBar();
        // Bound only after initToolBar has added the buttons.
        toolBar.bind();

        // Runs after initDisplay has filled the map. Each column gets a header built from its
        // title and debug id.
        for(TableDisplay.ColumnInfo columnInfo : columns.values())
        {
            getDisplay().getTable().addColumn(columnInfo.column.asColumn(),
                    dataTableHeaderFactory.headerWithID(columnInfo.title, columnInfo.debugId));
        }
    }

    @Override
    protected void onUnbind()
    {
    }

    private void initDisplay()
    {
        dtoCriteria = criteriaProvider.create();
        columns = columnInitializer.createColumnsInfo();
        registerHandler(getDisplay().getTable().addHandler(
                sortHandlerFactory.create(dtoCriteria, getDisplay().getTable(), columns), ColumnSortEvent.getType()));
        dataProvider.init(getDisplay(), dtoCriteria);
        // The initial order comes from the sortable column registered under "title". It is added
        // before the table is attached as a data display, so the first load already uses it.
        dtoCriteria.addOrders(new Order[] { sortableColumns.get("title").create("title", true) });

        dataProvider.addDataDisplay(getDisplay().getTable());

        // Needs the column map from createColumnsInfo above.
        setColumnFieldUpdaters();
    }

    /**
     * Sets updaters on the title and display attribute columns: a click on a non-folder row
     * goes to {@link CatalogItemPlace}
     */
    private void setColumnFieldUpdaters()
    {
        // The "title" column and every display attribute's column must be in the map. A missing
        // code yields null here and a NullPointerException on the cast call.
        FieldUpdater<DtObject, DtObject> gotoTitleUpdater = new GoToFieldUpdater<DtObject>();
        ((IsCatalogColumn<DtObject>)columns.get("title").column).setFieldUpdater(gotoTitleUpdater);

        FieldUpdater<DtObject, String> gotoAttributeUpdater = new GoToFieldUpdater<String>();

        for(Attribute attr : context.getDisplayAttributes())
        {
            ((IsCatalogColumn<String>)columns.get(attr.getCode()).column).setFieldUpdater(gotoAttributeUpdater);
        }
    }
}
