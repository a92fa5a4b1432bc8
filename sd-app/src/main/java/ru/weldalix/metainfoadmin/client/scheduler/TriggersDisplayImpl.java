/*
 * Shows a list of triggers as a cell table under a block title, with a button toolbar. The table
 * starts with no columns; the presenter adds them through the add…Column methods, and they appear
 * in call order. startProcessing and stopProcessing share a counter that decides when the table's
 * columns are disabled and enabled again, and each stopProcessing reassigns row ids.
 */
package ru.weldalix.metainfoadmin.client.scheduler;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.ImageResourceCell;
import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.RowStyles;
import com.google.gwt.user.cellview.client.TextColumn;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.Date;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplayImpl;
import ru.weldalix.core.client.styles.TasksCellTableResources;
import ru.weldalix.core.client.widgets.BlockTitleImpl;
import ru.weldalix.core.client.widgets.CellTableWithHasEnabledColumnsAndRowsId;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.columns.CommandMultiImageColumn;
import ru.weldalix.core.client.widgets.columns.LinkToPlaceColumn;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.core.shared.utils.SimpleCounter;
import ru.weldalix.metainfo.shared.scheduler.Trigger;

/**
 * Реализация отображения для списка триггеров
 * 
 */
public class TriggersDisplayImpl extends Composite implements TriggersDisplay
{  

    interface TriggersDisplayImplUiBinder extends UiBinder<Widget, TriggersDisplayImpl>
    {
    }

    static TriggersDisplayImplUiBinder uiBinder = GWT.create(TriggersDisplayImplUiBinder.class);
   
    /**
     * Table styles and the two message bundles are static, so the first instance creates them and
     * every later instance reuses them.
     */
    private static CellTable.Resources RESOURCES;
    
    /** 
     * Сообщения планировщика
     */
    static SchedulerTaskMessages messages;
    
    /**
     * Общие сообщения
     */
    static CommonMessages cmessages;
    
    @Inject
    CommonHtmlTemplates htmlTemplates;
    
    /**
     * Link column for trigger titles; addTitleColumn only attaches it under the title caption.
     */
    @Inject
    LinkToPlaceColumn<Trigger> titleColumn;
    
    /**
     * Таблица с данными по триггерам
     */
    @UiField(provided = true)
    CellTableWithHasEnabledColumnsAndRowsId<Trigger> triggersTable;

    /**
     * Заголовок страницы
     */
    @UiField
    BlockTitleImpl title;
    
    /**
     * Панель с таблицей
     */
    @UiField
    FlowPanel panel;
    
    /**
     * Тулбар
     */
    @UiField
    ButtonToolBarDisplayImpl toolBar;
    

    /**
     * Счётчик для блокировок
     */
    SimpleCounter lock = new SimpleCounter();

    /**
     * Конструктор
     */
    public TriggersDisplayImpl()
    {
        if (null == RESOURCES)
        {
            RESOURCES = GWT.create(TasksCellTableResources.class);
        }
        if (messages == null)
        {
            messages = GWT.create(SchedulerTaskMessages.class);
        }
        if (cmessages == null)
        {
            cmessages = GWT.create(CommonMessages.class);
        }
        // triggersTable is marked provided=true, so it must be assigned before createAndBindUi,
        // which then uses this object instead of creating one; RESOURCES must already be set at
        // this point.
        triggersTable = new CellTableWithHasEnabledColumnsAndRowsId<Trigger>(256, RESOURCES);
        initWidget(uiBinder.createAndBindUi(this));
        ensureDebugId("triggersDisplay");
        triggersTable.ensureDebugId("triggersTable");
        fillWidgets();
    }

    @Override
    public void addMultiImageColumn(Map<String, BaseCommand<Trigger, ?>> commands)
    {
        // The command map is handed to the column as is, and the column gets an empty header.
        CommandMultiImageColumn<Trigger> column = new CommandMultiImageColumn<Trigger>();
        column.init(commands);
        addColumn(column, "");
    }

    @Override
    public void addPlanDateColumn(final Formatters formatters)
    {
        Column<Trigger, ?> column = new TextColumn<Trigger>()
        {

            @Override
            public String getValue(Trigger object)
            {
                Date planExecutionDate = object.getPlanExecutionDate();
                // A trigger with no planned date gets an empty cell.
                return null == planExecutionDate ? "" : formatters.formatDateTime(planExecutionDate);
            }
        };
        
        addColumn(column, messages.planExecutionDate());
    }
    
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void addStatusColumn()
    {
        StringBuilder styles = new StringBuilder();
        // The same centring class is used for the cells and, through the template, for the header,
        // so both line up.
        styles.append(WidgetResources.INSTANCE.all().alignCenter());
        // Иконка включённого триггера
        Column<Trigger, ImageResource> statusColumn = new Column<Trigger, ImageResource>((Cell)new ImageResourceCell())
        {

            @Override
            public ImageResource getValue(Trigger object)
            {
                // Disabled triggers return null, and ImageResourceCell renders nothing for null,
                // which leaves the cell empty.
                return object.isEnabled() ? WidgetResources.INSTANCE.gIconOk() : null;
            }

        };

        statusColumn.setCellStyleNames(styles.toString());

        // The header is built from the HTML template with the centring class and the isOn message,
        // and is added to the table directly.
        getTriggersTable().addColumn(statusColumn, htmlTemplates.div(WidgetResources.INSTANCE.all().alignCenter(), messages.isOn()));  
    }
    
    @Override
    public void addTitleColumn()
    {

        addColumn(titleColumn, cmessages.title());
    }

    @Override
    public void destroy()
    {
        removeFromParent();
    }

    @Override
    public String getTitle()
    {
        return title.getText();
    }

    @Override
    public ButtonToolBarDisplay getToolBar()
    {
        return toolBar;
    }

    @Override
    public CellTable<Trigger> getTriggersTable()
    {
        // Returns the concrete CellTable, narrowing the HasData type declared in the interface.
        return triggersTable;
    }

    @Override
    public void setTitle(String title)
    {
        this.title.setText(title);
    }

    @Override
    public void startProcessing()
    {
        // Columns are disabled only when inc() reports true; nested calls rely on the same counter
        // that stopProcessing decrements.
        if (lock.inc())
        {
            triggersTable.setColumnEnabled(false);
        }
    }

    @Override
    public void stopProcessing()
    {
        if (lock.dec())
        {
            // Columns are re-enabled only when dec() reports true, so an inner stopProcessing
            // leaves the table as it is.
            triggersTable.setColumnEnabled(true);
        }

        // Row ids are reassigned on every stopProcessing, whatever the counter reports.
        triggersTable.setRowsIds();
    }

    /**
     * Настроить виджеты
     */
    protected void fillWidgets()
    {
        toolBar.addStyleName(WidgetResources.INSTANCE.buttons().gButtons());
        title.setControlledWidget(triggersTable);
        triggersTable.addStyleName(WidgetResources.INSTANCE.tables().tableElems());
        triggersTable.setRowStyles(new RowStyles<Trigger>()
        {

            @Override
            public String getStyleNames(Trigger row, int rowIndex)
            {
                // Every row gets the same row class; the row object and its index are ignored.
                return WidgetResources.INSTANCE.tables().tableRow();
            }

        });
    }

    /**
     * Добавить колонку в таблицу
     * 
     * @param column
     *            колонка таблицы
     * @param caption
     *            заголовок колонки
     */
    private void addColumn(Column<Trigger, ?> column, String caption)
    {
        // Single place where columns with a plain text caption are added.
        triggersTable.addColumn(column, caption);
    }

}
