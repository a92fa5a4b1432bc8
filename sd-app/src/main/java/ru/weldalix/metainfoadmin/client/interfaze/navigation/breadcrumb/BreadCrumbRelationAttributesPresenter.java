/*
 * Lists the relation attributes of the current crumb in a table. Two arrow columns move an
 * attribute up or down, and three HTML columns show its title, its permitted types with links, and
 * example renderings. Rows come from a data provider that reads the shared context on each range
 * change, so refreshDisplay only updates the command parameter and the helper before refreshing
 * the display. The helper is reinitialized with the full crumb list of the settings in init and on
 * every refresh.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.breadcrumb;

import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.view.client.AbstractDataProvider;
import com.google.gwt.view.client.HasData;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.DataTable;
import ru.weldalix.core.client.widgets.columns.CommandMultiImageColumn;
import ru.weldalix.core.client.widgets.columns.HTMLCell;
import ru.weldalix.core.shared.navigationsettings.CrumbRelationAttribute;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;
import ru.weldalix.metainfoadmin.client.TableDisplay;
import ru.weldalix.metainfoadmin.client.TableWithArrowsDisplay;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.command.BreadCrumbRelationAttributeCommandParam;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.command.MoveCrumbRelationAttributeDownComand;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.command.MoveCrumbRelationAttributeUpComand;

/**
 * Таблица с атрибутами связи
 */
public class BreadCrumbRelationAttributesPresenter extends BasicPresenter<TableDisplay<CrumbRelationAttribute>>
{
    /**
     * Set by init and shared with the parent presenters; the data provider and the example column
     * read it at render time.
     */
    private BreadCrumbContext context;

    @Inject
    private BreadCrumbMessages messages;

    @Inject
    private BreadCrumbHelper helper;

    @Inject
    private TableWithArrowsDisplay.WithArrowsCellTableResources cellTableResources;

    @Inject
    private CommandFactory commandFactory;

    /**
     * Shared by both arrow columns; refreshDisplay replaces its crumb and settings so the move
     * commands act on the latest state.
     */
    private BreadCrumbRelationAttributeCommandParam param;

