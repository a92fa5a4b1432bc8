/*
 * Builds a panel that holds a button toolbar above a cell table of items that have a title, an
 * enabled flag and a code, and lets callers add typed columns to that table. The constructor
 * creates the shared static resources and message bundles on first use. It puts the toolbar and
 * table into a FlowPanel, calls initWidget and then applies styles in fillWidgets. The column
 * adders either configure a column passed in or obtain one themselves (status image, command
 * images, link columns from injected objects), then append it with a header. startProcessing and
 * stopProcessing share one counter that decides when the table's columns are disabled and enabled
 * again.
 */
package ru.weldalix.mailreader.client;

import com.google.common.base.Function;
import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.cell.client.ImageResourceCell;
import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.RowStyles;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;

import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplayImpl;
import ru.weldalix.core.client.styles.TasksCellTableResources;
import ru.weldalix.core.client.widgets.CellTableWithHasEnabledColumnsAndRowsId;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.columns.ClickableTextColumn;
import ru.weldalix.core.client.widgets.columns.CommandMultiImageColumn;
import ru.weldalix.core.client.widgets.columns.LinkToPlaceColumn;
import ru.weldalix.core.client.widgets.columns.LinkToPlaceColumnWithPrevLinkFacrory;
import ru.weldalix.core.client.widgets.columns.PlaceProvider;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.IHasI18nTitle;
import ru.weldalix.core.shared.utils.SimpleCounter;
import ru.weldalix.metainfo.shared.elements.HasEnabled;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerTaskMessages;

/**
 * Default view implementation.
 * 
 */
