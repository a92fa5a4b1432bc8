/*
 * Presents the full-text search settings as a table. onBind builds the columns from the codes in
 * constants.columns() through columnFactory, adds the edit column last, installs the custom header
 * builder and row styles, and attaches the data provider. The provider re-reads every search
 * setting from the context metainfo on each range change and pushes the whole sorted list.
 * refreshDisplay clears the table and forces a range change, so the provider reloads. Both the
 * edit command's success callback and every PageReadyEvent call refreshDisplay.
 */
package ru.weldalix.metainfoadmin.client.fts;

import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.RowStyles;
import com.google.gwt.view.client.AbstractDataProvider;
import com.google.gwt.view.client.HasData;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.core.client.common.FactoryParam;
import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.events.PageReadyEvent;
import ru.weldalix.core.client.events.PageReadyHandler;
import ru.weldalix.core.client.mvp.SafeOnStartBasicCallback;
import ru.weldalix.core.client.widgets.DataTable;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.metainfo.shared.elements.SearchSetting;
import ru.weldalix.metainfo.shared.filters.AttributeFilters;
import ru.weldalix.metainfoadmin.client.AbstractHasContextPresenter;
import ru.weldalix.metainfoadmin.client.TableDisplay;
import ru.weldalix.metainfoadmin.client.attributes.commands.AttributeCommandParam;
import ru.weldalix.metainfoadmin.client.fts.columns.SearchEditColumn;

/**
 * Презентер настройки полнотекстового поиска
 */
public class SearchConfigPresenter extends AbstractHasContextPresenter<TableDisplay<SearchSetting>>
{
    /**
     * Ignores the range the display asks for and always delivers the complete list starting at row
     * 0.
     */
    class AtributesDataProvider extends AbstractDataProvider<SearchSetting>
    {
        @Override
        protected void onRangeChanged(HasData<SearchSetting> display)
        {
            // Copies the settings into a new list so the sort below does not reorder the
            // metainfo's own collection.
            List<SearchSetting> searchSettings = Lists.newArrayList(getContext().getMetainfo().getAllSearchSettings());
            Collections.sort(searchSettings, new Comparator<SearchSetting>()
            {
            	@Override
            	public int compare(SearchSetting o1, SearchSetting o2) 
            	{ 
                    // Compares o2 against o1 so that searchable settings come first. For example,
                    // if o1 is not searchable and o2 is, TRUE.compareTo(FALSE) is positive and o1
                    // sorts after o2.
                    int bySearchable = Boolean.valueOf(AttributeFilters.isSearchable().apply(o2)).compareTo(AttributeFilters.isSearchable().apply(o1)); 
                    // Settings with the same searchable flag are ordered by title.
                    return bySearchable != 0 ? bySearchable : ITitled.COMPARATOR.compare(o1, o2);
            	}
            });
            // The row count equals the full list size, so the table shows every setting at once.
            display.setRowCount(searchSettings.size());
            display.setRowData(0, searchSettings);
        }
    }
    
    /**
     * Passed to the edit command, so a successful edit reloads the table.
     */
    protected OnStartCallback<Void> refreshCallback = new SafeOnStartBasicCallback<Void>(getDisplay())
    {

        @Override
        protected void handleSuccess(Void value)
        {
            refreshDisplay();
        }
    };
    
    PageReadyHandler readyHandler = new PageReadyHandler()
    {

        @Override
        public void onPageReady(PageReadyEvent event)
        {
            refreshDisplay();
        }
    };
    
    @Inject
    private WidgetResources resources;
    @Inject
    private FtsMessages messages;
    @Inject
    private CommandFactory commandFactory;
    @Inject
    private SearchConfigColumnFactory columnFactory;
    @Inject
    private SearchConfigConstants constants;
    
    /**
     * Конструктор
     * @param display вью
     * @param eventBus эвент бас
     */
    @Inject
    public SearchConfigPresenter(TableDisplay<SearchSetting> display, EventBus eventBus)
    {
        super(display, eventBus);
    }    

    @Override
    public void refreshDisplay()
    {
        super.refreshDisplay();
        DataTable<SearchSetting> table = getDisplay().getTable();
        // The true flag fires a range-change event even when the range is unchanged, which makes
        // the data provider's onRangeChanged run again.
        table.setVisibleRangeAndClearData(table.getVisibleRange(), true);
    }
    
    @Override
    protected void onBind()
    {
        super.onBind();
        // The columns must exist before the provider is attached and delivers rows.
        initTable();
        initTableDataProvider();
        
        getDisplay().getBlockTitle().setVisible(false);
        
        refreshDisplay();
        // Every later page-ready event reloads the table.
        registerHandler(eventBus.addHandler(PageReadyEvent.getType(), readyHandler));
    }

    Column<SearchSetting, ?> createEditColumn() {
        // The command receives refreshCallback, which ties a finished edit to a table reload.
        CommandParam<?, ?> param = new AttributeCommandParam(null, refreshCallback, context);
        SearchEditColumn column;
        column = new SearchEditColumn();
        // The same code string names the column and selects the command created by commandFactory.
        column.init("editAttributeSearcheble", commandFactory.create("editAttributeSearcheble", param));
        return column;
    }

    private void initTable()
    {
        DataTable<SearchSetting> table = getDisplay().getTable();
        table.addStyleName(resources.tables().simpleTable());
        for (String code : constants.columns())
        {
            // Header text is empty because SearchConfigHeaderBuilder draws all headers.
            table.addColumn(columnFactory.create(code, new FactoryParam<>(code)).asColumn(), "");
        }
        // Added after the factory columns, so the column count is the number of codes plus one,
        // and the header builder pads up to that count.
        table.addColumn(createEditColumn(), "");
        table.asWidget().setHeaderBuilder(new SearchConfigHeaderBuilder(table.asWidget(), 
                FtsAttributeDisplayImpl.cellTableResource.cellTableStyle(), messages));
        
        table.setRowStyles(new RowStyles<SearchSetting>()
        {
            @Override
            public String getStyleNames(SearchSetting attr, int rowIndex)
            {
                // Every row gets tableRow. Only rows that are not searchable also get the
                // gray-text class, so a searchable row ends with a trailing space.
                return resources.tables().tableRow() + " "
                        + (AttributeFilters.isSearchable().apply(attr) ? "" : resources.tables().tableRowTextGray());
            }
        });
    }
    
    private void initTableDataProvider()
    {
        new AtributesDataProvider().addDataDisplay(getDisplay().getTable());
    }
}
