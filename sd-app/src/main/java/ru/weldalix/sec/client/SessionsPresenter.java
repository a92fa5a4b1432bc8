/*
 * Shows a table of user sessions fetched from the server and keeps it current. onBind sets the
 * block title, builds the columns in initTable and the toolbar in initToolBar, then calls
 * refreshDisplay. refreshDisplay dispatches GetUserSessionsAction and passes the returned list to
 * fillTable and setActiveUsersMessage. Sorting happens on the client: fillTable orders rows by the
 * first entry of columnSortList, and the sort handler re-sorts the rows already shown. The
 * disconnect column and the toolbar commands share refreshCallback, so a successful action reloads
 * the list, and the timer command built for the refresh button is stopped in onUnbind.
 */
package ru.weldalix.sec.client;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.cellview.client.ColumnSortEvent;
import com.google.gwt.user.cellview.client.ColumnSortList;
import com.google.gwt.user.cellview.client.RowStyles;
import com.google.gwt.user.cellview.client.TextColumn;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.common.command.lasting.TimerCommand;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.OnStartBasicCallback;
import ru.weldalix.core.client.widgets.DataTable;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.columns.CommandMultiImageColumn;
import ru.weldalix.core.client.widgets.columns.ImageColumn;
import ru.weldalix.core.client.widgets.columns.TitleColumn;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfoadmin.client.TableDisplay;
import ru.weldalix.sec.shared.GetUserSessionsAction;

/**
 * Страница активных пользователей
 */
public class SessionsPresenter extends BasicPresenter<TableDisplay<DtObject>>
{
    /**
     * Period handed to the refresh timer command, in milliseconds, so 3000 ms between timed
     * refreshes.
     */
    static final int THREE_SECONDS = 3000;

    @Inject
    WidgetResources resources;
    @Inject
    SecMessages messages;
    @Inject
    protected CommonMessages cmessages;
    @Inject
    CommandFactory commandFactory;
    @Inject
    ButtonFactory buttonFactory;
    @Inject
    DispatchAsync dispatch;
    @Inject
    Formatters formatters;

    /**
     * Created in initToolBar; wraps the display's toolbar and holds the login-as-user and refresh
     * buttons.
     */
    ToolBarDisplayMediator toolBar;
    /**
     * Set in initToolBar and null until onBind has run, which is why onUnbind checks it before
     * stopping it.
     */
    TimerCommand timerCommand;
    /**
     * Sort state read by fillTable. initTable first takes it from the table, and each sort event
     * then replaces it. Only its first entry is ever used.
     */
    ColumnSortList columnSortList;
    /**
     * \brief Текстовая колонка
     * 
     * Колонка, содержащая текстовое значение, содержимое ячейки по умолчанию - toString значения поля образа.
     */
    static class TextDtoColumn extends TextColumn<DtObject>
    {
        /**
         * The property name becomes the column's data store name, which getValue uses as the
         * lookup key and fillTable uses as the sort key. Every such column is sortable.
         */
        TextDtoColumn(String property)
        {
            setDataStoreName(property);
            setSortable(true);
        }

        /**
         * @see com.google.gwt.user.cellview.client.Column#getValue(java.lang.Object)
         */
        @Override
        public String getValue(DtObject dto)
        {
            Object value = dto.getProperty(getDataStoreName());
            return format(value);
        }

        /**
         * Hook that subclasses override to render a value. The default returns toString, or an
         * empty string when the property is null.
         */
        protected String format(Object value)
        {
            return value != null ? value.toString() : "";
        }
    }

    //Callback который обновляет список сессий после выполнения действий.
    protected OnStartCallback<DtObject> refreshCallback = new OnStartBasicCallback<DtObject>(getDisplay())
    {
        @Override
        protected void handleSuccess(DtObject value)
        {
            // Reloads the whole list from the server, so the table reflects actions that report
            // through this callback.
            refreshDisplay();
        }
    };

    /**
     * Фильтр активных пользователей.
     */
    static final Predicate<DtObject> ACTIVEUSER_FILTER = new Predicate<DtObject>()
    {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public boolean apply(DtObject input)
        {
            // True only when isActive is exactly Boolean.TRUE; false or a missing property both
            // give false.
            return Boolean.TRUE.equals(input.getProperty("isActive"));
        }
    };