public class TableDisplayImpl<T extends IHasI18nTitle & HasEnabled & HasCode> extends Composite implements
        TableDisplay<T>
{
    /**
     * Created on the first construction and then shared by every instance, because it is static
     * and only assigned while null; messages and cmessages below follow the same pattern.
     */
    private static CellTable.Resources RESOURCES;

    static SchedulerTaskMessages messages;

    static CommonMessages cmessages;

    @Inject
    CommonHtmlTemplates htmlTemplates;

    /**
     * One injected column object that both addLinkColumn and addTitleColumn add, so whichever
     * render function was last set through addLinkColumn is the one it uses.
     */
    @Inject
    LinkToPlaceColumn<T> titleColumn;

    /**
     * Hands out a separate link column for each addLinkColumn2 call, built with that call's link
     * text and place provider.
     */
    @Inject
    LinkToPlaceColumnWithPrevLinkFacrory<T> linkToPlaceColumn;

    CellTableWithHasEnabledColumnsAndRowsId<T> table;

    FlowPanel panel;

    ButtonToolBarDisplayImpl toolBar;

    /**
     * Kept only in this field; setTitle and getTitle below override the widget's own title
     * methods, so the element's title attribute is never set through them.
     */
    String title;

    /**
     * Shared by startProcessing and stopProcessing: columns are disabled only when inc() returns
     * true and enabled again only when dec() returns true.
     */
    SimpleCounter lock = new SimpleCounter();

    /**
     * Constructor.
     */
    public TableDisplayImpl()
    {
        if (null == RESOURCES) RESOURCES = GWT.create(TasksCellTableResources.class);

        if (messages == null) messages = GWT.create(SchedulerTaskMessages.class);
        if (cmessages == null) cmessages = GWT.create(CommonMessages.class);

        panel = new FlowPanel();
        toolBar = new ButtonToolBarDisplayImpl();
        panel.add(toolBar);
        // Each table gets 256 and the shared RESOURCES in its constructor, so every instance
        // styles its table from the same resource bundle.
        table = new CellTableWithHasEnabledColumnsAndRowsId<T>(256, RESOURCES);
        table.addStyleName(WidgetResources.INSTANCE.tables().tableElems());
        table.addStyleName(WidgetResources.INSTANCE.all().tableDisplayImpl());
        panel.add(table);
        // initWidget makes the FlowPanel this composite's root widget; it runs before fillWidgets,
        // which only restyles children already added to it.
        initWidget(panel);

        // fillWidgets is protected and called from the constructor, so a subclass override runs
        // before that subclass's own field initializers and constructor body.
        fillWidgets();
    }

    @Override
    public void addClickableColumn(String caption, ClickableTextColumn<T> column,
            FieldUpdater<T, String> fieldUpdater, String debugId)
    {
        column.setDebugId(debugId);
        column.setFieldUpdater(fieldUpdater);
        // Clicks on the text go to fieldUpdater, the pointer cursor style marks the cells as
        // clickable, and debugId tags the column.
        column.setCellStyleNames(WidgetResources.INSTANCE.additional().cursorPointer());

        getTable().addColumn(column, caption);
    }

    @Override
    public void addColumn(String caption, Column<T, ?> column)
    {
        // The builder holds only the alignCenter class, so the cells and the header div below
        // share one centering style.
        StringBuilder styles = new StringBuilder();
        styles.append(WidgetResources.INSTANCE.all().alignCenter());
        column.setCellStyleNames(styles.toString());
        // The caption goes into a div from htmlTemplates instead of being passed as plain text, so
        // the header is centered like the cells.
        getTable().addColumn(column, htmlTemplates.div(WidgetResources.INSTANCE.all().alignCenter(), caption));
    }

    @Override
    public void addEnabledColumn()
    {
        StringBuilder styles = new StringBuilder();
        styles.append(WidgetResources.INSTANCE.all().alignCenter());
        Column<T, ImageResource> statusColumn = new Column<T, ImageResource>(new ImageResourceCell())
        {
            @Override
            public ImageResource getValue(T object)
            {
                // Enabled rows get the OK icon. Disabled rows get null, for which
                // ImageResourceCell renders nothing, so their cell stays blank. The header text
                // comes from messages.isOn().
                return ((HasEnabled)object).isEnabled() ? WidgetResources.INSTANCE.gIconOk() : null;
            }
        };
        statusColumn.setCellStyleNames(styles.toString());
        getTable().addColumn(statusColumn,
                htmlTemplates.div(WidgetResources.INSTANCE.all().alignCenter(), messages.isOn()));
    }

    @Override
    public void addLinkColumn(String caption, Function<T, String> renderer)
    {
        // Reconfigures the shared titleColumn instead of creating a column, so a second call also
        // changes the renderer of the column added by the first.
        titleColumn.setRenderFunction(renderer);
        table.addColumn(titleColumn, caption);
    }

    @Override
    public void addLinkColumn2(String caption, String linkMessage, Function<T, String> renderer,
            PlaceProvider<T> placeProvider)
    {
        // Unlike addLinkColumn, each call gets its own column from the factory, so several link
        // columns with different renderers and targets can sit side by side.
        LinkToPlaceColumn<T> localColumn = linkToPlaceColumn.getColumn(linkMessage, placeProvider);
        localColumn.setRenderFunction(renderer);
        table.addColumn(localColumn, caption);
    }

    @Override
    public void addMultiImageColumn(Map<String, BaseCommand<T, ?>> commands)
    {
        CommandMultiImageColumn<T> column = new CommandMultiImageColumn<T>();
        column.init(commands);
        // The header is an empty string. The map is keyed by strings, and the rule commands in the
        // processor package report codes such as "edit", "on", "off" and "delete" from
        // getMultiImageCode.
        table.addColumn(column, "");
    }

    @Override
    public void addTitleColumn()
    {
        // Adds the same injected titleColumn that addLinkColumn uses, here headed by the common
        // title message; it renders with whatever function was last set on it.
        table.addColumn(titleColumn, cmessages.title());
    }

    @Override
    public void destroy()
    {
        // Only detaches this composite from its parent; the table, the toolbar and the counter
        // keep their state.
        this.removeFromParent();
    }

    @Override
    public CellTable<T> getTable()
    {
        return table;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public ButtonToolBarDisplay getToolBar()
    {
        return toolBar;
    }

    @Override
    public void setTitle(String title)
    {
        this.title = title;
    }

    @Override
    public void startProcessing()
    {
        // Columns are switched off only when inc() reports true; otherwise the table is left
        // unchanged.
        if (lock.inc()) table.setColumnEnabled(false);
    }

    @Override
    public void stopProcessing()
    {
        // Columns are switched back on only when dec() reports true.
        if (lock.dec()) table.setColumnEnabled(true);
        // setRowsIds is called on every stop, whatever dec() returned.
        table.setRowsIds();
    }

    /**
     * Apply styles.
     */
    protected void fillWidgets()
    {
        toolBar.addStyleName(WidgetResources.INSTANCE.buttons().gButtons());
        toolBar.addStyleName(WidgetResources.INSTANCE.buttons().gButtonsUp());
        // Every row gets the same tableRow class; the row value and rowIndex are ignored, so no
        // row is styled differently from another.
        table.setRowStyles(new RowStyles<T>()
        {
            @Override
            public String getStyleNames(T row, int rowIndex)
            {
                return WidgetResources.INSTANCE.tables().tableRow();
            }
        });
    }
}
