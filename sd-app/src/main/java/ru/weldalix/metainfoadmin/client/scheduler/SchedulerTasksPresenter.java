/*
 * Runs the scheduler task list. On bind it creates the refresh and run callbacks, adds the
 * add-task toolbar button and adds title, planned date, run, edit and delete columns, then loads
 * the tasks. Loading asks the metainfo service for all tasks, keeps those whose type passes the
 * shared settings filter and writes them into the table. Each command added here reports back
 * through a callback that reloads the list.
 */
package ru.weldalix.metainfoadmin.client.scheduler;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.ElementStyleCallback;
import ru.weldalix.core.client.mvp.SafeOnStartBasicCallback;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;
import ru.weldalix.metainfoadmin.client.BaseAdminTabPresenter;
import ru.weldalix.metainfoadmin.client.MGinjector;

/**
 * Контроллер обзора задач по расписанию.
 */
public class SchedulerTasksPresenter extends BaseAdminTabPresenter<SchedulerTasksDisplay> implements
        ActivityPresenter<SchedulerPlace>
{
    /**
     * Shared singleton filter; while no types are set, every task is shown.
     */
    @Inject
    private SchedulerTasksPresenterSettings settings;
    /**
     * Клиентский сервис метаинформации.
     */
    @Inject
    AdminMetainfoServiceAsync metainfoService;

    @Inject
    MGinjector injector;

    @Inject
    CommandFactory commandFactory;

    @Inject
    SchedulerTaskMessages messages;

    @Inject
    Formatters formatters;
    /**
     * Коллбек с обновлением страницы.
     */
    OnStartCallback refreshCallback;
    /**
     * Коллбек с запуском таска.
     */
    OnStartCallback runCallback;

    @Inject
    ButtonFactory buttonFactory;

    private final ToolBarDisplayMediator toolBar;

    @Inject
    public SchedulerTasksPresenter(SchedulerTasksDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
        getDisplay().setTabsVisible(false);
        getDisplay().getToolBar().compactAndPutUp();

        // The mediator wraps the display's toolbar; initToolBar adds buttons to it and binds it
        // afterwards.
        toolBar = new ToolBarDisplayMediator<>(getDisplay().getToolBar());
    }

    @Override
    public void init(SchedulerPlace place)
    {
        // nothing
    }

    @Override
    public String mayStop()
    {
        return null;
    }

    @Override
    public void refreshDisplay()
    {
        // The task request is asynchronous, so the display refresh below runs before the new rows
        // arrive.
        refreshTables();

        getDisplay().refresh();
    }

    /**
     * Создание кнопки-картинки для таблицы по команде с кодом {@code cmd}.
     */
    protected void addActionColumn(String cmd, OnStartCallback callback)
    {
        // The command factory looks up the command by a code such as "editSchTask", and that same
        // code names the image column.
        getDisplay().addMultiImageColumn(cmd,
                commandFactory.create(cmd, new CommandParam(null, callback)));
    }

    /**
     * Обработчики при отображении.
     */
    @Override
    protected void onBind()
    {
        super.onBind();

        // Both callbacks must exist before initToolBar and bindColumns, which put them into
        // command parameters; if they were created later, those commands would hold null.
        refreshCallback = new SafeOnStartBasicCallback(getDisplay())
        {
            @Override
            protected void handleSuccess(Object value)
            {
                refreshDisplay();
            }
        };

        runCallback = new ElementStyleCallback<SchedulerTask>(WidgetResources.INSTANCE.buttons().gButtonDisabled())
        {
            @Override
            protected void handleSuccess(SchedulerTask value)
            {
                refreshDisplay();
                // The list is reloaded first, and the base handler then runs with the
                // disabled-button style it was given.
                super.handleSuccess(value);
            }
        };

        initToolBar();

        bindColumns();
        refreshDisplay();
    }

    @Override
    protected void onUnbind()
    {}

    /**
     * Обновление таблиц.
     */
    protected void refreshTables()
    {
        metainfoService.getSchedulerTasks(new BasicCallback<List<SchedulerTask>>(getDisplay())
        {
            @Override
            protected void handleSuccess(List<SchedulerTask> tasks)
            {
                // Rows are replaced from index 0 and the count is set to the filtered size, so a
                // list that shrinks from 5 tasks to 3 shows exactly 3 rows.
                tasks = filterTasks(tasks);
                getDisplay().getTasksTable().setRowData(0, tasks);
                getDisplay().getTasksTable().setRowCount(tasks.size());
            }
        });
    }

    private void bindColumns()
    {
        display.addTitleColumn();
        display.addPlanDateColumn(formatters);
        // Run reports to runCallback, while edit and delete reload the list through
        // refreshCallback.
        addActionColumn("runSchTask", runCallback);
        addActionColumn("editSchTask", refreshCallback);
        addActionColumn("deleteSchTask", refreshCallback);
    }

    private List<SchedulerTask> filterTasks(List<SchedulerTask> tasks)
    {
        // The result is copied into a new list because Collections2.filter returns a live filtered
        // view.
        return Lists.newArrayList(Collections2.filter(tasks, new Predicate<SchedulerTask>()
        {
            @Override
            public boolean apply(SchedulerTask input)
            {
                // Filters by type code through settings; for example, with types
                // {"ExecuteScriptTask"} only tasks of that type remain.
                return settings.containsType(input.getType());
            }
        }));
    }

    private void initToolBar()
    {
        final CommandParam commandParam = new CommandParam<>(null, refreshCallback);
        // The add button runs the "addSchTask" command and then reloads the list through
        // refreshCallback.
        toolBar.add(buttonFactory.create("add", messages.addTask(), "addSchTask", commandParam));

        toolBar.bind();
    }
}
