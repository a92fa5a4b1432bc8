/*
 * Lists the server's log files in a table with their title, size, archived size and modification
 * date, plus an export action. Binding hides the block title and builds the columns. Each
 * refreshDisplay asks the server for the list through GetLogsListAction and replaces the table
 * rows. On failure the table shows a single row holding the error message, flagged with
 * invisibleExportLogKey, and an error dialog opens.
 */
package ru.weldalix.admin.client.log;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.cellview.client.RowStyles;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.admin.client.AdminGinjector;
import ru.weldalix.admin.client.AdminMessages;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.common.impl.DialogsImpl;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.DataTable;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.columns.CommandMultiImageColumn;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dispatch.GetLogsListAction;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.metainfoadmin.client.TableDisplay;

/**
 * Внутреннее представление для лога сервера
 */
public class LogsPresenter extends BasicPresenter<TableDisplay<DtObject>>
{
    @Inject
    private WidgetResources resources;
    @Inject
    private AdminMessages messages;
    @Inject
    private CommonMessages cmessages;
    @Inject
    private CommandFactory commandFactory;
    @Inject
    private DispatchAsync dispatch;
    /**
     * Creates text columns from property names such as title and fileSize.
     */
    @Inject
    private AdminGinjector.TextPropertyColumnFactory columnFactory;

    @Inject
    public LogsPresenter(TableDisplay<DtObject> display, EventBus eventBus)
    {
        super(display, eventBus);
        DebugIdBuilder.ensureDebugId(display, "applicationLogPresenter");
    }

    @Override
    public void refreshDisplay()
    {
        // The base refresh runs before fresh data is requested.
        super.refreshDisplay();
        dispatch.execute(new GetLogsListAction(), new BasicCallback<GetDtObjectListResponse>(getDisplay())
        {
            @Override
            protected void handleFailure(Throwable t)
            {
                // The error message becomes a row, so the table shows the error in place of the
                // list; the row is flagged with invisibleExportLogKey set to true.
                DtObject objWithErrorMessage = new SimpleDtObject(null, t.getMessage());
                objWithErrorMessage.setProperty("invisibleExportLogKey", true);
                List<DtObject> result = new ArrayList<>();
                result.add(objWithErrorMessage);
                // The row count is set before the row data, so the table size matches the
                // one-element list.
                LogsPresenter.this.getDisplay().getTable().setRowCount(result.size());
                LogsPresenter.this.getDisplay().getTable().setRowData(0, result);
                // Also shows the message in an error dialog, passing null for the details.
                new DialogsImpl().errorWithDetails(t.getMessage(), null);
            }

            @Override
            protected void handleSuccess(GetDtObjectListResponse value)
            {
                List<DtObject> res = value.getObjects();
                // The count is set first and then the rows from index 0, e.g. 3 log files give a
                // row count of 3 and rows 0 to 2.
                LogsPresenter.this.getDisplay().getTable().setRowCount(res.size());
                LogsPresenter.this.getDisplay().getTable().setRowData(0, res);
            }
        });
    }

    /** Инициализация таблицы логов */
    protected void initTable()
    {
        // Called from onBind, after the block title is hidden.
        DataTable<DtObject> table = getDisplay().getTable();

        // The visible range starts at row 0 with a length of 1000.
        table.setVisibleRange(0, 1000);
        table.addStyleName(WidgetResources.INSTANCE.additional().wide());

        StringBuilder styles = new StringBuilder();
        styles.append(resources.additional().pageZaprosSimpleTableCell()).append(' ')
            .append(resources.additional().pageZaprosSimpleTableTitleCell());

        // Column keys are DtObject property names; the headers come from the message bundles.
        table.addColumn(columnFactory.create("title"), cmessages.title());
        table.addColumn(columnFactory.create("fileSize"), messages.logSize());
        table.addColumn(columnFactory.create("sizeAfterArchiving"), messages.sizeAfterArchiving());
        table.addColumn(columnFactory.create("lastModifiedDate"), messages.modificationDate());

        // Adds the export icon column; the name exportLog must match the key that
        // LogCommandFactoryInitializer registers.
        addActionColumn(resources.tables().tableRowIcons(), "exportLog");

        table.setRowStyles(new RowStyles<DtObject>()
        {
            @Override
            public String getStyleNames(DtObject row, int rowIndex)
            {
                // Every row gets the same tableRow style, whatever its index.
                return resources.tables().tableRow();
            }
        });
    }

    @Override
    protected void onBind()
    {
        display.getBlockTitle().setVisible(false);
        initTable();
    }

    @Override
    protected void onUnbind()
    {
    }

    /**
     * Добавить колонку
     */
    private void addActionColumn(String style, String command)
    {
        // An empty parameter, shared by the commands the factory builds for this column.
        CommandParam<DtObject, Void> param = new CommandParam<>();
        CommandMultiImageColumn<DtObject> column = new CommandMultiImageColumn<>();
        @SuppressWarnings({"rawtypes", "unchecked"})
        Map<String, BaseCommand<DtObject, ?>> map = (Map)commandFactory.create(param, command);
        column.init(map);
        column.setCellStyleNames(style);
        // The action column gets an empty header.
        display.getTable().addColumn(column, "");
    }
}
