/*
 * Shows one scheduler task. The task comes from the place when the place carries it, or else it is
 * loaded by code from the metainfo service. Once the task is known, the factory supplies an info
 * presenter matching the task's type, and a triggers presenter is also set up; both are bound and
 * their displays are put into the single holder tab. Both children share refreshCallback, so a
 * successful child operation reruns refreshDisplay, which retitles the tab and refreshes the whole
 * page. Child setup may finish after onBind returns, because loading the task is asynchronous.
 */
package ru.weldalix.metainfoadmin.client.scheduler;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.place.shared.PlaceHistoryMapper;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.core.client.DisplayHolder;
import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.core.client.activity.PrevLinkContainer;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.ResourceCallback;
import ru.weldalix.core.client.mvp.SafeOnStartBasicCallback;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;
import ru.weldalix.metainfoadmin.client.AdminTabDisplay;
import ru.weldalix.metainfoadmin.client.AdminTabPresenter;

public class SchedulerTaskPresenter extends AdminTabPresenter implements ActivityPresenter<SchedulerTaskPlace>
{
    /** 
     * Сервис метаинформации.
     */
    @Inject
    AdminMetainfoServiceAsync metainfoService;

    @Inject
    PlaceHistoryMapper placeHistoryMapper;

    @Inject
    PlaceController placeController;

    @Inject
    SchedulerTaskMessages messages;

    @Inject
    protected CommonMessages cmessages;

    @Inject
    SchedulerTaskTypeFactory typeFactory;

    @Inject
    protected DisplayHolder displayHolder;

    @Inject
    TriggersPresenter triggersPresenter;

    @Inject
    SchedulerPlace schedulerPlace;

    @Inject
    PrevLinkContainer prevLinkContainer;

    @Inject
    Dialogs dialogs;

    @Inject
    I18nUtil i18nUtil;
    /**
     * Представитель информации о задаче (создаётся фабрикой по типу задачи)
     */
    SchedulerTaskInfoPresenterBase<SchedulerTask> taskInfoPresenter;
    /**
     * Задача.
     */
    protected SchedulerTask task;
    /**
     * Обновление задачи, триггеров и т.д.
     */
    OnStartCallback refreshCallback;

    @Inject
    public SchedulerTaskPresenter(AdminTabDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
        getDisplay().setTabsVisible(false);
    }

    /**
     * Set by init before binding; onBind reads either the ready task or its code from it.
     */
    private SchedulerTaskPlace place;

    @Override
    public void init(SchedulerTaskPlace place)
    {
        this.place = place;
    }

    @Override
    public String mayStop()
    {
        return null;
    }

    @Override
    public void refreshDisplay()
    {
        // A refresh can arrive while the task is still loading; with no task there is nothing to
        // title and no info presenter to refresh yet.
        if (null == task)
        {
            return;
        }

        getDisplay().setTitle(i18nUtil.getLocalizedTitle(task));

        getDisplay().refresh();

        taskInfoPresenter.refreshDisplay();
        triggersPresenter.refreshDisplay();
    }

    protected void addChildrenToDisplay()
    {
        displayHolder.add(taskInfoPresenter.getDisplay());
        displayHolder.add(triggersPresenter.getDisplay());
    }

    protected void bindChildren()
    {
        taskInfoPresenter.bind();
        triggersPresenter.bind();
    }

    @Override
    protected void onBind()
    {
        super.onBind();

        getDisplay().addTabDisplay("", displayHolder, "ScheldulerTask");

        // Created before any task is handled, because haveShedulerTask passes it to both children
        // in their init calls.
        refreshCallback = new SafeOnStartBasicCallback(getDisplay())
        {
            @Override
            protected void handleSuccess(Object value)
            {
                refreshDisplay();
            }
        };

        // A place that already carries the task skips the server round trip entirely.
        if (null != place.getSchedulerTask())
        {
            haveShedulerTask(place.getSchedulerTask());
            return;
        }

        metainfoService.getSchedulerTask(place.getCode(), new ResourceCallback<SchedulerTask>(cmessages)
        {
            @Override
            public void onSuccess(SchedulerTask value)
            {
                // An unknown code yields null here; an error dialog is shown and no children are
                // created, so the tab stays empty.
                if (null == value)
                {
                    dialogs.error(cmessages.resourceNotFoundUserMessage());
                    return;
                }

                haveShedulerTask(value);
            }
        });
    }

    @Override
    protected void onUnbind()
    {
        if (taskInfoPresenter != null)
        {
            this.taskInfoPresenter.unbind();

        }
        if (triggersPresenter != null)
        {
            this.triggersPresenter.unbind();
        }
    }

    private void haveShedulerTask(SchedulerTask task)
    {
        this.task = task;

        // The lookup uses the task's type code; a type that is not registered makes the factory
        // throw.
        taskInfoPresenter = typeFactory.getTaskInfoPresenter(task);
        taskInfoPresenter.init(this.task, refreshCallback);

        triggersPresenter.init(this.task, refreshCallback);

        // Children are initialized with the task first so that they bind against it; their
        // displays are then added to the holder tab.
        bindChildren();
        addChildrenToDisplay();

        // The back link leads to the task list place, and the current place is pushed under the
        // task label so that later pages can link back here.
        prevPageLinkPresenter.bind(cmessages.back(), schedulerPlace);
        prevLinkContainer.pushPlace(messages.toSchedulerTask(), placeController.getWhere());

        refreshDisplay();
    }
}