    @Inject
    public SessionsPresenter(TableDisplay<DtObject> display, EventBus eventBus)
    {
        super(display, eventBus);
        DebugIdBuilder.ensureDebugId(display, "sessionsPresenter");
    }

    @Override
    public void refreshDisplay()
    {
        super.refreshDisplay();
        // The response list goes first to fillTable, which may reorder it in place, and then to
        // setActiveUsersMessage. The order does not change the message, since that uses only the
        // list size and a sum.
        dispatch.execute(new GetUserSessionsAction(), new BasicCallback<GetDtObjectListResponse>(getDisplay())
        {
            @Override
            protected void handleSuccess(GetDtObjectListResponse value)
            {
                List<DtObject> res = value.getObjects();
                fillTable(res);
                setActiveUsersMessage(res);
            }
        });
    }

    protected void fillTable(List<DtObject> list)
    {
        // With an empty sort list the server order is kept; otherwise only the primary (first)
        // sort entry is applied.
        if (columnSortList.size() > 0)
        {
            final String col = columnSortList.get(0).getColumn().getDataStoreName();
            // The sign inverts the comparison for descending order. If ObjectUtils.compare gives
            // -1 for a and b, descending turns it into 1, so b comes first.
            final int sign = columnSortList.get(0).isAscending() ? 1 : -1;
            Collections.sort(list, new Comparator<DtObject>()
            {
                @SuppressWarnings("unchecked")
                @Override
                public int compare(DtObject o1, DtObject o2)
                {
                    // Values are cast to Comparable, so the sorted column's property must hold
                    // mutually comparable values such as strings, numbers, dates or booleans.
                    Comparable v1 = (Comparable)o1.getProperty(col);
                    Comparable v2 = (Comparable)o2.getProperty(col);
                    return sign * ObjectUtils.compare(v1, v2);
                }
            });
        }
        // The row count is set to the list size before the rows are written from index 0, so the
        // table size matches the data.
        getDisplay().getTable().setRowCount(list.size());
        getDisplay().getTable().setRowData(0, list);
    }

    protected void setActiveUsersMessage(List<DtObject> list)
    {
        Integer activeSessionCount = 0;
        // Adds up activeSessionCount across all rows and counts one user per row. For example, two
        // rows with 2 and 3 active sessions give a message built from 2 users and 5 sessions.
        for (DtObject dtObject : list)
        {
            Integer activeSessions = dtObject.getProperty("activeSessionCount");
            activeSessionCount += activeSessions;
        }
        String infoText = messages.activeUsersSessions(list.size(), activeSessionCount);
        getDisplay().setInfoMessage(infoText);
    }

    protected void initTable()
    {
        DataTable<DtObject> table = getDisplay().getTable();
        // Shows up to 1000 rows. The sort handler re-sorts only these visible items.
        table.setVisibleRange(0, 1000);
        table.addStyleName(WidgetResources.INSTANCE.additional().wide());
        table.addColumn(new TextDtoColumn("UUID"), cmessages.id());

        // The title column is made sortable and given the data store name title, so fillTable can
        // sort by that property.
        TitleColumn<DtObject> titleColumn = new TitleColumn<DtObject>();
        titleColumn.setCellStyleNames(resources.additional().pageZaprosSimpleTableCell() + " "
                + resources.additional().pageZaprosSimpleTableTitleCell());
        titleColumn.setSortable(true);
        titleColumn.setDataStoreName("title");
        table.addColumn(titleColumn, cmessages.userName());

        table.addColumn(new TextDtoColumn("username"), cmessages.login());
        table.addColumn(new TextDtoColumn("license"), cmessages.license());
        table.addColumn(new TextDtoColumn("activeSessionCount"), messages.activeSessionCount());
        table.addColumn(new TextDtoColumn("allSessionCount"), messages.allSessionCount());
        // Shows the ok icon only for rows whose isActive is Boolean.TRUE; other rows get no image.
        // The data store name isActive lets fillTable sort by that Boolean.
        ImageColumn<DtObject> activeCol = new ImageColumn<DtObject>(WidgetResources.INSTANCE.gIconOk())
        {
            @Override
            public ImageResource getValue(DtObject dto)
            {
                Boolean active = (Boolean)dto.getProperty("isActive");
                return Boolean.TRUE.equals(active) ? super.getValue(dto) : null;
            }
        };
        table.addColumn(activeCol, messages.active());
        activeCol.setSortable(true);
        activeCol.setDataStoreName("isActive");
        table.addColumn(new TextDtoColumn("remoteAddress"), messages.remoteAddress());
        // Overrides format to render lastAccessDate with the injected date-time formatter. The
        // value is cast to Date, so the property must hold a Date.
        table.addColumn(new TextDtoColumn("lastAccessDate")
        {
            @Override
            public String format(Object value)
            {
                return formatters.formatDateTime((Date)value);
            }
        }, cmessages.date());
        addDisconnectActionColumn();
        // Every row gets the same table-row style, whatever its index.
        table.setRowStyles(new RowStyles<DtObject>()
        {

            @Override
            public String getStyleNames(DtObject row, int rowIndex)
            {
                return resources.tables().tableRow();
            }
        });
        // This must be set before refreshDisplay runs, because fillTable reads the list; that is
        // why onBind calls initTable first.
        columnSortList = table.getColumnSortList();
        table.addColumnSortHandler(sortHandler);
    }