    @Inject
    public BreadCrumbRelationAttributesPresenter(TableDisplay<CrumbRelationAttribute> display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    public void init(BreadCrumbContext context, OnStartCallback<NavigationSettings> refreshCallback)
    {
        this.context = context;
        // The helper must know every crumb in the settings before the columns call its title and
        // link methods.
        helper.init(this.context.getSettings().getBreadCrumb());
        param = new BreadCrumbRelationAttributeCommandParam(context.getSettings(), refreshCallback);
        param.setCrumb(this.context.getCrumb());
    }

    @Override
    public void refreshDisplay()
    {
        // The parameter is updated before display.refresh so the arrow commands already see the
        // new crumb when the rows are redrawn.
        this.param.setCrumb(context.getCrumb());
        this.param.setSettings(context.getSettings());
        helper.init(this.context.getSettings().getBreadCrumb());
        display.refresh();
    }

    @Override
    protected void onBind()
    {
        initTable();
        // The block title is hidden; the column headers label the table.
        getDisplay().getBlockTitle().setVisible(false);
        AbstractDataProvider<CrumbRelationAttribute> dataProvider = new AbstractDataProvider<CrumbRelationAttribute>()
        {
            @Override
            protected void onRangeChanged(HasData<CrumbRelationAttribute> display)
            {
                List<CrumbRelationAttribute> itemsList = Lists.newArrayList();
                // Before init there is no context, so the table gets zero rows.
                if (context != null)
                {
                    // The attributes are copied into a new list, so the display does not receive
                    // the crumb's own list.
                    itemsList.addAll(context.getCrumb().getRelationAttributes());
                }
                // Rows always start at index 0 and the count is marked exact; for example, three
                // attributes give rows 0 to 2 and a count of 3.
                display.setRowData(0, itemsList);
                display.setRowCount(itemsList.size(), true);
            }
        };
        // Attaching the table makes the provider run onRangeChanged, which supplies the first
        // rows.
        dataProvider.addDataDisplay(display.getTable());
    }
    
    /**
     * Builds commands for the given IDs from commandFactory with the shared param, then puts them
     * into a CommandMultiImageColumn with the given style and an empty header.
     */
    private void addActionColumn(String style, HasHorizontalAlignment.HorizontalAlignmentConstant align,
            @Nullable HasVerticalAlignment.VerticalAlignmentConstant vAlign, String... commands)
        {
            CommandMultiImageColumn<CrumbRelationAttribute> column = new CommandMultiImageColumn<CrumbRelationAttribute>();

            // The cast through a raw Map adapts the factory's map type to the column's map of
            // commands over CrumbRelationAttribute.
            column.init((Map<String, BaseCommand<CrumbRelationAttribute, ?>>)(Map)commandFactory.create(param,
                    commands), align, vAlign);
            column.setCellStyleNames(style);
            display.getTable().addColumn(column, "");
        }

    private void initTable()
    {
        DataTable<CrumbRelationAttribute> table = display.getTable();

        // The provider always sends every attribute from row 0; the table shows at most 1000 of
        // them.
        table.setVisibleRange(0, 1000);

        TableWithArrowsDisplay.WithArrowsCellTableStyle tableStyle = cellTableResources.cellTableStyle();
        // Column order matters: the up arrow becomes column 0 and the down arrow column 1, which
        // the header indexes below rely on.
        addActionColumn(tableStyle.arrowUp() + " " + tableStyle.arrowUpDown4Crumbs(),
            HasHorizontalAlignment.ALIGN_CENTER, null, MoveCrumbRelationAttributeUpComand.ID);
        addActionColumn(tableStyle.arrowDown() + " " + tableStyle.arrowUpDown4Crumbs(),
            HasHorizontalAlignment.ALIGN_CENTER, null, MoveCrumbRelationAttributeDownComand.ID);

        Column<CrumbRelationAttribute, String> textColumn = new Column<CrumbRelationAttribute, String>(new HTMLCell())
        {
            @Override
            public String getValue(CrumbRelationAttribute item)
            {
                return helper.getRelationAttributeTitle(item);
            }
        };
        textColumn.setCellStyleNames(tableStyle.columnWithLineBreak());
        table.addColumn(textColumn, messages.relationAttributes());

        textColumn = new Column<CrumbRelationAttribute, String>(new HTMLCell())
        {
            @Override
            public String getValue(CrumbRelationAttribute input)
            {
                return helper.getPermittedTypesViewWithLinks(input);
            }
        };
        textColumn.setCellStyleNames(tableStyle.columnWithLineBreak());
        table.addColumn(textColumn, messages.permittedTypes());

        textColumn = new Column<CrumbRelationAttribute, String>(new HTMLCell())
        {
            @Override
            public String getValue(CrumbRelationAttribute item)
            {
                // Reads the crumb from the context at render time, so the examples follow the
                // latest crumb after a refresh.
                return helper.generateAllExamples4Rel(context.getCrumb(), item);
            }
        };
        textColumn.setCellStyleNames(tableStyle.columnWithLineBreak());
        table.addColumn(textColumn, messages.presentationOfBreadCrumb());

        // Header indexes follow the order in which the columns were added: 0 and 1 are the arrows,
        // 2 the attribute titles, 3 the permitted types and 4 the examples. Adding or reordering
        // columns means changing these indexes too.
        table.asWidget().getHeader(0).setHeaderStyleNames(tableStyle.arrowUpDownHeader4Crumbs());
        table.asWidget().getHeader(1).setHeaderStyleNames(tableStyle.arrowUpDownHeader4Crumbs());

        table.asWidget().getHeader(2).setHeaderStyleNames(tableStyle.firstHeader4Crumbs());
        table.asWidget().getHeader(3).setHeaderStyleNames(tableStyle.header4Crumbs());
        table.asWidget().getHeader(4).setHeaderStyleNames(tableStyle.header4Crumbs());
        // Gives the table a fixed debug id.
        table.asWidget().ensureDebugId("bread-crumb-table");
    }
}
