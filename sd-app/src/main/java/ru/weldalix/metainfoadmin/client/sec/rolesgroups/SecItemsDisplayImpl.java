/*
 * UiBinder-backed view that shows security items in a row-identified cell table with a button
 * toolbar. The constructor takes the injected table, binds the template and then applies row
 * styling. Callers then add title, code or command columns. Each add call appends a column, so
 * columns appear in the order of the calls. One message bundle is created on the first
 * construction and shared by all instances.
 */
package ru.weldalix.metainfoadmin.client.sec.rolesgroups;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.cellview.client.RowStyles;
import com.google.gwt.user.cellview.client.TextColumn;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;

import javax.inject.Inject;

import ru.weldalix.core.client.CellTableWithRowsId;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplayImpl;
import ru.weldalix.core.client.styles.TasksCellTableResources;
import ru.weldalix.core.client.widgets.AdditionalCss;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.columns.CommandMultiImageColumn;
import ru.weldalix.core.client.widgets.columns.LinkToPlaceColumn;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.ITitled;

/**
 * Базовая реализация представления для CellTable и ToolBar.
 * 
 * @param <T>
 *            - отображаемый класс (группа или роль)
 */
public class SecItemsDisplayImpl<T extends ITitled & HasCode> extends Composite implements SecItemsDisplay<T>
{
    /**
     * Filled on the first constructor call and shared by every instance. The column-adding methods
     * read their header text from it, so they rely on a constructor having run.
     */
    static CommonMessages messages;

    /**
     * Binder интерфейс
     */
    interface SecItemsDisplayImplUiBinder extends UiBinder<FlowPanel, SecItemsDisplayImpl<?>>
    {
    }

    protected static final SecItemsDisplayImplUiBinder uiBinder =
            GWT.create(SecItemsDisplayImplUiBinder.class);

    protected static final AdditionalCss additionalStyle = WidgetResources.INSTANCE.additional();

    /**
     * With provided = true, UiBinder uses this injected table instead of creating one, so the
     * field must be assigned before createAndBindUi runs.
     */
    @UiField(provided = true)
    protected CellTable<T> table;

    @UiField
    protected ButtonToolBarDisplayImpl toolBar;

    @UiField
    protected FlowPanel inner;

    @UiField
    protected FlowPanel outer;

    /**
     * Field injection happens after the constructor has finished, so this column is not available
     * during fillWidgets. Only addTitleColumn uses it.
     */
    @Inject
    LinkToPlaceColumn<T> titleColumn;

    @Inject
    public SecItemsDisplayImpl(CellTableWithRowsId<T, TasksCellTableResources> table)
    {
        // The null check makes GWT.create run only once for the shared bundle, however many views
        // are built.
        if (null == messages)
        {
            messages = GWT.create(CommonMessages.class);
        }
        // This assignment must come before createAndBindUi, because the template consumes the
        // provided table field.
        this.table = table;
        initWidget(uiBinder.createAndBindUi(this));
        // Styling runs after binding, when the table and the template widgets exist.
        fillWidgets();
    }

    /**
     * Добавляет в таблицу колонку с кодом
     */
    @Override
    public void addCodeColumn()
    {
        TextColumn<T> codeColumn = new TextColumn<T>()
        {
            @Override
            public String getValue(T value)
            {
                // The cell text is the item's code exactly as the item returns it.
                return value.getCode();
            }
        };

        table.addColumn(codeColumn, messages.code());
    }

    /**
     * Добавляет в таблицу многофункциональную колонку с командой
     */
    @Override
    public void addMultiImageColumn(String commandCode, BaseCommand<T, ?> command)
    {
        CommandMultiImageColumn<T> column = new CommandMultiImageColumn<T>();
        column.init(commandCode, command);
        // The header is an empty string, so the image column has no caption.
        table.addColumn(column, "");
    }

    /**
     * Добавляет в таблицу колонку с заголовком в виде ссылки
     */
    @Override
    public void addTitleColumn()
    {
        // Adds the injected link column, so this must be called on an instance obtained from Gin
        // after member injection.
        table.addColumn(titleColumn, messages.title());
    }

    @Override
    public void destroy()
    {
        // Only detaches the widget from its parent. The table and toolbar objects are left as they
        // are.
        asWidget().removeFromParent();
    }

    /**
     * Возвращает основную таблицу
     */
    @Override
    public CellTable<T> getTable()
    {
        return table;
    }

    /**
     * Возвращает ToolBar
     */
    @Override
    public ButtonToolBarDisplay getToolBar()
    {
        return toolBar;
    }

    /**
     * No busy indicator is shown. The start and stop calls are accepted and do nothing.
     */
    @Override
    public void startProcessing()
    {
    }

    @Override
    public void stopProcessing()
    {
    }

    protected void fillWidgets()
    {
        table.addStyleName(WidgetResources.INSTANCE.tables().tableElems());
        // Every row gets the same style name, whatever the row value or index.
        table.setRowStyles(new RowStyles<T>()
        {
            @Override
            public String getStyleNames(T row, int rowIndex)
            {
                return WidgetResources.INSTANCE.tables().tableRow();
            }
        });
    }

    /**
     * Возвращает класс группа или роль (переопределить в наследниках)
     */
    protected String getClazzMessage()
    {
        // Base label for the item kind. Subclasses return group-specific or role-specific wording.
        return messages.clazz();
    }

}
