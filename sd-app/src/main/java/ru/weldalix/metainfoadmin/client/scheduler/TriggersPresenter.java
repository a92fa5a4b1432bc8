/*
 * Presents the triggers of one scheduler task in a table with a toolbar. init must be called
 * before the presenter is bound, because onBind builds the toolbar and action columns from the
 * stored task and refresh callback and then loads the rows. Rows are fetched from the metainfo
 * service by the task's code. The action columns and the add button each receive a
 * TriggerCommandParam built from that task and callback, so the commands they run can reach both.
 */
package ru.weldalix.metainfoadmin.client.scheduler;

import com.google.gwt.event.shared.EventBus;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;
import ru.weldalix.metainfo.shared.scheduler.Trigger;
import ru.weldalix.metainfoadmin.client.scheduler.command.TriggerCommandParam;

public class TriggersPresenter extends BasicPresenter<TriggersDisplay>
{

    @Inject
    AdminMetainfoServiceAsync metainfoService;

    @Inject
    Formatters formatters;

    @Inject
    ButtonFactory buttonFactory;

    /** Сообщения для расписаний */
    @Inject
    SchedulerTaskMessages messages;

    @Inject
    protected CommonMessages cmessages;
    @Inject
    CommandFactory commandFactory;

    /**
     * Callback stored by init and handed to every trigger command parameter built here; this class
     * never calls it directly.
     */
    OnStartCallback refreshCallback;

    private SchedulerTask schTask;

    private final ToolBarDisplayMediator toolBar;

    @Inject
    public TriggersPresenter(TriggersDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
        // Built once from the display's toolbar; initToolBar adds the add button to it and then
        // binds it.
        toolBar = new ToolBarDisplayMediator<>(getDisplay().getToolBar());
    }

    public void init(SchedulerTask schTask, OnStartCallback refreshCallback)
    {
        this.schTask = schTask;
        this.refreshCallback = refreshCallback;
    }

    @Override
    public void refreshDisplay()
    {
        refreshTables();
    }

    @Override
    protected void onBind()
    {
        // The order matters: the toolbar and columns are set up before refreshDisplay loads the
        // rows. schTask must already be set by init, since the columns, the toolbar and the query
        // all read it.
        getDisplay().setTitle(messages.triggers());
        initToolBar();
        bindColumns();
        refreshDisplay();
    }

    @Override
    protected void onUnbind()
    {

    }

    protected void refreshTables()
    {
        // On success the rows replace the table contents from index 0, and the row count is set to
        // the list length, so an empty list leaves zero rows.
        metainfoService.getTriggersTasks(schTask.getCode(), new BasicCallback<List<Trigger>>(getDisplay())
        {
            @Override
            protected void handleSuccess(List<Trigger> triggers)
            {
                getDisplay().getTriggersTable().setRowData(0, triggers);
                getDisplay().getTriggersTable().setRowCount(triggers.size());
            }
        });
    }

    private void addActionColumn(TriggerCommandParam param, String... codes)
    {
        // The command factory builds the command for this column from the parameter and the given
        // codes; with two codes, as for onTrigger and offTrigger, both share one column.
        getDisplay().addMultiImageColumn(commandFactory.create(param, codes));
    }

    private void bindColumns()
    {
        TriggersDisplay displ = getDisplay();
        displ.addTitleColumn();
        displ.addPlanDateColumn(formatters);
        displ.addStatusColumn();
        initImageColumns();
    }

    private void initImageColumns()
    {
        // The value slot is null, and one parameter object is shared by all three action columns.
        TriggerCommandParam param = new TriggerCommandParam(null, refreshCallback, schTask);
        addActionColumn(param, "onTrigger", "offTrigger");
        addActionColumn(param, "editTrigger");
        addActionColumn(param, "deleteTrigger");
    }

    private void initToolBar()
    {
        TriggerCommandParam triggerParam = new TriggerCommandParam(null, refreshCallback, schTask);
        // The add button runs the addTrigger command with its own parameter carrying the same task
        // and refresh callback.
        toolBar.add(buttonFactory.create("add", cmessages.add(), "addTrigger", triggerParam));
        toolBar.bind();
    }

}