    private final ColumnSortEvent.Handler sortHandler = new ColumnSortEvent.Handler()
    {
        @Override
        public void onColumnSort(ColumnSortEvent event)
        {
            // Takes the sort state from the event, so fillTable applies the clicked column and its
            // direction.
            columnSortList = event.getColumnSortList();

            // сортировка локальная!
            fillTable(Lists.newArrayList(getDisplay().getTable().getVisibleItems()));
        }
    };

    @Override
    protected void onBind()
    {
        getDisplay().getBlockTitle().setText(messages.activeUsers());
        // Registers both the info message and the table as widgets controlled by the block title.
        getDisplay().getBlockTitle().setControlledWidget(getDisplay().getInfoMessage());
        getDisplay().getBlockTitle().setControlledWidget(getDisplay().getTable());
        // Order matters here: the columns and the sort list must exist before refreshDisplay fills
        // the table.
        initTable();
        initToolBar();
        refreshDisplay();
    }

    @Override
    protected void onUnbind()
    {
        if (timerCommand != null)
        {
            // Stops the periodic refresh so it does not keep running after the presenter is
            // unbound.
            timerCommand.stopExecution();
        }
    }

    private void addDisconnectActionColumn()
    {
        // No fixed value is set. refreshCallback reloads the session list after a successful
        // disconnect.
        CommandParam<DtObject, DtObject> param = new CommandParam<DtObject, DtObject>(null, refreshCallback);
        CommandMultiImageColumn<DtObject> column = new CommandMultiImageColumn<DtObject>();
        @SuppressWarnings("unchecked")
        BaseCommand<DtObject, ?> command = (BaseCommand<DtObject, ?>)commandFactory.create("disconnectUserSession",
                param);
        // Binds the column to the disconnectUserSession command from the factory; the column gets
        // an empty header.
        column.init("disconnectUserSession", command);
        column.setCellStyleNames(resources.tables().tableRowIcons());
        getDisplay().getTable().addColumn(column, "");
    }

    private void initToolBar()
    {
        toolBar = new ToolBarDisplayMediator(getDisplay().getToolBar());

        // One parameter object carrying refreshCallback is shared by the login-as-user button and
        // the timer command.
        CommandParam<Void, DtObject> commandParam = new CommandParam<Void, DtObject>(null, refreshCallback);

        timerCommand = (TimerCommand)commandFactory.create("refreshContentCommand", commandParam);
        timerCommand.setPeriod(THREE_SECONDS);

        toolBar.add(buttonFactory.create("loginAsUser", cmessages.loginAsUser(), "loginAsUser", commandParam));
        // The refresh button is driven by the timer command rather than by a plain one-shot
        // command.
        toolBar.add(buttonFactory.create("refreshPushableButton", cmessages.refreshList(), timerCommand));
        toolBar.bind();
    }

}
