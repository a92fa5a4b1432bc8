/*
 * Builds the scheduler task list view. A scroll panel wraps a flow panel that holds a
 * right-aligned toolbar row followed by the task table, and the scroll panel is placed as the only
 * tab. No columns are created here; the presenter adds them through the add column methods, in the
 * order it chooses. startProcessing and stopProcessing switch columns off and on through a
 * counter, so the enabled state changes only when the counter reports it.
 */
package ru.weldalix.metainfoadmin.client.scheduler;

import com.google.common.base.Function;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.RowStyles;
import com.google.gwt.user.cellview.client.TextColumn;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.ScrollPanel;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.core.client.content.tabbar.TitledCompactTabDisplayImpl;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplayImpl;
import ru.weldalix.core.client.styles.TasksCellTableResources;
import ru.weldalix.core.client.widgets.CellTableWithHasEnabledColumnsAndRowsId;
import ru.weldalix.core.client.widgets.NavigationLineWidget;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.columns.CommandMultiImageColumn;
import ru.weldalix.core.client.widgets.columns.HasEnabledCellColumn;
import ru.weldalix.core.client.widgets.columns.LinkToPlaceColumn;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.utils.SimpleCounter;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;
import ru.weldalix.metainfoadmin.client.AdminTabDisplayImpl;

/**
 * Визуальная часть обзора задач по расписанию.
 */
@SuppressWarnings ("deprecation")
public class SchedulerTasksDisplayImpl extends AdminTabDisplayImpl implements SchedulerTasksDisplay
{

    /**
     * Стили таблицы.
     */
    private static CellTable.Resources RESOURCES = null;

    // Message bundles and table resources are static: the first instance creates them and later
    // instances share them.
    static SchedulerTaskMessages messages = null;

    static CommonMessages cmessages = null;
    /**
     * Таблица с задачами.
     */
    CellTableWithHasEnabledColumnsAndRowsId<SchedulerTask> tasksTable;

    /**
     * Панель с кнопками.
     */
    ButtonToolBarDisplayImpl toolBar;

    /**
     * Внутрення панель.
     */
    FlowPanel inner;

    /**
     * Обертка внутренней панели для вертикальной прокрутки.
     */
    ScrollPanel outer;

    /**
     * Блокировка.
     */
    SimpleCounter lock = new SimpleCounter();

    @Inject
    LinkToPlaceColumn<SchedulerTask> titleColumn;

    @Inject
    I18nUtil i18nUtil;

    @Inject
    public SchedulerTasksDisplayImpl(NavigationLineWidget navigationLine, TitledCompactTabDisplayImpl tabPanel)
    {
        super(navigationLine, tabPanel);

        // Each GWT.create runs only while its static field is still null; later constructions
        // reuse the stored value.
        if (null == RESOURCES)
        {
            RESOURCES = GWT.create(TasksCellTableResources.class);
        }
        if (messages == null)
        {
            messages = GWT.create(SchedulerTaskMessages.class);
        }
        if (null == cmessages)
        {
            cmessages = GWT.create(CommonMessages.class);
        }
        // The shared table styles are injected before their class names are applied to the table
        // and its rows below.
        WidgetResources.INSTANCE.tables().ensureInjected();

        inner = new FlowPanel();
        outer = new ScrollPanel(inner);
        // The toolbar row goes into the inner panel before the table, so it appears above it; both
        // methods need inner to exist already.
        initToolBar();
        initTaskTable();
        addTabWidget("", outer, "SchedulerTasks");

        // fillWidgets sets row styles on tasksTable, so it must run after initTaskTable.
        fillWidgets();
    }

    @Override
    public void addMultiImageColumn(String column, BaseCommand<SchedulerTask, ?> command)
    {
        // Each call builds a new column instance, so adding the same code twice produces two
        // columns.
        CommandMultiImageColumn<SchedulerTask> imageColumn = new HasEnabledCellColumn<>();
        imageColumn.init(column, command);
        addColumn(imageColumn, "");
    }

    @Override
    public void addPlanDateColumn(final Formatters formatters)
    {
        Column<SchedulerTask, ?> protocolColumn = new TextColumn<SchedulerTask>()
        {
            @Override
            public String getValue(SchedulerTask object)
            {
                // The planned date is shown through the injected formatters' date-time format.
                return formatters.formatDateTime(object.getPlanDate());
            }
        };

        addColumn(protocolColumn, messages.planExecutionDate());
    }

    @Override
    public void addTitleColumn()
    {
        addColumn(getTitleColumn(), cmessages.title());
    }

    @Override
    public void destroy()
    {
        asWidget().removeFromParent();
    }

    @Override
    public CellTable<SchedulerTask> getTasksTable()
    {
        return tasksTable;
    }

    @Override
    public ButtonToolBarDisplay getToolBar()
    {
        return toolBar;
    }

    /**
     * Непосредственно инициализация таблицы с задачами.
     */
    public void initTaskTable()
    {
        // The table is built with the static RESOURCES, so the constructor must have set them
        // before calling this method.
        tasksTable = new CellTableWithHasEnabledColumnsAndRowsId<SchedulerTask>(256, RESOURCES);
        tasksTable.addStyleName(WidgetResources.INSTANCE.tables().tableElems());

        inner.add(tasksTable);
    }

    /**
     * Непосредственно инициализация панели с кнопками.
     */
    public void initToolBar()
    {
        HorizontalPanel hPanel = new HorizontalPanel();
        hPanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
        hPanel.addStyleName(WidgetResources.INSTANCE.additional().wide());

        toolBar = new ButtonToolBarDisplayImpl();
        hPanel.add(toolBar);

        inner.add(hPanel);
    }

    @Override
    public void startProcessing()
    {
        // Columns are disabled only when inc returns true; otherwise the current state is left
        // unchanged.
        if (lock.inc())
        {
            tasksTable.setColumnEnabled(false);
        }
    }

    @Override
    public void stopProcessing()
    {
        // Columns are re-enabled only when dec returns true, so this call may leave them disabled.
        if (lock.dec())
        {
            tasksTable.setColumnEnabled(true);
        }
        // Row ids are reassigned on every stop, whether or not columns were re-enabled.
        tasksTable.setRowsIds();
    }

    private void addColumn(Column<SchedulerTask, ?> column, String columnName)
    {
        tasksTable.addColumn(column, columnName);
    }

    /**
     * Заполнение виджетов.
     */
    private void fillWidgets()
    {
        addStyleName(WidgetResources.INSTANCE.all().schedulerTasksDisplay());
        title.addStyleName(WidgetResources.INSTANCE.all().gh1());
        title.setText(messages.headTitle());

        tasksTable.setRowStyles(new RowStyles<SchedulerTask>()
        {
            @Override
            public String getStyleNames(SchedulerTask row, int rowIndex)
            {
                // Every row gets the same style, whatever the task or index.
                return WidgetResources.INSTANCE.tables().tableRow();
            }
        });
    }

    private LinkToPlaceColumn<SchedulerTask> getTitleColumn()
    {
        // The render function is set again on each call and shows the task's localized title
        // rather than a raw field.
        titleColumn.setRenderFunction(new Function<SchedulerTask, String>()
        {
            @Override
            public String apply(@Nonnull SchedulerTask taskDefinition)
            {
                return i18nUtil.getLocalizedTitle(taskDefinition);
            }
        });
        return titleColumn;
    }
}
