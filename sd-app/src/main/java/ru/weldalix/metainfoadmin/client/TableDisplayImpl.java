/*
 * A table block widget whose UiBinder layout holds a block title, an info message, a button
 * toolbar and a data table supplied through the constructor. The constructors chain from the
 * default, which uses the catalog cell-table resources, through one that wraps given resources in
 * a DefaultCellTable, to the one that binds the layout. Processing requests are counted. When the
 * counter's inc or dec returns true, every column implementing HasEnabled is disabled or
 * re-enabled.
 */
package ru.weldalix.metainfoadmin.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplayImpl;
import ru.weldalix.core.client.widgets.BlockTitle;
import ru.weldalix.core.client.widgets.BlockTitleImpl;
import ru.weldalix.core.client.widgets.DataTable;
import ru.weldalix.core.client.widgets.DefaultCellTable;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.utils.SimpleCounter;

public class TableDisplayImpl<T> extends Composite implements TableDisplay<T>
{
    interface TableDisplayImplUiBinder extends UiBinder<FlowPanel, TableDisplayImpl<?>>
    {
    }

    static final TableDisplayImplUiBinder uiBinder = GWT.create(TableDisplayImplUiBinder.class);

    /**
     * Created once and shared by every instance built with the default constructor.
     */
    static final CatalogCellTableResources cellTableResource = GWT.create(CatalogCellTableResources.class);

    @UiField
    FlowPanel panel;

    @UiField
    BlockTitleImpl title;

    @UiField
    Label infoMessage;

    @UiField
    ButtonToolBarDisplayImpl toolBar;

    /**
     * Marked as provided, so UiBinder uses the instance already in this field instead of creating
     * one.
     */
    @UiField(provided = true)
    DataTable<T> table;

    private final SimpleCounter lock = new SimpleCounter();

    /**
     * Constructor.
     */
    public TableDisplayImpl()
    {
        this(cellTableResource);
    }

    /**
     * Constructor с возможностью указать {@link CellTable.Resources}
     * 
     * @param resources ресурсы для таблицы.
     */
    public TableDisplayImpl(CellTable.Resources resources)
    {
        this(new DefaultCellTable<T>(resources));
    }

    /**
     * Constructor с возможностью указать таблицу для отображения
     * 
     * @param table таблица для отображения.
     */
    public TableDisplayImpl(DataTable<T> table)
    {
        // This must be assigned before createAndBindUi, because the binder reads the provided
        // field during binding.
        this.table = table;
        super.initWidget(uiBinder.createAndBindUi(this));
        // Hands the table, toolbar and info message to the block title as the widgets it controls.
        this.title.setControlledWidget(table, toolBar, infoMessage);
        DebugIdBuilder.ensureDebugId(this.infoMessage, "infoMessage");
    }

    @Override
    public void destroy()
    {
        removeFromParent();
    }

    @Override
    public BlockTitle getBlockTitle()
    {
        return title;
    }

    @Override
    public Label getInfoMessage()
    {
        return infoMessage;
    }

    @Override
    public DataTable<T> getTable()
    {
        return table;
    }

    @Override
    public ButtonToolBarDisplay getToolBar()
    {
        return this.toolBar;
    }

    @Override
    public void refresh()
    {
        // Passes the table's current range back with forceRangeChangeEvent true. This clears the
        // rows and fires a range change even though the range is the same, which makes the data
        // source reload the current page.
        getTable().setVisibleRangeAndClearData(getTable().getVisibleRange(), true);
    }

    @Override
    public void setInfoMessage(String value)
    {
        infoMessage.setText(value);
        // The message is always made visible, even when the text is empty.
        infoMessage.setVisible(true);
    }

    @Override
    public void setRowStyle(int index, String className)
    {
        // The class is only ever added here; nothing in this widget removes it again.
        this.table.asWidget().getRowElement(index).addClassName(className);
    }

    @Override
    public void startProcessing()
    {
        if(lock.inc())
        {
            processing(true);
        }
    }

    @Override
    public void stopProcessing()
    {
        if(lock.dec())
        {
            processing(false);
        }
    }

    /**
     * A true argument disables the enableable columns, and false enables them again.
     */
    private void processing(boolean lock)
    {
        setColumnsEnabled(table.asWidget(), !lock);
    }

    /**
     * Columns that do not implement HasEnabled are skipped. For example, with three columns of
     * which only the second implements HasEnabled, only that one is toggled.
     */
    private void setColumnsEnabled(CellTable<T> tabel, boolean enabled)
    {
        for(int i = 0; i < tabel.getColumnCount(); i++)
        {
            if(tabel.getColumn(i) instanceof HasEnabled)
            {
                ((HasEnabled)tabel.getColumn(i)).setEnabled(enabled);
            }
        }
    }

    /**
     * Загрузка стилей
     */
    public static interface CatalogCellTableResources extends CellTable.Resources
    {
        /**
         * These CSS sources are combined into the one style returned below. The last two names
         * have no path, so they are looked up next to this interface.
         */
        @ClientBundle.Source({"ru/weldalix/core/client/styles/Constants.css",
            "ru/weldalix/core/client/styles/CommonCellTable.css", "AdminCommonCellTable.css",
            "CatalogCellTableStyle.css"})
        public CatalogCellTableStyle cellTableStyle();
    }

    /**
     * Описание стилей, которые будут использованы для таблицы
     */
    public static interface CatalogCellTableStyle extends CellTable.Style
    {
        /**
         * Extra class names beyond the standard cell-table ones, available to code that styles
         * cells and rows.
         */
        String alignCenter();

        String folderRow();

        String folderRowRemoved();

        String itemRemoved();
    }

}
